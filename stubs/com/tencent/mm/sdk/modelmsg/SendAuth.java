// Stand-in written for this project for the WeChat SDK class com.tencent.mm.sdk.modelmsg.SendAuth.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** WeChat sign-in. */
public final class SendAuth {

    private SendAuth() {
    }

    /** A sign-in request. */
    public static class Req extends BaseReq {

        public String scope;
        public String state;
    }
}
