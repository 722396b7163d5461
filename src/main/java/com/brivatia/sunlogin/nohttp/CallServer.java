/*
 * Wraps a NoHttp RequestQueue and a DownloadQueue. The no-argument getRequestInstance returns one
 * lazily created shared object, while the thread-count overload builds a new object with its own
 * queue on every call. add wraps the caller's HttpListener in an HttpResponseListener before
 * queueing, and the cancel and stop methods act only on this object's queue.
 */
package com.brivatia.sunlogin.nohttp;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * Request队列。
 */
public class CallServer
{

    private static CallServer callServer;
    private RequestQueue requestQueue;
    private static DownloadQueue downloadQueue;

    private CallServer()
    {
        requestQueue = NoHttp.newRequestQueue();
    }

    private CallServer(int threadPool)
    {
        requestQueue = NoHttp.newRequestQueue(threadPool);
    }

    public static synchronized CallServer getRequestInstance() {

        if (callServer == null) {
            callServer = new CallServer();

        }

        return callServer;

    }

    public static synchronized CallServer getRequestInstance(int threadPool) {
        return new CallServer(threadPool);
    }

    /**
     * Created on the first call with a thread pool of 2, then shared by all later callers.
     */
    public static DownloadQueue getDownloadInstance() {
        if (downloadQueue == null) {
            downloadQueue = NoHttp.newDownloadQueue(2);
        }
        return downloadQueue;
    }


    /**
     * 添加一个请求到请求队列。
     *
     * @param what      what.
     * @param request   请求对象。
     * @param listener  结果回调对象。
     * @param canCancel 是否能被用户取消。
     * @param <T>       想请求到的数据类型。
     */
    public <T> void add(int what, Request<T> request, HttpListener<T> listener, boolean canCancel) {
        requestQueue.add(what, request, new HttpResponseListener<T>(request, listener, canCancel));
    }


    public void cancelBySign(Object object) {
        requestQueue.cancelBySign(object);
    }

    public void cancelAll() {
        requestQueue.cancelAll();
    }


    public void stopAll() {
        requestQueue.stop();
    }
}
