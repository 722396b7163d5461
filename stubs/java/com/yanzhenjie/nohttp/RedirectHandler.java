// Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here.
package com.yanzhenjie.nohttp;

/**
 * Decides what happens on a 3xx answer with a Location header.
 */
public interface RedirectHandler {

    BasicRequest<?> onRedirect(BasicRequest<?> previousRequest, Headers responseHeaders);

    boolean isDisallowedRedirect(Headers responseHeaders);
}
