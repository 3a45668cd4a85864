/*
 * A list row whose view type code is fixed by the constructor used: 0 for a user header with a
 * notice count, 1 for text alone, 3 for text with a coupon list, 4 for a text, subtext, image and
 * margin row, and 5 for a banner. getItemType and getType return the same code so an adapter can
 * pick the layout. Fields a constructor does not set keep empty strings, zero, null or an empty
 * coupon list.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean.CouponsBean;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner;

import java.util.ArrayList;
import java.util.List;

import unnamed.TypedItem;

public class AccountOverviewEntity implements TypedItem {
    private int type;
    private int img;
    private int noticeCount;
    private UserBean mUserBean;
    private String text = "";
    private String subtext = "";
    private String itemMargin = "";
    private Banner mBanner;
    /**
     * Starts empty, so getCoupons returns a non-null list for all types except 3, which stores
     * whatever list the caller passes.
     */
    private List<CouponsBean> coupons=new ArrayList<>();

    public AccountOverviewEntity(UserBean userBean, int noticeCount) {
        this.mUserBean = userBean;
        this.noticeCount = noticeCount;
        this.type = 0;
    }

    public AccountOverviewEntity(String coupon) {
        this.text=coupon;
        this.type = 1;
    }

    public AccountOverviewEntity(String coupon,List<CouponsBean> couponsBeans) {
        this.text=coupon;
        this.coupons=couponsBeans;
        this.type = 3;
    }


    /**
     * Only this constructor sets subtext, img and itemMargin; other types leave them as empty
     * strings or zero.
     */
    public AccountOverviewEntity(String text, String subtext, int img, String itemMargin) {
        this.text=text;
        this.subtext=subtext;
        this.img=img;
        this.type = 4;
        this.itemMargin = itemMargin;
    }

    public AccountOverviewEntity(Banner mBanner) {
        this.mBanner = mBanner;
        this.type = 5;
    }


    public Banner getBanner() {
        return mBanner;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public int getImg() {
        return img;
    }

    public String getItemMargin() {
        return itemMargin;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public String getSubtext() {
        return subtext;
    }

    public String getText() {
        return text;
    }

    /**
     * Same value as getItemType.
     */
    public int getType() {
        return type;
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

}
