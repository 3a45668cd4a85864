/*
 * A LoadSir state page that shows the view_data_loading layout.
 */
package com.zenmetix.androidapp.mainmodule.callback;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.zenmetix.androidapp.R;

public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.view_data_loading;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Consuming the click means a tap on the loading page does not start another reload.
        return true;
    }


    @Override
    public boolean getSuccessVisible() {
        return super.getSuccessVisible();
    }
}
