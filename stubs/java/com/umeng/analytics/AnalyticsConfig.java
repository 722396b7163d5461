// Stand-in for the share/analytics SDK (com.umeng.*), which is not served here.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class AnalyticsConfig {

    /**
     * The channel given to UMConfigure, "" when none was.
     */
    public static String getChannel(Context context) {
        String channel = UMConfigure.getChannel();
        return channel == null ? "" : channel;
    }
}
