/*
 * Holds the data for one tag: a kind, an order, an X/Y position over the image, and four strings.
 * Parcelable is done by hand: writeToParcel writes the fields in a fixed order and the Parcel
 * constructor reads them back in that same order. Any new field must go in the same place in both
 * methods, or later values land in the wrong fields. CREATOR is the entry point Android uses to
 * rebuild instances from a Parcel.
 */
package com.zenmetix.androidapp.view.looksview;

import android.os.Parcel;
import android.os.Parcelable;

public class TagVo implements Parcelable {

    private int kind;
    private int order;
    /**
     * Position in pixels within the LooksView, applied directly through setX and setY.
     */
    private float positionX;
    private float positionY;
    private String label;
    private String brand;
    private String link;
    private String sku;

    /**
     * Leaves the numbers at 0 and the strings null. writeString and readString carry null strings
     * through a Parcel unchanged.
     */
    public TagVo() {
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public int getOrder() {
        return order;
    }

    public String getLink() {
        return link;
    }

    public String getSku() {
        return sku;
    }

    public int getKind() {
        return kind;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.kind);
        dest.writeInt(this.order);
        dest.writeFloat(this.positionX);
        dest.writeFloat(this.positionY);
        dest.writeString(this.label);
        dest.writeString(this.brand);
        dest.writeString(this.link);
        dest.writeString(this.sku);
    }

    /**
     * Must read exactly what writeToParcel writes and in the same order: two ints, two floats,
     * then four strings.
     */
    protected TagVo(Parcel in) {
        this.kind = in.readInt();
        this.order = in.readInt();
        this.positionX = in.readFloat();
        this.positionY = in.readFloat();
        this.label = in.readString();
        this.brand = in.readString();
        this.link = in.readString();
        this.sku = in.readString();
    }

    public static final Creator<TagVo> CREATOR = new Creator<TagVo>() {
        @Override
        public TagVo createFromParcel(Parcel source) {
            return new TagVo(source);
        }

        @Override
        public TagVo[] newArray(int size) {
            return new TagVo[size];
        }
    };

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public String getBrand() {
        return brand;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getLabel() {
        return label;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
