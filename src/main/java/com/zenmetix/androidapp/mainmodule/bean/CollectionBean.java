/*
 * Holds a response that carries a list of collections, along with result, script and isself
 * values, each kept as a mutable field with a plain getter and setter. Each entry in the list is a
 * CollectionsBean describing one collection: its cover, size, counts, owner details and
 * timestamps. No accessor here transforms or checks its value.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import java.util.List;

public class CollectionBean {

    /**
     * Kept as an int rather than a boolean, and nothing here converts it. Callers decide which
     * values count as true.
     */
    private int isself;
    private String result;
    private String script;
    /**
     * Null until setCollections is called, which is a different state from an empty list.
     */
    private List<CollectionsBean> collections;

    public int getIsself() {
        return isself;
    }

    public void setIsself(int isself) {
        this.isself = isself;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this bean.
     */
    public List<CollectionsBean> getCollections() {
        return collections;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through getCollections.
     */
    public void setCollections(List<CollectionsBean> collections) {
        this.collections = collections;
    }

    /**
     * Static nested entry type, filled field by field through its setters. An unset int reads as
     * 0, an unset boolean as false, and an unset string as null.
     */
    public static class CollectionsBean {

        private String cover;
        /**
         * Kept as a raw int next to cover, with no unit or range enforced here.
         */
        private int cover_offset;
        private String create_datetime;
        private int cstatus;
        private String curl;
        private String description;
        private String displayname;
        private boolean exist;
        private int followers;
        /**
         * Width and height are ints that are stored independently. Nothing computes or checks a
         * ratio between them.
         */
        private int height;
        private int id;
        private int items;
        /**
         * Stored as a real boolean here, whereas BlogsBean.LsuserBean keeps the similar flag as an
         * int.
         */
        private boolean lsmstar;
        private boolean lsofficial;
        private boolean lspublisher;
        private String lsuicon;
        private int lsuid;
        private String lsuname;
        private String name;
        private String privacy;
        /**
         * Opaque text, stored and returned unchanged.
         */
        private String refinfo;
        /**
         * Both timestamps stay as unparsed strings, so ordering or comparing them depends on their
         * text format.
         */
        private String update_datetime;
        private int viewed;
        private int width;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getCover_offset() {
            return cover_offset;
        }

        public void setCover_offset(int cover_offset) {
            this.cover_offset = cover_offset;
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

        public String getCurl() {
            return curl;
        }

        public void setCurl(String curl) {
            this.curl = curl;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDisplayname() {
            return displayname;
        }

        public void setDisplayname(String displayname) {
            this.displayname = displayname;
        }

        public boolean isExist() {
            return exist;
        }

        public void setExist(boolean exist) {
            this.exist = exist;
        }

        public int getFollowers() {
            return followers;
        }

        public void setFollowers(int followers) {
            this.followers = followers;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getItems() {
            return items;
        }

        public void setItems(int items) {
            this.items = items;
        }

        public boolean isLsmstar() {
            return lsmstar;
        }

        public void setLsmstar(boolean lsmstar) {
            this.lsmstar = lsmstar;
        }

        public boolean isLsofficial() {
            return lsofficial;
        }

        public void setLsofficial(boolean lsofficial) {
            this.lsofficial = lsofficial;
        }

        public boolean isLspublisher() {
            return lspublisher;
        }

        public void setLspublisher(boolean lspublisher) {
            this.lspublisher = lspublisher;
        }

        public String getLsuicon() {
            return lsuicon;
        }

        public void setLsuicon(String lsuicon) {
            this.lsuicon = lsuicon;
        }

        public int getLsuid() {
            return lsuid;
        }

        public void setLsuid(int lsuid) {
            this.lsuid = lsuid;
        }

        public String getLsuname() {
            return lsuname;
        }

        public void setLsuname(String lsuname) {
            this.lsuname = lsuname;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrivacy() {
            return privacy;
        }

        public void setPrivacy(String privacy) {
            this.privacy = privacy;
        }

        public String getRefinfo() {
            return refinfo;
        }

        public void setRefinfo(String refinfo) {
            this.refinfo = refinfo;
        }

        public String getUpdate_datetime() {
            return update_datetime;
        }

        public void setUpdate_datetime(String update_datetime) {
            this.update_datetime = update_datetime;
        }

        public int getViewed() {
            return viewed;
        }

        public void setViewed(int viewed) {
            this.viewed = viewed;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
