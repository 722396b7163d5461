/*
 * Renders file messages the local user sent, reusing the kit's file card but with its own bubble
 * background, and opens a preview screen on tap. isItemViewType accepts only outgoing file
 * messages. Binding defers to the base class and changes only the background afterward.
 */
package com.brivatia.sunlogin.im.providers;

import android.content.Intent;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.im.rongui.activity.OrayFilePreviewActivity;

import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.List;

@Deprecated
public class OrayFileMessageItemProvider extends FileMessageItemProvider {

    public OrayFileMessageItemProvider() {
        // Hides the read state, the avatar and the kit's content bubble. Binding then sets the
        // bubble drawable directly on the message view instead.
        mConfig.showReadState = false;
        mConfig.showPortrait = false;
        mConfig.showContentBubble = false;
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, FileMessage fileMessage, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        super.bindMessageContentViewHolder(holder, parentHolder, fileMessage, message, position, list, listener);
        // Set after the base binding so that this drawable is the one left on the message view.
        holder.setBackgroundRes(R.id.rc_message, R.drawable.rc_ic_bubble_left);
    }


    @Override
    protected boolean onItemClick(ViewHolder holder, FileMessage fileMessage, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Passes the file content, the full message and its current progress so the preview screen
        // can show download or upload state. Returning true marks the click as handled.
        Intent intent = new Intent(holder.getContext(), OrayFilePreviewActivity.class);
        intent.putExtra("FileMessage", fileMessage);
        intent.putExtra("Message", uiMessage.getMessage());
        intent.putExtra("Progress", uiMessage.getProgress());
        holder.getContext().startActivity(intent);
        return true;
    }

    @Override
    public boolean isItemViewType(UiMessage uiMessage) {
        return Message.MessageDirection.SEND.equals(uiMessage.getMessageDirection()) && uiMessage.getContent() instanceof FileMessage;
    }

}
