/*
 * Holds the app configuration that Gson fills from server JSON, with each field bound to its key
 * by @SerializedName, plus nested beans for order notices, update prompts, open banners, hot
 * designers and merchants, and per-gender shop menus. Image getters prepend
 * UserSession.getCdnHost() each time they are called, so stored values are paths and the prefix is
 * whatever host the session reports at read time. Menu labels are resolved lazily through
 * ConfigManager with the session's gender and language rather than at parse time. Hot designer and
 * merchant entries depend on call order: their designer or merchant object only appears after
 * ShopMenu's list getter has copied the raw url into the matching field.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConfigManager;
import unnamed.UserSession;

/**
 * Collections and maps start empty, so a config without those keys yields empty containers instead
 * of null; Gson builds the object through the no-argument constructor and only overwrites fields
 * whose keys are present, while uninitialised fields such as homeMargins and openBanners stay null
 * when absent.
 */
public class ConfigBean {
    /**
     * 默认Host
     **/
    @SerializedName("DEFAULT_HOST")
    private String defaultHost;

    /**
     * 默认cdnHost
     **/
    @SerializedName("CDN_HOST")
    private String cdnHost;

    /**
     * 收藏夹顶部的背景图(女性)
     **/
    @SerializedName("CLOSET_HEAD_BG_F")
    private String closetHeadBgF;

    /**
     * 收藏夹顶部的背景图(男性)
     **/
    @SerializedName("CLOSET_HEAD_BG_M")
    private String closetHeadBgM;

    /**
     * Share texts for closet, collection, merchant, look, product, designer and about are returned
     * exactly as received, with no language choice or CDN prefix; note that lookShareMsg is filled
     * from the MOMENT_SHARE_MSG key.
     */
    @SerializedName("CLOSET_SHARE_MSG")
    private String closetShareMsg;

    @SerializedName("COLLECTION_SHARE_MSG")
    private String collectionShareMsg;

    @SerializedName("MERCHANT_SHARE_MSG")
    private String merchantShareMsg;
    @SerializedName("MOMENT_SHARE_MSG")
    private String lookShareMsg;
    @SerializedName("PRODUCT_SHARE_MSG")
    private String productShareMsg;
    @SerializedName("DESIGNER_SHARE_MSG")
    private String designerShareMsg;
    @SerializedName("ABOUT_SHARE_MSG")
    private String aboutShareMsg;

    /**
     * 用户默认头像地址下的url
     **/
    @SerializedName("DEFAULT_USERICON")
    private String defaultUserIconUrl;

    /**
     * 首页头部logo
     */
    @SerializedName("HOME_NAV_LOGO")
    private String homeNavLogoUrl;

    /**
     * 当前选中的国家
     */
    @SerializedName("COUNTRY")
    private String selectCountry;

    /**
     * 真实所在的国家
     */
    @SerializedName("RCOUNTRY")
    private String realCountry;

    /**
     * 首页边距
     */
    @SerializedName("HOME_MARGINS")
    private List<Integer> homeMargins;

    /**
     * Stays null when the config omits OPEN_BANNERS, unlike the lists below that start empty.
     */
    @SerializedName("OPEN_BANNERS")
    private List<OpenBannerBean> openBanners;

    @SerializedName("PHOTO_SHARE_TEXTS_EN")
    private List<String> photoShareTextsEN;

    @SerializedName("PHOTO_SHARE_TEXTS_ZH")
    private List<String> photoShareTextsZH;

    /**
     * Per-gender menus; ShopMenu's hot designer and merchant getters must run before those entries
     * can produce designer or merchant objects.
     */
    @SerializedName("SHOP_MENUS")
    private List<ShopMenu> mShopShopMenus = new ArrayList<>();

    /**
     * Public as well as exposed through getter and setter, so callers can also replace or read the
     * list directly.
     */
    @SerializedName("APP_ORDER_NOTICES")
    public List<AppOrderNotice> mAppOrderNotices = new ArrayList<>();

    /**
     * Returned by reference like every map here, so callers read and modify the same instance the
     * config holds.
     */
    @SerializedName("sizes_std_name")
    private Map<String, String> sizeStandardNameMatchs = new HashMap();

    /**
     * Nesting is map, map, map, then a list of string rows; Gson needs this full generic field
     * type to build each level with the right element types.
     */
    @SerializedName("sizes_std")
    private Map<String, Map<String, Map<String, List<List<String>>>>> sizeStandardTable =
            new HashMap<String, Map<String, Map<String, List<List<String>>>>>();

    @SerializedName("SUBCATEGORY_REVERSE")
    private Map<String, Map<String, String>> subcategoriesReverses = new HashMap<String, Map<String, String>>();

    /**
     * Raw sorted_colors object kept as JSON; getSortedColors turns it into ColorBean objects on
     * demand.
     */
    @SerializedName("sorted_colors")
    private JsonObject sortedColorObject = new JsonObject();

    /**
     * Cache of the list last produced by getSortedColors; starts empty.
     */
    private List<ColorBean> sortedColors = new ArrayList<>();

    private AndroidUpdateBean ANDROID_UPDATE;

    @SerializedName("URL_WHITE_LIST")
    private Map<String, String> UrlWhiteLists = new HashMap<>();

    /**
     * Defaults to false when the config omits the key.
     */
    @SerializedName("ENABLE_ORC_SEARCH")
    private boolean enableOrcSearch = false;

    /**
     * Server switch for assisted checkout; ProductDetailBean.isAllowCheckout needs it on.
     */
    @SerializedName("ENABLE_ASSISTED_CHECKOUT")
    private boolean enableAssistedCheckout = false;

    //Tab栏图标的显示方式
    @SerializedName("CHANGE_TABBAR_ICON")
    private int isChangeTabIcon;

    public AndroidUpdateBean getANDROID_UPDATE() {
        return ANDROID_UPDATE;
    }

    public String getAboutShareMsg() {
        return aboutShareMsg;
    }

    public List<AppOrderNotice> getAppOrderNotices() {
        return mAppOrderNotices;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    /** The link the intro's "try a link search" page puts in the search box; "" when the config has none. */
    @SerializedName("APP_INTRO_LINK")
    private String appIntroLink;

    public String getAppIntroLink() {
        return appIntroLink == null ? "" : appIntroLink;
    }

    public int getChangeTabIcon() {
        return isChangeTabIcon;
    }

    /**
     * Concatenates the session's CDN host with the stored path on each call; the field and its
     * setter hold only the path.
     */
    public String getClosetHeadBgF() {
        return UserSession.getCdnHost() + closetHeadBgF;
    }

    /**
     * Same CDN prefixing as the female variant.
     */
    public String getClosetHeadBgM() {
        return UserSession.getCdnHost() + closetHeadBgM;
    }

    public String getClosetShareMsg() {
        return closetShareMsg;
    }

    public String getCollectionShareMsg() {
        return collectionShareMsg;
    }

    public String getDefaultHost() {
        return defaultHost;
    }

    public String getDefaultUserIconUrl() {
        return defaultUserIconUrl;
    }

    public String getDesignerShareMsg() {
        return designerShareMsg;
    }

    public List<Integer> getHomeMargins() {
        return homeMargins;
    }

    /**
     * A null path gives "" instead of the host alone; any other value, even "", gets the host
     * prepended, so "" yields just the host.
     */
    public String getHomeNavLogoUrl() {
        return homeNavLogoUrl == null ? "" : UserSession.getCdnHost() + homeNavLogoUrl;
    }

    public String getLookShareMsg() {
        return lookShareMsg;
    }

    public String getMerchantShareMsg() {
        return merchantShareMsg;
    }

    public List<OpenBannerBean> getOpenBanners() {
        return openBanners;
    }

    public String getProductShareMsg() {
        return productShareMsg;
    }

    public String getRealCountry() {
        return realCountry;
    }

    public String getSelectCountry() {
        return selectCountry;
    }

    public List<ShopMenu> getShopShopMenus() {
        return mShopShopMenus;
    }

    public Map<String, String> getSizeStandardNameMatchs() {
        return sizeStandardNameMatchs;
    }

    public Map<String, Map<String, Map<String, List<List<String>>>>> getSizeStandardTable() {
        return sizeStandardTable;
    }

    //颜色排序表
    public List<ColorBean> getSortedColors() {
        // A null or empty raw object returns the cached list unchanged, which is the initial empty
        // list unless an earlier call parsed something.
        if (sortedColorObject == null || sortedColorObject.size() == 0) {
            return sortedColors;
        }
        // Every call with a non-empty raw object parses it again through ColorBean.parseColors and
        // replaces the cache with the result.
        sortedColors = ColorBean.parseColors(sortedColorObject);
        return sortedColors;
    }

    public Map<String, Map<String, String>> getSubcategoriesReverses() {
        return subcategoriesReverses;
    }


    public Map<String, String> getUrlWhiteLists() {
        return UrlWhiteLists;
    }

    public boolean isEnableOrcSearch() {
        return enableOrcSearch;
    }

    public boolean isEnableAssistedCheckout() {
        return enableAssistedCheckout;
    }

    public void setANDROID_UPDATE(AndroidUpdateBean ANDROID_UPDATE) {
        this.ANDROID_UPDATE = ANDROID_UPDATE;
    }

    public void setAboutShareMsg(String aboutShareMsg) {
        this.aboutShareMsg = aboutShareMsg;
    }

    public void setAppOrderNotices(List<AppOrderNotice> mAppOrderNotices) {
        this.mAppOrderNotices = mAppOrderNotices;
    }

    public void setCdnHost(String cdnHost) {
        this.cdnHost = cdnHost;
    }

    public void setChangeTabIcon(int isChangeTabIcon) {
        this.isChangeTabIcon = isChangeTabIcon;
    }

    public void setClosetHeadBgF(String closetHeadBgF) {
        this.closetHeadBgF = closetHeadBgF;
    }

    public void setClosetHeadBgM(String closetHeadBgM) {
        this.closetHeadBgM = closetHeadBgM;
    }

    public void setClosetShareMsg(String closetShareMsg) {
        this.closetShareMsg = closetShareMsg;
    }

    public void setCollectionShareMsg(String collectionShareMsg) {
        this.collectionShareMsg = collectionShareMsg;
    }

    public void setDefaultHost(String defaultHost) {
        this.defaultHost = defaultHost;
    }

    public void setDefaultUserIconUrl(String defaultUserIconUrl) {
        this.defaultUserIconUrl = defaultUserIconUrl;
    }

    public void setDesignerShareMsg(String designerShareMsg) {
        this.designerShareMsg = designerShareMsg;
    }

    public void setEnableOrcSearch(boolean enableOrcSearch) {
        this.enableOrcSearch = enableOrcSearch;
    }

    public void setHomeMargins(List<Integer> homeMargins) {
        this.homeMargins = homeMargins;
    }

    public void setHomeNavLogoUrl(String homeNavLogoUrl) {
        this.homeNavLogoUrl = homeNavLogoUrl;
    }

    public void setLookShareMsg(String lookShareMsg) {
        this.lookShareMsg = lookShareMsg;
    }

    public void setMerchantShareMsg(String merchantShareMsg) {
        this.merchantShareMsg = merchantShareMsg;
    }

    public void setOpenBanners(List<OpenBannerBean> openBanners) {
        this.openBanners = openBanners;
    }

    public void setProductShareMsg(String productShareMsg) {
        this.productShareMsg = productShareMsg;
    }

    public void setSelectCountry(String selectCountry) {
        this.selectCountry = selectCountry;
    }

    public void setShopShopMenus(List<ShopMenu> mShopShopMenus) {
        this.mShopShopMenus = mShopShopMenus;
    }

    /**
     * One order notice in English and Chinese; used is kept as the raw string from JSON.
     */
    public static class AppOrderNotice {
        private String message_en;
        private String message_zh;
        private String used;

        /**
         * Chinese text is chosen only when the session language equals "zh" exactly; any other
         * value falls back to English, and either may be null if the config lacks that text.
         */
        public String displayMesssage() {
            if (UserSession.getLanguage().equals("zh")) {
                return message_zh;
            }
            return message_en;
        }

        public String getMessage_en() {
            return message_en;
        }

        public String getMessage_zh() {
            return message_zh;
        }

        public String getUsed() {
            return used;
        }

        public void setMessage_en(String message_en) {
            this.message_en = message_en;
        }

        public void setMessage_zh(String message_zh) {
            this.message_zh = message_zh;
        }

        public void setUsed(String used) {
            this.used = used;
        }
    }

    /**
     * Update prompt data with download links split by region and tip texts split by language, read
     * through getters only.
     */
    public static class AndroidUpdateBean {
        private String dl_url_cn;
        private String dl_url_global;
        private String tip_msg_en;
        private String tip_msg_zh;
        private String tip_title_en;
        private String tip_title_zh;
        /**
         * Stays 0 when the config omits version_code.
         */
        private int version_code = 0;

        public String getDl_url_cn() {
            return dl_url_cn;
        }

        public String getDl_url_global() {
            return dl_url_global;
        }

        public String getTip_msg_en() {
            return tip_msg_en;
        }

        public String getTip_msg_zh() {
            return tip_msg_zh;
        }

        public String getTip_title_en() {
            return tip_title_en;
        }

        public String getTip_title_zh() {
            return tip_title_zh;
        }

        public int getVersion_code() {
            return version_code;
        }

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }
    }

    /**
     * One hot designer or merchant entry; JSON gives a shared url, logo and name, and whether durl
     * or murl is set decides which kind of object the entry can turn into.
     */
    public static class HotDesignerMerchantBean {
        @SerializedName("url")
        private String url;

        private DesignerBean designer;

        @SerializedName("durl")
        private String designerUrl;

        @SerializedName("logo")
        private String logoUrl;

        private MerchantBean merchant;

        @SerializedName("murl")
        private String merchantUrl;

        private String name;

        /**
         * Returns null unless designerUrl is set; otherwise builds a fresh DesignerBean on every
         * call from logo, name and designerUrl, so the returned object is not stored here.
         */
        public DesignerBean getDesigner() {
            if (designerUrl == null) {
                return null;
            } else {
                return new DesignerBean(this.logoUrl, this.name, this.designerUrl);
            }
        }

        public String getDesignerUrl() {
            return designerUrl;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        /**
         * Mirror of getDesigner for merchants, keyed on merchantUrl.
         */
        public MerchantBean getMerchant() {
            if (merchantUrl == null) {
                return null;
            } else return new MerchantBean(this.logoUrl, this.name, this.merchantUrl);
        }

        public String getMerchantUrl() {
            return merchantUrl;
        }

        public String getName() {
            return name;
        }

        public void setDesignerUrl(String designerUrl) {
            this.designerUrl = designerUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setMerchantUrl(String merchantUrl) {
            this.merchantUrl = merchantUrl;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Open banner entry with per-language image and target strings; offsets and the full-screen
     * flag stay strings and are not parsed here.
     */
    public static class OpenBannerBean {
        private String close_xoffset;
        private String close_yoffset;
        private String country;
        private String img_en;
        private String img_zh;
        private String is_full_screen;
        private String target_en;
        private String target_zh;
        private String typ;

        public String getClose_xoffset() {
            return close_xoffset;
        }

        public String getClose_yoffset() {
            return close_yoffset;
        }

        public String getCountry() {
            return country;
        }

        public String getImg_en() {
            return img_en;
        }

        public String getImg_zh() {
            return img_zh;
        }

        public String getIs_full_screen() {
            return is_full_screen;
        }

        public String getTarget_en() {
            return target_en;
        }

        public String getTarget_zh() {
            return target_zh;
        }

        public String getTyp() {
            return typ;
        }

        public void setClose_xoffset(String close_xoffset) {
            this.close_xoffset = close_xoffset;
        }

        public void setClose_yoffset(String close_yoffset) {
            this.close_yoffset = close_yoffset;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setImg_en(String img_en) {
            this.img_en = img_en;
        }

        public void setImg_zh(String img_zh) {
            this.img_zh = img_zh;
        }

        public void setIs_full_screen(String is_full_screen) {
            this.is_full_screen = is_full_screen;
        }

        public void setTarget_en(String target_en) {
            this.target_en = target_en;
        }

        public void setTarget_zh(String target_zh) {
            this.target_zh = target_zh;
        }

        public void setTyp(String typ) {
            this.typ = typ;
        }
    }

    /**
     * Menu set for one gender; every list starts empty, so missing keys give empty lists.
     */
    public static class ShopMenu {
        private String gender;
        @SerializedName("main_menus")
        private List<MainMenu> mainMenus = new ArrayList<>();
        @SerializedName("hot_menus")
        private List<HotMenu> hotMenus = new ArrayList<>();
        @SerializedName("hot_designers")
        private List<HotDesignerMerchantBean> hotDesigners = new ArrayList<>();
        @SerializedName("pre_owneds")
        private List<MainMenu> preOwnedMenus = new ArrayList<>();
        private List<SavedSearchBean> savedSearchs = new ArrayList<>();
        @SerializedName("hot_merchants")
        private List<HotDesignerMerchantBean> hotMerchants = new ArrayList<>();

        /**
         * Converts the raw gender string through Gender.newGender on every call; the raw string
         * has no getter.
         */
        public Gender getGender() {
            return Gender.newGender(gender);
        }

        /**
         * Copies each entry's url into designerUrl before returning, overwriting any durl value,
         * so getDesigner on these entries returns non-null only after this getter has run and only
         * when url is non-null.
         */
        public List<HotDesignerMerchantBean> getHotDesigners() {
            for (HotDesignerMerchantBean hotDesignerBean : hotDesigners) {
                hotDesignerBean.designerUrl = hotDesignerBean.url;
            }
            return hotDesigners;
        }

        public List<HotMenu> getHotMenus() {
            return hotMenus;
        }

        /**
         * Same pass for merchants: url overwrites merchantUrl, which is the field getMerchant
         * checks.
         */
        public List<HotDesignerMerchantBean> getHotMerchants() {
            for (HotDesignerMerchantBean hotMerchantBean : hotMerchants) {
                hotMerchantBean.merchantUrl = hotMerchantBean.url;
            }
            return hotMerchants;
        }

        public List<MainMenu> getMainMenus() {
            return mainMenus;
        }


        public List<MainMenu> getPreOwnedMenus() {
            return preOwnedMenus;
        }

        public List<SavedSearchBean> getSavedSearchs() {
            return savedSearchs;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setHotDesigners(List<HotDesignerMerchantBean> hotDesigners) {
            this.hotDesigners = hotDesigners;
        }

        public void setHotMenus(List<HotMenu> hotMenus) {
            this.hotMenus = hotMenus;
        }

        public void setHotMerchants(List<HotDesignerMerchantBean> hotMerchants) {
            this.hotMerchants = hotMerchants;
        }

        public void setMainMenus(List<MainMenu> mainMenus) {
            this.mainMenus = mainMenus;
        }

        public void setSavedSearchs(List<SavedSearchBean> savedSearchs) {
            this.savedSearchs = savedSearchs;
        }

        /**
         * Shortcut entry whose label is built from gender, category and an optional subcategory
         * path.
         */
        public static class HotMenu {
            private String category;
            private String gender;
            private String icon;
            private String subcategory;

            public String getCategory() {
                return category;
            }

            public String getGender() {
                return gender;
            }

            /**
             * Icon path gets the session's CDN host prepended on each call.
             */
            public String getIcon() {
                return UserSession.getCdnHost() + icon;
            }

            public String getSubcategory() {
                return subcategory;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setSubcategory(String subcategory) {
                this.subcategory = subcategory;
            }


            /**
             * With both gender and category set, the entry's own gender is used; with category
             * alone, the session's gender is used; with no category, the raw subcategory is
             * returned, possibly null.
             */
            public String visibleName() {
                if (!TextUtils.isEmpty(gender) && !TextUtils.isEmpty(category)) {
                    Gender mGender = Gender.newGender(gender);

                    // No subcategory means the label is the category's own display name.
                    if (TextUtils.isEmpty(subcategory)) {

                        return ConfigManager.getParentDisplayName(mGender, category);

                    } else {
                        // A subcategory without ';' is a single level and goes straight to
                        // getSubCategoryDisplay.
                        if (!subcategory.contains(";")) {
                            return ConfigManager.getSubCategoryDisplay(mGender, category, subcategory);
                        } else {
                            // ';' separates path levels; String.split drops trailing empty parts,
                            // so "tops;" gives one part and is handled like "tops".
                            List<String> subPaths = Arrays.asList(subcategory.split(";"));
                            if (subPaths.size() == 1) {
                                return ConfigManager.getSubCategoryDisplay(mGender, category, subPaths.get(0));

                            } else if (subPaths.size() >= 2) {
                                // With two or more parts, only the first and last are passed:
                                // "a;b;c" uses "a" and "c" and ignores "b". A value of only
                                // separators such as ";" splits to zero parts, matches neither
                                // branch and falls through to return the raw subcategory.
                                return ConfigManager.getSubChildDisplay(mGender, category, subPaths.get(0), subPaths.get(subPaths.size() - 1));
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(category)) {
                    // Without a gender on the entry, the current session gender decides which
                    // category tree names the label.
                    return ConfigManager.getParentDisplayName(UserSession.getGender(), category);
                }
                return subcategory;
            }
        }

        /**
         * Top-level menu entry; icon getters add the CDN prefix, but the per-subcategory icon map
         * is returned without it.
         */
        public static class MainMenu {
            private String category;
            private String gender;
            private String icon;
            private String name;
            @SerializedName("subcategories_icon")
            private String subcategoriesIcon;

            @SerializedName("subcategories_icons")
            private Map<String, String> subcategoriesIcons;

            public String getCategory() {
                return category;
            }

            public String getGender() {
                return gender;
            }

            public String getIcon() {
                return UserSession.getCdnHost() + icon;
            }

            public String getName() {
                return name;
            }

            public String getSubcategoriesIcon() {
                return UserSession.getCdnHost() + subcategoriesIcon;
            }

            /**
             * Hands back the JSON map unchanged as a raw Map, so its values are paths without the
             * CDN host.
             */
            public Map getSubcategoriesIcons() {
                return subcategoriesIcons;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSubcategoriesIcon(String subcategoriesIcon) {
                this.subcategoriesIcon = subcategoriesIcon;
            }

            public void setSubcategoriesIcons(Map subcategoriesIcons) {
                this.subcategoriesIcons = subcategoriesIcons;
            }


            /**
             * Category takes priority and is named with the entry's gender if present, otherwise
             * the session's; without a category, the label is the gender's show string, and the
             * stored name is used only when gender and category are both empty.
             */
            public String visibleName() {
                if (!TextUtils.isEmpty(category)) {
                    if (!TextUtils.isEmpty(gender)) {

                        return ConfigManager.getParentDisplayName(Gender.newGender(gender), category);
                    }
                    return ConfigManager.getParentDisplayName(UserSession.getGender(), category);
                } else {
                    if (!TextUtils.isEmpty(gender)) {
                        return Gender.newGender(gender).getShowString();
                    }

                    return name;
                }
            }
        }
    }
}
