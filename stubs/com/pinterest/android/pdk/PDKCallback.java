// Stand-in for the Pinterest SDK (com.pinterest.android.pdk.PDKCallback): result of a Pinterest call.
package com.pinterest.android.pdk;

import org.json.JSONObject;

/**
 * Receives the outcome of a Pinterest call on the main thread. Both methods do nothing unless
 * overridden.
 */
public class PDKCallback {
    public void onSuccess(JSONObject response) {
    }

    public void onFailure(PDKException exception) {
    }
}
