// Stand-in for the Pinterest SDK (com.obtatia.android.pdk.PDKException): a failed Pinterest call.
package com.obtatia.android.pdk;

/**
 * A Pinterest call failed.
 */
public class PDKException extends Exception {
    public PDKException(String message) {
        super(message);
    }
}
