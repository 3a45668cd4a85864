package com.zenmetix.androidapp.mainmodule.bean2vo;

import com.zenmetix.androidapp.view.looksview.TagVo;

import java.util.List;

/**
 * One photo of a look as the looks pager shows it: the image link, its display size in pixels
 * (worked out by ConversionUtils) and the tags placed on it. type is the icon id of the photo's
 * kind and stays 0 unless set.
 */
public class CircleImageViewVo {
    private String image;
    private int width;
    private int height;
    private int type;
    private List<TagVo> tagVos;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<TagVo> getTagVos() {
        return tagVos;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setTagVos(List<TagVo> tagVos) {
        this.tagVos = tagVos;
    }
}
