/*
 * Holds one set of search-hint results. It groups them into lists of strings and nested records,
 * plus a nested pair of hashtag lists (scene and style) and a nested per-user record. Every member
 * is a plain getter or setter with no validation or copying. Object and list fields stay null
 * until their setter runs, so readers must null-check each group before iterating it. The only
 * conversion anywhere is the user's ismstar flag, which is stored as an int but read and written
 * as a boolean.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import java.util.List;

public class HintSearchBean {

    /**
     * A single nested object rather than a list, unlike the other groups. It stays null until
     * setPick_hashtags is called, so getPick_hashtags().getScene() throws when the response
     * carried no hashtag picks.
     */
    private PickHashtagsBean pick_hashtags;
    private List<DesignerBean> designers;
    /**
     * The hashtags and words groups are bare strings, while designers, merchants, products and
     * users carry whole nested records per entry.
     */
    private List<String> hashtags;
    private List<MerchantBean> merchants;
    private List<ProductBean> products;
    private List<UsersBean> users;
    private List<String> words;

    /**
     * Each getter hands back the stored list itself, not a copy. Adding or removing entries
     * through the returned reference changes this bean.
     */
    public List<DesignerBean> getDesigners() {
        return designers;
    }

    public List<String> getHashtags() {
        return hashtags;
    }

    public List<MerchantBean> getMerchants() {
        return merchants;
    }

    public PickHashtagsBean getPick_hashtags() {
        return pick_hashtags;
    }

    public List<ProductBean> getProducts() {
        return products;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public List<String> getWords() {
        return words;
    }

    /**
     * Each setter keeps the caller's reference as given. Later changes the caller makes to that
     * list show up here, and passing null clears the group.
     */
    public void setDesigners(List<DesignerBean> designers) {
        this.designers = designers;
    }

    public void setHashtags(List<String> hashtags) {
        this.hashtags = hashtags;
    }

    public void setMerchants(List<MerchantBean> merchants) {
        this.merchants = merchants;
    }

    public void setPick_hashtags(PickHashtagsBean pick_hashtags) {
        this.pick_hashtags = pick_hashtags;
    }

    public void setProducts(List<ProductBean> products) {
        this.products = products;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    /**
     * Two independent string lists. Neither setter touches the other list, so either one may be
     * null while the other is filled.
     */
    public static class PickHashtagsBean {
        private List<String> scene;
        private List<String> style;

        public List<String> getScene() {
            return scene;
        }

        public List<String> getStyle() {
            return style;
        }

        public void setScene(List<String> scene) {
            this.scene = scene;
        }

        public void setStyle(List<String> style) {
            this.style = style;
        }
    }

    /**
     * Describes one user entry in the hints. The int counters default to 0 and the boolean flags
     * default to false, so an unset count or flag reads the same as a real zero or false.
     */
    public static class UsersBean {
        private String bio;
        /**
         * This flag sits beside the body measurements, but no getter here consults it. Code that
         * displays bust, hip, waist, height or weight must check isBody_info_public itself.
         */
        private boolean body_info_public;
        /**
         * The measurements and the *_sizes fields are kept as raw strings and never parsed. Any
         * numeric comparison needs the caller to convert them and handle null or non-numeric text.
         */
        private String bust;
        private String city;
        private String closet_dsp;
        private String fc_sizes;
        private int followers;
        /**
         * The following and isfollow fields are separate, and each setter changes only its own
         * field. The two can therefore disagree, so a change to follow state must update whichever
         * one the reader uses.
         */
        private boolean following;
        private String fs_sizes;
        private String gender;
        private String height;
        private String hip;
        private String icon;
        private boolean isblogger;
        private boolean iscelebraty;
        private boolean iseditor;
        private boolean isfollow;
        /**
         * An int that backs the boolean accessor pair isIsmstar and setIsmstar. No accessor
         * exposes the raw number.
         */
        private int ismstar;
        private boolean isofficial;
        private String ms_sizes;
        private String mc_sizes;
        private boolean newuser;
        private int owned;
        private int posted;
        private String privacy;
        /**
         * A primitive int, so an unset uid reads as 0 rather than null.
         */
        private int uid;
        private String username;
        private String waist;
        private String weight;
        /**
         * A single string here, unlike the outer bean's List<String> words.
         */
        private String words;

        public String getBio() {
            return bio;
        }

        public String getBust() {
            return bust;
        }

        public String getCity() {
            return city;
        }

        public String getCloset_dsp() {
            return closet_dsp;
        }

        public String getFc_sizes() {
            return fc_sizes;
        }

        public int getFollowers() {
            return followers;
        }

        public String getFs_sizes() {
            return fs_sizes;
        }

        public String getGender() {
            return gender;
        }

        public String getHeight() {
            return height;
        }

        public String getHip() {
            return hip;
        }

        public String getIcon() {
            return icon;
        }

        public String getMc_sizes() {
            return mc_sizes;
        }

        public String getMs_sizes() {
            return ms_sizes;
        }

        public int getOwned() {
            return owned;
        }

        public int getPosted() {
            return posted;
        }

        public String getPrivacy() {
            return privacy;
        }

        public int getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getWaist() {
            return waist;
        }

        public String getWeight() {
            return weight;
        }

        public String getWords() {
            return words;
        }

        public boolean isBody_info_public() {
            return body_info_public;
        }

        public boolean isFollowing() {
            return following;
        }

        public boolean isIsblogger() {
            return isblogger;
        }

        public boolean isIscelebraty() {
            return iscelebraty;
        }

        public boolean isIseditor() {
            return iseditor;
        }

        public boolean isIsfollow() {
            return isfollow;
        }

        /**
         * Returns true only when the stored value is exactly 1. For example, 1 gives true, while
         * 0, 2 or -1 all give false.
         */
        public boolean isIsmstar() {
            return ismstar==1;
        }

        public boolean isIsofficial() {
            return isofficial;
        }

        public boolean isNewuser() {
            return newuser;
        }

        public void setBio(String bio) {
            this.bio = bio;
        }

        public void setBody_info_public(boolean body_info_public) {
            this.body_info_public = body_info_public;
        }

        public void setBust(String bust) {
            this.bust = bust;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCloset_dsp(String closet_dsp) {
            this.closet_dsp = closet_dsp;
        }

        public void setFc_sizes(String fc_sizes) {
            this.fc_sizes = fc_sizes;
        }

        public void setFollowers(int followers) {
            this.followers = followers;
        }

        public void setFollowing(boolean following) {
            this.following = following;
        }

        public void setFs_sizes(String fs_sizes) {
            this.fs_sizes = fs_sizes;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setHip(String hip) {
            this.hip = hip;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIsblogger(boolean isblogger) {
            this.isblogger = isblogger;
        }

        public void setIscelebraty(boolean iscelebraty) {
            this.iscelebraty = iscelebraty;
        }

        public void setIseditor(boolean iseditor) {
            this.iseditor = iseditor;
        }

        public void setIsfollow(boolean isfollow) {
            this.isfollow = isfollow;
        }

        /**
         * Stores 1 for true and 0 for false, so values written here round-trip. For example,
         * setIsmstar(true) followed by isIsmstar() returns true.
         */
        public void setIsmstar(boolean ismstar) {
            this.ismstar = ismstar?1:0;
        }

        public void setIsofficial(boolean isofficial) {
            this.isofficial = isofficial;
        }

        public void setMc_sizes(String mc_sizes) {
            this.mc_sizes = mc_sizes;
        }

        public void setMs_sizes(String ms_sizes) {
            this.ms_sizes = ms_sizes;
        }

        public void setNewuser(boolean newuser) {
            this.newuser = newuser;
        }

        public void setOwned(int owned) {
            this.owned = owned;
        }

        public void setPosted(int posted) {
            this.posted = posted;
        }

        public void setPrivacy(String privacy) {
            this.privacy = privacy;
        }

        /**
         * This does no range check, and negative or zero ids are stored as given.
         */
        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setWaist(String waist) {
            this.waist = waist;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public void setWords(String words) {
            this.words = words;
        }
    }

}
