/*
 * Builds the absolute web and CDN URLs the app opens, each from a host chosen at call time by
 * baseHost() plus, for most links, the country and language segments from AppSettings. Most
 * locale-scoped pages go through buildUrl. Closet-based links go through closetUrl, which falls
 * back to the signed-in user's username when given an empty one. Because nothing is cached, a
 * change to the stored test host, the config country or the settings shows up in the next URL
 * built. The get-prefixed methods only forward to the shorter-named builders.
 */
package com.zenmetix.androidapp.alltools.retrofitservice.netapi;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.mainmodule.bean.Gender;

import unnamed.AppSettings;
import unnamed.ConfigRepository;
import unnamed.LocaleUtils;

public class ZenmeTixUrls {

    /**
     * Fills the template by string replacement and puts the slug in last, so digits inside a slug
     * are never taken for the "1" or "2" placeholders. For example, slug "jeans", type "c", FEMALE
     * and productId 42 give "/jeans-women-clothing-size-guide/?pid=42", which then gets the host,
     * country and language prefix.
     */
    public static String sizeGuideUrl(String slug, String type, Gender gender, int productId){
        // Template placeholders: 0 = category slug, 1 = gender segment, 2 = size type
        String url = "/0-1-2-size-guide/";

        if (Gender.FEMALE == gender){
            url = url.replace("1", "women");
        }else if (Gender.MALE == gender){
            url = url.replace("1", "men");
        }else if (Gender.KIDS == gender || Gender.YOUTH == gender
                || Gender.BOY == gender || Gender.GIRL == gender
                || Gender.BABY == gender || Gender.BABYBOY == gender
                || Gender.BABYGIRL == gender){
            url = url.replace("1", "kids");
        }

        if ("c".equals(type)) {
            url = url.replace("2", "clothing");
        } else if ("s".equals(type)) {
            url = url.replace("2", "shoes");
        }
        // An empty or null slug drops the "0-" prefix, so FEMALE with "s" becomes
        // "/women-shoes-size-guide/".
        if (!TextUtils.isEmpty(slug)) {
            url = url.replace("0", slug);
        } else {
            url = url.replace("0-", "");
        }

        // A productId of 0 means no product, so no query string is added.
        if (productId != 0) {
            url += "?pid=" + productId;
        }

        return baseHost() + "/" + AppSettings.getCountry() + "/" + AppSettings.getLanguage() + url;
    }

    public static String sizeGuideUrl(String type, Gender gender){
        return sizeGuideUrl(null, type, gender, 0);
    }

    public static String storeLinkUrl(String storeId){
        return baseHost()+ "/" + AppSettings.getCountry() + "/" +
                AppSettings.getLanguage() + "/store/" + storeId + "/getlink/?refinfo=" + AppSettings.getRefInfo();
    }

    /**
     * Unlike storeLinkUrl, this link has no country or language segments, and the "#tabs" fragment
     * follows the query.
     */
    public static String storeInstructionUrl(String storeId, int active) {
        return baseHost() + "/store/" + storeId + "/instruction/?active=" + active + "#tabs";
    }

    public static String legalUrl(){
        return buildUrl("/legal/");
    }
    public static String aboutUrl(){
        return buildUrl("/about/");
    }

    /**
     * The username must not be null, because isEmpty is called on it directly. An empty string
     * selects the signed-in user's closet, and with no user or username the path is "/account", so
     * suffixes such as "/orders/" are then added to "/account".
     */
    private static String closetUrl(String username) {
        if (!username.isEmpty()) {
            return buildUrl("/closet/" + EncodeUtils.urlEncode(username));
        } else if (ZenmeTixApp.getInstance().getUser()!= null && ZenmeTixApp.getInstance().getUser().getUsername()!=null){
            return buildUrl("/closet/" + EncodeUtils.urlEncode(ZenmeTixApp.getInstance().getUser().getUsername()));
        }else {
            return buildUrl("/account");
        }
    }
    public static String accountLoyaltyUrl(){
        return closetUrl("") + "/loyalty/";
    }

    public static String messagesUrl(){
        return messagesUrl("", "");
    }

    /**
     * Both arguments must be non-null. An empty otherUsername gives the plain inbox, and a
     * non-empty one is URL-encoded into the query.
     */
    public static String messagesUrl(String username, String otherUsername) {
        if (otherUsername.isEmpty()) {
            return closetUrl(username) + "/messages/";
        }
        return closetUrl(username) + "/messages/?username=" + EncodeUtils.urlEncode(otherUsername);
    }

    public static String ordersUrl(){
        return closetUrl("")+"/orders/";
    }
    public static String passwordResetUrl(){
        return buildUrl("/accounts/password/reset/");
    }
    public static String storeCreditUrl(){
        return closetUrl("") + "/store-credit/";
    }

    public static String blogUrl(String id) {
        return baseHost() + "/blog/" + id + "/?ismobile=1";
    }

    public static String collectionItemUrl(int id) {
        return baseHost() + "/collection/item/" + id + "/getlink/?refinfo=" + AppSettings.getRefInfo();
    }

    public static String designerUrl(String slug) {
        return baseHost() + "/" + AppSettings.getCountry() + "/" +
                AppSettings.getLanguage() + "/designer/" + slug + "/getlink/?refinfo=" + AppSettings.getRefInfo();
    }

    public static String hostWithoutScheme() {
        return baseHost().replace("https://", "");
    }

    /**
     * Precedence is the stored test host, then a config whose real country is "cn", then a system
     * language of "cn", then the default host. Every builder calls this, so a host set in
     * SharedPreferences takes effect on the next call without a restart.
     */
    public static String baseHost() {
        String hostSettings = SPUtils.getInstance().getString("com.zenmetix.androidapp.SP.KEY.TEST_HOST");
        if (hostSettings != null && !hostSettings.isEmpty()) {
            return hostSettings;
        }

        // Config2 and its real country may be null, and in that case the check falls through to
        // the system language.
        if (ConfigRepository.getInstance().getConfig2()!=null
            && ConfigRepository.getInstance().getConfig2().getRealCountry()!=null
                &&ConfigRepository.getInstance().getConfig2().getRealCountry().equalsIgnoreCase("cn")){
            return "https://shop-cn.example";
        }
        String systemLanguage = LocaleUtils.getSystemLanguage();
        if (systemLanguage.equalsIgnoreCase("cn")) {
            return "https://shop-cn.example";
        }

        return "https://shop.example";
    }

    public static String faqUrl(){
        return buildUrl("/faq/");
    }

    public static String homeUrl(){
        return buildUrl("/");
    }

    /**
     * The path must start with "/", because no separator is added after the language. homeUrl, for
     * example, yields host/country/language/.
     */
    public static String buildUrl(String url) {
        return baseHost() + "/" + AppSettings.getCountry() + "/" + AppSettings.getLanguage() + url;
    }

    public static String idBackPlaceholderUrl(){
        // Placeholder images come from the CDN host in AppSettings, not from baseHost.
        return AppSettings.getCdnHost() +"/app/placeholder/bg_idback.png";
    }
    public static String idFrontPlaceholderUrl(){
        return AppSettings.getCdnHost()+"/app/placeholder/bg_idfront.png";
    }

    public static String influencerUrl(){
        return buildUrl("/influencer/");
    }
    public static String loyaltyUrl(){
        return buildUrl("/loyalty/");
    }
    /**
     * Reviews and blog links have no locale segments, and the username goes in without encoding,
     * unlike in closetUrl.
     */
    public static String reviewsUrl(String username){
        return baseHost()+ "/u/" + username + "/reviews/";
    }
    public static String privacyUrl(){
        return buildUrl("/privacy/");
    }
    public static String availProductUrl(int parentId){
        return baseHost()+ "/" + AppSettings.getCountry() + "/" + AppSettings.getLanguage() + "/product/avail/" + parentId + "/getlink/?refinfo=" + AppSettings.getRefInfo();
    }
    public static String handbookUrl(int userId){
        return buildUrl("/reward/handbook/?user_id=" + userId);
    }

    public static String basePathUrl(){
        return baseHost() + "/" + AppSettings.getCountry() + "/" + AppSettings.getLanguage();
    }

    public static String getBaseUrl() {
        return baseHost();
    }

    /**
     * The host without its scheme, e.g. "shop.example" or "127.0.0.1:8765".
     */
    public static String getDomain() {
        return baseHost().replaceFirst("^https?://", "");
    }

    public static String getAvailabilityLinkUrl(int availabilityId) {
        return availProductUrl(availabilityId);
    }

    public static String getBlogUrl(String id) {
        return blogUrl(id);
    }

    public static String getCollectionItemUrl(int id) {
        return collectionItemUrl(id);
    }

    public static String getSizeGuideUrl(String type, Gender gender) {
        return sizeGuideUrl(type, gender);
    }

    public static String buildSizeGuideUrl(String slug, String type, Gender gender, int productId) {
        return sizeGuideUrl(slug, type, gender, productId);
    }

    public static String getHandbookUrl(int userId) {
        return handbookUrl(userId);
    }

    public static String getHelpUrl() {
        return faqUrl();
    }

    public static String getLegalUrl() {
        return legalUrl();
    }

    public static String getPrivacyUrl() {
        return privacyUrl();
    }

    public static String getPasswordResetUrl() {
        return passwordResetUrl();
    }

    public static String getStoreLinkUrl(String storeId) {
        return storeLinkUrl(storeId);
    }

    /**
     * A trailing slash is added to the closet path. An empty username links to the signed-in
     * user's closet, as in closetUrl.
     */
    public static String getUserUrl(String username) {
        return closetUrl(username) + "/";
    }

    public static String referralUrl() {
        // The token from LocaleUtils is added as given, without URL encoding.
        return buildUrl("/reward/referral/?isapp=1&otoken=" + LocaleUtils.getToken());
    }

    public static String rewardDashboardUrl() {
        return buildUrl("/reward/dashboard/?isapp=1&otoken=" + LocaleUtils.getToken());
    }

    /**
     * Share link templates: "uname", "cid", "pid" and "lookid" stand for the shared item and "uid"
     * for the sharing user, whose id goes out as the refinfo of the link.
     */
    public static String userUrl() {
        return buildUrl("/closet/uname/?refinfo=uid");
    }

    public static String collectionUrl() {
        // Unlike the other share templates, this one skips buildUrl and has no country or language
        // segments.
        return baseHost() + "/collection/cid/?refinfo=uid";
    }

    public static String productPhotoUrl() {
        return buildUrl("/product/pid/?refinfo=uid");
    }

    /**
     * It yields the same template as productPhotoUrl.
     */
    public static String productUrl() {
        return buildUrl("/product/pid/?refinfo=uid");
    }

    public static String userLookUrl() {
        return buildUrl("/closet/uname/look/lookid/?refinfo=uid");
    }
}
