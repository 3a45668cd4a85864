// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject): a shared mini program page.
package com.tencent.mm.opensdk.modelmsg;

/**
 * A mini program page, with a web page for clients without mini programs.
 */
public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public int miniprogramType;
    public String userName;
    public String path;
}
