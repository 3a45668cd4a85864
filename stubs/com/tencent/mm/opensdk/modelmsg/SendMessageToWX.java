// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.modelmsg.SendMessageToWX): sharing to WeChat.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Share request and its response.
 */
public final class SendMessageToWX {
    private SendMessageToWX() {}

    /**
     * Sends a message to a chat or to the timeline.
     */
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }
    }

    /**
     * WeChat's answer to a share.
     */
    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }
    }
}
