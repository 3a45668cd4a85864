package com.zenmetix.androidapp.alltools.auth_share;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PinterestLogin {
    /**
     * Both permissions go to the callback and are used only if the first step reports onFailure.
     */
    public static void login(Activity activity, ShareInfo shareInfo) {
        List<String> permissions = new ArrayList<>();
        permissions.add("read_public");
        permissions.add("write_public");

        com.pinterest.android.pdk.PDKClient.getInstance()
                .getMe(
                        new PinterestLoginCallback(activity, shareInfo, permissions)
                );
    }
}
