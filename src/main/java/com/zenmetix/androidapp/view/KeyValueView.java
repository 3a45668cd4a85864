/*
 * Row showing a key and a value: the layout is inflated first, then XML attributes fill both
 * texts, with default strings for empty ones, and the setters keep the stored strings and the
 * texts in step.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetix.androidapp.R;

public class KeyValueView extends LinearLayout {
    private TextView keyText;
    private TextView valueText;

    private String strKey;
    private String strValue;

    public KeyValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        applyAttributes(attrs);
    }

    public KeyValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        applyAttributes(attrs);
    }

    /**
     * This constructor reads no attributes, so both texts keep whatever the layout holds and the
     * getters return null until the setters are called.
     */
    public KeyValueView(Context context) {
        super(context);
        initView();
    }

    private void applyAttributes(AttributeSet attrs) {
        // Attributes are read by index 0 and 1 of the KeyValueView styleable, so key and value
        // must keep that order in its declaration; a missing or empty one falls back to the
        // default string.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.KeyValueView);
        strKey = ta.getString(0);
        strValue = ta.getString(1);
        if(TextUtils.isEmpty(strKey))
            strKey = getContext().getString(R.string.post_order_default_key);
        if (TextUtils.isEmpty(strValue))
            strValue = getContext().getString(R.string.post_order_default_value);
        keyText.setText(strKey);
        valueText.setText(strValue);
        ta.recycle();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_key_value, this);
        keyText = findViewById(R.id.text1);
        valueText = findViewById(R.id.text2);
    }

    public String getStrKey() {
        return strKey;
    }

    public String getStrValue() {
        return strValue;
    }

    public void setStrKey(String strKey) {
        this.strKey = strKey;
        keyText.setText(strKey);
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
        valueText.setText(strValue);
    }
}
