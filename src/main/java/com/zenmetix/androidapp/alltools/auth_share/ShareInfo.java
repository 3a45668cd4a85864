/*
 * Plain holder for the title, description, image URL and link of one share, filled through setters
 * and read by each share helper.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.text.TextUtils;

public class ShareInfo {
    private String description;
    private String imageUrl;
    private String title;
    private String url;

    public String getDescription() {
        return this.description;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * The link of the share, the same as getUrl.
     */
    public String getLink() {
        return this.url;
    }

    /**
     * The text of the share, the same as getDescription.
     */
    public String getMessage() {
        return this.description;
    }

    /**
     * True only when title, description and image URL are all non-null and non-empty; the URL is
     * not checked, so title "T", description "D" and image "" give false.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(this.description) && !TextUtils.isEmpty(this.imageUrl);
    }

    public void setDescription(String description2) {
        this.description = description2;
    }

    public void setImageUrl(String imageUrl2) {
        this.imageUrl = imageUrl2;
    }

    public void setTitle(String title2) {
        this.title = title2;
    }

    public void setUrl(String url2) {
        this.url = url2;
    }
}
