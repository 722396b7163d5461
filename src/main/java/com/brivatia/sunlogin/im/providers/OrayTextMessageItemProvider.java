/*
 * Shows text messages inside the kit's content bubble, without read state or avatar. It sets the
 * text itself rather than calling the base binding. Clicks and long clicks on the text are passed
 * up to its parent view, so the row's own handlers react instead of the text view consuming them.
 */
package com.brivatia.sunlogin.im.providers;

import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.brivatia.sunlogin.R;

import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Locale;

public class OrayTextMessageItemProvider extends TextMessageItemProvider {

    public OrayTextMessageItemProvider() {
        mConfig.showReadState = false;
        mConfig.showPortrait = false;
        mConfig.showContentBubble = true;
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TextMessage textMessage, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        TextView textView = (TextView) holder.getView(R.id.rc_text);
        // In right-to-left locales the text is aligned to the view's end edge. Other locales keep
        // the layout's alignment.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }
        // Tags the view with the message id.
        textView.setTag(message.getMessageId());
        textView.setText(textMessage.getContent());
        textView.setOnClickListener(v -> {
            ViewParent parent = v.getParent();
            if (parent instanceof View) {
                ((View) parent).performClick();
            }
        });
        textView.setOnLongClickListener(v -> {
            ViewParent parent = v.getParent();
            if (parent instanceof View) {
                // The parent's result is returned, so a long click the parent handles stops there.
                // Without a View parent, the long click is reported as not handled.
                return ((View) parent).performLongClick();
            }
            return false;
        });
    }
}
