/*
 * A RecyclerView subclass that only forwards the three standard view constructors and adds no
 * behavior of its own, so layouts can name it as a distinct type.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {
    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context) {
        super(context);
    }
}
