// Stand-in for Google Play services (com.google.android.gms.common.api.ApiException): a failed API call.
package com.google.android.gms.common.api;

/**
 * A Google API call that failed, with its status code.
 */
public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
