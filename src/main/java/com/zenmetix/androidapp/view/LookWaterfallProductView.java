/*
 * Product card for a look's waterfall list, built from component_product; setProduct writes the
 * name, designer and display price into their texts and hands the cover URL to ImageLoader.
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

import unnamed.ImageLoader;

public class LookWaterfallProductView extends RelativeLayout {
    private TextView designerText;
    private TextView nameText;
    private TextView priceText;
    private ImageView coverImage;

    public LookWaterfallProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public LookWaterfallProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LookWaterfallProductView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_product, this);
        designerText = findViewById(R.id.designer);
        nameText = findViewById(R.id.name);
        priceText = findViewById(R.id.price);
        coverImage = findViewById(R.id.iv_cover);
    }

    /**
     * Each call overwrites all four views, so a reused card needs no clearing before it shows
     * another product.
     */
    public void setProduct(ProductBean product) {
        nameText.setText(product.getName());
        designerText.setText(product.getDesigner());
        priceText.setText(product.getDisplayPrice());
        ImageLoader.load(getContext(), coverImage, product.getCover());
    }
}
