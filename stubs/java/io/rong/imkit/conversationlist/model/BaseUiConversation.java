// Stand-in for the IM SDK's conversation as shown in a conversation list; the stand-in has no such
// list, so none is ever made.
package io.rong.imkit.conversationlist.model;

public class BaseUiConversation {
}
