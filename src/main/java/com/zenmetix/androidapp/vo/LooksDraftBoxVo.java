package com.zenmetix.androidapp.vo;

import java.util.List;

/**
 * Holds a list of LooksDraftVo entries and a shared edited text. The list reference is stored and
 * returned as passed.
 */
public class LooksDraftBoxVo {
    private List<LooksDraftVo> drafts;
    private String editContent;

    public List<LooksDraftVo> getDrafts() {
        return drafts;
    }

    public void setDrafts(List<LooksDraftVo> drafts) {
        this.drafts = drafts;
    }

    public String getEditContent() {
        return editContent;
    }

    public void setEditContent(String editContent) {
        this.editContent = editContent;
    }
}
