package com.brivatia.sunlogin.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivatia.sunlogin.constant.ApiThrowable;

import backend.BackendServer;
import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's API calls (RequestServiceUtils through NoHttpRequestUtils) turn an HTTP error and an
 * unreachable backend into ApiThrowable.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestServiceUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String base;

    @Before
    public void startServer() throws Exception {
        base = BackendServer.start(folder.getRoot());
    }

    @After
    public void stopServer() {
        BackendServer.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not done in 10 s", done.getAsBoolean());
    }

    private static <T> TestSubscriber<T> await(Flowable<T> flowable) throws InterruptedException {
        TestSubscriber<T> subscriber = flowable.test();
        idleUntil(subscriber::isTerminated);
        return subscriber;
    }

    @Test
    public void clientErrorBecomesApiThrowableWithItsStatus() throws Exception {
        TestSubscriber<String> subscriber = await(RequestServiceUtils.getRongYunToken("never-issued", "123456789", ""));

        subscriber.assertError(error -> error instanceof ApiThrowable && ((ApiThrowable) error).getCode() == 404);
    }

    @Test
    public void noServerBecomesApiThrowable1000() throws Exception {
        BackendServer.stop();
        System.setProperty(BackendServer.BACKEND_URL_PROPERTY, base);
        try {
            TestSubscriber<String> subscriber = await(RequestServiceUtils.checkUpgrade("1.0.0"));

            subscriber.assertError(error -> error instanceof ApiThrowable && ((ApiThrowable) error).getCode() == 1000);
        } finally {
            System.clearProperty(BackendServer.BACKEND_URL_PROPERTY);
        }
    }
}
