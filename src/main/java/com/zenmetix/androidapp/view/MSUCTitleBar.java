/*
 * Custom title bar inflated from ms_uc_title_bar, holding a back button, an icon and a title. Each
 * setter shows the element it changes and returns the bar, so calls can be chained, for example
 * setTitle(...).showBackButton(...). When created inside an Activity, it switches that Activity's
 * status bar to dark icons.
 */
package com.zenmetix.androidapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmetix.androidapp.R;

import unnamed.StatusBarUtil;

public class MSUCTitleBar extends RelativeLayout {
    private ImageView backButton;
    private ImageView iconView;
    private TextView titleView;
    /**
     * Holds the result of inflating with this view as root, which is this bar itself, so
     * setRootAlpha fades the whole bar and all its children.
     */
    private View rootView;

    public MSUCTitleBar(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.ms_uc_title_bar, this);
        backButton = (ImageView) findViewById(R.id.back_button);
        iconView = (ImageView) findViewById(R.id.primary_icon);
        titleView = (TextView) findViewById(R.id.subtitle_textView);

        // Dark status-bar icons are applied when the bar is inflated, if it sits in an Activity.
        Window window = getWindow();
        if (window != null) {
            StatusBarUtil.setDarkStatusIcon(window);
        }
    }

    /**
     * Unwraps ContextWrapper levels until an Activity is found. Returns null when there is no
     * Activity.
     */
    private Window getWindow() {
        Context context = getContext();
        // Stops at the first Activity, or at a base context that is not a wrapper, in which case
        // null is returned.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Activity activity = context instanceof Activity ? (Activity) context : null;
        return activity != null ? activity.getWindow() : null;
    }

    /**
     * Attaches the listener without changing the icon's visibility; setIconResource is what makes
     * the icon visible.
     */
    public MSUCTitleBar setIconClickListener(OnClickListener listener) {
        iconView.setOnClickListener(listener);
        return this;
    }

    public MSUCTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MSUCTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MSUCTitleBar showBackButton(OnClickListener listener) {
        backButton.setVisibility(VISIBLE);
        backButton.setOnClickListener(listener);
        return this;
    }

    public MSUCTitleBar setTitle(String title) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
        return this;
    }

    public MSUCTitleBar setIconResource(int resource) {
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(resource);
        return this;
    }

    /**
     * Alpha runs from 0 for invisible to 1 for fully opaque.
     */
    public MSUCTitleBar setRootAlpha(float alpha) {
        rootView.setAlpha(alpha);
        return this;
    }
}
