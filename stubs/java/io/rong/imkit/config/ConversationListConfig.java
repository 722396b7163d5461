// Stand-in for the IM SDK's conversation list settings (RongConfigCenter.conversationListConfig()).
package io.rong.imkit.config;

import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;
import io.rong.imkit.widget.adapter.ProviderManager;

public class ConversationListConfig {

    private final ProviderManager<PrivateConversationProvider> providerManager = new ProviderManager<>();

    public ProviderManager<PrivateConversationProvider> getProviderManager() {
        return providerManager;
    }
}
