/*
 * Review row whose kind depends on rootReview: 6 for a root review, 7 otherwise. The one-argument
 * constructor stores a top-level review and leaves rootReview true. The two-argument constructor
 * stores a child review and takes the flag from the caller, so it can still produce kind 6.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean.ProductReviewsBean;

import unnamed.BagItem;

public class PdtReviewEntity implements BagItem {
    private ProductReviewsBean.PrdReviewBean pdtReview;
    private ProductReviewsBean.ChildReviewBean pdtChildReviewBean;

    public PdtReviewEntity(ProductReviewsBean.PrdReviewBean pdtReview) {
        this.pdtReview = pdtReview;
    }

    public PdtReviewEntity(ProductReviewsBean.ChildReviewBean pdtChildRev, boolean isRootRev){
        this.pdtChildReviewBean=pdtChildRev;
        setRootReview(isRootRev);
    }
    @Override
    public int getItemType() {
        return isRootReview()?6:7;
    }

    public ProductReviewsBean.ChildReviewBean getPdtChildReviewBean() {
        return pdtChildReviewBean;
    }

    public ProductReviewsBean.PrdReviewBean getPdtReview() {
        return pdtReview;
    }

    /**
     * Public and mutable, so changing it after construction changes the kind getItemType reports.
     */
    public boolean rootReview=true;
    public boolean isRootReview() {
        return rootReview;
    }

    public void setPdtChildReviewBean(ProductReviewsBean.ChildReviewBean pdtChildReviewBean) {
        this.pdtChildReviewBean = pdtChildReviewBean;
    }

    public void setPdtReview(ProductReviewsBean.PrdReviewBean pdtReview) {
        this.pdtReview = pdtReview;
    }

    public void setRootReview(boolean rootReview) {
        this.rootReview = rootReview;
    }
}
