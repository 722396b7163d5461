// Stand-in for the share/analytics SDK (com.umeng.*), which is not served here: keeps each platform's keys.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    public static final Map<SHARE_MEDIA, Platform> configs = new HashMap<>();

    /**
     * One platform's keys and the file-provider authority it shares files through.
     */
    public static class Platform {
        public final SHARE_MEDIA media;
        public String appId;
        public String appKey;
        public String fileProvider;

        Platform(SHARE_MEDIA media) {
            this.media = media;
        }
    }

    public static void setWeixin(String appId, String appSecret) {
        Platform platform = platform(SHARE_MEDIA.WEIXIN);
        platform.appId = appId;
        platform.appKey = appSecret;
    }

    public static void setWXFileProvider(String authority) {
        platform(SHARE_MEDIA.WEIXIN).fileProvider = authority;
    }

    public static void setQQZone(String appId, String appKey) {
        Platform platform = platform(SHARE_MEDIA.QQ);
        platform.appId = appId;
        platform.appKey = appKey;
    }

    public static void setQQFileProvider(String authority) {
        platform(SHARE_MEDIA.QQ).fileProvider = authority;
    }

    private static Platform platform(SHARE_MEDIA media) {
        Platform platform = configs.get(media);
        if (platform == null) {
            platform = new Platform(media);
            configs.put(media, platform);
        }
        return platform;
    }
}
