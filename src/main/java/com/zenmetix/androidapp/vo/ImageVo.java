package com.zenmetix.androidapp.vo;

/**
 * One image of the device gallery as the image picker lists it: its absolute file path, its file
 * name, the time it was added, and whether the user has picked it.
 */
public class ImageVo {
    private String path;
    private String name;
    private long time;
    private boolean select;

    public ImageVo(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
