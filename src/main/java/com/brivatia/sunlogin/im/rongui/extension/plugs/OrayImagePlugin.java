/*
 * Image button for the chat input bar that opens the system gallery picker and sends the chosen
 * picture as an image message to the current conversation. onClick stores the activity, context,
 * target id and plugin index, then starts the picker with a request code built from that index.
 * onActivityResult rebuilds the code from the returned one and, on a match, turns the picked URI
 * into a file path for setImageMessage. The fields set in onClick must be filled before a result
 * arrives, since resolving and sending rely on them.
 */
package com.brivatia.sunlogin.im.rongui.extension.plugs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.im.interfaces.IRongMsgSendListener;
import com.brivatia.sunlogin.im.manager.RongImWrapper;
import com.brivatia.sunlogin.utils.BuildConfig;
import com.brivatia.sunlogin.utils.FileOperationUtils;
import com.brivatia.sunlogin.utils.LogUtil;
import com.brivatia.sunlogin.utils.Subscribe;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.ImagePlugin;
import io.rong.imlib.RongIMClient;

public class OrayImagePlugin extends ImagePlugin {
    /**
     * Taken from the fragment in onClick and used later to resolve the picked URI and send the
     * message.
     */
    private Context context;
    private Activity activity;
    private int index = 0;
    /**
     * Stays -1 until onClick runs; a rebuilt code is always at least 256, so no result can match
     * before a pick starts.
     */
    private int mRequestCode = -1;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.im_extends_pluge_image);
    }

    @Override
    public void onClick(final Fragment fragment, RongExtension extension, int index) {
        activity = fragment.getActivity();
        context = fragment.getContext();
        targetId = extension.getTargetId();
        this.index = index;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Plugin index in the upper bits and 188 in the low byte: for index 2, (3 << 8) + 188 =
        // 768 + 188 = 956.
        mRequestCode = ((index + 1) << 8) + 188;
        if (fragment.getActivity() != null) {
            fragment.getActivity().startActivityForResult(intent, mRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No intent means there is nothing to send; resultCode is not checked.
        if (data == null)
            return;
        Uri uri = data.getData();
        // Keeps only the low byte of the returned code and re-adds the stored index: with index 2
        // and a returned 956, 956 & 0xff = 188, so code is 956 again and matches mRequestCode.
        int code = ((index + 1) << 8) + (requestCode & 0xff);
        LogUtil.i("SunloginRemoteHelp", "requestCode>>>" + requestCode + "mRequestCode" + mRequestCode + "code" + code);
        if (mRequestCode == code) {
            if (BuildConfig.hasQ()) {
                // When BuildConfig.hasQ() is true, the picked content is copied into private
                // storage through an asynchronous stream; the copied path is sent on success, and
                // a failure is only logged.
                FileOperationUtils.copyUriFileToPrivateSD(activity, uri)
                        .compose(Subscribe.switchSchedulers())
                        .subscribe(s -> setImageMessage(s), throwable -> LogUtil.i("SunloginRemoteHelp", "upload image fail" + throwable.getMessage()));
            } else {
                // Otherwise the content URI is resolved to a file path through the media store.
                setImageMessage(getRealPathFromURI(data.getData()));
            }
        }
    }

    private void setImageMessage(String path) {
        // Inserts an image message with the given path into the conversation of the stored
        // targetId; the listener only logs the outcome.
        RongImWrapper.insertChatMessage(activity, RongImWrapper.MessageType.IMAGE, path, targetId, new IRongMsgSendListener() {
            @Override
            public void onFail(RongIMClient.ErrorCode errorCode) {
                LogUtil.d("DoodleUIView", "img save and sen failed: " + errorCode);
            }

            @Override
            public void onSuccess() {
                LogUtil.d("DoodleUIView", "img save and sen success ");
            }
        });
    }


    /**
     * Falls back to the URI's own path when the query throws or returns no cursor, no row or no
     * data column.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(contentURI, null, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
            cursor = null;
        }
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : contentURI.getPath();
            // Closed on both the matching and the fallback branch.
            cursor.close();
        }
        return result;
    }

}
