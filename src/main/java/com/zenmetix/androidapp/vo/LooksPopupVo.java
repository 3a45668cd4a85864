package com.zenmetix.androidapp.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one popup entry by its kind, an id and a display title. The constants are the type
 * values used by this code.
 */
public class LooksPopupVo {
    public static final int HOT = 1;
    public static final int STYLE = 2;
    public static final int SCENE = 3;
    public static final int CB_TAG = 4;
    private int type;
    private String popupId;
    private String title;

    @Override
    public String toString() {
        // The int type is printed inside quotes like the string fields.
        return "LooksPopupVo{" +
                "type='" + type + '\'' +
                ", popupId='" + popupId + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    public LooksPopupVo() {
    }

    public LooksPopupVo(int type, String popupId, String title) {
        this.type = type;
        this.popupId = popupId;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPopupId() {
        return popupId;
    }

    public void setPopupId(String popupId) {
        this.popupId = popupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each topic becomes an entry of the given type with a null id and a title prefixed with "#".
     * An empty list gives an empty result, and a null list throws NullPointerException.
     */
    public static List<LooksPopupVo> conversionFromString(int type, List<String> topics) {
        List<LooksPopupVo> res = new ArrayList<>();
        for (String topic : topics) {
            res.add(new LooksPopupVo(type, null, "#" + topic));
        }
        return res;
    }
}
