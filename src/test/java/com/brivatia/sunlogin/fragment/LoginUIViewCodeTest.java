package com.brivatia.sunlogin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.store.AppStoreConfig;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 4: the login page shows the engine's identification code and copies it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUIViewCodeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TextView code;

    @Before
    public void launchToLogin() throws Exception {
        Main.isConnected = false;
        // A fresh process: the engine is not online yet, and an earlier launch saw the guide.
        RemoteClientJNI.getInstance().stop();
        AppStoreConfig.setGuider(false, app);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(main.getLocalManager().getCurrentFragment() instanceof LoginUIView);
        code = main.getLocalManager().getCurrentFragment().getView().findViewById(R.id.fastcode);
        String requesting = app.getString(R.string.requesting);
        for (int i = 0; i < 500 && requesting.contentEquals(code.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The engine's code "k123456789" as "123 456 789". */
    private static String engineCode() {
        return RemoteClientJNI.getInstance().getFastCode().replaceAll("^k(\\d{3})(\\d{3})(\\d{3})$", "$1 $2 $3");
    }

    private String clipboard() {
        ClipData clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        return clip == null ? null : clip.getItemAt(0).getText().toString();
    }

    /** As the engine reports its logon status, by name. */
    private static void engineStatus(int status) throws Exception {
        Method changed = RemoteClientJNI.class.getDeclaredMethod("jniOnStateChanged", int.class, int.class);
        changed.setAccessible(true);
        changed.invoke(RemoteClientJNI.getInstance(), 0, status);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void engineCodeShowsFormattedAndATapCopiesTheShareText() {
        assertTrue(engineCode(), engineCode().matches("\\d{3} \\d{3} \\d{3}"));
        assertEquals(engineCode(), code.getText().toString());

        code.performClick();
        assertEquals(app.getString(R.string.share_info, engineCode()), clipboard());
        assertEquals(app.getString(R.string.CopySuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsRequestingAndCopiesNothingUntilOnlineAgain() throws Exception {
        engineStatus(0);
        assertEquals(app.getString(R.string.requesting), code.getText().toString());
        code.performClick();
        assertEquals(null, clipboard());

        engineStatus(1);
        assertEquals(engineCode(), code.getText().toString());
    }
}
