/*
 * Static helpers that read the active network through ConnectivityManager and change Wi-Fi state
 * through WifiManager and the system settings. The read methods return false or -1 when the
 * context is null or no usable network is active. The Wi-Fi methods change device state instead of
 * only reading it.
 */
package com.brivatia.sunlogin.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class NetWorkUtil {

    private NetWorkUtil() {
    }

    /**
     * 判断手机是否可以上网
     */
    public static boolean hasActiveNet(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // True only when an active network exists and reports isAvailable(); a null manager or a
        // null active network gives false.
        return !(info == null || connectivity.getActiveNetworkInfo() == null) && connectivity.getActiveNetworkInfo().isAvailable();
    }

    /**
     * 判断当前是不是wifi可以上网
     */
    public static boolean isUsingWifi(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (connectivity != null)
            info = connectivity.getActiveNetworkInfo();
        // A network that is still connecting also counts, provided its type is TYPE_WIFI.
        return null != info && info.isConnectedOrConnecting() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 获取当前网络状态类型
     */
    public static int getConnectedType(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            // Returns a ConnectivityManager type constant such as TYPE_WIFI or TYPE_MOBILE; -1
            // covers a null context, no active network, or one that is not available.
            if (networkInfo != null && networkInfo.isAvailable()) {
                return networkInfo.getType();
            }
        }
        return -1;
    }

    /**
     * 检查当前WIFI是否开启，未开启则打开
     */
    public static boolean checkWifiEnable(Context context) {
        WifiManager wifiMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Asks to turn Wi-Fi on only when it is off, and returns true whether or not that request
        // took effect.
        if (!wifiMgr.isWifiEnabled()) {
            wifiMgr.setWifiEnabled(true);
        }
        return true;
    }

    public static void WifiNeverDormancy(Context context) {
        int value;
        ContentResolver resolver = context.getContentResolver();
        // Reads the sleep policy, using the default when it is unset, and writes NEVER only when
        // the value differs, so repeated calls write nothing.
        value = Settings.System.getInt(resolver, Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
        if (Settings.System.WIFI_SLEEP_POLICY_NEVER != value) {
            Settings.System.putInt(resolver, Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
        }
    }

}
