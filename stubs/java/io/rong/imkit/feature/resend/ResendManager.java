// Stand-in for the IM SDK's resend queue (io.rong.imkit.feature.resend.ResendManager): messages that
// failed for want of a connection and are sent again at the next connect.
package io.rong.imkit.feature.resend;

import java.util.HashSet;
import java.util.Set;

public class ResendManager {

    private static final ResendManager INSTANCE = new ResendManager();

    private final Set<Integer> waiting = new HashSet<>();

    public static ResendManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean needResend(int messageId) {
        return waiting.contains(messageId);
    }

    public synchronized void addResendMessage(int messageId) {
        waiting.add(messageId);
    }

    public synchronized void removeResendMessage(int messageId) {
        waiting.remove(messageId);
    }
}
