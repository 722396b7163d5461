/*
 * Callback for the web chat finishing loading and for a plugin VIP channel change.
 */
package com.brivatia.sunlogin.interfaces;

public interface IChatStatusListener {
    void onLoadWebChatSuccess();

    void onPluginVipChannelChange();
}
