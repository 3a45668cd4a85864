/*
 * Makes sure a Pinterest session exists before opening the board picker for a share. A first getMe
 * call checks the session: on success PinterestBoardDialog opens at once; on failure the user logs
 * in and the dialog opens once a second getMe succeeds. A failed login or second check opens no
 * dialog here.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PinterestAuthHelper {
    public static void authorize(final Activity activity, final ShareInfo shareInfo) {
        // The read and write scopes are used only by the login call below.
        final List<String> scopes = new ArrayList<>();
        scopes.add("read_public");
        scopes.add("write_public");
        com.pinterest.android.pdk.PDKClient.getInstance().getMe(new com.pinterest.android.pdk.PDKCallback() {
            @Override
            public void onFailure(com.pinterest.android.pdk.PDKException pinterestError) {
                // Not signed in yet: log in first, then show the board picker
                com.pinterest.android.pdk.PDKClient.getInstance().login(activity, scopes, new com.pinterest.android.pdk.PDKCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // This check runs only after login succeeds; its response is not read and
                        // only gates opening the dialog.
                        com.pinterest.android.pdk.PDKClient.getInstance().getMe(new com.pinterest.android.pdk.PDKCallback() {
                            @Override
                            public void onSuccess(JSONObject boardResponse) {
                                new PinterestBoardDialog(activity, shareInfo).show();
                            }
                        });
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject response) {
                new PinterestBoardDialog(activity, shareInfo).show();
            }
        });
    }
}
