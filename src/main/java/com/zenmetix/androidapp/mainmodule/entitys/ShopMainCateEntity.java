/*
 * Main shop menu row whose kind switches on the pre-owned flag: 3 when it is set, 1 otherwise; the
 * flag starts false.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean.ConfigBean;

import unnamed.BagItem;

public class ShopMainCateEntity implements BagItem {
    private ConfigBean.ShopMenu.MainMenu mMainMenu;
    private boolean preOwnedCate = false;

    public ShopMainCateEntity(ConfigBean.ShopMenu.MainMenu mainMenu) {
        mMainMenu = mainMenu;
    }

    public ConfigBean.ShopMenu.MainMenu getMainMenu() {
        return mMainMenu;
    }

    public boolean isPreOwnedCate() {
        return preOwnedCate;
    }

    public void setMainMenu(ConfigBean.ShopMenu.MainMenu mainMenu) {
        mMainMenu = mainMenu;
    }

    /**
     * Changing the flag after construction moves the row's kind between 1 and 3.
     */
    public void setPreOwnedCate(boolean preOwnedCate) {
        this.preOwnedCate = preOwnedCate;
    }

    @Override
    public int getItemType() {
        return isPreOwnedCate() ? 3 : 1;
    }
}
