/*
 * A LoadSir state page showing the view_data_placeholder layout; it consumes reload taps, so they
 * never reach the reload listener.
 */
package com.zenmetix.androidapp.mainmodule.callback;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.zenmetix.androidapp.R;

public class PlaceholderCallback extends Callback {
    @Override protected int onCreateView() {
        return R.layout.view_data_placeholder;
    }

    @Override protected boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
