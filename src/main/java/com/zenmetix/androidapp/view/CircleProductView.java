/*
 * Inflates the circle product item layout into this RelativeLayout and binds its name, designer,
 * price and cover views. Every constructor calls bindViews first, so the fields are set before
 * they are used. The ProductBean constructor then fills the views from the product, loading the
 * cover through ImageLoadUtils and showing the display price.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;

import unnamed.ImageLoadUtils;

public class CircleProductView extends RelativeLayout {


    private TextView nameView;
    private TextView designerView;
    private TextView priceView;
    private ImageView coverView;

    public CircleProductView(Context context) {
        super(context);
        bindViews();
    }

    private void bindViews() {
        // Passing this as the root attaches the inflated layout as a child of this view, so
        // findViewById can then find its views.
        LayoutInflater.from(getContext()).inflate(R.layout.item_circle_product, this);
        nameView = findViewById(R.id.name);
        designerView = findViewById(R.id.designer);
        priceView = findViewById(R.id.price);
        coverView = findViewById(R.id.cover);
    }

    public CircleProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public CircleProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    /**
     * The product must be non-null, because all four getters are called at once.
     */
    public CircleProductView(Context context, ProductBean product) {
        super(context);
        bindViews();
        ImageLoadUtils.loadImage(getContext(), coverView, product.getCover());
        designerView.setText(product.getDesigner());
        nameView.setText(product.getName());
        priceView.setText(product.getDisplayPrice());
    }
}
