/*
 * Almost every public method builds one request on the shared service() interface and passes it to
 * run together with the caller's callback. Many methods are aliases that forward their arguments
 * unchanged to another one, so a change to the target changes every alias. A few do more:
 * refreshAccessToken and fetchUserInfo store what comes back, uploadFile chains a pre-sign request
 * into a second upload to a host named by the first response, and sendMessage and getSavedSearches
 * reshape the response with map before the callback sees it.
 */
package unnamed;

import static unnamed.ApiClient.cc;
import static unnamed.ApiClient.ll;
import static unnamed.ApiClient.run;
import static unnamed.ApiClient.service;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.NetApi;
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean;
import com.zenmetix.androidapp.mainmodule.bean.BannersBean;
import com.zenmetix.androidapp.mainmodule.bean.BlogBean;
import com.zenmetix.androidapp.mainmodule.bean.CouponBean;
import com.zenmetix.androidapp.mainmodule.bean.HashTagBean;
import com.zenmetix.androidapp.mainmodule.bean.HintSearchBean;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.SavedSearchBean;
import com.zenmetix.androidapp.mainmodule.bean.TokenBean;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.ShortLinkVo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Static wrappers for the account, social and media endpoints: sign-in and sign-up, the
 * profile, follows, looks, uploads, saved searches, links and reports. Each passes the current
 * country and language where the endpoint takes them and reports to the given callback.
 */
public class UserApi {

    /** OAuth2 client credentials of the app. */
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    /**
     * The signed-in user's uid, or 0 when no session user is set; reportContent sends it as the
     * reporter.
     */
    private static int myUid() {
        UserBean user = ZenmeTixApp.getInstance().getUser();
        return user == null ? 0 : user.getUid();
    }

    // ---- sign-in ----

    /**
     * Password grant; a username such as "facebook_token" or "wechat_token" with the provider's
     * token as password signs in through that provider.
     */
    public static void login(String username, String password, ResponseCallback2<? super TokenBean> callback) {
        // The grant type and client credentials are fixed, and getToken takes the password before
        // the username, the reverse of this method's parameter order.
        run(service().getToken(cc(), ll(), CLIENT_ID, CLIENT_SECRET, "password", password, username), callback);
    }

    public static void loginWithToken(String provider, String token, ResponseCallback2<? super TokenBean> callback) {
        // Only forwards: the provider name becomes the username and the provider token becomes the
        // password.
        login(provider, token, callback);
    }

    public static void register(String username, String password, Boolean alertEmail, ResponseCallback2<? super TokenBean> callback) {
        // Sends the same client credentials and grant type as login; alertEmail is passed through
        // as given.
        run(service().userRegister(cc(), ll(), CLIENT_ID, CLIENT_SECRET, "password", password, username, alertEmail), callback);
    }

    /**
     * Renews the saved token with its refresh token; nothing happens without one.
     */
    public static void refreshAccessToken() {
        String refreshToken = LocaleUtils.getRefreshToken();
        // Relies on getRefreshToken returning a non-null string; an empty one ends the method
        // without any request.
        if (refreshToken.isEmpty()) {
            return;
        }
        run(service().refreshToken(cc(), ll(), CLIENT_ID, CLIENT_SECRET, "refresh_token", refreshToken),
                new ResponseCallback<>(new ApiCallback<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean token) {
                        LocaleUtils.saveToken(token);
                    }
                }));
    }

    // ---- profile ----

    /**
     * The profile of a user; a null or empty name means the signed-in user.
     */
    public static void getUserInfo(String username, ResponseCallback2<? super LoginUsrInfo> callback) {
        run(service().getUsrInfoByUsrName(cc(), ll(), username, true, true), callback);
    }

    /**
     * This overload takes no password and does not sign in; it only fetches the profile, exactly
     * as getUserInfo does.
     */
    public static void login(String username, ResponseCallback2<? super LoginUsrInfo> callback) {
        getUserInfo(username, callback);
    }

    public static void loadUserInfo(String username, ResponseCallback2<? super LoginUsrInfo> callback) {
        getUserInfo(username, callback);
    }

    /**
     * Fetches the signed-in user's profile and keeps it as the session user (and in
     * SAVE_USR_INFO), then tells the callback if there is one.
     */
    public static void fetchUserInfo(String username, final ApiCallback<LoginUsrInfo> callback) {
        // The wrapper saves the profile first and then calls the caller's callback, so the session
        // is updated even when callback is null.
        getUserInfo(username, new ResponseCallback<>(new ApiCallback<LoginUsrInfo>() {
            @Override
            public void onSuccess(LoginUsrInfo info) {
                ZenmeTixApp.getInstance().setUser(info.covertUserBean());
                // The positions in this array follow the order of the three bind checks written
                // here.
                ZenmeTixApp.getInstance().setFlags(new boolean[]{info.isBind_facebook(), info.isBind_instagram(), info.isBind_wechat()});
                // The whole profile is stored as Gson JSON under SAVE_USR_INFO in the preference
                // file named here.
                PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
                        .putString("SAVE_USR_INFO", new Gson().toJson(info));
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the stored session user and preferences are left untouched and only
                // the error is passed on.
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        }));
    }

    public static void refreshUserInfo(String username, ApiCallback<LoginUsrInfo> callback) {
        fetchUserInfo(username, callback);
    }

    public static void updateUserInfo(Map<String, String> params, ResponseCallback2<? super Object> callback) {
        // updateUser, updateUserSettings and updateAlertSettings all forward here, so they send
        // the same accounts-update request; the keys of params decide which fields change.
        run(service().accountsUpdate(cc(), ll(), params), callback);
    }

    public static void updateUser(Map<String, String> params, ResponseCallback2<? super Object> callback) {
        updateUserInfo(params, callback);
    }

    public static void updateUserSettings(Map<String, String> params, ResponseCallback2<? super Object> callback) {
        updateUserInfo(params, callback);
    }

    public static void updateAlertSettings(Map<String, String> params, ResponseCallback2<? super Object> callback) {
        updateUserInfo(params, callback);
    }

    public static void updateEmail(Map<String, String> params, ResponseCallback2<? super Object> callback) {
        // Email changes use their own endpoint rather than the accounts update above.
        run(service().mailUpdate(cc(), ll(), params), callback);
    }

    public static void deleteAccount(ResponseCallback2<? super Object> callback) {
        run(service().accountDelete(cc(), ll()), callback);
    }

    public static void bindFacebook(String token, ResponseCallback2<? super Object> callback) {
        run(service().bindFaceBook(cc(), ll(), token), callback);
    }

    public static void bindWeChat(String code, ResponseCallback2<? super Object> callback) {
        run(service().bindWeChat(cc(), ll(), code), callback);
    }

    public static void reportStep(String step, ResponseCallback2<? super JsonObject> callback) {
        run(service().onBoardingStep(cc(), ll(), step), callback);
    }

    // ---- devices ----

    /**
     * Registers this device's push token.
     */
    public static void registerDevice(String deviceId, String deviceName, String registrationToken) {
        // null is passed as the callback, so callers never learn the outcome. addDevice takes the
        // name before the id, and the platform is always "android".
        run(service().addDevice(deviceName, deviceId, registrationToken, "android"), null);
    }

    public static void updatePushToken(String deviceId, String deviceName, String registrationToken) {
        registerDevice(deviceId, deviceName, registrationToken);
    }

    public static void uploadToken(Context context, String deviceName, String registrationToken) {
        // The device id is the system's ANDROID_ID read from Settings.Secure.
        registerDevice(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
                deviceName, registrationToken);
    }

    // ---- follows ----

    /**
     * action is "follow" or "unfollow".
     */
    public static void follow(String uid, String action, ResponseCallback2<? super Object> callback) {
        // The action goes before the uid in the service call; followUser, updateFollow and
        // followAction forward here unchanged.
        run(service().follow(action, uid), callback);
    }

    public static void followUser(String uid, String action, ResponseCallback2<? super Object> callback) {
        follow(uid, action, callback);
    }

    public static void updateFollow(String uid, String action, ResponseCallback2<? super Object> callback) {
        follow(uid, action, callback);
    }

    public static void followAction(String uid, String action, ResponseCallback2<? super Object> callback) {
        follow(uid, action, callback);
    }

    // ---- looks ----

    /**
     * Deletes a look for good ("p" = 1); hideLook removes it from the closet only ("p" = 0).
     */
    public static void deleteLook(String umid, ResponseCallback2<? super Object> callback) {
        // deleteMedia forwards here, so it also deletes for good.
        run(service().deleteLooks(umid, "1"), callback);
    }

    public static void deleteMedia(String umid, ResponseCallback2<? super Object> callback) {
        deleteLook(umid, callback);
    }

    public static void hideLook(String umid, ResponseCallback2<? super Object> callback) {
        run(service().deleteLooks(umid, "0"), callback);
    }

    public static void postLook(MultipartBody.Part image, Map<String, RequestBody> params, ResponseCallback2<? super JsonObject> callback) {
        // postLooks forwards here; the image part and the text parts are sent as one multipart
        // request.
        run(service().postLooks(image, params), callback);
    }

    public static void postLooks(MultipartBody.Part image, Map<String, RequestBody> params, ResponseCallback2<? super JsonObject> callback) {
        postLook(image, params, callback);
    }

    public static void resubmitLook(Map<String, String> params, ResponseCallback2<? super JsonObject> callback) {
        run(service().editLooks(params), callback);
    }

    public static void postMultipart(MultipartBody.Part image, Map<String, RequestBody> params, ResponseCallback2<? super JsonObject> callback) {
        // Posts to the bar-info endpoint; postCodeProducts forwards here.
        run(service().postBarInfo(image, params), callback);
    }

    public static void postCodeProducts(MultipartBody.Part image, Map<String, RequestBody> params, ResponseCallback2<? super JsonObject> callback) {
        postMultipart(image, params, callback);
    }

    public static void getUserBlogs(int uid, ResponseCallback2<? super ApiResponseBean<List<BlogBean>>> callback) {
        run(service().getBlogList(uid), callback);
    }

    public static void sendMessage(String typ, int targetId, String text, ResponseCallback2<? super JsonObject> callback) {
        // The comment response is turned into a Gson tree, so the callback gets a JsonObject
        // whatever bean postComment returns. targetId is sent as its decimal text.
        run(service().postComment(cc(), ll(), String.valueOf(targetId), text, typ)
                .map(bean -> new Gson().toJsonTree(bean).getAsJsonObject()), callback);
    }

    // ---- uploads ----

    /**
     * Uploads a file in two steps: the backend hands out a pre-signed form ({"url", "fields",
     * "file_url"}; videos get "id" too), then the file is posted to that form's host. The
     * callback gets the file's URL, or onError.
     */
    public static void uploadFile(final String path, final UploadCallback callback) {
        final File file = new File(path);
        String name = file.getName();
        // The suffix is the text after the last dot, lowercased with Locale.ROOT so that the
        // device locale cannot change it. For example "Clip.MOV" gives "mov", and a name with no
        // dot gives "".
        String suffix = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        // Only these four suffixes count as video; any other suffix, an empty one included, takes
        // the image route.
        final boolean video = suffix.equals("mp4") || suffix.equals("mov") || suffix.equals("3gp") || suffix.equals("webm");
        // The video pre-sign request sends only the suffix, while the image one sends the full
        // file name.
        Observable<JsonObject> preSign = video ? service().getVideoUploadPreSignInfo(suffix) : service().getImageUploadPreSignInfo(name);
        run(preSign, new ResponseCallback<>(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(final JsonObject form) {
                // The code is the form's "id" for a video that has one; images, and videos whose
                // form has no "id", report 0.
                final int code = video && form.has("id") ? form.get("id").getAsInt() : 0;
                String url = form.get("url").getAsString();
                Map<String, RequestBody> fields = new HashMap<>();
                // key starts as the local file name and is replaced by fields.key when the form
                // has one; it is only used when the form has no file_url.
                String key = name;
                if (form.has("fields") && form.get("fields").isJsonObject()) {
                    for (Map.Entry<String, com.google.gson.JsonElement> field : form.getAsJsonObject("fields").entrySet()) {
                        // Every form field is sent back as a text/plain part. getAsString is
                        // called on each value, so the fields must be JSON primitives.
                        fields.put(field.getKey(), RequestBody.create(field.getValue().getAsString(), MediaType.parse("text/plain")));
                    }
                    if (form.getAsJsonObject("fields").has("key")) {
                        key = form.getAsJsonObject("fields").get("key").getAsString();
                    }
                }
                // Without file_url, trailing slashes are stripped from url and then a single "/"
                // plus the key is added. For example "base//" with key "a.jpg" gives "base/a.jpg".
                final String fileUrl = form.has("file_url") ? form.get("file_url").getAsString()
                        : url.replaceAll("/+$", "") + "/" + key;
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                        RequestBody.create(file, MediaType.parse(video ? "video/" + suffix : "image/" + suffix)));
                // A separate client is built on the form's url, made to end in "/", so the file
                // goes to the host the form names rather than the usual backend.
                NetApi upload = ApiClient.getInstance().create(url.endsWith("/") ? url : url + "/").create(NetApi.class);
                // Progress is reported only twice: 50 once the form arrives and 100 after the
                // upload succeeds.
                callback.onProgress(50);
                run(upload.fileUploadToAmazonS3(fields, part), new ResponseCallback<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        callback.onProgress(100);
                        // The default onUploaded forwards to onResult, so a callback that
                        // overrides either one receives the code and the URL.
                        callback.onUploaded(code, fileUrl);
                    }

                    @Override
                    public void onError(int status, String msg) {
                        // Failures of both the pre-sign step and the upload reach callback.onError
                        // with the status only; the message is dropped.
                        callback.onError(status);
                    }
                }));
            }

            @Override
            public void onError(int status, String msg) {
                callback.onError(status);
            }
        }));
    }

    public static void uploadImage(String path, UploadCallback callback) {
        uploadFile(path, callback);
    }

    /**
     * Uploads a video cover and reports its id and URL.
     */
    public static void uploadImage(String path, final CoverResultCallback callback) {
        // Adapts the upload to CoverResultCallback: success gives the code (the video id, or 0)
        // and the URL, and failure gives the status. onProgress keeps its empty default.
        uploadFile(path, new UploadCallback() {
            @Override
            public void onUploaded(int code, String url) {
                callback.onSuccess(code, url);
            }

            @Override
            public void onError(int code) {
                callback.onFailure(code);
            }
        });
    }

    public static void uploadCover(String cid, MultipartBody.Part image, ResponseCallback2<? super JsonObject> callback) {
        run(service().postCollectionCover(cid, image), callback);
    }

    // ---- search ----

    public static void searchHints(String text, ResponseCallback2<? super HintSearchBean> callback) {
        run(service().getSearchHint(text), callback);
    }

    /**
     * Saves a search, or renames it when hid is an existing one.
     */
    public static void saveSearch(String name, String link, String query, int hid, ResponseCallback2<? super Object> callback) {
        // hid 0 is sent as an empty string, which creates a new saved search; any other hid is
        // sent as its decimal text. updateSavedSearch forwards here.
        run(service().createHistorySearch(cc(), ll(), name, link, query, hid == 0 ? "" : String.valueOf(hid)), callback);
    }

    public static void updateSavedSearch(String name, String link, String query, int hid, ResponseCallback2<? super Object> callback) {
        saveSearch(name, link, query, hid, callback);
    }

    public static void getSavedSearches(int uid, int offset, ResponseCallback2<? super List<SavedSearchBean>> callback) {
        // The page size is fixed at 20. A null list in the response becomes an empty list, so the
        // callback never receives null.
        run(service().getHistorySearch(cc(), ll(), uid, 20, offset)
                .map(bean -> bean.getSavedSearches() == null ? new ArrayList<SavedSearchBean>() : bean.getSavedSearches()), callback);
    }

    public static void updateSavedSearchPrivacy(String hid, String privacy, ResponseCallback2<? super Object> callback) {
        run(service().editSearchPrivacy(cc(), ll(), hid, privacy), callback);
    }

    public static void deleteSavedSearch(String hid, ResponseCallback2<? super Object> callback) {
        run(service().deleteHistorySearch(cc(), ll(), hid), callback);
    }

    /**
     * Asks which filters a store ("m") or designer ("d") link stands for.
     */
    public static void validateSearch(String type, String slug, ResponseCallback2<? super ApiResponseBean<Map<String, Object>>> callback) {
        Map<String, String> params = new HashMap<>();
        // The type itself is the query key, so type "m" with slug "x" sends m=x.
        params.put(type, slug);
        run(service().validateSearch(cc(), ll(), params), callback);
    }

    // ---- content ----

    public static void getBanners(ResponseCallback2<? super BannersBean> callback) {
        // getBanners and fetchBanners differ only in the placement, "looks" here and "account"
        // below; both send the stored gender's raw value along with the same fixed 2 and
        // "android".
        run(service().getBannersV2(cc(), ll(), LocaleUtils.getGender().getRawValue(), "looks", 2, "android"), callback);
    }

    public static void fetchBanners(ResponseCallback2<? super BannersBean> callback) {
        run(service().getBannersV2(cc(), ll(), LocaleUtils.getGender().getRawValue(), "account", 2, "android"), callback);
    }

    public static void fetchHashTags(ResponseCallback2<? super HashTagBean> callback) {
        run(service().getHashTag(ll()), callback);
    }

    public static void getCoupons(int amount, int offset, String name, boolean exclusive, ResponseCallback2<? super ApiResponseBean<List<CouponBean>>> callback) {
        run(service().getAllCoupons(cc(), ll(), amount, offset, name, exclusive), callback);
    }

    // ---- links and reports ----

    public static void createShortLink(String link, String tag, ResponseCallback2<? super ShortLinkVo> callback) {
        run(service().createShortLink(link, tag), callback);
    }

    /**
     * The target of a ".../getlink/" URL: {"link": ...}.
     */
    public static void resolveLink(String url, ResponseCallback2<? super JsonObject> callback) {
        run(service().getOriginLinkFromGetLink(url, "json"), callback);
    }

    public static void resolveShortLink(String shortPath, ResponseCallback2<? super JsonObject> callback) {
        run(service().getOriginLinkFromShort(shortPath), callback);
    }

    /**
     * Reports content as the signed-in user; typ "r" is a review.
     */
    public static void reportContent(String typ, int targetId, String feedback, ResponseCallback2<? super JsonObject> callback) {
        // The reporter uid is read from the session user at call time, so 0 is sent when nobody is
        // signed in. reportReview forwards here.
        run(service().report(myUid(), typ, targetId, feedback), callback);
    }

    public static void reportReview(String typ, int targetId, String feedback, ResponseCallback2<? super JsonObject> callback) {
        reportContent(typ, targetId, feedback, callback);
    }

    public static void sendLogs(String events, ResponseCallback2<? super JsonObject> callback) {
        run(service().logAgent(cc(), ll(), events), callback);
    }
}
