// Stand-in written for this project for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXTextObject.
package com.tencent.mm.sdk.modelmsg;

/** Text content of a shared message. */
public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;

    /**
     * Unlike the WeChat SDK, there is no WXTextObject(String) constructor.
     */
    public WXTextObject() {
    }
}
