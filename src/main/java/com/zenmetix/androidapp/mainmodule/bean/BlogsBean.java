/*
 * Holds one blog entry and, nested inside it, the profile of its author, as plain mutable fields
 * with a getter and setter for each. The two classes connect only through the lsuser field, which
 * stays null until setLsuser is called. Almost every accessor reads or writes its field unchanged.
 * The two exceptions are getBanner, which adds a fixed media prefix when it is read, and the
 * ismstar accessors, which store a boolean flag as an int.
 */
package com.zenmetix.androidapp.mainmodule.bean;

public class BlogsBean {

    /**
     * Kept exactly as it was set; the media prefix is added only in getBanner, so what is stored
     * never grows.
     */
    private String banner;
    private int bid;
    /**
     * An unset status reads as 0, like every other int field here. Nothing in this class gives the
     * values a meaning or checks their range.
     */
    private int blog_status;
    private String burl;
    private String create_datetime;
    private String language;
    private int likes;
    /**
     * Null until setLsuser is called. Callers that go through getLsuser() must handle a missing
     * author.
     */
    private LsuserBean lsuser;
    private String title;
    private String target_html;
    private int views;

    /**
     * Builds the URL fresh on each call by plain concatenation, with no separator added. A stored
     * "/b/1.jpg" comes back as the prefix followed by "/b/1.jpg", while "b/1.jpg" would fuse
     * directly onto the last path segment. A null banner gives the prefix followed by the text
     * "null", because Java string concatenation turns null into that text.
     */
    public String getBanner() {
        return "https://media.example/assets" + banner;
    }

    /**
     * Expects only the part after the prefix. A value that already holds the full URL would come
     * back from getBanner with the prefix twice.
     */
    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public int getBlog_status() {
        return blog_status;
    }

    public void setBlog_status(int blog_status) {
        this.blog_status = blog_status;
    }

    public String getBurl() {
        return burl;
    }

    public void setBurl(String burl) {
        this.burl = burl;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public LsuserBean getLsuser() {
        return lsuser;
    }

    public void setLsuser(LsuserBean lsuser) {
        this.lsuser = lsuser;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTarget_html() {
        return target_html;
    }

    public void setTarget_html(String target_html) {
        this.target_html = target_html;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    /**
     * Static, so an instance can be created without an enclosing BlogsBean. A blog reaches it only
     * through the lsuser field.
     */
    public static class LsuserBean {

        private String bio;
        private boolean body_info_public;
        /**
         * Bust, height, hip, waist and weight are all kept as free text. No units are recorded,
         * nothing is parsed and nothing is validated, so any arithmetic on them needs parsing by
         * the caller.
         */
        private String bust;
        private String city;
        private String closet_dsp;
        private String fc_sizes;
        private String fs_sizes;
        /**
         * Follower and following counts are plain ints, set as given. They are not kept consistent
         * with any other field.
         */
        private int followers;
        private int following;
        private String gender;
        private String height;
        private String hip;
        private String icon;
        private boolean isblogger;
        private boolean iscelebraty;
        private boolean iseditor;
        /**
         * Unlike the other flags, this one is stored as an int, and the accessors below turn it
         * into a boolean.
         */
        private int ismstar;
        private boolean isofficial;
        private String mc_sizes;
        private String ms_sizes;
        private boolean newuser;
        private int owned;
        private int posted;
        private String prefer_c_sizes;
        private String prefer_s_sizes;
        private String privacy;
        private int uid;
        private String username;
        private String waist;
        private String weight;
        private String words;

        public String getBio() {
            return bio;
        }

        public void setBio(String bio) {
            this.bio = bio;
        }

        public boolean isBody_info_public() {
            return body_info_public;
        }

        public void setBody_info_public(boolean body_info_public) {
            this.body_info_public = body_info_public;
        }

        public String getBust() {
            return bust;
        }

        public void setBust(String bust) {
            this.bust = bust;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCloset_dsp() {
            return closet_dsp;
        }

        public void setCloset_dsp(String closet_dsp) {
            this.closet_dsp = closet_dsp;
        }

        public String getFc_sizes() {
            return fc_sizes;
        }

        public void setFc_sizes(String fc_sizes) {
            this.fc_sizes = fc_sizes;
        }

        public String getFs_sizes() {
            return fs_sizes;
        }

        public void setFs_sizes(String fs_sizes) {
            this.fs_sizes = fs_sizes;
        }

        public int getFollowers() {
            return followers;
        }

        public void setFollowers(int followers) {
            this.followers = followers;
        }

        public int getFollowing() {
            return following;
        }

        public void setFollowing(int following) {
            this.following = following;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getHip() {
            return hip;
        }

        public void setHip(String hip) {
            this.hip = hip;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isIsblogger() {
            return isblogger;
        }

        public void setIsblogger(boolean isblogger) {
            this.isblogger = isblogger;
        }

        public boolean isIscelebraty() {
            return iscelebraty;
        }

        public void setIscelebraty(boolean iscelebraty) {
            this.iscelebraty = iscelebraty;
        }

        public boolean isIseditor() {
            return iseditor;
        }

        public void setIseditor(boolean iseditor) {
            this.iseditor = iseditor;
        }

        /**
         * Only the exact value 1 reads as true. A stored 0, 2 or -1 all read as false, and the int
         * itself is never exposed.
         */
        public boolean isIsmstar() {
            return ismstar==1;
        }

        /**
         * Writes 1 for true and 0 for false, so a value set through here always reads back
         * unchanged from isIsmstar.
         */
        public void setIsmstar(boolean ismstar) {
            this.ismstar = ismstar?1:0;
        }

        public boolean isIsofficial() {
            return isofficial;
        }

        public void setIsofficial(boolean isofficial) {
            this.isofficial = isofficial;
        }

        public String getMc_sizes() {
            return mc_sizes;
        }

        public void setMc_sizes(String mc_sizes) {
            this.mc_sizes = mc_sizes;
        }

        public String getMs_sizes() {
            return ms_sizes;
        }

        public void setMs_sizes(String ms_sizes) {
            this.ms_sizes = ms_sizes;
        }

        public boolean isNewuser() {
            return newuser;
        }

        public void setNewuser(boolean newuser) {
            this.newuser = newuser;
        }

        public int getOwned() {
            return owned;
        }

        public void setOwned(int owned) {
            this.owned = owned;
        }

        public int getPosted() {
            return posted;
        }

        public void setPosted(int posted) {
            this.posted = posted;
        }

        public String getPrefer_c_sizes() {
            return prefer_c_sizes;
        }

        public void setPrefer_c_sizes(String prefer_c_sizes) {
            this.prefer_c_sizes = prefer_c_sizes;
        }

        public String getPrefer_s_sizes() {
            return prefer_s_sizes;
        }

        public void setPrefer_s_sizes(String prefer_s_sizes) {
            this.prefer_s_sizes = prefer_s_sizes;
        }

        public String getPrivacy() {
            return privacy;
        }

        public void setPrivacy(String privacy) {
            this.privacy = privacy;
        }

        /**
         * Plain numeric user id. Its default of 0 when unset is indistinguishable from a real id
         * of 0.
         */
        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getWaist() {
            return waist;
        }

        public void setWaist(String waist) {
            this.waist = waist;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }
    }
}
