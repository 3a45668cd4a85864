/*
 * Carries one blog entry's fields, read from JSON by Gson. Most fields take the JSON key of the
 * same name. The SerializedName annotations map the differently named keys banner, blog_status,
 * create_datetime, target_html and lsuser. Getters and setters only read and write the fields,
 * with no checks or conversion.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

public class BlogBean {
    /**
     * Gson fills this from the key banner, so renaming the field is harmless but editing the
     * annotation changes which key is read.
     */
    @SerializedName("banner")
    private String bannerUrl;
    /**
     * Like the other int fields, this stays at 0 when its key is absent from the JSON.
     */
    private int bid;

    @SerializedName("blog_status")
    private int blogStatus;
    private String burl;

    /**
     * The timestamp is kept as the raw JSON string and is never parsed here.
     */
    @SerializedName("create_datetime")
    private String createDatetime;
    private int height;
    private String language;
    /**
     * The getter is named isLikes, following the bean rule for boolean properties.
     */
    private boolean likes;

    @SerializedName("target_html")
    private String targetHtml;
    private String title;

    /**
     * The nested lsuser object becomes a UserBean, and this stays null when the key is missing.
     */
    @SerializedName("lsuser")
    private UserBean user;
    private int views;
    private int width;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getBid() {
        return bid;
    }

    public int getBlogStatus() {
        return blogStatus;
    }

    public String getBurl() {
        return burl;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public int getHeight() {
        return height;
    }

    public String getLanguage() {
        return language;
    }


    public String getTargetHtml() {
        return targetHtml;
    }

    public String getTitle() {
        return title;
    }

    public UserBean getUser() {
        return user;
    }

    public int getViews() {
        return views;
    }

    public int getWidth() {
        return width;
    }

    public boolean isLikes() {
        return likes;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setBlogStatus(int blogStatus) {
        this.blogStatus = blogStatus;
    }

    public void setBurl(String burl) {
        this.burl = burl;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }


    public void setHeight(int height) {
        this.height = height;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLikes(boolean likes) {
        this.likes = likes;
    }

    public void setTargetHtml(String targetHtml) {
        this.targetHtml = targetHtml;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
