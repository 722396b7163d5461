package com.brivatia.sunlogin.fragment;

import static com.brivatia.sunlogin.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.dialog.UpgradeDialog;
import com.brivatia.sunlogin.store.AppStoreConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AboutUIViewTest {
    @Rule
    public final TestApp.Backend backend = new TestApp.Backend();

    @Before
    public void setUp() {
        // With the guide off, launch shows the login page instead of GuideUIView.
        AppStoreConfig.setGuide(false, RuntimeEnvironment.getApplication());
    }

    /** From the login page, once its own check is over (its consent popup shows), to Settings > About. */
    private static FragmentUI toAbout(Main main) throws Exception {
        // The login page's check finishes on other threads; tapping before its popup appears would
        // race with it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        FragmentUI about = TestApp.tap(main, R.id.setting, R.id.about_view);
        assertTrue(about instanceof AboutUIView);
        return about;
    }

    private static Dialog awaitUpgradeDialog() throws Exception {
        // Both conditions are needed: an older dialog, or one of another type, does not count.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aboutShowsTheVersionOpensTheWebsiteAndChecksForUpgrades() throws Exception {
        Main main = TestApp.launch().get();
        FragmentUI about = toAbout(main);
        assertEquals("V1.0.0", TestApp.text(about.getView(), R.id.version_info));

        about.getView().findViewById(R.id.website).performClick();
        Intent website = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://www.remote-desktop.example", website.getDataString());

        // 2.0.1 is above the shown V1.0.0, so an upgrade is offered.
        BackendServer.setLatestVersion("2.0.1", "Faster connection", false, "app.apk");
        Button check = about.getView().findViewById(R.id.check_upgrade);
        check.performClick();
        // The button is disabled at once, while the request is still pending.
        assertFalse(check.isEnabled());
        Dialog dialog = awaitUpgradeDialog();
        assertEquals(main.getString(R.string.version_info, "2.0.1"), ((TextView) dialog.findViewById(R.id.version_info)).getText().toString());
        dialog.findViewById(R.id.upgrade).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        // Once an upgrade has been found, the check button is relabelled to the upgrade text.
        assertEquals(main.getString(R.string.upgrade), check.getText().toString());
        dialog.dismiss();

        // The same version as installed, so no dialog: the test waits for the last-version label
        // instead.
        BackendServer.setLatestVersion("1.0.0", "", false, "app.apk");
        check.performClick();
        waitUntil(() -> main.getString(R.string.last_version_info).contentEquals(check.getText()));
        assertFalse(check.isEnabled());
    }
}
