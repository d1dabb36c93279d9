// Stand-in written for this project, replacing the Alibaba IM SDK class YWLoginParam.
package com.alibaba.mobileim;

public class YWLoginParam {
    private final String mUserId;
    // Kept as the caller passed it; there is no server to check it against.
    private final String mPassword;

    private YWLoginParam(String userId, String password) {
        mUserId = userId;
        mPassword = password;
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId, password);
    }

    String getUserId() {
        return mUserId;
    }
}
