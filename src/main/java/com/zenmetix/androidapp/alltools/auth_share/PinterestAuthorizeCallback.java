/*
 * Continues a share after PDK login succeeds: it runs base success handling, then calls getMe,
 * whose callback opens the board picker using the activity and ShareInfo kept in loginCallback.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import org.json.JSONObject;

class PinterestAuthorizeCallback extends com.pinterest.android.pdk.PDKCallback {
    final PinterestLoginCallback loginCallback;

    PinterestAuthorizeCallback(PinterestLoginCallback callback) {
        loginCallback = callback;
    }


    @Override
    public void onSuccess(JSONObject response) {
        super.onSuccess(response);
        com.pinterest.android.pdk.PDKClient.getInstance()
                .getMe(new PinterestBoardPickerCallback(this));
    }

}
