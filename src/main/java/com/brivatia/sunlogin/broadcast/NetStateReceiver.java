/*
 * Reacts to connectivity broadcasts. When NetWorkUtil reports no active network, it calls
 * RemoteClientJNI.netDisconnect; regaining a network triggers nothing here.
 */
package com.brivatia.sunlogin.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.utils.NetWorkUtil;

public class NetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean hasActiveNet = NetWorkUtil.hasActiveNet(context);
        if (!hasActiveNet) {
            RemoteClientJNI.getInstance().netDisconnect();
        }
    }
}
