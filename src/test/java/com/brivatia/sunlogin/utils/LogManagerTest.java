/*
 * Tests LogManager, whose log thread copies log lines carrying its given tags into a file named
 * after the current week. The test logs one line under another tag and one under the client tag,
 * then polls the file for them. It then stops the thread and starts it again to check that writing
 * resumes.
 */
package com.brivatia.sunlogin.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brivatia.sunlogin.constant.Constant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's log lines (its own tags only) are written to this week's log file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogManagerTest {

    /** The week's log file once it holds line; fails after 10 s. */
    private static String logFileWith(String line) throws InterruptedException, IOException {
        // Polls every 100 ms up to 100 times, which gives the 10 s limit. On timeout it returns
        // whatever content it has without line, so the caller's assertion fails and shows that
        // content.
        File weekFile = new File(Constant.mLogPath, "remote_help_Week" + DateUtils.getWeek() + ".log");
        String content = "";
        for (int i = 0; i < 100 && !content.contains(line); i++) {
            Thread.sleep(100);
            content = weekFile.exists() ? new String(Files.readAllBytes(weekFile.toPath()), StandardCharsets.UTF_8) : "";
        }
        return content;
    }

    @Test
    public void appLogLinesGoToTheWeeksLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogManager logManager = new LogManager(app, LogManager.ClientName);
        // Only CLIENT_TAG and LocalSocketTag are set, so the OtherTag line below must stay out of
        // the file.
        logManager.setTag(LogUtil.CLIENT_TAG, LogManager.LocalSocketTag);
        logManager.startLogThread();
        // nanoTime makes the line unique, so text left in the same week's file by an earlier run
        // cannot satisfy the check.
        String line = "fast code shown " + System.nanoTime();
        LogUtil.i("OtherTag", "not for the file " + line);
        LogUtil.i(LogUtil.CLIENT_TAG, line);

        String content = logFileWith(line);
        assertTrue(content, content.contains("I/" + LogUtil.CLIENT_TAG + ": " + line));
        assertFalse(content.contains("not for the file"));
        // getLogData must hold the line as well as the file.
        assertTrue(logManager.getLogData().contains(line));

        // Stopped (closing the reader waits for logcat's next line), then started again.
        Thread first = ReflectionHelpers.getField(logManager, "mLogThread");
        new Thread(logManager::stopLogThread).start();
        while (first.isAlive()) {
            LogUtil.i(LogUtil.CLIENT_TAG, "until stopped");
            first.join(100);
        }
        logManager.startLogThread();
        String again = "started again " + System.nanoTime();
        LogUtil.i(LogUtil.CLIENT_TAG, again);
        // A fresh unique line proves the restarted thread writes to the file again.
        assertTrue(logFileWith(again).contains(again));
    }
}
