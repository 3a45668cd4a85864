/*
 * Holds a short-link result as five plain fields with matching getters and setters and no logic.
 */
package com.zenmetix.androidapp.mainmodule.bean2vo;

public class ShortLinkVo {
    /**
     * Stored as an int, so a fractional commission cannot be held here.
     */
    private int merchant_commission;
    private String merchant_name;
    private String result;
    private String script;
    /**
     * Field names keep their underscores as they stand, and the getter and setter names follow
     * them.
     */
    private String shorturl;

    public int getMerchant_commission() {
        return merchant_commission;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public String getResult() {
        return result;
    }

    public String getScript() {
        return script;
    }

    public String getShorturl() {
        return shorturl;
    }

    public void setMerchant_commission(int merchant_commission) {
        this.merchant_commission = merchant_commission;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setShorturl(String shorturl) {
        this.shorturl = shorturl;
    }
}
