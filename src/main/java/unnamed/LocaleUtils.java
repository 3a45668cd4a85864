package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.gson.JsonObject;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;
import com.zenmetix.androidapp.mainmodule.bean.ConfigBean;
import com.zenmetix.androidapp.mainmodule.bean.CountryBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import com.zenmetix.androidapp.mainmodule.bean.TokenBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The user's locale and session settings, kept in the common preferences: country, language,
 * gender, home category, referral info and the access token sent as Authorization.
 */
public class LocaleUtils {

    private static final String PREFS = "com.zenmetix.android.commonpreferences";
    private static final LocaleUtils SHARED = new LocaleUtils();

    public static LocaleUtils shared() {
        return SHARED;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
    }

    private static SharedPreferences prefs() {
        return prefs(ZenmeTixApp.getAppContext());
    }

    /**
     * The countries the app sells in, from the config's COUNTRIES table.
     */
    public List<CountryBean> getAllCountries() {
        JsonObject config = ShopConfigRepository.getInstance().getConfigJson();
        if (config != null && config.has("COUNTRIES") && config.get("COUNTRIES").isJsonObject()) {
            return CountryBean.parseCounties(config.getAsJsonObject("COUNTRIES"));
        }
        return new ArrayList<>();
    }

    // ---- country and language ----

    /**
     * The chosen country: the saved one, else the config's, else the system's; lower case.
     */
    public static String getCountry() {
        String saved = getSavedCountry();
        if (!saved.isEmpty()) {
            return saved;
        }
        ConfigBean config = ShopConfigRepository.getInstance().getConfig2();
        if (config != null && config.getSelectCountry() != null && !config.getSelectCountry().isEmpty()) {
            return config.getSelectCountry().toLowerCase(Locale.ROOT);
        }
        String system = ContextLocaleUtil.systemCountry();
        return system.isEmpty() ? "us" : system.toLowerCase(Locale.ROOT);
    }

    public static String getCountryCode() {
        return getCountry();
    }

    public static String currentCountryCode() {
        return getCountry();
    }

    public static String getRegion() {
        return getCountry();
    }

    public static String region() {
        return getCountry();
    }

    public static String getSavedCountry() {
        return prefs().getString("SP_SAVE_COUNTRY", "");
    }

    public static void saveCountry(String code) {
        prefs().edit().putString("SP_SAVE_COUNTRY", code).apply();
    }

    /**
     * The app language, "en" or "zh": the saved choice, else "zh" for a Chinese system.
     */
    public static String getLanguage() {
        return language(prefs());
    }

    private static String language(SharedPreferences sp) {
        String saved = sp.getString("SP_SAVE_LANGUAGE", "");
        if (!saved.isEmpty()) {
            return saved;
        }
        return "zh".equals(getSystemLanguage()) ? "zh" : "en";
    }

    public static String getLanguageCode() {
        return getLanguage();
    }

    public static String language() {
        return getLanguage();
    }

    public static String getSavedLanguage() {
        return prefs().getString("SP_SAVE_LANGUAGE", "");
    }

    static void saveLanguage(Context context, String language) {
        prefs(context).edit().putString("SP_SAVE_LANGUAGE", language).apply();
    }

    public static String getSystemLanguage() {
        return Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
    }

    /**
     * A context whose resources use the saved language. It reads the preferences through the
     * given context, so it also works before the application is created.
     */
    public static Context applySavedLanguage(Context context) {
        return ContextLocaleUtil.withLanguage(context, language(prefs(context)));
    }

    public static Context applySavedLocale(Context context) {
        return applySavedLanguage(context);
    }

    public static String getLocale() {
        return getLanguage() + "_" + getCountry();
    }

    // ---- gender and home category ----

    public static Gender getGender() {
        return Gender.newGender(prefs().getString("SP_SAVE_GENDER", Gender.FEMALE.getRawValue()));
    }

    public static Gender currentGender() {
        return getGender();
    }

    public static Gender getDefaultGender() {
        return getGender();
    }

    public static void setGender(Gender gender) {
        prefs().edit().putString("SP_SAVE_GENDER", gender.getRawValue()).apply();
    }

    public static boolean isHomeCategory() {
        return prefs().getBoolean("SP_SAVE_HOME_CATEGORY", false);
    }

    public static void setHomeCategory(boolean homeCategory) {
        prefs().edit().putBoolean("SP_SAVE_HOME_CATEGORY", homeCategory).apply();
    }

    // ---- token ----

    /**
     * Saves "<token_type> <access_token>" as the Authorization of later requests, its expiry in
     * epoch seconds and the refresh token.
     */
    public static void saveToken(TokenBean token) {
        prefs().edit()
                .putString("SAVE_ACCESS_TOKEN", token.getToken_type() + " " + token.getAccess_token())
                .putLong("SAVE_ACCESS_TOKEN_EXPIRES_IN", System.currentTimeMillis() / 1000 + token.getExpires_in())
                .putString("SAVE_REFRESH_TOKEN", token.getRefresh_token() == null ? "" : token.getRefresh_token())
                .apply();
    }

    /**
     * The saved Authorization value, "" when signed out.
     */
    public static String getAuthorization() {
        return prefs().getString("SAVE_ACCESS_TOKEN", "");
    }

    public static String fetchAccessToken() {
        return getAuthorization();
    }

    /**
     * The access token without its type.
     */
    public static String getToken() {
        String authorization = getAuthorization();
        int space = authorization.indexOf(' ');
        return space < 0 ? authorization : authorization.substring(space + 1);
    }

    static String getRefreshToken() {
        return prefs().getString("SAVE_REFRESH_TOKEN", "");
    }

    /**
     * Forgets the token at sign-out.
     */
    public static void clear() {
        prefs().edit()
                .remove("SAVE_ACCESS_TOKEN")
                .remove("SAVE_ACCESS_TOKEN_EXPIRES_IN")
                .remove("SAVE_REFRESH_TOKEN")
                .apply();
    }

    public static void clearUserData() {
        clear();
    }

    // ---- referral info and device ----

    public static String getRefInfo() {
        return prefs().getString("SP_SAVE_REFINFO", "");
    }

    public static void saveRefInfo(String refInfo) {
        prefs().edit().putString("SP_SAVE_REFINFO", refInfo).apply();
    }

    /**
     * Keeps the referral info of an opened look, so later requests carry it.
     */
    public static void handleRefInfo(String refInfo) {
        if (refInfo != null && !refInfo.isEmpty()) {
            saveRefInfo(refInfo);
        }
    }

    public static void reportRefInfo(String refInfo) {
        handleRefInfo(refInfo);
    }

    public static String decodeValue(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    public static void saveAdvertisingId(String id) {
        prefs().edit().putString("SP_SAVE_ADVERTISING_ID", id).apply();
    }

    // ---- hosts ----

    public static String getBaseUrl() {
        return ZenmeTixUrls.baseHost();
    }

    /**
     * The config's CDN host, else the site host.
     */
    public static String getCdnBaseUrl() {
        ConfigBean config = ShopConfigRepository.getInstance().getConfig2();
        if (config != null && config.getCdnHost() != null && !config.getCdnHost().isEmpty()) {
            return config.getCdnHost();
        }
        return ZenmeTixUrls.baseHost();
    }

    public static String getAssetHost() {
        return getCdnBaseUrl();
    }

    public static String getImageBaseUrl() {
        return getCdnBaseUrl();
    }

    public static String getImageUrlPrefix() {
        return getCdnBaseUrl();
    }
}
