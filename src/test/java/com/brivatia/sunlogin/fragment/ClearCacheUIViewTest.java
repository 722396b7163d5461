/*
 * Fills the app's chat folder and cache folder with files of known sizes, then opens the
 * clear-cache page from settings. It checks the sizes shown, which rows can be checked, and which
 * files a clear removes. Sizes are computed behind a loading view, and a clear ends with a
 * ClearCompleteDialog, so the test waits for both.
 */
package com.brivatia.sunlogin.fragment;

import static com.brivatia.sunlogin.TestApp.page;
import static com.brivatia.sunlogin.TestApp.text;
import static com.brivatia.sunlogin.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.dialog.ClearCompleteDialog;
import com.brivatia.sunlogin.utils.StorageManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

/** Settings > clear cache, with files in the app's cache and chat folders. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheUIViewTest {

    /**
     * setLength gives the file exactly size bytes without writing any data, which is enough for
     * the size sums. mkdirs runs first because the folder may not exist yet.
     */
    private static File file(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /** Clears the checked rows and waits for the done dialog. */
    private static void clear(View page) throws InterruptedException {
        // Reset so the latest dialog can only be one opened by this click, not one from an earlier
        // clear.
        ShadowDialog.reset();
        page.findViewById(R.id.clear_cache).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ClearCompleteDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sizesShowAndTheCheckedRowsAreDeleted() throws Exception {
        // the chat folder is on external storage (unmounted, the app keeps chat files in the cache)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestApp.reset();
        Main main = TestApp.launch().get();
        // 2048 bytes must show as 2K and 3 * 1024 * 1024 bytes as 3M, so each unit step divides by
        // 1024.
        File chat = file(new File(StorageManagerUtils.getChatMessageFilePath(main)), "photo.jpg", 2048);
        File cache = file(main.getCacheDir(), "page.bin", 3 * 1024 * 1024);
        assertTrue(TestApp.tap(main, R.id.start_control, R.id.setting, R.id.clear_cache) instanceof ClearCacheUIView);
        View page = page(main).getView();
        waitUntil(() -> page.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals("2K", text(page, R.id.chat_log_size));
        assertEquals("3M", text(page, R.id.other_cache_size));
        // Nothing is checked yet, so the clear button starts disabled.
        assertFalse(page.findViewById(R.id.clear_cache).isEnabled());

        // only the chat row checked: the other cache stays
        page.findViewById(R.id.chat_log_info).performClick();
        assertTrue(page.findViewById(R.id.clear_cache).isEnabled());
        clear(page);
        assertFalse(chat.exists());
        assertTrue(cache.exists());
        assertEquals("0M", text(page, R.id.chat_log_size));
        // total_space now counts only what is left, which is the 3M cache file.
        assertEquals("3M", text(page, R.id.total_space));
        assertFalse(page.findViewById(R.id.clear_cache).isEnabled());

        // a row with nothing in it can't be checked
        page.findViewById(R.id.chat_log_info).performClick();
        assertFalse(page.findViewById(R.id.clear_cache).isEnabled());

        // Checking the remaining row and clearing it leaves that row and the total at 0M.
        page.findViewById(R.id.other_cache_info).performClick();
        clear(page);
        assertFalse(cache.exists());
        assertEquals("0M", text(page, R.id.other_cache_size));
        assertEquals("0M", text(page, R.id.total_space));
    }
}
