// Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here: runs requests on worker threads.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Connection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request is sent on one of the queue's threads. Its listener hears, on the main thread and
 * with the what it was added with, onStart, then onSucceed for any HTTP answer (4xx and 5xx too) or
 * onFailed when none came, then onFinish. A cancelled request hears nothing more.
 */
public class RequestQueue {

    private final ExecutorService executor;
    private final List<Request<?>> requests = new ArrayList<>();

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "NoHttp-request");
            thread.setDaemon(true);
            return thread;
        });
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        synchronized (requests) {
            requests.add(request);
        }
        executor.execute(() -> {
            if (!request.isCanceled()) {
                post(request, () -> listener.onStart(what));
                final Response<T> response = execute(request);
                post(request, () -> {
                    if (response.isSucceed()) {
                        listener.onSucceed(what, response);
                    } else {
                        listener.onFailed(what, response);
                    }
                    listener.onFinish(what);
                });
            }
            synchronized (requests) {
                requests.remove(request);
            }
        });
    }

    public void cancelBySign(Object sign) {
        synchronized (requests) {
            for (Request<?> request : requests) {
                if (sign != null && sign.equals(request.getCancelSign())) {
                    request.cancel();
                }
            }
        }
    }

    public void cancelAll() {
        synchronized (requests) {
            for (Request<?> request : requests) {
                request.cancel();
            }
        }
    }

    public void stop() {
        cancelAll();
        executor.shutdown();
    }

    private static <T> Response<T> execute(Request<T> request) {
        try {
            Connection connection = Connection.open(request, 0);
            try {
                T result = request.parseResponse(connection.getHeaders(), readAll(connection.getBody()));
                return new Response<>(request, true, result, connection.getHeaders(), null);
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            return new Response<>(request, false, null, null, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }

    private static void post(Request<?> request, Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!request.isCanceled()) {
                callback.run();
            }
        });
    }
}
