/*
 * Handler shaped for Flowable.retryWhen: while retries remain, each upstream error maps to a delay
 * timer that triggers a resubscribe; once they run out, the error is passed on.
 */
package com.brivatia.sunlogin.im;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class RetryConnect implements Function<Flowable<? extends Throwable>, Publisher<?>> {


    private int retryCount;
    private long delay;

    /**
     * Counts errors over this instance's whole life and is never reset, so retryCount caps the
     * total number of retries.
     */
    private int currentCount = 0;

    public RetryConnect(int retryCount, long delay) {
        this.retryCount = retryCount;
        this.delay = delay;
    }

    @Override
    public Publisher<?> apply(Flowable<? extends Throwable> throwableObservable) {


        return throwableObservable.flatMap((Function<Throwable, Flowable<?>>) throwable -> {
            // The post-increment compares the old count: with retryCount 2, errors one and two
            // each wait delay ms, and the third is re-emitted.
            if (currentCount++ < retryCount) {
                return Flowable.timer(delay, TimeUnit.MILLISECONDS);
            }
            return Flowable.error(throwable);
        });
    }

}
