package com.brivatia.sunlogin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.utils.LogUtil;
import com.brivatia.sunlogin.utils.NotificationManagerUtils;
import com.brivatia.sunlogin.utils.WebOperationUtils;

/**
 * Handles taps on the app's notifications: the app comes to the front, where a pending request
 * dialog is still showing, and a link carried by the notification opens in the browser. A
 * dismissed notification needs nothing more.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i("SunloginRemoteHelp", "notification " + intent.getAction() + " " + intent.getStringExtra("ACTION_TYPE"));
        if (!NotificationManagerUtils.NOTIFICATION_ACTION_CLICK.equals(intent.getAction())) {
            return;
        }
        Intent mainIntent = new Intent(context, Main.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(mainIntent);
        String url = intent.getStringExtra("ACTION_OPEN_URL");
        if (!TextUtils.isEmpty(url)) {
            WebOperationUtils.redirectURL(url, context);
        }
    }
}
