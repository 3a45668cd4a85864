/*
 * Handles callbacks from the WeChat SDK in an invisible fullscreen activity. onCreate and
 * onNewIntent pass the incoming intent to the IWXAPI instance, which calls back into onReq or
 * onResp. A show-message request forwards the message's extInfo to URLParseActivity as a URL. A
 * successful auth response broadcasts its code through sendAuthResult, and error responses show a
 * toast first. The api field is set only in onCreate, so onNewIntent relies on onCreate having
 * already run.
 */
package com.zenmetix.androidapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.ToastUtils;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.Logger;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created and registered in onCreate, then reused by onNewIntent to dispatch later intents to
     * this handler.
     */
    private IWXAPI api;

    // Broadcasts the WeChat auth code under the app's package name as action
    private void sendAuthResult(String code) {
        Intent intent = new Intent(getPackageName()).putExtra("auth_login", code);
        // Restricting the intent to this package keeps the auth code from reaching receivers in
        // other apps; finish then closes the callback screen once the code is handed off.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }

    private void openMessageFromWX(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // The cast requires the shown message to carry a WXAppExtendObject, because its extInfo
        // and filePath are read below.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
        StringBuilder sb = new StringBuilder();
        sb.append("description: ").append(wxMsg.description)
                .append("\nextInfo: ").append(obj.extInfo)
                .append("\nfilePath: ").append(obj.filePath);
        Logger.tag("WXEntryActivity").log("goToShowMsg: %s", sb.toString());
        Intent intent = new Intent(this, URLParseActivity.class);
        // The extInfo string is used directly as the URL for URLParseActivity, and the type extra
        // is always empty.
        intent.putExtra("EXTRA_URL", obj.extInfo);
        intent.putExtra("EXTRA_TYPE", "");
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A bare View is the content, so nothing visible appears while the callback is processed.
        setContentView(new View(this));
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        boolean b = api.registerApp("WX_APP_ID_PLACEHOLDER");
        Logger.tag("WXEntryActivity").log("onCreate: %s", b);
        // Exceptions from dispatching the launch intent are printed and swallowed here, but
        // onNewIntent has no such guard.
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest callback
        // rather than the original launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Request types other than these two are ignored, and the activity is left open.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Logger.tag("WXEntryActivity").log("onReq: COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                openMessageFromWX((ShowMessageFromWX.Req) baseReq);
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.tag("WXEntryActivity").log("onResp: %s", baseResp.errCode);
        Logger.log("onResp: %s", baseResp.toString());
        // For example, a cancelled share arrives as ERR_USER_CANCEL with a SendMessageToWX.Resp,
        // so the cancel toast is shown and the activity finishes.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.showShort(R.string.share_error_callback_auth_denied);
                // On error codes, only share and auth responses close the activity; other response
                // types leave it open after the toast.
                if (baseResp instanceof SendMessageToWX.Resp || baseResp instanceof SendAuth.Resp) {
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                ToastUtils.showShort(R.string.share_error_callback_unsupport);
                if (baseResp instanceof SendMessageToWX.Resp || baseResp instanceof SendAuth.Resp) {
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showShort(R.string.share_error_callback_user_cancel);
                if (baseResp instanceof SendMessageToWX.Resp || baseResp instanceof SendAuth.Resp) {
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // On success, every response type finishes: auth responses do so inside
                // sendAuthResult after broadcasting the code, and the other branches finish
                // directly.
                if (baseResp instanceof SendAuth.Resp) {
                    sendAuthResult(((SendAuth.Resp) baseResp).code);
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                // Any error code not matched above gets the generic error toast.
                ToastUtils.showShort(R.string.share_error_callback_normal);
                if (baseResp instanceof SendMessageToWX.Resp || baseResp instanceof SendAuth.Resp) {
                    finish();
                }
                break;
        }
    }


}
