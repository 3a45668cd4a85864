package com.zenmetix.androidapp.alltools.auth_share;

import org.json.JSONObject;

/**
 * Keeps the login callback so the last step can reach its activity and shareInfo.
 */
class PinterestAuthorizeCallback extends com.obtatia.android.pdk.a {
    final PinterestLoginCallback loginCallback;

    PinterestAuthorizeCallback(PinterestLoginCallback callback) {
        loginCallback = callback;
    }


    @Override
    public void f(JSONObject response) {
        super.f(response);
        com.obtatia.android.pdk.b.j()
                .l(new PinterestBoardPickerCallback(this));
    }

}
