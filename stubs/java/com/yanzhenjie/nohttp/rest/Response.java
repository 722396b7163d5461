// Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here: the outcome of one request.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

/**
 * Succeeded whenever an HTTP answer arrived, whatever its status; otherwise it holds the exception
 * and no headers.
 */
public class Response<T> {

    private final Request<T> request;
    private final boolean succeed;
    private final T result;
    private final Headers headers;
    private final Exception exception;

    Response(Request<T> request, boolean succeed, T result, Headers headers, Exception exception) {
        this.request = request;
        this.succeed = succeed;
        this.result = result;
        this.headers = headers;
        this.exception = exception;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public T get() {
        return result;
    }

    public Headers getHeaders() {
        return headers;
    }

    public Request<T> request() {
        return request;
    }

    public Exception getException() {
        return exception;
    }
}
