// Stand-in written for this project for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXMediaMessage.
package com.tencent.mm.sdk.modelmsg;

/** A shared message: title, description, thumbnail and its content object. */
public class WXMediaMessage {

    /** Content of a shared message (WXWebpageObject, WXImageObject, WXTextObject). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
