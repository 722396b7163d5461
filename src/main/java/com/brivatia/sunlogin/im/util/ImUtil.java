/*
 * Copies text to the system clipboard as plain text and confirms with a toast. The success toast
 * also shows when no clipboard service is returned. Any exception while copying shows the
 * clipboard-limit message instead.
 */
package com.brivatia.sunlogin.im.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.ToastUtils;

public class ImUtil {
    public static void CopyClip(String content, Context context) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData textCd = ClipData.newPlainText("Label", content);
            if (cmb != null) {
                cmb.setPrimaryClip(textCd);
            }
            ToastUtils.showSingleToast(R.string.CopySuccess, context);
        } catch (Exception e) {
            ToastUtils.showSingleToast(R.string.clipboard_limit, context);
        }
    }
}
