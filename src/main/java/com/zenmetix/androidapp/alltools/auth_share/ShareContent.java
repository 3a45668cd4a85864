/*
 * Mutable holder for the data a share sends: the page URL, title, description and image URL. The
 * setters fill it and the share targets read it.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.text.TextUtils;

public class ShareContent {

    private String url;

    private String title;

    private String description;

    private String imageUrl;


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The URL plays no part in validity, so content with a title, a description and an image URL
     * but no URL counts as valid. TextUtils.isEmpty treats null and "" the same way, so either one
     * fails the check.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(title)&&!TextUtils.isEmpty(description)&&!TextUtils.isEmpty(imageUrl);
    }

}
