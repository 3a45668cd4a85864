/*
 * Holds one selectable friend entry: an avatar URL, a styled name, a selection flag and a user
 * type, all plain mutable fields with no checking.
 */
package com.zenmetix.androidapp.mainmodule.bean2vo;

import android.text.SpannableStringBuilder;

public class CFriendVo {
    private String imageUrl;//头像
    private SpannableStringBuilder name;
    private boolean isCheck;//是否选中
    private int usrType;

    public String getImageUrl() {
        return imageUrl;
    }

    public SpannableStringBuilder getName() {
        return name;
    }

    public int getUsrType() {
        return usrType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Tracks whether this entry is selected, and the flag starts false for each new instance.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(SpannableStringBuilder name) {
        this.name = name;
    }

    public void setUsrType(int usrType) {
        this.usrType = usrType;
    }
}
