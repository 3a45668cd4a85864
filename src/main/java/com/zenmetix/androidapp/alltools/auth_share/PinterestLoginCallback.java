/*
 * Starts the Pinterest share flow by reacting to a getMe result. Success opens the board picker at
 * once. Failure starts PDK login with the stored permissions, and that callback chain ends at the
 * same picker.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.app.Activity;

import java.util.List;

import org.json.JSONObject;

final class PinterestLoginCallback extends com.pinterest.android.pdk.PDKCallback {
    final Activity activity;
    final ShareInfo shareInfo;
    final List permissions;

    PinterestLoginCallback(Activity activity, ShareInfo shareInfo, List permissions) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.permissions = permissions;
    }

    @Override
    public void onFailure(com.pinterest.android.pdk.PDKException e) {
        // The activity hosts the login and later serves as the picker dialog's context.
        com.pinterest.android.pdk.PDKClient.getInstance()
                .login(activity, permissions, new PinterestAuthorizeCallback(this));

    }

    @Override
    public void onSuccess(JSONObject response) {
        // Opens the board picker directly, without the login step.
        new BoardPickerDialog(activity, shareInfo).show();
    }
}
