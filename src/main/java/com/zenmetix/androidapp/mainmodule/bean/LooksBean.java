/*
 * Gson model of a looks feed: the top level wraps result, script and timestamp around a list of
 * UmediasBean entries. Each entry holds counts, poster details and flags, plus nested tags
 * (TagsBean), an optional blog and collection, and a list of LinkedBean items. Those items repeat
 * most of the entry fields and carry tags of their own. Fields are named after their snake_case
 * JSON keys, so renaming one changes which key Gson reads. Only UmediasBean's getWidth and
 * getHeight derive a value, replacing 0 with the current screen width; all other accessors store
 * and return fields as they are.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * looks
 */
public class LooksBean {

    /**
     * result, script and timestamp are kept as raw strings, and nothing in this class parses them.
     */
    private String result;
    private String script;
    private String timestamp;
    /**
     * Starts as an empty list, so a response without an "umedias" key gives an empty list rather
     * than null. An explicit JSON null or setUmedias(null) still replaces it with null, so callers
     * cannot rely on a non-null list.
     */
    private List<UmediasBean> umedias=new ArrayList<>();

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

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the live list, so adding or removing entries through it changes this bean.
     */
    public List<UmediasBean> getUmedias() {
        return umedias;
    }

    /**
     * Replaces the list reference; the previous list is not copied or cleared.
     */
    public void setUmedias(List<UmediasBean> umedias) {
        this.umedias = umedias;
    }


    public static class UmediasBean {

        /**
         * With Gson's default naming, renaming this to editorPick would stop it from being filled.
         */
        private boolean editor_pick;
        private boolean hasorigin;
        private int liked;
        /**
         * Object-typed like linkto_id, so a numeric JSON value arrives as a Double (7 becomes
         * 7.0), and text arrives as a String.
         */
        private Object cityid;
        /**
         * likes is a boolean and liked an int, and each is read from its own key.
         */
        private boolean likes;
        private boolean lsmstar;
        private String umid;
        private String likedhtml;
        /**
         * Reads as 0 when absent; LinkedBean has no userid field at all.
         */
        private int userid;
        private int count;
        private String origin;
        private boolean lspublisher;
        /**
         * A long, so values above 2147483647 still fit, unlike Look's int field for the same key.
         */
        private long create_datetime;
        /**
         * Stays 0 when the key is absent, which is the case getWidth replaces with the screen
         * width.
         */
        private int width;
        /**
         * Object here but String in LinkedBean: a JSON value 123 reads as the Double 123.0 here
         * and as the text "123" there.
         */
        private Object linkto_id;
        /**
         * A number rather than a boolean, unlike hasorigin, so the JSON value must be numeric.
         */
        private int hasproduct;
        private boolean approved;
        private String link;
        private int commented;
        private int minutes;
        private String lsuname;
        private boolean lsblogger;
        private String dsp;
        private String uname;
        private String lsuid;
        private int order;
        private String refinfo;
        private String lsicon;
        /**
         * Stays 0 when absent, which is the case getHeight replaces.
         */
        private int height;
        private boolean lsofficial;
        private boolean following;
        /**
         * Null when the key is absent. The element type is shared with LinkedBean's tags.
         */
        private List<TagsBean> tags;
        private String likeduname;
        /**
         * Null when the entry has no "blog" object, so callers must check before reading bid or
         * title.
         */
        private BlogBean blog;
        private CollectionBean collection;
        /**
         * Each linked item is a LinkedBean, which has no linked list of its own, so nesting stops
         * after one level.
         */
        private List<LinkedBean> linked;

        /**
         * Gson reads fields directly, so accessor names like this one do not affect parsing.
         */
        public boolean isEditor_pick() {
            return editor_pick;
        }

        /**
         * Setters change only the in-memory bean; nothing here writes back to JSON or notifies
         * other objects.
         */
        public void setEditor_pick(boolean editor_pick) {
            this.editor_pick = editor_pick;
        }

        public boolean isHasorigin() {
            return hasorigin;
        }

        public void setHasorigin(boolean hasorigin) {
            this.hasorigin = hasorigin;
        }

        public int getLiked() {
            return liked;
        }

        public void setLiked(int liked) {
            this.liked = liked;
        }

        /**
         * Returns the raw Object, so a caller expecting a number must allow for a Double, a String
         * or null.
         */
        public Object getCityid() {
            return cityid;
        }

        public void setCityid(Object cityid) {
            this.cityid = cityid;
        }

        public boolean isLikes() {
            return likes;
        }

        public void setLikes(boolean likes) {
            this.likes = likes;
        }

        public boolean isLsmstar() {
            return lsmstar;
        }

        public void setLsmstar(boolean lsmstar) {
            this.lsmstar = lsmstar;
        }

        public String getUmid() {
            return umid;
        }

        public void setUmid(String umid) {
            this.umid = umid;
        }

        public String getLikedhtml() {
            return likedhtml;
        }

        public void setLikedhtml(String likedhtml) {
            this.likedhtml = likedhtml;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public boolean isLspublisher() {
            return lspublisher;
        }

        public void setLspublisher(boolean lspublisher) {
            this.lspublisher = lspublisher;
        }

        /**
         * Returns the raw number without any conversion.
         */
        public long getCreate_datetime() {
            return create_datetime;
        }

        public void setCreate_datetime(long create_datetime) {
            this.create_datetime = create_datetime;
        }

        /**
         * A width of 0 is replaced by the screen width on read. The field itself stays 0, so setWidth(0)
         * still falls back, while negative values pass through unchanged.
         */
        public int getWidth() {
            // The fallback is computed on every call and never cached, so the result follows the
            // screen width at the time of reading.
            return width==0?ScreenUtils.getScreenWidth():width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * Same runtime-type caveat as getCityid.
         */
        public Object getLinkto_id() {
            return linkto_id;
        }

        public void setLinkto_id(Object linkto_id) {
            this.linkto_id = linkto_id;
        }

        public int getHasproduct() {
            return hasproduct;
        }

        public void setHasproduct(int hasproduct) {
            this.hasproduct = hasproduct;
        }

        public boolean isApproved() {
            return approved;
        }

        public void setApproved(boolean approved) {
            this.approved = approved;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public int getCommented() {
            return commented;
        }

        public void setCommented(int commented) {
            this.commented = commented;
        }

        public int getMinutes() {
            return minutes;
        }

        public void setMinutes(int minutes) {
            this.minutes = minutes;
        }

        public String getLsuname() {
            return lsuname;
        }

        public void setLsuname(String lsuname) {
            this.lsuname = lsuname;
        }

        public boolean isLsblogger() {
            return lsblogger;
        }

        public void setLsblogger(boolean lsblogger) {
            this.lsblogger = lsblogger;
        }

        public String getDsp() {
            return dsp;
        }

        public void setDsp(String dsp) {
            this.dsp = dsp;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getLsuid() {
            return lsuid;
        }

        public void setLsuid(String lsuid) {
            this.lsuid = lsuid;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getRefinfo() {
            return refinfo;
        }

        public void setRefinfo(String refinfo) {
            this.refinfo = refinfo;
        }

        public String getLsicon() {
            return lsicon;
        }

        public void setLsicon(String lsicon) {
            this.lsicon = lsicon;
        }

        /**
         * Same fallback as getWidth. Each dimension is checked on its own, so a width of 0 with a
         * height of 800 gives the screen width for the width and 800 for the height.
         */
        public int getHeight() {
            return height==0?ScreenUtils.getScreenWidth():height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public boolean isLsofficial() {
            return lsofficial;
        }

        public void setLsofficial(boolean lsofficial) {
            this.lsofficial = lsofficial;
        }

        public boolean isFollowing() {
            return following;
        }

        public void setFollowing(boolean following) {
            this.following = following;
        }

        /**
         * Returns the live list or null, so callers iterating it must handle the null case.
         */
        public List<TagsBean> getTags() {
            return tags;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        public String getLikeduname() {
            return likeduname;
        }

        public void setLikeduname(String likeduname) {
            this.likeduname = likeduname;
        }

        public BlogBean getBlog() {
            return blog;
        }

        public void setBlog(BlogBean blog) {
            this.blog = blog;
        }

        public CollectionBean getCollection() {
            return collection;
        }

        public void setCollection(CollectionBean collection) {
            this.collection = collection;
        }

        /**
         * Null when the JSON has no "linked" key, since this field has no initializer, unlike
         * umedias.
         */
        public List<LinkedBean> getLinked() {
            return linked;
        }

        public void setLinked(List<LinkedBean> linked) {
            this.linked = linked;
        }

        /**
         * A tag attached to an entry or a linked item. Every field defaults to 0, 0.0 or null when
         * its key is absent.
         */
        public static class TagsBean {

            private String designer_name;
            private String keywords;
            /**
             * Object, so its runtime type follows the JSON value: a String for text, a map for an
             * object, null when absent.
             */
            private Object link;
            private ProductBean product;
            private int position;
            /**
             * x and y are declared together, and each is read from its own key, "x" or "y".
             */
            private float x,y;

            /**
             * x and y are returned as read; they are not scaled against the entry's width or
             * height here.
             */
            public float getX() {
                return x;
            }

            public void setX(float x) {
                this.x = x;
            }

            public float getY() {
                return y;
            }

            public void setY(float y) {
                this.y = y;
            }

            public String getDesigner_name() {
                return designer_name;
            }

            public void setDesigner_name(String designer_name) {
                this.designer_name = designer_name;
            }

            public String getKeywords() {
                return keywords;
            }

            public void setKeywords(String keywords) {
                this.keywords = keywords;
            }

            public Object getLink() {
                return link;
            }

            public void setLink(Object link) {
                this.link = link;
            }

            public ProductBean getProduct() {
                return product;
            }

            public void setProduct(ProductBean product) {
                this.product = product;
            }

            /**
             * Reads as 0 both when the key is absent and when the JSON holds 0, so the two cases
             * cannot be told apart.
             */
            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

        }

        /**
         * bid reads as 0 and title as null when their keys are absent, so 0 cannot be told apart
         * from a missing id.
         */
        public static class BlogBean {

            private int bid;
            private String title;

            public int getBid() {
                return bid;
            }

            public void setBid(int bid) {
                this.bid = bid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * cid defaults to 0 when absent. name and name_zh are stored side by side, and nothing
         * here picks one over the other, so callers choose which to show.
         */
        public static class CollectionBean {

            private int cid;
            private String name;
            private String name_zh;

            public int getCid() {
                return cid;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName_zh() {
                return name_zh;
            }

            public void setName_zh(String name_zh) {
                this.name_zh = name_zh;
            }
        }

        /**
         * A linked item carries most UmediasBean fields but lacks editor_pick, likes, userid,
         * create_datetime, blog, collection and linked. Its width and height getters have no
         * screen-width fallback.
         */
        public static class LinkedBean {

            /**
             * A String keyed "city", where UmediasBean has an Object keyed "cityid"; the two keys
             * are read separately.
             */
            private String city;
            private int liked;
            private String lsicon;
            private int hasproduct;
            private int commented;
            private String link;
            private String linkto_id;
            private int width;
            private String lsuid;
            private String lsuname;
            private int height;
            private String refinfo;
            private boolean lsofficial;
            private boolean approved;
            private int order;
            private String dsp;
            private String likedhtml;
            private int count;
            private String uname;
            private boolean lsblogger;
            private String umid;
            private String origin;
            private String likeduname;
            private boolean lspublisher;
            private boolean lsmstar;
            private boolean hasorigin;
            private int minutes;
            /**
             * Reuses UmediasBean.TagsBean, so tags are read the same way at both levels.
             */
            private List<TagsBean> tags;

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public int getLiked() {
                return liked;
            }

            public void setLiked(int liked) {
                this.liked = liked;
            }

            public String getLsicon() {
                return lsicon;
            }

            public void setLsicon(String lsicon) {
                this.lsicon = lsicon;
            }

            public int getHasproduct() {
                return hasproduct;
            }

            public void setHasproduct(int hasproduct) {
                this.hasproduct = hasproduct;
            }

            public int getCommented() {
                return commented;
            }

            public void setCommented(int commented) {
                this.commented = commented;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            /**
             * Returns the text form of the id, where UmediasBean.getLinkto_id returns an Object.
             */
            public String getLinkto_id() {
                return linkto_id;
            }

            public void setLinkto_id(String linkto_id) {
                this.linkto_id = linkto_id;
            }

            /**
             * Returns 0 for a missing width, so code that moves sizes from a LinkedBean into a
             * view expecting UmediasBean behaviour must apply any fallback itself.
             */
            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public String getLsuid() {
                return lsuid;
            }

            public void setLsuid(String lsuid) {
                this.lsuid = lsuid;
            }

            public String getLsuname() {
                return lsuname;
            }

            public void setLsuname(String lsuname) {
                this.lsuname = lsuname;
            }

            /**
             * Like getWidth in this class, returns 0 as is without the screen-width fallback.
             */
            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public String getRefinfo() {
                return refinfo;
            }

            public void setRefinfo(String refinfo) {
                this.refinfo = refinfo;
            }

            public boolean isLsofficial() {
                return lsofficial;
            }

            public void setLsofficial(boolean lsofficial) {
                this.lsofficial = lsofficial;
            }

            public boolean isApproved() {
                return approved;
            }

            public void setApproved(boolean approved) {
                this.approved = approved;
            }

            public int getOrder() {
                return order;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public String getDsp() {
                return dsp;
            }

            public void setDsp(String dsp) {
                this.dsp = dsp;
            }

            public String getLikedhtml() {
                return likedhtml;
            }

            public void setLikedhtml(String likedhtml) {
                this.likedhtml = likedhtml;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public boolean isLsblogger() {
                return lsblogger;
            }

            public void setLsblogger(boolean lsblogger) {
                this.lsblogger = lsblogger;
            }

            public String getUmid() {
                return umid;
            }

            public void setUmid(String umid) {
                this.umid = umid;
            }

            public String getOrigin() {
                return origin;
            }

            public void setOrigin(String origin) {
                this.origin = origin;
            }

            public String getLikeduname() {
                return likeduname;
            }

            public void setLikeduname(String likeduname) {
                this.likeduname = likeduname;
            }

            public boolean isLspublisher() {
                return lspublisher;
            }

            public void setLspublisher(boolean lspublisher) {
                this.lspublisher = lspublisher;
            }

            public boolean isLsmstar() {
                return lsmstar;
            }

            public void setLsmstar(boolean lsmstar) {
                this.lsmstar = lsmstar;
            }

            public boolean isHasorigin() {
                return hasorigin;
            }

            public void setHasorigin(boolean hasorigin) {
                this.hasorigin = hasorigin;
            }

            public int getMinutes() {
                return minutes;
            }

            public void setMinutes(int minutes) {
                this.minutes = minutes;
            }

            /**
             * Null when the key is absent, as with UmediasBean's tags.
             */
            public List<TagsBean> getTags() {
                return tags;
            }

            public void setTags(List<TagsBean> tags) {
                this.tags = tags;
            }
        }
    }
}
