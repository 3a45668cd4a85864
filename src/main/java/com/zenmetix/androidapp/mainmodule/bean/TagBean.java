/*
 * Plain Gson-mapped tag data with no logic of its own. Each getter returns its field as parsed,
 * and setters exist only for the designer name, product, keywords, link, position and coordinates.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One tag holding a designer name, a product, keywords, a position and x, y coordinates; other
 * kinds of tag carry a designer, a user, a blog, a collection or a hashtag instead.
 */
public class TagBean {

    @SerializedName("designer_name")
    private String designerName;

    @SerializedName("product")
    private ProductBean product;

    @SerializedName("keywords")
    private String keywords;
    private Object link;

    /**
     * The designer, user, blog, collection and hashtag fields have getters but no setters in this
     * class.
     */
    @SerializedName("designer")
    private DesignerBean designer;

    @SerializedName("user")
    private UserBean user;

    @SerializedName("blog")
    private BlogBean blog;

    @SerializedName("collection")
    private CollectionBean collection;

    @SerializedName("hashtag")
    private String hashtag;

    /**
     * These fields are primitive, so a missing key leaves 0 and a missing x or y leaves 0.0, which
     * look the same as real zeros.
     */
    @SerializedName("position")
    private int position;
    @SerializedName("x")
    private float x;
    @SerializedName("y")
    private float y;

    public String getDesignerName() {
        return designerName;
    }

    public DesignerBean getDesigner() {
        return designer;
    }

    public UserBean getUser() {
        return user;
    }

    public BlogBean getBlog() {
        return blog;
    }

    public CollectionBean getCollection() {
        return collection;
    }

    public String getHashtag() {
        return hashtag;
    }

    public String getKeywords() {
        return keywords;
    }

    public Object getLink() {
        return link;
    }

    public int getPosition() {
        return position;
    }

    public ProductBean getProduct() {
        return product;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setDesignerName(String designerName) {
        this.designerName = designerName;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLink(Object link) {
        this.link = link;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProduct(ProductBean product) {
        this.product = product;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
