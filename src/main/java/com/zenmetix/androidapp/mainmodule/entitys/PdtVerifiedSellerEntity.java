/*
 * Kind-3 row carrying two verified seller beans, one for the left slot and one for the right.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean.ProductPostponedBean;

import unnamed.BagItem;

public class PdtVerifiedSellerEntity implements BagItem {
    private ProductPostponedBean.VerifiedSellerBean leftSellerBean;
    private ProductPostponedBean.VerifiedSellerBean rightSellerBean;

    /**
     * Neither bean is checked, so a row may hold one seller and null in the other slot; each
     * setter fills or replaces one slot independently.
     */
    public PdtVerifiedSellerEntity(ProductPostponedBean.VerifiedSellerBean leftBean, ProductPostponedBean.VerifiedSellerBean rightBean)
    {
        this.leftSellerBean = leftBean;
        this.rightSellerBean = rightBean;
    }

    public ProductPostponedBean.VerifiedSellerBean getLeftSellerBean() {
        return leftSellerBean;
    }

    public ProductPostponedBean.VerifiedSellerBean getRightSellerBean() {
        return rightSellerBean;
    }

    public void setLeftSellerBean(ProductPostponedBean.VerifiedSellerBean leftSellerBean) {
        this.leftSellerBean = leftSellerBean;
    }

    public void setRightSellerBean(ProductPostponedBean.VerifiedSellerBean rightSellerBean) {
        this.rightSellerBean = rightSellerBean;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
