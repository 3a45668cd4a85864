// Stand-in for the Facebook SDK (com.facebook.CallbackManager): routes activity results to Facebook callbacks.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/**
 * Hands the activity results of Facebook screens to the callbacks registered for them.
 */
public interface CallbackManager {
    /**
     * Returns true when the result belonged to a registered Facebook callback.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Makes callback managers.
     */
    final class Factory {
        private Factory() {}

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
