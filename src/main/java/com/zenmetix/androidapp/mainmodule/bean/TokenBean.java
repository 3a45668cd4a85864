/*
 * The fields use the JSON keys' snake_case names, so a field-name-based JSON mapper fills them
 * without any renaming. There are no setters, so the values come only from deserialization.
 */
package com.zenmetix.androidapp.mainmodule.bean;

/**
 * The OAuth2 token the sign-in, sign-up and refresh requests return.
 */
public class TokenBean {

    private String access_token;
    private String token_type;
    private long expires_in;
    private String refresh_token;
    private String scope;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getScope() {
        return scope;
    }
}
