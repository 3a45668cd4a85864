/*
 * Holds one merchant's data, filled through the two constructors, the setters, or Gson, where
 * `SerializedName` maps the JSON keys "reviews" and "fav" onto `reviewCount` and `favorited`.
 * `getMurl` and `getUrl` each fall back to the other link field when their own is empty, so
 * callers get a link whenever either one is set. `isHasinstruction` combines the stored flag with
 * the country the app resolves, so its answer depends on app-wide state and not only on this
 * object.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncodeUtils;
import com.google.gson.annotations.SerializedName;
import com.zenmetix.androidapp.ZenmeTixApp;

public class MerchantBean {
    private int closetid;
    private String closetuname;
    private int coupons_total;
    private String description;
    private int hasinstruction;
    private int liked;
    private String locname;
    private String logo;
    private String mcloset;
    private String murl;
    private String name;
    private float overall;
    private int rated;
    private int retrn;
    @SerializedName("reviews")
    private int reviewCount;
    private int ship;
    private int support;
    private String url;
    private int viewed;

    /**
     * `MerchantListBean.displayMerchantEntities` overwrites this flag on each merchant it shows,
     * using the favourite-name list, so a value read from JSON or set earlier can be replaced
     * there.
     */
    @SerializedName("fav")
    private boolean favorited = false;


    /**
     * Leaves `url` and every count at Java defaults (null or 0), so `getUrl` on such an object
     * returns `murl` once `murl` is non-empty.
     */
    public MerchantBean(String logo, String name, String murl) {
        this.logo = logo;
        this.name = name;
        this.murl = murl;
    }

    public int getClosetid() {
        return closetid;
    }

    public String getClosetuname() {
        return closetuname;
    }

    public String getDescription() {
        return description;
    }

    public int getLiked() {
        return liked;
    }

    public String getLocname() {
        return locname;
    }

    public String getLogo() {
        return logo;
    }

    public String getMcloset() {
        return mcloset;
    }

    public String getMurl() {
        // Example: `murl` "" and `url` "x" returns "x"; if both are empty, the stored `murl` (null
        // or "") is returned unchanged.
        if (TextUtils.isEmpty(murl) && !TextUtils.isEmpty(url)){
            return url;
        }
        return murl;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads `coupons_total`, so this count is whatever the JSON sent under that key.
     */
    public int getOfferCount() {
        return coupons_total;
    }

    public float getOverall() {
        return overall;
    }

    public int getRated() {
        return rated;
    }

    public int getRetrn() {
        return retrn;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public int getShip() {
        return ship;
    }

    public int getSupport() {
        return support;
    }

    public String getUrl() {
        // Mirror of `getMurl`: `url` null and `murl` "x" returns "x", so the two getters agree
        // whenever only one field is set.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(murl)){
            return murl;
        }
        return url;
    }

    public int getViewed() {
        return viewed;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public Boolean isHasinstruction() {
        // True only when the flag is exactly 1 and the resolved country reports Chinese; a flag of
        // 0 or 2 gives false. The result is boxed but never null, and it needs
        // `ZenmeTixApp.getInstance()` to be available when called.
        return hasinstruction == 1 && ZenmeTixApp.getInstance().resolveCountry().isChinese();
    }

    public void setClosetid(int closetid) {
        this.closetid = closetid;
    }

    public void setClosetuname(String closetuname) {
        this.closetuname = closetuname;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public void setHasinstruction(int hasinstruction) {
        this.hasinstruction = hasinstruction;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public void setLocname(String locname) {
        this.locname = locname;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMcloset(String mcloset) {
        this.mcloset = mcloset;
    }

    public void setMurl(String murl) {
        this.murl = murl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverall(float overall) {
        this.overall = overall;
    }

    public void setRated(int rated) {
        this.rated = rated;
    }

    public void setRetrn(int retrn) {
        this.retrn = retrn;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setShip(int ship) {
        this.ship = ship;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    /**
     * The name is computed from murl by urlDecode rather than passed in. murl is kept unchanged.
     */
    public MerchantBean(String murl) {
        // Example: a `murl` of "a%20b" gives the name "a b", while `murl` stays "a%20b".
        this.name = EncodeUtils.urlDecode(murl);
        this.murl = murl;
    }
}
