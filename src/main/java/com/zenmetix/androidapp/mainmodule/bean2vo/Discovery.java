/*
 * Holds one discovery feed card as plain fields with getters and setters and no logic of its own.
 */
package com.zenmetix.androidapp.mainmodule.bean2vo;

import com.zenmetix.androidapp.mainmodule.bean.ProductBean;

import java.util.List;

/**
 * Feed card data filled by ConversionUtils.discoveryFromLooks. width and height are already halved
 * from the screen width. type and usrType hold the same ids CircleVo uses, and strBlog holds only the title
 * or name, with no id.
 */
public class Discovery {
    /**
     * Copied from the look entry's umid.
     */
    private String discoveryId;
    private String imageUrl;
    /**
     * Pixel height already halved, with no cap applied.
     */
    private int height;
    private int width;
    /**
     * The like count as a decimal string.
     */
    private String likeSum;
    /**
     * 0 for an ordinary user, otherwise one of the two ids chosen by the star and official flags.
     */
    private int usrType;
    private String usrId;
    private String usrImg;
    private String usrName;
    /**
     * Read through isLike() and written through setLike(boolean).
     */
    private boolean isLike;
    /**
     * Formatted creation time, from a timestamp in seconds.
     */
    private String time;
    /**
     * 0 when the entry is not an editor pick and has no linked entries, blog or collection.
     */
    private int type;
    /**
     * Stays null when the type comes from linked entries or when there is neither a blog nor a
     * collection.
     */
    private String strBlog;
    /**
     * Products from the main image's tags only, in tag order. discoveryFromLooks sets an empty
     * list rather than null.
     */
    private List<ProductBean> goodsList;

    public String getDiscoveryId() {
        return discoveryId;
    }

    public List<ProductBean> getGoodsList() {
        return goodsList;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLikeSum() {
        return likeSum;
    }

    public String getStrBlog() {
        return strBlog;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getUsrId() {
        return usrId;
    }

    public String getUsrImg() {
        return usrImg;
    }

    public String getUsrName() {
        return usrName;
    }

    public int getUsrType() {
        return usrType;
    }

    public int getWidth() {
        return width;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setDiscoveryId(String discoveryId) {
        this.discoveryId = discoveryId;
    }

    public void setGoodsList(List<ProductBean> goodsList) {
        this.goodsList = goodsList;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setLikeSum(String likeSum) {
        this.likeSum = likeSum;
    }

    public void setStrBlog(String strBlog) {
        this.strBlog = strBlog;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public void setUsrImg(String usrImg) {
        this.usrImg = usrImg;
    }

    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }

    public void setUsrType(int usrType) {
        this.usrType = usrType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Leaves out height, width, usrType, type and strBlog. goodsList is printed through the list's
     * own toString.
     */
    @Override
    public String toString() {
        return "Discovery{" +
                "discoveryId='" + discoveryId + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", likeSum='" + likeSum + '\'' +
                ", isLike=" + isLike +
                ", usrId='" + usrId + '\'' +
                ", usrImg='" + usrImg + '\'' +
                ", usrName='" + usrName + '\'' +
                ", time='" + time + '\'' +
                ", goodsList=" + goodsList +
                '}';
    }
}
