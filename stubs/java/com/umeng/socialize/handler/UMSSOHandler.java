// Stand-in for the share/analytics SDK (com.umeng.*), which is not served here: what the platform handlers share.
package com.umeng.socialize.handler;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMSSOHandler {

    private final SHARE_MEDIA media;
    private Context context;

    UMSSOHandler(SHARE_MEDIA media) {
        this.media = media;
    }

    public void onCreate(Context context, PlatformConfig.Platform config) {
        this.context = context;
    }

    /**
     * Whether the platform's app is installed on this device.
     */
    public boolean isInstall() {
        try {
            context.getPackageManager().getPackageInfo(media.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
