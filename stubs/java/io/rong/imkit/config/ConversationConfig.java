// Stand-in for the IM SDK's conversation screen settings (RongConfigCenter.conversationConfig()).
package io.rong.imkit.config;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;

import java.util.ArrayList;
import java.util.List;

public class ConversationConfig {

    private final List<BaseMessageItemProvider<?>> messageProviders = new ArrayList<>();
    private ConversationClickListener conversationClickListener;

    ConversationConfig() {
        messageProviders.add(new TextMessageItemProvider());
        messageProviders.add(new ImageMessageItemProvider());
        messageProviders.add(new FileMessageItemProvider());
    }

    /** Puts the provider in the place of the one of the old class; adds it when there is none. */
    public void replaceMessageProvider(Class<?> oldProviderClass, BaseMessageItemProvider<?> provider) {
        for (int i = 0; i < messageProviders.size(); i++) {
            if (messageProviders.get(i).getClass() == oldProviderClass) {
                messageProviders.set(i, provider);
                return;
            }
        }
        messageProviders.add(provider);
    }

    /** A message is shown by the first provider that takes it. */
    public List<BaseMessageItemProvider<?>> getMessageProviders() {
        return messageProviders;
    }

    /** The "more" action of a long-pressed message: the stand-in's screen has no such menu. */
    public void setShowMoreClickAction(boolean showMoreClickAction) {
    }

    public void setConversationClickListener(ConversationClickListener listener) {
        this.conversationClickListener = listener;
    }

    public ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }
}
