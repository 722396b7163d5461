/*
 * Checks the web page screen reached from the settings guide row. Its WebView callbacks are driven
 * by hand through Robolectric's ShadowWebView, which loads nothing itself. One test follows the
 * loading view and the title through onPageStarted, onReceivedTitle and onPageFinished. Another
 * calls the HandleWebChromeClient file-chooser entries directly and answers the picker they start.
 * A third calls the page's JavaScript interface to download from a local BackendServer, which is
 * stopped after every test.
 */
package com.brivatia.sunlogin.fragment;

import static com.brivatia.sunlogin.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.utils.BaseWebViewCallBack;
import com.brivatia.sunlogin.utils.HandleWebChromeClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The web page screen, opened with TARGET_URL by the guide row of Settings. */
@RunWith(RobolectricTestRunner.class)
public class TargetWebViewUITest {

    /**
     * Holds the served folder for the download test. JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Main main;
    private View page;
    private WebView webView;
    private ShadowWebView shadowWebView;

    @Before
    public void openGuidePage() {
        TestApp.reset();
        main = TestApp.launch().get();
        // Tapping start control, then setting, then the guide row must end on TargetWebViewUI.
        assertTrue(TestApp.tap(main, R.id.start_control, R.id.setting, R.id.guide_view) instanceof TargetWebViewUI);
        page = TestApp.page(main).getView();
        webView = page.findViewById(R.id.webView);
        shadowWebView = shadowOf(webView);
    }

    @After
    public void stopServer() {
        // Running in @After, the stop happens even when the download test fails partway.
        BackendServer.stop();
    }

    @Test
    public void loadingViewUntilThePageFinishesAndTheTitleFollowsThePage() {
        // The screen loads its URL as soon as it opens, so the shadow already holds it before any
        // page callback has run.
        String url = shadowWebView.getLastLoadedUrl();
        assertEquals("https://guide.example/im/guide", url);
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_view).getVisibility());
        // Until a page finishes, the WebView stays hidden behind the loading view.
        assertEquals(View.GONE, webView.getVisibility());

        // Starting a page does not remove the loading view. Only onPageFinished does, as the
        // asserts after it show.
        shadowWebView.getWebViewClient().onPageStarted(webView, url, null);
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_view).getVisibility());
        // The title callback fires before the finish, and the header shows that title afterwards.
        shadowWebView.getWebChromeClient().onReceivedTitle(webView, "Getting started");
        shadowWebView.getWebViewClient().onPageFinished(webView, url);
        idle();

        assertEquals(View.GONE, page.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("Getting started", ((TextView) page.findViewById(R.id.g_headtitle_title_textview)).getText().toString());
    }

    @Test
    public void fileChoosersOpenThePickerAndAnswerThePage() {
        HandleWebChromeClient chrome = (HandleWebChromeClient) shadowWebView.getWebChromeClient();
        List<Uri[]> earlier = new ArrayList<>();
        // Each call returns true, meaning the client handles the chooser itself.
        assertTrue(chrome.onShowFileChooser(webView, earlier::add, new ImagesOnly()));
        // This second request arrives while the first is still pending.
        assertTrue(chrome.onShowFileChooser(webView, uris -> { }, new ImagesOnly()));
        idle();
        // a newer request answers the pending one with nothing; each opens the page's picker
        assertEquals(1, earlier.size());
        assertNull(earlier.get(0));
        assertEquals("image/*", shadowOf(main).getNextStartedActivityForResult().intent.getType());
        // (its result goes through FileChooserParams.parseResult, which needs the system WebView)

        // the single-file chooser of older WebViews
        List<Uri> answers = new ArrayList<>();
        chrome.openFileChooser(answers::add, "*/*", "");
        idle();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://media/external/file/1");
        // Feeding the result back through the activity delivers the picked Uri to the callback,
        // and answers::add records it as a one-element list.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Collections.singletonList(picked), answers);
    }

    /** What a page's <input type="file" accept="image/*"> asks for. */
    private static class ImagesOnly extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }

    @Test
    public void downloadLinkOfThePageSavesTheFile() throws Exception {
        File served = folder.newFolder("served");
        Files.write(new File(served, "manual.pdf").toPath(), "%PDF-1.4 manual".getBytes());
        // The server serves this folder's files under /files, which the download URL below uses.
        String base = BackendServer.start(served);
        // The file is expected in the activity's cache directory, under the URL's last path
        // segment.
        File saved = new File(main.getCacheDir(), "manual.pdf");

        // as the page's script calls messageHandlers.downloadFile(url) for a download link
        ((BaseWebViewCallBack) shadowWebView.getJavascriptInterface("messageHandlers")).downloadFile(base + "/files/manual.pdf");
        // The download runs off the main thread, so the test polls until the file appears before
        // reading it.
        TestApp.waitUntil(saved::exists);

        assertEquals("%PDF-1.4 manual", new String(Files.readAllBytes(saved.toPath())));
    }
}
