/*
 * Full-screen dialog showing one line of policy text made of three strings joined together, with
 * the privacy part and the user policy part as tappable links. Taps on the links, on agree and on
 * cancel are forwarded to a UserPolicyListener. Only agree also dismisses the dialog, so after
 * cancel the dialog stays open for the listener to handle.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class UserPolicyPermissionDialog extends Popup implements View.OnClickListener {

    private UserPolicyListener userPolicyListener;

    public UserPolicyPermissionDialog(Context context) {
        super(context, R.layout.user_policy_permission_dialog,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        // Called from the Popup constructor, so getContext is already set but userPolicyListener
        // is still null here. The click handlers read the field at tap time, so a listener set
        // afterward is the one called.
        Context context = getContext();
        View agree = view.findViewById(R.id.agree);
        View cancel = view.findViewById(R.id.cancel);
        TextView policy = view.findViewById(R.id.user_policy);
        agree.setOnClickListener(this);
        cancel.setOnClickListener(this);
        String agreeStr = context.getString(R.string.agree_policy);
        String privacyAgreement = context.getString(R.string.oray_policy);
        String userPolicy = context.getString(R.string.oray_user_policy);
        // Example: if the three strings have lengths 10, 6 and 8, the privacy link spans 10 to 16
        // and the user policy link spans 16 to 24.
        String allStr = agreeStr + privacyAgreement + userPolicy;
        // indexOf returns the first match, so if the privacy text also occurs inside agreeStr, the
        // link is placed on that earlier occurrence.
        int privacyStart = allStr.indexOf(privacyAgreement);
        int privacyLength = privacyAgreement.length();

        int privacyEnd = privacyStart + privacyLength;

        int userStart = allStr.indexOf(userPolicy);
        int userLength = userPolicy.length();
        int userEnd = userStart + userLength;
        SpannableStringBuilder spannable = new SpannableStringBuilder(allStr);
        // Only the leading agreement text is coloured grey; the two link spans set their own
        // colour.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, privacyStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan privacyClickable = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (userPolicyListener != null)
                    userPolicyListener.doRequestPolicy("http://url.vendor.example/HHrIXt");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link colour comes from g_link_textcolor and the underline is removed, so links
                // are marked by colour alone.
                ds.setColor(context.getResources().getColor(R.color.g_link_textcolor));

                ds.setUnderlineText(false);
            }
        };
        spannable.setSpan(privacyClickable,
                privacyStart, privacyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        ClickableSpan userPolicyClickable = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (userPolicyListener != null)
                    userPolicyListener.doRequestPolicy("http://url.vendor.example/JHJHrq");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.g_link_textcolor));
                ds.setUnderlineText(false);
            }
        };
        spannable.setSpan(userPolicyClickable,
                userStart, userEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        policy.setText(spannable);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the text
        // still shows but the links do nothing.
        policy.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public void setOnUserPolicyListener(UserPolicyListener userPolicyListener) {
        this.userPolicyListener = userPolicyListener;
    }

    @Override
    public void show(View token) {
        setAnimationStyle(R.style.anim_popup_dir);
        this.showAtLocation(token, Gravity.BOTTOM | Gravity.END, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel notifies the listener but does not dismiss.
        if (id == R.id.cancel) {
            if (userPolicyListener != null) {
                userPolicyListener.onCancelPolicy();
            }
        } else if (id == R.id.agree) {
            if (userPolicyListener != null) {
                userPolicyListener.onAgreePolicy();
            }
            this.dismiss();
        }
    }

    public interface UserPolicyListener {
        void onAgreePolicy();

        void onCancelPolicy();

        void doRequestPolicy(String url);
    }
}
