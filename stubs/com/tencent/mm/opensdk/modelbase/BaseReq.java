// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.modelbase.BaseReq): a request to or from WeChat.
package com.tencent.mm.opensdk.modelbase;

/**
 * A request; its type is one of the ConstantsAPI commands.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
