/*
 * Checks what the splash does with an ad cached by an earlier launch. Each test tells
 * BackendServer which ad to serve: type "0" with an image in these tests, or "1" with a video.
 * launchAfterAdCached runs one launch until AdverInfoFetch holds that ad, destroys it, and starts
 * a second launch whose splash is then examined. The image file is written into the backend's root
 * before each test, and one test names a file that is not there. Timings are driven with idle and
 * combine the ad's display time with the splash's own 1.5 s.
 */
package com.brivatia.sunlogin.fragment;

import static com.brivatia.sunlogin.TestApp.idle;
import static com.brivatia.sunlogin.TestApp.page;
import static com.brivatia.sunlogin.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.fetch.AdverInfoFetch;
import com.brivatia.sunlogin.pojo.AdverInfo;
import com.brivatia.sunlogin.utils.DownloadMediaUtils;
import com.brivatia.sunlogin.utils.MD5;

import backend.BackendServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The splash shows the ad that an earlier launch fetched from the backend's adver endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashUITest {
    /**
     * The expiry used for ads the tests expect to show. The expired-ad test uses 1000000000L
     * instead.
     */
    private static final long FUTURE = 4102444800L;

    @Rule
    public final TestApp.Backend backend = new TestApp.Backend();

    private final Context app = RuntimeEnvironment.getApplication();
    @Before
    public void servedImage() throws Exception {
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        // A blank 40 by 60 PNG is enough for the splash to get a drawable.
        ImageIO.write(image, "png", new File(backend.getRoot(), "ad.png"));
    }

    /** A launch that caches the backend's current ad, then the next launch, still on its splash. */
    private Main launchAfterAdCached(long expireDate) throws Exception {
        ActivityController<Main> first = Robolectric.buildActivity(Main.class).setup();
        // The first launch fetches the ad in the background. Matching on the expiry date means the
        // wait ends only once the ad set for this test is stored.
        waitUntil(() -> {
            AdverInfo cached = AdverInfoFetch.getAdverInfo(app);
            return cached != null && cached.getExpiredate() == expireDate;
        });
        // The first activity is torn down so that only the second Main drives the splash being
        // checked.
        first.pause().stop().destroy();
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    private static View view(Main main, int id) {
        return page(main).getView().findViewById(id);
    }

    @Test
    public void cachedImageAdLeavesAfterItsDelayOrOnSkipAndATapOpensItsLink() throws Exception {
        BackendServer.setAd("0", "ad.png", 5000, FUTURE, "https://click.example/ad");
        Main main = launchAfterAdCached(FUTURE);
        View skip = view(main, R.id.tv_main_skip_ad);
        // The skip button appears once the image is ready, which is also when the ad's timer
        // starts.
        waitUntil(() -> skip.getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) view(main, R.id.iv_main)).getDrawable());
        // Timed from the image being ready: the ad's delay less the splash's own 1.5 s.
        idle(3300);
        // A 5000 ms ad leaves 3500 ms after the splash's 1500 ms. After 3300 ms the splash is
        // still current, and 300 ms more, 3600 in total, takes it past.
        assertTrue(page(main) instanceof SplashUI);
        idle(300);
        assertTrue(page(main) instanceof GuideUIView);

        // A third launch still has the ad cached and shows it again, this time with the guide
        // already seen.
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        View skipAgain = view(again, R.id.tv_main_skip_ad);
        waitUntil(() -> skipAgain.getVisibility() == View.VISIBLE);
        view(again, R.id.iv_main).performClick();
        Intent link = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://click.example/ad", link.getDataString());
        skipAgain.performClick();
        // The guide has been seen by now.
        assertTrue(page(again) instanceof LoginUIView);
    }

    @Test
    public void skipBeforeTheImageIsReadyLeavesOnce() throws Exception {
        BackendServer.setAd("0", "ad.png", 5000, FUTURE, "https://click.example/ad");
        Main main = launchAfterAdCached(FUTURE);
        // Skip is tapped right after the launch, before the image has loaded.
        view(main, R.id.tv_main_skip_ad).performClick();
        FragmentUI next = page(main);
        assertTrue(next instanceof GuideUIView);
        // The image's load could still finish; the ad's delay then passes.
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
        // 3600 ms is past the 3500 ms left of the ad's delay, so a timer started by a late image
        // load would have fired by now. The page staying the same shows that the skip's navigation
        // was the only one.
        idle(3600);
        assertEquals(next, page(main));
    }

    @Test
    public void imageAdWhoseFileIsNotServedMovesOn() throws Exception {
        // No winter-promo.png exists in the backend's root, so the image cannot load and the
        // splash moves on to the guide instead of waiting.
        BackendServer.setAd("0", "winter-promo.png", 5000, FUTURE, "https://click.example/ad");
        Main main = launchAfterAdCached(FUTURE);
        waitUntil(() -> page(main) instanceof GuideUIView);
    }

    @Test
    public void expiredAdIsNotShown() throws Exception {
        // An ad with expiry 1000000000L is still fetched and cached, which launchAfterAdCached
        // waits for. The splash must then leave it out.
        BackendServer.setAd("0", "ad.png", 5000, 1000000000L, "https://click.example/ad");
        Main main = launchAfterAdCached(1000000000L);
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
        // 1300 ms is short of the splash's own 1.5 s, so the splash is still current, with no
        // image and no skip button. 300 ms more, 1600 in total, passes it.
        idle(1300);
        assertNull(((ImageView) view(main, R.id.iv_main)).getDrawable());
        assertEquals(View.GONE, view(main, R.id.tv_main_skip_ad).getVisibility());
        idle(300);
        assertTrue(page(main) instanceof GuideUIView);
    }

    @Test
    public void videoAdIsDownloadedAndPlaysOnTheNextLaunch() throws Exception {
        // The served video is 50000 zero bytes, and only its length is checked below.
        Files.write(backend.newFile("ad.mp4").toPath(), new byte[50000]);
        BackendServer.setAd("1", "ad.mp4", 3000, FUTURE, "https://click.example/ad");
        Main main = launchAfterAdCached(FUTURE);
        // On the launch that downloads the video, the view stays invisible; playback happens on
        // the next launch.
        assertEquals(View.INVISIBLE, view(main, R.id.video_view).getVisibility());
        // The app's splash folder, fixed when the download helper was first used in this JVM.
        Field appPath = DownloadMediaUtils.class.getDeclaredField("APP_PATH");
        appPath.setAccessible(true);
        // The local file is named by the MD5 of the video's full URL plus .mp4, so the test
        // computes the same path.
        File local = new File((String) appPath.get(null), MD5.string2Md5(backend.url + "/files/ad.mp4") + ".mp4");
        // Waiting for all 50000 bytes makes sure the download has finished before the next launch
        // looks for the file.
        waitUntil(() -> local.length() == 50000);

        Main next = Robolectric.buildActivity(Main.class).setup().get();
        VideoView video = (VideoView) view(next, R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The video plays from the local path, not from the URL.
        assertEquals(local.getAbsolutePath(), shadowOf(video).getVideoURIString());
    }
}
