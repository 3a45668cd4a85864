/*
 * Holds one row of products for a multi-type list adapter, plus a flag for extra colour options;
 * the adapter reads the fixed item type to pick this row's layout.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

public class PdtHorizontalsEntity implements MultiItemEntity {
    private List<ProductBean> pdts = new ArrayList<>();
    private boolean moreColorOptions = false;

    public PdtHorizontalsEntity(List<ProductBean> pdts) {
        // Keeps the caller's own list in place of the empty default, so later changes by the
        // caller show here, and a null argument stays null.
        this.pdts = pdts;
    }

    public PdtHorizontalsEntity(List<ProductBean> pdts, boolean moreColorOptions) {
        this.pdts = pdts;
        this.moreColorOptions = moreColorOptions;
    }

    public List<ProductBean> getPdts() {
        return pdts;
    }

    public boolean isMoreColorOptions() {
        return moreColorOptions;
    }

    public void setMoreColorOptions(boolean moreColorOptions) {
        this.moreColorOptions = moreColorOptions;
    }

    @Override
    public int getItemType() {
        return 8;
    }
}
