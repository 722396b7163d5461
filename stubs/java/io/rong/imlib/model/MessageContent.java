// Stand-in for the IM SDK's message content base (io.rong.imlib.model.MessageContent).
package io.rong.imlib.model;

import java.io.Serializable;

public abstract class MessageContent implements Serializable {

    /** Free JSON text travelling with the content, e.g. {"name": file name} on media messages. */
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
