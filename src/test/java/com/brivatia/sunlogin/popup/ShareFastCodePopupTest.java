package com.brivatia.sunlogin.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.brivatia.sunlogin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
}
