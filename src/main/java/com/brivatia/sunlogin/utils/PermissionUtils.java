/*
 * Checks and requests Android runtime permissions through AndPermission, in three forms:
 * fire-and-forget with a listener, a callback, or an RxJava Flowable. Below API 23, checks report
 * granted and requests succeed at once. The Flowable form wraps the callback form, and the
 * callback form re-checks every permission after the dialog.
 */
package com.brivatia.sunlogin.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.brivatia.sunlogin.callback.PermissionCallBack;
import com.brivatia.sunlogin.interfaces.IPermissionReturnListener;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class PermissionUtils {

    private static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };
    /**
     * Used when BuildConfig.hasQ() is true; storage and phone-state permissions are left out of
     * the request.
     */
    private static final String[] permissionsAndroidQ = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };
    public static final String WRITE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String READ_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PHONE_PERMISSION = Manifest.permission.READ_PHONE_STATE;
    private static final String REQUEST_SUCCESS = "request_success";
    private static final String REQUEST_ON_ERROR = "request_on_error";

    /**
     * When neither BuildConfig.hasQ() nor hasM() is true, nothing is requested and the listener is
     * never called.
     */
    public static void requestAllPermission(Context context, IPermissionReturnListener requestListener) {
        if (BuildConfig.hasQ()) {
            requestPermissionNoResponse(context, requestListener, permissionsAndroidQ);
        } else if (BuildConfig.hasM()) {
            requestPermissionNoResponse(context, requestListener, permissions);
        }
    }

    /**
     * The listener fires on both grant and denial, so it only signals that the dialog finished.
     * Below API 23 it is never called.
     */
    public static void requestPermissionNoResponse(Context context, IPermissionReturnListener requestListener, String... permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(context).runtime().permission(permission).onGranted(data -> {
                if (requestListener != null) requestListener.onReturn();
            }).onDenied(data -> {
                if (requestListener != null) requestListener.onReturn();
            }).start();
        }
    }

    public static Flowable<String> cameraUserPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 the grant cannot be checked, so a CameraIsCanUse probe decides between
            // success and the REQUEST_ON_ERROR error.
            return CameraUtils.CameraIsCanUse() ? Flowable.just(REQUEST_SUCCESS) : Flowable.error(new Throwable(REQUEST_ON_ERROR));
        } else {
            return requestPermission(context, Manifest.permission.CAMERA);
        }
    }

    public static boolean hasPermission(Context context, String... permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return AndPermission.hasPermissions(context, permission);
        } else
            return true;
    }

    public static boolean hasStoragePermission(Context context) {
        // API 29+ reports storage as available without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        } else {
            return hasPermission(context, WRITE_PERMISSION);
        }

    }

    /**
     * RXjava返回
     */

    public static Flowable<String> requestPermission(Context context, String... permission) {
        // Each subscription starts a new request and emits one REQUEST_SUCCESS then completes, or
        // fails with a Throwable whose message is REQUEST_ON_ERROR. The isCancelled checks drop
        // results that arrive after the subscriber has gone.
        return Flowable.create(emitter -> requestPermission(context, new PermissionCallBack() {
            @Override
            public void onSuccess() {
                if (!emitter.isCancelled()) {
                    emitter.onNext(REQUEST_SUCCESS);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError() {
                if (!emitter.isCancelled()) {
                    emitter.onError(new Throwable(REQUEST_ON_ERROR));
                }
            }
        }, permission), BackpressureStrategy.BUFFER);
    }

    public static void requestPermission(Context context, PermissionCallBack permissionCallBack, String... permission) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionCallBack.onSuccess();
        } else {

            // When every permission is already held, onSuccess runs synchronously and no dialog is
            // shown.
            if (AndPermission.hasPermissions(context, permission)) {
                permissionCallBack.onSuccess();
            } else {
                AndPermission.with(context).runtime().permission(permission).onGranted(data -> {
                    // Grant and denial are both re-checked against the full list. For example, if
                    // camera is granted but audio is denied, the result is onError.
                    if (AndPermission.hasPermissions(context, permission)) {
                        permissionCallBack.onSuccess();
                    } else {
                        permissionCallBack.onError();
                    }
                }).onDenied(data -> {
                    if (AndPermission.hasPermissions(context, permission)) {
                        permissionCallBack.onSuccess();
                    } else {
                        permissionCallBack.onError();
                    }
                }).start();
            }

        }


    }


}
