/*
 * Serves as a base fragment for WebView pages. initConfig installs a settings callback, a
 * WebViewClient and a WebChromeClient, and all three post messages to one Handler. The Handler
 * passes each message code to an overridable hand* hook; every hook is empty except the download
 * hook. The fragment also handles file picking for pages: it keeps the page's pending
 * ValueCallback, starts a chooser through the host activity and answers the callback in
 * onActivityResult by request code. onCreate must run before initConfig, because initConfig hands
 * out mHandler.
 */
package com.brivatia.sunlogin.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.pojo.UploadFileParams;
import com.brivatia.sunlogin.utils.BaseWebViewCallBack;
import com.brivatia.sunlogin.utils.DownloadFileUtils;
import com.brivatia.sunlogin.utils.HandleWebChromeClient;
import com.brivatia.sunlogin.utils.HandleWebView;
import com.brivatia.sunlogin.utils.WebViewUtils;

public class BaseWebViewFragment extends FragmentUI {
    private WebView mWebView;
    /**
     * Request codes that tell onActivityResult which path started the chooser: the single-Uri
     * callback or the Uri-array callback.
     */
    private static final int FILECHOOSER_RESULTCODE = 9;
    private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 10;
    private Handler mHandler;
    /**
     * Pending page callbacks; each one is answered once and then cleared, so a stale result is
     * never delivered twice.
     */
    private ValueCallback<Uri> uploadMsg;
    private ValueCallback<Uri[]> mUploadMultMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with no Looper argument, so it uses the looper of the thread that runs onCreate.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 消息码由 WebView 客户端及 JS 回调发送
                switch (msg.what) {
                    case 1013:
                        handPageStart();
                        break;
                    case 1014:
                        handPageFinish();
                        break;
                    case 1015:
                        handReceiverTextMsg((String) msg.obj);
                        break;
                    case 1016:
                        handReceiverImgMsg((String) msg.obj);
                        break;
                    case 1017:
                        handReceiverFileMsg((String) msg.obj);
                        break;
                    case 1006:
                        if (msg.obj instanceof String) {
                            handViewTitle((String) msg.obj);
                        }
                        break;
                    case 1011:
                        // A message that carries no ValueCallback still reopens the chooser if an
                        // earlier single-file callback is still pending.
                        if (msg.obj instanceof ValueCallback) {
                            uploadMsg = (ValueCallback<Uri>) msg.obj;
                        }
                        if (null != uploadMsg) {
                            uploadGallery();
                        }
                        break;
                    case 1012:
                        // An earlier multi-file request that is still waiting gets null first, so
                        // the page is not left hanging before the new callback replaces it.
                        if (null != mUploadMultMessage) {
                            mUploadMultMessage.onReceiveValue(null);
                            mUploadMultMessage = null;
                        }
                        UploadFileParams params = (UploadFileParams) msg.obj;
                        if (null != params && null != params.getFileChooserParams() && null != params.getFilePathCallback()) {
                            mUploadMultMessage = params.getFilePathCallback();
                            uploadGallery(params.getFileChooserParams());
                        }
                        break;
                    case 1018:
                        handCloseWindow();
                        break;
                    case 1019:
                        handDownloadFile((String) msg.obj);
                        break;
                }
            }
        };
    }

    /**
     * Stores the view and wires every client to mHandler before loading, so the first page events
     * already reach the hooks.
     */
    protected void initConfig(WebView webView, String url) {
        this.mWebView = webView;
        WebViewUtils.loadSetting(webView, new BaseWebViewCallBack(mHandler));
        webView.setWebViewClient(new HandleWebView(mHandler));
        webView.setWebChromeClient(new HandleWebChromeClient(mHandler));
        webView.loadUrl(url);
    }



    protected void handCloseWindow() {

    }

    protected void handPageStart() {

    }

    protected void handPageFinish() {

    }

    protected void handViewTitle(String title) {

    }

    protected void handReceiverTextMsg(String msg) {

    }

    protected void handReceiverImgMsg(String msg) {

    }

    protected void handReceiverFileMsg(String msg) {

    }

   protected void handDownloadFile(String path){
       // Default download hook; subclasses may override it like the empty hooks above.
       DownloadFileUtils.downloadFile(path,getActivity());
   }

    private void uploadGallery(WebChromeClient.FileChooserParams params) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The chooser intent comes from the page's own FileChooserParams, so it follows the
            // page's accepted types and selection mode.
            Intent intent = params.createIntent();
            try {
                getActivity().startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
            } catch (ActivityNotFoundException e) {
                // No activity can pick files, so the page is answered with no file.
                mUploadMultMessage.onReceiveValue(null);
                mUploadMultMessage = null;
            }
        } else {
            showToast(R.string.no_supprot_screen_projection_tips);
            mUploadMultMessage = null;
        }
    }

    private void uploadGallery() {
        // Opens any openable content of any MIME type; the result returns under
        // FILECHOOSER_RESULTCODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == FILECHOOSER_RESULTCODE){
            if (null == uploadMsg)
                return;
            // A cancelled pick or a missing intent answers the page with null, so the page stops
            // waiting.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            uploadMsg.onReceiveValue(result);
            uploadMsg = null;
        }else if(requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5){
            if (null == mUploadMultMessage)
                return;
            // parseResult converts the activity result into a Uri array, and a cancelled pick is
            // passed to the page as is.
            mUploadMultMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mUploadMultMessage = null;
        }

    }

}
