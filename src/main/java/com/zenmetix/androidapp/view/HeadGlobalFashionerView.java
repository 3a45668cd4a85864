/*
 * Turns the checked radio button of an inflated selector into an option number for one listener:
 * appointment maps to 1, favorite to 2 and following to 3. The check listener is attached to the
 * inner radio_group found in the inflated layout, not to this view. setListener returns this so it
 * can be chained after construction.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioGroup;

import com.zenmetix.androidapp.R;

public class HeadGlobalFashionerView extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
    private OptionSelectListener listener;

    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.lay_headview_gfh_selector, this);
        RadioGroup radioGroup = this.findViewById(R.id.radio_group);

        radioGroup.setOnCheckedChangeListener(this);
    }

    public HeadGlobalFashionerView(Context context) {
        super(context);
        this.initViews();
    }

    public HeadGlobalFashionerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public HeadGlobalFashionerView setListener(OptionSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (this.listener != null) {
            switch (i) {
                case R.id.rb_appointment:
                    this.listener.onOptionSelected(1);
                    return;
                case R.id.rb_favorite:
                    this.listener.onOptionSelected(2);
                    return;
                case R.id.rb_following:
                    this.listener.onOptionSelected(3);
                    return;
                default:
                    break;
            }
        }

    }

    public interface OptionSelectListener {
        void onOptionSelected(int option);
    }
}
