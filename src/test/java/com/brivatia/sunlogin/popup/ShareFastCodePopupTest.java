/*
 * Tests the share popup opened from the login page. The test launches Main with the guide turned
 * off and waits for the fast code to show as three groups of three digits. It then builds the
 * expected share text from the share_info string and that code. Each popup button is clicked in
 * turn, and the clipboard or the started intent is checked. The two buttons tied to a specific app
 * are tried first with their package missing, then again after install registers it with the
 * package manager.
 */
package com.brivatia.sunlogin.popup;

import static com.brivatia.sunlogin.TestApp.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.store.AppStoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share popup, opened from the share button of the login page once the code is there. */
@RunWith(RobolectricTestRunner.class)
public class ShareFastCodePopupTest {

    /**
     * Registers a package with Robolectric's package manager under its name alone, so the popup
     * finds it installed on the next click.
     */
    private static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void loginShareButtonOpensThePopupWhoseButtonsHandTheCodeOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setGuide(false) before launch, so the first page is the login page that holds the
        // fastcode view.
        AppStoreConfig.setGuide(false, app);
        Main main = TestApp.launch().get();
        View login = page(main).getView();
        TextView code = login.findViewById(R.id.fastcode);
        // The code fills in later, for example "123 456 789"; the regex waits for three
        // space-separated groups of three digits before the expected text is built.
        TestApp.waitUntil(() -> code.getText().toString().matches("\\d{3} \\d{3} \\d{3}"));
        // The expected share text: the share_info format with the code exactly as displayed,
        // spaces included.
        String text = app.getString(R.string.share_info, code.getText());

        login.findViewById(R.id.share_fastcode).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup instanceof ShareFastCodePopup && popup.isShowing());
        View buttons = popup.getContentView();

        // Copy, email and SMS need no installed app. Copy fills the clipboard, email starts
        // ACTION_SENDTO to a bare mailto: with the text in EXTRA_TEXT, and SMS starts an smsto:
        // intent with the text in sms_body.
        buttons.findViewById(R.id.share_copy).performClick();
        assertEquals(text, TestApp.clipboard());
        buttons.findViewById(R.id.share_email).performClick();
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));
        buttons.findViewById(R.id.share_sms).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));

        // Without its package, share_qq shows the install_qq_client toast, starts nothing and
        // leaves the popup open. Once the package is installed, it sends ACTION_SEND to that
        // package and closes the popup.
        buttons.findViewById(R.id.share_qq).performClick();
        assertEquals(app.getString(R.string.install_qq_client), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(popup.isShowing());
        install(app, "com.tencent.mobileqq");
        buttons.findViewById(R.id.share_qq).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // startsWith rather than equals, because the text sent here may carry more after the share
        // text.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));
        assertFalse(popup.isShowing());

        // WeChat gets the code as plain text, only when installed
        buttons.findViewById(R.id.share_wechat).performClick();
        // The share_wechat button still responds after the popup has closed; unlike share_qq, its
        // EXTRA_TEXT must equal the share text exactly.
        assertEquals(app.getString(R.string.install_weixin), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        install(app, "com.tencent.mm");
        buttons.findViewById(R.id.share_wechat).performClick();
        sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
