package com.brivatia.sunlogin.constant;

/**
 * An error from a request: the response code (the HTTP status, or an app code) and its message.
 */
public class ApiThrowable extends Throwable {
    private final int code;

    public ApiThrowable(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
