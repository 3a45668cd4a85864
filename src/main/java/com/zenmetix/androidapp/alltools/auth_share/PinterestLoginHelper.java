package com.zenmetix.androidapp.alltools.auth_share;

import android.app.Activity;

import com.obtatia.android.pdk.PDKException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PinterestLoginHelper {



     public static void shareToPinterest(final Activity activity, final ShareContent content) {

        // Read and write public scopes, passed only on the fallback path below.
        final List<String> scopes = new ArrayList<String>();
        scopes.add("read_public");
        scopes.add("write_public");

        // The b(JSONObject) override opens the board dialog directly.
        com.obtatia.android.pdk.b.a().a(new com.obtatia.android.pdk.a(){
            @Override
            public void b(JSONObject object) {
                new PinterestBoardDialog(activity,content).show();
            }
            @Override
            public void a(PDKException exception) {
                // Fallback after a PDKException: called with the activity and scopes; its
                // b(JSONObject) chains one more call whose b(JSONObject) opens the board dialog.
                com.obtatia.android.pdk.b.a().a(activity, scopes, new com.obtatia.android.pdk.a() {
                    @Override
                    public void b(JSONObject object) {
                        super.b(object);

                        com.obtatia.android.pdk.b.a().a(
                                new com.obtatia.android.pdk.a() {
                                    @Override
                                    public void b(JSONObject result) {
                                        new PinterestBoardDialog(activity,content).show();
                                    }
                                });
                    }

                });
            }
        });

    }
}
