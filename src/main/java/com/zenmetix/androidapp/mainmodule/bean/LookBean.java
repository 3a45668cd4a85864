/*
 * Carries one "look" both as parsed from server JSON and as data sent back, through Gson field
 * mapping. It holds the post's media URLs and size, author details, privacy and publish state. It
 * also holds counters and nested lists of collections, comments, tags, blogs, products and linked
 * looks. Almost every method reads or writes one field with no checks. The exception is isLsmstar,
 * which turns the integer star flag into a Boolean. No method keeps one field in step with
 * another, so related values such as commentCount and the comments list can disagree.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类的功能： look的下行和上行实体类
 *
 */
public class LookBean {

    private int count;
    /**
     * liked is a number while likes is a separate true/false flag; neither is derived from the
     * other.
     */
    private int liked;
    private String likedhtml;
    private boolean likes;
    private BlogBean blog;
    @SerializedName("commented")
    private int commentCount;
    /**
     * Untyped, so it holds whatever shape the parser or a caller puts in, and users must check its
     * runtime type.
     */
    private Object linktoId;
    private int hasproduct;
    private String alt;

    private boolean scheduled = false;//** 这个字段表示是否被定时,**

    /**
     * These lists start empty, so a bean made with new can be iterated without null checks until a
     * setter stores null.
     */
    private List<CollectionBean> collections = new ArrayList<>();
    private List<CommentBean> comments = new ArrayList<>();
    private List<TagBean> tags = new ArrayList<>();
    private List<BlogBean> blogs = new ArrayList<>();
    private List<ProductBean> products = new ArrayList<>();


    /**
     * Where a JSON key differs from the field, e.g. "um_url" into userMediaUrl or "dsp" into
     * description, the getters and setters follow the field name, not the key.
     */
    @SerializedName("refinfo")
    private String refinfo;
    @SerializedName("lspublisher")
    private boolean lspublisher;
    @SerializedName("umid")
    private String umid;
    @SerializedName("um_url")
    private String userMediaUrl;
    @SerializedName("cityid")
    private int cityid;
    private String city;
    private CollectionBean collection;
    @SerializedName("cl_url")
    private String collectionUrl;
    /**
     * Creation time is a long, while order_datetime stays a string, so the two cannot be compared
     * without parsing the string first.
     */
    @SerializedName("create_datetime")
    private long createDatetime;
    @SerializedName("order_datetime")
    private String orderDatetime;
    @SerializedName("full_url")
    private String fullUrl;
    @SerializedName("userid")
    private int userid;
    @SerializedName("lsicon")
    private String lsicon;
    @SerializedName("lsofficial")
    private boolean lsofficial;
    @SerializedName("lsblogger")
    private boolean lsblogger;
    @SerializedName("cl_count")
    private int collectionCount;
    @SerializedName("order")
    private int order;
    @SerializedName("editor_pick")
    private boolean editorPick;
    @SerializedName("following")
    private boolean following;
    @SerializedName("uname")
    private String uname;
    /**
     * Kept as an int, unlike lsofficial and lsblogger which are booleans; isLsmstar converts it.
     */
    @SerializedName("lsmstar")
    private int lsmstar;
    @SerializedName("lsuid")
    private String lsuid;
    @SerializedName("lsuname")
    private String lsuname;
    @SerializedName("lsuurl")
    private String userUrl;
    @SerializedName("minutes")
    private int minutes;
    /**
     * Starts as an empty string rather than null, unlike the other text fields, so a new bean's
     * description can be used without a null check.
     */
    @SerializedName("dsp")
    private String description = "";
    @SerializedName("likeduname")
    private String likeduname;

    @SerializedName("title")
    private String title;
    @SerializedName("privacy")
    private String privacy;
    @SerializedName("published")
    private boolean published;
    @SerializedName("approved")
    private boolean approved;
    /**
     * Each linked entry is a full LookBean with its own linked list, so these structures can nest
     * to any depth.
     */
    @SerializedName("linked")
    private List<LookBean> linked = new ArrayList<>();
    @SerializedName("width")
    private int width;
    @SerializedName("hasorigin")
    private boolean hasorigin;
    @SerializedName("name_url")
    private String nameUrl;
    @SerializedName("origin")
    private String origin;
    /**
     * "video" goes to videoUrl, while "link" and "image_l" go to the large and small image URLs.
     */
    @SerializedName("video")
    private String videoUrl;
    @SerializedName("link")
    private String imageUrl;
    @SerializedName("image_l")
    private String imageLittleUrl;
    /**
     * Stored beside width exactly as received; nothing here computes an aspect ratio or checks for
     * zero.
     */
    @SerializedName("height")
    private int height;

    public String getAlt() {
        return this.alt;
    }

    public BlogBean getBlog() {
        return this.blog;
    }

    /**
     * Returns the live list, so adding to or removing from the result changes this bean.
     */
    public List<BlogBean> getBlogs() {
        return blogs;
    }

    public int getCount() {
        return this.count;
    }


    public List<CollectionBean> getCollections() {
        return collections;
    }

    /**
     * Read from the key "commented"; it is kept apart from the comments list and is not updated
     * when that list changes.
     */
    public int getCommentCount() {
        return commentCount;
    }

    public List<CommentBean> getComments() {
        return this.comments;
    }

    public int getHasproduct() {
        return this.hasproduct;
    }


    public int getLiked() {
        return this.liked;
    }

    public String getLikedhtml() {
        return this.likedhtml;
    }

    public Object getLinktoId() {
        return this.linktoId;
    }

    public List<ProductBean> getProducts() {
        return products;
    }


    public List<TagBean> getTags() {
        return tags;
    }


    public String getUserMediaUrl() {
        return userMediaUrl;
    }

    public boolean isLikes() {
        return this.likes;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public void setBlog(BlogBean blog) {
        this.blog = blog;
    }

    public void setBlogs(List<BlogBean> blogs) {
        this.blogs = blogs;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCollections(List<CollectionBean> collections) {
        this.collections = collections;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Replaces the list reference outright; passing null removes the empty-list default.
     */
    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public void setHasproduct(int hasproduct) {
        this.hasproduct = hasproduct;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public void setLikedhtml(String likedhtml) {
        this.likedhtml = likedhtml;
    }

    public void setLikes(boolean likes) {
        this.likes = likes;
    }

    public void setLinktoId(Object linktoId) {
        this.linktoId = linktoId;
    }

    /**
     * Replaces the list reference; later changes made through the caller's list show up here too.
     */
    public void setProducts(List<ProductBean> products) {
        this.products = products;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    public void setUserMediaUrl(String userMediaUrl) {
        this.userMediaUrl = userMediaUrl;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isHasorigin() {
        return hasorigin;
    }

    public void setHasorigin(boolean hasorigin) {
        this.hasorigin = hasorigin;
    }

    public String getNameUrl() {
        return nameUrl;
    }

    public void setNameUrl(String nameUrl) {
        this.nameUrl = nameUrl;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getLsicon() {
        return lsicon;
    }

    public void setLsicon(String lsicon) {
        this.lsicon = lsicon;
    }


    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public CollectionBean getCollection() {
        return collection;
    }

    public void setCollection(CollectionBean collection) {
        this.collection = collection;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public String getCollectionUrl() {
        return collectionUrl;
    }

    public void setCollectionUrl(String collectionUrl) {
        this.collectionUrl = collectionUrl;
    }

    public long getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(long createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImageLittleUrl() {
        return imageLittleUrl;
    }

    public void setImageLittleUrl(String imageLittleUrl) {
        this.imageLittleUrl = imageLittleUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLikeduname() {
        return likeduname;
    }

    public void setLikeduname(String likeduname) {
        this.likeduname = likeduname;
    }

    /**
     * Live reference to the nested looks; changes made through it go straight into this bean.
     */
    public List<LookBean> getLinked() {
        return linked;
    }

    /**
     * Replaces the reference; null here removes the empty-list default.
     */
    public void setLinked(List<LookBean> linked) {
        this.linked = linked;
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

    public String getOrderDatetime() {
        return orderDatetime;
    }

    public void setOrderDatetime(String orderDatetime) {
        this.orderDatetime = orderDatetime;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getRefinfo() {
        return refinfo;
    }

    public void setRefinfo(String refinfo) {
        this.refinfo = refinfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isEditorPick() {
        return editorPick;
    }

    public void setEditorPick(boolean editorPick) {
        this.editorPick = editorPick;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isLsblogger() {
        return lsblogger;
    }

    public void setLsblogger(boolean lsblogger) {
        this.lsblogger = lsblogger;
    }

    // the server sends lsmstar as 0/1
    public Boolean isLsmstar() {
        // Returns a boxed Boolean that is never null, because the comparison always yields true or
        // false. Only the exact value 1 counts: 0 gives false, and so does 2 or -1.
        return lsmstar == 1;
    }

    /**
     * Only 1 makes isLsmstar report true; any other number reads as false.
     */
    public void setLsmstar(int lsmstar) {
        this.lsmstar = lsmstar;
    }

    public boolean isLsofficial() {
        return lsofficial;
    }

    public void setLsofficial(boolean lsofficial) {
        this.lsofficial = lsofficial;
    }

    public boolean isLspublisher() {
        return lspublisher;
    }

    public void setLspublisher(boolean lspublisher) {
        this.lspublisher = lspublisher;
    }

    /**
     * Independent of approved and privacy; no method here derives one of these states from
     * another.
     */
    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }


}
