/*
 * Last step of the login chain: when getMe succeeds after login, it opens the board picker with
 * the activity and ShareInfo reached through the authorize callback. Failures get only base
 * handling.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import org.json.JSONObject;

class PinterestBoardPickerCallback extends com.pinterest.android.pdk.PDKCallback {
    final PinterestAuthorizeCallback authorizeCallback;

    PinterestBoardPickerCallback(PinterestAuthorizeCallback callback) {
        authorizeCallback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        new BoardPickerDialog(authorizeCallback.loginCallback.activity, authorizeCallback.loginCallback.shareInfo).show();
    }
}
