/*
 * Holds one returned record as plain fields with getter and setter pairs, plus two nested holders:
 * OfferBean for each entry of the offers list and AssistinfoBean for the single assistinfo object.
 * No method computes anything; values go in through setters and come out unchanged through
 * getters. The offers and products lists start empty, while country, favstores and assistinfo stay
 * null until something sets them.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import java.util.ArrayList;
import java.util.List;

public class AssistantReturnedBean {


    private String merchant;
    /**
     * Boolean fields that are never set read as false, and this holds for every boolean in this
     * class and its nested classes.
     */
    private boolean merchant_block_full;
    /**
     * Kept as text; nothing in this class parses it.
     */
    private String timestamp;
    private boolean merchant_block;
    private String link;
    private String cdn_root;
    private AssistinfoBean assistinfo;
    private List<String> country;
    /**
     * With the wildcard element type, callers can read entries only as Object and cannot add
     * non-null elements through this reference.
     */
    private List<?> favstores;
    /**
     * Starting as empty lists means getOffers and getProducts return a usable list on a fresh
     * object; setOffers or setProducts can still replace either with null.
     */
    private List<OfferBean> offers=new ArrayList<>();
    private List<ProductBean> products=new ArrayList<>();

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public boolean isMerchant_block_full() {
        return merchant_block_full;
    }

    public void setMerchant_block_full(boolean merchant_block_full) {
        this.merchant_block_full = merchant_block_full;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isMerchant_block() {
        return merchant_block;
    }

    public void setMerchant_block(boolean merchant_block) {
        this.merchant_block = merchant_block;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCdn_root() {
        return cdn_root;
    }

    public void setCdn_root(String cdn_root) {
        this.cdn_root = cdn_root;
    }

    public List<String> getCountry() {
        return country;
    }

    public void setCountry(List<String> country) {
        this.country = country;
    }

    public List<?> getFavstores() {
        return favstores;
    }

    public void setFavstores(List<?> favstores) {
        this.favstores = favstores;
    }

    public List<ProductBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductBean> products) {
        this.products = products;
    }

    public AssistinfoBean getAssistinfo() {
        return assistinfo;
    }

    public void setAssistinfo(AssistinfoBean assistinfo) {
        this.assistinfo = assistinfo;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up here too.
     */
    public void setOffers(List<OfferBean> offers){
        this.offers=offers;
    }
    public List<OfferBean> getOffers(){
        return offers;
    }
    /**
     * Unlike AvailabilityBean.OfferBean, this offer type uses the raw key names id, img_l,
     * start_date and end_date as field names, and it also carries merchant, memo, landing_page,
     * exclusive, mlogo and murl.
     */
    public static class OfferBean{

        private String code;
        private String memo;
        private String txt;
        private String typ;
        /**
         * Primitive int, so an offer without an id reads as 0 rather than null.
         */
        private int id;
        /**
         * Typed as Object, so any value can be stored and callers must check its runtime type
         * before use; the other OfferBean declares category as a String.
         */
        private Object category;
        private String merchant;
        private String landing_page;
        /**
         * A single String here, whereas the outer class keeps country as a List<String>.
         */
        private String countries;
        private boolean enabled;
        private String mlogo;
        private String img_l;
        private String subcatetory;
        private String start_date;
        /**
         * Start and end dates are plain strings with no parsing or range check in this class.
         */
        private String end_date;
        private boolean exclusive;
        private String murl;

        public String getMerchant() {
            return merchant;
        }

        public void setMerchant(String merchant) {
            this.merchant = merchant;
        }

        public boolean isExclusive() {
            return exclusive;
        }

        public void setExclusive(boolean exclusive) {
            this.exclusive = exclusive;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMurl() {
            return murl;
        }

        public void setMurl(String murl) {
            this.murl = murl;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getTyp() {
            return typ;
        }

        public void setTyp(String typ) {
            this.typ = typ;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getCategory() {
            return category;
        }

        public void setCategory(Object category) {
            this.category = category;
        }

        public String getLanding_page() {
            return landing_page;
        }

        public void setLanding_page(String landing_page) {
            this.landing_page = landing_page;
        }

        public String getCountries() {
            return countries;
        }

        public void setCountries(String countries) {
            this.countries = countries;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getMlogo() {
            return mlogo;
        }

        public void setMlogo(String mlogo) {
            this.mlogo = mlogo;
        }

        public String getImg_l() {
            return img_l;
        }

        public void setImg_l(String img_l) {
            this.img_l = img_l;
        }

        public String getSubcatetory() {
            return subcatetory;
        }

        public void setSubcatetory(String subcatetory) {
            this.subcatetory = subcatetory;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }
    }

    /**
     * Settings object reached through assistinfo; every value is stored and returned unchanged,
     * with delay reading 0 and both flags false when unset.
     */
    public static class AssistinfoBean {

        private int delay;
        private String domain;
        private boolean enable;
        private boolean removed;
        /**
         * Stored as one String; nothing here splits or parses it.
         */
        private String elements;

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isRemoved() {
            return removed;
        }

        public void setRemoved(boolean removed) {
            this.removed = removed;
        }

        public String getElements() {
            return elements;
        }

        public void setElements(String elements) {
            this.elements = elements;
        }
    }
}
