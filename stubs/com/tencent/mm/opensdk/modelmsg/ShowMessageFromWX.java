// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX): WeChat asks the app to show a message.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Sent by WeChat when a user opens a message the app shared.
 */
public final class ShowMessageFromWX {
    private ShowMessageFromWX() {}

    /**
     * The message to show.
     */
    public static class Req extends BaseReq {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX;
        }
    }
}
