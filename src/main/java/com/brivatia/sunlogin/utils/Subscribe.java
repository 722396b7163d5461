/*
 * RxJava helpers that do a Flowable's work on the io scheduler and deliver results on the Android
 * main thread, plus bulk disposal of subscriptions.
 */
package com.brivatia.sunlogin.utils;

import com.brivatia.sunlogin.nohttp.DefaultErrorConsumer;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class Subscribe {

    public static <T> Disposable On(Flowable<T> flowable, Consumer<? super T> onNext) {
        // Errors go to DefaultErrorConsumer, so a caller without its own error handler does not
        // get an unhandled-error exception.
        return flowable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, new DefaultErrorConsumer());
    }


    public static <T> Disposable On(Flowable<T> flowable, Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return flowable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    public static <T> FlowableTransformer<T, T> switchSchedulers() {
        // Applies the same scheduling as On but leaves subscribing to the caller, for use with
        // compose as startRejectTips does.
        return flowable -> flowable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public static void disposable(Disposable... disposables) {
        // A null array, null entries and already disposed handles are skipped, so repeated calls
        // are harmless.
        if (disposables != null && disposables.length > 0) {
            for (Disposable disposable : disposables) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

    public static <T> void applyDefaultConsumer(Flowable<T> flowable) {
        // Subscribes on the calling thread without switching schedulers and returns no Disposable,
        // so this subscription cannot be cancelled by the caller.
        flowable.subscribe(s -> LogUtil.i("Result>>>", "s>>>" + s), new DefaultErrorConsumer());
    }

}
