// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.constants.ConstantsAPI): request and response types.
package com.tencent.mm.opensdk.constants;

/**
 * Types of the requests and responses exchanged with WeChat.
 */
public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    private ConstantsAPI() {}
}
