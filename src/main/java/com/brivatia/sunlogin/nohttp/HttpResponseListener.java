/*
 * Adapts NoHttp's OnResponseListener to HttpListener. Start and finish are ignored. Success and
 * failure are forwarded, with the same what and response, to the callback given at construction,
 * and are skipped when that callback is null.
 */
package com.brivatia.sunlogin.nohttp;

import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 将请求结果转发给 HttpListener。
 */
public class HttpResponseListener<T> implements OnResponseListener<T>
{
    /**
     * May be null; both forwarding methods check it before each call.
     */
    private HttpListener<T> callback;

    /**
     * @param request         请求对象。
     * @param callback        接口
     * @param canCancelRequest 该请求是否能被用户主动取消。
     */
    public HttpResponseListener(Request<?> request, HttpListener<T> callback, boolean canCancelRequest) {
        this.callback = callback;
    }

    /**
     * 开始请求。
     */
    @Override
    public void onStart(int what) {
    }

    /**
     * 结束请求。
     */
    @Override
    public void onFinish(int what) {
    }

    /**
     * 成功回调。
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
        if (callback != null)
            callback.onSucceed(what, response);
    }

    /**
     * 失败回调。
     */
    @Override
    public void onFailed(int what, Response<T> response) {

        if (callback != null)
            callback.onFailed(what, response);
    }

}
