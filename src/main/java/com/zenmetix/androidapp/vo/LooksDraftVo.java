/*
 * Holds a draft picture's width, height, image URL, tags and products as plain fields with getters
 * and setters and no logic. No field has an initial value, so the two lists and the URL stay null
 * until set, unlike the empty defaults in LookEditorPhotoVo.
 */
package com.zenmetix.androidapp.vo;

import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.view.looksview.TagVo;

import java.util.List;

public class LooksDraftVo {

    private int width;
    private int height;
    private String imageUrl;
    private List<TagVo> tags;
    private List<ProductBean> pbs;

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<ProductBean> getPbs() {
        return pbs;
    }

    public List<TagVo> getTags() {
        return tags;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPbs(List<ProductBean> pbs) {
        this.pbs = pbs;
    }

    public void setTags(List<TagVo> tags) {
        this.tags = tags;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
