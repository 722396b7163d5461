/*
 * Process-wide singleton that sets up the RongCloud IM kit and wires the app's listeners into it.
 * prepare initialises RongIM, then swaps in the app's message providers, conversation-list
 * provider, extension config and conversation activity, and installs the click listener. These
 * replacements only take effect once prepare has run. addMsgListener registers a global receive
 * listener that forwards online messages by type. Long presses on messages go to whichever
 * listener setOnMsgLongClickListener stored last.
 */
package com.brivatia.sunlogin.im.manager;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.brivatia.sunlogin.im.interfaces.IMsgLongClickListener;
import com.brivatia.sunlogin.im.interfaces.IRongMsgReceiveListener;
import com.brivatia.sunlogin.im.providers.OrayFileMessageItemProvider;
import com.brivatia.sunlogin.im.providers.OrayFileMessageLeftItemProvider;
import com.brivatia.sunlogin.im.providers.OrayImageMessageItemProvider;
import com.brivatia.sunlogin.im.providers.OrayPrivateConversationProvider;
import com.brivatia.sunlogin.im.providers.OrayTextMessageItemProvider;
import com.brivatia.sunlogin.im.rongui.activity.OrayConversationDetailActivity;
import com.brivatia.sunlogin.im.rongui.extension.OrayExtensionConfig;

import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class OrayRongConfig {

    /**
     * Read at each long press, so it may be set or replaced after prepare; while it is null, long
     * presses are still reported as handled.
     */
    private IMsgLongClickListener msgLongClickListener;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation happen exactly once.
     */
    private static final class RongConfigHelper {
        private final static OrayRongConfig instance = new OrayRongConfig();
    }

    private OrayRongConfig() {

    }

    public static OrayRongConfig getInstance() {
        return RongConfigHelper.instance;
    }

    public void setOnMsgLongClickListener(IMsgLongClickListener msgLongClickListener) {
        this.msgLongClickListener = msgLongClickListener;
    }

    public void prepare(Context context) {
        // Passes the application rather than the caller's context, so an Activity can be handed to
        // prepare.
        RongIM.init((Application) context.getApplicationContext(), "YOUR_RONG_APP_KEY");  // 设置 Key
        //注册私聊的文本以及图片消息
        RongConfigCenter.conversationConfig().replaceMessageProvider(TextMessageItemProvider.class,
                new OrayTextMessageItemProvider());
        RongConfigCenter.conversationConfig().replaceMessageProvider(ImageMessageItemProvider.class,
                new OrayImageMessageItemProvider());
        // Sent and received file messages, each opening the app's file preview
        RongConfigCenter.conversationConfig().replaceMessageProvider(FileMessageItemProvider.class, new OrayFileMessageItemProvider());
        RongConfigCenter.conversationConfig().replaceMessageProvider(FileMessageItemProvider.class, new OrayFileMessageLeftItemProvider());
        //      修改融云Activity
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, OrayConversationDetailActivity.class);
        //设置自定义会话列表 item
        RongConfigCenter.conversationListConfig().getProviderManager().replaceProvider(PrivateConversationProvider.class
                , new OrayPrivateConversationProvider());
        // 设置扩展面板配置
        RongExtensionManager.getInstance().setExtensionConfig(new OrayExtensionConfig());
        // Turns off the message reference feature in conversations.
        RongConfigCenter.featureConfig().enableReference(false);
        //关闭扩展面板
        RongConfigCenter.conversationConfig().setShowMoreClickAction(false);
        // Installs the click listener last; it reads msgLongClickListener only when a long press
        // happens.
        setConversationClickListener();
    }

    /**
     * 描述：设置消息监听
     *
     * @return the registered listener, for RongIM.removeOnReceiveMessageListener
     */
    public RongIMClient.OnReceiveMessageWrapperListener addMsgListener(IRongMsgReceiveListener msgListener) {
        // 在适当的时机设置全局消息监听接口
        RongIMClient.OnReceiveMessageWrapperListener receiveListener = new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                // Messages flagged as offline are dropped here and never reach msgListener.
                if (offline) {
                    return false;
                }

                // msgListener is captured once at registration, so passing null makes this
                // listener ignore every message.
                if (msgListener == null) {
                    return false;
                }

                // Picks the overload by content type; content of any other type is received but
                // not forwarded.
                if (message.getContent() instanceof TextMessage) {

                    msgListener.onMsgReceive((TextMessage) message.getContent());

                } else if (message.getContent() instanceof ImageMessage) {

                    msgListener.onMsgReceive((ImageMessage) message.getContent());

                } else if (message.getContent() instanceof FileMessage) {

                    msgListener.onMsgReceive((FileMessage) message.getContent());

                }
                // Returns false for every message, forwarded or not.
                return false;
            }
        };
        // Each call registers a separate listener, so two calls give two independent listeners,
        // each removed on its own.
        RongIM.addOnReceiveMessageListener(receiveListener);
        return receiveListener;
    }


    /**
     * 描述：设置消息长按监听
     */
    private void setConversationClickListener() {
        // Only onMessageLongClick returns true; the other callbacks return false, leaving those
        // events unconsumed.
        RongConfigCenter.conversationConfig().setConversationClickListener(new ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                if (msgLongClickListener != null) {
                    msgLongClickListener.onMsgLongClick(message);
                }
                // Reports the long press as handled even when no listener is set.
                return true;
            }

            @Override
            public boolean onReadReceiptStateClick(Context context, Message message) {
                return false;
            }

        });
    }
}
