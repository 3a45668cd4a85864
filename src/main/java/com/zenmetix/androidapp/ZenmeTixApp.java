/*
 * Holds process-wide app state and sets up third-party SDKs at start-up. Android calls
 * attachBaseContext first, which swaps in the context returned by LocaleUtils. It then calls
 * onCreate, which publishes the static instance and context and, in the main process only,
 * initializes the WeChat, Weibo, Facebook, Twitter, Pinterest and Firebase clients. Screens then
 * share in-memory state through this single object: the signed-in user, a flags array, the bag
 * summary, three popup lists and the resolved country. Many alias methods forward to the same few
 * fields, so a value written through any alias is read back by all of them.
 */
package com.zenmetix.androidapp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.blankj.utilcode.util.Utils;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenmetix.androidapp.mainmodule.bean.BagSummaryBean;
import com.zenmetix.androidapp.mainmodule.bean.CountryBean;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.vo.LooksPopupVo;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.twitter.sdk.android.core.Twitter;

import java.util.List;

import unnamed.UserSettings;
import unnamed.LocaleUtils;

public class ZenmeTixApp extends MultiDexApplication
{
    /**
     * Set in onCreate and never cleared; static getters called before it runs return null.
     */
    private static ZenmeTixApp instance;
    private static Context appContext;

    private UserBean user;
    private CountryBean country;

    private List<LooksPopupVo> looksPopupsFirst;
    private List<LooksPopupVo> looksPopupsSecond;
    private List<LooksPopupVo> looksPopupsThird;

    /**
     * Kept by reference: the caller's array itself is stored, so later writes to it show through
     * getFlags and its aliases.
     */
    private boolean[] flags;

    private IWXAPI wxApi;

    public static ZenmeTixApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Stores the caller's list itself and inserts a reminder row at index 0, so the caller sees
     * the change. A 3-item list becomes 4 items, with the row built from 1 and the first reminder
     * string at the front. Setting the same list again inserts a second row, and a null list
     * throws after the field is already assigned.
     */
    public void setLooksPopupsFirst(List<LooksPopupVo> looksPopupsFirst){
        this.looksPopupsFirst = looksPopupsFirst;
        looksPopupsFirst.add(0,new LooksPopupVo(1, null, getResources().getString(R.string.popupcontent_reminder_first)));
    }
    /**
     * Runs before onCreate; the context LocaleUtils returns becomes the base, so getResources in
     * this class reads through it.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.applySavedLanguage(base));
    }

    public List<LooksPopupVo> getLooksPopupsFirst(){
        return  looksPopupsFirst;
    }

    public void setLooksPopupsSecond(List<LooksPopupVo> looksPopupsSecond){
        this.looksPopupsSecond = looksPopupsSecond;
        looksPopupsSecond.add(0,new LooksPopupVo(2, null,  getResources().getString(R.string.popupcontent_reminder_second)));
    }

    public List<LooksPopupVo> getLooksPopupsThird(){
        return this.looksPopupsThird;
    }

    /**
     * Matches UserSettings.getCountry against each code ignoring case, so "US" finds "us", and
     * caches the hit in country. The field is never reset, so the "us" fallback applies only while
     * it is still null. After that, a call with no match returns the country found earlier.
     */
    public CountryBean resolveCountry(){
        List<CountryBean> list = UserSettings.getInstance().getCountryList();
        for(CountryBean cb :list){
            if(cb.getCountryCode().toLowerCase().equals(UserSettings.getCountry().toLowerCase())){
                country = cb;
                break;
            }
        }
        if(country==null){
            country = new CountryBean("us",2000);
        }
        return country;
    }

    public List<LooksPopupVo> getLooksPopupsSecond(){
        return  looksPopupsSecond;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * An empty name, or one equal to the package name, counts as main; a process named like
     * com.zenmetix.androidapp:push does not. Any exception also counts as main, so onCreate still
     * runs its SDK setup.
     */
    public boolean isMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            String processName = getProcessName(getApplicationContext(), pid);
            return TextUtils.isEmpty(processName) || getPackageName().equalsIgnoreCase(processName);
        } catch (Exception e) {
            return true;
        }
    }

    public Boolean hasUser() {
        return user != null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        androidx.multidex.MultiDex.install(this);
        LocaleUtils.applySavedLanguage(this);
    }

    @Override
    public void onCreate()
    {
        // Set before the process check so the static getters work in every process.
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // This block ends after the Firebase call despite the indentation, so every SDK call below
        // runs only in the main process; elsewhere wxApi stays null.
        if (isMainProcess()){
            Utils.init(this);
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            WbSdk.install(this,new AuthInfo(this ,"YOUR_WEIBO_APP_KEY" , "http://app.example" ,
                    "email,direct_messages_read,direct_messages_write," +
                            "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                            +
                            "follow_app_official_microblog," + "invitation_write"));

            FacebookSdk.sdkInitialize(this);
            AppEventsLogger.activateApp(this);

        Twitter.initialize(this);
        com.pinterest.android.pdk.PDKClient.configureInstance(this, "YOUR_PINTEREST_APP_ID");
        com.pinterest.android.pdk.PDKClient.getInstance().onConnect(this);
        com.pinterest.android.pdk.PDKClient.setDebugMode(true);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        }
    }

    /**
     * Returns the name of the running process with this pid, or an empty string if the activity
     * service is absent or nothing matches. Exceptions, such as one from a null process list,
     * reach isMainProcess, which then reports the main process.
     */
    public String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo != null && procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    public void setLooksPopupsThird(List<LooksPopupVo> looksPopupsThird){
        this.looksPopupsThird = looksPopupsThird;
        looksPopupsThird.add(0,new LooksPopupVo(3, null, getResources().getString(R.string.popupcontent_reminder_third)));
    }

    public boolean[] getFlags() {
        return flags;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public void setFlags(boolean[] flags) {
        this.flags = flags;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Initialized during construction, before onCreate, so getBagSummary and its aliases return a
     * bean from the start.
     */
    private BagSummaryBean bagSummary = new BagSummaryBean();

    /**
     * These aliases, and every alias group below, read or write the same single field, so they
     * always agree with each other.
     */
    public static Context getContextObject() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static ZenmeTixApp instance() {
        return instance;
    }

    /**
     * Signed in means a user is held.
     */
    public boolean isUserLogged() {
        return user != null;
    }

    public boolean isLoggedIn() {
        return isUserLogged();
    }

    public boolean isLogin() {
        return isUserLogged();
    }

    public boolean isSignedIn() {
        return isUserLogged();
    }

    public UserBean getUsr() {
        return user;
    }

    public UserBean getUserBean() {
        return user;
    }

    public UserBean getCurrentUser() {
        return user;
    }

    public UserBean getUserInfo() {
        return user;
    }

    public UserBean getLoginUser() {
        return user;
    }

    public UserBean getLoggedUser() {
        return user;
    }

    public UserBean getUserPreferences() {
        return user;
    }

    public void setUserBean(UserBean user) {
        setUser(user);
    }

    public void setUsr(UserBean user) {
        setUser(user);
    }

    public void saveUser(UserBean user) {
        setUser(user);
    }

    public void setUserInfo(UserBean user) {
        setUser(user);
    }

    /**
     * The Facebook, Instagram and WeChat bind states, in that order.
     */
    public void setBindStatus(boolean[] flags) {
        setFlags(flags);
    }

    public void setBinds(boolean[] flags) {
        setFlags(flags);
    }

    public void saveBindStatus(boolean[] flags) {
        setFlags(flags);
    }

    public boolean[] getBindStatus() {
        return flags;
    }

    public boolean[] getBindFlags() {
        return flags;
    }

    /**
     * The bag's item count and value, shown on the bag badges.
     */
    public BagSummaryBean getBagSummary() {
        return bagSummary;
    }

    public void setBagSummary(BagSummaryBean bagSummary) {
        // Null becomes a fresh empty bean, so the bag getters never return null.
        this.bagSummary = bagSummary == null ? new BagSummaryBean() : bagSummary;
    }

    public BagSummaryBean getOrderBag() {
        return bagSummary;
    }

    public BagSummaryBean getOrderBagEstimate() {
        return bagSummary;
    }

    /**
     * The chosen country with its currency and price limit.
     */
    public CountryBean getCountry() {
        // Not a plain read: each call, through any alias below, rescans the country list via
        // resolveCountry.
        return resolveCountry();
    }

    public CountryBean getSelectedCountry() {
        return getCountry();
    }

    public CountryBean getCountrySetting() {
        return getCountry();
    }

    public CountryBean getCurrencyConfig() {
        return getCountry();
    }

    public CountryBean getCurrencyInfo() {
        return getCountry();
    }

    public CountryBean getCurrentCurrency() {
        return getCountry();
    }

    public CountryBean getCurrency() {
        return getCountry();
    }

    public CountryBean getLocaleSettings() {
        return getCountry();
    }

    public CountryBean getLocaleConfig() {
        return getCountry();
    }

    public CountryBean getRegionConfig() {
        return getCountry();
    }

    public CountryBean getAppSettings() {
        return getCountry();
    }

    public CountryBean getAppConfig() {
        return getCountry();
    }

    public CountryBean getConfig() {
        return getCountry();
    }

    public CountryBean getLanguage() {
        return getCountry();
    }

    /**
     * The hashtag lists of the looks pages: hot, style and scene tags, each with its reminder row
     * at index 0.
     */
    public void setHotTags(List<LooksPopupVo> tags) {
        // These setters go through the setLooksPopups methods, so each also inserts its reminder
        // row. getBrandTopics, getRegionalTopics and getLevelTopics return the same three lists as
        // the hot, style and scene getters.
        setLooksPopupsFirst(tags);
    }

    public void setStyleTags(List<LooksPopupVo> tags) {
        setLooksPopupsSecond(tags);
    }

    public void setSceneTags(List<LooksPopupVo> tags) {
        setLooksPopupsThird(tags);
    }

    public List<LooksPopupVo> getHotList() {
        return looksPopupsFirst;
    }

    public List<LooksPopupVo> getStyleList() {
        return looksPopupsSecond;
    }

    public List<LooksPopupVo> getSceneList() {
        return looksPopupsThird;
    }

    public List<LooksPopupVo> getBrandTopics() {
        return looksPopupsFirst;
    }

    public List<LooksPopupVo> getRegionalTopics() {
        return looksPopupsSecond;
    }

    public List<LooksPopupVo> getLevelTopics() {
        return looksPopupsThird;
    }
}
