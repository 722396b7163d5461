package com.brivatia.sunlogin.utils;

public class LockerUtils {
    /**
     * 阻塞当前线程，直到被唤醒
     *
     * @param locker
     */
    public static void waitFor(Object locker) {
        // The monitor must be held for wait(), which releases it while blocked. An interrupt ends
        // the wait with the thread's interrupt flag set again. Callers should recheck their
        // condition after return.
        synchronized (locker) {
            try {
                locker.wait();
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 阻塞当前线程，直到被唤醒或等待超时
     *
     * @param locker
     * @param timeout
     */
    public static void waitFor(Object locker, long timeout) {
        synchronized (locker) {
            try {
                // Timeout is in milliseconds; 0 waits with no limit.
                locker.wait(timeout);
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 唤醒所有等待中线程
     *
     * @param locker
     */
    public static void notifyAll(Object locker) {
        synchronized (locker) {
            try {
                // Wakes only threads already waiting; a notify sent before a wait is lost.
                locker.notifyAll();
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 唤醒一个等待中线程
     *
     * @param locker
     */
    public static void notify(Object locker) {
        synchronized (locker) {
            try {
                locker.notify();
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }
}
