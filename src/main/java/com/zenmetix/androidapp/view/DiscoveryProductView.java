/*
 * Inflates the discovery product layout into this RelativeLayout and binds its name, designer and
 * image views. Every constructor calls bindViews, so showProduct works on any instance however it
 * was created. showProduct sets the two texts and loads the image URL through ImageLoadUtils.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmetix.androidapp.R;

import unnamed.ImageLoadUtils;

public class DiscoveryProductView extends RelativeLayout {

    private TextView nameView;
    private TextView designerView;
    private ImageView coverView;

    public DiscoveryProductView(Context context) {
        super(context);
        bindViews();
    }

    private void bindViews() {
        // Passing this as the root attaches the layout as a child, and the later lookups search
        // inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.discovery_product_item, this);
        nameView = findViewById(R.id.name);
        designerView = findViewById(R.id.designer);
        coverView = findViewById(R.id.product_image);
    }

    public DiscoveryProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public DiscoveryProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    /**
     * The text is set at once, while the image loads through ImageLoadUtils into the view bound as
     * product_image.
     */
    public void showProduct(String url, String name, String designer) {
        designerView.setText(designer);
        nameView.setText(name);
        ImageLoadUtils.loadImage(getContext(), coverView, url);
    }
}
