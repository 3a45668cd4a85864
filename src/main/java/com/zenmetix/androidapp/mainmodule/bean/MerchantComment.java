/*
 * Holds one review of a merchant: the author's `lsuid`, `lsuname` and `lsuicon`, a `headline` and
 * `msg`, the `createon` text and the `merchant` string, plus `overall`, `retrn`, `ship` and
 * `support` scores. Fields are set by plain setters or by a JSON mapper, and nothing is checked or
 * derived.
 */
package com.zenmetix.androidapp.mainmodule.bean;

public class MerchantComment {
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    private String createon;
    private String headline;
    private String lsuicon;
    private int lsuid;
    private String lsuname;
    private String merchant;
    private String msg;
    private float overall;
    /**
     * These scores are floats, whereas `MerchantBean` keeps `retrn`, `ship` and `support` as int,
     * so moving a value between the two types drops any fraction (3.5 becomes 3).
     */
    private float retrn;
    private int rid;
    private float ship;
    private float support;

    public String getCreateon() {
        return createon;
    }

    public String getHeadline() {
        return headline;
    }

    public String getLsuicon() {
        return lsuicon;
    }

    public int getLsuid() {
        return lsuid;
    }

    public String getLsuname() {
        return lsuname;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getMsg() {
        return msg;
    }

    public float getOverall() {
        return overall;
    }

    public float getRetrn() {
        return retrn;
    }

    public int getRid() {
        return rid;
    }

    public float getShip() {
        return ship;
    }

    public float getSupport() {
        return support;
    }

    public void setCreateon(String createon) {
        this.createon = createon;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setLsuicon(String lsuicon) {
        this.lsuicon = lsuicon;
    }

    public void setLsuid(int lsuid) {
        this.lsuid = lsuid;
    }

    public void setLsuname(String lsuname) {
        this.lsuname = lsuname;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOverall(float overall) {
        this.overall = overall;
    }

    public void setRetrn(float retrn) {
        this.retrn = retrn;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setShip(float ship) {
        this.ship = ship;
    }

    public void setSupport(float support) {
        this.support = support;
    }
}
