/*
 * A list row for the assistant screen whose view type code is chosen by the constructor: 0 with no
 * payload, 1 for an offer, 2 for a product, 3 for a photo link and 4 for a page bean. Each
 * constructor fills one payload field, so only the getter matching the type returns a value and
 * the other payload getters return null.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean.AssistantReturnedBean;
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;

import unnamed.TypedItem;

public class AssistantMainEntity implements TypedItem {
    private int type;
    private AssistantReturnedBean.OfferBean offerBean;
    private String photoLink;
    private String headTitle;
    private ProductBean prdBean;
    private ItemListBean.ItemBean.PageBean pageBean;

    /**
     * Type 0 carries no payload; every getter returns null here.
     */
    public AssistantMainEntity() {
        this.type = 0;
    }

    public AssistantMainEntity(AssistantReturnedBean.OfferBean offerBean) {
        this.offerBean = offerBean;
        this.type = 1;
    }

    public AssistantMainEntity(ProductBean productBeans) {
        this.prdBean = productBeans;
        this.type = 2;
    }

    /**
     * The parameter type alone picks this type 3 constructor, so any String passed in is treated
     * as a photo link.
     */
    public AssistantMainEntity(String photo) {
        this.photoLink = photo;
        this.type = 3;
    }

    public AssistantMainEntity(ItemListBean.ItemBean.PageBean pageBean) {
        this.pageBean = pageBean;
        this.type = 4;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    /**
     * Feeds the adapter's layout choice; the code never changes after construction.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public AssistantReturnedBean.OfferBean getOfferBean() {
        return offerBean;
    }

    public ItemListBean.ItemBean.PageBean getPageBean() {
        return pageBean;
    }

    public String getPhotoLink() {
        return photoLink;
    }

    public ProductBean getPrdBean() {
        return prdBean;
    }
}
