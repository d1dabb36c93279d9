// Stand-in written for this project for the Tencent XG push SDK class com.tencent.android.tpush.XGPushConfig.
package com.tencent.android.tpush;

import android.content.Context;

import java.security.SecureRandom;

/** Push settings; here only the device token, which is made once per process. */
public class XGPushConfig {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static String sToken;

    private XGPushConfig() {
    }

    /** The device token of this process (64 hex digits), made on first use; registerPush hands out the same one. */
    public static synchronized String getToken(Context context) {
        if (sToken == null) {
            byte[] bytes = new byte[32];
            RANDOM.nextBytes(bytes);
            StringBuilder sb = new StringBuilder(64);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            sToken = sb.toString();
        }
        return sToken;
    }
}
