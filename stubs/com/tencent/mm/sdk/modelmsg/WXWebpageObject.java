// Stand-in written for this project for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXWebpageObject.
package com.tencent.mm.sdk.modelmsg;

/** Web page content of a shared message. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    /**
     * Unlike the WeChat SDK, there is no WXWebpageObject(String) constructor.
     */
    public WXWebpageObject() {
    }
}
