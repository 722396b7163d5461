// Stand-in for the IM SDK's private conversation row of a conversation list (a row that shows the
// conversation's title).
package io.rong.imkit.conversationlist.provider;

import android.widget.TextView;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;

import java.util.List;

public class PrivateConversationProvider {

    public void bindViewHolder(ViewHolder holder, BaseUiConversation uiConversation, int position,
                               List<BaseUiConversation> list, IViewProviderListener<BaseUiConversation> listener) {
        ((TextView) holder.getConvertView()).setText(uiConversation.getTitle());
    }
}
