package com.brivatia.sunlogin.utils;

import static com.brivatia.sunlogin.TestApp.waitUntil;

import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.constant.ApiThrowable;

import backend.BackendServer;
import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's API calls (RequestServiceUtils through NoHttpRequestUtils) turn an HTTP error and an
 * unreachable backend into ApiThrowable.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestServiceUtilsTest {

    @Rule
    public final TestApp.Backend backend = new TestApp.Backend();

    private static <T> TestSubscriber<T> await(Flowable<T> flowable) throws InterruptedException {
        TestSubscriber<T> subscriber = flowable.test();
        waitUntil(subscriber::isTerminated);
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
        System.setProperty(BackendServer.BACKEND_URL_PROPERTY, backend.url);
        try {
            TestSubscriber<String> subscriber = await(RequestServiceUtils.checkUpgrade("1.0.0"));

            subscriber.assertError(error -> error instanceof ApiThrowable && ((ApiThrowable) error).getCode() == 1000);
        } finally {
            System.clearProperty(BackendServer.BACKEND_URL_PROPERTY);
        }
    }
}
