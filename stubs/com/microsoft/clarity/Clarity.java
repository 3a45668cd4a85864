// Stand-in for Microsoft Clarity (com.microsoft.clarity.Clarity): session recording, which records nothing.
package com.microsoft.clarity;

import android.content.Context;

/**
 * Session analytics. Nothing is recorded or sent anywhere.
 */
public final class Clarity {
    private Clarity() {}

    /**
     * Answers whether recording started; it never does.
     */
    public static boolean initialize(Context context, ClarityConfig config) {
        return false;
    }
}
