// Stand-in for the share/analytics SDK (com.umeng.*), which is not served here: which platforms the app set up.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    public static final Map<SHARE_MEDIA, Platform> configs = new HashMap<>();

    /**
     * A platform the app set up. Its keys and file-provider authority are not kept: a share goes to
     * the platform's own app as plain text, which needs none of them.
     */
    public static class Platform {
    }

    public static void setWeixin(String appId, String appSecret) {
        setUp(SHARE_MEDIA.WEIXIN);
    }

    public static void setWXFileProvider(String authority) {
        setUp(SHARE_MEDIA.WEIXIN);
    }

    public static void setQQZone(String appId, String appKey) {
        setUp(SHARE_MEDIA.QQ);
    }

    public static void setQQFileProvider(String authority) {
        setUp(SHARE_MEDIA.QQ);
    }

    private static void setUp(SHARE_MEDIA media) {
        if (!configs.containsKey(media)) {
            configs.put(media, new Platform());
        }
    }
}
