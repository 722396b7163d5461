/*
 * Gathers device facts for the app: model and maker from Build, memory size from ActivityManager
 * or /proc/meminfo, a hardware name from /proc/cpuinfo, the MAC address chosen by API level, the
 * app's version name and the OS release. The device ID path runs getDeviceUniqueId, which calls
 * generateDeviceUniqueIdImpl (itself built on getMacAddress and getUuid) and then prefers any ID
 * already stored through SPUtils, so the first stored value stays fixed across calls. The file
 * reads catch their errors and fall back to "0G" or an empty string.
 */
package com.brivatia.sunlogin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

public class DeviceInfoUtils {
    private final static String TAG = "SunloginDeviceInfo";
    /**
     * Preference key under which the first generated device ID is stored and read back.
     */
    private static final String KEY_UNIQUE_ID = "key_uniqueid";

    /**
     * 获取厂商及其型号信息
     */
    public static String getPhoneInfo() {
        String model = android.os.Build.MODEL;
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer + " " + model;
    }

    /**
     * 获取当前设备型号
     *
     * @return 型号
     */

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取当前设备制造商
     *
     * @return 制造商
     */
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * 获取当前设备的物理内存大小，单位M
     *
     * @return 内存
     */
    public static String getTotalMemory(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // totalMem is in bytes, and dividing by 1024*1024.0 keeps the fraction so ceil rounds up:
        // 3,900,000,000 bytes gives 3719.3, then 3720, returned as "3720M".
        int data = (int) Math.ceil(mi.totalMem / (1024 * 1024.0));
        return data + "M";
    }

    /**
     * 获取当前设备的物理内存大小，比如1G，2G
     *
     * @return 内存
     */
    public static String getTotalMemory2() {
        String filePath = "/proc/meminfo";
        String firstLine = null;
        String memTotal = null;
        try {
            FileReader fileReader = new FileReader(filePath);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            firstLine = bufferedReader.readLine();

            // The first line of /proc/meminfo is the MemTotal entry in kB, so splitting on runs of
            // whitespace leaves the number at index 1.
            String[] parts = firstLine.split("\\s+");
            memTotal = parts[1];
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // kB divided by 1024*1024 gives GiB, rounded up: 3809412 kB is about 3.63 and becomes
        // "4G". If the read failed, memTotal is still null and the result is "0G".
        int totalMemorySize = memTotal != null
                ? (int) Math.ceil(Float.valueOf(memTotal) / (1024 * 1024))
                : 0;
        return totalMemorySize + "G";
    }

    /**
     * 获取CPU名字
     *
     * @return cpu名字
     */
    public static String getCpuName() {
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Takes the first line that contains "Hardware" anywhere and returns the text
                // between its first and second colon, leading space included. If no line matches
                // or the file can't be read, the method ends with an empty string.
                if (line.contains("Hardware")) {
                    String[] parts = line.split(":");
                    bufferedReader.close();
                    return parts[1];
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
        }
        return "";
    }

    /**
     * 生成设备唯一标识
     */
    public static String getDeviceUniqueId(Context context) {
        // A fresh ID is generated on every call, but it is only stored and returned while nothing
        // is cached. Once one is stored, that cached value is returned each time, which is what
        // keeps the ID stable, because generation itself is random.
        String uniqueId = generateDeviceUniqueIdImpl(context);
        String cacheID = getCacheDeviceUniqueID(context);
        if (!TextUtils.isEmpty(cacheID)) {
            LogUtil.i("SunloginRemoteHelp", "--- Get DeviceUniqueID=" + cacheID);
            return cacheID;
        } else {
            saveCacheDeviceUniqueID(context, uniqueId);
        }
        return uniqueId;
    }

    /*
        获取设备唯一标识
     */
    public static String generateDeviceUniqueIdImpl(Context context) {
        String mac = getMacAddress(context);
        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }
        String android_id = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        // The random UUID and the current time make each result differ between calls, even with
        // the same MAC and ANDROID_ID. A missing MAC adds nothing, since it was set to an empty
        // string above.
        String mac_android_id = mac + getUuid() + android_id + System.currentTimeMillis();
        if (TextUtils.isEmpty(mac_android_id)) {
            mac_android_id = getUuid();
        }
        String uniqueId = MD5.string2Md5(mac_android_id);
        LogUtil.i("SunloginRemoteHelp", "AndroidID:" + android_id + "MAC:" + mac + ", " + mac_android_id);
        LogUtil.i("SunloginRemoteHelp", "--- Gen DeviceUniqueID=" + uniqueId);
        return uniqueId;
    }

    private static void saveCacheDeviceUniqueID(Context context, String uniqueId) {
        SPUtils.putString(KEY_UNIQUE_ID, uniqueId, context);
    }

    private static String getCacheDeviceUniqueID(Context context) {
        return SPUtils.getString(KEY_UNIQUE_ID, null, context);
    }

    /**
     * 获取Mac地址
     *
     * @return mac地址
     */

    public static String getMacAddress(Context context) {
        String mac = "";
        // Picks the reader by API level. Below 23 it uses getWifiMacAddress5, exactly 23 uses
        // getMacAddress6, and 24 or higher tries getMacAddress8 and then falls back to
        // getMachineHardwareAddress8. The result can still be empty, which
        // generateDeviceUniqueIdImpl treats as no MAC.
        if (Build.VERSION.SDK_INT < 23) {
            mac = MacUtils.getWifiMacAddress5(context);
            Log.i(TAG, "getMacAddress, os version 5.0, mac: " + mac);
            return mac;
        } else if (Build.VERSION.SDK_INT < 24) {
            mac = MacUtils.getMacAddress6(context);
            Log.i(TAG, "getMacAddress, os version 6.0, mac: " + mac);
            return mac;
        } else {
            //android 8.0 版本读取mac
            mac = MacUtils.getMacAddress8();
            if (!TextUtils.isEmpty(mac)) {
                Log.i(TAG, "getMacAddress, os1 version 8.0, mac: " + mac);
                return mac;
            } else {
                mac = MacUtils.getMachineHardwareAddress8();
                if (!TextUtils.isEmpty(mac))
                    Log.i(TAG, "getMacAddress, os2 version 8.0, mac(2): " + mac);
                return mac;
            }
        }
    }

    /**
     * 获取应用程序版本名称信息
     *
     * @return 当前应用的版本名称
     */

    public static String getAppVersion(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                    0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returned when the package manager cannot find this app's own package.
        return "0.0.0.0";
    }

    /**
     * 固定返回简体中文
     */
    public static String getLanguage() {
        return "zh_CN";
    }

    /**
     * 获取系统版本
     */
    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }


    private static String getUuid() {
        // Random UUID with its four dashes removed, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * @param context
     * @return 始终返回false
     */
    public static boolean isTablet(Context context) {
        return false; // 所有设备全部返回false
    }
}
