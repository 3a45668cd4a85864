// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.openapi): the IWXAPI implementation.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.nio.charset.StandardCharsets;

/**
 * Plays the WeChat client without a server: a request is answered at once by starting the app's
 * {@code <package>.wxapi.WXEntryActivity} with the response, as WeChat does. A login answers with
 * an authorization code made from the app id, state and scope of the request; a share answers
 * with success.
 */
final class WXApiImpl implements IWXAPI {
    private static final String EXTRA_COMMAND = "wxapi.command";
    private static final String EXTRA_ERR_CODE = "wxapi.err_code";
    private static final String EXTRA_TRANSACTION = "wxapi.transaction";
    private static final String EXTRA_AUTH_CODE = "wxapi.auth.code";
    private static final String EXTRA_AUTH_STATE = "wxapi.auth.state";
    private static final String EXTRA_MESSAGE_DESCRIPTION = "wxapi.message.description";
    private static final String EXTRA_MESSAGE_EXT_INFO = "wxapi.message.ext_info";

    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        // Only stores the id and checks that it is non-empty, while the WeChat OpenSDK registers
        // the app with the WeChat client.
        this.appId = appId;
        return appId != null && !appId.isEmpty();
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true in this stub, unlike the WeChat OpenSDK, which reports whether the WeChat
        // client is installed on the device.
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Intent response = new Intent()
                .putExtra(EXTRA_COMMAND, req.getType())
                .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                .putExtra(EXTRA_TRANSACTION, req.transaction);
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            String claims = appId + ":" + auth.state + ":" + auth.scope;
            response.putExtra(EXTRA_AUTH_CODE, "wx." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING));
            response.putExtra(EXTRA_AUTH_STATE, auth.state);
        } else if (!(req instanceof SendMessageToWX.Req)) {
            // Request types other than login and share are refused here with false, and nothing is
            // started, whereas the WeChat OpenSDK also passes other requests, such as payments, to
            // WeChat.
            return false;
        }
        String pkg = context.getPackageName();
        response.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
        if (!(context instanceof Activity)) {
            response.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(response);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_COMMAND)) {
            return false;
        }
        switch (intent.getIntExtra(EXTRA_COMMAND, 0)) {
            case ConstantsAPI.COMMAND_SENDAUTH: {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                resp.state = intent.getStringExtra(EXTRA_AUTH_STATE);
                handler.onResp(fill(resp, intent));
                return true;
            }
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                handler.onResp(fill(new SendMessageToWX.Resp(), intent));
                return true;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX: {
                WXAppExtendObject appData = new WXAppExtendObject();
                appData.extInfo = intent.getStringExtra(EXTRA_MESSAGE_EXT_INFO);
                ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
                req.message = new WXMediaMessage(appData);
                req.message.description = intent.getStringExtra(EXTRA_MESSAGE_DESCRIPTION);
                req.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onReq(req);
                return true;
            }
            default:
                return false;
        }
    }

    private static BaseResp fill(BaseResp resp, Intent intent) {
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        return resp;
    }
}
