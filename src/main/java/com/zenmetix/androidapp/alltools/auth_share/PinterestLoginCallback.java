package com.zenmetix.androidapp.alltools.auth_share;

import android.app.Activity;

import java.util.List;

import org.json.JSONObject;

final class PinterestLoginCallback extends com.obtatia.android.pdk.a {
    final Activity activity;
    final ShareInfo shareInfo;
    final List permissions;

    PinterestLoginCallback(Activity activity, ShareInfo shareInfo, List permissions) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.permissions = permissions;
    }

    @Override
    public void c(com.obtatia.android.pdk.c e) {
        com.obtatia.android.pdk.b.j()
                .u(activity, permissions, new PinterestAuthorizeCallback(this));

    }

    @Override
    public void f(JSONObject response) {
        // Opens the board picker directly, without the u step.
        new BoardPickerDialog(activity, shareInfo).show();
    }
}
