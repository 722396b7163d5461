/*
 * Binds private conversation rows in the conversation list the same way the kit does, then paints
 * each row's background black.
 */
package com.brivatia.sunlogin.im.providers;

import android.graphics.Color;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;

import java.util.List;

public class OrayPrivateConversationProvider extends PrivateConversationProvider {

    @Override
    public void bindViewHolder(ViewHolder holder, BaseUiConversation uiConversation, int position, List<BaseUiConversation> list, IViewProviderListener<BaseUiConversation> listener) {
        super.bindViewHolder(holder, uiConversation, position, list, listener);
        // Runs after the base binding so the color is applied on top of whatever that binding set,
        // including on recycled rows.
        holder.getConvertView().setBackgroundColor(Color.BLACK);
    }
}
