// Stand-in for the Facebook SDK (com.facebook.FacebookException): a failed Facebook operation.
package com.facebook;

/**
 * A Facebook operation failed.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
