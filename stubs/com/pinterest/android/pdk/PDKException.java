// Stand-in for the Pinterest SDK (com.pinterest.android.pdk.PDKException): a failed Pinterest call.
package com.pinterest.android.pdk;

/**
 * A Pinterest call failed.
 */
public class PDKException extends Exception {
    public PDKException(String message) {
        super(message);
    }
}
