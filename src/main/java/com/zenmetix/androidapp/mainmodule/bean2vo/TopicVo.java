/*
 * Pairs a styled topic name with a checked flag.
 */
package com.zenmetix.androidapp.mainmodule.bean2vo;

import android.text.SpannableStringBuilder;

public class TopicVo {
    private SpannableStringBuilder name;
    /**
     * Starts false because the constructor sets only the name, and changes only through setCheck.
     */
    private boolean isCheck;

    public TopicVo(SpannableStringBuilder name) {
        this.name = name;
    }

    public SpannableStringBuilder getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setName(SpannableStringBuilder name) {
        this.name = name;
    }
}
