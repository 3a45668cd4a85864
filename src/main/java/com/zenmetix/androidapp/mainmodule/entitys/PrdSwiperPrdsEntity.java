/*
 * Kind-9 row holding a start title and a product list that setPdts fills after construction, plus
 * flags for a more button and pre-owned products.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.BagItem;

public class PrdSwiperPrdsEntity implements BagItem {

    private List<ProductBean> pdts = new ArrayList<>();
    private String startTitle;

    //pre-owned
    private boolean enableMoreBtn=false;
    private Boolean preOwnedPrd = false;

    public List<ProductBean> getPdts() {
        return pdts;
    }

    public void setPdts(List<ProductBean> pdts) {
        this.pdts = pdts;
    }


    public PrdSwiperPrdsEntity(String title) {
        startTitle = title;
    }

    public String getStartTitle() {
        return startTitle;
    }

    @Override
    public int getItemType() {
        return 9;
    }

    /**
     * True only when the button is enabled and the row is not pre-owned; for example, enabled with
     * preOwnedPrd true gives false. preOwnedPrd must not be null when enableMoreBtn is true,
     * because it is unboxed here.
     */
    public boolean isEnableMoreBtn() {
        return enableMoreBtn&&!preOwnedPrd;
    }

    public Boolean isPreOwnedPrd() {
        return preOwnedPrd;
    }

    public void setEnableMoreBtn(boolean enableMoreBtn) {
        this.enableMoreBtn = enableMoreBtn;
    }

    public void setPreOwnedPrd(Boolean preOwnedPrd) {
        this.preOwnedPrd = preOwnedPrd;
    }
}
