/*
 * Builds the sectioned merchant list and the index-bar labels. Gson fills `merchantMaps` from the
 * "merchants" key, grouped by index letter, and the constructor loads the favourite and recent
 * names from `ShopRepository`. `displayMerchantEntities` walks `indexLetters` in order, filters by
 * the search text and marks favourites. It then puts the Recent and Favorite sections in front and
 * rebuilds `indexs` as it goes, so `getIndexs` reflects only the most recent call.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenmetix.androidapp.mainmodule.entitys.MerchantDesignerListEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.LabelUtils;
import unnamed.ShopRepository;

public class MerchantListBean {

    /**
     * Letters the index bar shows before the first list arrives: A to Z, then "#".
     */
    public static final List<String> INDEX_LETTERS = Arrays.asList("A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    /**
     * The same list object `ShopRepository` returned; `addFav` and `removeFav` change that object
     * in place.
     */
    private List<String> favMerchants;
    private List<String> recentMerchants;
    /**
     * Sets the order of the letter sections; letters with no key in `merchantMaps` are skipped.
     */
    private List<String> indexLetters;
    @SerializedName("merchants")
    private Map<String, List<MerchantBean>> merchantMaps;

    private String script;
    private String result;
    /**
     * Labels of the sections the last `displayMerchantEntities` call produced; empty until that
     * call finds a match.
     */
    private List<String> indexs;

    public MerchantListBean() {
        favMerchants = ShopRepository.getFavMerchants2();
        recentMerchants = ShopRepository.getRecentMerchants();
        this.indexs = new ArrayList<>();
        this.indexLetters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E",
                "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
                "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    }


    public void addFav(String shopName) {
        // No duplicate check: adding a name twice keeps two copies, and `removeFav`
        // (`List.remove`) drops only the first.
        favMerchants.add(shopName);
    }

    public void addRecent(String shopName) {
        recentMerchants.add(shopName);
    }

    // Entity type 1 is an index header, type 2 a merchant item
    public List<MerchantDesignerListEntity> displayMerchantEntities(String str) {
        // An empty or null map returns a fresh empty list before `indexs` is cleared, so the
        // labels from a previous call stay in place.
        if (merchantMaps == null || merchantMaps.isEmpty())
            return new ArrayList<>();
        List<String> finalFavMerchants = favMerchants;
        List<String> finalRecentMerchants = recentMerchants;
        List<MerchantDesignerListEntity> favEntities = new ArrayList<>();
        List<MerchantDesignerListEntity> recentEntities = new ArrayList<>();
        List<MerchantDesignerListEntity> result = new ArrayList<>();
            // Cleared so that labels from a previous search don't pile up across calls.
            indexs.clear();
            for (String key : indexLetters) {
                List<MerchantBean> merchantBeans = merchantMaps.get(key);
                if (merchantBeans == null)
                    continue;
                List<MerchantDesignerListEntity> entities = new ArrayList<>();
                for (MerchantBean b : merchantBeans) {
                    // A null or empty query means no filter, so every merchant in the letter is
                    // added.
                    if (TextUtils.isEmpty(str)) {
                        entities.add(new MerchantDesignerListEntity(2, b));

                        String query_name = b.getName();
                        // Favourite and recent matching compare exact names, case-sensitive, while
                        // the search test is case-insensitive.
                        if (finalFavMerchants.contains(query_name)) {
                            b.setFavorited(true);
                            favEntities.add(new MerchantDesignerListEntity(2, b));
                        } else {
                            // Reset so that a merchant whose name left the favourites no longer
                            // shows as favorited.
                            b.setFavorited( false);
                        }
                        if (finalRecentMerchants.contains(query_name)) {
                            recentEntities.add(new MerchantDesignerListEntity(2, b));
                        }
                    } else {
                        // Case-insensitive substring test: the query "ni" matches "Nike" and
                        // "Bonita".
                        if (b.getName().toLowerCase().contains(str.toLowerCase())) {
                            String query_name = b.getName();
                            if (finalFavMerchants.contains(query_name)) {
                                b.setFavorited( true);
                                favEntities.add(new MerchantDesignerListEntity(2, b));
                            } else {
                                b.setFavorited( false);
                            }
                            if (finalRecentMerchants.contains(query_name)) {
                                recentEntities.add(new MerchantDesignerListEntity(2, b));
                            }
                            entities.add(new MerchantDesignerListEntity(2, b));
                        }
                    }
                }
                // A letter gets a type-1 header only when at least one of its merchants passed the
                // filter.
                if (entities.size() > 0) {
                    indexs.add(key);
                    result.add(new MerchantDesignerListEntity(1, key));
                    result.addAll(entities);
                }
            }

            // Recent is inserted at index 0 first and Favorite after it, so the final order is
            // Favorite, Recent, then the letters. For example, `indexs` ["A","B"] becomes [FAV
            // label, RCNT label, "A", "B"]. A merchant can appear up to three times: under
            // Favorite, under Recent, and in its letter.
            if (recentEntities.size() > 0) {
                indexs.add(0,LabelUtils.categoryLabel("RCNT"));
                recentEntities.add(0, new MerchantDesignerListEntity(1, LabelUtils.categoryLabel("Recent")));
                result.addAll(0, recentEntities);
            }
            if (favEntities.size() > 0) {
                indexs.add(0,LabelUtils.categoryLabel("FAV"));
                favEntities.add(0, new MerchantDesignerListEntity(1, LabelUtils.categoryLabel("Favorite")));
                result.addAll(0, favEntities);
            }

        return result;
    }

    public List<String> getFavMerchants() {
        return favMerchants;
    }

    public List<String> getIndexs() {
        return indexs;
    }

    public Map<String, List<MerchantBean>> getMerchantMaps() {
        return merchantMaps;
    }

    public List<String> getRecentMerchants() {
        return recentMerchants;
    }

    public void removeFav(String shopName) {
        favMerchants.remove(shopName);
    }

    public void removeRecent(String shopName) {
        recentMerchants.remove(shopName);
    }
}
