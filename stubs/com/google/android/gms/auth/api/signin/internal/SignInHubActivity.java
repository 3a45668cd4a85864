// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.internal.SignInHubActivity): the sign-in screen.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Signs in at once, without a server: the result carries an ID token made from the server client
 * id the app asked for and the app's package name, so the same app and client id always get the
 * same token. With no client id no ID token is issued.
 */
public class SignInHubActivity extends Activity {
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.SERVER_CLIENT_ID";
    public static final String EXTRA_SIGNED_IN = "com.google.android.gms.auth.SIGNED_IN";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.ID_TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clientId = getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID);
        String idToken = null;
        if (clientId != null) {
            String claims = clientId + ":" + getPackageName();
            idToken = "gsi." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SIGNED_IN, true).putExtra(EXTRA_ID_TOKEN, idToken));
        finish();
    }
}
