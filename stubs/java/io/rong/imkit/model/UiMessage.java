// Stand-in for the IM SDK's message as shown in a list (io.rong.imkit.model.UiMessage).
package io.rong.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;

public class UiMessage {

    private Message message;

    public UiMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /** Upload or download progress of a file, 0 to 100; 0 for other content. */
    public int getProgress() {
        return message.getContent() instanceof FileMessage ? ((FileMessage) message.getContent()).progress : 0;
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public int getMessageId() {
        return message.getMessageId();
    }
}
