// Stand-in for the share/analytics SDK (com.umeng.*), which is not served here: the QQ handler.
package com.umeng.socialize.handler;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSSOHandler {

    public UMQQSsoHandler() {
        super(SHARE_MEDIA.QQ);
    }
}
