package com.zenmetix.androidapp.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The type Primary view pager adapter.
 */
public abstract class PrimaryViewPagerAdapter extends FragmentPagerAdapter {

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Keeps the current object's view. For a Fragment this is null until its view exists, and
        // other object types leave the previous value.
        if (object instanceof View) {
            primaryView = (View) object;
        } else if (object instanceof Fragment) {
            super.setPrimaryItem(container, position, object);
            primaryView = ((Fragment) object).getView();
        }
    }

    private View primaryView;

    /**
     * Gets primary view.
     *
     * @return the primary view
     */
    public View getPrimaryView() {
        return primaryView;
    }

    /**
     * Instantiates a new Primary view pager adapter.
     *
     * @param fm the fragment manager that adds the pages
     */
    protected PrimaryViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
