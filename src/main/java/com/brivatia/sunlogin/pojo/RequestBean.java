/*
 * Carries what is needed to issue one HTTP request: address, request method and post type, content
 * type, body or parameter map, headers, the result class with a flag for automatic conversion, a
 * handler message code, and an error code to intercept. Setters return this, so a request is built
 * in one chained expression and then read through the getters.
 */
package com.brivatia.sunlogin.pojo;

import com.brivatia.sunlogin.constant.PostType;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装请求体
 */
public class RequestBean<T> {

    /**
     * 地址
     */
    private String url;
    /**
     * 是否自动转换实体类
     */
    private boolean parseGson;
    /**
     * 返回实体类
     */
    private Class<T> cls;
    /**
     * 自定义请求body
     */
    private String requestBody;
    /**
     * 请求方式：post or get
     */
    private PostType postType;
    /**
     * 设置请求的contentType
     */
    private String contentType;
    /**
     * 请求参数
     */
    private Map<String, Object> params;
    /**
     * handler消息
     */
    private int messageWhat;
    /**
     * 指定拦截的错误code
     */
    private int handleErrorResponseCode;
    /**
     * 请求方式 {@link RequestMethod}
     */
    private RequestMethod requestMethod;
    /**
     * 添加请求头
     */
    private Map<String, String> headers;


    /**
     * The header map is created on the first call, so getHeader returns null until at least one
     * header is added. Putting the same key twice keeps only the later value.
     */
    public RequestBean<T> header(String key, String value) {
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        this.headers.put(key, value);
        return this;
    }

    public Map<String, String> getHeader() {
        return headers;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public RequestBean<T> setRequestBody(String requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public PostType getPostType() {
        return postType;
    }

    public RequestBean<T> setPostType(PostType postType) {
        this.postType = postType;
        return this;
    }

    public String getContentType() {
        return contentType;
    }

    public RequestBean<T> setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public boolean isParseGson() {
        return parseGson;
    }

    public RequestBean<T> setParseGson(boolean parseGson) {
        this.parseGson = parseGson;
        return this;
    }

    public Class<T> getCls() {
        return cls;
    }

    public RequestBean<T> setCls(Class<T> cls) {
        this.cls = cls;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public RequestBean<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Returns the very map passed to setParams, so changes the caller makes to that map after
     * setting it are seen here too.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public RequestBean<T> setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public int getMessageWhat() {
        return messageWhat;
    }

    public RequestBean<T> setMessageWhat(int messageWhat) {
        this.messageWhat = messageWhat;
        return this;
    }

    /**
     * Writes handleErrorResponseCode; until this is called the code stays at the int default 0, as
     * messageWhat does until setMessageWhat.
     */
    public RequestBean<T> setErrorResponseCode(int errorResponseCode) {
        this.handleErrorResponseCode = errorResponseCode;
        return this;
    }

    public int getHandleErrorResponseCode() {
        return handleErrorResponseCode;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public RequestBean<T> setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }
}
