/*
 * Holds one row that is either a group title or a product; each constructor sets just one of the
 * two, and getItemType reports which kind it is.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean.ProductBean;

import unnamed.MultiItemEntity;

public class LookBuildTagPrdResultEntity implements MultiItemEntity {
    private String groupTitle;
    private ProductBean product;
    public LookBuildTagPrdResultEntity(ProductBean product) {
        this.product = product;
    }

    public LookBuildTagPrdResultEntity(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    @Override
    public int getItemType() {
        // Only product decides the type, so a row with both a title and a product reports 1, and
        // one with neither reports 0.
        if(product != null) return 1;
        return 0;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public ProductBean getProduct() {
        return product;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setProduct(ProductBean product) {
        this.product = product;
    }
}
