package com.zenmetix.androidapp.mainmodule.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * Tab model for CustomTabEntity. The constructor takes only a title, so both icon ids stay 0 unless the public
 * fields are set.
 */
public class TabEntity implements CustomTabEntity {
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;

    public TabEntity(String title) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
