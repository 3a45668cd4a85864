/*
 * The constructor makes the 40dp tab bar and a container filling the rest. The mask and panel
 * holder are first added to the container by setMenuItems, in that order after the content, which
 * stacks panel over mask over content. currentTab is the only open state: -1 when closed,
 * otherwise the open tab's index. toggle and close keep visibility and bold tab text in step with
 * it.
 */
package com.zenmetix.androidapp.view.msdropdownview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tabs over a content view. Tapping a tab drops its panel down over the content behind a
 * dimmed mask; tapping the same tab or the mask closes it. {@link #setTabText} renames the tab
 * whose panel is open.
 */
public class DropDownMenu extends LinearLayout {

    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final View mask;
    private final FrameLayout popupContainer;
    private final List<TextView> tabs = new ArrayList<>();
    private final List<View> popupViews = new ArrayList<>();
    /**
     * -1 while no panel is open.
     */
    private int currentTab = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 40dp in pixels, e.g. 120 at density 3.
        int tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight));
        container = new FrameLayout(context);
        // Height 0 with weight 1 lets the container take all the height under the tab bar.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mask = new View(context);
        // Semi-transparent black: alpha 0x88 of 0xFF.
        mask.setBackgroundColor(0x88000000);
        mask.setVisibility(GONE);
        // The mask only takes taps while shown, which happens only while a panel is open.
        mask.setOnClickListener(v -> close());
        popupContainer = new FrameLayout(context);
        popupContainer.setBackgroundColor(Color.WHITE);
        popupContainer.setVisibility(GONE);
    }

    /**
     * Builds one tab per title with the panel of the same position, and puts the content view
     * under the panels.
     */
    public void setMenuItems(List<String> tabTexts, List<View> popupViews, View contentView) {
        tabBar.removeAllViews();
        tabs.clear();
        this.popupViews.clear();
        // Panels pair with tabs by position, so popupViews needs at least as many entries as
        // tabTexts, or opening a later tab throws IndexOutOfBoundsException.
        this.popupViews.addAll(popupViews);
        for (int i = 0; i < tabTexts.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.setTextColor(Color.BLACK);
            tab.setText(tabTexts.get(i));
            tab.setOnClickListener(v -> toggle(position));
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        // Clearing first also drops the mask and panel holder, so a second call re-adds them once
        // each instead of twice.
        container.removeAllViews();
        container.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added last, so the panel draws above the mask and the content.
        container.addView(popupContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void toggle(int position) {
        // Tapping the open tab closes it instead of reopening it.
        if (currentTab == position) {
            close();
            return;
        }
        currentTab = position;
        // The previous panel is detached before the new one goes in.
        popupContainer.removeAllViews();
        View panel = popupViews.get(position);
        // A view can have only one parent, so a panel still held by a FrameLayout is detached
        // first.
        if (panel.getParent() instanceof FrameLayout) {
            ((FrameLayout) panel.getParent()).removeView(panel);
        }
        popupContainer.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        popupContainer.setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
        for (int i = 0; i < tabs.size(); i++) {
            // Only the open tab is bold.
            tabs.get(i).setTypeface(null, i == position ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        }
    }

    /** Renames the tab whose panel is open; nothing happens while no panel is open. */
    public void setTabText(String text) {
        // The bounds check also covers -1, when no panel is open.
        if (currentTab >= 0 && currentTab < tabs.size()) {
            tabs.get(currentTab).setText(text);
        }
    }

    public boolean isShowing() {
        return currentTab != -1;
    }

    /**
     * Hides the panel without detaching it; it stays in the holder until another tab opens.
     */
    public void close() {
        popupContainer.setVisibility(GONE);
        mask.setVisibility(GONE);
        for (TextView tab : tabs) {
            tab.setTypeface(null, android.graphics.Typeface.NORMAL);
        }
        currentTab = -1;
    }
}
