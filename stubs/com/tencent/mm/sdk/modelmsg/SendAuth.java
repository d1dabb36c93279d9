// Stand-in written for this project for the WeChat SDK class com.tencent.mm.sdk.modelmsg.SendAuth.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** WeChat sign-in. */
public final class SendAuth {

    private SendAuth() {
    }

    /** A sign-in request. */
    public static class Req extends BaseReq {

        public String scope;
        public String state;
    }

    /**
     * WeChat's answer to a sign-in (IWXAPIEventHandler.onResp, through IWXAPI.handleIntent). code is
     * what the app would trade on WeChat's web API for a token and the user's profile; this
     * stand-in has no web API, so it also hands over that profile: userInfo is the JSON of
     * sns/userinfo ({"openid","nickname","sex","headimgurl","unionid"}).
     */
    public static class Resp extends BaseResp {

        /** ConstantsAPI.COMMAND_SENDAUTH */
        public static final int COMMAND_SENDAUTH = 1;

        public String code;
        public String state;
        public String userInfo;

        @Override
        public int getType() {
            return COMMAND_SENDAUTH;
        }
    }
}
