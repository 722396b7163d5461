/*
 * Requests AdverInfo from the server, parses the reply and stores it under the ADVER_INFO key
 * through SPUtils. getAdverInfo reads that stored object back, so it returns data only after a
 * fetch has succeeded.
 */
package com.brivatia.sunlogin.fetch;

import android.content.Context;

import com.brivatia.sunlogin.holder.ContextHolder;
import com.brivatia.sunlogin.jsonparse.JsonParse;
import com.brivatia.sunlogin.pojo.AdverInfo;
import com.brivatia.sunlogin.utils.LogUtil;
import com.brivatia.sunlogin.utils.RequestServiceUtils;
import com.brivatia.sunlogin.utils.SPUtils;
import com.brivatia.sunlogin.utils.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;

import io.reactivex.disposables.Disposable;

public class AdverInfoFetch {
    private static final String TAG = AdverInfoFetch.class.getSimpleName();
    private static final String ADVER_INFO = "ADVER_INFO";

    /**
     * Returns null when nothing is stored or the stored object is not an AdverInfo, so callers
     * must check for null.
     */
    public static AdverInfo getAdverInfo(Context context) {
        AdverInfo info;
        Object object = SPUtils.getObject(ADVER_INFO, context);
        if (object instanceof AdverInfo) {
            info = (AdverInfo) object;
        } else {
            info = null;
        }
        return info;
    }

    public static Disposable prepareFetchAdverInfo(final Context context) {
        // Uses the context from ContextHolder for the request and the version name but saves with
        // the given context. A failure is only logged, so the earlier stored value stays. The
        // returned Disposable lets the caller cancel the request.
        return RequestServiceUtils.requestAdverInfo(
                ContextHolder.getContext(),
                UIUtils.getAppVersionName(ContextHolder.getContext()))
                .map(JsonParse::parseJSONAdver)
                .compose(Subscribe.switchSchedulers())
                .subscribe((AdverInfo adverInfo) -> {
                            SPUtils.putObject(ADVER_INFO, adverInfo, context);
                        }, (Throwable throwable) -> {
                            LogUtil.i(TAG, "throwable" + throwable.getMessage());
                        }
                );
    }
}
