/*
 * Makes sure a Pinterest session exists before the board picker opens for a share. It first asks
 * the PDK client for the current user, and if that succeeds PinterestBoardDialog is shown at once.
 * Otherwise it runs the PDK login with the scopes below, fetches the user again once login
 * succeeds, and only then shows the same dialog. Every callback captures the same activity and
 * share info, so the dialog is built on whatever activity was passed in, after an asynchronous
 * delay.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.app.Activity;

import com.pinterest.android.pdk.PDKException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PinterestLoginHelper {



     public static void shareToPinterest(final Activity activity, final ShareInfo content) {

        // These scopes are used only if the first user request fails and the login below has to
        // run.
        final List<String> scopes = new ArrayList<String>();
        scopes.add("read_public");
        scopes.add("write_public");

        // The onSuccess(JSONObject) override opens the board dialog directly.
        com.pinterest.android.pdk.PDKClient.getInstance().getMe(new com.pinterest.android.pdk.PDKCallback(){
            @Override
            public void onSuccess(JSONObject object) {
                new PinterestBoardDialog(activity,content).show();
            }
            @Override
            public void onFailure(PDKException exception) {
                // Fallback after a PDKException: called with the activity and scopes; its
                // onSuccess(JSONObject) chains one more call whose onSuccess(JSONObject) opens the board dialog.
                com.pinterest.android.pdk.PDKClient.getInstance().login(activity, scopes, new com.pinterest.android.pdk.PDKCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        super.onSuccess(object);

                        // The user is fetched a second time instead of opening the dialog straight
                        // after login, so the dialog appears only once the new session has
                        // answered a user request.
                        com.pinterest.android.pdk.PDKClient.getInstance().getMe(
                                new com.pinterest.android.pdk.PDKCallback() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        new PinterestBoardDialog(activity,content).show();
                                    }
                                });
                    }

                });
            }
        });

    }
}
