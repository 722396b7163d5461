/*
 * Launches Main to the login page and checks the identification code it shows and copies. The
 * setup stops the engine and waits until the code view leaves its "requesting" text. The tests
 * compare the shown code with the engine's own code, reformatted by engineCode, and push
 * logon-state changes through TestApp.engine as the engine would.
 */
package com.brivatia.sunlogin.fragment;

import static com.brivatia.sunlogin.TestApp.clipboard;
import static com.brivatia.sunlogin.TestApp.engine;
import static com.brivatia.sunlogin.TestApp.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.store.AppStoreConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The login page shows the engine's identification code and copies it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUIViewCodeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TextView code;

    @Before
    public void launchToLogin() throws Exception {
        TestApp.reset();
        // A fresh process: the engine is not online yet, and an earlier launch saw the guide.
        RemoteClientJNI.getInstance().stop();
        AppStoreConfig.setGuide(false, app);
        Main main = TestApp.launch().get();
        assertTrue(page(main) instanceof LoginUIView);
        code = page(main).getView().findViewById(R.id.fastcode);
        String requesting = app.getString(R.string.requesting);
        // The code arrives only after the engine comes online on another thread, so the setup
        // waits for the placeholder text to change.
        TestApp.waitUntil(() -> !requesting.contentEquals(code.getText()));
    }

    /** The engine's code "k123456789" as "123 456 789". */
    private static String engineCode() {
        // A code that does not match k plus nine digits comes back unchanged, so the matches check
        // fails and prints the raw code as its message.
        return RemoteClientJNI.getInstance().getFastCode().replaceAll("^k(\\d{3})(\\d{3})(\\d{3})$", "$1 $2 $3");
    }

    @Test
    public void engineCodeShowsFormattedAndATapCopiesTheShareText() {
        assertTrue(engineCode(), engineCode().matches("\\d{3} \\d{3} \\d{3}"));
        assertEquals(engineCode(), code.getText().toString());

        code.performClick();
        // The clipboard gets the share_info string with the spaced code inside it, not the bare
        // code.
        assertEquals(app.getString(R.string.share_info, engineCode()), clipboard());
        assertEquals(app.getString(R.string.CopySuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsRequestingAndCopiesNothingUntilOnlineAgain() {
        // as the engine reports its logon status
        engine("jniOnStateChanged", 0, 0);
        // A third argument of 0 takes the page offline: the view shows the requesting text, and a
        // tap leaves the clipboard empty.
        assertEquals(app.getString(R.string.requesting), code.getText().toString());
        code.performClick();
        assertEquals(null, clipboard());

        // A third argument of 1 brings the page back online, and the formatted code returns.
        engine("jniOnStateChanged", 0, 1);
        assertEquals(engineCode(), code.getText().toString());
    }
}
