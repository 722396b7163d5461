/*
 * Static front end for RongIM tasks: opening a conversation screen, sending private text, image or
 * file messages, connecting with a token and logging out. A send first turns the caller's input
 * into a one-entry map. obtainTypeMessage then converts that map into the matching message
 * content, which is wrapped in a private-conversation Message and sent. The outcome is reported
 * through IRongMsgSendListener. Send and connect results pass through RongMsgSendWrapper and
 * RongConnectWrapper subclasses, which call super before the app callback.
 */
package com.brivatia.sunlogin.im.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brivatia.sunlogin.im.interfaces.IRongMsgSendListener;
import com.brivatia.sunlogin.im.interfaces.RongConnectCallBack;
import com.brivatia.sunlogin.im.wrapper.RongConnectWrapper;
import com.brivatia.sunlogin.im.wrapper.RongMsgSendWrapper;
import com.brivatia.sunlogin.utils.FileOperationUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RongImWrapper {

    //消息类型
    public enum MessageType {
        TEXT("text"),
        IMAGE("uri"),
        FILE("uri"),
        ;
        /**
         * Used as the map key, written by the public insertChatMessage and read back by
         * obtainTypeMessage.
         */
        public String name;

        MessageType(String name) {
        }
    }

    /**
     * 描述：开启会话首页
     *
     */
    public static void startConversation(Activity activity, Conversation.ConversationType conversationType, String targetId, Bundle extras, int requestCode) {
        routeToConversationActivity(activity, conversationType, targetId, extras, requestCode);
    }

    private static void routeToConversationActivity(Activity activity, Conversation.ConversationType conversationType, String targetId, Bundle extras, int requestCode) {

        // Falls back to the kit's own conversation activity when none is registered;
        // OrayRongConfig.prepare registers OrayConversationDetailActivity.
        Class<? extends Activity> clazz = RongConversationActivity.class;
        Class<? extends Activity> registeredClass = RouteUtils.getActivity(RouteUtils.RongActivityType.ConversationActivity);
        if (registeredClass != null) {
            clazz = registeredClass;
        }
        Intent intent = new Intent(activity, clazz);
        // The type is passed as its name in lower case rather than as the enum value.
        intent.putExtra("ConversationType", conversationType.getName().toLowerCase());
        intent.putExtra("targetId", targetId);
        if (extras != null) {
            // Added after the two fixed extras, so a ConversationType or targetId key in extras
            // replaces the fixed value.
            intent.putExtras(extras);
        }

        // The result returns to the calling activity's onActivityResult with requestCode.
        activity.startActivityForResult(intent, requestCode);

    }

    public static void insertChatMessage(Activity activity, MessageType messageType, String messageContent, String remoteId, IRongMsgSendListener sendListener) {
        // TEXT sends messageContent as it is; for the other types it is a file path, and the
        // file's Uri string becomes the content.
        Map<String, String> msgContent = new HashMap<>();
        msgContent.put(messageType.name, messageType == MessageType.TEXT ? messageContent
                : FileOperationUtils.getFileUri(new File(messageContent), activity).toString());
        insertChatMessage(activity, messageType, msgContent, remoteId, sendListener);
    }

    /**
     * 描述：发送消息
     *
     */
    private static void insertChatMessage(Context activity, MessageType messageType,
                                          Map<String, String> msgContent, String remoteId, IRongMsgSendListener sendListener) {
        // Every send targets a private conversation with remoteId as its target id.
        Message myMessage = Message.obtain(remoteId, Conversation.ConversationType.PRIVATE, obtainTypeMessage(activity, messageType, msgContent));
        // sendMediaMessage is used for all three types; sendListener is called without a null
        // check, so it must not be null.
        RongIM.getInstance().sendMediaMessage(myMessage, null, null, new RongMsgSendWrapper() {
            @Override
            public void onSuccess(Message message) {
                super.onSuccess(message);
                sendListener.onSuccess();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                super.onError(message, errorCode);
                sendListener.onFail(errorCode);
            }
        });

    }

    /**
     * Reads the value stored under the type's key. TEXT becomes the message text, IMAGE uses the
     * same parsed Uri for both ImageMessage arguments, and FILE builds a FileMessage from the Uri
     * with the context.
     */
    private static MessageContent obtainTypeMessage(Context activity, MessageType messageType, Map<String, String> msgContent) {
        MessageContent message = null;
        switch (messageType) {
            case TEXT:
                message = TextMessage.obtain(msgContent.get(messageType.name));
                break;
            case IMAGE:
                Uri uri = Uri.parse(msgContent.get(messageType.name));

                message = ImageMessage.obtain(uri, uri);
                break;
            case FILE:
                message = FileMessage.obtain(activity, Uri.parse(msgContent.get(messageType.name)));
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * 描述：连接融云
     *
     */
    public static void connect(String token, RongConnectCallBack callback) {
        // callback may be null; each outcome is forwarded only when callback is set.
        RongIM.connect(token, new RongConnectWrapper() {
            @Override
            public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                super.onError(connectionErrorCode);
                if (callback != null) {
                    callback.onFailed(connectionErrorCode);
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (callback != null) {
                    callback.onSuccess(s);
                }
            }
        });
    }

    /**
     * 描述：退出登录
     */
    public static void logout() {
        RongIM.getInstance().logout();
    }
}
