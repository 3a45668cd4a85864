/*
 * Search suggestion row whose kind is whatever int the caller sets, with the SEARCH_HINT constants
 * naming kinds 0 to 6, and whose data is an untyped object the reader must cast to fit that kind.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import unnamed.BagItem;

public class SearchHintEntity implements BagItem {
    public static final int SEARCH_HINT_BARCODE =0;
    public static final int SEARCH_HINT_TITLE=1;
    public static final int SEARCH_HINT_WORDS =2;
    public static final int SEARCH_HINT_DESIGNERS=3;
    public static final int SEARCH_HINT_USER = 4;
    public static final int SEARCH_HINT_HASHTAG_LOOKS=5;
    public static final int SEARCH_HINT_MERCHANT =6;


    private int type;

    //不同数据类型
    private Object data;

    /**
     * Leaves kind 0, equal to SEARCH_HINT_BARCODE, and null data until setType and setData are
     * called.
     */
    public SearchHintEntity() {
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public SearchHintEntity(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }
}
