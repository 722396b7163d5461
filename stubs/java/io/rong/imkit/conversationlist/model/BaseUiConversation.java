// Stand-in for the IM SDK's conversation as shown in a conversation list.
package io.rong.imkit.conversationlist.model;

public class BaseUiConversation {

    private final String title;

    public BaseUiConversation(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
