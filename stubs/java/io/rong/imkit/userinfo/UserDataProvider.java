// Stand-in for the IM SDK's user data provider types (io.rong.imkit.userinfo.UserDataProvider).
package io.rong.imkit.userinfo;

import io.rong.imlib.model.UserInfo;

public class UserDataProvider {

    /** The app answers who a user id is. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
