/*
 * Turns a RequestBean into an RxJava Flowable backed by a NoHttp string request; each subscription
 * sends its own request. Subscribing builds the request (method, headers, body or params, redirect
 * handling) and queues it on the shared CallServer. The HttpListener callbacks then map the HTTP
 * outcome either to one onNext plus onComplete, or to onError with an ApiThrowable. A 2xx body is
 * parsed into getCls() with Gson or XmlUtils, or emitted as raw text when no class is given. The
 * debug flag only adds logging.
 */
package com.brivatia.sunlogin.nohttp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivatia.sunlogin.constant.ApiThrowable;
import com.brivatia.sunlogin.constant.PostType;
import com.brivatia.sunlogin.pojo.RequestBean;
import com.brivatia.sunlogin.utils.LogUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.utils.XmlUtils;
import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RedirectHandler;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class NoHttpRequestUtils
{
    /**
     * Atomic, so a setDebug call on one thread is seen by requests running on other threads; it
     * only switches request and response logging on or off.
     */
    private static AtomicBoolean isDebug = new AtomicBoolean(false);
    /**
     * Code used in ApiThrowable and in logs when a response carries no headers.
     */
    private static final int NORMAL_HTTP_ERROR_CODE = 1000;
    /**
     * Content type given to bodies whose PostType is TEXT_PLAIN.
     */
    private static final String HEAD_VALUE_ACCEPT_TEXT_PLAIN = "text/plain";

    public static boolean isDebug() {
        return isDebug.get();
    }

    public static void setDebug(boolean debug) {
        isDebug.set(debug);
    }

    /**
     * 所有 NoHttpRequest 请求入口
     *
     * @param requestBean requestBean实体
     * @return flowable
     */
    public static <T> Flowable<T> NoHttpRequest(RequestBean<T> requestBean) {
        return doRealCall(requestBean);
    }

    /**
     * BUFFER backpressure is enough here because each subscription emits at most one item.
     */
    private static <T> Flowable<T> doRealCall(final RequestBean<T> requestBean) {
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(final FlowableEmitter<T> emitter) {
                final int messageWhat = requestBean.getMessageWhat();
                // Building the URL for this log calls getRequest, which creates a throwaway
                // request and defaults the bean's method to GET before getRequestMethod is
                // printed.
                if (isDebug()) {
                    LogUtil.i("messageWhat   ", " messageWhat   " + messageWhat + "\n requestUrl     " + getRequest(requestBean).url() + "\n" +
                            " params:        " + (requestBean.getParams() != null ? requestBean.getParams().toString() : "null")
                            + "\n" + " requestBody:   " + requestBean.getRequestBody() + "\n" + " requestMethod  " + requestBean.getRequestMethod());
                }
                // Queued as cancellable. Results are matched by messageWhat, so callbacks that
                // carry another what are ignored.
                CallServer.getRequestInstance().add(messageWhat, getRequest(requestBean), new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        // A response that isSucceed reports as not succeeded emits nothing from
                        // this branch.
                        if (what == messageWhat && response.isSucceed()) {//如果请求的是同一个请求，那么结果直接返回给用户，成功的结果应该使用subscribe的参数1的OnSuccessAction所处理
                            if (NoHttpRequestUtils.isDebug()) {
                                LogUtil.i("messageWhat", " messageWhat      " + messageWhat + "\n" +
                                        " response       " + response.get() + "\n" +
                                        " responseHeader " + (response.getHeaders() == null ? null : response.getHeaders().toJSONString()) + "\n" +
                                        " responseCode   " + (response.getHeaders() == null ? NORMAL_HTTP_ERROR_CODE : response.getHeaders().getResponseCode() + "\n" +
                                                " requestHeader  " + response.request().getHeaders().toJSONString()));
                            }
                            if (!emitter.isCancelled()) {//如果取消，那么isCancelled()会返回true，会对emitter对象做对应的处理，这里就判断，如果没有被取消，那么就进行成功的处理
                                //现在这里有三个层面的成功
                                //1.http通信，对方接收到请求了，但不一定对方处理并返回结果了
                                //2.服务器处理并返回了结果，但不一定对方返回的errorCode是0，即表示服务器返回错误了
                                //3.服务器处理成功了，返回了正确errorCode，而返回的结果可能转换json解析不出来，不能通过这种形式表述
                                Headers header = response.getHeaders();
                                // An error is raised when there are no headers, when the status is
                                // outside 200-299, or when the status equals the bean's
                                // handleErrorResponseCode. Example: status 404 gives
                                // ApiThrowable(404, body), and status 204 also errors if the
                                // handle code is 204.
                                if (header == null || !NoHttpRequestUtils.isSuccessful(header.getResponseCode()) || NoHttpRequestUtils.isAuthorizationError(requestBean.getHandleErrorResponseCode(), header.getResponseCode())) {
                                    emitter.onError(new ApiThrowable(header != null ? header.getResponseCode() : NORMAL_HTTP_ERROR_CODE, response.get()));
                                } else {
                                    // With a class set, isParseGson chooses Gson and otherwise
                                    // XmlUtils.toBean is used; a null result or any thrown
                                    // exception becomes onError carrying the status code.
                                    if (requestBean.getCls() != null) {
                                        try {
                                            Object modelObj;
                                            if (requestBean.isParseGson())
                                                modelObj = new Gson().fromJson(response.get(), requestBean.getCls());
                                            else modelObj = XmlUtils.toBean(requestBean.getCls(), response.get());
                                            //没有传入cls对象的情况，那么就认为不需要解析
                                            if (modelObj != null) {
                                                // The cast to T is unchecked and erased, so a type
                                                // mismatch is not caught here; it surfaces where the
                                                // subscriber uses the value.
                                                emitter.onNext((T) modelObj);
                                                emitter.onComplete();
                                            } else {
                                                emitter.onError(new ApiThrowable(header.getResponseCode(), response.get()));
                                            }
                                        } catch (Exception e) {
                                            emitter.onError(new ApiThrowable(header.getResponseCode(), e.getMessage()));
                                        }
                                    } else {
                                        try {
                                            // Without a class, the body text itself is emitted, so
                                            // T is expected to be String; an empty body emits the
                                            // status code as text instead, e.g. "204".
                                            if (!TextUtils.isEmpty(response.get())) {
                                                emitter.onNext((T) response.get());
                                                emitter.onComplete();
                                            } else {
                                                emitter.onNext((T) String.valueOf(header.getResponseCode()));
                                                emitter.onComplete();
                                            }
                                        } catch (Exception e) {
                                            emitter.onError(new ApiThrowable(header.getResponseCode(), e.getMessage()));
                                        }
                                    }
                                }
                            }
                        }//如果不是调用者指定的request，则不处理
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        if (NoHttpRequestUtils.isDebug()) {
                            LogUtil.i("messageWhat", "  messageWhat          " + messageWhat +
                                    " \n response Exception " + response.getException() +
                                    " \n responseCode       " + (response.getHeaders() == null ? NORMAL_HTTP_ERROR_CODE : response.getHeaders().getResponseCode()));
                        }
                        // Failures for this what become an ApiThrowable carrying the header
                        // status, or 1000 when headers are missing, together with the exception's
                        // message.
                        if (what == messageWhat && !emitter.isCancelled()) {//如果取消，那么isCancelled()会返回true，会对emitter对象做对应的处理，这里就判断，如果没有被取消，那么才处理对应的错误
                            emitter.onError(new ApiThrowable(response.getHeaders() != null ? response.getHeaders().getResponseCode() : NORMAL_HTTP_ERROR_CODE, response.getException().getMessage()));
                        }
                    }
                }, true);
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Mutates the bean: a null method is replaced by GET, and that choice persists for later calls
     * with the same bean.
     */
    private static <T> Request<String> getRequest(final RequestBean<T> requestBean) {
        if (requestBean.getRequestMethod() == null) {
            requestBean.setRequestMethod(RequestMethod.GET);
        }
        // The inner request is built only to read back its url(), which then becomes the address
        // of the request actually returned.
        final Request<String> request = NoHttp.createStringRequest(NoHttp.createStringRequest(requestBean.getUrl(), requestBean.getRequestMethod()).url(), requestBean.getRequestMethod());
        setHeader(NoHttp.getContext(), request, requestBean);

        // Redirects are always followed. Each hop is a new StringRequest to Location, keeping the
        // previous method, SSL factory and proxy. The body or params are applied again from the
        // bean; its headers only while the hop stays on the same host.
        request.setRedirectHandler(new RedirectHandler() {
            @Override
            public BasicRequest<?> onRedirect(BasicRequest<?> previousRequest, Headers responseHeaders) {
                BasicRequest<Request> redirectRequest = new StringRequest(responseHeaders.getLocation(), previousRequest.getRequestMethod());
                redirectRequest.setSSLSocketFactory(previousRequest.getSSLSocketFactory());
                redirectRequest.setProxy(previousRequest.getProxy());
                // Hosts are compared with TextUtils.equals, so two null hosts count as the same
                // host.
                if (TextUtils.equals(Uri.parse(redirectRequest.url()).getHost(), Uri.parse(previousRequest.url()).getHost())) {
                    setHeader(NoHttp.getContext(), redirectRequest, requestBean);
                } else {
                    redirectRequest.setHeader("User-Agent", UIUtils.getUserAgent(NoHttp.getContext()));
                }
                buildParams(redirectRequest, requestBean);
                buildSSLFactory(redirectRequest);
                return redirectRequest;
            }

            @Override
            public boolean isDisallowedRedirect(Headers responseHeaders) {
                // 是否取消本次请求。
                return false;
            }
        });
        // Applied after the redirect handler is set; the handler repeats the same call from the
        // bean for every hop.
        buildParams(request, requestBean);
        buildSSLFactory(request);
        return request;
    }

    private static void buildSSLFactory(BasicRequest<?> request) {
    }

    /**
     * User-Agent is set first, so a bean header with the same name replaces it; a null or empty
     * header map adds nothing else.
     */
    private static <T> void setHeader(Context context, BasicRequest<?> request, RequestBean<T> requestBean) {
        request.setHeader("User-Agent", UIUtils.getUserAgent(context));
        if (requestBean.getHeader() != null && requestBean.getHeader().size() > 0) {
            for (Map.Entry<String, String> entry : requestBean.getHeader().entrySet()) {
                request.setHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Picks one source in priority order: a body with an explicit content type, then a body with a
     * PostType, then the params map. Example: PostType JSON with body "{}" sends a JSON body and
     * ignores params; with an empty body, params are added instead. If a body is present but the
     * PostType matches none of the three checks, neither a body nor params are set.
     */
    private static <T> void buildParams(BasicRequest<?> request, RequestBean<T> requestBean) {
        if (!TextUtils.isEmpty(requestBean.getContentType()) && !TextUtils.isEmpty(requestBean.getRequestBody())) {
            request.setDefineRequestBody(requestBean.getRequestBody(), requestBean.getContentType());
        } else if (requestBean.getPostType() != null && !TextUtils.isEmpty(requestBean.getRequestBody())) {
            if (requestBean.getPostType() == PostType.TEXT_XML)
                request.setDefineRequestBodyForXML(requestBean.getRequestBody());
            else if (requestBean.getPostType() == PostType.JSON)
                request.setDefineRequestBodyForJson(requestBean.getRequestBody());
            else if (requestBean.getPostType() == PostType.TEXT_PLAIN)
                request.setDefineRequestBody(requestBean.getRequestBody(), HEAD_VALUE_ACCEPT_TEXT_PLAIN);
        } else if (requestBean.getParams() != null) {
            request.add(requestBean.getParams());
        }
    }

    /**
     * True only when the status equals the bean's configured code; any code can be configured,
     * including a 2xx one.
     */
    private static boolean isAuthorizationError(int errorCode, int responseErrorCode) {
        return responseErrorCode == errorCode;
    }


    /**
     * 请求成功。
     */
    private static boolean isSuccessful(int responseCode) {
        // Only 200-299 count as success: 204 passes, while 304 and 404 do not.
        return responseCode >= 200 && responseCode < 300;
    }
}
