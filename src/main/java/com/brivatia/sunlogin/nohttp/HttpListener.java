package com.brivatia.sunlogin.nohttp;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * Http结果回调。
 */
public interface HttpListener<T>
{

    /**
     * 失败。
     */
    void onFailed(int what, Response<T> response);

    /**
     * 成功。
     */
    void onSucceed(int what, Response<T> response);
}
