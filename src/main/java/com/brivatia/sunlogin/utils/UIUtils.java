/*
 * Small UI helpers: reading the app version and building the user agent from it, handing text to
 * SMS, email or the clipboard, formatting codes and peer names for display, and decoding unicode
 * escapes. They also open the app's store page and show a confirmation dialog. Missing SMS or
 * email apps and clipboard errors end in a ToastUtils toast.
 */
package com.brivatia.sunlogin.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.dialog.ConfirmDialog;

public class UIUtils {
    private static final String TAG = "SunloginRemoteHelp";
    public static String getAppVersionName(Context context) {
        // Stays null if the package lookup throws, so callers must accept a null result.
        String versionName = null;
        try {
            // ---get the package info---
            String pn = context.getPackageName();
            PackageInfo pi = context.getPackageManager().getPackageInfo(pn, 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getUserAgent(Context context) {
        // With version 1.2.3 this yields SLRC/1.2.3
        // (Android,appname=RemoteAssistance,loginver=10). A failed version lookup puts the text
        // null in its place.
        String ua = "SLRC/" + getAppVersionName(context) +  " (Android,appname=RemoteAssistance,loginver=10)";
        LogUtil.i(TAG, "ua>>>" +ua);
        return ua;
    }

    public static void SendSms(String jsonData, Context context) {
        try {
            // smsto: with no number opens an SMS composer with the body filled in and the
            // recipient left to the user. Any exception, not only a missing app, shows
            // message_send_fail.
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", jsonData);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showSingleToast(R.string.message_send_fail,context);
        }
    }

    public static void SendEmail(String jsonData, Context context) {
        try {
            // Only ActivityNotFoundException is caught, so other errors from startActivity reach
            // the caller.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, jsonData);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showSingleToast(R.string.NoEmail,context);
        }
    }

    public static void CopyClip(String text, Context context) {
        try{
            ClipboardManager myClipboard;
            ClipData myClip;
            myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            myClip = ClipData.newPlainText("Label", text);
            if (myClipboard != null) {
                myClipboard.setPrimaryClip(myClip);
            }
            ToastUtils.showSingleToast(R.string.CopySuccess,context);
        }catch (Exception e){
            ToastUtils.showSingleToast(R.string.clipboard_limit,context);
        }
    }

    public static String formatFastCode(String code) {
        // One leading k is dropped before grouping, so k123456789 becomes 123 456 789.
        if (!TextUtils.isEmpty(code) && code.startsWith("k")) {
            code = code.substring(1);
            return getSpaceString(code);
        }
        return getSpaceString(code);
    }

    public static String getSpaceString(String code) {
        // Codes of nine or more characters are split after the third and sixth character, so
        // 1234567890 gives 123 456 7890. Shorter, empty or null codes come back unchanged.
        if (!TextUtils.isEmpty(code) && code.length() >= 9) {
            return code.substring(0, 3) + " " + code.substring(3, 6) + " " + code.substring(6);
        }
        return code;
    }

    /**
     * unicode转译成正常的字符串
     *
     * @param str unicode
     * @return String
     */
    public static String convertUnicode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        int index = str.indexOf("\\u");
        while (index != -1) {
            sb.append(str.substring(pos, index));
            // The check index + 5 < length makes sure the four hex digits at index+2 through
            // index+5 exist. Digits that are not hex make Integer.parseInt throw
            // NumberFormatException to the caller.
            if (index + 5 < str.length()) {
                pos = index + 6;
                sb.append((char) Integer.parseInt(str.substring(index + 2, pos), 16));
                index = str.indexOf("\\u", pos);
            } else {
                // 末尾不完整的转义原样保留
                pos = index;
                break;
            }
        }
        // Copies the tail after the last decoded escape. For input with no escapes this is the
        // whole string.
        if (pos < str.length()) {
            sb.append(str.substring(pos));
        }
        return sb.toString();
    }

    /**
     * 替换nickname
     *
     * @param peername
     * @return
     */
    public static String formatPeerName(String peername) {
        String name = peername;
        if (TextUtils.isEmpty(name) || name.length() < 4)
            return name;
        String headstr = "";
        String tailstr = "";
        // An 11-character name keeps its first three and last four characters, so 13812345678
        // becomes 138***5678. Any other length keeps two at each end, so alice becomes al***ce.
        if (name.length() == 11) {
            headstr = name.substring(0, 3);
            tailstr = name.substring(name.length() - 4);
        } else {
            headstr = name.substring(0, 2);
            tailstr = name.substring(name.length() - 2);
        }
        return headstr + "***" + tailstr;
    }

    public static void OpenMarket(Context context){

        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. A failure shows
            // open_market_fail as a plain long Toast, outside ToastUtils.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.open_market_fail), Toast.LENGTH_LONG).show();
        }
    }

    public static void showConfirmDialog(Context context, String msg) {
        showConfirmDialog(context, context.getString(R.string.app_name), msg);
    }

    // 显示确认提示框
    public static void showConfirmDialog(Context context, String title, String msg) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessageText(msg);
        dialog.setTitleText(title);
        dialog.show();
    }
}
