/*
 * Kind-4 row pairing a list of look media with one product bean; both are stored as given and can
 * be swapped through their setters.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean.LooksBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.BagItem;

public class PdtLooksEntity implements BagItem {

    /**
     * About this look
     */
    private List<LooksBean.UmediasBean> mLooksBean=new ArrayList<>();
    private ProductBean mProductBean;

    /**
     * Keeps the caller's list itself, replacing the empty default, so later changes to the passed
     * list show through getLooksBean.
     */
    public PdtLooksEntity(List<LooksBean.UmediasBean> looksBean, ProductBean productBean) {
        mLooksBean = looksBean;
        mProductBean = productBean;
    }

    public List<LooksBean.UmediasBean> getLooksBean() {
        return mLooksBean;
    }

    public ProductBean getProductBean() {
        return mProductBean;
    }

    public void setLooksBean(List<LooksBean.UmediasBean> looksBean) {
        mLooksBean = looksBean;
    }

    public void setProductBean(ProductBean productBean) {
        mProductBean = productBean;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
