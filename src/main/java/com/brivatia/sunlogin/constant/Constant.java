package com.brivatia.sunlogin.constant;

import android.os.Environment;

import java.io.File;

public class Constant {
    private final static String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "remote_help";

    /**
     * Folder for downloaded files on shared storage.
     */
    public final static String FILE_PATH = APP_PATH + File.separator + "download";

    /**
     * Folder of the weekly log files.
     */
    public final static String mLogPath = APP_PATH + File.separator + "log";
}
