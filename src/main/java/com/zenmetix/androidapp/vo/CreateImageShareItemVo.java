/*
 * Holds two int values, name and srcId, which are passed together to the constructor and can later
 * be read or replaced through plain getters and setters.
 */
package com.zenmetix.androidapp.vo;

public class CreateImageShareItemVo {

    private int name;

    private int srcId;

    public CreateImageShareItemVo(int name, int srcId) {
        this.name = name;
        this.srcId = srcId;
    }

    public int getName() {
        return name;
    }

    public int getSrcId() {
        return srcId;
    }

    public void setName(int name) {
        this.name = name;
    }

    public void setSrcId(int srcId) {
        this.srcId = srcId;
    }
}
