// Stand-in for the share/analytics SDK (com.umeng.*), which is not served here: the WeChat handler.
package com.umeng.socialize.handler;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMWXHandler extends UMSSOHandler {

    public UMWXHandler() {
        super(SHARE_MEDIA.WEIXIN);
    }
}
