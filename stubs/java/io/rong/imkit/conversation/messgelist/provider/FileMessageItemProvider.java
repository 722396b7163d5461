// Stand-in for the IM SDK's file message row provider: name, size, type icon, transfer bar; a tap
// opens the file preview.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.activity.FilePreviewActivity;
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

public class FileMessageItemProvider extends BaseMessageItemProvider<FileMessage> {

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof FileMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_file_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, FileMessage content,
                                                UiMessage uiMessage, int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        EllipsizeTextView name = holder.getView(R.id.rc_msg_tv_file_name);
        name.setAdaptiveText(content.getName());
        holder.setText(R.id.rc_msg_tv_file_size, FileTypeUtils.formatFileSize(content.getSize()));
        holder.setImageResource(R.id.rc_msg_iv_file_type_image, FileTypeUtils.fileTypeImageId(holder.getContext(), content.getName()));
        boolean sending = uiMessage.getMessage().getSentStatus() == Message.SentStatus.SENDING;
        holder.setVisible(R.id.rc_msg_pb_file_upload_progress, sending);
        FileRectangleProgress progress = holder.getView(R.id.rc_msg_pb_file_upload_progress);
        progress.setProgress(uiMessage.getProgress());
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, FileMessage content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        Intent intent = new Intent(holder.getContext(), FilePreviewActivity.class);
        intent.putExtra("FileMessage", content);
        intent.putExtra("Message", uiMessage.getMessage());
        holder.getContext().startActivity(intent);
        return true;
    }

    /** The one-line summary of the content, as a conversation list shows it. */
    public Spannable getSummarySpannable(Context context, FileMessage content) {
        return new SpannableString(context.getString(R.string.rc_conversation_summary_content_file) + content.getName());
    }
}
