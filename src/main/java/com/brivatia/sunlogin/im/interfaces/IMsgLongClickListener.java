/*
 * Callback that is handed a long-pressed chat message; OrayRongConfig calls it from its
 * conversation click listener.
 */
package com.brivatia.sunlogin.im.interfaces;

import io.rong.imlib.model.Message;

public interface IMsgLongClickListener {

    void onMsgLongClick(Message message);

}
