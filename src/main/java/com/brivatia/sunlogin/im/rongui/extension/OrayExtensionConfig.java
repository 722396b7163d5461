/*
 * Supplies the chat input bar's plugin list for a conversation. It takes the parent's default
 * list, removes every file and image plugin, and appends one OrayImagePlugin, so image picking
 * goes through the app's own handler.
 */
package com.brivatia.sunlogin.im.rongui.extension;

import com.brivatia.sunlogin.im.rongui.extension.plugs.OrayImagePlugin;

import io.rong.imkit.conversation.extension.DefaultExtensionConfig;
import io.rong.imkit.conversation.extension.component.plugin.FilePlugin;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.ListIterator;

public class OrayExtensionConfig extends DefaultExtensionConfig {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType, String targetId) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType, targetId);
        // A ListIterator lets entries be removed during the walk; calling remove on the list
        // itself mid-iteration would throw a ConcurrentModificationException.
        ListIterator<IPluginModule> iterator = pluginModules.listIterator();
        while (iterator.hasNext()) {
            IPluginModule next = iterator.next();
            if (next instanceof FilePlugin)
                iterator.remove();
            if (next instanceof ImagePlugin)
                iterator.remove();
        }
        pluginModules.add(new OrayImagePlugin());
        return pluginModules;
    }
}
