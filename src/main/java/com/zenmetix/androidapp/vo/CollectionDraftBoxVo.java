package com.zenmetix.androidapp.vo;

import com.zenmetix.androidapp.mainmodule.bean2vo.CollectionVo;

/**
 * Pairs a CollectionVo with its edited text and an image URL. Each getter returns exactly the
 * reference the matching setter stored.
 */
public class CollectionDraftBoxVo {
    private CollectionVo collectionVo;
    private String editContent;
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public CollectionVo getCollectionVo() {
        return collectionVo;
    }

    public void setCollectionVo(CollectionVo collectionVo) {
        this.collectionVo = collectionVo;
    }

    public String getEditContent() {
        return editContent;
    }

    public void setEditContent(String editContent) {
        this.editContent = editContent;
    }
}
