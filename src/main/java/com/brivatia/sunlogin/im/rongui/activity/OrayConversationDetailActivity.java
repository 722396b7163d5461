/*
 * Hosts a conversation screen. It inflates its layout through the base activity, sets the title
 * from the launching intent, and places a conversation fragment in the container, in history mode
 * when the intent asks for it. It registers itself on the shared IM config as the message
 * long-click listener. A long click on a text message then opens a dialog that copies the text to
 * the clipboard. Activity results are passed on to the fragment only when they are RESULT_OK.
 */
package com.brivatia.sunlogin.im.rongui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.im.dialog.MsgCopyDialog;
import com.brivatia.sunlogin.im.interfaces.IMsgLongClickListener;
import com.brivatia.sunlogin.im.manager.OrayRongConfig;
import com.brivatia.sunlogin.im.rongui.fragment.OrayConversationFragment;
import com.brivatia.sunlogin.im.util.ImUtil;
import com.brivatia.sunlogin.utils.RemoteSpecificActionUtil;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class OrayConversationDetailActivity extends RongBaseActivity implements IMsgLongClickListener {

    private OrayConversationFragment conversationFragment;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because initView looks up the title view, and initData then
        // writes the title into it.
        initLayout(R.layout.activity_conver_detail);
        initView();
        initData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.g_headtitle_title_textview);
        RemoteSpecificActionUtil remoteSpecificActionUtil = new RemoteSpecificActionUtil(this);
        remoteSpecificActionUtil.setOnRequestListener();
        // The config singleton now points to this activity, so message long clicks reach
        // onMsgLongClick.
        OrayRongConfig.getInstance().setOnMsgLongClickListener(this);
    }


    public void initData() {
        boolean isHistory = false;
        Bundle extras = this.getIntent().getExtras();
        // Without extras, the fragment starts in non-history mode and the title keeps the text
        // from the layout.
        if (extras != null) {
            String title = extras.getString("title");
            isHistory = extras.getBoolean("isHistory");
            tvTitle.setText(title);
        }
        conversationFragment = new OrayConversationFragment(isHistory);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container_conver, conversationFragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded, so canceled results stop here.
        if (resultCode == Activity.RESULT_OK) {
            conversationFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onMsgLongClick(Message message) {
        // Other content types get no dialog.
        if (message.getContent() instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) message.getContent();
            MsgCopyDialog dialog = new MsgCopyDialog(this);
            dialog.setOnCopyClickListener((dialogInterface, i) -> ImUtil.CopyClip(textMessage.getContent(),OrayConversationDetailActivity.this));
            dialog.show();
        }
    }
}
