/*
 * Callback through which tag views report clicks, removals and updates.
 */
package com.zenmetix.androidapp.view.looksview;

public interface TagCallback {
    void onTagClick(TagVo tagVo);

    void onTagRemoved(String productUrl);

    void onTagUpdated(String tagId);
}
