/*
 * A list row holding an untyped payload tagged as TITLE, MERCHANT or DESIGNER. For titles the
 * payload is also used as the index label, with three section labels swapped for their short
 * forms.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import unnamed.LabelUtils;
import unnamed.TypedItem;

public class MerchantDesignerListEntity implements TypedItem {
    public static final int TITLE = 1;
    public static final int MERCHANT = 2;
    public static final int DESIGNER = 3;
    private Object data;
    private int type;
    private String index = "";

    /**
     * The type is stored as given; nothing limits it to the three constants.
     */
    public MerchantDesignerListEntity(int type, Object data) {
        this.type = type;
        this.data = data;
        if (type == TITLE) {
            // For TITLE, data must be a non-null String, or the cast or the equals call below
            // throws.
            this.index = (String) data;
            // Labels come from LabelUtils.categoryLabel, so a title equal to the Recent label gets
            // the RCNT label as its index; unmatched titles keep their own text.
            if (this.index.equals(LabelUtils.categoryLabel("Recent"))) {
                this.index = LabelUtils.categoryLabel("RCNT");
            } else if (this.index.equals(LabelUtils.categoryLabel("Favorite"))) {
                this.index = LabelUtils.categoryLabel("FAV");
            } else if (this.index.equals(LabelUtils.categoryLabel("Block"))) {
                this.index = LabelUtils.categoryLabel("BLK");
            }
        }
    }

    public Object getData() {
        return data;
    }

    public String getIndex() {
        return index;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Replaces the payload only; index keeps the value computed in the constructor.
     */
    public void setData(Object data) {
        this.data = data;
    }
}
