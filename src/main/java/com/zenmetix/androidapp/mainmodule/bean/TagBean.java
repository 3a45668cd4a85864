package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One tag holding a designer name, a product, keywords, a position and x, y coordinates.
 */
public class TagBean {

    @SerializedName("designer_name")
    private String designerName;

    @SerializedName("product")
    private ProductBean product;

    @SerializedName("keywords")
    private String keywords;
    /**
     * Without an annotation Gson reads the JSON key "link". Because the field is typed Object it
     * receives whatever the JSON holds, e.g. a String, a Double for numbers, a map or a list.
     */
    private Object link;

    @SerializedName("position")
    private int position;
    @SerializedName("x")
    private float x;
    @SerializedName("y")
    private float y;

    public String getDesignerName() {
        return designerName;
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
