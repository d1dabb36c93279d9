// Stand-in written for this project for the WeChat SDK class com.tencent.mm.sdk.modelmsg.SendMessageToWX.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Sharing a message to WeChat. */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /** A share request: the message and where it goes (scene). */
    public static class Req extends BaseReq {

        /** To a chat. */
        public static final int WXSceneSession = 0;
        /** To Moments. */
        public static final int WXSceneTimeline = 1;

        /**
         * The WeChat SDK also defines WXSceneFavorite (2), which is absent here.
         */
        public WXMediaMessage message;
        public int scene;
    }
}
