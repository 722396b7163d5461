// Stand-in for the share/analytics SDK (com.umeng.*), which is not served here: the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    QQ("com.tencent.mobileqq");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The package of the platform's own app, which receives the share.
     */
    public String getPackageName() {
        return packageName;
    }
}
