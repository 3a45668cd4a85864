/*
 * Holds subcategory keys, a map of further subcategories, size lists and a size standard key. Gson
 * fills it through the SerializedName keys, or the constructor copies them from an already-parsed
 * map using the same keys.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class SubCateASize {

    @SerializedName("keys")
    public List<String> keysSubCates;
    @SerializedName("subs")
    public Map<String, List<List<String>>> subSubCats;
    @SerializedName("sizes")
    public List<List<String>> sizes;
    @SerializedName("sizes_key")
    public String sizesStandardKey;

    /**
     * Copies each key only when present and non-null, leaving the others null. The generic casts
     * are unchecked, so a non-list value throws ClassCastException here, while wrong element types
     * fail later when their elements are read.
     */
    public SubCateASize(Map<String, Object> keySubCate) {
        if (keySubCate.get("keys") != null)
            //noinspection unchecked
            this.keysSubCates = (List<String>) keySubCate.get("keys");
        if (keySubCate.get("subs") != null)
            //noinspection unchecked
            this.subSubCats = (Map<String, List<List<String>>>) keySubCate.get("subs");
        if (keySubCate.get("sizes") != null)
            //noinspection unchecked
            this.sizes = (List<List<String>>) keySubCate.get("sizes");
        if (keySubCate.get("sizes_key") != null)
            this.sizesStandardKey = (String) keySubCate.get("sizes_key");
    }

    public List<String> getKeysSubCates() {
        return keysSubCates;
    }

    public void setKeysSubCates(List<String> keysSubCates) {
        this.keysSubCates = keysSubCates;
    }

    public Map<String, List<List<String>>> getSubSubCats() {
        return subSubCats;
    }

    public void setSubSubCats(Map<String, List<List<String>>> subSubCats) {
        this.subSubCats = subSubCats;
    }

    public List<List<String>> getSizes() {
        return sizes;
    }

    public void setSizes(List<List<String>> sizes) {
        this.sizes = sizes;
    }

    public String getSizesStandardKey() {
        return sizesStandardKey;
    }

    public void setSizesStandardKey(String sizesStandardKey) {
        this.sizesStandardKey = sizesStandardKey;
    }
}
