/*
 * Holds one coupon record parsed by Gson, with plain accessors plus two derived getters.
 * getLandingPageURL builds a link from the coupon's own relative landing page or, when that is
 * empty, from its merchant's URL, so a merchant must be set for coupons without one. isExclusive
 * merges the server's exclusive flag with a text check on memo and code.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;

public class CouponBean {

    private int id;
    private String code;
    private String typ;
    private String txt;
    private String memo;
    private boolean enabled;
    private String subcatetory;
    /**
     * Declared as Object so any JSON shape is accepted; Gson fills it with a map, list, string,
     * number or boolean, and callers must check which type they got.
     */
    private Object category;
    private String start_date;
    private String end_date;
    private String img_l;
    private String countries;

    /**
     * Maps the JSON key landing_page onto this field; the neighbouring snake-style fields such as
     * start_date keep their JSON spelling as Java names instead.
     */
    @SerializedName("landing_page")
    private String landingPage;

    /**
     * Boxed so an absent key stays null rather than false, a difference isExclusive passes on to
     * callers.
     */
    private Boolean exclusive;
    private MerchantBean merchant;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTyp() {
        return typ;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSubcatetory() {
        return subcatetory;
    }

    public void setSubcatetory(String subcatetory) {
        this.subcatetory = subcatetory;
    }

    public Object getCategory() {
        return category;
    }

    public void setCategory(Object category) {
        this.category = category;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getImg_l() {
        return img_l;
    }

    public void setImg_l(String img_l) {
        this.img_l = img_l;
    }

    public String getCountries() {
        return countries;
    }

    public void setCountries(String countries) {
        this.countries = countries;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public String getLandingPageURL() {

        // Null and empty both take this branch, which dereferences merchant. A non-empty value is
        // appended to baseHost() unchanged, so it must be a path relative to that host, e.g.
        // "/c/12" yields baseHost() + "/c/12".
        if (TextUtils.isEmpty(landingPage)) {

            return ZenmeTixUrls.storeLinkUrl(merchant.getUrl());
        } else {

            return ZenmeTixUrls.baseHost() + landingPage;
        }
    }

    public Boolean isExclusive() {
        // memo 或 code 中含有站点名时也视为独家优惠券
        if (exclusive != null && exclusive) {

            return exclusive;
        } else if (memo != null && memo.toLowerCase().contains("shopsite")) {

            return true;
        } else if (code != null && code.toLowerCase().contains("shopsite")) {

            return true;
        }

        // Reached when no rule matched: returns the stored flag, which is false, or null if the
        // key was absent, so callers unboxing it must allow for null.
        return exclusive;
    }

    public void setExclusive(Boolean exclusive) {
        this.exclusive = exclusive;
    }

    public MerchantBean getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantBean merchant) {
        this.merchant = merchant;
    }

}
