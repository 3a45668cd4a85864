// Stand-in for the Ping++ SDK (com.pingplusplus.android): WeChat Pay requests.
package com.pingplusplus.android;

import android.app.Activity;

import org.json.JSONObject;

/**
 * WeChat Pay request of an activity. Without WeChat Pay nothing can be signed, so every
 * agreement is refused.
 */
public class WxPayRequest {
    public WxPayRequest(Activity activity) {
    }

    /**
     * Signs a deduction agreement with the channel's credential; answers whether it was sent.
     */
    public boolean signAgreement(JSONObject credential) {
        return false;
    }
}
