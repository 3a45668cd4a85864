/*
 * Holds a BlogsBean together with the edited text and an image URL, which the setters store as
 * given.
 */
package com.zenmetix.androidapp.vo;

import com.zenmetix.androidapp.mainmodule.bean.BlogsBean;

public class BlogDraftBoxVo {
    private BlogsBean blogsBean;
    private String editContent;
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public BlogsBean getBlogsBean() {
        return blogsBean;
    }

    public void setBlogsBean(BlogsBean blogsBean) {
        this.blogsBean = blogsBean;
    }

    public String getEditContent() {
        return editContent;
    }

    public void setEditContent(String editContent) {
        this.editContent = editContent;
    }
}
