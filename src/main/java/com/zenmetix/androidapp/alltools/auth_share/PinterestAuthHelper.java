package com.zenmetix.androidapp.alltools.auth_share;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PinterestAuthHelper {
    /**
     * Ensures a Pinterest session exists and then opens the board picker, which loads the boards
     * itself.
     */
    public static void authorize(final Activity activity, final ShareInfo shareInfo) {
        final List<String> scopes = new ArrayList<>();
        scopes.add("read_public");
        scopes.add("write_public");
        com.obtatia.android.pdk.b.b().a(new com.obtatia.android.pdk.a() {
            @Override
            public void a(com.obtatia.android.pdk.c pinterestError) {
                // Not signed in yet: log in first, then show the board picker
                com.obtatia.android.pdk.b.b().a(activity, scopes, new com.obtatia.android.pdk.a() {
                    @Override
                    public void b(JSONObject response) {
                        super.b(response);
                        // The picker opens only from this follow-up call's success callback, so it
                        // appears only after login and this call both succeed.
                        com.obtatia.android.pdk.b.b().a(new com.obtatia.android.pdk.a() {
                            @Override
                            public void b(JSONObject boardResponse) {
                                new PinterestBoardDialog(activity, shareInfo).show();
                            }
                        });
                    }
                });
            }

            @Override
            public void b(JSONObject response) {
                new PinterestBoardDialog(activity, shareInfo).show();
            }
        });
    }
}
