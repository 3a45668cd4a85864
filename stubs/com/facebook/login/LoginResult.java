// Stand-in for the Facebook SDK (com.facebook.login.LoginResult): the result of a Facebook login.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Outcome of a successful login.
 */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
