/*
 * A plain mutable value holder. Each setter stores its argument unchanged in a private field, and
 * each getter returns that field, with no validation, conversion or copying. Nulls and any numbers
 * pass straight through. Until they are set, fields hold Java defaults: null for references, 0 for
 * ints and false for booleans. toString builds a one-line debug form of most of the fields.
 */
package com.zenmetix.androidapp.mainmodule.bean2vo;

import com.zenmetix.androidapp.mainmodule.bean.ProductBean;

import java.util.Arrays;
import java.util.List;

public class CircleVo {
    private String circleId;
    private String usrId;
    private String usrName;
    /**
     * Kept as a String, unlike the int commentSum, so whatever text the caller sets is returned as
     * is and no arithmetic is done on it here.
     */
    private String likeSum;
    private int    type;
    private String usrImage;
    private int usrType;
    /**
     * The accessors are isLike() and setLike(boolean), so under JavaBean naming the property is
     * called like, not isLike. isFollow follows the same pattern with isFollow() and
     * setFollow(boolean).
     */
    private boolean isLike;
    private boolean isFollow;
    private int commentSum;
    private List<CircleImageViewVo> images;
    private List<ProductBean> goods;
    private String time;
    //评论
    private String comment;
    /**
     * The array is stored and returned by reference, so changes to its elements made through
     * either side are visible to both.
     */
    private String[] strBlog;
    private boolean editor_pick;
    private String refinfo;

    public String getRefinfo() {
        return refinfo;
    }

    public void setRefinfo(String refinfo) {
        this.refinfo = refinfo;
    }

    public boolean isEditor_pick() {
        return editor_pick;
    }

    public void setEditor_pick(boolean editor_pick) {
        this.editor_pick = editor_pick;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLikeSum() {
        return likeSum;
    }

    public void setLikeSum(String likeSum) {
        this.likeSum = likeSum;
    }


    public String getUsrImage() {
        return usrImage;
    }

    public void setUsrImage(String usrImage) {
        this.usrImage = usrImage;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }

    public List<CircleImageViewVo> getImages() {
        return images;
    }

    /**
     * The list reference is kept as passed, not copied, so the caller and this object share one
     * list. getImages and getGoods/setGoods behave the same way.
     */
    public void setImages(List<CircleImageViewVo> images) {
        this.images = images;
    }

    public List<ProductBean> getGoods() {
        return goods;
    }

    public void setGoods(List<ProductBean> goods) {
        this.goods = goods;
    }

    @Override
    public String toString() {
        // Null fields appear as the text null, and images and goods print through List.toString,
        // which calls each element's toString. strBlog goes through Arrays.toString so its
        // contents are listed. editor_pick and refinfo are not part of this string, so a new field
        // shows here only if it is appended by hand.
        return "CircleVo{" +
                "circleId='" + circleId + '\'' +
                ", usrId='" + usrId + '\'' +
                ", usrName='" + usrName + '\'' +
                ", likeSum='" + likeSum + '\'' +
                ", type=" + type +
                ", usrImage='" + usrImage + '\'' +
                ", usrType=" + usrType +
                ", isLike=" + isLike +
                ", isFollow=" + isFollow +
                ", commentSum=" + commentSum +
                ", images=" + images +
                ", goods=" + goods +
                ", time='" + time + '\'' +
                ", comment='" + comment + '\'' +
                ", strBlog=" + Arrays.toString(strBlog) +
                '}';
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public String getUsrName() {
        return usrName;
    }

    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }

    public int getUsrType() {
        return usrType;
    }

    public void setUsrType(int usrType) {
        this.usrType = usrType;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String[] getStrBlog() {
        return strBlog;
    }

    public void setStrBlog(String[] strBlog) {
        this.strBlog = strBlog;
    }
}
