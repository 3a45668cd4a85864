// Stand-in for LoadSir (com.kingja.loadsir.core.Transport): lets the caller fill in a status page's view.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

/**
 * Receives the view of a status page so the caller can set its texts and actions.
 */
public interface Transport {
    void order(Context context, View view);
}
