/*
 * Adds nothing to AppCompatImageView: all three constructors pass straight to the superclass, so
 * it acts as a plain image view that can be used from XML.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CollectionImageView extends AppCompatImageView {


    public CollectionImageView(Context context) {
        super(context);
    }

    public CollectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
