/*
 * Bottom-end sheet for sharing one message. share stores the text and shows the window, and each
 * button routes that text to copy, email, SMS or one of two share platforms. For WEIXIN and QQ, a
 * handler created at build time is asked whether the client is installed. If it is, a ShareAction
 * is sent with this popup as callback and the sheet closes; otherwise a toast asks for the
 * install. The callback methods only log.
 */
package com.brivatia.sunlogin.popup;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.LogUtil;
import com.brivatia.sunlogin.utils.ToastUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMQQSsoHandler;
import com.umeng.socialize.handler.UMWXHandler;
import com.umeng.socialize.media.UMWeb;

public class ShareFastCodePopup extends PopupWindow implements View.OnClickListener, UMShareListener {

    private static final String TAG = ShareFastCodePopup.class.getSimpleName();
    private Activity mActivity;

    /**
     * Set by share and read by every button, so a button acts on the text from the latest share
     * call.
     */
    private String shareInfo;
    // 要分享的形式
    private UMQQSsoHandler umqqSsoHandler;
    private UMWXHandler umwxHandler;

    public ShareFastCodePopup(Activity activity) {
        this.mActivity = activity;

        this.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(this.mActivity.getResources().getDrawable(R.drawable.transparent));
        this.setFocusable(true);

        initView();
    }

    private void initView() {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.share_fastcode_popup, null);
        inflate.findViewById(R.id.share_qq).setOnClickListener(this);
        inflate.findViewById(R.id.share_copy).setOnClickListener(this);
        inflate.findViewById(R.id.share_wechat).setOnClickListener(this);
        inflate.findViewById(R.id.share_email).setOnClickListener(this);
        inflate.findViewById(R.id.share_sms).setOnClickListener(this);
        inflate.findViewById(R.id.cancel).setOnClickListener(this);
        this.setAnimationStyle(R.style.anim_popup_dir);

        // 用于判断客户端是否已安装
        umwxHandler = new UMWXHandler();
        umwxHandler.onCreate(mActivity, PlatformConfig.configs.get(SHARE_MEDIA.WEIXIN));

        umqqSsoHandler = new UMQQSsoHandler();
        umqqSsoHandler.onCreate(mActivity, PlatformConfig.configs.get(SHARE_MEDIA.QQ));
        setContentView(inflate);
    }

    public void share(View token, String msg) {
        shareInfo = msg;
        // Anchored to the bottom end of the token's window with no offset. The text is stored
        // before the window appears because the buttons read this field, not an argument.
        showAtLocation(token, Gravity.END | Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            // Copy, email and SMS do not dismiss, so the sheet stays open after them.
            case R.id.share_copy:
                UIUtils.CopyClip(shareInfo, mActivity);
                break;
            case R.id.share_email:
                UIUtils.SendEmail(shareInfo, mActivity);
                break;
            case R.id.share_qq:
                shareQQ(shareInfo);
                break;
            case R.id.share_sms:
                UIUtils.SendSms(shareInfo, mActivity);
                break;
            case R.id.share_wechat:
                shareWeChat(shareInfo);
                break;
            default:
                break;
        }
    }

    private void shareWeChat(String msg) {
        if (umwxHandler != null && umwxHandler.isInstall()) {
            // The WEIXIN share sends plain text. The sheet is dismissed right after share() is
            // called, without waiting for onResult.
            new ShareAction(mActivity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText(msg)
                    .setCallback(this)
                    .share();
            this.dismiss();
        } else {
            ToastUtils.showSingleToast(R.string.install_weixin, mActivity);
        }
    }

    private void shareQQ(String msg) {
        if (umqqSsoHandler != null && umqqSsoHandler.isInstall()) {
            // The QQ share sends a web card instead of plain text; its title is the app name and
            // its description is the message.
            UMWeb web = new UMWeb("https://www.vendor.example/jump/46239");
            web.setTitle(mActivity.getString(R.string.app_name));
            web.setDescription(msg);
            new ShareAction(mActivity)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .withMedia(web)
                    .setCallback(this)
                    .share();
            this.dismiss();
        } else {
            ToastUtils.showSingleToast(R.string.install_qq_client, mActivity);
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        LogUtil.i(TAG, "onStart share_media Success:" + share_media.name());
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        LogUtil.i(TAG, "share_media Success:" + share_media.name());
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // The throwable's message is joined in as returned, so a throwable without a message logs
        // "null".
        LogUtil.i(TAG, "onError Success:" + share_media.name() + "throwable" + throwable.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        LogUtil.i(TAG, "onCancel :" + share_media.name());
    }
}
