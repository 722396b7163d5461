/*
 * Captures logcat output for chosen tags on a background thread. Each line is kept in memory for
 * getLogData and also appended to a per-week file under Constant.mLogPath. setTag must be called
 * before startLogThread, because the logcat arguments are built when the thread runs.
 * stopLogThread closes the reader and destroys the logcat process, which ends the read loop.
 */
package com.brivatia.sunlogin.utils;

import android.content.Context;
import android.util.Log;

import com.brivatia.sunlogin.constant.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Description: 读取logcat日志并写入日志文件
 */

public class LogManager {
    public final static String TAG = LogManager.class.getSimpleName();
    private boolean IS_LOGCAT = true;
    public final static String LocalSocketTag = "LocalSocketSunlogin";
    public final static String ClientName = "remote_help";
    private LogThread mLogThread = null;
    private ArrayList<String> mTagArray = new ArrayList<>();
    /**
     * Synchronized because LogThread appends to it while getLogData reads from other threads. It
     * grows by one entry for each captured line.
     */
    private List<String> mSunloginLog = Collections.synchronizedList(new ArrayList<>());
    private Context mContext;
    private String mClientName;

    public LogManager(Context context, String clientName) {
        mContext = context;
        mClientName = clientName;
    }

    public void setTag(String... tags) {
        mTagArray.addAll(Arrays.<String>asList(tags));
    }

    public void startLogThread() {
        if (IS_LOGCAT) {
            // A new LogThread on first start and after the last one ended; a thread starts once.
            if (mLogThread == null || Thread.State.TERMINATED.equals(mLogThread.getState())) {
                mLogThread = new LogThread();
            }
            // Only a thread in the NEW state is started, so a second call while capture is running
            // does nothing.
            if (Thread.State.NEW.equals(mLogThread.getState())) {
                mLogThread.start();
            }
        }
    }

    public void stopLogThread() {
        if (IS_LOGCAT && mLogThread != null) {
            mLogThread.stopRun();
        }
    }

    public String getLogData() {
        int len = 0;
        if (mSunloginLog != null) {
            len = mSunloginLog.size();
        }
        StringBuilder logs = new StringBuilder(1000);
        // len is read once, so lines added during the loop are left out. Each line is followed by
        // a newline.
        for (int i = 0; i < len; i++) {
            logs.append(mSunloginLog.get(i));
            logs.append("\n");
        }
        return logs.toString();
    }

    // 日志文件按星期存放；记录缺失或日期已变化时，删除该星期的旧日志文件
    private File createLogFile() {
        // Two preference keys decide whether the week's file is kept. The first call in week 3
        // finds no weekday_3 record and deletes any old _Week3 file. A later call on the same day
        // keeps it. A call on another day deletes it, because current_day differs. Both keys are
        // then set to today.
        int week = DateUtils.getWeek();
        String sWeek = SPUtils.getString("weekday_" + week, null, mContext);
        String curDay = SPUtils.getString("current_day", null, mContext);
        File file = new File(Constant.mLogPath, mClientName + "_Week" + week + ".log");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        if (sWeek == null || curDay == null) {
            if (file.exists()) {
                boolean result = file.delete();
                Log.i(TAG, "delete file, result:" + result);
            }
        }
        if (curDay != null && !DateUtils.getDate().equals(curDay)) {
            if (file.exists()) {
                boolean result = file.delete();
                Log.i(TAG, "delete file, result:" + result);
            }
        }
        SPUtils.putString("weekday_" + week, DateUtils.getDate(), mContext);
        SPUtils.putString("current_day", DateUtils.getDate(), mContext);
        return file;
    }

    private String[] getFilter() {
        ArrayList<String> filter = new ArrayList<>();
        // For tags A and B the command is logcat -v time -s A:I -s B:I: timestamped lines at info
        // level and above, for those tags only.
        filter.add("logcat");
        filter.add("-v");
        filter.add("time");
        for (String tag : mTagArray) {
            filter.add("-s");
            filter.add(tag + ":I");
        }
        return filter.toArray(new String[filter.size()]);
    }

    class LogThread extends Thread {
        private Process mLogcatProc = null;
        private InputStream mInputStream = null;
        private BufferedReader mReader = null;
        private RandomAccessFile mLogWriter = null;

        /**
         * Closing the reader and destroying the process makes readLine in run return or throw,
         * which ends the loop. Before run sets these fields they are null, so an early call does
         * nothing.
         */
        void stopRun() {
            if (mReader != null) {
                CloseUtils.closeQuietly(mReader);
            }
            if (mLogcatProc != null) {
                mLogcatProc.destroy();
            }
        }

        @Override
        public void run() {
            String line;
            // If the week changes while reading, the loop opens the new week's file through
            // createLogFile.
            int currentWeek = DateUtils.getWeek();
            try {
                File logFile = createLogFile();
                mLogWriter = new RandomAccessFile(logFile, "rw");
                mLogcatProc = Runtime.getRuntime().exec(getFilter());
                mInputStream = mLogcatProc.getInputStream();
                mReader = new BufferedReader(new InputStreamReader(mInputStream));
                while ((line = mReader.readLine()) != null) {
                    int week = DateUtils.getWeek();
                    if (week != currentWeek) {
                        CloseUtils.closeQuietly(mLogWriter);
                        logFile = createLogFile();
                        mLogWriter = new RandomAccessFile(logFile, "rw");
                        currentWeek = week;
                    }
                    mSunloginLog.add(line);
                    // Seeking to the current length appends each line after the existing content.
                    // The leading newline separates it from the previous line.
                    mLogWriter.seek(logFile.length());
                    mLogWriter.write(("\n" + line).getBytes(StandardCharsets.UTF_8));
                }
                // Reached when logcat's output ends. Whether the loop ends or throws, finally
                // releases the reader, the file, the stream and the process.
                mLogcatProc.waitFor();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != mReader) {
                    CloseUtils.closeQuietly(mReader);
                }
                if (null != mLogWriter) {
                    CloseUtils.closeQuietly(mLogWriter);
                }
                if (null != mInputStream) {
                    CloseUtils.closeQuietly(mInputStream);
                }
                if (mLogcatProc != null) {
                    mLogcatProc.destroy();
                }
            }
        }
    }
}
