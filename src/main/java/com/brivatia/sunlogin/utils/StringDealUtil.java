/*
 * String helpers for masking account text, shortening file names, reading one JSON key, joining
 * paths and dividing to two decimals.
 */
package com.brivatia.sunlogin.utils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StringDealUtil {
    public static String phoneNum(String account) {
        // Masks each word character that has at least three word characters before it and four
        // after it, so 13812345678 becomes 138****5678 and abcdefgh becomes abc*efgh.
        String regEx = "(?<=[\\w]{3})\\w(?=[\\w]{4})";
        return account.replaceAll(regEx, "*");
    }

    public static String getFileName(String filePath) {
        // Keeps the text after a slash when it contains a dot, so /sdcard/Download/report.PDF
        // gives report.PDF. A string with no matching slash is returned whole before shortening.
        String fileName = filePath.replaceAll(".+/(.+\\..*)", "$1");
        return shortenFileName(fileName);
    }

    private static String shortenFileName(String fileName) {
        int dotIndex = fileName.lastIndexOf(".");
        // A name with no dot and exactly 10 characters still gets ".." appended.
        if (dotIndex < 0 && fileName.length() >= 10) {
            fileName = fileName.substring(0, 10) + "..";
        }
        // With the dot at index 11 or later, the first 10 characters, "..", and the lower-cased
        // extension remain, so quarterly_report.PDF gives quarterly_..pdf; earlier dots leave the
        // name unchanged.
        if (dotIndex >= 11) {
            String suffix = fileName.substring(dotIndex);
            fileName = fileName.substring(0, 10) + ".." + suffix.toLowerCase();
        }
        return fileName;
    }

    public static String getValueFromJS(String js, String key) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(js);
            // A missing key and invalid JSON both return an empty string.
            value = jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 拼接完整路径
     *
     * @param path1 传入路径
     * @param path2 传入路径
     */
    public static String pathJoint(String path1, String path2) {
        // Joins the two paths as given, so "a/" and "b" give "a//b".
        return path1 + File.separator + path2;
    }

    public static float divide2(float a, float b) {
        // Locale.ROOT keeps "." as the decimal separator so parseFloat can read the text back; for
        // example 1/3 becomes 0.33.
        String value = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(a / b);
        return Float.parseFloat(value);
    }


}
