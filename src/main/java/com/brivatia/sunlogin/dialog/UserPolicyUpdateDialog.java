/*
 * Asks the user to accept updated terms. show(UserPolicy) decides whether the user agreement, the
 * privacy policy or both are reported as updated, sets the title and the update-date lines, and
 * only then shows the dialog. The agree and reject buttons notify their listener and then cancel
 * the dialog. The two document links call a custom listener if one is set, and otherwise open a
 * fixed web page. Back press cannot close the dialog, so a button must be used. Setters return
 * this for chaining.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.pojo.UserPolicy;
import com.brivatia.sunlogin.utils.WebOperationUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class UserPolicyUpdateDialog extends Dialog implements View.OnClickListener{
    private TextView policyTitle;
    private TextView privacy_update;
    private TextView agreement_update;
    private TextView user_policy;
    private TextView private_policy;
    private Button agree;
    private Button reject;

    private View mView;
    /**
     * The context is kept for string lookups and is also passed to WebOperationUtils when a
     * default page is opened.
     */
    private Context mContext;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;
    private OnPrivateClickListener mOnPrivateClickListener;
    private OnPolicyClickListener mOnPolicyClickListener;

    public UserPolicyUpdateDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        initView();
    }

    /**
     * The views are looked up once here, so the setters work before onCreate runs. All four
     * clickable views route to this class's onClick.
     */
    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.user_update_policy_dialog, null);
        policyTitle = mView.findViewById(R.id.policy_title);
        privacy_update = mView.findViewById(R.id.privacy_update);
        agreement_update = mView.findViewById(R.id.agreement_update);
        user_policy = mView.findViewById(R.id.oray_user_policy);
        private_policy = mView.findViewById(R.id.oray_policy);
        agree = mView.findViewById(R.id.agree);
        reject = mView.findViewById(R.id.reject);

        private_policy.setOnClickListener(this);
        user_policy.setOnClickListener(this);
        agree.setOnClickListener(this);
        reject.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // The dialog can only be closed through the agree or reject button, because back press
        // cannot cancel it.
        setCancelable(false);
        Window window = getWindow();
        if (window == null){
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    /**
     * There are three cases. When both flags are set, it shows a combined title and both date
     * lines. When only the agreement flag is set, the privacy link and its line are hidden. When
     * only the privacy flag is set, the agreement link and its line are hidden. With null input,
     * or with neither flag set, it returns without showing.
     */
    private void updateUserPolicyInfo(UserPolicy userPolicy){
        if (userPolicy != null){
            if (userPolicy.isUpdatePrivate() && userPolicy.isUpdateAgreement()){
                policyTitle.setText(mContext.getString(R.string.user_policy_title));
                agreement_update.setText(mContext.getString(R.string.oray_user_policy) +
                        mContext.getString(R.string.oray_private_update_time, formatDate(userPolicy.getAgreeUpdateTime())));
                privacy_update.setText(mContext.getString(R.string.oray_policy) +
                        mContext.getString(R.string.oray_private_update_time, formatDate(userPolicy.getPrivateUpdateTime())));
            }else if (userPolicy.isUpdateAgreement()){
                policyTitle.setText(mContext.getString(R.string.oray_register_policy));
                agreement_update.setText(mContext.getString(R.string.oray_user_policy) +
                        mContext.getString(R.string.oray_private_update_time, formatDate(userPolicy.getAgreeUpdateTime())));
                // Nothing in this class makes these views visible again, so a later show on the
                // same instance keeps them hidden.
                private_policy.setVisibility(View.GONE);
                privacy_update.setVisibility(View.GONE);
            }else if (userPolicy.isUpdatePrivate()){
                policyTitle.setText(mContext.getString(R.string.oray_private_policy));
                privacy_update.setText(mContext.getString(R.string.oray_policy) +
                        mContext.getString(R.string.oray_private_update_time, formatDate(userPolicy.getPrivateUpdateTime())));
                agreement_update.setVisibility(View.GONE);
                user_policy.setVisibility(View.GONE);
            }else {
                return;
            }
            // This is Dialog.show(), which runs onCreate the first time the dialog is shown.
            show();
        }
    }

    /**
     * The input is seconds since the epoch. A value of zero or less falls back to the current
     * time, for example 0 becomes System.currentTimeMillis()/1000. The seconds are then multiplied
     * by 1000 to give milliseconds for the formatter.
     */
    private String formatDate(long time){
        if (time <= 0){
            time = System.currentTimeMillis()/1000;
        }
        return getFormatDate(time*1000);
    }

    /**
     * A new SimpleDateFormat is made on each call, so this non-thread-safe class is never shared.
     * The long is boxed, and DateFormat.format(Object) reads a Number as epoch milliseconds.
     */
    private static String getFormatDate(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return sdf.format(time);
    }

    /**
     * This is the only path that sets the texts before showing. Calling the inherited show()
     * instead skips the title and date setup.
     */
    public void show(UserPolicy userPolicy){
        updateUserPolicyInfo(userPolicy);
    }

    /**
     * 同意按钮处理
     */
    public UserPolicyUpdateDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener ok){
        if (agree != null){
            agree.setText(text);
        }
        mPositiveListener = ok;
        return this;
    }

    public UserPolicyUpdateDialog setPositiveButton(DialogInterface.OnClickListener ok){
        mPositiveListener = ok;
        return this;
    }

    public UserPolicyUpdateDialog setNegativeButton(DialogInterface.OnClickListener cancel){
        mNegativeListener = cancel;
        return this;
    }

    /**
     * 拒绝按钮处理
     */
    public UserPolicyUpdateDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener cancel){
        if (reject != null){
            reject.setText(text);
        }
        mNegativeListener = cancel;
        return this;
    }

    public UserPolicyUpdateDialog setPolicyClickListener(OnPolicyClickListener listener){
        mOnPolicyClickListener = listener;
        return this;
    }

    public UserPolicyUpdateDialog setPrivateClickListener(OnPrivateClickListener listener){
        mOnPrivateClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The listener runs before cancel(), so it still gets a live dialog. After that,
            // cancel() also fires any OnCancelListener.
            case R.id.agree:
                if (mPositiveListener != null){
                    mPositiveListener.onClick(this,DialogInterface.BUTTON_POSITIVE);
                }
                cancel();
                break;
            case R.id.reject:
                if (mNegativeListener != null){
                    mNegativeListener.onClick(this,DialogInterface.BUTTON_NEGATIVE);
                }
                cancel();
                break;
            // The privacy policy link uses the custom handler if one is set, and otherwise opens
            // the default page through WebOperationUtils.
            case R.id.oray_policy:
                if (mOnPrivateClickListener != null){
                    mOnPrivateClickListener.onPrivatePolicyClick();
                }else {
                    WebOperationUtils.redirectURL("http://links.example/HHrIXt",mContext);
                }
                break;
            // The user agreement link follows the same rule: custom handler first, otherwise the
            // default page.
            case R.id.oray_user_policy:
                if (mOnPolicyClickListener != null){
                    mOnPolicyClickListener.onOrayPolicyClick();
                }else {
                    WebOperationUtils.redirectURL("http://links.example/JHJHrq",mContext);
                }
                break;

        }
    }

    /**
     * Implement this to replace the default page that the privacy link opens.
     * OnPolicyClickListener does the same for the agreement link.
     */
    public  interface OnPrivateClickListener{
        void onPrivatePolicyClick();
    }

    public interface OnPolicyClickListener{
        void onOrayPolicyClick();
    }
}
