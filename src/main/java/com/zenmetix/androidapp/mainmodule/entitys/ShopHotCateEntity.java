/*
 * Kind-2 row wrapping one hot menu entry from the shop menu config; there is no setter, so the
 * entry is fixed once constructed.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean.ConfigBean;

import unnamed.BagItem;

public class ShopHotCateEntity implements BagItem {

    private ConfigBean.ShopMenu.HotMenu hotMenu;

    public ShopHotCateEntity(ConfigBean.ShopMenu.HotMenu hotMenu) {
        this.hotMenu = hotMenu;
    }

    public ConfigBean.ShopMenu.HotMenu getHotMenu() {
        return hotMenu;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
