/*
 * An RxJava error consumer that only writes a fixed "accept" line under the class's simple name;
 * the throwable itself is not logged.
 */
package com.brivatia.sunlogin.nohttp;

import com.brivatia.sunlogin.utils.LogUtil;

import io.reactivex.functions.Consumer;

public class DefaultErrorConsumer implements Consumer<Throwable>

{
    private static String TAG = DefaultErrorConsumer.class.getSimpleName();

    @Override
    public void accept(Throwable throwable) {
        LogUtil.i(TAG, "accept");

    }
}
