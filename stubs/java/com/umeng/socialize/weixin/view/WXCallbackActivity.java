// Stand-in for the share/analytics SDK (com.umeng.*), which is not served here: the screen WeChat returns to after a share.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
