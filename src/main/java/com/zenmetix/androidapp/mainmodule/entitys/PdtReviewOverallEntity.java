/*
 * Kind-5 row holding the whole product reviews bean as given; setPdtReviews can replace it while
 * the kind stays 5.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean.ProductReviewsBean;

import unnamed.BagItem;

public class PdtReviewOverallEntity implements BagItem {
    private ProductReviewsBean pdtReviews;

    public PdtReviewOverallEntity(ProductReviewsBean pdtReviews) {
        this.pdtReviews = pdtReviews;
    }

    public ProductReviewsBean getPdtReviews() {
        return pdtReviews;
    }

    public void setPdtReviews(ProductReviewsBean pdtReviews) {
        this.pdtReviews = pdtReviews;
    }

    @Override
    public int getItemType() {
        return 5;
    }
}
