// Stand-in written for this project, replacing the Alibaba IM SDK class YWAPI; works in-process, without a server.
package com.alibaba.mobileim;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    /** Every account of this process, keyed by appKey + ":" + userId. Shared so one core can deliver to another. */
    private static final Map<String, YWIMCore> sCores = new HashMap<>();

    /**
     * Gives the one core of this account; a second call for the same account returns the same core,
     * and a send to an account that has no core yet makes it here (its messages then wait for login).
     */
    public static synchronized YWIMCore createIMCore(String userId, String appKey) {
        String key = appKey + ":" + userId;
        YWIMCore core = sCores.get(key);
        // Unlike the SDK's server delivery, only accounts in this process can message each other.
        if (core == null) {
            core = new YWIMCore(userId, appKey);
            sCores.put(key, core);
        }
        return core;
    }
}
