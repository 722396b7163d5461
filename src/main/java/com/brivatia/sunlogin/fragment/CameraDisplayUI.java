/*
 * Runs the camera side of a remote help session as a fragment: it shows the local camera preview
 * in a TextureSurfaceView and drives the shared PilotScreenCapture camera from surface callbacks
 * and from app foreground and background events. A toolbar opens chat, toggles voice capture and
 * the torch, starts doodling on a still frame, or asks to exit. Incoming text, image and file
 * messages show as short-lived bubbles, queued through a Handler and trimmed by a LayoutTransition
 * listener. onCreate must run before onCreateView, because initView registers the Handler and
 * lifecycle callbacks that onCreate builds. The needDestroy flag and the saved SurfaceTexture link
 * the surface callbacks to the exit dialog, so the camera closes only when leaving for good.
 */
package com.brivatia.sunlogin.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pools;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.im.db.OraydbClient;
import com.brivatia.sunlogin.im.interfaces.IRongMsgReceiveListener;
import com.brivatia.sunlogin.im.manager.OrayRongConfig;
import com.brivatia.sunlogin.im.manager.RongImWrapper;
import com.brivatia.sunlogin.interfaces.IDoodleRequestChangeListener;
import com.brivatia.sunlogin.interfaces.ISurfaceViewListener;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.plugin.PilotScreenCapture;
import com.brivatia.sunlogin.popup.ScaleGuidePopup;
import com.brivatia.sunlogin.receiver.HeadsetPlugReceiver;
import com.brivatia.sunlogin.store.AppStoreConfig;
import com.brivatia.sunlogin.utils.AudioManagerUtils;
import com.brivatia.sunlogin.utils.CameraUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.utils.DoodleRemoteViewUtils;
import com.brivatia.sunlogin.utils.LogUtil;
import com.brivatia.sunlogin.utils.NetWorkUtil;
import com.brivatia.sunlogin.utils.PermissionUtils;
import com.brivatia.sunlogin.utils.PluginManagerUtils;
import com.brivatia.sunlogin.utils.StringDealUtil;
import com.brivatia.sunlogin.utils.Subscribe;
import com.brivatia.sunlogin.utils.ToastUtils;
import com.brivatia.sunlogin.widget.FocusImageView;
import com.brivatia.sunlogin.widget.TextureSurfaceView;
import com.brivatia.sunlogin.wrapper.ActivityLifecycleCallbacksWrapper;
import com.brivatia.sunlogin.wrapper.AnimationListenerWrapper;

import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.concurrent.atomic.AtomicBoolean;

public class CameraDisplayUI extends FragmentUI implements View.OnClickListener, TextureSurfaceView.OnDoubleClickListener,
        ISurfaceViewListener, IDoodleRequestChangeListener {
    private TextureSurfaceView mSurfaceView;
    private ViewGroup mView;
    private View operationView, operationTorchImg, operationVoiceImg, msgNotice;
    private ViewGroup mMsgContainerView;
    /**
     * Message codes for mHandler. MSG_LAST_TIME is not a message code: it is the 5000 ms delay
     * after the last incoming message before MSG_CLEAR empties the bubble list. The names do not
     * match what the cases do: MSG_SHOW removes the oldest bubble and MSG_HIDE fades it out.
     */
    private static final int MSG_DISPLAY = 0, MSG_SHOW = 1, MSG_HIDE = 2, MSG_CLEAR = 3, MSG_LAST_TIME = 5000;
    private static final String WAKE_LOCK_TAG = "wakeLockTag";
    /**
     * Counts displayed bubbles, wrapping back to 0 after 2.
     */
    private int index = 0;
    private Handler mHandler;
    private CustomDialog customDialog;
    private TranslateAnimation mHiddenAction, mShowAction;
    private LayoutTransition transition;
    /**
     * isOpen mirrors the torch state. isJumpToChat is true while the chat screen is open and stops
     * bubbles from being queued.
     */
    private boolean isOpen, isJumpToChat;
    /**
     * isAnimationEnd blocks a double tap while the toolbar is still sliding.
     */
    private boolean isOperationViewShow, isShowDisConnected, isAnimationEnd;

    private HeadsetPlugReceiver headsetPlugReceiver;
    private boolean isRegisterHeadsetPlugReceiver;
    /**
     * Session start in epoch milliseconds, taken in initView and stored by saveConversation as the
     * start of the conversation record.
     */
    private long startTime;
    private Disposable requestPermission;

    /**
     * The texture captured on the first surface creation, reattached whenever the view comes back
     * without one.
     */
    private SurfaceTexture surface;
    private AtomicBoolean mIsPause = new AtomicBoolean(false);
    /**
     * Starts true so the first onSurfaceViewCreate opens the camera. While it is false,
     * onSurfaceDestroy leaves the camera open.
     */
    private AtomicBoolean needDestroy = new AtomicBoolean(true);


    private PowerManager.WakeLock mWakeLock;
    private Main main;
    /**
     * Holds up to five reusable bubble TextViews. obtainText takes from it first.
     */
    private Pools.SimplePool<TextView> textViewPool = new Pools.SimplePool<>(5);
    private ActivityLifecycleCallbacksWrapper lifecycleCallbacksWrapper;
    private ScaleGuidePopup scaleGuidePopup;
    private RongIMClient.OnReceiveMessageWrapperListener msgReceiveListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main = (Main) getActivity();
        // All bubble changes happen here on the main thread. sendMsg and the transition animator
        // only post codes, so additions and removals run one at a time, in order.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CLEAR:
                        mMsgContainerView.removeAllViews();
                        break;
                    case MSG_DISPLAY:
                        String text = (String) msg.obj;
                        // The bubble is built or reused here. Tapping it opens the chat screen.
                        TextView textView = obtainText(text);
                        textView.setOnClickListener(view -> toChatUI());
                        mMsgContainerView.addView(textView);
                        index++;
                        if (index == 3) {
                            index = 0;
                        }
                        break;
                    case MSG_SHOW:
                        // The oldest bubble is always at index 0, because new ones are appended at
                        // the end.
                        mMsgContainerView.removeViewAt(0);
                        break;
                    case MSG_HIDE:
                        View showView = mMsgContainerView.getChildAt(0);
                        // Fades the oldest bubble over the same time a new bubble takes to appear,
                        // so one leaves as the next arrives.
                        showView.animate().alpha(0).setDuration(transition.getDuration(LayoutTransition.APPEARING)).start();
                        break;
                }
            }
        };
        lifecycleCallbacksWrapper = new ActivityLifecycleCallbacksWrapper() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                LogUtil.i("SunloginRemoteHelp", ">>>>>>>>Camera 回到前台>>>>>>>");
                // The texture view can lose its surface while in the background. Reattaching the
                // saved texture lets the preview continue without a new surface.
                if (mSurfaceView.getSurfaceTexture() == null) {
                    LogUtil.i("SunloginRemoteHelp", ">>>>>>>>TextureSurfaceView surface==null>>>>>>>");
                    mSurfaceView.setSurfaceTexture(surface);
                }
                // While the takingPhoto flag is set (the doodle screen is open), capture is not
                // resumed. onActivityResult(Bundle) clears the flag and restarts capture.
                if (PilotScreenCapture.getInstance().isTakingPhoto()) {
                    return;
                }
                // If capture is still running it only resumes. Otherwise the camera was closed,
                // for example by the doodle flow, and is reopened and previewed.
                if (PilotScreenCapture.getInstance().isRunning()) {
                    PilotScreenCapture.getInstance().resumeCapture();
                } else {
                    PilotScreenCapture.getInstance().openCamera();
                    PilotScreenCapture.getInstance().startPreview();
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                LogUtil.i("SunloginRemoteHelp", ">>>>>>>>Camera 离开前台>>>>>>>");
                // Pausing rather than closing keeps the camera session, so onActivityStarted can
                // resume it.
                PilotScreenCapture.getInstance().pauseCapture();
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mView, so initView runs once per fragment instance. When
        // the fragment is shown again, the same view and listeners are reused.
        if (mView == null) {
            mView = (ViewGroup) inflater.inflate(R.layout.camera_display_ui, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP keeps the screen fully on and turns it on when
        // acquired. The lock is only built here, then acquired in onResume and released in
        // onPause.
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, WAKE_LOCK_TAG);
        }
        isShowDisConnected = false;
        isOperationViewShow = true;
        mSurfaceView = mView.findViewById(R.id.surface_View);
        FocusImageView focusImageView = mView.findViewById(R.id.focusImageView);
        mSurfaceView.setSurfaceViewListener(this);
        mSurfaceView.setFocusImageView(focusImageView);
        mSurfaceView.setAutoFocusCallback(autoFocusCallback);
        mSurfaceView.setOnDoubleClickListener(this);
        operationView = mView.findViewById(R.id.operation_view);
        mMsgContainerView = mView.findViewById(R.id.message_container_view);
        operationTorchImg = mView.findViewById(R.id.operation_torch_img);
        operationVoiceImg = mView.findViewById(R.id.operation_voice_img);
        msgNotice = mView.findViewById(R.id.v_msg_notice);
        // A selected voice icon means voice is off. Without the microphone permission it starts
        // off, and a tap asks for the permission first.
        if (!PermissionUtils.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            operationVoiceImg.setSelected(true);
        }
        AudioManagerUtils.setAudioMode(getActivity(), AudioManager.MODE_NORMAL);

        // Registered on the application so onActivityStarted and onActivityStopped fire. It is
        // removed again in onDestroy.
        getApplication().addActivityLifeCycleListener(lifecycleCallbacksWrapper);
        PilotScreenCapture.getInstance().resumeCapture();
        PilotScreenCapture.getInstance().setCameraSurfaceView(mSurfaceView);

        mView.findViewById(R.id.operation_msg_view).setOnClickListener(this);
        mView.findViewById(R.id.operation_voice_view).setOnClickListener(this);
        mView.findViewById(R.id.operation_torch_view).setOnClickListener(this);
        mView.findViewById(R.id.operation_draw_view).setOnClickListener(this);
        mView.findViewById(R.id.operation_exit_view).setOnClickListener(this);

        // Bubbles fade in from alpha 0 to 1 as they are added. The animator's listener trims the
        // list to keep roughly five visible.
        transition = new LayoutTransition();
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(null, "alpha", 0.f, 1);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // When the fifth bubble begins to appear, MSG_HIDE fades out the first one.
                if (mMsgContainerView.getChildCount() == 5) {
                    mHandler.sendEmptyMessage(MSG_HIDE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When an appear animation ends with six children, MSG_SHOW removes the first, so
                // the list goes back to five.
                if (mMsgContainerView.getChildCount() == 6) {
                    mHandler.sendEmptyMessage(MSG_SHOW);
                }
            }
        });
        transition.setAnimator(LayoutTransition.APPEARING, showAnimator);
        // Alpha from 0 to 0: a removed bubble is invisible at once but still takes the default
        // disappearing time, so the others slide into place smoothly.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 0);
        ObjectAnimator out = ObjectAnimator.ofPropertyValuesHolder((Object) null, alpha).setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));
        transition.setAnimator(LayoutTransition.DISAPPEARING, out);

        mMsgContainerView.setLayoutTransition(transition);

        // Slides the toolbar up from one own height below its place to its place, in 300 ms. Both
        // slides set isAnimationEnd again when they finish.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        mShowAction.setAnimationListener(new AnimationListenerWrapper() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                isAnimationEnd = true;
            }
        });
        mShowAction.setDuration(300);
        // The reverse slide, from its place down by one own height.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        mHiddenAction.setAnimationListener(new AnimationListenerWrapper() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                isAnimationEnd = true;
            }
        });
        mHiddenAction.setDuration(300);
        // Lets the first double tap through, before any slide has run.
        isAnimationEnd = true;

        startTime = System.currentTimeMillis();
        // The returned listener is kept so onDestroy can unregister it. Each message type is
        // turned into one bubble line.
        msgReceiveListener = OrayRongConfig.getInstance().addMsgListener(new IRongMsgReceiveListener() {
            @Override
            public void onMsgReceive(TextMessage textMessage) {
                handReceiverTextMsg(textMessage);
            }

            @Override
            public void onMsgReceive(ImageMessage imageMessage) {
                handReceiverImgMsg(imageMessage);
            }

            @Override
            public void onMsgReceive(FileMessage fileMessage) {
                handReceiverFileMsg(fileMessage);
            }
        });

        // The pinch-to-scale hint popup shows only when the store config asks for it. It is
        // dismissed in onDestroy.
        if (AppStoreConfig.isScaleGuide(getActivity())) {
            scaleGuidePopup = new ScaleGuidePopup(getActivity());
            scaleGuidePopup.show(mView);
        }

        // Enters doodle mode and listens for doodle requests from the peer, which onStartRequest
        // answers.
        DoodleRemoteViewUtils.getInstance().startDoodleMode();
        DoodleRemoteViewUtils.getInstance().addDoodleRequestChangeListener(this);
        registerHeadsetPlugReceiver();
    }


    private void handReceiverTextMsg(MessageContent messageContent) {
        // The cast assumes the caller passes a TextMessage. The file and image handlers below
        // likewise assume their own types.
        String value = ((TextMessage) messageContent).getContent();
        sendMsg(value);
        LogUtil.i("SunloginRemoteHelp", "handReceiverTextMsg>>>>" + value);
    }

    private void handReceiverFileMsg(MessageContent messageContent) {
        // Reads the "name" entry from the message's extra string, reduces it to a file name, and
        // puts it into the notice text.
        String value = getString(R.string.filemsg_receive_notice, StringDealUtil.
                getFileName(StringDealUtil.
                        getValueFromJS(((FileMessage) messageContent).getExtra(), "name")));
        sendMsg(value);
        LogUtil.i("SunloginRemoteHelp", "handReceiverFileMsg>>>>" + value);
    }

    private void handReceiverImgMsg(MessageContent messageContent) {
        String value = getString(R.string.imgemsg_receive_notice, StringDealUtil.
                getFileName(StringDealUtil.
                        getValueFromJS(((ImageMessage) messageContent).getExtra(), "name")));
        sendMsg(value);
        LogUtil.i("SunloginRemoteHelp", "handReceiverImgMsg>>>>" + value);
    }

    private void sendMsg(String value) {
        // While the chat screen is open, messages make no bubble and no notice dot, because chat
        // shows them itself.
        if (mHandler != null && !isJumpToChat) {
            msgNotice.setVisibility(View.VISIBLE);
            // Moving the clear timer on each message means the list empties 5000 ms after the
            // latest message, not the first.
            mHandler.removeMessages(MSG_CLEAR);
            Message.obtain(mHandler, MSG_DISPLAY, value).sendToTarget();
            mHandler.sendEmptyMessageDelayed(MSG_CLEAR, MSG_LAST_TIME);
            // The count is read before the posted MSG_DISPLAY runs. If more than six bubbles are
            // already present, the oldest is removed as well.
            if (mMsgContainerView.getChildCount() > 6) {
                mHandler.sendEmptyMessage(MSG_SHOW);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes Back. The fragment stays until the exit dialog is confirmed.
        showExitDialog();
        return true;
    }

    private void showExitDialog() {
        // One dialog is kept and reused, and its title and button are set again on each call.
        if (customDialog == null) {
            customDialog = new CustomDialog(getActivity());
        }
        customDialog.setTitleText(getString(R.string.exit_remote_desktop));
        customDialog.hideMessage();
        customDialog.setPositiveButton((dialogInterface, i) -> {
            // Setting needDestroy before leaving makes the coming onSurfaceDestroy close the
            // camera instead of keeping it.
            needDestroy.set(true);
            PluginManagerUtils.disconnected();
            backFragment();
        });
        if (customDialog != null && !customDialog.isShowing()) {
            customDialog.show();
        }
    }

    @Override
    public void onPluginDisConnected(String errorCode) {
        // The disconnect dialog shows at most once per view, even if the plugin reports several
        // disconnects.
        if (isShowDisConnected) {
            return;
        }
        isShowDisConnected = true;
        PluginManagerUtils.disConnectPlugin(getActivity(), (dialog, which) -> {
            PluginManagerUtils.disconnected();
            backFragment();
        });
    }

    @Override
    public void onVipChannelConnect() {
        super.onVipChannelConnect();
        // Clears the voice icon's off state when this channel connects.
        if (operationVoiceImg.isSelected()) {
            operationVoiceImg.setSelected(false);
        }
    }

    @Override
    public void onSurfaceViewCreate() {
        LogUtil.i("SunloginRemoteHelp", " surfaceCreated onSurfaceViewCreate");
        // The first surface creation (or one after the exit dialog set the flag) marks the plugin
        // ready and opens the camera. It clears needDestroy so a later surface teardown leaves the
        // camera open, and it keeps the SurfaceTexture. Any later creation only reattaches that
        // saved texture, so the camera is not reopened.
        if (needDestroy.get()) {
            PilotScreenCapture.getInstance().setLocalPluginPrepareSuccess(true);
            needDestroy.set(false);
            mSurfaceView.setDestroyFlag(needDestroy.get());
            surface = mSurfaceView.getSurfaceTexture();
            PilotScreenCapture.getInstance().openCamera();
        } else {
            mSurfaceView.setSurfaceTexture(surface);
        }
    }

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                mSurfaceView.mFocusImageView.onFocusSuccess();
            } else {
                mSurfaceView.mFocusImageView.onFocusFailed();
            }
        }
    };

    @Override
    public void onSurfaceViewChanged() {
        LogUtil.i("SunloginRemoteHelp", "onSurfaceViewChanged");
        // Starts the preview on every surface size change, after onSurfaceViewCreate has opened
        // the camera.
        PilotScreenCapture.getInstance().startPreview();
    }

    @Override
    public void onSurfaceDestroy() {
        LogUtil.i("SunloginRemoteHelp", " surfaceDestroyed closeCamera");
        // The camera is closed here only while needDestroy is true. After the first create it
        // stays false until exit is confirmed, so a surface lost in the background keeps the
        // camera open.
        if (needDestroy.get()) {
            PilotScreenCapture.getInstance().setLocalPluginPrepareSuccess(false);
            PilotScreenCapture.getInstance().closeCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from chat lets incoming messages show as bubbles again.
        isJumpToChat = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle bundle) {
        super.onActivityResult(requestCode, resultCode, bundle);
        // Returning from the doodle screen: clears takingPhoto so the lifecycle callback may
        // resume capture again, restarts capture, and listens for doodle requests again.
        PilotScreenCapture.getInstance().setTakingPhoto(false);
        PilotScreenCapture.getInstance().resumeCapture();
        PilotScreenCapture.getInstance().startCapture();
        DoodleRemoteViewUtils.getInstance().addDoodleRequestChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.operation_draw_view:
                // takingPhoto is set before the frame is fetched, so a foreground event meanwhile
                // does not reopen or resume the camera.
                PilotScreenCapture.getInstance().setTakingPhoto(true);
                PilotScreenCapture.getInstance().getCurrentBitmap((bitmap) -> {
                    if (bitmap != null) {
                        Bundle arguments = new Bundle();
                        DoodleRemoteViewUtils.getInstance().startDoodle();
                        arguments.putParcelable("FILE_PARAMS_BITMAP", bitmap);
                        // The listener is dropped while the doodle screen is open and added back
                        // in onActivityResult(Bundle).
                        DoodleRemoteViewUtils.getInstance().removeDoodleRequestChangeListener(this);
                        startFragment(DoodleUIView.class, arguments, ANIMATION_OVERLAP_IN_BOTTOM);
                        // Passing true turns the torch off only if it is on, before the camera is
                        // closed for the doodle screen.
                        switchFlash(true);
                        PilotScreenCapture.getInstance().closeCamera();
                    } else {
                        showToast(R.string.open_draw_model_fail);
                        // With no frame to draw on, doodle mode is ended and a toast is shown.
                        DoodleRemoteViewUtils.getInstance().exit();
                    }
                });
                break;
            case R.id.operation_exit_view:
                onBackPressed();
                break;
            case R.id.operation_msg_view:
                // Chat needs the messaging connection, which the host activity tracks.
                if (main.isRongConnected()) {
                    toChatUI();
                } else {
                    ToastUtils.showSingleToast(R.string.im_connect_failed, getActivity());
                }
                break;
            case R.id.operation_torch_view:
                switchFlash(false);
                break;
            case R.id.operation_voice_view:
                if (operationVoiceImg.isSelected()) {
                    // The Disposable is kept so onDestroy can cancel a pending request. The
                    // success callback turns voice on and starts audio capture, and the error
                    // callback shows a toast.
                    requestPermission = PermissionUtils.requestPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                            .subscribe(aBoolean -> {
                                        operationVoiceImg.setSelected(false);
                                        RemoteClientJNI.getInstance().startCapture();
                                    },
                                    throwable -> {
                                        showToast(getString(R.string.open_connected_voice_fail));
                                    });
                } else {
                    // Turning voice off stops audio capture at once and marks the icon as off.
                    RemoteClientJNI.getInstance().stopCapture();
                    operationVoiceImg.setSelected(true);
                }
                break;
            default:
                break;
        }
    }

    private TextView obtainText(String value) {
        // acquire returns null when the pool is empty. Only then is a new bubble view built with
        // its margins, padding, three-line limit and background. Only the text is set on every
        // call.
        TextView textView = textViewPool.acquire();
        if (textView == null) {
            textView = new TextView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = dp2px(8);
            layoutParams.rightMargin = dp2px(72);
            textView.setLayoutParams(layoutParams);
            textView.setPadding(dp2px(10), dp2px(5), dp2px(10), dp2px(5));
            textView.setTextColor(Color.WHITE);
            textView.setMaxLines(3);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.START);
            textView.setTextSize(12);
            textView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_message_bg));
        }
        textView.setText(value);
        return textView;
    }

    private int dp2px(int dp) {
        return DisplayUtils.dp2px(dp, getActivity());
    }

    private void switchFlash(boolean isFinish) {
        // isFinish true means "turn off if on": with the torch off it returns at once. false
        // toggles. For example, with the torch on, switchFlash(true) flips isOpen to false and
        // turns the light off.
        if (!isOpen && isFinish) {
            return;
        }
        // Devices without a flash get a toast, and isOpen is left alone.
        if (CameraUtils.hasFlashlight(getActivity())) {
            isOpen = !isOpen;
            PilotScreenCapture.getInstance().flashLightSwitch(getActivity(), isOpen);
            operationTorchImg.setSelected(isOpen);
        } else {
            showToast(R.string.current_phone_not_support_torch);
        }
    }

    private void toChatUI() {
        // Needs an active network and a known target user. Otherwise a toast is shown and nothing
        // changes.
        if (NetWorkUtil.hasActiveNet(getActivity())) {
            String targetId = Main.getTargetUserId();
            if (TextUtils.isEmpty(targetId)) {
                ToastUtils.showSingleToast(R.string.im_connect_failed, getActivity());
            } else {
                // isJumpToChat stays set until onActivityResult(Intent). The notice dot and
                // current bubbles are cleared, because the chat shows the messages.
                isJumpToChat = true;
                msgNotice.setVisibility(View.GONE);
                Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
                Bundle bundle = new Bundle();
                bundle.putString("title", Main.getPeerName());
                bundle.putBoolean("isHistory", false);
                // Opens a private conversation titled with the peer name, using request code 10.
                RongImWrapper.startConversation(getActivity(), conversationType, targetId, bundle, 10);
                mMsgContainerView.removeAllViews();
            }
        } else {
            showToast(R.string.network_unconnected);
        }
    }


    @Override
    public void onDoubleClick(MotionEvent event) {
        // A double tap is ignored while a slide is still running. Otherwise it flips the toolbar,
        // sliding it in and making it visible, or sliding it out and hiding it.
        if (isAnimationEnd) {
            isAnimationEnd = false;
            isOperationViewShow = !isOperationViewShow;
            operationView.setVisibility(isOperationViewShow ? View.VISIBLE : View.GONE);
            if (isOperationViewShow) {
                operationView.startAnimation(mShowAction);
                operationView.setVisibility(View.VISIBLE);
            } else {
                operationView.startAnimation(mHiddenAction);
                operationView.setVisibility(View.GONE);
            }
        }
    }

    private void registerHeadsetPlugReceiver() {
        // Listens for wired headset plug events and Bluetooth headset connection changes.
        isRegisterHeadsetPlugReceiver = true;
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        getActivity().registerReceiver(headsetPlugReceiver, intentFilter);
    }

    private void unRegisterHeadsetPlugReceiver() {
        // The flag stops a second unregister, which would throw for a receiver that is not
        // registered.
        if (isRegisterHeadsetPlugReceiver && headsetPlugReceiver != null) {
            isRegisterHeadsetPlugReceiver = false;
            getActivity().unregisterReceiver(headsetPlugReceiver);
        }
    }

    private void saveConversation() {
        // Stores one conversation record with the peer and the session span from startTime to now.
        // It runs from onDestroy.
        String targetUserId = Main.getTargetUserId();
        String peerName = Main.getPeerName();
        OraydbClient dbClient = new OraydbClient(getActivity());
        dbClient.insert(targetUserId, peerName, startTime, System.currentTimeMillis());
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            // release throws when the lock is no longer held, for example after the one-hour
            // acquire timeout has passed. That case is only logged.
            try {
                mWakeLock.release();
            } catch (RuntimeException ex) {
                LogUtil.i("SunloginRemoteHelp", "WakeLock " + "WakeLock under-locked");
            }
        }
    }


    @Override
    public void onStartRequest() {
        // A doodle request from the peer acts like a tap on the draw button and takes the same
        // path through onClick.
        mView.findViewById(R.id.operation_draw_view).performClick();
    }

    @Override
    public void onStopRequest() {
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPause.set(true);
        if (mWakeLock != null) {
            // Acquired with a 60 * 60 * 1000 = 3,600,000 ms timeout, so the lock drops after one
            // hour even without a pause.
            mWakeLock.acquire(60 * 60 * 1000L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPause.set(false);
        releaseWakeLock();
        if (mHandler != null) {
            // Drops pending bubble additions while the fragment is not in front.
            mHandler.removeMessages(MSG_DISPLAY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: record the session, close the camera, drop pending bubble work, then
        // unregister every listener and receiver added in initView.
        saveConversation();
        PilotScreenCapture.getInstance().setLocalPluginPrepareSuccess(false);
        PilotScreenCapture.getInstance().closeCamera();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_DISPLAY);
            mHandler.removeMessages(MSG_HIDE);
            mHandler.removeMessages(MSG_SHOW);
        }
        unRegisterHeadsetPlugReceiver();
        RongIM.removeOnReceiveMessageListener(msgReceiveListener);
        DoodleRemoteViewUtils.getInstance().destroy();
        DoodleRemoteViewUtils.getInstance().removeDoodleRequestChangeListener(this);
        getApplication().removeActivityLifeCycleListener(lifecycleCallbacksWrapper);
        Subscribe.disposable(requestPermission);
        if (scaleGuidePopup != null) {
            scaleGuidePopup.dismiss();
        }
        LogUtil.i("SunloginRemoteHelp", "CameraDisplayUI onDestroy, is pause" + mIsPause.toString());
    }


}
