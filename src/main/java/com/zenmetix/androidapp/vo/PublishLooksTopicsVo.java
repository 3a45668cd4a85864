package com.zenmetix.androidapp.vo;

import java.util.List;

/**
 * Groups a title id with its list of LooksPopupVo topics, storing and returning the list reference
 * as given.
 */
public class PublishLooksTopicsVo {
    private int titleId;
    private List<LooksPopupVo> topics;

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public List<LooksPopupVo> getTopics() {
        return topics;
    }

    public void setTopics(List<LooksPopupVo> topics) {
        this.topics = topics;
    }
}
