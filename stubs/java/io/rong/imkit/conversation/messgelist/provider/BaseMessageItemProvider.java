// Stand-in for the IM SDK's message row provider base: the row (direction, name, bubble, clicks)
// around a content view that each subclass makes and binds.
package io.rong.imkit.conversation.messgelist.provider;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.rong.imkit.R;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public abstract class BaseMessageItemProvider<T extends MessageContent> {

    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    public boolean isItemViewType(UiMessage uiMessage) {
        return isMessageViewType(uiMessage.getContent());
    }

    protected abstract boolean isMessageViewType(MessageContent messageContent);

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T content,
                                                         UiMessage uiMessage, int position, List<UiMessage> list,
                                                         IViewProviderListener<UiMessage> listener);

    /** True when the click was handled. */
    protected boolean onItemClick(ViewHolder holder, T content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    /** The row, with the content view made by the subclass inside rc_content. */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_message, parent, false);
        ViewGroup contentParent = row.findViewById(R.id.rc_content);
        ViewHolder contentHolder = onCreateMessageContentViewHolder(contentParent, viewType);
        contentParent.addView(contentHolder.getConvertView());
        row.setTag(R.id.rc_content, contentHolder);
        return new ViewHolder(parent.getContext(), row);
    }

    @SuppressWarnings("unchecked")
    public void bindViewHolder(ViewHolder holder, UiMessage uiMessage, int position, List<UiMessage> list,
                               IViewProviderListener<UiMessage> listener) {
        Message message = uiMessage.getMessage();
        boolean send = uiMessage.getMessageDirection() == Message.MessageDirection.SEND;
        LinearLayout layout = holder.getView(R.id.rc_layout);
        layout.setGravity(send ? Gravity.END : Gravity.START);
        // The row shows only the sender's name; the SDK's row also draws the portrait, the send
        // time and the sent status, none of which this stub binds.
        holder.setVisible(R.id.rc_title, mConfig.showPortrait);
        if (mConfig.showPortrait) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            holder.setText(R.id.rc_title, user != null ? user.getName() : message.getSenderUserId());
        }
        View content = holder.getView(R.id.rc_content);
        if (mConfig.showContentBubble) {
            content.setBackgroundResource(send ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        } else {
            content.setBackground(null);
        }
        ViewHolder contentHolder = (ViewHolder) holder.getConvertView().getTag(R.id.rc_content);
        T messageContent = (T) uiMessage.getContent();
        bindMessageContentViewHolder(contentHolder, holder, messageContent, uiMessage, position, list, listener);
        content.setOnClickListener(v -> {
            ConversationClickListener clickListener = RongConfigCenter.conversationConfig().getConversationClickListener();
            if (clickListener == null || !clickListener.onMessageClick(v.getContext(), v, message)) {
                onItemClick(contentHolder, messageContent, uiMessage, position, list, listener);
            }
        });
        // A long press that the listener does not handle does nothing in this stub, while the SDK
        // then opens its message action menu; portrait taps never reach onUserPortraitClick here.
        content.setOnLongClickListener(v -> {
            ConversationClickListener clickListener = RongConfigCenter.conversationConfig().getConversationClickListener();
            return clickListener != null && clickListener.onMessageLongClick(v.getContext(), v, message);
        });
    }
}
