// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInAccount): a signed-in account.
package com.google.android.gms.auth.api.signin;

/**
 * The account a sign-in returned.
 */
public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    /**
     * The ID token issued for the server client id of the sign-in options, or null when none was
     * requested.
     */
    public String getIdToken() {
        return idToken;
    }
}
