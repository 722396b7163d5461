// Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here: the settings NoHttp.initialize takes.
package com.yanzhenjie.nohttp;

import android.content.Context;

public class InitializationConfig {

    final Context context;
    final int connectTimeout;
    final int readTimeout;

    private InitializationConfig(Builder builder) {
        context = builder.context;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Only timeouts are kept here; the library's builder also sets cookie and cache stores,
     * retries and default headers.
     */
    public static class Builder {
        private final Context context;
        private int connectTimeout = 10000;
        private int readTimeout = 10000;

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder connectionTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
