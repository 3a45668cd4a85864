/*
 * Holds one coupon's data as mutable fields with plain getters and setters, and points to its
 * merchant through a MerchantBean. isExclusive is the one accessor that derives its answer: it
 * combines the stored flag with keyword checks on memo and code. No setter validates or changes
 * what it stores.
 */
package com.zenmetix.androidapp.mainmodule.bean;

public class CouponsBean  {

    private MerchantBean merchant;
    private String code;
    /**
     * Boxed so it can be null, unlike enabled; isExclusive treats null and false alike before its
     * keyword checks.
     */
    private Boolean exclusive;
    /**
     * Dates are kept as strings; nothing here parses them or checks that start_date comes before
     * end_date.
     */
    private String end_date;
    private String txt;
    private String typ;
    /**
     * Primitive, so an unset coupon reports 0 rather than null.
     */
    private int id;
    private String img_l;
    private String memo;
    /**
     * Typed Object, so callers must check its runtime type before using it.
     */
    private Object category;
    private String countries;
    private boolean enabled;
    private String subcatetory;
    private String start_date;

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * A true flag wins. Otherwise "zenmetix" in memo or code, in any case, counts as exclusive:
     * with exclusive null and code "ZENMETIX10" the result is true. Failing both, the stored value
     * is returned and may be null, which throws if unboxed.
     */
    public Boolean isExclusive() {
        // The null check runs first, so comparing with false unboxes without throwing; a stored
        // false goes on to the keyword checks.
        if (exclusive != null&&exclusive!=false) {
            return exclusive;
        }
        if (memo != null && memo.toLowerCase().contains("zenmetix")) {
            return true;
        }
        if (code != null && code.toLowerCase().contains("zenmetix")) {
            return true;
        }
        // Reached only when the flag is false or null and neither text matched.
        return exclusive;
    }

    /**
     * Stores the raw value; isExclusive can still return true after setting false if memo or code
     * holds the keyword.
     */
    public void setExclusive(Boolean exclusive) {
        this.exclusive = exclusive;
    }

    public MerchantBean getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantBean merchant) {
        this.merchant = merchant;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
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

    public String getCountries() {
        return countries;
    }

    public void setCountries(String countries) {
        this.countries = countries;
    }

    /**
     * Defaults to false until set.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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
