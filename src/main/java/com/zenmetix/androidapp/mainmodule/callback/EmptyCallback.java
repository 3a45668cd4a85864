/*
 * A LoadSir state page that shows the view_data_empty layout and keeps the base reload behaviour.
 */
package com.zenmetix.androidapp.mainmodule.callback;

import com.kingja.loadsir.callback.Callback;
import com.zenmetix.androidapp.R;

public class EmptyCallback extends Callback {
    @Override protected int onCreateView() {
        return R.layout.view_data_empty;
    }
}
