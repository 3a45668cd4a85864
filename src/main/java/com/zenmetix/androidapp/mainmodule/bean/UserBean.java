/*
 * Holds one user's profile, role flags, body measurements, size preferences and notification
 * settings as mutable fields with plain getters and setters. Only a few methods compute anything.
 * isSignUser compares this bean's uid with the user the app singleton currently holds.
 * getUserVIPIcon maps the role flags to a badge drawable. equals and hashCode treat two beans as
 * the same user when both uid and username match. The nested MstarInfoBean keeps a link and a
 * cover path, and builds a full cover address on read.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.ZenmeTixApp;

import java.util.Objects;

/**
 *      Gson 建议尽量使用基本类型，少使用包装类(Integer、Float等)
 */
public class UserBean {

    /**
     * Identity key: equals, hashCode and isSignUser all read it. It stays 0 until something sets
     * it.
     */
    private int uid;
    private String words;
    private boolean newuser;
    private String gender;
    private boolean body_info_public;
    private String height;
    private String bio;
    /**
     * Read by getUserVIPIcon, where it wins over isofficial when both are true.
     */
    private boolean ismstar;
    /**
     * All the *_sizes fields, including those declared further down, are raw strings. Nothing in
     * this class parses, validates or converts them between size standards, so any format rules
     * belong to the code that writes and reads them.
     */
    private String fs_sizes;
    private String boot_sizes;
    private String pump_sizes;
    private String wedge_sizes;
    private String sandal_sizes;
    private String ms_sizes;
    private String fc_sizes;
    private String mc_sizes;
    private String shoe_sizes;
    /**
     * Unlike MstarInfoBean's cover, getIcon returns this value exactly as stored, with no host
     * prefix added.
     */
    private String icon;
    /**
     * Closet header image link, shown behind the profile.
     */
    private String cover;
    /**
     * Next sign-up step the server still expects, e.g. after registration; null or empty when
     * onboarding is done.
     */
    private String onboarding_step;
    /**
     * Returned as stored by getMurl; no prefix or other transformation is applied.
     */
    private String murl;
    private String username;
    private boolean isfake;
    private int posted;
    private int owned;
    private String closet_dsp;
    /**
     * The three *_m designer strings are stored apart from the alert_*_designers fields declared
     * below. No code here copies or derives one set from the other, so each must be written
     * through its own setter.
     */
    private String alert_shoe_designers_m;
    private String alert_bag_designers_m;
    private String alert_cloth_designers_m;
    private boolean iseditor;
    private boolean isblogger;
    private boolean ispublisher;
    private boolean iscelebrity;
    /**
     * Consulted by getUserVIPIcon only when ismstar is false.
     */
    private boolean isofficial;
    private boolean can_post_media;
    /**
     * type and typeId are independent ints. No method here reads either one or ties them together.
     */
    private int type;
    private int typeId;
    /**
     * The accessors for this field drop the m prefix and are named getLevel and setLevel. It stays
     * null until set.
     */
    private LoginUsrInfo.MemberLevel mLevel;
    private String email;
    private String city;
    private int cityid;
    private int points;
    private String first_name;
    private String last_name;
    private int followers;
    /**
     * Whether the signed-in user follows this user; set from the login and closet payloads.
     */
    private boolean isFollow;
    /**
     * Backs both getFollowing and getFollowingCount, so setFollowing changes what both return.
     */
    private int following;
    private String alert_cloth_designers;
    private String alert_shoe_designers;
    private String alert_bag_designers;
    private String alert_designers;
    private boolean alert_followee;
    private boolean alert_follower;
    private boolean alert_price;
    private boolean alert_oneleft;
    /**
     * alert_betterprice and alert_discount are ints, unlike the boolean alert flags around them.
     * Both read as 0 when never set.
     */
    private int alert_betterprice;
    private int alert_discount;
    private boolean alert_back;
    private boolean alert_mobile_new;
    private boolean alert_mobile_newlike;
    private boolean alert_mobile_social;
    private boolean alert_mobile_newcomment;
    private boolean alert_mobile_newfollower;
    private boolean alert_mobile_newsletter;
    private boolean alert_mobile_newmoment;
    private boolean alert_mobile_dailysales;
    private boolean alert_mobile_want;
    private boolean alert_email_new;
    /**
     * The *_hour settings are plain ints paired with their boolean email flags. The class does not
     * check their range or link them to the flag, so an hour can hold a value while its flag is
     * false.
     */
    private int alert_email_new_hour;
    private boolean alert_email_social;
    private int alert_email_social_hour;
    private boolean alert_email_newsletter;
    private int alert_email_newsletter_hour;
    private boolean alert_email_dailysales;
    private boolean alert_email_want;
    private boolean alert_email_giftletter;
    /**
     * The preferred shoe and clothing standards are free strings. Nothing here checks them against
     * the *_sizes values.
     */
    private String preferShoeSizeStandard;
    private String preferClothingSizeStandard;
    private String privacy;
    /**
     * bust, hip and waist (and weight, below) are strings. Their getters return them whatever
     * body_info_public says, so any hiding for non-public profiles must happen in the caller.
     */
    private String bust;
    private String hip;
    private String waist;

    /**
     * Returns the mLevel field, which may be null.
     */
    public LoginUsrInfo.MemberLevel getLevel() {
        return mLevel;
    }

    public void setLevel(LoginUsrInfo.MemberLevel level) {
        mLevel = level;
    }

    public String getPreferClothingSizeStandard() {
        return preferClothingSizeStandard;
    }

    public void setPreferClothingSizeStandard(String preferClothingSizeStandard) {
        this.preferClothingSizeStandard = preferClothingSizeStandard;
    }

    public String getPreferShoeSizeStandard() {
        return preferShoeSizeStandard;
    }

    public void setPreferShoeSizeStandard(String preferShoeSizeStandard) {
        this.preferShoeSizeStandard = preferShoeSizeStandard;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getMurl() {
        return murl;
    }   

    public void setMurl(String murl) {
        this.murl = murl;
    }

    public boolean isIscelebrity() {
        return iscelebrity;
    }

    public void setIscelebrity(boolean iscelebrity) {
        this.iscelebrity = iscelebrity;
    }

    public String getHip() {
        return hip;
    }

    public void setHip(String hip) {
        this.hip = hip;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getShoe_sizes() {
        return shoe_sizes;
    }

    public void setShoe_sizes(String shoe_sizes) {
        this.shoe_sizes = shoe_sizes;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Reads the weight field, which is declared just below. Java allows a field to be used before
     * its declaration inside a method body.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    private String weight;

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public boolean isAlert_oneleft() {
        return alert_oneleft;
    }

    public void setAlert_oneleft(boolean alert_oneleft) {
        this.alert_oneleft = alert_oneleft;
    }

    public boolean isIsfake() {
        return isfake;
    }

    public void setIsfake(boolean isfake) {
        this.isfake = isfake;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public int getAlert_betterprice() {
        return alert_betterprice;
    }

    public void setAlert_betterprice(int alert_betterprice) {
        this.alert_betterprice = alert_betterprice;
    }

    public String getWedge_sizes() {
        return wedge_sizes;
    }

    public void setWedge_sizes(String wedge_sizes) {
        this.wedge_sizes = wedge_sizes;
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

    public boolean isAlert_mobile_social() {
        return alert_mobile_social;
    }

    public void setAlert_mobile_social(boolean alert_mobile_social) {
        this.alert_mobile_social = alert_mobile_social;
    }

    public String getAlert_designers() {
        return alert_designers;
    }

    public void setAlert_designers(String alert_designers) {
        this.alert_designers = alert_designers;
    }

    public boolean isAlert_email_social() {
        return alert_email_social;
    }

    public void setAlert_email_social(boolean alert_email_social) {
        this.alert_email_social = alert_email_social;
    }

    public boolean isAlert_mobile_newcomment() {
        return alert_mobile_newcomment;
    }

    public void setAlert_mobile_newcomment(boolean alert_mobile_newcomment) {
        this.alert_mobile_newcomment = alert_mobile_newcomment;
    }

    public boolean isIspublisher() {
        return ispublisher;
    }

    public void setIspublisher(boolean ispublisher) {
        this.ispublisher = ispublisher;
    }

    public boolean isAlert_mobile_newsletter() {
        return alert_mobile_newsletter;
    }

    public void setAlert_mobile_newsletter(boolean alert_mobile_newsletter) {
        this.alert_mobile_newsletter = alert_mobile_newsletter;
    }

    public String getAlert_bag_designers() {
        return alert_bag_designers;
    }

    public void setAlert_bag_designers(String alert_bag_designers) {
        this.alert_bag_designers = alert_bag_designers;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public boolean isAlert_email_new() {
        return alert_email_new;
    }

    public void setAlert_email_new(boolean alert_email_new) {
        this.alert_email_new = alert_email_new;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public boolean isAlert_mobile_newfollower() {
        return alert_mobile_newfollower;
    }

    public void setAlert_mobile_newfollower(boolean alert_mobile_newfollower) {
        this.alert_mobile_newfollower = alert_mobile_newfollower;
    }

    public String getWaist() {
        return waist;
    }

    public void setWaist(String waist) {
        this.waist = waist;
    }

    public String getBust() {
        return bust;
    }

    public void setBust(String bust) {
        this.bust = bust;
    }

    public boolean isAlert_mobile_newlike() {
        return alert_mobile_newlike;
    }

    public void setAlert_mobile_newlike(boolean alert_mobile_newlike) {
        this.alert_mobile_newlike = alert_mobile_newlike;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public boolean isBody_info_public() {
        return body_info_public;
    }

    public void setBody_info_public(boolean body_info_public) {
        this.body_info_public = body_info_public;
    }

    public int getAlert_discount() {
        return alert_discount;
    }

    public void setAlert_discount(int alert_discount) {
        this.alert_discount = alert_discount;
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

    /**
     * A boolean-style getter named after the field isFollow. The matching setter is setFollow, not
     * setIsFollow.
     */
    public boolean isFollow() {
        return isFollow;
    }

    /**
     * Changes only this flag. followers and following stay as they are, so counts shown beside the
     * flag must be updated separately.
     */
    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    /**
     * True when this is the signed-in user's own profile: the app's current user has the same
     * uid.
     */
    public boolean isSignUser() {
        // Reads the app singleton on every call, so the answer follows whichever user is current
        // at that moment. If no user is held, the null check makes the method return false.
        UserBean signUser = ZenmeTixApp.getInstance().getUser();
        // Matches on uid alone, whereas equals also requires username. A stale bean with the same
        // uid but an older username still counts as the signed-in user here.
        return signUser != null && signUser.getUid() == uid;
    }

    public boolean isAlert_email_giftletter() {
        return alert_email_giftletter;
    }

    public void setAlert_email_giftletter(boolean alert_email_giftletter) {
        this.alert_email_giftletter = alert_email_giftletter;
    }

    public int getAlert_email_newsletter_hour() {
        return alert_email_newsletter_hour;
    }

    public void setAlert_email_newsletter_hour(int alert_email_newsletter_hour) {
        this.alert_email_newsletter_hour = alert_email_newsletter_hour;
    }

    /**
     * Backed by the flat_sizes field declared just below. It is a raw string like the other size
     * fields.
     */
    public String getFlat_sizes() {
        return flat_sizes;
    }

    public void setFlat_sizes(String flat_sizes) {
        this.flat_sizes = flat_sizes;
    }

    private String flat_sizes;

    public boolean isAlert_mobile_newmoment() {
        return alert_mobile_newmoment;
    }

    public void setAlert_mobile_newmoment(boolean alert_mobile_newmoment) {
        this.alert_mobile_newmoment = alert_mobile_newmoment;
    }

    public int getAlert_email_social_hour() {
        return alert_email_social_hour;
    }

    public void setAlert_email_social_hour(int alert_email_social_hour) {
        this.alert_email_social_hour = alert_email_social_hour;
    }

    public boolean isNewuser() {
        return newuser;
    }

    public void setNewuser(boolean newuser) {
        this.newuser = newuser;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isAlert_email_want() {
        return alert_email_want;
    }

    public void setAlert_email_want(boolean alert_email_want) {
        this.alert_email_want = alert_email_want;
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

    public boolean isAlert_mobile_new() {
        return alert_mobile_new;
    }

    public void setAlert_mobile_new(boolean alert_mobile_new) {
        this.alert_mobile_new = alert_mobile_new;
    }

    public int getAlert_email_new_hour() {
        return alert_email_new_hour;
    }

    public void setAlert_email_new_hour(int alert_email_new_hour) {
        this.alert_email_new_hour = alert_email_new_hour;
    }

    public boolean isAlert_back() {
        return alert_back;
    }

    public void setAlert_back(boolean alert_back) {
        this.alert_back = alert_back;
    }

    public boolean isIsblogger() {
        return isblogger;
    }

    public void setIsblogger(boolean isblogger) {
        this.isblogger = isblogger;
    }

    public boolean isCan_post_media() {
        return can_post_media;
    }

    public void setCan_post_media(boolean can_post_media) {
        this.can_post_media = can_post_media;
    }

    /**
     * birthday is kept as an unparsed string. No date format is enforced here, and the field stays
     * null until set.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    private String birthday;

    public boolean isAlert_mobile_dailysales() {
        return alert_mobile_dailysales;
    }

    public void setAlert_mobile_dailysales(boolean alert_mobile_dailysales) {
        this.alert_mobile_dailysales = alert_mobile_dailysales;
    }

    public boolean isAlert_mobile_want() {
        return alert_mobile_want;
    }

    public void setAlert_mobile_want(boolean alert_mobile_want) {
        this.alert_mobile_want = alert_mobile_want;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public boolean isAlert_email_newsletter() {
        return alert_email_newsletter;
    }

    public void setAlert_email_newsletter(boolean alert_email_newsletter) {
        this.alert_email_newsletter = alert_email_newsletter;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAlert_shoe_designers_m() {
        return alert_shoe_designers_m;
    }

    public void setAlert_shoe_designers_m(String alert_shoe_designers_m) {
        this.alert_shoe_designers_m = alert_shoe_designers_m;
    }

    public String getSandal_sizes() {
        return sandal_sizes;
    }

    public void setSandal_sizes(String sandal_sizes) {
        this.sandal_sizes = sandal_sizes;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCloth_sizes() {
        return cloth_sizes;
    }

    public void setCloth_sizes(String cloth_sizes) {
        this.cloth_sizes = cloth_sizes;
    }

    private String cloth_sizes;

    public String getAlert_cloth_designers() {
        return alert_cloth_designers;
    }

    public void setAlert_cloth_designers(String alert_cloth_designers) {
        this.alert_cloth_designers = alert_cloth_designers;
    }

    public int getPosted() {
        return posted;
    }

    public void setPosted(int posted) {
        this.posted = posted;
    }

    public boolean isAlert_follower() {
        return alert_follower;
    }

    public void setAlert_follower(boolean alert_follower) {
        this.alert_follower = alert_follower;
    }

    public boolean isIsmstar() {
        return ismstar;
    }

    public void setIsmstar(boolean ismstar) {
        this.ismstar = ismstar;
    }

    public String getAlert_bag_designers_m() {
        return alert_bag_designers_m;
    }

    public void setAlert_bag_designers_m(String alert_bag_designers_m) {
        this.alert_bag_designers_m = alert_bag_designers_m;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAlert_shoe_designers() {
        return alert_shoe_designers;
    }

    public void setAlert_shoe_designers(String alert_shoe_designers) {
        this.alert_shoe_designers = alert_shoe_designers;
    }

    public String getAlert_cloth_designers_m() {
        return alert_cloth_designers_m;
    }

    public void setAlert_cloth_designers_m(String alert_cloth_designers_m) {
        this.alert_cloth_designers_m = alert_cloth_designers_m;
    }

    public boolean isAlert_email_dailysales() {
        return alert_email_dailysales;
    }

    public void setAlert_email_dailysales(boolean alert_email_dailysales) {
        this.alert_email_dailysales = alert_email_dailysales;
    }

    public boolean isAlert_followee() {
        return alert_followee;
    }

    public void setAlert_followee(boolean alert_followee) {
        this.alert_followee = alert_followee;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getBoot_sizes() {
        return boot_sizes;
    }

    public void setBoot_sizes(String boot_sizes) {
        this.boot_sizes = boot_sizes;
    }

    public String getFs_sizes() {
        return fs_sizes;
    }

    public void setFs_sizes(String fs_sizes) {
        this.fs_sizes = fs_sizes;
    }

    public String getPump_sizes() {
        return pump_sizes;
    }

    public void setPump_sizes(String pump_sizes) {
        this.pump_sizes = pump_sizes;
    }

    /**
     * Same value as getFollowingCount. Both read the following field.
     */
    public int getFollowing() {
        return following;
    }

    /**
     * The number of users this user follows, the same value as getFollowing.
     */
    public int getFollowingCount() {
        return following;
    }

    /**
     * Returns the stored cover string as is. No host prefix is added, unlike
     * MstarInfoBean.getMstar_cover.
     */
    public String getCover() {
        return cover;
    }

    /**
     * Callers should treat both null and empty as no pending step, since the class does not
     * normalize one into the other.
     */
    public String getOnboarding_step() {
        return onboarding_step;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public boolean isAlert_price() {
        return alert_price;
    }

    public void setAlert_price(boolean alert_price) {
        this.alert_price = alert_price;
    }

    public String getSneaker_sizes() {
        return sneaker_sizes;
    }

    public void setSneaker_sizes(String sneaker_sizes) {
        this.sneaker_sizes = sneaker_sizes;
    }

    private String sneaker_sizes;

    /**
     * May return null when no mstar data was set. The same object is also reachable directly
     * through the public field mstar_info.
     */
    public MstarInfoBean getMstar_info() {
        return mstar_info;
    }

    public void setMstar_info(MstarInfoBean mstar_info) {
        this.mstar_info = mstar_info;
    }

    /**
     * Static nested class, so it holds no reference to an enclosing UserBean and can be created on
     * its own.
     */
    public static class MstarInfoBean {

        private String mstar_link;
        private String mstar_cover;

        public String getMstar_link() {
            return mstar_link;
        }

        public void setMstar_link(String mstar_link) {
            this.mstar_link = mstar_link;
        }

        public String getMstar_cover() {
            // A null path stays null. Any other value has the fixed host prefix placed in front of
            // it with no separator added: a stored path "/c/1.jpg" becomes the prefix followed by
            // "/c/1.jpg". A path without a leading slash would be joined directly onto the host.
            return mstar_cover == null ? null : "https://mds0.com"+mstar_cover;
        }

        public void setMstar_cover(String mstar_cover) {
            this.mstar_cover = mstar_cover;
        }
    }

    /**
     * Public as well as exposed through getMstar_info and setMstar_info, so it can be read or
     * replaced without the accessors.
     */
    public MstarInfoBean mstar_info;

    /**
     * 显示用户的V标
     */
    public int getUserVIPIcon(){
        // 0 is the no-badge result. Android never assigns 0 as a resource id, so callers can test
        // for 0 before setting an image.
        int resId = 0;
        // Checks the mstar flag first, so a user marked both mstar and official gets the mstar
        // badge. Example: ismstar=true, isofficial=true yields ic_avatar_v_mstar.
        if (isIsmstar()){
            resId=R.mipmap.ic_avatar_v_mstar;
        }else if(isIsofficial()){
            resId=R.mipmap.ic_avatar_v_offical;
        }
        // Returns 0 when both flags are false.
        return resId;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check. Subclass instances of UserBean pass this test.
        if (!(obj instanceof UserBean)) {
            return false;
        }
        // Both uid and username must match, and Objects.equals makes a null username safe.
        // Example: uid 5 with username "amy" against uid 5 with a null username is not equal,
        // while two beans both with uid 5 and a null username are equal.
        if (this.uid == ((UserBean)obj).uid && Objects.equals(this.username, ((UserBean)obj).username)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, which keeps the two methods consistent.
        // Because setUid and setUsername change both results, a bean must not be modified while it
        // is a key in a HashMap or an element of a HashSet, or lookups will miss it.
        return Objects.hash(uid, username);
    }
}
