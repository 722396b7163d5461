package com.brivatia.sunlogin.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Reads the device's MAC address in the way each Android version still allows.
 */
public class MacUtils {
    private static final String WIFI_INTERFACE = "wlan0";

    /**
     * Android 5: through WifiManager. Empty when Wi-Fi can't tell.
     */
    public static String getWifiMacAddress5(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getMacAddress() == null) {
            return "";
        }
        return info.getMacAddress();
    }

    /**
     * Android 6: WifiManager answers a fixed dummy, so the Wi-Fi interface's address is read from
     * sysfs. Empty when it can't be read.
     */
    public static String getMacAddress6(Context context) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/class/net/" + WIFI_INTERFACE + "/address"));
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        } finally {
            CloseUtils.closeQuietly(reader);
        }
    }

    /**
     * Android 7 and later: the Wi-Fi interface's hardware address. Empty when there is none.
     */
    public static String getMacAddress8() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName(WIFI_INTERFACE);
            return wlan == null ? "" : format(wlan.getHardwareAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first network interface that has a hardware address. Empty when none has.
     */
    public static String getMachineHardwareAddress8() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                String mac = format(networkInterface.getHardwareAddress());
                if (!mac.isEmpty()) {
                    return mac;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String format(byte[] address) {
        if (address == null || address.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : address) {
            if (builder.length() > 0) {
                builder.append(':');
            }
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
