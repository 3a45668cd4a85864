// Stand-in for LoadSir (com.kingja.loadsir.callback.Callback): one status page (empty, error, loading...)
// that a LoadService can show in place of its target.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

/**
 * A status page: its layout comes from {@link #onCreateView()}. A tap on the page first goes to
 * {@link #onReloadEvent}; unless that returns true, the service's {@link OnReloadListener} is called.
 */
public abstract class Callback {

    /** Called when the user taps a status page to reload. */
    public interface OnReloadListener {
        void onReload(View v);
    }

    /** Returns the layout resource of this status page. */
    protected abstract int onCreateView();

    /** Returns true to consume the reload tap on this page. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** Whether the target stays visible under this page. */
    public boolean getSuccessVisible() {
        return false;
    }

    /** Lets the core package reach the protected hooks. */
    public static int layoutOf(Callback callback) {
        return callback.onCreateView();
    }

    public static boolean reloadEventOf(Callback callback, Context context, View view) {
        return callback.onReloadEvent(context, view);
    }
}
