/*
 * Builds the web page URLs the app opens from a host, a language and region path, and a page path.
 * There are two host families: getBaseHost serves buildUrl and domain, while getBaseUrl serves the
 * link, endpoint and region builders. Each family picks a stored test host first, then a
 * configured country of cn, then the device country. Paths passed through buildUrl gain access
 * code and theme query parameters; URLs joined straight onto getBaseUrl get neither. Account pages
 * take their path from the signed-in user through getClosetPath.
 */
package unnamed

import android.text.TextUtils

import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.bean.Gender

object WebUrls {

    /**
     * Passes no designer and a product id of 0, so the result has neither a designer prefix nor a
     * pid parameter.
     */
    fun getSizeGuideUrl(category: String, gender: Gender): String {
        return buildSizeGuideUrl(null, category, gender, 0)
    }

    /**
     * Fills the placeholders of a path template: 1 takes the gender group, 2 the category and 0
     * the designer. For example, no designer, category "c", FEMALE and id 0 give
     * /women-clothing-size-guide/ before buildUrl adds the host and parameters.
     */
    fun buildSizeGuideUrl(
        designer: String?,
        category: String?,
        gender: Gender?,
        productid: Int
    ): String {
        // A gender or category that matches no branch leaves its digit unchanged in the path.
        var sizeGuide = "/0-1-2-size-guide/"

        if (Gender.FEMALE == gender) {
            sizeGuide = sizeGuide.replace("1", "women", false)
        } else if (Gender.MALE == gender) {
            sizeGuide = sizeGuide.replace("1", "men", false)
        } else if (Gender.KIDS == gender || Gender.YOUTH == gender || Gender.BOY == gender || Gender.GIRL == gender || Gender.BABY == gender || Gender.BABYBOY == gender || Gender.BABYGIRL == gender) {
            sizeGuide = sizeGuide.replace("1", "kids", false)
        }

        // Only "c" and "s" are recognised category codes; any other value, including null, keeps
        // the 2.
        if ("c" == category) {
            sizeGuide = sizeGuide.replace("2", "clothing", false)
        } else if ("s" == category) {
            sizeGuide = sizeGuide.replace("2", "shoes", false)
        }

        // The designer is substituted last, so digits inside the designer text are not hit by the
        // gender or category replacements. Without a designer, the whole "0-" segment is dropped.
        if (!TextUtils.isEmpty(designer)) {
            sizeGuide = sizeGuide.replace("0", designer ?: "", false)
        } else {
            sizeGuide = sizeGuide.replace("0-", "", false)
        }

        // Zero means no product. An id of 42 appends ?pid=42, and buildUrl then joins its own
        // parameters with &.
        if (productid != 0) {
            sizeGuide += "?pid=$productid"
        }

        return buildUrl(sizeGuide)
    }

    fun getStoreLinkUrl(murl: String): String {
        return getBaseUrl() + "/" + LocaleUtils.getLanguage() +
                "/" + LocaleUtils.getRegion() + "/store/" + murl + "/getlink/?refinfo=" + LocaleUtils.getRefInfo()
    }


    fun getStoreInstructionUrl(murl: String, active: Int): String {
        return getBaseUrl() + "/store/" + murl + "/instruction/?active=" + active + "#tabs"
    }

    fun getLegalUrl(): String {
        return buildUrl("/legal/")
    }

    /**
     * The result is host, language, region and the given path, followed by access code and theme
     * parameters. The separator depends on whether the URL already holds a question mark.
     */
    fun buildUrl(middlePoint: String): String {
        val baseHost = getBaseHost()
        var url =
            baseHost + "/" + LocaleUtils.getLanguage() + "/" + LocaleUtils.getRegion() + middlePoint

        // For example, "/faq/" gets ?, while "/blog/7/?ismobile=1" already has one and gets &.
        url += if (url.contains("?", false)) {
            "&"
        } else {
            "?"
        }

        // The theme is read from the application context on every call, so it follows the current
        // dark mode setting.
        val context = ZenmeTixApp.getInstance().applicationContext
        url += "accesscode=YOUR_ACCESS_CODE&theme=" + if (DarkModeManager.isDarkMode(context)) {
            "dark"
        } else {
            "light"
        }
        return url
    }

    fun getAboutUrl(): String {
        return buildUrl("/about/")
    }

    /**
     * A non-empty name wins. Otherwise the signed-in user's name is used, and with no user or no
     * name the path is the account page. Every caller in this object passes an empty string.
     */
    private fun getClosetPath(username: String): String {
        return if (username.isNotEmpty()) {
            "/closet/" + StringNullSafety.sanitize(username)
        } else {
            if (ZenmeTixApp.getInstance().user != null && ZenmeTixApp.getInstance().user.username != null) {
                "/closet/" + StringNullSafety.sanitize(ZenmeTixApp.getInstance().user.username)
            } else {
                "/account"
            }
        }
    }

    fun getUserLoyaltyUrl(): String {
        return buildUrl(getClosetPath("") + "/loyalty/")
    }

    fun getUserOrdersUrl(): String {
        val path = getClosetPath("")
        return buildUrl("$path/orders/")
    }

    fun getPasswordResetUrl(): String {
        return buildUrl("/accounts/password/reset/")
    }

    fun getUserCreditUrl(): String {
        val path = getClosetPath("")
        return buildUrl("$path/credit/")
    }

    fun getBlogUrl(bid: String): String {
        return buildUrl("/blog/$bid/?ismobile=1")
    }

    fun getCollectionItemUrl(itemid: Int): String {
        return getBaseUrl() + "/collection/item/" + itemid + "/getlink/?refinfo=" + LocaleUtils.getRefInfo()
    }

    fun getRewardDashboardUrl(): String {
        return buildUrl("/reward/dashboard/?isapp=1&otoken=" + LocaleUtils.getToken())
    }

    fun getDesignerUrl(durl: String): String {
        return getBaseUrl() + "/" + LocaleUtils.getLanguage() +
                "/" + LocaleUtils.getRegion() + "/designer/" + durl + "/getlink/?refinfo=" +
                LocaleUtils.getRefInfo()
    }

    fun getFashionNewsUrl(): String {
        return buildUrl("/fashion-news-and-style-guide/")
    }

    val domain: String get() {
        val host = getBaseHost()
        return host.replace("https://", "", false)
    }

    /**
     * Gives the host for buildUrl pages. The order is a non-empty stored test host, then a
     * configured real country of cn with case ignored, then the device country code.
     */
    private fun getBaseHost(): String {
        // test_host
        var testHost = PreferenceStore.getInstance().getString("com.zenmetix.androidapp.SP.KEY.TEST_HOST")
        // A stored test host is used here as in getBaseUrl.
        if (testHost != null && !testHost.isEmpty()) {
            return testHost
        }

        if (ShopConfigRepository.getInstance().config2 != null && ShopConfigRepository.getInstance().config2.realCountry != null &&
            ShopConfigRepository.getInstance().config2.realCountry.equals(
                "cn",
                true
            )
        ) {
            return "https://app.shop-cn.example"
        }
        // Reached when there is no configuration, no real country, or the real country is not cn.
        return if (ContextLocaleUtil.getCountryCode().equals("cn", true)) {
            "https://app.shop-cn.example"
        } else {
            "https://app.shop.example"
        }

    }

    /**
     * Uses the same precedence as getBaseHost but with the other host pair. The test host key is
     * shared, so setting it redirects both families.
     */
    fun getBaseUrl(): String {
        // test_host
        var testHost = PreferenceStore.getInstance().getString("com.zenmetix.androidapp.SP.KEY.TEST_HOST")
        if (testHost != null && !testHost.isEmpty()) {
            return testHost
        }
        if (ShopConfigRepository.getInstance().config2 != null && ShopConfigRepository.getInstance().config2.realCountry != null &&
            ShopConfigRepository.getInstance().config2.realCountry.equals(
                "cn",
                true
            )
        ) {
            return "https://shop-cn.example"
        }
        return if (ContextLocaleUtil.getCountryCode().equals("cn", true)) {
            "https://shop-cn.example"
        } else {
            "https://shop.example"
        }
    }

    fun getBrowserExtensionUrl(): String {
        return buildUrl("/browser-extension/")
    }

    fun getFaqUrl(): String {
        return buildUrl("/faq/")
    }

    val appHomeUrl: String get() {
        return buildUrl("/app-home/")
    }

    /**
     * Joins host, language and region directly to endPoint. No slash is inserted before endPoint
     * and no query parameters are added.
     */
    fun getEndpointUrl(endPoint: String): String {
        return getBaseUrl() + "/" + LocaleUtils.getLanguage() +
                "/" + LocaleUtils.getRegion() + endPoint
    }

    fun getIdBackImageUrl(): String {
        return LocaleUtils.getAssetHost() + "/app/placeholder/bg_idback.png"
    }

    fun getIdFrontImageUrl(): String {
        return LocaleUtils.getAssetHost() + "/app/placeholder/bg_idfront.png"
    }

    fun getInfluencerUrl(): String {
        return buildUrl("/influencer/")
    }

    fun getLoyaltyUrl(): String {
        return buildUrl("/loyalty/")
    }

    fun getUserReviewsUrl(uname: String?): String {
        return getBaseUrl() + "/u/" + uname + "/reviews/"
    }

    fun getPrivacyUrl(): String {
        return buildUrl("/privacy/")
    }

    fun getAvailabilityLinkUrl(availability_id: Int): String {
        return getBaseUrl() + "/" + LocaleUtils.getLanguage() + "/" + LocaleUtils.getRegion() + "/product/avail/" + availability_id + "/getlink/?refinfo=" + LocaleUtils.getRefInfo()
    }

    fun getReferralUrl(): String {
        return buildUrl("/reward/referral/?isapp=1&otoken=" + LocaleUtils.getToken())
    }

    fun getHandbookUrl(uid: Int): String {
        return buildUrl("/reward/handbook/?user_id=$uid")
    }

    /**
     * Builds the same prefix as getEndpointUrl, with no trailing path.
     */
    fun getRegionBaseUrl(): String {
        val baseHost = getBaseUrl()
        return baseHost + "/" + LocaleUtils.getLanguage() + "/" + LocaleUtils.getRegion()
    }

}
