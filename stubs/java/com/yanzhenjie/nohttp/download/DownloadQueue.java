// Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here: runs downloads on worker threads.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Connection;
import com.yanzhenjie.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The data is written to "name.nohttp" in the folder and renamed to the name once complete, so an
 * existing file is a finished download. Listeners hear on the main thread with the what given to
 * add.
 */
public class DownloadQueue {

    private static final String TEMP_SUFFIX = ".nohttp";

    private final ExecutorService executor;

    public DownloadQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "NoHttp-download");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * No added download can be cancelled here, unlike the library's queue, which has cancelBySign,
     * cancelAll and stop.
     */
    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        executor.execute(() -> download(what, request, listener));
    }

    private static void download(int what, DownloadRequest request, DownloadListener listener) {
        try {
            File file = new File(request.getFileDir(), request.getFileName());
            File temp = new File(request.getFileDir(), request.getFileName() + TEMP_SUFFIX);
            if (file.exists() && !request.isDeleteOld()) {
                long length = file.length();
                post(() -> {
                    listener.onStart(what, false, length, new Headers(), length);
                    listener.onProgress(what, 100, length, 0);
                    listener.onFinish(what, file.getAbsolutePath());
                });
                return;
            }
            file.delete();
            if (!request.isRange()) {
                temp.delete();
            }
            file.getParentFile().mkdirs();
            long rangeStart = temp.exists() ? temp.length() : 0;
            Connection connection = Connection.open(request, rangeStart);
            try {
                Headers headers = connection.getHeaders();
                int code = headers.getResponseCode();
                if (code >= 400) {
                    // An error status ends as a plain IOException here, where the library reports
                    // it with its own ServerError type.
                    post(() -> listener.onDownloadError(what, new IOException("HTTP " + code + " for " + request.url())));
                    return;
                }
                boolean resume = rangeStart > 0 && code == 206;
                long start = resume ? rangeStart : 0;
                long length = connection.getContentLength();
                long allCount = length < 0 ? 0 : start + length;
                post(() -> listener.onStart(what, resume, start, headers, allCount));
                copy(what, listener, connection.getBody(), temp, resume, start, allCount);
            } finally {
                connection.close();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot rename " + temp + " to " + file);
            }
            post(() -> listener.onFinish(what, file.getAbsolutePath()));
        } catch (Exception e) {
            post(() -> listener.onDownloadError(what, e));
        }
    }

    private static void copy(int what, DownloadListener listener, InputStream body, File temp, boolean append,
                             long start, long allCount) throws IOException {
        long begin = System.currentTimeMillis();
        long count = start;
        int lastProgress = -1;
        try (InputStream in = body; OutputStream out = new FileOutputStream(temp, append)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                count += read;
                int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    long fileCount = count;
                    long speed = (count - start) * 1000 / Math.max(1, System.currentTimeMillis() - begin);
                    post(() -> listener.onProgress(what, progress, fileCount, speed));
                }
            }
        }
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
