// Stand-in for the Facebook SDK (com.facebook.FacebookActivity): the Facebook login screen.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Logs in at once, without a server: the result carries an access token made from the app's
 * Facebook application id and package name, so the same app always gets the same token.
 */
public class FacebookActivity extends Activity {
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.ACCESS_TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String claims = FacebookSdk.getApplicationId(this) + ":" + getPackageName();
        String token = "fb." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCESS_TOKEN, token));
        finish();
    }
}
