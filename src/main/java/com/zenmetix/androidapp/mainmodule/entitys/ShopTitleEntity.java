/*
 * Kind-0 title row holding one string; getSpanSize returns 12 whatever the title is.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import unnamed.BagItem;

public class ShopTitleEntity implements BagItem{

    private String titles;

    public ShopTitleEntity(String title) {
        this.titles = title;
    }

    public String getTitles() {
        return titles;
    }

    @Override
    public int getItemType() {
        return 0;
    }


    public int getSpanSize(){
        return 12;
    }
}
