// Stand-in for the IM SDK's conversation model (io.rong.imlib.model.Conversation): only the conversation type.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
