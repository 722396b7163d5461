/*
 * Shows image messages with the kit's standard image rendering, but without read state, avatar or
 * content bubble.
 */
package com.brivatia.sunlogin.im.providers;

import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;

public class OrayImageMessageItemProvider extends ImageMessageItemProvider {

    public OrayImageMessageItemProvider() {
        mConfig.showReadState = false;
        mConfig.showPortrait = false;
        mConfig.showContentBubble = false;
    }
}
