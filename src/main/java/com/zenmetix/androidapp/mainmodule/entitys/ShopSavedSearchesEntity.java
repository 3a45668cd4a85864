/*
 * A saved-search list row whose view type is worked out from hasMore and tips on each call instead
 * of being stored. The no-arg constructor leaves hasMore true, while the tips and saved-search
 * constructors set it false, and the setters can change the type later.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean.SavedSearchBean;

import unnamed.TypedItem;

public class ShopSavedSearchesEntity implements TypedItem {
    private SavedSearchBean savedSearch;
    private String tips = "";
    /**
     * Boxed, so setHasMore(null) makes getItemType throw on unboxing.
     */
    private Boolean isHasMore = true;

    public ShopSavedSearchesEntity() {
        this.isHasMore = true;
    }

    public Boolean getHasMore() {
        return isHasMore;
    }

    @Override
    public int getItemType() {
        // Example: the saved-search constructor leaves hasMore false and tips empty, giving 5; the
        // tips constructor with non-empty text gives 4. A null tips throws only when hasMore is
        // false.
        if (!isHasMore && tips.equals("")) {
            return 5;
        } else {
            return 4;
        }
    }


    public SavedSearchBean getSavedSearch() {
        return savedSearch;
    }

    public String getTips() {
        return tips;
    }

    public void setHasMore(Boolean hasMore) {
        isHasMore = hasMore;
    }

    public void setSavedSearch(SavedSearchBean savedSearch) {
        this.savedSearch = savedSearch;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public ShopSavedSearchesEntity(String tips) {
        this.isHasMore = false;
        this.tips = tips;
    }

    public ShopSavedSearchesEntity(SavedSearchBean savedSearch) {
        this.isHasMore = false;
        this.tips = "";
        this.savedSearch = savedSearch;
    }

    /**
     * Fixed at 12 whatever the item type.
     */
    public int getSpanSize() {
        return 12;
    }
}
