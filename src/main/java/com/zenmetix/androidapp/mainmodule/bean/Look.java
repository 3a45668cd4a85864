/*
 * Gson model of one look: counts, size, poster names and icon, tags and a set of boolean flags,
 * filled from JSON and read back through plain accessors. Every getter returns its field
 * unchanged, with no fallback or derivation, unlike UmediasBean in LooksBean, which has a similar
 * set of fields. Fields with @SerializedName map to that exact JSON key. The rest use their Java
 * name under Gson's default naming, so renaming them changes which key is read.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * looks
 */
public class Look {

    /**
     * Typed Object, so Gson fills it with whatever JSON type arrives: a number 5 becomes the
     * Double 5.0, and text becomes a String. Callers must check the type before casting.
     */
    private Object cityid;
    private int commented;//评论数量
    private int count;
    /**
     * As an int this holds values only up to 2147483647, while UmediasBean reads the same key into
     * a long.
     */
    @SerializedName("create_datetime")
    private int createDatetime;
    /**
     * The annotated name equals the field name, so the annotation only matters if the field is
     * later renamed: the key then stays "dsp".
     */
    @SerializedName("dsp")
    private String dsp;
    private int height;//高度
    private int liked;//喜欢人数
    private String likedhtml;//喜欢此look的用户链接列表
    private String likeduname;//喜欢此look的用户列表
    @SerializedName("link")
    private String link;
    /**
     * Also Object, so a numeric id like 42 arrives as the Double 42.0.
     */
    @SerializedName("linkto_id")
    private Object linktoId;
    @SerializedName("lsicon")
    private String lsicon;
    @SerializedName("lsuid")
    private String lsuid;
    @SerializedName("lsuname")
    private String lsuname;
    private int minutes;
    private int order;
    private String origin;
    @SerializedName("refinfo")
    private String refinfo;
    /**
     * An array rather than a list, and it stays null when the key is absent.
     */
    @SerializedName("tags")
    private Tag[] tags;
    @SerializedName("umid")
    private String umid;
    @SerializedName("uname")
    private String uname;
    @SerializedName("userid")
    private int userid;
    /**
     * There is no fallback here, so a missing width reads as 0.
     */
    private int width;

    /**
     * Boolean flags default to false when their key is absent from the JSON.
     */
    @SerializedName("approved")
    private boolean approved;
    @SerializedName("following")
    private boolean following;
    @SerializedName("likes")
    private boolean likes;
    @SerializedName("lsmstar")
    private boolean lsmstar;//明星
    @SerializedName("lspublisher")
    private boolean lspublisher;//发布商，博主
    @SerializedName("lsofficial")
    private boolean lsofficial;//官方账号
    @SerializedName("lsblogger")
    private boolean lsblogger;//博主
    /**
     * JSON key "editor_pick". UmediasBean maps the same key through a field with that literal
     * name.
     */
    @SerializedName("editor_pick")
    private boolean editorPick;
    @SerializedName("hasorigin")
    private boolean hasorigin;
    /**
     * Read as a number, not a boolean like hasorigin, so the JSON value must be numeric for
     * parsing to succeed.
     */
    @SerializedName("hasproduct")
    private int hasproduct;

    public Object getCityid() {
        return cityid;
    }

    public void setCityid(Object cityid) {
        this.cityid = cityid;
    }

    public int getCommented() {
        return commented;
    }

    public void setCommented(int commented) {
        this.commented = commented;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(int createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getDsp() {
        return dsp;
    }

    public void setDsp(String dsp) {
        this.dsp = dsp;
    }

    /**
     * Returns the raw height, 0 when absent, where UmediasBean.getHeight substitutes the screen
     * width.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public String getLikedhtml() {
        return likedhtml;
    }

    public void setLikedhtml(String likedhtml) {
        this.likedhtml = likedhtml;
    }

    public String getLikeduname() {
        return likeduname;
    }

    public void setLikeduname(String likeduname) {
        this.likeduname = likeduname;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Object getLinktoId() {
        return linktoId;
    }

    public void setLinktoId(Object linktoId) {
        this.linktoId = linktoId;
    }

    public String getLsicon() {
        return lsicon;
    }

    public void setLsicon(String lsicon) {
        this.lsicon = lsicon;
    }

    public String getLsuid() {
        return lsuid;
    }

    public void setLsuid(String lsuid) {
        this.lsuid = lsuid;
    }

    public String getLsuname() {
        return lsuname;
    }

    public void setLsuname(String lsuname) {
        this.lsuname = lsuname;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getRefinfo() {
        return refinfo;
    }

    public void setRefinfo(String refinfo) {
        this.refinfo = refinfo;
    }

    /**
     * Returns the array itself, so writes into it change this look's tags.
     */
    public Tag[] getTags() {
        return tags;
    }

    public void setTags(Tag[] tags) {
        this.tags = tags;
    }

    public String getUmid() {
        return umid;
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isLikes() {
        return likes;
    }

    public void setLikes(boolean likes) {
        this.likes = likes;
    }

    public boolean isLsmstar() {
        return lsmstar;
    }

    public void setLsmstar(boolean lsmstar) {
        this.lsmstar = lsmstar;
    }

    public boolean isLspublisher() {
        return lspublisher;
    }

    public void setLspublisher(boolean lspublisher) {
        this.lspublisher = lspublisher;
    }

    public boolean isLsofficial() {
        return lsofficial;
    }

    public void setLsofficial(boolean lsofficial) {
        this.lsofficial = lsofficial;
    }

    public boolean isLsblogger() {
        return lsblogger;
    }

    public void setLsblogger(boolean lsblogger) {
        this.lsblogger = lsblogger;
    }

    public boolean isEditorPick() {
        return editorPick;
    }

    public void setEditorPick(boolean editorPick) {
        this.editorPick = editorPick;
    }

    public boolean isHasorigin() {
        return hasorigin;
    }

    public void setHasorigin(boolean hasorigin) {
        this.hasorigin = hasorigin;
    }

    public int getHasproduct() {
        return hasproduct;
    }

    public void setHasproduct(int hasproduct) {
        this.hasproduct = hasproduct;
    }
}
