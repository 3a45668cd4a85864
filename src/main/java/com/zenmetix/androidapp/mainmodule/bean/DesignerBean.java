/*
 * Holds one designer entry, either parsed by Gson or built by hand from a link, with plain
 * accessors plus two getters that stand in for each other. getDurl and getUrl each return the
 * other field when their own is null or empty, so either one is enough for linking. Counters and
 * flags are zero or false when their keys are absent.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncodeUtils;
import com.google.gson.annotations.SerializedName;

public class DesignerBean {

    private String logo;
    private String durl;
    private String category;
    private String locname;
    private String name;

    /**
     * Reads the JSON key fav. With no no-argument constructor, Gson creates instances without
     * running initializers, but false is also the field default, so an absent key still reads
     * false.
     */
    @SerializedName("fav")
    private boolean favorited = false;

    private boolean blocked = false;


    private String description;
    private String url;
    private boolean haswebsite;
    private int fcount;
    private int viewed;
    private int liked;
    private int mcount;

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDurl() {
        // Falls back only when durl is empty and url is not; if both are empty, durl's own value,
        // null or "", is returned.
        if (TextUtils.isEmpty(durl) && !TextUtils.isEmpty(url)) {

            return url;
        }

        return durl;
    }

    public void setDurl(String durl) {
        this.durl = durl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLocname() {
        return locname;
    }

    public void setLocname(String locname) {
        this.locname = locname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DesignerBean(String durl, String name) {
        this.durl = durl;
        this.name = name;
    }

    /**
     * The name is the URL-decoded durl, e.g. "a%20b" gives "a b", so the decoded link doubles as
     * the display name.
     */
    public DesignerBean(String durl) {
        this.durl = durl;

        this.name = EncodeUtils.urlDecode(durl);
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {

        // Mirror of getDurl: durl is returned only when url is empty and durl is not.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(durl)) {

            return durl;
        }

        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isHaswebsite() {
        return haswebsite;
    }

    public void setHaswebsite(boolean haswebsite) {
        this.haswebsite = haswebsite;
    }

    public int getFcount() {
        return fcount;
    }

    public void setFcount(int fcount) {
        this.fcount = fcount;
    }

    public int getViewed() {
        return viewed;
    }

    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getMcount() {
        return mcount;
    }

    public void setMcount(int mcount) {
        this.mcount = mcount;
    }

    /**
     * Argument order differs from the two-string constructor: here name comes second and durl
     * third.
     */
    public DesignerBean(String logo, String name, String durl) {
        this.logo = logo;
        this.name = name;
        this.durl = durl;
    }

}
