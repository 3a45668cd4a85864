/*
 * Builds absolute web URLs for pages of the site. Each builder calls getDomain() again, so the
 * host follows the test-host preference or the loaded config at the moment of the call. Most paths
 * then add the country and language segments from UserSettings, giving
 * host/country/language/page/. Link-style pages append a refinfo query from UserSettings.
 * Size-guide paths are filled in from a placeholder template. The class keeps no state of its own,
 * so every value is read fresh on each call.
 */
package com.zenmetix.androidapp.alltools.retrofitservice.netapi;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import com.zenmetix.androidapp.mainmodule.bean.Gender;

import unnamed.ConfigManager;
import unnamed.UserSettings;

public class ApiUrls {

    static {
        String apiBaseUrl = getDomain() + "/api/1.0";
    }

    public static String getStoreInstructionUrl(String slug, int gender) {
        // The gender int goes into the query as is, and the #tabs fragment comes after the query.
        // For example, slug "abc" with gender 2 gives host/store/abc/instruction/?active=2#tabs.
        return getDomain() + "/store/" + slug + "/instruction/?active=" + gender + "#tabs";
    }

    public static String getProductAvailLinkUrl(int productId) {
        // With country "us", language "en", id 42 and refinfo "x", this gives
        // host/us/en/product/avail/42/getlink/?refinfo=x. The refinfo value is joined as is, with
        // no encoding.
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + "/product/avail/" + productId + "/getlink/?refinfo=" + UserSettings.getRefInfo();
    }

    public static String getUserReviewsUrl(String slug) {
        // Profile review pages carry no country or language segment.
        return getDomain() + "/u/" + slug + "/reviews/";
    }

    public static String getStoreLinkUrl(String slug) {
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + "/store/" + slug + "/getlink/?refinfo=" + UserSettings.getRefInfo();
    }

    public static String getFaqUrl() {
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + "/faq/";
    }

    public static String getHomeUrl() {
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + "/";
    }

    public static String getInfluencerUrl() {
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + "/influencer/";
    }

    public static String getLoyaltyUrl() {
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + "/loyalty/";
    }

    public static String getAccountLoyaltyUrl() {
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + "/account/loyalty/";
    }

    public static String getPrivacyUrl() {
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + "/privacy/";
    }

    public static String getRegionBaseUrl() {
        // Unlike the page builders, this base ends without a trailing slash, so any path added to
        // it needs its own leading slash.
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage();
    }

    public static String getLegalUrl() {
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + "/legal/";
    }

    /**
     * The host is worked out again on every call, so URLs follow the config once it loads. A
     * non-empty TEST_HOST setting comes first. Otherwise a missing config or country, or any
     * country other than "cn" (in any case), gives the .com host.
     */
    public static String getDomain() {
        String testHost = SPUtils.getInstance().getString("com.zenmetix.androidapp.SP.KEY.TEST_HOST");
        if (!testHost.isEmpty()) {
            return testHost;
        }
        if (ConfigManager.getInstance().getConfig2() != null && ConfigManager.getInstance().getConfig2().getRealCountry() != null && ConfigManager.getInstance().getConfig2().getRealCountry().equalsIgnoreCase("cn")) {
            return "https://zenmetix.cn";
        } else {
            return "https://zenmetix.com";
        }
    }

    public static String getCollectionItemUrl(int statusId) {
        // Collection links skip the country and language segments but still carry refinfo.
        return getDomain() + "/collection/item/" + statusId + "/getlink/?refinfo=" + UserSettings.getRefInfo();
    }

    public static String getDesignerUrl(String slug) {
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + "/designer/" + slug + "/getlink/?refinfo=" + UserSettings.getRefInfo();
    }

    public static String getRewardHandbookUrl(int userId) {
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + "/reward/handbook/?user_id=" + userId;
    }

    public static String getPasswordResetUrl() {
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + "/accounts/password/reset/";
    }

    public static String getMarketplaceUrl() {
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + "/product/marketplace/";
    }

    public static String getAboutUrl() {
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + "/about/";
    }

    public static String getOrdersUrl() {
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + "/account/orders/";
    }

    public static String getSizeGuideUrl(String brandSlug, Gender gender) {
        // The brand slug is passed as the top-category slug, with no sub-category and pid 0. Only
        // "c" or "s" fill the category part, and no pid query is added.
        return buildSizeGuideUrl(null, brandSlug, gender, 0);
    }

    public static String buildSizeGuideUrl(String subCatSlug, String topCatSlug, Gender gender, int pid) {
        // The digits 0, 1 and 2 stand for the sub-category, the audience and the top category.
        // String.replace swaps every occurrence of each digit.
        String sizeUrl = "/0-1-2-size-guide/";
        if (Gender.FEMALE == gender) {
            sizeUrl = sizeUrl.replace("1", "women");
        } else if (Gender.MALE == gender) {
            sizeUrl = sizeUrl.replace("1", "men");
        } else if (Gender.KIDS == gender || Gender.YOUTH == gender
                || Gender.BOY == gender || Gender.GIRL == gender
                || Gender.BABY == gender || Gender.BABYBOY == gender
                || Gender.BABYGIRL == gender) {
            sizeUrl = sizeUrl.replace("1", "kids");
        }
        if ("c".equals(topCatSlug)) {
            sizeUrl = sizeUrl.replace("2", "clothing");
        } else if ("s".equals(topCatSlug)) {
            sizeUrl = sizeUrl.replace("2", "shoes");
        }

        // The sub-category is filled in last, so any digits inside the slug are never mistaken for
        // the audience or category placeholders.
        if (!TextUtils.isEmpty(subCatSlug)) {
            sizeUrl = sizeUrl.replace("0", subCatSlug);
        } else {
            // With no sub-category, removing "0-" drops the first segment. For example, FEMALE
            // with "s" goes /0-women-2-… then /0-women-shoes-… and ends as
            // /women-shoes-size-guide/.
            sizeUrl = sizeUrl.replace("0-", "");
        }

        // A pid of 0 means no product. Any other value, including a negative one, adds the ?pid=
        // query.
        if (pid != 0) {
            sizeUrl = sizeUrl + "?pid=" + pid;
        }
        return getDomain() + "/" + UserSettings.getCountry() + "/" + UserSettings.getLanguage() + sizeUrl;
    }

    public static String getBlogUrl(String slug) {
        // Blog pages have no region segments and always carry ismobile=1.
        return getDomain() + "/blog/" + slug + "/?ismobile=1";
    }
}
