/*
 * Applies one set of WebView settings, covering JavaScript, DOM storage, caching, zoom, hardware
 * layers, cookies and the app's user agent. The overloads can also expose a callback object to
 * page scripts.
 */
package com.brivatia.sunlogin.utils;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {


    public static void loadSetting(WebView webView, BaseWebViewCallBack webViewCallBack) {
        // Page scripts reach the callback under the name messageHandlers unless the other overload
        // is given a different name.
        loadSetting(webView, webViewCallBack, "messageHandlers");
    }

    public static void loadSetting(WebView webView, BaseWebViewCallBack webViewCallBack, String name) {
        loadSetting(webView);
        webView.addJavascriptInterface(webViewCallBack, name);//添加js调用
    }

    public static void loadSetting(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDomStorageEnabled(true);
        //支持缓存
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        webView.getSettings().setDatabaseEnabled(true);
        // Both the app cache and the database path point at the app's own cache directory. The app
        // cache is capped at 8 * 1024 * 1024 bytes, which is 8 MiB.
        String appCacheDir = webView.getContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setDatabasePath(appCacheDir);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setLoadsImagesAutomatically(true);
        //判断是否连接网络
        if (NetWorkUtil.hasActiveNet(webView.getContext())) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // When offline, cached pages are served even if expired, and the network is tried only
            // when nothing is cached.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setUserAgentString(UIUtils.getUserAgent(webView.getContext()));
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // File URLs may still be loaded, but their scripts can't read other files or other
        // origins.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
    }
}
