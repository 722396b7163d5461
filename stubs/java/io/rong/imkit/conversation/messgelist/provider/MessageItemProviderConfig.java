// Stand-in for the IM SDK's per-provider row options (the type of a message provider's mConfig).
package io.rong.imkit.conversation.messgelist.provider;

public class MessageItemProviderConfig {
    /** Read receipts (the in-process server has none, so nothing is shown either way). */
    public boolean showReadState = true;
    /** The sender's name above the content. */
    public boolean showPortrait = true;
    /** The bubble behind the content. */
    public boolean showContentBubble = true;
}
