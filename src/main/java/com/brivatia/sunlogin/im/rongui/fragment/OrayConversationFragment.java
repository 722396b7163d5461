/*
 * Conversation screen with an optional show mode. When showMode is set, the input extension bar is
 * hidden once the view exists. After the activity is created, it fetches recent history for the
 * private conversation named by the host intent's targetId extra and reveals an empty-state view
 * if none comes back. container keeps the created view so the asynchronous callback can reach that
 * view.
 */
package com.brivatia.sunlogin.im.rongui.fragment;

import android.os.Bundle;
import android.view.View;

import com.brivatia.sunlogin.R;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class OrayConversationFragment extends ConversationFragment {
    private boolean showMode;
    private View container;

    /**
     * For the framework's re-creation of a saved screen, which the host then replaces.
     */
    public OrayConversationFragment() {
    }

    public OrayConversationFragment(boolean showMode) {
        this.showMode = showMode;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view;
        if (showMode)
            view.findViewById(R.id.rc_extension).setVisibility(View.INVISIBLE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (showMode)
            getMsgCount();
    }

    private void getMsgCount() {
        if (getActivity() != null) {
            String targetId = getActivity().getIntent().getStringExtra("targetId");
            // Only whether the returned list is empty is used, so the count of 11 just bounds the
            // fetch.
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 11, new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    // A null list leaves the empty-state view unchanged, as does an error.
                    if (messages!=null&&messages.size()<=0)
                        container.findViewById(R.id.lin_msg_empty).setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });
        }
    }


}
