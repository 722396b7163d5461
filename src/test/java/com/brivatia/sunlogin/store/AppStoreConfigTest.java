package com.brivatia.sunlogin.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 3 and job 4: settings saved from a screen are read back through the application, so the
 * guide shows only on first launch and the last fast code is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStoreConfigTest {

    @Test
    public void guideShowsOnceAndFastCodeIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        assertTrue(AppStoreConfig.isGuide(app));

        AppStoreConfig.setGuider(false, screen);
        AppStoreConfig.setFastCode("123456789", screen);

        assertFalse(AppStoreConfig.isGuide(app));
        assertEquals("123456789", AppStoreConfig.getFastCode(app));
    }
}
