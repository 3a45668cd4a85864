/*
 * A mutable value holder whose setters store each argument unchanged and whose getters return it,
 * with no range, format or null checks. The int and boolean fields read 0 and false until set, and
 * the String fields read null. Timestamps, privacy and the various text values are held as plain
 * strings and never parsed. Booleans use is-prefixed getters, so the JavaBean property names match
 * the field names. toString joins all twenty-two fields, in declaration order, into one debug
 * line.
 */
package com.zenmetix.androidapp.mainmodule.bean2vo;

public class CollectionHeadVo {
    private String lsuicon;
    private boolean lsofficial;
    private boolean lsmstar;
    private String curl;
    private int id;
    /**
     * An int like followers and items, so any value within the int range, including a negative
     * one, is stored as given.
     */
    private int viewed;
    /**
     * Any string is accepted; nothing here restricts privacy to a fixed set of values.
     */
    private String privacy;
    private int lsuid;
    /**
     * Width and height are plain ints with no unit or sign check, and nothing relates them to each
     * other or to cover_offset.
     */
    private int width;
    /**
     * Kept as the raw string passed in, with no date parsing or format check. create_datetime is
     * handled the same way, so comparing the two would compare text, not time.
     */
    private String update_datetime;
    private int followers;
    private boolean lspublisher;
    private String description;
    private String create_datetime;
    private int cstatus;
    private String refinfo;
    private int height;
    /**
     * Any int is stored, including 0 or a negative value; no bound against height is applied.
     */
    private int cover_offset;
    private String name;
    private int items;

    public String getLsuicon() {
        return lsuicon;
    }

    public void setLsuicon(String lsuicon) {
        this.lsuicon = lsuicon;
    }

    public boolean isLsofficial() {
        return lsofficial;
    }

    public void setLsofficial(boolean lsofficial) {
        this.lsofficial = lsofficial;
    }

    public boolean isLsmstar() {
        return lsmstar;
    }

    public void setLsmstar(boolean lsmstar) {
        this.lsmstar = lsmstar;
    }

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getViewed() {
        return viewed;
    }

    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public int getLsuid() {
        return lsuid;
    }

    public void setLsuid(int lsuid) {
        this.lsuid = lsuid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getUpdate_datetime() {
        return update_datetime;
    }

    public void setUpdate_datetime(String update_datetime) {
        this.update_datetime = update_datetime;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public boolean isLspublisher() {
        return lspublisher;
    }

    public void setLspublisher(boolean lspublisher) {
        this.lspublisher = lspublisher;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
    }

    public int getCstatus() {
        return cstatus;
    }

    public void setCstatus(int cstatus) {
        this.cstatus = cstatus;
    }

    public String getRefinfo() {
        return refinfo;
    }

    public void setRefinfo(String refinfo) {
        this.refinfo = refinfo;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCover_offset() {
        return cover_offset;
    }

    public void setCover_offset(int cover_offset) {
        this.cover_offset = cover_offset;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItems() {
        return items;
    }

    public void setItems(int items) {
        this.items = items;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLsuname() {
        return lsuname;
    }

    public void setLsuname(String lsuname) {
        this.lsuname = lsuname;
    }

    /**
     * These fields are declared after the accessors that use them, which Java allows anywhere in
     * the class body. They still start as null like the other String fields and are included,
     * last, in toString.
     */
    private String cover;
    private String lsuname;

    @Override
    public String toString() {
        // Each String field is wrapped in single quotes, so an unset one prints as 'null' and
        // cannot be told apart from the literal text null. Ints and booleans appear unquoted. For
        // example, a fresh object shows id=0, lsofficial=false and name='null'. A field added
        // later shows up here only if it is appended to this chain by hand.
        return "CollectionHeadVo{" +
                "lsuicon='" + lsuicon + '\'' +
                ", lsofficial=" + lsofficial +
                ", lsmstar=" + lsmstar +
                ", curl='" + curl + '\'' +
                ", id=" + id +
                ", viewed=" + viewed +
                ", privacy='" + privacy + '\'' +
                ", lsuid=" + lsuid +
                ", width=" + width +
                ", update_datetime='" + update_datetime + '\'' +
                ", followers=" + followers +
                ", lspublisher=" + lspublisher +
                ", description='" + description + '\'' +
                ", create_datetime='" + create_datetime + '\'' +
                ", cstatus=" + cstatus +
                ", refinfo='" + refinfo + '\'' +
                ", height=" + height +
                ", cover_offset=" + cover_offset +
                ", name='" + name + '\'' +
                ", items=" + items +
                ", cover='" + cover + '\'' +
                ", lsuname='" + lsuname + '\'' +
                '}';
    }
}
