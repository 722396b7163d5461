/*
 * Runs the launch screen: it shows a cached ad as a video or an image, or shows none, then
 * replaces itself with GuideUIView or LoginUIView through skipAd. Timing goes through one handler
 * message, MSG_SKIP_INTO_UI, which each path schedules, reschedules or removes, and skipAd removes
 * it before starting the next fragment. Touches on the video view and on the image both go to
 * clickAd, which opens the ad URL and moves on shortly after. A fresh ad fetch starts while the
 * cached ad shows; its Disposable, the pending message and any running image load are released in
 * onDestroy.
 */
package com.brivatia.sunlogin.fragment;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.fetch.AdverInfoFetch;
import com.brivatia.sunlogin.im.manager.OrayRongConfig;
import com.brivatia.sunlogin.pojo.AdverInfo;
import com.brivatia.sunlogin.store.AppStoreConfig;
import com.brivatia.sunlogin.utils.DateUtils;
import com.brivatia.sunlogin.utils.DownloadMediaUtils;
import com.brivatia.sunlogin.utils.PermissionUtils;
import com.brivatia.sunlogin.utils.Subscribe;
import com.brivatia.sunlogin.utils.WebOperationUtils;

import io.reactivex.disposables.Disposable;

public class SplashUI extends FragmentUI implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnTouchListener {
    /**
     * Content type that selects the video path; any other value, including null, takes the image
     * path.
     */
    private static final String MEDIA_CONTENT = "1";
    /**
     * Milliseconds shown when there is no usable ad, and the part of an image ad's delay that is
     * scheduled before the image has loaded.
     */
    private static final int DEFAULT_DELAY_SHOW = 1500;
    private static final int MSG_SKIP_INTO_UI = 1;

    private View mView;

    private ImageView iv_main;
    private TextView tv_main_skip_ad;
    private VideoView videoView;
    private View bg_view;

    private Handler mHandler;
    private String mADUrl;
    /**
     * Set by skipAd; once true, clickAd skips again instead of opening the ad URL.
     */
    private boolean isSkip;
    private Disposable disposable;
    private Target<Drawable> adImageTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView calls initView, so every path that schedules
        // the skip message finds a handler; the no-argument Handler uses the looper of the thread
        // it is built on.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SKIP_INTO_UI) {
                    skipAd();
                }
            }

        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = View.inflate(getActivity(), R.layout.splash_ui, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        // Despite its name this asks for no permission; it only calls
        // getApplication().getLogManager(), and only when storage permission is already held.
        requestPermission();
        iv_main = (ImageView) mView.findViewById(R.id.iv_main);
        iv_main.setOnClickListener(this);
        bg_view = mView.findViewById(R.id.bg_view);
        videoView = (VideoView) mView.findViewById(R.id.video_view);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnTouchListener(this);
        // The video view fills the parent and stays invisible until startMediaVideo runs.
        setVideoViewLayoutParams();
        tv_main_skip_ad = (TextView) mView.findViewById(R.id.tv_main_skip_ad);
        tv_main_skip_ad.setOnClickListener(this);
        OrayRongConfig.getInstance().prepare(getActivity());
        // Called last, after every view is bound, because the ad path loads into iv_main, plays in
        // videoView and shows tv_main_skip_ad.
        jumpUI();

    }

    private void requestPermission() {
        if (!PermissionUtils.hasStoragePermission(getActivity())) {
            return;
        }
        getApplication().getLogManager();

    }

    private void setVideoViewLayoutParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(lp);
        videoView.setVisibility(View.INVISIBLE);
    }

    private void jumpUI() {
        // The ad shown now is the one getAdverInfo returns before the new fetch below starts; with
        // null the screen waits the default delay and then skips.
        AdverInfo adverInfo = AdverInfoFetch.getAdverInfo(getActivity());
        disposable = AdverInfoFetch.prepareFetchAdverInfo(getActivity());
        if (adverInfo != null) {
            startIntoAdver(adverInfo);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_SKIP_INTO_UI, DEFAULT_DELAY_SHOW);
        }

    }

    private void startIntoAdver(AdverInfo adverInfo) {
        String media = adverInfo.getPic();
        int delay = adverInfo.getDelay();
        // The ad's own delay, kept for the image listener because delay itself may be reset to the
        // default below.
        final int finalTime = delay;
        String expireDate = String.valueOf(adverInfo.getExpiredate());
        String contentType = adverInfo.getContentType();
        // An empty media value or an expired date shows no ad and skips after the default delay.
        if (!TextUtils.isEmpty(media) && !DateUtils.exceedExpireDate(expireDate)) {
            mADUrl = adverInfo.getUrl();
            if (MEDIA_CONTENT.equals(contentType)) {
                String fileURL = DownloadMediaUtils.getFileUrl(media, getActivity());
                // Without a local file for the video nothing plays and the default delay applies.
                // With one, the ad's delay is scheduled below, but onPrepared cancels it, so the
                // video runs until it ends, fails or is skipped.
                if (!TextUtils.isEmpty(fileURL)) {
                    startMediaVideo(fileURL);
                } else {
                    delay = DEFAULT_DELAY_SHOW;
                }
            } else {
                // the image ad is skipped after the default delay unless its load reschedules it
                delay = DEFAULT_DELAY_SHOW;
                adImageTarget = Glide.with(getActivity()).load(media).diskCacheStrategy(DiskCacheStrategy.RESOURCE).addListener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        // A failed image load skips at once rather than waiting for the scheduled
                        // message.
                        skipAd();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Extends the wait only for ads longer than the default, counting from
                        // when the image is ready: a delay of 5000 removes the pending message and
                        // schedules 3500 more, while a delay of 1000 leaves the 1500 default in
                        // place.
                        if (finalTime > DEFAULT_DELAY_SHOW && mHandler != null) {
                            mHandler.removeMessages(MSG_SKIP_INTO_UI);
                            mHandler.sendEmptyMessageDelayed(MSG_SKIP_INTO_UI, finalTime - DEFAULT_DELAY_SHOW);
                        }
                        tv_main_skip_ad.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).into(iv_main);

            }
        } else {
            delay = DEFAULT_DELAY_SHOW;
        }
        // The one scheduling point shared by every branch, so each branch leaves a skip message
        // pending.
        mHandler.sendEmptyMessageDelayed(MSG_SKIP_INTO_UI, delay);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_main_skip_ad) {
            skipAd();

        } else if (v.getId() == R.id.iv_main) {
            clickAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setDarkMode();
    }

    private void startMediaVideo(String fileUrl) {
        Uri videoUri = Uri.parse(fileUrl);
        videoView.setVideoURI(videoUri);
        // The view is shown as playback starts; onPrepared later hides the background and shows
        // the skip button.
        videoView.start();
        videoView.setVisibility(View.VISIBLE);

    }

    private void skipAd() {
        // Removing the message first keeps a pending one from calling skipAd a second time; the
        // next screen is GuideUIView when AppStoreConfig.isGuide is true, otherwise LoginUIView.
        mHandler.removeMessages(MSG_SKIP_INTO_UI);
        isSkip = true;
        if (AppStoreConfig.isGuide(getActivity())) {
            startFragment(GuideUIView.class, null, true);
        } else {
            startFragment(LoginUIView.class, null, true);
        }

    }

    private void clickAd() {
        // After a skip, or when the ad has no URL, a tap just skips. Otherwise the URL is opened
        // and the skip moves to 500 ms later, replacing any longer wait.
        if (isSkip || TextUtils.isEmpty(mADUrl)) {
            skipAd();
            return;
        }
        WebOperationUtils.redirectURL(mADUrl, getActivity());
        mHandler.removeMessages(MSG_SKIP_INTO_UI);
        mHandler.sendEmptyMessageDelayed(MSG_SKIP_INTO_UI, 500);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        bg_view.setVisibility(View.GONE);
        // Cancels the timed skip, so the video is left only by completion, an error, a touch or
        // the skip button.
        mHandler.removeMessages(MSG_SKIP_INTO_UI);
        videoView.setVisibility(View.VISIBLE);
        tv_main_skip_ad.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        skipAd();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        skipAd();
        // Handled here: VideoView's own error dialog would call onCompletion and skip again.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acting on ACTION_DOWN alone and returning true consumes the whole gesture, so one touch
        // calls clickAd once.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickAd();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad fetch started in jumpUI.
        Subscribe.disposable(disposable);
        // Ends an image load still running, whose callbacks would schedule skipAd again (a load
        // that has ended may be calling skipAd itself), and removes the pending message so skipAd
        // does not run on a destroyed fragment.
        Request adImageLoad = adImageTarget == null ? null : adImageTarget.getRequest();
        if (adImageLoad != null && adImageLoad.isRunning()) Glide.with(iv_main.getContext().getApplicationContext()).clear(adImageTarget);
        if (mHandler != null) mHandler.removeMessages(MSG_SKIP_INTO_UI);
    }
}
