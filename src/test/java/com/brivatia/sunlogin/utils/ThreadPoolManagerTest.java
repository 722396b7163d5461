/*
 * Reads the thread priority inside a task submitted to ThreadPoolManager's single pool and
 * compares it with THREAD_PRIORITY_BACKGROUND. It also checks that the submitting thread's own
 * priority is the same after the task as before.
 */
package com.brivatia.sunlogin.utils;

import static org.junit.Assert.assertEquals;

import android.os.Process;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared pools run their tasks at background priority, not the thread that posts them. */
@RunWith(RobolectricTestRunner.class)
public class ThreadPoolManagerTest {

    @Test
    public void aTaskPostedFromTheMainThreadRunsInTheBackgroundAndLeavesTheMainThreadAsItWas() throws Exception {
        ThreadPoolManager.ThreadPoolUtil pool = ThreadPoolManager.getSinglePool();
        pool.stop();
        int mainPriority = Process.getThreadPriority(Process.myTid());
        // A one-element array lets the lambda store the worker's priority. Integer.MIN_VALUE marks
        // that the task has not written it yet.
        int[] workerPriority = {Integer.MIN_VALUE};

        // get() waits up to ten seconds for the task, so the reads below see the value the worker
        // wrote. It throws if the task fails or times out.
        pool.submit(() -> workerPriority[0] = Process.getThreadPriority(Process.myTid())).get(10, TimeUnit.SECONDS);

        assertEquals(mainPriority, Process.getThreadPriority(Process.myTid()));
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, workerPriority[0]);
    }
}
