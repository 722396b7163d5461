package com.brivatia.sunlogin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.store.AppStoreConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 18: the setting button on LoginUIView and the rows of the settings page. */
@RunWith(RobolectricTestRunner.class)
public class SettingUIViewTest {

    private Main main;

    @Before
    public void openSettings() {
        Main.isConnected = false;
        main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        for (int button : new int[]{R.id.start_control, R.id.setting}) {
            page().getView().findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page() instanceof SettingUIView);
    }

    private FragmentUI page() {
        return main.getLocalManager().getCurrentFragment();
    }

    /** Taps a row of the settings page and returns the page it opened, then goes back. */
    private FragmentUI open(int row) {
        FragmentUI settings = page();
        settings.getView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentUI opened = page();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings, page());
        return opened;
    }

    private static String loadedUrl(FragmentUI web) {
        assertTrue(web instanceof TargetWebViewUI);
        return shadowOf((WebView) web.getView().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void albumToggleIsStoredAndRowsOpenTheirPages() {
        View album = page().getView().findViewById(R.id.switch_screen_shot);
        assertFalse(AppStoreConfig.isInsertAlbum(main));
        album.performClick();
        assertTrue(AppStoreConfig.isInsertAlbum(main));
        album.performClick();
        assertFalse(AppStoreConfig.isInsertAlbum(main));

        assertEquals("https://guide.example/im/guide", loadedUrl(open(R.id.guide_view)));
        assertEquals("http://link.example/HHrIXt", loadedUrl(open(R.id.oray_private_policy)));
        assertEquals("http://link.example/JHJHrq", loadedUrl(open(R.id.oray_register_policy)));
        assertTrue(open(R.id.clear_cache) instanceof ClearCacheUIView);
        assertTrue(open(R.id.about_view) instanceof AboutUIView);
    }
}
