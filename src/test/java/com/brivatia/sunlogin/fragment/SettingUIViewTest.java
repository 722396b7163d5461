/*
 * Opens the settings page through the login page and checks its album switch and the pages its
 * rows lead to. open taps a row and keeps the page that appeared. It then presses back and asserts
 * the settings page is current again, so rows can be checked one after another from the same page.
 * loadedUrl reads the URL that the web page screen's WebView last loaded.
 */
package com.brivatia.sunlogin.fragment;

import static com.brivatia.sunlogin.TestApp.idle;
import static com.brivatia.sunlogin.TestApp.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.store.AppStoreConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The setting button on LoginUIView and the rows of the settings page. */
@RunWith(RobolectricTestRunner.class)
public class SettingUIViewTest {

    private Main main;

    @Before
    public void openSettings() {
        TestApp.reset();
        main = TestApp.launch().get();
        // Tapping start control and then the setting button must end on the settings page.
        assertTrue(TestApp.tap(main, R.id.start_control, R.id.setting) instanceof SettingUIView);
    }

    /** Taps a row of the settings page and returns the page it opened, then goes back. */
    private FragmentUI open(int row) {
        FragmentUI settings = page(main);
        FragmentUI opened = TestApp.tap(main, row);
        main.onBackPressed();
        // idle runs the back navigation so that page(main) reflects it before the comparison.
        idle();
        assertEquals(settings, page(main));
        return opened;
    }

    private static String loadedUrl(FragmentUI web) {
        assertTrue(web instanceof TargetWebViewUI);
        return shadowOf((WebView) web.getView().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void albumToggleIsStoredAndRowsOpenTheirPages() {
        View album = page(main).getView().findViewById(R.id.switch_screen_shot);
        assertFalse(AppStoreConfig.isInsertAlbum(main));
        // Each click flips the stored flag, so two clicks bring it back to false.
        album.performClick();
        assertTrue(AppStoreConfig.isInsertAlbum(main));
        album.performClick();
        assertFalse(AppStoreConfig.isInsertAlbum(main));

        // Each web row opens TargetWebViewUI. The check is on the URL the WebView was given, not
        // on any loaded content.
        assertEquals("https://guide.example/im/guide", loadedUrl(open(R.id.guide_view)));
        assertEquals("http://link.example/HHrIXt", loadedUrl(open(R.id.oray_private_policy)));
        assertEquals("http://link.example/JHJHrq", loadedUrl(open(R.id.oray_register_policy)));
        assertTrue(open(R.id.clear_cache) instanceof ClearCacheUIView);
        assertTrue(open(R.id.about_view) instanceof AboutUIView);
    }
}
