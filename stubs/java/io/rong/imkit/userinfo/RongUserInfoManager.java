// Stand-in for the IM SDK's user info manager (io.rong.imkit.userinfo.RongUserInfoManager).
package io.rong.imkit.userinfo;

import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongUserInfoManager {

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private UserDataProvider.UserInfoProvider provider;
    private boolean cacheUserInfo;
    private final Map<String, UserInfo> cache = new HashMap<>();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    /** With isCacheUserInfo, the provider's first answer for an id is kept. */
    public synchronized void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        this.provider = provider;
        this.cacheUserInfo = isCacheUserInfo;
        cache.clear();
    }

    /** The provider's answer; null without a provider. */
    public synchronized UserInfo getUserInfo(String userId) {
        UserInfo info = cache.get(userId);
        if (info == null && provider != null) {
            info = provider.getUserInfo(userId);
            if (cacheUserInfo && info != null) {
                cache.put(userId, info);
            }
        }
        return info;
    }
}
