/*
 * Receives incoming messages split by content type; OrayRongConfig.addMsgListener calls the
 * overload that matches each online text, image or file message.
 */
package com.brivatia.sunlogin.im.interfaces;

import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public interface IRongMsgReceiveListener {

    void onMsgReceive(TextMessage textMessage);

    void onMsgReceive(ImageMessage imageMessage);

    void onMsgReceive(FileMessage fileMessage);
}
