/*
 * Each public method tags a message with a level flag, and writeLog sends it to writeToFile when
 * IS_WRITE_FILE is set, otherwise to Android logcat. Debug-level messages reach logcat only while
 * IS_DEBUG is true. The flags are volatile so a setting changed on one thread is seen by loggers
 * on other threads.
 */
package com.brivatia.sunlogin.utils;

import android.util.Log;

/**
 * log cat日志处理
 *
 */
public class LogUtil {
    public static volatile boolean IS_DEBUG;
    public static final String CLIENT_TAG = "SunloginRemoteHelp";
    public static final int FLAG_LOG_INFO = 0x0001;
    public static final int FLAG_LOG_WARN = 0x0002;
    public static final int FLAG_LOG_ERROR = 0x0004;
    public static final int FLAG_LOG_DEBUG = 0x0008;
    public static volatile boolean IS_WRITE_FILE = false;

    /**
     * 设置是否写日志到文件
     *
     * @param flag
     */
    public static void setWriteToFile(boolean flag) {
        IS_WRITE_FILE = flag;
    }

    /**
     * 设置是否需要输出debug级别log
     *
     * @param flag
     */
    public static void setDebugFlag(boolean flag) {
        IS_DEBUG = flag;
    }


    private static void writeLog(int type, String tag, String message) {
        if (IS_WRITE_FILE) {
            writeToFile(type, tag, message);
        } else {
            writeToLogcat(type, tag, message);
        }
    }

    /**
     * 日志信息写入logcat
     *
     * @param type
     * @param tag
     * @param message
     */
    private static void writeToLogcat(int type, String tag, String message) {
        // Each flag is matched as a single value. Anything other than info, warn or error,
        // including FLAG_LOG_DEBUG, falls to the default and is written with Log.d only when
        // IS_DEBUG is set.
        switch (type) {
            case FLAG_LOG_INFO:
                Log.i(tag, message);
                break;
            case FLAG_LOG_WARN:
                Log.w(tag, message);
                break;
            case FLAG_LOG_ERROR:
                Log.e(tag, message);
                break;
            default:
                if (IS_DEBUG) {
                    Log.d(tag, message);
                }
        }
    }

    /**
     * 日志信息写入文件 可能需要自己扩展
     *
     * @param type
     * @param tag
     * @param message
     */
    private static void writeToFile(int type, String tag, String message) {

    }

    /**
     * Verbose uses the debug level, so it is written with Log.d and suppressed unless IS_DEBUG is
     * true.
     */
    public static void v(String tag, String message) {
        writeLog(FLAG_LOG_DEBUG, tag, message);
    }

    public static void d(String tag, String message) {
        writeLog(FLAG_LOG_DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        writeLog(FLAG_LOG_INFO, tag, message);
    }

    public static void w(String tag, String message) {
        writeLog(FLAG_LOG_WARN, tag, message);
    }

    public static void e(String tag, String message) {
        writeLog(FLAG_LOG_ERROR, tag, message);
    }
}
