/*
 * A Gson-mapped model for tag and keyword hints: the JSON key "designers" fills keywords and
 * "products" fills products. KeywordBean carries one entry's fields, namely category, counts, a
 * website flag, name, description, logo, localized name and URL. These are bound by their own
 * field names because they have no annotations. Both lists are null until set or deserialized.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HintForTagKeywordBean {
    /**
     * The wire name comes from the annotation, so renaming this field keeps reading "designers",
     * while changing the annotation changes which JSON key is read.
     */
    @SerializedName("designers")
    private List<KeywordBean> keywords;
    @SerializedName("products")
    private List<ProductBean> products;

    public List<KeywordBean> getKeywords() {
        return keywords;
    }

    public List<ProductBean> getProducts() {
        return products;
    }

    public void setKeywords(List<KeywordBean> keywords) {
        this.keywords = keywords;
    }

    public void setProducts(List<ProductBean> products) {
        this.products = products;
    }

    /**
     * With Gson's default naming, JSON keys must match these field names exactly, for example
     * "fcount", "mcount", "haswebsite" and "locname".
     */
    public static class KeywordBean {
        private String category;
        private int fcount;
        private int viewed;
        private boolean haswebsite;
        private String name;
        private String description;
        private int liked;
        private int mcount;
        private String logo;
        private String locname;
        private String url;

        public String getCategory() {
            return category;
        }

        public int getFcount() {
            return fcount;
        }

        public int getViewed() {
            return viewed;
        }

        public boolean isHaswebsite() {
            return haswebsite;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public int getLiked() {
            return liked;
        }

        public int getMcount() {
            return mcount;
        }

        public String getLogo() {
            return logo;
        }

        public String getLocname() {
            return locname;
        }

        public String getUrl() {
            return url;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setFcount(int fcount) {
            this.fcount = fcount;
        }

        public void setViewed(int viewed) {
            this.viewed = viewed;
        }

        public void setHaswebsite(boolean haswebsite) {
            this.haswebsite = haswebsite;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLiked(int liked) {
            this.liked = liked;
        }

        public void setMcount(int mcount) {
            this.mcount = mcount;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setLocname(String locname) {
            this.locname = locname;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
