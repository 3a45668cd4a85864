/*
 * Gson model of category listings per audience. Each one-letter audience key holds a
 * GenderSubsBean. That bean maps one-letter category keys to a CateSubBean with the parent
 * category's display name, title, URL, size tables and a raw JSON object of subcategories.
 * getSubsBeanFor picks the audience from a Gender, and getCategorySubs picks the category. The
 * CateSubBean helpers then read subcategory arrays by position. Missing data gives empty strings
 * or arrays, or falls back to the key or the parent URL.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllSubsBean {
    @SerializedName("f")
    private GenderSubsBean womenSubsBean;
    @SerializedName("m")
    private GenderSubsBean menSubsBean;
    @SerializedName("k")
    private GenderSubsBean kidsSubsBean;
    @SerializedName("c")
    private GenderSubsBean youthSubsBean;
    @SerializedName("b")
    private GenderSubsBean boySubsBean;
    @SerializedName("g")
    private GenderSubsBean girlSubsBean;
    @SerializedName("i")
    private GenderSubsBean babySubsBean;
    @SerializedName("r")
    private GenderSubsBean babyBoySubsBean;
    @SerializedName("y")
    private GenderSubsBean babyGirlSubsBean;

    /**
     * Returns null when the JSON had no bean for this audience. The tag must not be null, because
     * getCategorySubs switches on it and switching on a null String throws NullPointerException.
     */
    public CateSubBean getSubsBeanFor(Gender gender, String tag) {
        if (getSubsBeanFor(gender) == null) return null;
        return getSubsBeanFor(gender).getCategorySubs(tag);
    }

    /**
     * FEMALE, UNIVERSAL and NONE all read the "f" bean. A null gender throws NullPointerException
     * at the switch, and any Gender constant not listed returns null.
     */
    public GenderSubsBean getSubsBeanFor(Gender gender) {
        switch (gender) {
            case FEMALE:
            case UNIVERSAL:
            case NONE:
                return womenSubsBean;
            case MALE:
                return menSubsBean;
            case KIDS:
                return kidsSubsBean;
            case YOUTH:
                return youthSubsBean;
            case BOY:
                return boySubsBean;
            case GIRL:
                return girlSubsBean;
            case BABY:
                return babySubsBean;
            case BABYBOY:
                return babyBoySubsBean;
            case BABYGIRL:
                return babyGirlSubsBean;
            default:
                return null;
        }
    }

    /**
     * Gson fills these public fields. keysSubCates starts as an empty list, so a response without
     * "keys" still gives a non-null list, because Gson keeps field initializers when it uses the
     * no-argument constructor.
     */
    public static class CateSubBean {
        @SerializedName("display")
        public String parentDisplay;
        @SerializedName("title")
        public String parentTitle;
        @SerializedName("url")
        public String parentCateogryUrl;
        @SerializedName("sizes_key")
        public String sizesStandardKey;
        @SerializedName("sizes")
        public List<List<String>> sizes;
        /**
         * Maps each subcategory key to an array read by position: index 0 is the URL, index 1 the
         * display text, index 3 an array of child objects. Index 2 is not read here.
         */
        @SerializedName("subs")
        public JsonObject subSubCats;
        @SerializedName("keys")
        public List<String> keysSubCates = new ArrayList<>();

        public String getParentDisplay() {
            return parentDisplay;
        }

        public String getParentTitle() {
            return parentTitle;
        }

        public String getParentCateogryUrl() {
            return parentCateogryUrl;
        }

        public List<List<String>> getSizes() {
            return sizes;
        }

        public JsonObject getSubSubCats() {
            return subSubCats;
        }

        public List<String> getKeysSubCates() {
            return keysSubCates;
        }

        public String getSizesStandardKey() {
            return sizesStandardKey;
        }

        /**
         * Returns a new empty array when there is no subs object or no entry for c, so callers
         * only test the size. getAsJsonArray throws ClassCastException if the entry is not an
         * array.
         */
        private JsonArray getSubCateArray(@NonNull String c) {
            if (subSubCats == null) return new JsonArray();
            if (!subSubCats.has(c)) return new JsonArray();
            JsonArray cateArray = subSubCats
                    .getAsJsonArray(c);
            return cateArray;
        }

        public String getSubCateDisplay(@NonNull String c) {
            JsonArray cateArray = getSubCateArray(c);
            if (cateArray.size() <= 1) return "";
            JsonElement displayE = cateArray.get(1);
            String display = displayE.getAsString();
            if (display == null) return "";
            return display;
        }

        public String getSubCateUrl(@NonNull String c) {
            JsonArray cateArray = getSubCateArray(c);
            if (cateArray.size() <= 0) return "";
            JsonElement displayE = cateArray.get(0);
            String url = displayE.getAsString();
            if (url == null) return "";
            return url;
        }

        public JsonArray getSubChlidCates(String c) {
            JsonArray cateArray = getSubCateArray(c);
            // The children sit at index 3, so the array needs at least four elements. For example,
            // ["/u","Tops",x,[{...}]] returns the inner array.
            if (cateArray.size() <= 3) return new JsonArray();
            JsonArray subChilds = cateArray
                    .get(3)
                    .getAsJsonArray();
            if (subChilds == null) return new JsonArray();
            return subChilds;
        }

        /**
         * Each non-empty child object gives its keys sorted. For example, [{"b":[],"a":[]},{}]
         * gives [["a","b"]], so the result can be shorter than the child array.
         */
        public List<List<String>> getSubChlidKeys(String c) {
            List<List<String>> allKeys = new ArrayList<>();
            JsonArray subs = getSubChlidCates(c);
            for (JsonElement o : subs) {
                JsonObject subO = o.getAsJsonObject();
                if (subO.size() == 0) continue;
                List<String> keys = new ArrayList<>(subO.keySet());
                Collections.sort(keys);
                allKeys.add(keys);
            }
            return allKeys;
        }

        /**
         * Searches the child objects in order and returns the first non-empty display text at
         * index 1 for key. If none is found, it returns the key itself, so {"x":["/x"]} gives "x".
         */
        public String getSubChlidCateDisplay(@NonNull String c, @NonNull String key) {
            JsonArray subs = getSubChlidCates(c);
            for (JsonElement o : subs) {
                JsonObject subO = o.getAsJsonObject();
                if (subO.size() == 0) continue;
                if (subO.has(key)) {
                    JsonArray displayR = subO.get(key).getAsJsonArray();
                    if (displayR.size() <= 1) continue;

                    String display = displayR.get(1).getAsString();
                    if (TextUtils.isEmpty(display)) continue;
                    return display;
                }
            }
            return key;
        }

        /**
         * Same search for the URL at index 0. If none is found, it falls back to the parent
         * subcategory's URL, which can itself be "".
         */
        public String getSubChlidCateUrl(@NonNull String c, @NonNull String key) {
            JsonArray subs = getSubChlidCates(c);
            for (JsonElement o : subs) {
                JsonObject subO = o.getAsJsonObject();
                if (subO.size() == 0) continue;
                if (subO.has(key)) {
                    JsonArray displayR = subO.get(key).getAsJsonArray();
                    if (displayR.size() <= 0) continue;

                    String url = displayR.get(0).getAsString();
                    if (TextUtils.isEmpty(url)){
                        continue;
                    }
                    return url;
                }
            }
            return getSubCateUrl(c);
        }

    }

    public static class GenderSubsBean {

        @SerializedName("a")
        private CateSubBean accessories;

        @SerializedName("b")
        private CateSubBean bags;
        @SerializedName("c")
        private CateSubBean clothing;
        @SerializedName("e")
        private CateSubBean beatyOrGroomingOrCare;
        @SerializedName("h")
        private CateSubBean home;
        @SerializedName("s")
        private CateSubBean shoes;

        /**
         * Any letter other than the six listed, such as "x", returns null, as does a listed
         * category missing from the JSON.
         */
        public CateSubBean getCategorySubs(String category) {
            switch (category) {
                case "a":
                    return accessories;
                case "b":
                    return bags;
                case "c":
                    return clothing;
                case "e":
                    return beatyOrGroomingOrCare;
                case "h":
                    return home;
                case "s":
                    return shoes;
            }
            return null;
        }

    }
}
