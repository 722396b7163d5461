// Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here: sends a request over HttpURLConnection.
package com.yanzhenjie.nohttp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * One answered request, after the redirects its RedirectHandler allowed. When the system property
 * stub.backend.url is set, a URL on a host ending in ".example" is sent to that base URL instead,
 * keeping its path and query.
 */
public final class Connection {

    private static final String BACKEND_URL_PROPERTY = "stub.backend.url";

    private final HttpURLConnection connection;
    private final Headers headers;

    private Connection(HttpURLConnection connection, Headers headers) {
        this.connection = connection;
        this.headers = headers;
    }

    /**
     * rangeStart above 0 asks only for the bytes from there on.
     */
    public static Connection open(BasicRequest<?> request, long rangeStart) throws IOException {
        BasicRequest<?> current = request;
        while (true) {
            HttpURLConnection connection = send(current, rangeStart);
            Headers headers = readHeaders(connection);
            int code = headers.getResponseCode();
            RedirectHandler handler = current.getRedirectHandler();
            if (code >= 300 && code < 400 && headers.getLocation() != null && handler != null
                    && !handler.isDisallowedRedirect(headers)) {
                connection.disconnect();
                current = handler.onRedirect(current, headers);
            } else {
                return new Connection(connection, headers);
            }
        }
    }

    public Headers getHeaders() {
        return headers;
    }

    /**
     * -1 when the server did not say.
     */
    public long getContentLength() {
        return connection.getContentLengthLong();
    }

    /**
     * The answer's body; for a status of 400 or above, the error body.
     */
    public InputStream getBody() throws IOException {
        InputStream stream = headers.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        return stream != null ? stream : new ByteArrayInputStream(new byte[0]);
    }

    public void close() {
        connection.disconnect();
    }

    private static HttpURLConnection send(BasicRequest<?> request, long rangeStart) throws IOException {
        URL url = new URL(backendUrl(request.url()));
        HttpURLConnection connection = (HttpURLConnection) (request.getProxy() != null
                ? url.openConnection(request.getProxy()) : url.openConnection());
        if (connection instanceof HttpsURLConnection) {
            if (request.getSSLSocketFactory() != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(request.getSSLSocketFactory());
            }
            if (request.getHostnameVerifier() != null) {
                ((HttpsURLConnection) connection).setHostnameVerifier(request.getHostnameVerifier());
            }
        }
        connection.setConnectTimeout(NoHttp.connectTimeout());
        connection.setReadTimeout(NoHttp.readTimeout());
        connection.setInstanceFollowRedirects(request.getRedirectHandler() == null);
        connection.setRequestMethod(request.getRequestMethod().name());
        for (Map.Entry<String, List<String>> entry : request.getHeaders().toMap().entrySet()) {
            for (String value : entry.getValue()) {
                connection.addRequestProperty(entry.getKey(), value);
            }
        }
        if (rangeStart > 0) {
            connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        }
        String contentType = request.contentType();
        if (contentType != null) {
            byte[] body = request.body();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        connection.getResponseCode();
        return connection;
    }

    private static Headers readHeaders(HttpURLConnection connection) throws IOException {
        Headers headers = new Headers();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() != null) {
                for (String value : entry.getValue()) {
                    headers.add(entry.getKey(), value);
                }
            }
        }
        String location = headers.getLocation();
        if (location != null) {
            headers.set("Location", new URL(connection.getURL(), location).toString());
        }
        headers.setResponseCode(connection.getResponseCode());
        return headers;
    }

    private static String backendUrl(String url) throws IOException {
        String base = System.getProperty(BACKEND_URL_PROPERTY);
        URL parsed = new URL(url);
        if (base == null || base.isEmpty() || !parsed.getHost().endsWith(".example")) {
            return url;
        }
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + parsed.getFile();
    }
}
