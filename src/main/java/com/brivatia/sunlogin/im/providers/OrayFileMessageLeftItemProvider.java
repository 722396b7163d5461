/*
 * Draws incoming file messages with a custom layout: the file name, its formatted size and a type
 * icon. Below these it shows an upload progress bar, a retry spinner or a canceled marker, chosen
 * by the message's sent status and by whether the resend manager will retry it. One progress value
 * is kept on the provider itself and is shared by every row it binds. A tap opens the file preview
 * screen with the message and its progress, and the conversation list summary is a fixed file
 * label.
 */
package com.brivatia.sunlogin.im.providers;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.im.rongui.activity.OrayFilePreviewActivity;

import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.imkit.feature.resend.ResendManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.widget.EllipsizeTextView;
import io.rong.imkit.widget.FileRectangleProgress;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;

import java.util.List;

@Deprecated
public class OrayFileMessageLeftItemProvider extends FileMessageItemProvider {

    /**
     * Last upload progress recorded for a sending message that is not queued for resend. There is
     * one value for the whole provider, not one per message.
     */
    private int progress = 0;
    public OrayFileMessageLeftItemProvider() {
        mConfig.showReadState = false;
        mConfig.showPortrait = false;
        mConfig.showContentBubble = false;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without attaching, because the list attaches the holder's view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.oray_item_file_left_message, viewGroup, false);
        return new ViewHolder(v.getContext(), v);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, FileMessage fileMessage, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // The type icon lookup below receives the whole file name, not just its extension.
        String fileType = fileMessage.getName();
        EllipsizeTextView tvFileName = holder.getView(R.id.rc_msg_tv_file_name);
        tvFileName.setAdaptiveText(fileMessage.getName());
        holder.setText(R.id.rc_msg_tv_file_size, FileTypeUtils.formatFileSize(fileMessage.getSize()));
        holder.setImageResource(R.id.rc_msg_iv_file_type_image, FileTypeUtils.fileTypeImageId(holder.getContext(), fileType));
        holder.setBackgroundRes(R.id.rc_message, R.drawable.rc_ic_bubble_left);
        // Case one: the message is still sending and below 100 percent. The progress bar shows the
        // message's progress and the canceled marker is hidden.
        if(message.getMessage().getSentStatus().equals(Message.SentStatus.SENDING) && fileMessage.progress < 100){
            holder.setVisible(R.id.rc_msg_pb_file_upload_progress, true);
            if(ResendManager.getInstance().needResend(message.getMessage().getMessageId())){
                // For a message awaiting resend, the spinner appears only while its progress
                // equals the stored value. For example, stored 40 with the message at 40 shows it,
                // and the message at 55 hides it.
                if(message.getProgress() == progress){
                    holder.setVisible(R.id.rc_progress, true);
                }else {
                    holder.setVisible(R.id.rc_progress, false);
                }
            } else{
                // Only this branch updates the stored value, so it holds the progress from the
                // latest binding of a sending row that is not awaiting resend.
                progress  = message.getProgress();
                holder.setVisible(R.id.rc_progress, false);
            }
            holder.setHoldVisible(R.id.rc_msg_canceled, false);
            FileRectangleProgress progressBar = holder.getView(R.id.rc_msg_pb_file_upload_progress);
            progressBar.setProgress(message.getProgress());
        }else if(message.getMessage().getSentStatus().equals(Message.SentStatus.FAILED) && ResendManager.getInstance().needResend(message.getMessage().getMessageId())){
            holder.setVisible(R.id.rc_msg_pb_file_upload_progress, true);
            holder.setHoldVisible(R.id.rc_msg_canceled, false);
            holder.setVisible(R.id.rc_progress, true);
            FileRectangleProgress progressBar = holder.getView(R.id.rc_msg_pb_file_upload_progress);
            progressBar.setProgress(message.getProgress());
        } else{
            // Case three covers every other status, including completed and canceled sends. Only a
            // canceled status shows the canceled marker.
            if(message.getMessage().getSentStatus().equals(Message.SentStatus.CANCELED)){
                holder.setHoldVisible(R.id.rc_msg_canceled, true);
            }else {
                holder.setHoldVisible(R.id.rc_msg_canceled, false);
            }
            holder.setHoldVisible(R.id.rc_msg_pb_file_upload_progress, false);
            holder.setVisible(R.id.rc_progress, false);
        }
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Any file message matches here. Direction is checked separately in isItemViewType, which
        // accepts only received ones.
        return messageContent instanceof FileMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, FileMessage fileMessage) {
        return new SpannableString(context.getString(R.string.rc_conversation_summary_content_file));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, FileMessage fileMessage, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        Intent intent = new Intent(holder.getContext(), OrayFilePreviewActivity.class);
        intent.putExtra("FileMessage", fileMessage);
        intent.putExtra("Message", uiMessage.getMessage());
        intent.putExtra("Progress", uiMessage.getProgress());
        holder.getContext().startActivity(intent);
        return true;
    }

    @Override
    public boolean isItemViewType(UiMessage uiMessage) {
        return Message.MessageDirection.RECEIVE.equals(uiMessage.getMessageDirection()) && uiMessage.getContent() instanceof FileMessage;
    }
}
