/*
 * Gson fills this holder from a JSON response: three strings and two lists of LookBean, read from
 * the keys "umedias" and "umedia", exposed through plain getters and setters.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:穿搭发布返回bean
 */
public class LooksReturned {

    private String result;
    private String script;
    private String timestamp;

    /**
     * An absent "umedias" key leaves this list empty rather than null, because Gson builds the
     * object through its no-argument constructor.
     */
    @SerializedName("umedias")
    private List<LookBean> looks = new ArrayList<>();
    /**
     * Read from "umedia", a key separate from "umedias"; it too stays empty when absent.
     */
    @SerializedName("umedia")
    private List<LookBean> signleLooks = new ArrayList<>();


    public List<LookBean> getLooks() {
        return looks;
    }

    /**
     * Stores the given reference, so a null argument makes getLooks return null.
     */
    public void setLooks(List<LookBean> looks) {
        this.looks = looks;
    }

    public List<LookBean> getSignleLooks() {
        return signleLooks;
    }

    public void setSignleLooks(List<LookBean> signleLooks) {
        this.signleLooks = signleLooks;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
