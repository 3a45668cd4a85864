/*
 * Holds one notice read from JSON through Gson's @SerializedName keys, carrying the users,
 * product, look and comment tied to it plus price, currency and size strings. Most members just
 * store and return fields. getProductDisplayPrice is the one member that derives anything: it
 * turns listprice, saleprice, currency and sizes into a styled SpannableStringBuilder, using the
 * application instance's context and its current country.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SpanUtils;
import com.google.gson.annotations.SerializedName;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;

import unnamed.ContextLocaleUtil;
import unnamed.PercentFormatter;

public class NoticeBean {

    /**
     * Annotated fields take their JSON key from the annotation, so mProductBean fills from key
     * product and mLookBean from key umedia.
     */
    @SerializedName("product")
    private ProductBean mProductBean;
    @SerializedName("umedia")
    private LookBean mLookBean;
    private int       nid;
    private String    typ;
    @SerializedName("create_datetime")
    private long createDatetime;
    private boolean   opened;
    private int       lsuid;
    private int       minutes;
    @SerializedName("currency")
    private String    currency;
    private String    country;
    private String    saleprice;
    @SerializedName("listprice")
    private String    listprice;
    private int       discount;
    @SerializedName("merchant")
    private String    merchant;
    private String    sizes;
    @SerializedName("comment")
    private CommentBean    commentBean;
    private UserBean  liker;
    /**
     * The JSON key followee fills owner, which getOwner and setOwner expose under that name.
     */
    @SerializedName("followee")
    private UserBean  owner;
    private UserBean  follower;
    private UserBean  me;


    public CommentBean getCommentBean() {
        return commentBean;
    }

    public String getCountry() {
        return country;
    }

    public long getCreateDatetime() {
        return createDatetime;
    }

    public String getCurrency() {
        return currency;
    }

    public int getDiscount() {
        return discount;
    }

    public UserBean getFollower() {
        return follower;
    }

    public UserBean getLiker() {
        return liker;
    }

    public String getListprice() {
        return listprice;
    }

    public LookBean getLookBean() {
        return mLookBean;
    }

    public int getLsuid() {
        return lsuid;
    }

    public UserBean getMe() {
        return me;
    }

    public String getMerchant() {
        return merchant;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getNid() {
        return nid;
    }

    public UserBean getOwner() {
        return owner;
    }

    public ProductBean getProductBean() {
        return mProductBean;
    }

    /**
     * Builds the price text from four cases checked in order: a missing or "0" list price, missing
     * sizes, equal prices, then a discount line. Prices are compared as strings, so "80" and
     * "80.00" count as different and reach the discount branch with a rate of 0.
     */
    public SpannableStringBuilder getProductDisplayPrice() {

        // The string and colour lookups below go through the context returned by wrapping the
        // application instance, not through any Activity.
        Context context = ContextLocaleUtil.wrap(ZenmeTixApp.getInstance());

        // This is checked before sizes, so a notice with no list price shows the country message
        // even when sizes is also empty.
        if (listprice == null || listprice.equals("0")) {
            String content = context.getString(R.string.product_not_available, ZenmeTixApp.getInstance().getCountry().getCountryName());
            return new SpanUtils().append(content).create();
        } else {
            // Null and empty sizes are treated alike.
            if (sizes == null || sizes.equals("")) {
                return new SpanUtils().append(context.getString(R.string.product_not_available_you_sizes)).create();
            } else {
                // saleprice must be non-null from here on, because equals is called on it.
                if (saleprice.equals(listprice)) {
                    return new SpanUtils().append(currency + listprice).create();
                }
                if (!saleprice.equals(listprice)) {

                    // Worked example: saleprice "80" and listprice "100" give 1 - 0.8 = 0.2, and
                    // rate rounds 20.0 to 20. A sale price above the list price makes the rate
                    // negative, and non-numeric strings throw NumberFormatException.
                    float precent = 1 - Float.parseFloat(saleprice) / Float.parseFloat(listprice);
                    int rate = Math.round(precent * 100);

                    String price = currency + saleprice + " ";
                    String measurePrice = currency + listprice + " ";
                    String discount = "(" + PercentFormatter.format(rate) + ")";

                    // Each setForegroundColor or setStrikethrough call styles the segment appended
                    // just before it. The list price is grey and struck through, and the sale
                    // price and discount text are red. For currency "$" the segments are "$100 ",
                    // "$80 " and the bracketed rate.
                    return new SpanUtils().append(measurePrice).setForegroundColor(ContextCompat.getColor(context, R.color.font_hint)).setStrikethrough().append(price).setForegroundColor(ContextCompat.getColor(context, R.color.font_red)).append(discount).setForegroundColor(ContextCompat.getColor(context, R.color.font_red)).create();
                }
                return new SpanUtils().append(currency + saleprice).create();
            }
        }
    }

    public String getSaleprice() {
        return saleprice;
    }

    public String getSizes() {
        return sizes;
    }

    public String getTyp() {
        return typ;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setCommentBean(CommentBean commentBean) {
        this.commentBean = commentBean;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreateDatetime(int createDatetime) {
        this.createDatetime = createDatetime;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setFollower(UserBean follower) {
        this.follower = follower;
    }

    public void setLiker(UserBean liker) {
        this.liker = liker;
    }

    public void setListprice(String listprice) {
        this.listprice = listprice;
    }

    public void setLookBean(LookBean lookBean) {
        mLookBean = lookBean;
    }

    public void setLsuid(int lsuid) {
        this.lsuid = lsuid;
    }

    public void setMe(UserBean me) {
        this.me = me;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setOwner(UserBean owner) {
        this.owner = owner;
    }

    public void setProductBean(ProductBean productBean) {
        mProductBean = productBean;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public void setSizes(String sizes) {
        this.sizes = sizes;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }
}
