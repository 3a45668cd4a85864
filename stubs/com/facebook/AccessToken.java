// Stand-in for the Facebook SDK (com.facebook.AccessToken): the token of a Facebook login.
package com.facebook;

/**
 * Access token of a login.
 */
public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
