/*
 * A LoadSir state page showing the view_data_custom layout; on a reload tap it shows a greeting
 * toast and makes the gift image show its own toast.
 */
package com.zenmetix.androidapp.mainmodule.callback;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.kingja.loadsir.callback.Callback;
import com.zenmetix.androidapp.R;

public class CustomCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.view_data_custom;
    }

    @Override
    protected boolean onReloadEvent(final Context context, View view) {
        Toast.makeText(context.getApplicationContext(), "Hello buddy, how r u! :p", Toast.LENGTH_SHORT).show();
        view.findViewById(R.id.iv_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context.getApplicationContext(), "It's your gift! :p", Toast.LENGTH_SHORT).show();
            }
        });
        // True marks the reload as handled here, so LoadSir does not pass it on to the page's
        // reload listener.
        return true;
    }
}
