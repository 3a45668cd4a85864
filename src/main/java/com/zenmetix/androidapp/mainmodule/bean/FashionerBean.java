/*
 * Carries a script string and a list of people to follow, each a plain bean of profile fields with
 * get and set accessors. The beans only store values and perform no checks, lookups or
 * conversions. Everything a caller reads comes back exactly as it was last set.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import java.util.List;

public class FashionerBean {


    private String script;
    private List<TofollowBean> tofollow;

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public List<TofollowBean> getTofollow() {
        return tofollow;
    }

    public void setTofollow(List<TofollowBean> tofollow) {
        this.tofollow = tofollow;
    }

    /**
     * Each field has a plain getter and setter with no validation. The boolean getters keep the
     * field name after their is prefix, as in isIsfollow.
     */
    public static class TofollowBean {

        /**
         * Int fields read 0 and boolean fields read false until they are set, so an unset value
         * cannot be told apart from a real 0 or false.
         */
        private int uid;
        private String username;
        private String bio;
        private String icon;
        private String words;
        private boolean isfollow;
        private boolean isofficial;
        private boolean isblogger;
        private boolean ismstar;
        private boolean iscelebraty;
        private boolean newuser;
        /**
         * The posted, followers, following and owned counts are held as int, so a caller doing
         * arithmetic on them gets int overflow semantics.
         */
        private int posted;
        private int followers;
        private int following;
        private boolean body_info_public;
        private int owned;
        /**
         * Body measurements are kept as String, so any text is accepted and a caller must parse it
         * before doing numeric work.
         */
        private String height;
        private String weight;
        private String hip;
        private String bust;
        private String waist;

        /**
         * These size fields, like the other String fields, read null until they are set.
         */
        private String ms_sizes;
        private String fc_sizes;
        private String mc_sizes;
        private String fs_sizes;
        private String gender;
        private String closet_dsp;
        private boolean iseditor;
        private String city;
        private String privacy;

        public String getHip() {
            return hip;
        }

        public void setHip(String hip) {
            this.hip = hip;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public int getOwned() {
            return owned;
        }

        public void setOwned(int owned) {
            this.owned = owned;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getCloset_dsp() {
            return closet_dsp;
        }

        public void setCloset_dsp(String closet_dsp) {
            this.closet_dsp = closet_dsp;
        }

        public boolean isIseditor() {
            return iseditor;
        }

        public void setIseditor(boolean iseditor) {
            this.iseditor = iseditor;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getPrivacy() {
            return privacy;
        }

        public void setPrivacy(String privacy) {
            this.privacy = privacy;
        }


        public boolean isIscelebraty() {
            return iscelebraty;
        }

        public void setIscelebraty(boolean iscelebraty) {
            this.iscelebraty = iscelebraty;
        }


        public String getBust() {
            return bust;
        }

        public void setBust(String bust) {
            this.bust = bust;
        }

        public boolean isBody_info_public() {
            return body_info_public;
        }

        public void setBody_info_public(boolean body_info_public) {
            this.body_info_public = body_info_public;
        }

        public String getMc_sizes() {
            return mc_sizes;
        }

        public void setMc_sizes(String mc_sizes) {
            this.mc_sizes = mc_sizes;
        }

        public int getFollowers() {
            return followers;
        }

        public void setFollowers(int followers) {
            this.followers = followers;
        }

        public int getPosted() {
            return posted;
        }

        public void setPosted(int posted) {
            this.posted = posted;
        }

        public boolean isNewuser() {
            return newuser;
        }

        public void setNewuser(boolean newuser) {
            this.newuser = newuser;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getBio() {
            return bio;
        }

        public void setBio(String bio) {
            this.bio = bio;
        }

        public String getMs_sizes() {
            return ms_sizes;
        }

        public void setMs_sizes(String ms_sizes) {
            this.ms_sizes = ms_sizes;
        }

        public String getFc_sizes() {
            return fc_sizes;
        }

        public void setFc_sizes(String fc_sizes) {
            this.fc_sizes = fc_sizes;
        }

        public boolean isIsofficial() {
            return isofficial;
        }

        public void setIsofficial(boolean isofficial) {
            this.isofficial = isofficial;
        }

        public boolean isIsblogger() {
            return isblogger;
        }

        public void setIsblogger(boolean isblogger) {
            this.isblogger = isblogger;
        }

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }

        public boolean isIsfollow() {
            return isfollow;
        }

        public void setIsfollow(boolean isfollow) {
            this.isfollow = isfollow;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getWaist() {
            return waist;
        }

        public void setWaist(String waist) {
            this.waist = waist;
        }

        public boolean isIsmstar() {
            return ismstar;
        }

        public void setIsmstar(boolean ismstar) {
            this.ismstar = ismstar;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getFs_sizes() {
            return fs_sizes;
        }

        public void setFs_sizes(String fs_sizes) {
            this.fs_sizes = fs_sizes;
        }

        public int getFollowing() {
            return following;
        }

        public void setFollowing(int following) {
            this.following = following;
        }
    }
}
