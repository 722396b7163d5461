package com.brivatia.sunlogin.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.store.AppStoreConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareFastCodePopupTest {

    @Test
    public void weChatGetsTheCodeOnlyWhenInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareFastCodePopup popup = new ShareFastCodePopup(activity);
        popup.share(activity.getWindow().getDecorView(), "My code: 123 456 789");

        popup.getContentView().findViewById(R.id.share_wechat).performClick();
        assertEquals(activity.getString(R.string.install_weixin), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        popup.getContentView().findViewById(R.id.share_wechat).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("My code: 123 456 789", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Job 5, from the share button of the login page once the code is there. */
    @Test
    public void loginShareButtonOpensThePopupWhoseButtonsHandTheCodeOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStoreConfig.setGuider(false, app);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        View login = main.getLocalManager().getCurrentFragment().getView();
        TextView code = login.findViewById(R.id.fastcode);
        for (int i = 0; i < 500 && !code.getText().toString().matches("\\d{3} \\d{3} \\d{3}"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String text = app.getString(R.string.share_info, code.getText());

        login.findViewById(R.id.share_fastcode).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup instanceof ShareFastCodePopup && popup.isShowing());
        View buttons = popup.getContentView();

        buttons.findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        buttons.findViewById(R.id.share_email).performClick();
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));
        buttons.findViewById(R.id.share_sms).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));

        buttons.findViewById(R.id.share_qq).performClick();
        assertEquals(app.getString(R.string.install_qq_client), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(popup.isShowing());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        buttons.findViewById(R.id.share_qq).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));
        assertFalse(popup.isShowing());
    }
}
