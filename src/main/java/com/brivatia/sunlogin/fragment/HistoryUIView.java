/*
 * Lists past chat visits read from the local OraydbClient store, newest first, and opens a private
 * conversation when one is tapped, while the header's right button clears the stored history.
 * onCreate keeps the Main activity for its connection state. onCreateView builds the view only
 * once and then runs initView before initData, because initData fills the conversList that
 * initView looks up. The client is created lazily by whichever of initData and onRightClick runs
 * first, and the convers list loaded by initData is what onRightClick later clears entry by entry.
 */
package com.brivatia.sunlogin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.VisitInfoAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.im.db.OraydbClient;
import com.brivatia.sunlogin.im.manager.RongImWrapper;
import com.brivatia.sunlogin.pojo.VisitInfo;
import com.brivatia.sunlogin.utils.ToastUtils;

import io.rong.imlib.model.Conversation;

import java.util.Collections;
import java.util.List;

public class HistoryUIView extends FragmentUI {

    private RecyclerView conversList;
    private OraydbClient client;
    private VisitInfoAdapter adapter;
    private List<VisitInfo> convers;
    private View mView;
    private TextView mTitle;
    private TextView rightButton;
    private Main main;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main = (Main) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building the view only once means the history is read from storage only on first
        // creation, not each time the fragment is shown again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.history_ui, null);
            initView();
            initData();
        }
        return mView;
    }

    private void initView() {
        conversList = (RecyclerView) mView.findViewById(R.id.recyclerView_convers);
        mTitle = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        mTitle.setText(getString(R.string.conver_history));
        rightButton = (TextView) mView.findViewById(R.id.g_headtitle_right_button);
        rightButton.setText(getString(R.string.conver_msg_clear));
        rightButton.setVisibility(View.VISIBLE);
        conversList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
    }

    @Override
    protected boolean onRightClick() {
        // Same lazy creation as in initData, so clearing works whichever method runs first.
        if (client == null) {
            client = new OraydbClient(getActivity());
        }
        // Only the entries loaded by initData are cleared, one call per target id; if nothing was
        // loaded, nothing is cleared but the empty placeholder still shows.
        if (convers != null) {
            for (VisitInfo visitInfo : convers) {
                client.clearConvers(String.valueOf(visitInfo.getTargetId()));
            }
        }
        // The list is hidden rather than emptied, so the adapter keeps its old items behind the
        // placeholder.
        conversList.setVisibility(View.GONE);
        mView.findViewById(R.id.lin_history_empty).setVisibility(View.VISIBLE);
        return super.onRightClick();
    }

    private void initData() {
        if (client == null) {
            client = new OraydbClient(getActivity());
        }
        convers = client.getConvers();
        // A null or empty result shows the placeholder and leaves no adapter on the list.
        if (convers == null || convers.size() == 0) {
            conversList.setVisibility(View.GONE);
            mView.findViewById(R.id.lin_history_empty).setVisibility(View.VISIBLE);
            return;
        }
        // Comparing o2 before o1 sorts by visit time in descending order, so visits at 100 and 200
        // come out as 200 first, then 100.
        Collections.sort(convers, (o1, o2) -> Long.compare(o2.getVisitTime(), o1.getVisitTime()));
        adapter = new VisitInfoAdapter(getActivity(), R.layout.item_history, convers);
        adapter.setOnItemClickListener(item -> {
            String targetId = item.getTargetId();
            // The connection is checked at each click. A missing target id shows the same
            // connect-failed toast as a disconnected client.
            if (!main.isRongConnected() || TextUtils.isEmpty(targetId)) {
                ToastUtils.showSingleToast(R.string.im_connect_failed, getActivity());
                return;
            }
            if (TextUtils.isEmpty(item.getTargetId())){
                return;
            }
            // The bundle carries the visit name as the title and an isHistory flag for the
            // conversation screen to read.
            Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
            Bundle bundle = new Bundle();
            bundle.putString("title", item.getVisitName());
            bundle.putBoolean("isHistory", true);
            RongImWrapper.startConversation(getActivity(), conversationType, targetId, bundle, 10);
        });
        conversList.setAdapter(adapter);
    }
}
