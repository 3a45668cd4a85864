// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.modelmsg.WXMediaMessage): a WeChat message.
package com.tencent.mm.opensdk.modelmsg;

/**
 * A message with a title, a description, a thumbnail and one media object.
 */
public class WXMediaMessage {
    /**
     * The media part of a message: a web page, an image, a mini program or app data.
     */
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
