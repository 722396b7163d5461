package com.brivatia.sunlogin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brivatia.sunlogin.constant.ApiThrowable;
import com.brivatia.sunlogin.interfaces.IVersionCheckResultListener;
import com.brivatia.sunlogin.jsonparse.JsonParse;
import com.brivatia.sunlogin.pojo.AdverInfo;
import com.brivatia.sunlogin.pojo.TokenInfo;
import com.brivatia.sunlogin.pojo.UpgradeInfo;
import com.brivatia.sunlogin.pojo.UserPolicy;
import com.brivatia.sunlogin.wrapper.RongYunManager;

import backend.BackendServer;
import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's API calls (RequestServiceUtils through NoHttpRequestUtils) and its ad video download,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private String base;

    @Before
    public void startServer() throws Exception {
        base = BackendServer.start(folder.getRoot());
    }

    @After
    public void stopServer() {
        BackendServer.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not done in 10 s", done.getAsBoolean());
    }

    private static <T> TestSubscriber<T> await(Flowable<T> flowable) throws InterruptedException {
        TestSubscriber<T> subscriber = flowable.test();
        idleUntil(subscriber::isTerminated);
        return subscriber;
    }

    @Test
    public void adRequestEmitsTheServersJson() throws Exception {
        BackendServer.setAd("1", "ad.mp4", 3000, 4102444800L, "https://click.example/ad");

        AdverInfo ad = JsonParse.parseJSONAdver(await(RequestServiceUtils.requestAdverInfo(context, "1.0.0")).values().get(0));

        assertEquals("1", ad.getContentType());
        assertEquals(base + "/files/ad.mp4", ad.getPic());
        assertEquals(3000, ad.getDelay());
        assertEquals("https://click.example/ad", ad.getUrl());
    }

    @Test
    public void targetIdThenTokenGiveTheTokenTheImAccepts() throws Exception {
        TestSubscriber<TokenInfo> subscriber = await(RongYunManager.getRongYunTargetId("123456789", context)
                .flatMap(target -> RongYunManager.getRongYunToken(target.getSlaveChatId(), "123456789")));

        TokenInfo token = subscriber.values().get(0);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(("im-token:" + token.getChatId()).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(token.getChatId() + "." + hex.substring(0, 24), token.getToken());
    }

    @Test
    public void policyIsAgreedOnlyAfterTheAgreementCall() throws Exception {
        UserPolicy before = JsonParse.parseUserPolicy(await(RequestServiceUtils.getPolicy(context)).values().get(0));
        await(RequestServiceUtils.setPolicy(context)).assertComplete();
        UserPolicy after = JsonParse.parseUserPolicy(await(RequestServiceUtils.getPolicy(context)).values().get(0));

        assertTrue(before.isUpdatePrivate() && before.isUpdateAgreement());
        assertFalse(after.isUpdatePrivate() || after.isUpdateAgreement());
    }

    @Test
    public void clientErrorBecomesApiThrowableWithItsStatus() throws Exception {
        TestSubscriber<String> subscriber = await(RequestServiceUtils.getRongYunToken("never-issued", "123456789", ""));

        subscriber.assertError(error -> error instanceof ApiThrowable && ((ApiThrowable) error).getCode() == 404);
    }

    @Test
    public void noServerBecomesApiThrowable1000() throws Exception {
        BackendServer.stop();
        System.setProperty(BackendServer.BACKEND_URL_PROPERTY, base);
        try {
            TestSubscriber<String> subscriber = await(RequestServiceUtils.checkUpgrade("1.0.0"));

            subscriber.assertError(error -> error instanceof ApiThrowable && ((ApiThrowable) error).getCode() == 1000);
        } finally {
            System.clearProperty(BackendServer.BACKEND_URL_PROPERTY);
        }
    }

    @Test
    public void versionCheckSeesANewerAndThenTheLatestVersion() throws Exception {
        final List<Object> results = new ArrayList<>();
        IVersionCheckResultListener listener = new IVersionCheckResultListener() {
            @Override
            public void onLatestVersion() {
                results.add("latest");
            }

            @Override
            public void onNewVersion(UpgradeInfo upgradeInfo) {
                results.add(upgradeInfo);
            }
        };
        BackendServer.setLatestVersion("2.0.1", "Faster connection", true, "app.apk");
        VersionCheckUtil.checkVersion(context, null, listener);
        idleUntil(() -> results.size() == 1);
        BackendServer.setLatestVersion(UIUtils.getAppVersionName(context), "", false, "app.apk");
        VersionCheckUtil.checkVersion(context, null, listener);
        idleUntil(() -> results.size() == 2);

        UpgradeInfo newer = (UpgradeInfo) results.get(0);
        assertEquals("2.0.1", newer.getNerVersionInfo());
        assertEquals("Faster connection", newer.getUpgradeInfo());
        assertTrue(newer.isForce());
        assertEquals("latest", results.get(1));
    }

    @Test
    public void adVideoIsFetchedOnce() throws Exception {
        File video = folder.newFile("ad.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[100000]);
        String link = base + "/files/ad.mp4";

        assertEquals("", DownloadMediaUtils.getFileUrl(link, context));
        File local = new File(android.os.Environment.getExternalStorageDirectory(), "remote_help/splash/" + MD5.string2Md5(link) + ".mp4");
        idleUntil(local::exists);
        assertEquals(100000, local.length());
        assertTrue(video.delete());

        assertEquals(local.getAbsolutePath(), DownloadMediaUtils.getFileUrl(link, context));
    }
}
