/*
 * Holds a Gson-parsed response that groups product sub-categories by one-letter category code and
 * carries size-standard tables split by gender. Code-based lookups go through getSubCateASize,
 * which maps a code such as "c" or "s" to one of six SubCateASize fields; the public getters then
 * read that structure's keysSubCates, subSubCats or sizesStandardKey. Size lookups combine
 * sizeStandardTable (gender, then clothing or shoes, then standard key to rows) with
 * sizeStandardNameMatchs, which supplies display names for standard keys. Only clothing and shoes
 * with MALE or FEMALE reach the size tables, and every other combination yields an empty result.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubsResultBean {
    private String category;
    /**
     * The six category fields are bound to one-letter JSON keys, and getSubCateASize uses the same
     * letters, so a key added here needs a matching branch there.
     */
    @SerializedName("a")
    private SubCateASize accessories;
    @SerializedName("b")
    private SubCateASize bags;
    @SerializedName("e")
    private SubCateASize beatyOrGrooming;
    @SerializedName("c")
    private SubCateASize clothing;
    @SerializedName("j")
    private SubCateASize jewelry;
    @SerializedName("s")
    private SubCateASize shoes;
    @SerializedName("sizes_std_name")
    private Map<String, String> sizeStandardNameMatchs = new HashMap<>();
    @SerializedName("sizes_std")
    private SizeStandardTable sizeStandardTable;
    private List<List<String>> sizes;
    private String sizes_key;
    private Map<String, String> trans;
    private String result;
    private String script;

    /**
     * 根据past1中的分类得到对应结构体
     *
     * @param category
     * @return
     */
    private SubCateASize getSubCateASize(String category) {
        // Any code outside the six letters, such as "x", falls back to clothing. A null code
        // throws NullPointerException because equals is called on it.
        if (category.equals("c")) {
            return clothing;
        } else if (category.equals("b")) {
            return bags;
        } else if (category.equals("s")) {
            return shoes;
        } else if (category.equals("j")) {
            return jewelry;
        } else if (category.equals("a")) {
            return accessories;
        } else if (category.equals("e")) {
            return beatyOrGrooming;
        }
        return clothing;
    }

    public SubCateASize getAccessories() {
        return accessories;
    }

    public SubCateASize getBags() {
        return bags;
    }

    public SubCateASize getBeatyOrGrooming() {
        return beatyOrGrooming;
    }

    public String getCategory() {
        return category;
    }

    public SubCateASize getClothing() {
        return clothing;
    }

    public SubCateASize getJewelry() {
        return jewelry;
    }

    /**
     * @param categroy 根据past1的分类返回subs
     * @return
     */
    public List<String> getKeysSubCates(String categroy) {
        // The null check covers a category absent from the response; the caller then gets a fresh
        // empty list instead of null.
        SubCateASize subCateASize = getSubCateASize(categroy);
        if (subCateASize != null) {
            return subCateASize.keysSubCates;
        }
        return new ArrayList<>();
    }

    public SubCateASize getShoes() {
        return shoes;
    }

    /**
     * 获取到的sizes_key(即sizes_std_name的key)->sizeStandardNameMatchs(即网络返回的sizes_std_name的key-value)
     *          在sizes_std的key中存在，只返回sizes_key有没有对应的(即sizes_std_name的key有没有对应名字)
     *
     * @param category
     * @param gender
     * @return
     */
    public Map<String, String> getSizeStandardKeyForNames(String category, Gender gender) {
        Map<String, String> stringStringMap = new HashMap<>();
        // Without a size table there are no keys to name, so the empty map is returned at once.
        if (sizeStandardTable == null)
            return stringStringMap;
        List<String> sizeStandardKeys = new ArrayList<>();
        // Other genders or categories keep the empty list, so the loop below adds nothing and the
        // result is empty.
        if (gender == Gender.FEMALE && category.equals("c")) {
            sizeStandardKeys = sizeStandardTable.getWomenSizeStdSub().getClotingSizeStandardKeys();
        } else if (gender == Gender.FEMALE && category.equals("s")) {
            sizeStandardKeys = sizeStandardTable.getWomenSizeStdSub().getShoesSizeStandardKeys();
        } else if (gender == Gender.MALE && category.equals("c")) {
            sizeStandardKeys = sizeStandardTable.getMenSizeStdSub().getClotingSizeStandardKeys();
        } else if (gender == Gender.MALE && category.equals("s")) {
            sizeStandardKeys = sizeStandardTable.getMenSizeStdSub().getShoesSizeStandardKeys();
        }
        // Example: table keys k1 and k2 with names {k1: "EU", k2: ""} yield {k1: "EU"}. k2 is
        // dropped because its name is empty, and so is any key missing from the name map.
        for (String sizeStandardKey : sizeStandardKeys) {
            String srsn = sizeStandardNameMatchs.get(sizeStandardKey);
            if (!TextUtils.isEmpty(srsn))
                stringStringMap.put(sizeStandardKey, srsn);
        }
        return stringStringMap;
    }

    public Map<String, String> getSizeStandardNameMatchs() {
        return sizeStandardNameMatchs;
    }

    public SizeStandardTable getSizeStandardTable() {
        return sizeStandardTable;
    }

    public List<List<String>> getSizes() {
        return sizes;
    }

    public String getSizes_key() {
        return sizes_key;
    }

    /**
     * 根据sizeStandardKey和category，以及gender 返回sizes
     *
     * @param sizeStandardKey surface-casual-2等
     * @param category
     * @param gender
     * @return
     */
    public List<List<String>> getStandardSizes(String sizeStandardKey, String category, Gender gender) {
        List<List<String>> sizes = new ArrayList<>();
        // Map.get returns null when sizeStandardKey is not in the chosen table, so callers can
        // receive null here. The empty list is returned only when no gender/category branch
        // matches.
        if (gender == Gender.FEMALE && category.equals("c")) {
            sizes = sizeStandardTable.getWomenSizeStdSub().getClothingSizeTable().get(sizeStandardKey);
        } else if (gender == Gender.FEMALE && category.equals("s")) {
            sizes = sizeStandardTable.getWomenSizeStdSub().getShoesSizeTable().get(sizeStandardKey);
        } else if (gender == Gender.MALE && category.equals("c")) {
            sizes = sizeStandardTable.getMenSizeStdSub().getClothingSizeTable().get(sizeStandardKey);
        } else if (gender == Gender.MALE && category.equals("s")) {
            sizes = sizeStandardTable.getMenSizeStdSub().getShoesSizeTable().get(sizeStandardKey);
        }
        return sizes;
    }

    /**
     * @param categroy 通过past1的分类返回subkey//
     * @return subsubs
     */
    public Map<String, List<List<String>>> getSubSubCats(String categroy) {
        // Uses the same fallback as getKeysSubCates: an unknown code resolves to clothing, and an
        // absent structure gives a new empty map.
        SubCateASize subCateASize = getSubCateASize(categroy);
        if (subCateASize != null) {
            return subCateASize.subSubCats;
        }
        return new HashMap<>();
    }

    public Map<String, String> getTrans() {
        return trans;
    }

    /**
     * 根据past1中的分类得到对应的sizesStandardKeys
     *
     * @param category
     * @return surface-casual-
     */
    public String getizesStandardKey(String category) {
        SubCateASize subCateASize = getSubCateASize(category);
        // Returns an empty string when the structure is absent; null comes back only if the
        // structure exists but its sizesStandardKey is null.
        if (subCateASize != null) {
            return subCateASize.sizesStandardKey;
        }
        return "";
    }

    public void setAccessories(SubCateASize accessories) {
        this.accessories = accessories;
    }

    public void setBags(SubCateASize bags) {
        this.bags = bags;
    }

    public void setBeatyOrGrooming(SubCateASize beatyOrGrooming) {
        this.beatyOrGrooming = beatyOrGrooming;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setClothing(SubCateASize clothing) {
        this.clothing = clothing;
    }

    public void setJewelry(SubCateASize jewelry) {
        this.jewelry = jewelry;
    }


    public void setShoes(SubCateASize shoes) {
        this.shoes = shoes;
    }

    public void setSizeStandardNameMatchs(Map<String, String> sizeStandardNameMatchs) {
        this.sizeStandardNameMatchs = sizeStandardNameMatchs;
    }

    public void setSizeStandardTable(SizeStandardTable sizeStandardTable) {
        this.sizeStandardTable = sizeStandardTable;
    }

    public void setSizes(List<List<String>> sizes) {
        this.sizes = sizes;
    }

    public void setSizes_key(String sizes_key) {
        this.sizes_key = sizes_key;
    }

    public void setTrans(Map<String, String> trans) {
        this.trans = trans;
    }

    /**
     * Non-static inner class holding the per-gender sub-tables; "m" maps to men and "f" to women.
     */
    public class SizeStandardTable {
        @SerializedName("m")
        private SizeStandardSubTable menSizeStdSub;
        @SerializedName("f")
        private SizeStandardSubTable womenSizeStdSub;


        public SizeStandardSubTable getMenSizeStdSub() {
            return menSizeStdSub;
        }

        public SizeStandardSubTable getWomenSizeStdSub() {
            return womenSizeStdSub;
        }

        public class SizeStandardSubTable {
            @SerializedName("c")
            private Map<String, List<List<String>>> clothingSizeTable;
            @SerializedName("s")
            private Map<String, List<List<String>>> shoesSizeTable;

            public Map<String, List<List<String>>> getClothingSizeTable() {
                return clothingSizeTable;
            }

            public List<String> getClotingSizeStandardKeys() {
                // Copies the key set into a new list, so changes to the list leave the table
                // unchanged. An absent table yields an empty list rather than null.
                return clothingSizeTable == null ? new ArrayList<>() : new ArrayList<>(clothingSizeTable.keySet());
            }


            /**
             * Follows the same copy-and-default behaviour as the clothing keys, over the shoes
             * table.
             */
            public List<String> getShoesSizeStandardKeys() {
                return shoesSizeTable == null ? new ArrayList<>() : new ArrayList<>(shoesSizeTable.keySet());
            }

            public Map<String, List<List<String>>> getShoesSizeTable() {
                return shoesSizeTable;
            }
        }
    }


}
