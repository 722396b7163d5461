/*
 * Covers the steps LoginUIView runs once it appears: the upgrade check against the backend's
 * latest version, then first-run consent or a changed-policy dialog, then the IM sign-in. Each
 * test first primes BackendServer or the stored preferences. It then builds Main through the
 * splash with toLogin and waits for the expected popup or dialog, because these come after
 * background calls. popup and awaitDialog read the latest window that Robolectric's shadows
 * recorded. policyOnServer queries the backend's privacy record for this device, so a test can see
 * whether an agreement reached the backend.
 */
package com.brivatia.sunlogin.fragment;

import static com.brivatia.sunlogin.TestApp.idle;
import static com.brivatia.sunlogin.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.dialog.NoticeDialog;
import com.brivatia.sunlogin.dialog.UpgradeDialog;
import com.brivatia.sunlogin.dialog.UserPolicyUpdateDialog;
import com.brivatia.sunlogin.pojo.UpgradeInfo;
import com.brivatia.sunlogin.popup.RequestPermissionPopup;
import com.brivatia.sunlogin.popup.UserPolicyPermissionDialog;
import com.brivatia.sunlogin.store.AppStoreConfig;
import com.brivatia.sunlogin.utils.DeviceInfoUtils;
import com.brivatia.sunlogin.utils.SPUtils;
import com.brivatia.sunlogin.utils.VersionCheckUtil;
import com.google.gson.JsonParser;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/**
 * What LoginUIView does once shown (jobs 6-9): version check, consent or policy update, IM sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginConsentUpgradeTest {
    /**
     * Every test talks to this backend for its version, policy and token calls, and policyOnServer
     * builds its URLs from the rule's url field.
     */
    @Rule
    public final TestApp.Backend backend = new TestApp.Backend();

    private final Application app = RuntimeEnvironment.getApplication();
    private Main main;

    @Before
    public void setUp() {
        // With the guide flag set to false the splash goes straight to LoginUIView instead of the
        // guide, which toLogin asserts.
        AppStoreConfig.setGuide(false, app);
    }

    /** Main through the splash to the login page. */
    private void toLogin() {
        // The IM must not be connected right after setup, so each test sees the sign-in happen
        // only after the page shows.
        main = Robolectric.buildActivity(Main.class).setup().get();
        assertFalse(main.isRongConnected());
        // 1500 ms of clock covers the splash's own delay, after which the login page is current.
        idle(1500);
        assertTrue(page() instanceof LoginUIView);
    }

    private FragmentUI page() {
        return TestApp.page(main);
    }

    private PopupWindow popup() {
        // Returns only the newest popup the application recorded. Tests that expect a particular
        // popup check its type and isShowing themselves.
        return shadowOf(app).getLatestPopupWindow();
    }

    private <T extends Dialog> T awaitDialog(Class<T> type) throws InterruptedException {
        // Both the type and isShowing are polled because the dialog is created after background
        // work, and an older dialog of another type can still be the latest for a while.
        waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String policyOnServer(String suffix, String method) throws Exception {
        // The path is /privacy/slrc: followed by this device's unique id and the given suffix, for
        // example "/agreement" for the POST.
        String device = DeviceInfoUtils.getDeviceUniqueId(app);
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url + "/privacy/slrc:" + device + suffix).openConnection();
        connection.setRequestMethod(method);
        // A POST needs output enabled and a body written before the response is read. The body
        // "{}" is an empty JSON object.
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            connection.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // Serializing again through Gson gives compact JSON with no spaces, and the substring
            // test in policyOnServerAgreed depends on that.
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).toString();
        }
    }

    @Test
    public void firstRunConsentCancelTipsThenAgreeInitsAnalyticsAndAsksPermissionsAndNotifications() throws Exception {
        // Notifications are turned off so that, once the permissions are granted, the app still
        // has the notification notice to show.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // The count is taken before launch so the asserts can show two things: cancelling leaves
        // it unchanged, and agreeing raises it by exactly one.
        int inits = UMConfigure.getInitCount();
        toLogin();
        waitUntil(() -> popup() instanceof UserPolicyPermissionDialog && popup().isShowing());
        PopupWindow policy = popup();

        // Cancel only shows a tip. The consent popup stays up underneath it, as the asserts after
        // OK confirm.
        policy.getContentView().findViewById(R.id.cancel).performClick();
        NoticeDialog tip = awaitDialog(NoticeDialog.class);
        assertEquals(main.getString(R.string.policy_cancel_tips), text(tip, R.id.dialog_notice_content_text_message));
        tip.findViewById(R.id.button_ok).performClick();
        assertTrue(policy.isShowing());
        assertEquals(inits, UMConfigure.getInitCount());

        policy.getContentView().findViewById(R.id.agree).performClick();
        // idle runs the work that the agree click queued on the main looper before the asserts
        // read its effects.
        idle();
        assertFalse(policy.isShowing());
        assertTrue(SPUtils.getBoolean("REQUEST_POLICY_PERMISSION", false, app));
        assertEquals(inits + 1, UMConfigure.getInitCount());
        assertTrue(popup() instanceof RequestPermissionPopup && popup().isShowing());
        // The backend is updated asynchronously, so its record is polled until it reports the
        // agreement.
        waitUntil(() -> policyOnServerAgreed());

        // With the microphone and camera granted, only the disabled notifications remain, so the
        // settings button shows the notification notice.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        popup().getContentView().findViewById(R.id.to_Setting).performClick();
        NoticeDialog notice = awaitDialog(NoticeDialog.class);
        assertEquals(main.getString(R.string.permission_notification), text(notice, R.id.dialog_notice_content_text_message));
        notice.findViewById(R.id.button_ok).performClick();
        // OK on the notice opens the system's app-details screen for this package.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    private boolean policyOnServerAgreed() {
        try {
            // The match needs "agreement":true followed by a comma, so it relies on compact JSON
            // and on another member following that field. Exceptions become an AssertionError so
            // the method can be used inside a waitUntil lambda.
            return policyOnServer("", "GET").contains("\"agreement\":true,");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void policyLinkOpensTheWebPageScreen() throws Exception {
        toLogin();
        waitUntil(() -> popup() instanceof UserPolicyPermissionDialog && popup().isShowing());
        Spanned links = (Spanned) ((TextView) popup().getContentView().findViewById(R.id.user_policy)).getText();
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        // The policy text holds several clickable spans. The test taps the last one and expects it
        // to open the web page screen with the URL asserted below.
        spans[spans.length - 1].onClick(popup().getContentView());
        idle();

        assertTrue(page() instanceof TargetWebViewUI);
        assertEquals("http://url.vendor.example/JHJHrq", page().getArguments().getString("TARGET_URL"));
    }

    @Test
    public void changedPolicyShowsItsRowAndAgreeTellsTheBackend() throws Exception {
        // Policy versions are given in epoch seconds. The agreement is first recorded with both
        // versions set to this time.
        long time = 1700000000L;
        BackendServer.setPolicyVersions(time, time);
        policyOnServer("/agreement", "POST");
        // Only the first version moves ahead by 86400 s, one day, so the stored agreement is stale
        // for that policy alone. That is why only the privacy row shows.
        BackendServer.setPolicyVersions(time + 86400, time);
        // The consent flag is already stored, so the first-run consent popup is skipped and the
        // changed-policy dialog appears instead.
        SPUtils.putBoolean("REQUEST_POLICY_PERMISSION", true, app);
        toLogin();

        UserPolicyUpdateDialog dialog = awaitDialog(UserPolicyUpdateDialog.class);
        assertEquals(main.getString(R.string.oray_private_policy), text(dialog, R.id.policy_title));
        assertTrue(text(dialog, R.id.privacy_update).startsWith(main.getString(R.string.oray_policy)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.privacy_update).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.agreement_update).getVisibility());
        // Before the dialog is answered, the backend no longer counts this device as agreed.
        assertFalse(policyOnServerAgreed());

        dialog.findViewById(R.id.agree).performClick();
        assertFalse(dialog.isShowing());
        waitUntil(this::policyOnServerAgreed);
    }

    @Test
    public void newerVersionShowsTheUpgradeDialogAndUpgradeOpensTheMarket() throws Exception {
        // With the third argument true the dialog hides its cancel button, as the INVISIBLE assert
        // shows. The declined test passes false and gets a visible cancel button.
        BackendServer.setLatestVersion("2.0.1", "Faster connection", true, "app.apk");
        toLogin();

        UpgradeDialog dialog = awaitDialog(UpgradeDialog.class);
        assertEquals("Faster connection", text(dialog, R.id.upgrade_info));
        assertEquals(main.getString(R.string.version_info, "2.0.1"), text(dialog, R.id.version_info));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.cancel_upgrade).getVisibility());

        dialog.findViewById(R.id.upgrade).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        // No popup at all means the consent step was never reached while the upgrade dialog was
        // up.
        assertNull(popup());
    }

    @Test
    public void declinedVersionGoesOnToConsentAndIsNotOfferedAgain() throws Exception {
        BackendServer.setLatestVersion("2.0.1", "Faster connection", false, "app.apk");
        toLogin();
        UpgradeDialog dialog = awaitDialog(UpgradeDialog.class);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_upgrade).getVisibility());
        // Cancelling the offer moves on to the consent popup within the same launch.
        dialog.findViewById(R.id.cancel_upgrade).performClick();
        waitUntil(() -> popup() instanceof UserPolicyPermissionDialog && popup().isShowing());

        // Clearing Robolectric's dialog record lets the assertNull below show that the second
        // launch opened no upgrade dialog.
        ShadowDialog.reset();
        toLogin();
        // The context check makes sure the popup belongs to the second Main, not to the one from
        // the first launch.
        waitUntil(() -> popup() instanceof UserPolicyPermissionDialog && popup().isShowing() && popup().getContentView().getContext() == main);
        assertNull(ShadowDialog.getLatestDialog());
        // Also passed over for a caller that gives no listener.
        UpgradeInfo declined = new UpgradeInfo();
        declined.setNewVersionInfo("2.0.1");
        // A null return shows that showUpdateDialog builds no dialog for version 2.0.1 once it has
        // been declined, even when no listener is given.
        assertNull(VersionCheckUtil.showUpdateDialog(main, declined, true, null));
    }

    @Test
    public void imSignsInWithTheBackendsTokenOnceTheCodeArrives() throws Exception {
        toLogin();

        // Sign-in needs the engine's code and the backend's token, and both arrive on other
        // threads, so the flag is polled.
        waitUntil(main::isRongConnected);
    }
}
