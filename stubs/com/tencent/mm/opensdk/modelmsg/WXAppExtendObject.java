// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.modelmsg.WXAppExtendObject): app data in a message.
package com.tencent.mm.opensdk.modelmsg;

/**
 * App data carried by a message: extra info and a file path.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public String filePath;
}
