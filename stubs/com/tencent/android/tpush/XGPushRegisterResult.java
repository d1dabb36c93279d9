// Stand-in written for this project for the Tencent XG push SDK class com.tencent.android.tpush.XGPushRegisterResult.
package com.tencent.android.tpush;

/** What a registration gave: the device token and the account it was registered for. */
public class XGPushRegisterResult {

    /**
     * Unlike the XG SDK class, this stub has no getAccount.
     */
    private final String token;
    private final String account;

    XGPushRegisterResult(String token, String account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + ", account=" + account + "]";
    }
}
