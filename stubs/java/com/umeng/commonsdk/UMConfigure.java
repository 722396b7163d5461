// Stand-in for the share/analytics SDK (com.umeng.*), which is not served here: it records the channel and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    private static String channel;
    private static int initCount;

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.channel = channel;
    }

    /**
     * appKey, deviceType and pushSecret matter only to a real analytics service; nothing is
     * reported, the call is only counted.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.channel = channel;
        initCount++;
    }

    /**
     * How many full inits ran in this process (not called by the app: for runs and tests).
     */
    public static int getInitCount() {
        return initCount;
    }

    public static String getChannel() {
        return channel;
    }
}
