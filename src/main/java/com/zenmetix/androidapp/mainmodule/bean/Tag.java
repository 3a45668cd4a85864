/*
 * Gson-bound model of one tag: its designer name, keywords, a link, a position, an attached
 * ProductBean, and x and y coordinates, each with a plain getter and setter.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;

public class Tag {
    @SerializedName("designer_name")
    private String designerName;

    @SerializedName("keywords")
    private String keywords;

    /**
     * Declared as Object, so Gson fills it with whatever JSON shape the "link" key holds (string,
     * number, object or array) instead of a fixed type.
     */
    @SerializedName("link")
    private Object link;

    @SerializedName("position")
    private int position;

    /**
     * Read from the JSON key "mProductBean", the field name itself, unlike the snake_case keys
     * above.
     */
    @SerializedName("mProductBean")
    private ProductBean mProductBean;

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

    public ProductBean getProductBean() {
        return mProductBean;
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

    public void setProductBean(ProductBean mProductBean) {
        this.mProductBean = mProductBean;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
