// Stand-in for the IM SDK's conversation screen (io.rong.imkit.conversation.ConversationFragment):
// the messages of the conversation named by the host activity's intent ("targetId",
// "ConversationType"), drawn by the registered message providers and kept up to date, above the
// input area rc_extension.
package io.rong.imkit.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.R;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment implements RongIMClient.MessageObserver {

    /** How many of the latest messages the screen opens with. */
    private static final int HISTORY_COUNT = 50;

    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtension extension;
    private RecyclerView messageList;
    private final List<UiMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_conversation_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = requireActivity().getIntent();
        targetId = intent.getStringExtra("targetId");
        String type = intent.getStringExtra("ConversationType");
        conversationType = type == null ? Conversation.ConversationType.PRIVATE
                : Conversation.ConversationType.valueOf(type.toUpperCase(Locale.ROOT));
        messageList = view.findViewById(R.id.rc_message_list);
        messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        messageList.setAdapter(adapter);
        extension = view.findViewById(R.id.rc_extension);
        extension.bindToConversation(this, conversationType, targetId);
        RongIMClient.getInstance().addMessageObserver(this);
        // Only the latest HISTORY_COUNT messages are fetched, once, and the empty onError leaves
        // the list blank when the fetch fails; the SDK's conversation screen also loads older
        // messages as the user scrolls back.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, HISTORY_COUNT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> history) {
                        for (Message message : history) {
                            onMessageChanged(message);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIMClient.getInstance().removeMessageObserver(this);
    }

    /** Results of activities that a plugin of the input area started go back to that plugin. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    /** A message of this conversation, new or changed, takes its place in the list by id. */
    @Override
    public void onMessageChanged(Message message) {
        if (message.getConversationType() != conversationType || !String.valueOf(targetId).equals(message.getTargetId())) {
            return;
        }
        int at = 0;
        while (at < messages.size() && messages.get(at).getMessageId() < message.getMessageId()) {
            at++;
        }
        if (at < messages.size() && messages.get(at).getMessageId() == message.getMessageId()) {
            messages.get(at).setMessage(message);
            adapter.notifyItemChanged(at);
            return;
        }
        UiMessage uiMessage = new UiMessage(message);
        if (providerIndex(uiMessage) < 0) {
            return;
        }
        messages.add(at, uiMessage);
        adapter.notifyItemInserted(at);
        messageList.scrollToPosition(messages.size() - 1);
    }

    private static int providerIndex(UiMessage uiMessage) {
        List<BaseMessageItemProvider<?>> providers = RongConfigCenter.conversationConfig().getMessageProviders();
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).isItemViewType(uiMessage)) {
                return i;
            }
        }
        return -1;
    }

    private class MessageAdapter extends RecyclerView.Adapter<ViewHolder> implements IViewProviderListener<UiMessage> {

        @Override
        public int getItemViewType(int position) {
            return providerIndex(messages.get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return RongConfigCenter.conversationConfig().getMessageProviders().get(viewType).onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            RongConfigCenter.conversationConfig().getMessageProviders().get(holder.getItemViewType())
                    .bindViewHolder(holder, messages.get(position), position, messages, this);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
