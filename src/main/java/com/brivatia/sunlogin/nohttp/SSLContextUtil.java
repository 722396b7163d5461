package com.brivatia.sunlogin.nohttp;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * The TLS settings for downloads: the platform's trust store and its hostname check.
 */
public class SSLContextUtil {

    public static final HostnameVerifier HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * The platform's default context, or null when it can't be had.
     */
    public static SSLContext getDefaultSSLContext() {
        try {
            return SSLContext.getDefault();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
