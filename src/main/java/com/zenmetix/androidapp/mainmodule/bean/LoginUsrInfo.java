/*
 * Holds the account data the server returns for a logged-in user and turns it into a
 * ready-to-display UserBean. The core user sits beside counts (looks, blogs, collections),
 * social-binding flags, a home tab and a nested MemberLevel. covertUserBean is the single place
 * where these parts meet. It copies the member level and follow flag onto the user and picks a
 * badge type from the user's own flags. All other members only read or write one field.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.google.gson.annotations.SerializedName;
import com.zenmetix.androidapp.R;

/**
 * 此类的功能： 登录用户的信息
 *
 */
public class LoginUsrInfo {
    /**
     * Core user record; covertUserBean reads and changes this same object, and returns null
     * without touching anything else when it is null.
     */
    private UserBean lsuser;
    private int looks;
    private int blogs;
    private int collections;
    /**
     * Starts false, so a response without this key makes the converted user appear unfollowed.
     */
    private boolean following = false;

    private boolean bind_wechat;
    private boolean bind_facebook;
    private boolean bind_instagram;
    private ClosetHome hometab;
    /**
     * The JSON key "level" fills mLevel, which is exposed through getLevel rather than a getter
     * named after the field.
     */
    @SerializedName("level")
    private MemberLevel mLevel;


    /**
     * Changes the lsuser object in place and returns that same reference, not a copy. A null level
     * leaves any level already on the user untouched. Star is checked before official, so a user
     * with both flags gets type 2 and the star badge. A user with neither flag gets type 0 and
     * typeId 0, meaning no badge resource. Calling it again gives the same result, because every
     * field it writes is recomputed from this object's state.
     */
    public UserBean covertUserBean() {
        UserBean user = getLsuser();
        if(user == null) {
            return null;
        }
        if (getLevel() != null) {
            user.setLevel(getLevel());
        }
        // the type id is the resource id of the badge shown next to the user
        if (user.isIsmstar()) {
            user.setType(2);
            user.setTypeId(R.mipmap.ic_user_badge_star);
        } else if (user.isIsofficial()) {
            user.setType(1);
            user.setTypeId(R.mipmap.ic_user_badge_official);
        } else {
            user.setType(0);
            user.setTypeId(0);
        }
        user.setFollow(isFollowing());
        return user;
    }

    /**
     * Dates stay raw strings exactly as received, and expired is taken as sent: nothing here
     * compares end_date with the current time.
     */
    public static class MemberLevel {
        private String level;
        private int points_earned;
        private int points_goal;
        private String start_date;
        private String end_date;
        private boolean expired;

        public String getEnd_date() {
            return end_date;
        }

        public String getLevel() {
            return level;
        }

        public int getPoints_earned() {
            return points_earned;
        }

        public int getPoints_goal() {
            return points_goal;
        }

        public String getStart_date() {
            return start_date;
        }

        public boolean isExpired() {
            return expired;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public void setExpired(boolean expired) {
            this.expired = expired;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setPoints_earned(int points_earned) {
            this.points_earned = points_earned;
        }

        public void setPoints_goal(int points_goal) {
            this.points_goal = points_goal;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }
    }

    public int getBlogs() {
        return blogs;
    }

    public int getCollections() {
        return collections;
    }

    public ClosetHome getHometab() {
        return hometab;
    }

    public LoginUsrInfo.MemberLevel getLevel() {
        return mLevel;
    }

    public int getLooks() {
        return looks;
    }


    public UserBean getLsuser() {
        return lsuser;
    }

    public boolean isBind_facebook() {
        return bind_facebook;
    }

    public boolean isBind_instagram() {
        return bind_instagram;
    }

    public boolean isBind_wechat() {
        return bind_wechat;
    }


    public boolean isFollowing() {
        return following;
    }

    public void setBind_facebook(boolean bind_facebook) {
        this.bind_facebook = bind_facebook;
    }

    public void setBind_instagram(boolean bind_instagram) {
        this.bind_instagram = bind_instagram;
    }

    public void setBind_wechat(boolean bind_wechat) {
        this.bind_wechat = bind_wechat;
    }

    public void setBlogs(int blogs) {
        this.blogs = blogs;
    }

    public void setCollections(int collections) {
        this.collections = collections;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setHometab(ClosetHome hometab) {
        this.hometab = hometab;
    }

    public void setLooks(int looks) {
        this.looks = looks;
    }

    public void setLsuser(UserBean lsuser) {
        this.lsuser = lsuser;
    }


}
