/*
 * Holds one banner's data as plain mutable fields, each with a getter and a setter that do no
 * checking. The two image getters build full URLs by prepending a fixed host to the stored paths,
 * while every other getter returns its field as stored.
 */
package com.zenmetix.androidapp.mainmodule.bean2vo;

public class Banner {
    private int width;
    private int position;
    private String target;
    private int type;
    private String mcover;
    private String target_type;
    private String page;
    private String cover;
    private int id;
    private int height;

    public String getCover() {
        // Builds the URL anew on each call by string concatenation, so a null cover gives the host
        // followed by the text "null" rather than null.
        return "https://images.example" + cover;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getMcover() {
        // Uses the same host prefix as getCover, so mcover must also be stored as a path relative
        // to that host.
        return "https://images.example" + mcover;
    }

    public String getPage() {
        return page;
    }

    public int getPosition() {
        return position;
    }

    public String getTarget() {
        return target;
    }

    public String getTarget_type() {
        return target_type;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMcover(String mcover) {
        this.mcover = mcover;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so cover and mcover appear as stored, without the host prefix
        // that the getters add.
        return "Banner{" +
                "width=" + width +
                ", position=" + position +
                ", target='" + target + '\'' +
                ", type=" + type +
                ", mcover='" + mcover + '\'' +
                ", target_type='" + target_type + '\'' +
                ", page='" + page + '\'' +
                ", cover='" + cover + '\'' +
                ", id=" + id +
                ", height=" + height +
                '}';
    }
}
