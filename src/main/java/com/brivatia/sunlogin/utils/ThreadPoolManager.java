/*
 * Hands out three process-wide thread pools, one for short tasks, one for long tasks and one with
 * a single thread, each held by its own lazily created singleton manager. Each manager wraps a
 * ThreadPoolUtil, which builds its ThreadPoolExecutor only on the first execute or submit and
 * builds a new one whenever the previous executor has been shut down. Because of that, a pool
 * stays usable after stop or shutdown, since the next task recreates it. All workers run at
 * background priority.
 */
package com.brivatia.sunlogin.utils;

import android.os.Process;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    /**
     * These sizes go to a ThreadPoolExecutor with an unbounded queue. Such an executor only adds
     * threads beyond the core count when an offer to the queue fails, so with these values at most
     * 5 workers run per pool and further tasks wait in line.
     */
    private static int CORE_SHORT_POOL_SIZE = 5;// 核心线程数
    private static int MAX_SHORT_POOL_SIZE = 10;// 最大线程数
    private static int CORE_LONG_POOL_SIZE = 5;
    private static int MAX_LONG_POOL_SIZE = 10;
    /**
     * The executor reads this as milliseconds, so 60 * 1000 is one minute. It only applies to
     * threads above the core count.
     */
    private static int KEEP_ALIVE_TIME = 60 * 1000;

    /**
     * 得到短期任务线程池单例
     *
     * @return
     */
    public static ThreadPoolUtil getShortPool() {
        return ShortThreadPoolManager.getInstance().getPool();
    }

    /**
     * 得到长期线程池单例
     *
     * @return
     */
    public static ThreadPoolUtil getLongPool() {
        return LongThreadPoolManager.getInstance().getPool();
    }

    /**
     * Tasks given to this pool run one at a time in the order they were queued, because it has a
     * single worker and a FIFO queue.
     */
    public static ThreadPoolUtil getSinglePool() {
        return SingleThreadPoolManager.getInstance().getPool();
    }

    public static class SingleThreadPoolManager {
        private ThreadPoolUtil singlePool;

        private static SingleThreadPoolManager mInstance;

        private SingleThreadPoolManager() {
            singlePool = new ThreadPoolUtil(1, 1, KEEP_ALIVE_TIME);
        }

        /**
         * The null check is repeated inside the class lock so that threads which raced past the
         * first check don't create a second instance.
         */
        public static SingleThreadPoolManager getInstance() {
            if (mInstance == null) {
                synchronized (SingleThreadPoolManager.class) {
                    if (mInstance == null) {
                        mInstance = new SingleThreadPoolManager();
                    }
                }
            }
            return mInstance;
        }

        ThreadPoolUtil getPool() {
            if (singlePool == null) {
                synchronized (SingleThreadPoolManager.class) {
                    if (singlePool == null) {
                        singlePool = new ThreadPoolUtil(1, 1, KEEP_ALIVE_TIME);
                    }
                }
            }
            return singlePool;
        }
    }

    /**
     * 获取单例的短期任务的线程池
     */
    public static class ShortThreadPoolManager {
        private ThreadPoolUtil mPool = null;
        private static ShortThreadPoolManager mInstance = null;

        private ShortThreadPoolManager() {
            mPool = new ThreadPoolUtil(CORE_SHORT_POOL_SIZE,
                    MAX_SHORT_POOL_SIZE, KEEP_ALIVE_TIME);
        }

        public static ShortThreadPoolManager getInstance() {
            if (mInstance == null) {
                synchronized (ShortThreadPoolManager.class) {
                    if (mInstance == null) {
                        mInstance = new ShortThreadPoolManager();
                    }
                }
            }
            return mInstance;
        }

        ThreadPoolUtil getPool() {
            if (mPool == null) {
                synchronized (ShortThreadPoolManager.class) {
                    if (mPool == null) {
                        mPool = new ThreadPoolUtil(CORE_SHORT_POOL_SIZE,
                                MAX_SHORT_POOL_SIZE, KEEP_ALIVE_TIME);
                    }
                }
            }

            return mPool;
        }
    }

    /**
     * 获取单例的长期任务的线程池
     */
    public static class LongThreadPoolManager {

        private ThreadPoolUtil mPool = null;
        private static LongThreadPoolManager mInstance = null;

        private LongThreadPoolManager() {
            mPool = new ThreadPoolUtil(CORE_LONG_POOL_SIZE, MAX_LONG_POOL_SIZE,
                    KEEP_ALIVE_TIME);
        }

        public static LongThreadPoolManager getInstance() {
            if (mInstance == null) {
                synchronized (LongThreadPoolManager.class) {
                    if (mInstance == null) {
                        mInstance = new LongThreadPoolManager();
                    }
                }
            }
            return mInstance;
        }

        ThreadPoolUtil getPool() {
            if (mPool == null) {
                synchronized (LongThreadPoolManager.class) {
                    if (mPool == null) {
                        mPool = new ThreadPoolUtil(CORE_LONG_POOL_SIZE,
                                MAX_LONG_POOL_SIZE, KEEP_ALIVE_TIME);
                    }
                }
            }
            return mPool;
        }

    }

    /**
     * 封装线程池
     */
    public static class ThreadPoolUtil {
        /**
         * These settings are kept until initPool builds the executor, so the same values are
         * reused each time the executor is recreated after a shutdown.
         */
        private int mCorePoolSize;
        private int mMaximumPoolSize;
        private long mKeepAliveTime;

        private ThreadPoolExecutor mPool = null;

        /**
         * Throws so that only the sized constructor below can create instances. That constructor
         * is private, so only the managers in this file can call it.
         */
        private ThreadPoolUtil() {
            throw new UnsupportedOperationException("don't instantiate me...");
        }

        private ThreadPoolUtil(int corePoolSize, int maximumPoolSize,
                               long keepAliveTime) {
            mCorePoolSize = corePoolSize;
            mMaximumPoolSize = maximumPoolSize;
            mKeepAliveTime = keepAliveTime;
        }

        /**
         * 初始化线程池
         */
        private void initPool() {
            if (mPool == null || mPool.isShutdown()) {
                // Each worker lowers its own priority to background before it runs its tasks.
                mPool = new ThreadPoolExecutor(
                        mCorePoolSize,
                        mMaximumPoolSize,
                        mKeepAliveTime,
                        TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<>(),
                        runnable -> Executors.defaultThreadFactory().newThread(() -> {
                            // Process.setThreadPriority without a thread id changes the calling
                            // thread, which is why it runs inside the new thread's body rather
                            // than in the factory itself.
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                            runnable.run();
                        }),
                        new ThreadPoolExecutor.AbortPolicy());
            }
        }

        public synchronized void execute(Runnable runnable) {
            // A null runnable is ignored here. submit instead passes null on to the executor,
            // which throws NullPointerException.
            if (null == runnable) {
                return;
            }
            initPool();
            mPool.execute(runnable);
        }

        /**
         * The executor queues a FutureTask wrapping the runnable, and the returned Future can
         * cancel or await it.
         */
        public synchronized Future<?> submit(Runnable runnable) {
            initPool();
            return mPool.submit(runnable);
        }

        public synchronized void cancel(Runnable runnable) {
            // Removes the runnable only while it is still waiting in the queue, and a running task
            // is left alone. Tasks given through submit sit in the queue as wrappers, so the
            // original runnable won't match them.
            if (mPool != null
                    && (!mPool.isShutdown() || mPool.isTerminating())) {
                mPool.getQueue().remove(runnable);
            }
        }

        /**
         * Returns false when no executor was ever created. Like cancel, it looks only at waiting
         * tasks.
         */
        public synchronized boolean contains(Runnable runnable) {
            if (mPool != null
                    && (!mPool.isShutdown() || mPool.isTerminating())) {
                return mPool.getQueue().contains(runnable);
            } else {
                return false;
            }
        }

        public void stop() {
            if (mPool != null
                    && (!mPool.isShutdown() || mPool.isTerminating())) {
                // shutdownNow interrupts running workers and drops queued tasks. The next execute
                // or submit then builds a fresh executor.
                mPool.shutdownNow();
            }
        }

        /**
         * 停止线程池：
         * 调用shutdownNow()来停止所有正在从事工作的活动的任务;
         * 请求一旦发出后，就会立即返回，调用者无法等待线程池中的所有任务都结束后在做操作
         */
        public synchronized void shutdown() {
            // Same effect as stop, but taken under the instance lock so it can't interleave with
            // execute, submit, cancel or contains.
            if (mPool != null
                    && (!mPool.isShutdown() || mPool.isTerminating())) {
                mPool.shutdownNow();
            }
        }

    }
}
