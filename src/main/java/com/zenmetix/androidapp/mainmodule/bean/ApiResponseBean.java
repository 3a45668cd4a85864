/*
 * Holds one decoded JSON response from the server. Gson fills each field from the key named in its
 * annotation, or from the field name itself when there is no annotation. Every payload field
 * shares the single type parameter T, so an instance typed for one payload shape can decode only
 * that shape. Payload keys absent from the response stay null.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

public class ApiResponseBean<T> {

    /**
     * Has no annotation, so it maps to the JSON key coupons; script, error and timestamp likewise
     * map to their own names.
     */
    private T coupons;
    /**
     * These empty-string defaults remain when the key is missing from the response, so the getters
     * return "" rather than null in that case.
     */
    private String script = "";
    private String error = "";
    private String timestamp = "";

    /**
     * Declared as a primitive int, so it reads 0 when isself is absent.
     */
    @SerializedName("isself")
    private int isSelf;
    @SerializedName("data")
    private T data;
    @SerializedName("blogs")
    private T blogList;
    @SerializedName("collections")
    private T collections;
    @SerializedName("params")
    private T validateSearchParameters;
    @SerializedName("umedia")
    private T singleLook;
    @SerializedName("histories")
    private T savedSearches;
    @SerializedName("tofollow")
    private T whoToFollows;


    public T getBlogList() {
        return blogList;
    }

    public void setBlogList(T blogList) {
        this.blogList = blogList;
    }

    public T getCollections() {
        return collections;
    }

    public void setCollections(T collections) {
        this.collections = collections;
    }

    public T getCoupons() {
        return coupons;
    }

    public void setCoupons(T coupons) {
        this.coupons = coupons;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    /**
     * There is no setter for savedSearches; its value comes only from the histories key when the
     * response is deserialized.
     */
    public T getSavedSearches() {
        return savedSearches;
    }


    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public T getSingleLook() {
        return singleLook;
    }

    public void setSingleLook(T singleLook) {
        this.singleLook = singleLook;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public T getValidateSearchParameters() {
        return validateSearchParameters;
    }

    public void setValidateSearchParameters(T validateSearchParameters) {
        this.validateSearchParameters = validateSearchParameters;
    }


    public T getWhoToFollows() {
        return whoToFollows;
    }

    public void setWhoToFollows(T whoToFollows) {
        this.whoToFollows = whoToFollows;
    }
}
