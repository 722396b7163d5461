// Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here: the HTTP methods the app uses.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET,
    POST
}
