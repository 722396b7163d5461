/*
 * Checks isAppOnForeground against a running-process list set on the shadow ActivityManager. The
 * list's only entry is this app's package and process id with foreground importance, so the method
 * must return true.
 */
package com.brivatia.sunlogin.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerUtilsTest {

    @Test
    public void theAppIsOnTheForegroundWhileItsProcessIs() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        assertTrue(NotificationManagerUtils.isAppOnForeground(app));
    }
}
