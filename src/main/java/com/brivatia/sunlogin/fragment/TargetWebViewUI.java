/*
 * Shows one web page, taken from the TARGET_URL argument, through the web view setup of
 * BaseWebViewFragment. An animated loading image covers the screen from initView until the base
 * class calls handPageFinish, which swaps in the WebView and stops the animation. Page titles
 * arrive through handViewTitle and go into the header.
 */
package com.brivatia.sunlogin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.brivatia.sunlogin.R;

public class TargetWebViewUI extends BaseWebViewFragment {
    private View mView;
    private WebView mWebView;
    private TextView mTitle;
    private View loadingView;
    private ImageView loadImg;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments url stays null and is still passed to initConfig.
        if (getArguments() != null) {
            url = getArguments().getString("TARGET_URL");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once; a recreated view reuses it, so initConfig is not called again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.base_common_webview, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        mWebView = (WebView) mView.findViewById(R.id.webView);
        mTitle = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        mTitle.requestFocus();
        loadingView = mView.findViewById(R.id.loading_view);
        loadImg = (ImageView) mView.findViewById(R.id.loading_img);
        TextView text = (TextView) mView.findViewById(R.id.loading_text);
        text.setText(R.string.loading);
        // The loading state is set before initConfig starts loading, so the WebView stays hidden
        // until the page finishes.
        showLoading();
        initConfig(mWebView, url);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        Glide.with(getActivity()).load(R.drawable.load_img).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(loadImg);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        // Only a running GifDrawable is stopped; if the image has not loaded or is another
        // drawable type, nothing more is done.
        if (loadImg.getDrawable() instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) loadImg.getDrawable();
            if (gifDrawable.isRunning()) {
                gifDrawable.stop();
            }
        }
    }

    @Override
    protected void handViewTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    protected void handPageFinish() {
        // super runs first, then the loading view is replaced by the page.
        super.handPageFinish();
        hideLoading();
    }
}
