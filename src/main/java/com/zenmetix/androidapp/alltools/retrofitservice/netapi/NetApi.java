/*
 * Declares the app's backend HTTP endpoints as one Retrofit service interface, with no state of
 * its own. Retrofit builds the implementation at runtime and turns each call's arguments into a
 * request, using the annotations for the path, the form fields, the query or the multipart parts.
 * Every method returns an RxJava 2 Observable, so the Retrofit instance needs an RxJava2 call
 * adapter and a Gson converter. No request is sent until the Observable is subscribed, and each
 * new subscription sends it again. Paths that start with "/" resolve from the host root of the
 * base URL, while @Url and the relative "product/" path follow the base URL itself.
 */
package com.zenmetix.androidapp.alltools.retrofitservice.netapi;

import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.zenmetix.androidapp.mainmodule.bean.AllSubsBean;
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean;
import com.zenmetix.androidapp.mainmodule.bean.AssistantReturnedBean;
import com.zenmetix.androidapp.mainmodule.bean.BagAddedReturned;
import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned;
import com.zenmetix.androidapp.mainmodule.bean.BagItemsSummaryReturned;
import com.zenmetix.androidapp.mainmodule.bean.BannersBean;
import com.zenmetix.androidapp.mainmodule.bean.BlogBean;
import com.zenmetix.androidapp.mainmodule.bean.CityResultBean;
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;
import com.zenmetix.androidapp.mainmodule.bean.CollectionsRetrund;
import com.zenmetix.androidapp.mainmodule.bean.CommentBean;
import com.zenmetix.androidapp.mainmodule.bean.CommentUsrBean;
import com.zenmetix.androidapp.mainmodule.bean.CommentsReturned;
import com.zenmetix.androidapp.mainmodule.bean.CouponBean;
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean;
import com.zenmetix.androidapp.mainmodule.bean.FavDesignerBean;
import com.zenmetix.androidapp.mainmodule.bean.HashTagBean;
import com.zenmetix.androidapp.mainmodule.bean.HintForTagKeywordBean;
import com.zenmetix.androidapp.mainmodule.bean.HintForTagProductBean;
import com.zenmetix.androidapp.mainmodule.bean.HintSearchBean;
import com.zenmetix.androidapp.mainmodule.bean.InvitedInfo;
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean;
import com.zenmetix.androidapp.mainmodule.bean.ListBean;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.LookBean;
import com.zenmetix.androidapp.mainmodule.bean.LooksBean;
import com.zenmetix.androidapp.mainmodule.bean.LooksReturned;
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean;
import com.zenmetix.androidapp.mainmodule.bean.NoteResult;
import com.zenmetix.androidapp.mainmodule.bean.NoticeBean;
import com.zenmetix.androidapp.mainmodule.bean.NoticeCount;
import com.zenmetix.androidapp.mainmodule.bean.PdtSwatchesBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductDetailBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductEstimateReturned;
import com.zenmetix.androidapp.mainmodule.bean.ProductListBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductPostponedBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductReviewsBean;
import com.zenmetix.androidapp.mainmodule.bean.SavedSearchBean;
import com.zenmetix.androidapp.mainmodule.bean.TokenBean;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.ShortLinkVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;
import io.reactivex.Observable;
import retrofit2.http.QueryMap;

/**
 * Method names do not pick the request. editCollection has three overloads, and several methods
 * share one URL but send different fields, so each request is fixed only by that method's
 * annotations and parameters. A non-2xx reply reaches subscribers as an error, not as a parsed
 * body.
 */
public interface NetApi {
    /**
     * Posts client credentials, grant type, user name and password as form fields, in the shape of
     * an OAuth 2.0 token request. With country "us" and language "en" the URL becomes
     * /api/2.0/us/en/o/token/. Any null String argument is left out of the body instead of being
     * sent empty.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/o/token/")
    Observable<TokenBean> getToken(
            @Path("country") String country,
            @Path("language") String language,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("grant_type") String grantType,
            @Field("password") String password,
            @Field("username") String username
    );

    /**
     * Uses the same token URL as getToken, but sends refresh_token in place of username and
     * password. Only the fields passed here reach the server, so the grant type the caller
     * supplies has to match this shape.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/o/token/")
    Observable<TokenBean> refreshToken(
            @Path("country") String country,
            @Path("language") String language,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("grant_type") String grantType,
            @Field("refresh_token") String refreshToken
    );

    //get service's image upload info
    @FormUrlEncoded
    @POST("/api/2.0/pre_image_upload/")
    Observable<JsonObject> getImageUploadPreSignInfo(@Field("filename") String fileName);

    @Multipart
    @POST("/")
    Observable<ResponseBody> fileUploadToAmazonS3(@PartMap Map<String, RequestBody> data, @Part MultipartBody.Part file);

    /**
     * Posts to the same token URL as getToken, with one extra alert_email field. Because
     * alertEmail is a boxed Boolean, a null leaves the field out, while true or false is sent as
     * the text "true" or "false".
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/o/token/")
    Observable<TokenBean> userRegister(
            @Path("country") String country,
            @Path("language") String language,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("grant_type") String grantType,
            @Field("password") String password,
            @Field("username") String username,
            @Field("alert_email") Boolean alertEmail
    );

    /**
     * The primitive booleans level and full are always sent, as "true" or "false". Unlike null
     * Strings, they can't be left out.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/accounts/profile/get/")
    Observable<LoginUsrInfo> getUsrInfoByUsrName(
        @Path("country") String country,
        @Path("language") String language,
        @Field("lsuname") String lsuName,
        @Field("level") boolean level,
        @Field("full") boolean full
    );

    /**
     * Each map entry becomes one form field. A null key or value makes Retrofit throw
     * IllegalArgumentException when it builds the request, and an empty map gives an empty body.
     * The reply type Object leaves Gson to produce maps, lists and numbers, not a bean.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/accounts/profile/update/")
    Observable<Object> accountsUpdate(
        @Path("country") String country,
        @Path("language") String language,
        @FieldMap Map<String, String> fieldMap
    );

    /**
     * Takes no arguments. Its query string is fixed in the annotation, so every call sends the
     * same URL.
     */
    @GET("/api/2.0/get_city/?secretkey=YOUR_SECRET_KEY")
    Observable<CityResultBean> lookGetCity();

    /**
     * Gson parses the reply as an array of string arrays, for example [["a","b"],["c"]]. The uName
     * value is percent-encoded into the path, so a "/" in it goes out as %2F.
     */
    @GET("/api/1.0/u/{uname}/following/?format=json")
    Observable<String[][]> getFollowList(@Path("uname") String uName);

    @GET("/api/1.0/u/{uname}/followers/?format=json")
    Observable<String[][]> getFollowersList(@Path("uname") String uName);

    @GET("/api/1.0/{country}/{language}/stores/{g}/?format=json&secretkey=YOUR_SECRET_KEY")
    Observable<JsonObject> getStores(@Path("country") String country, @Path("language") String language, @Path("g") String g);

    @GET("/api/1.0/{country}/{language}/store/{murl}/?format=json")
    Observable<MerchantBean> getStoreInfo(@Path("country") String country, @Path("language") String language, @Path("murl") String murl);

    @GET("/api/1.0/{country}/{language}/designer/{durl}/?format=json")
    Observable<DesignerBean> getDesignerInfo(@Path("country") String country, @Path("language") String language, @Path("durl") String purl);

    @POST("/api/1.0/look/{umid}/delete/")
    @FormUrlEncoded
    Observable<Object> deleteLooks(@Path("umid") String umid, @Field("p") String p);

    /**
     * The umid path value and the umid form field come from separate arguments, so one call can
     * put different ids in the URL and in the body.
     */
    @FormUrlEncoded
    @POST("/api/1.0/look/{umid}/like/")
    Observable<Object> likeLooks(@Path("umid") String umid, @Field("umid") String lookId, @Field("action") String action);

    @GET("/api/1.0/look/{umid}/likes/?format=json")
    Observable<String[][]> getLikeList(@Path("umid") String umid);

    /**
     * The format value travels as a form field in the body, not as a query parameter. Retrofit
     * passes the full ApiResponseBean<List<CouponBean>> type to Gson, so the nested list is parsed
     * into CouponBean objects.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/store/{store}/coupons/")
    Observable<ApiResponseBean<List<CouponBean>>> getStoreCoupons(@Path("country") String country, @Path("language") String language, @Path("store") String store, @Field("format") String format);

    @FormUrlEncoded
    @POST("/api/2.0/collection/create/")
    Observable<CollectionBean> createCollection(@Field("name") String cName);

    /**
     * If language is null the query is dropped, and the request goes to a bare /api/1.0/hashtag/.
     */
    @GET("/api/1.0/hashtag/")
    Observable<HashTagBean> getHashTag(@Query("language") String language);

    /**
     * Values of an Object-typed field map are turned into text by Retrofit's string conversion. An
     * Integer 40 is sent as "40", and any other object is sent as its toString() result, so
     * callers should put in values that are already in the server's format.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/product/search/")
    Observable<ProductListBean> getProducts(@Path("country") String country, @Path("language") String language, @FieldMap Map<String, Object> params);

    /**
     * The int fields myUid and targetid are always sent, including 0. Only a null typ or feedback
     * is left out.
     */
    @FormUrlEncoded
    @POST("/api/1.0/report/")
    Observable<JsonObject> report(@Field("lsuser_id") int myUid,
                               @Field("typ") String typ,
                               @Field("target_id") int targetid,
                               @Field("feedback") String feedback);

    //follow api

    @FormUrlEncoded
    @POST("/api/1.0/follow/")
    Observable<Object> follow(@Field("action") String flag, @Field("feid") String mUid);

    /**
     * Registers the device with four String fields. Any that are null are left out of the body.
     */
    @FormUrlEncoded
    @POST("/api/1.0/adddevice/")
    Observable<JsonObject> addDevice(@Field("device_name") String deviceName, @Field("device_id") String deviceId,
                              @Field("device_registration_id") String deviceRegistrationId, @Field("device_typ") String deviceType);

    //product look api
    @GET("/api/1.0/{country}/{language}/product/{product_id}/getswatches/?full=1")
    Observable<PdtSwatchesBean> getSwatches(@Path("country") String country, @Path("language") String language, @Path("product_id") int productId);

    /**
     * The int pid is written in decimal, so pid 123 with "us" and "en" gives
     * /api/1.0/us/en/product/123/getinfo/?secretkey=... A null secretkey drops the query
     * altogether.
     */
    @GET("/api/1.0/{country}/{language}/product/{pid}/getinfo/")
    Observable<ProductDetailBean> getProductInfo(@Path("country") String country, @Path("language") String language, @Path("pid") int pid, @Query("secretkey") String secretkey);

    /**
     * Combines a path-bound product id with free-form search fields. The map follows the same null
     * and string-conversion rules as getProducts.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/product/{product_id}/getsimilar/")
    Observable<ProductListBean> getProductSimilars(@Path("country") String country, @Path("language") String language, @Path("product_id") int productId, @FieldMap Map<String, Object> params);

    //api/2.0/product/X/review/
    @GET("/api/2.0/product/{purl}/review/")
    Observable<ProductDetailBean> getProductReviewPreview(@Path("purl") String purl);

    /**
     * Sends only the path values, as a GET. The reply stays a raw JsonObject for the caller to
     * read.
     */
    @GET("/api/1.0/{country}/{language}/search/recent/query/")
    Observable<JsonObject> getRecentSearchMDS(@Path("country") String country, @Path("language") String language);

    /**
     * This call and getPostponeSearch take the same arguments and differ only in path. Both return
     * a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/product/ssr_search/")
    Observable<JsonObject> getSsrSearch(
        @Path("country") String country,
        @Path("language") String language,
        @Field("gender") String gender
    );

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/product/postpone_search/")
    Observable<JsonObject> getPostponeSearch(
        @Path("country") String country,
        @Path("language") String language,
        @Field("gender") String gender
    );

    /**
     * The postponed detail and getProductDetailSSR send the same single pid field to sibling
     * paths, but each parses into a different bean type.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/product/detail/postponed/")
    Observable<ProductPostponedBean> getProductDetailPostponed(
        @Path("country") String country,
        @Path("language") String language,
        @Field("pid") int pid
    );

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/product/detail/ssr/")
    Observable<ProductDetailBean> getProductDetailSSR(
        @Path("country") String country,
        @Path("language") String language,
        @Field("pid") int pid
    );

    @GET("/api/1.0/hint2/")
    Observable<HintSearchBean> getSearchHint(@Query("txt") String txt);

    /**
     * Paged by offset and amount. For example, offset 20 with amount 10 asks for the next ten
     * looks after the first twenty. Both are primitives and always sent.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/product/getusermedia/")
    Observable<LooksBean> getProductLooks(@Path("country") String country, @Path("language") String language, @Field("pid") int pid, @Field("offset") int offset, @Field("amount") int amount);

    /**
     * Uses the same offset and amount paging as getProductLooks, against the 2.0 review endpoint.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/product/productreviews/")
    Observable<ProductReviewsBean> getProductReviews(@Path("country") String country, @Path("language") String language, @Field("pid") int pid, @Field("offset") int offset, @Field("amount") int amount);

    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/product/getmd/")
    Observable<JsonObject> getMDS(@Path("country") String country, @Path("language") String language, @Field("category") String category, @Field("gender") String gender);

    /**
     * The fixed ?tran=1 stays in the URL while category and gender travel in the form body. A POST
     * can carry both.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/product/v2/getsub/?tran=1")
    Observable<JsonObject> getSubs(@Path("country") String country, @Path("language") String language, @Field("category") String category, @Field("gender") String gender);

    /**
     * Takes the same four arguments as getMDS and getSubs, but Gson parses the reply into
     * AllSubsBean instead of a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/product/getallsub/")
    Observable<AllSubsBean> getAllSubs(@Path("country") String country, @Path("language") String language, @Field("category") String category, @Field("gender") String gender);

    /**
     * The action string and the store id are both plain fields. The path holds only country and
     * language.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/stores/fav2/")
    Observable<JsonObject> likeMerchant(@Path("country") String country, @Path("language") String language, @Field("action") String action, @Field("store") String store);

    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/designers/fav/")
    Observable<JsonObject> likeDesigner(@Path("country") String country, @Path("language") String language, @Field("action") String action, @Field("designer") String designer);

    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/stores/getfavs/")
    Observable<JsonObject> getFavMerchants(@Path("country") String country, @Path("language") String language, @Field("t") String t);

    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/designers/v2/")
    Observable<JsonObject> getDesigners(@Path("country") String country, @Path("language") String language, @Field("gender") String g, @Field("category") String category);

    @POST("/api/2.0/{country}/{language}/designers/getfavs/")
    Observable<JsonObject> getFavDesigners(@Path("country") String country, @Path("language") String language);

    /**
     * Shares its URL with getUserFavDesigners. This variant sends only the designers field, while
     * the other sends lsuid, amount and offset.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/product/designers/getfavs2/")
    Observable<ApiResponseBean<List<FavDesignerBean>>> getDesignersByName(@Path("country") String country, @Path("language") String language, @Field("designers") String getLookType);


    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/product/designers/getfavs2/")
    Observable<ApiResponseBean<List<FavDesignerBean>>> getUserFavDesigners(@Path("country") String country, @Path("language") String language, @Field("lsuid") int uid, @Field("amount") int amount, @Field("offset") int offset);

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/product/designers/suggest_favs/")
    Observable<ApiResponseBean<List<FavDesignerBean>>> getSuggestDesigners(@Path("country") String country, @Path("language") String language, @Field("amount") int amount, @Field("offset") int offset);

    /**
     * noCache is a String, so passing null leaves it out, while the int amount is always sent.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/onboarding_config_list/")
    Observable<ApiResponseBean<List<ListBean>>> getSuggestCollections(@Path("country") String country, @Path("language") String language, @Field("amount") int amount, @Field("gender") String gender, @Field("nocache") String noCache);


    /**
     * Same form shape as likeDesigner: an action and a designer name, but against the 2.0 product
     * path.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/product/designers/fav/")
    Observable<JsonObject> userActionDesigner(@Path("country") String country, @Path("language") String language, @Field("action") String action, @Field("designer") String designer);

    @FormUrlEncoded
    @POST("/api/2.0/product/merchant/reviews/")
    Observable<JsonObject> getMerchantReviews(@Field("name") String name);

    /**
     * Carries the whole review as a field map, under the same rules as getProducts: null entries
     * throw, and other values are sent as their string form.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/product/postproductreview/")
    Observable<JsonObject> postProductReview(@Path("country") String country, @Path("language") String language, @FieldMap Map<String, Object> fieldMap);

    @FormUrlEncoded
    @POST("/api/2.0/product/merchant/review/")
    Observable<JsonObject> postStoreReview(@FieldMap Map<String, Object> fieldMap);

    /**
     * Both ints are always sent. The helpful value is written as a plain decimal number.
     */
    @FormUrlEncoded
    @POST("/api/2.0/product/postreviewreview/")
    Observable<JsonObject> actionProductReview(@Field("rid") int rid, @Field("helpful") int helpful);

    @FormUrlEncoded
    @POST("/api/1.0/product/delreview/")
    Observable<JsonObject> deleteProductReview(@Field("rid") int rid);

    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/designers/getblocks/")
    Observable<JsonObject> getBlockDesigners(
        @Path("country") String country,
        @Path("language") String language,
        @Field("amount") int amount
    );

    /**
     * Like getBlockDesigners, it puts country and language in the path. The action and dName go in
     * the body.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/designers/block/")
    Observable<JsonObject> blockDesigner(
        @Path("country") String country,
        @Path("language") String language,
        @Field("action") String action,
        @Field("designer") String dName);


    @GET("/api/1.0/color/")
    Observable<JsonObject> getColors();

    @Multipart
    @POST("/api/1.0/moment/v2/postmedia/")
    Observable<JsonObject> postLooks(
        @Part() MultipartBody.Part file,
        @PartMap() Map<String, RequestBody> params
    );

    /**
     * A form-encoded post of media data, unlike postLooks, which sends a multipart body with a
     * file. Only the map entries reach the server.
     */
    @FormUrlEncoded
    @POST("/api/2.0/moment/postmedia/")
    Observable<JsonObject> lookPostMedia(
        @FieldMap Map<String, String> fieldMap
    );

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/moment/editprivacy/")
    Observable<Object> changeUserMediaPrivacy(
        @Path("country") String country,
        @Path("language") String language,
        @Field("umid") String umid,
        @Field("privacy") String privacy);

    /**
     * Uses the same multipart shape as postLooks: one self-named file part plus named RequestBody
     * parts.
     */
    @Multipart
    @POST("/api/1.0/product/barcodehistory/")
    Observable<JsonObject> postBarInfo(
        @Part() MultipartBody.Part file,
        @PartMap() Map<String, RequestBody> params
    );

    /**
     * Paged by amount and offset, with cname and pid as Strings. A null for either String leaves
     * it out of the query.
     */
    @FormUrlEncoded
    @POST("/api/1.0/collection/querycollections/v2/")
    Observable<CollectionsRetrund> getCollections4Keyword(@Field("amount") int amount, @Field("offset") int offset, @Field("cname") String cname, @Field("pid") String pid);

    /**
     * The cId value fills the path. The file part must be built with its own form name.
     */
    @Multipart
    @POST("/api/1.0/collection/{cId}/uploadcover/")
    Observable<JsonObject> postCollectionCover(@Path("cId") String cId, @Part MultipartBody.Part file);

    @POST("/api/1.0/collection/deletecover/")
    @FormUrlEncoded
    Observable<JsonObject> deleteCollectionCover(@Field("cid") String cid);

    /**
     * Both ids are sent as Strings. The target collection goes in the body here, not in the path.
     */
    @POST("/api/1.0/{country}/{language}/collection/sortproducts/")
    @FormUrlEncoded
    Observable<Object> sortCollectionProduct(@Path("country") String country, @Path("language") String language, @Field("cid") String cid, @Field("pid") String pId);

    /**
     * Saves a search entry from five String fields. Any null among them is left out.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/search/history/create/")
    Observable<Object> createHistorySearch(@Path("country") String country, @Path("language") String language, @Field("name") String name, @Field("link") String link, @Field("query") String query,
                                        @Field("id") String id);

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/search/history/query/")
    Observable<ApiResponseBean<List<SavedSearchBean>>> getHistorySearch(@Path("country") String mCurCountry, @Path("language") String mCurLanguage, @Field("uid") int uid, @Field("amount") int amount, @Field("offset") int offset);

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/search/history/getproducts/")
    Observable<ProductListBean> getSearchProducts(@Path("country") String country, @Path("language") String mCurLanguage, @Field("hid") int hid, @Field("amount") int am, @Field("offset") int offset);

    /**
     * The hid is a String here, while getSearchProducts takes it as an int. Both are sent as the
     * same decimal text.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/search/history/editprivacy/")
    Observable<Object> editSearchPrivacy(@Path("country") String country, @Path("language") String language, @Field("hid") String hid, @Field("privacy") String privacy);

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/search/history/delete/")
    Observable<Object> deleteHistorySearch(@Path("country") String country, @Path("language") String language, @Field("hid") String hid);

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/collection/removecollection/")
    Observable<Object> deleteCollection(@Path("country") String country, @Path("language") String language, @Field("cid") String cid);

    @FormUrlEncoded
    @POST("/api/2.0/collection/sortitems/")
    Observable<Object> collectionTopItem(@Field("cid") String cid, @Field("itemid") String itemId);

    /**
     * This overload and the next two post to one URL. This one sends name, description and
     * privacy.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/collection/{cid}/changecollection/")
    Observable<Object> editCollection(@Path("country") String country, @Path("language") String language, @Path("cid") String cid, @Field("name") String name, @Field("description") String description, @Field("privacy") String privacy);

    /**
     * Sends the names and descriptions for two languages. Its signature differs from the first
     * overload only in the last String, so which overload is called depends on the argument count
     * and types at the call site.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/collection/{cid}/changecollection/")
    Observable<Object> editCollection(@Path("country") String country, @Path("language") String language, @Path("cid") String cid, @Field("name") String name, @Field("description") String description, @Field("name_zh") String nameZh, @Field("description_zh") String descriptionZh);

    /**
     * The field-map overload sends exactly the entries the caller supplies. That allows any mix of
     * fields, as long as no key or value is null.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/collection/{cid}/changecollection/")
    Observable<Object> editCollection(@Path("country") String country, @Path("language") String language, @Path("cid") String cid, @FieldMap Map<String, String> fieldMap);

    @FormUrlEncoded
    @POST("/api/1.0/moment/v2/editmedia/")
    Observable<JsonObject> editLooks(
        @FieldMap Map<String, String> fieldMap
    );

    /**
     * Four String fields. A null for any of them removes it from the body.
     */
    @FormUrlEncoded
    @POST("/api/1.0/accounts/profile/adddesigner_v2/")
    Observable<Object> productNewArrival(@Field("designer") String designer, @Field("gender") String gender, @Field("category") String category, @Field("action") String action);

    /**
     * The reply is parsed as a generic map, so Gson fills it with maps, lists, strings and
     * Doubles. Integer JSON values arrive as Double, for example 3 arrives as 3.0.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/product/validate_search/")
    Observable<ApiResponseBean<Map<String, Object>>> validateSearch(@Path("country") String country, @Path("language") String language, @FieldMap Map<String, String> para);

    @FormUrlEncoded
    @POST("/api/2.0/feedback/")
    Observable<Object> feedBack(@Field("contact") String email, @Field("content") String content);

    /**
     * Every int is always sent, including covers. A null keyword is the only field that can be
     * left out.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/collection/querycollectionscloset/")
    Observable<ApiResponseBean<List<CollectionBean>>> getCollectionList(@Path("country") String country, @Path("language") String language, @Field("amount") int amount, @Field("offset") int offset, @Field("csuid") int csuid, @Field("covers") int covers, @Field("keyword") String keyword);

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/collection/detail/")
    Observable<CollectionBean> getCollectionHeadInfo(@Path("country") String country, @Path("language") String language, @Field("curl") String curl);

    /**
     * Takes thirteen values, and any null String among them is left out. Callers can therefore
     * pass null for filters they don't use, and only the set ones are posted.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/channel/viewed/")
    Observable<ProductListBean> getCollectionPrdsList(@Path("country") String country, @Path("language") String language, @Field("amount") int amount, @Field("offset") int offset, @Field("collectionid") String cid, @Field("category") String category, @Field("designer") String designer, @Field("fromcollection") String fromCollection, @Field("onsale") String onsale, @Field("option") String option, @Field("orderby") String orderBy, @Field("gender") String gender, @Field("subcategory") String subCategory);

    /**
     * Declared with HashMap rather than Map, so callers must pass a HashMap itself. Null keys or
     * values throw, as with any field map.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/collection/prepmycollections2/")
    Observable<JsonObject> msPrepMyCollections(@Path("country") String curContry, @Path("language") String curLanguage, @FieldMap HashMap<String, String> basicParam);

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/collection/querymycollections/")
    Observable<JsonObject> msQueryMyCollections(@Path("country") String curContry, @Path("language") String curLanguage, @FieldMap HashMap<String, String> basicParam);

    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/accounts/email/reset/api/")
    Observable<Object> mailUpdate(@Path("country") String country, @Path("language") String language, @FieldMap Map<String, String> updateParam);

    /**
     * A bodiless POST, like getFavDesigners. The account is identified only by whatever the shared
     * HTTP client adds to the request.
     */
    @POST("/api/2.0/{country}/{language}/accounts/delete/")
    Observable<Object> accountDelete(@Path("country") String country, @Path("language") String language);

    /**
     * Five String fields. A null for any of them drops that field from the body.
     */
    @FormUrlEncoded
    @POST("/api/1.0/customeremail/")
    Observable<Object> contactUs(@Field("company") String company, @Field("name") String name, @Field("url") String url, @Field("email") String email, @Field("intro") String intro);

    @FormUrlEncoded
    @POST("/api/1.0/invite/")
    Observable<Object> inviteFriend(@Field("email") String email, @Field("message") String message);

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/collection/sortitems2/")
    Observable<Object> collectionSortItems(@Path("country") String country, @Path("language") String language, @Field("cid") String cid, @Field("itemid") String itemId);

    /**
     * Shares the /api/2.0/hint/ path with getLookHashtags. This one sends only txt and expects a
     * top-level JSON array, which it parses into CommentUsrBean objects.
     */
    @GET("/api/2.0/hint/")
    Observable<List<CommentUsrBean>> getHintList(@Query("txt") String userName);

    /**
     * The three bind calls each send a single value. bindFaceBook sends it under the key token,
     * while bindIns and bindWeChat send it under code.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/accounts/bindfacebook/")
    Observable<Object> bindFaceBook(@Path("country") String country, @Path("language") String language, @Field("token") String token);

    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/accounts/bindinstagram/")
    Observable<Object> bindIns(@Path("country") String country, @Path("language") String language, @Field("code") String token);

    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/accounts/bindweixin/")
    Observable<Object> bindWeChat(@Path("country") String country, @Path("language") String language, @Field("code") String code);

    /**
     * This call, collectionAddMedia and collectionAddPage share one URL and all send typ. What
     * differs is the id or page fields that follow it.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/collection/{collection_id}/additem/")
    Observable<Object> collectionAddProduct(@Path("country") String country, @Path("language") String language, @Path("collection_id") String collectionId, @Field("typ") String typ, @Field("pid") String pid);

    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/collection/{collection_id}/additem/")
    Observable<Object> collectionAddMedia(@Path("country") String country, @Path("language") String language, @Path("collection_id") String collectionId, @Field("typ") String typ, @Field("umid") String umid);

    /**
     * Sends typ with title, cover and link for a page item. A null among these leaves that key
     * out.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/collection/{collection_id}/additem/")
    Observable<Object> collectionAddPage(@Path("country") String country, @Path("language") String language, @Path("collection_id") String collectionId, @Field("typ") String typ, @Field("title") String itemTitle, @Field("cover") String itemCover, @Field("link") String itemLink);

    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/collection/{collection_id}/addproduct/")
    Observable<Object> addCollectionProduct(@Path("country") String country, @Path("language") String language, @Path("collection_id") String collectionId, @Field("pid") String pid);

    /**
     * Reads the items of one collection, with the collection id in the path and paging or filter
     * values in the map.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/collection/{collection_id}/getitems/")
    Observable<ItemListBean> collectionGetItems(@Path("country") String country, @Path("language") String language, @Path("collection_id") String collectionId, @FieldMap Map<String, Object> param);

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/collection/removeitem/")
    Observable<Object> collectionRemoveItem(@Path("country") String country, @Path("language") String language, @FieldMap ArrayMap<String, String> param);

    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/collection/{cid}/changecollection/")
    Observable<Object> setCollectionType(@Path("country") String country, @Path("language") String language, @Path("cid") String cid, @Field("privacy") String privacy);

    /**
     * Re-posts the collection's name, description, cover, privacy and cover_offset in a single
     * call to the changecollection URL. Any of them that is null is left out.
     */
    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/collection/{cid}/changecollection/")
    Observable<Object> updataCollectionCover(@Path("country") String country, @Path("language") String language, @Path("cid") String cid, @Field("name") String cName, @Field("description") String introduction, @Field("cover") String currentCover, @Field("privacy") String opentype, @Field("cover_offset") String off);

    /**
     * A null offer drops the query parameter. true or false is sent as text.
     */
    @GET("/api/1.0/assistant/")
    Observable<AssistantReturnedBean> shoppingAssistant(@Query("offer") Boolean offer, @Query("url") String url);

    @GET
    Observable<JsonObject> getOriginLinkFromGetLink(@Url String url, @Query("format") String format);

    /**
     * The short path is percent-encoded into a single segment. A value such as "ab/cd" is sent as
     * ab%2Fcd, not as two segments.
     */
    @GET("/api/1.0/s/origin/{short_path}/")
    Observable<JsonObject> getOriginLinkFromShort(@Path("short_path") String url);

    @FormUrlEncoded
    @POST("/api/1.0/{country}/{language}/collection/{collection_id}/removeproduct/")
    Observable<Object> deleteCollectionProduct(@Path("country") String country, @Path("language") String language, @Path("collection_id") String collectionId, @Field("pid") String pid);

    /**
     * Paged with amount and offset. The int needSupported is always sent, and tId and type are
     * left out when null.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/comment/get1/")
    Observable<CommentsReturned> getMessageList(@Path("country") String country, @Path("language") String language, @Field("amount") int singlePageItems, @Field("offset") int offset, @Field("tid") String tId, @Field("typ") String type, @Field("need_supported") int needSupported);

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/comment/add/")
    Observable<ApiResponseBean<CommentBean>> postComment(@Path("country") String country, @Path("language") String language, @Field("tid") String tid, @Field("txt") String content, @Field("typ") String typ);

    /**
     * The supported int is always sent as a number, so the caller's value decides its meaning
     * directly.
     */
    @FormUrlEncoded
    @POST("/api/2.0/comment/support/")
    Observable<Object> messageLike(@Field("comment_id") String id, @Field("supported") int like);

    /**
     * A bodiless POST. The comment id is carried only in the path.
     */
    @POST("/api/2.0/comment/{comment_id}/remove/")
    Observable<JsonObject> messageRemove(@Path("comment_id") String id);

    @FormUrlEncoded
    @POST("/api/2.0/who2follow/")
    Observable<ApiResponseBean<List<UserBean>>> getWho2FollowUsers(@Field("amount") int amount, @Field("offset") int offset, @Field("type") String type);

    /**
     * Uses the same /api/2.0/hint/ path as getHintList, but adds an amount query and parses the
     * reply as a JsonObject.
     */
    @GET("/api/2.0/hint/")
    Observable<JsonObject> getLookHashtags(@Query("txt") String txt, @Query("amount") int amount);

    @GET("/api/2.0/{country}/{language}/hint2/?typs=D")
    Observable<HintForTagKeywordBean> lookTagProductSearchKeywords(
            @Path("country") String country,
            @Path("language") String language,
            @Query("offset") int offset,
            @Query("amount") int amount,
            @Query("txt") String txt
    );

    /**
     * extraParams entries are appended after the fixed ones, not merged with them. An entry
     * "offset"="5" makes offset appear twice in the URL. A null key or value in the map throws.
     */
    @GET("/api/2.0/{country}/{language}/hint2/?typs=P")
    Observable<HintForTagProductBean> lookTagProductSearchProducts(
            @Path("country") String country,
            @Path("language") String language,
            @Query("offset") int offset,
            @Query("amount") int amount,
            @Query("txt") String txt,
            @QueryMap Map<String, String> extraParams
    );

    /**
     * The file part for the cover is sent with the collection id in the path. The part must carry
     * its own form name.
     */
    @Multipart
    @POST("/api/1.0/collection/saveitemimg/{collection_id}/")
    Observable<JsonObject> saveCollectionItemCover(@Path("collection_id") String collectionId, @Part MultipartBody.Part file);

    /**
     * Both hintsFor and query go in the body, and a null among them is left out.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/hint3/")
    Observable<JsonObject> searchHint3(
        @Path("country") String country,
        @Path("language") String language,
        @Field("hintsfor") String hintsFor,
        @Field("query") String query);

    /**
     * Here secretkey is sent as a form field, whereas getProductInfo sends it as a query
     * parameter.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/v2/config/")
    Observable<JsonObject> getConfig(
        @Path("country") String country,
        @Path("language") String language,
        @Field("secretkey") String secretkey);

    /**
     * The int needprd is always sent. umid is the only field that can be left out.
     */
    @FormUrlEncoded
    @POST("/api/2.0/moment/geteditinfo/")
    Observable<JsonObject> lookGetMediaInfoToEdit(@Field("umid") String umid, @Field("needprd") int needprd);

    /**
     * The path has no leading "/", so it is resolved against the base URL's own path. If the base
     * URL ends in /a/b/, the request goes to /a/b/product/?txt=...&format=...
     */
    @GET("product/")
    Observable<JsonObject> searchHintKeywordsPreSearch(@Query("txt") String keywords, @Query("format") String format);

    /**
     * Posts only the map entries, and Gson parses the reply into LooksReturned. getUserMedias
     * takes the same kind of map, but for the v3 path and with a raw JsonObject reply.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/moment/getusermedia/")
    Observable<LooksReturned> lookGetUserMedias(
            @Path("country") String country,
            @Path("language") String language,
            @FieldMap Map<String, String> fieldMap);

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/moment/getsingleusermedia/")
    Observable<ApiResponseBean<List<LookBean>>> lookGetSingleUserMedia(
            @Path("country") String country,
            @Path("language") String language,
            @Field("umid") String umid);

    @FormUrlEncoded
    @POST("/api/2.0/look/{umid}/edit/")
    Observable<JsonObject> lookStaffEdit(@Path("umid") String umid, @Field("action") String action);

    /**
     * The add, estimate and addbagitem bag calls all carry their data in an Object-valued field
     * map. Values are sent as their string form, for example 2 as "2".
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/msorder/bag/add/")
    Observable<BagAddedReturned> msOrderBagAdd(
            @Path("country") String country,
            @Path("language") String language,
            @FieldMap Map<String, Object> fieldMap
    );

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/msorder/bag/estimate/")
    Observable<BagEstimateReturned> msOrderBagEsitmate(
            @Path("country") String country,
            @Path("language") String language,
            @FieldMap Map<String, Object> fieldMap
    );

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/msorder/addbagitem/")
    Observable<BagItemsSummaryReturned> msOrderAddBagItem(
            @Path("country") String country,
            @Path("language") String language,
            @FieldMap Map<String, Object> fieldMap
    );

    /**
     * The remove, save-for-later, move-to-cart and move-to-wishlist calls each send one int under
     * the key itemId. Each returns the same BagItemsSummaryReturned type.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/msorder/removebagitem/")
    Observable<BagItemsSummaryReturned> msOrderRemoveBagEstItem(
        @Path("country") String country, @Path("language") String language, @Field("itemId") int itemId
    );
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/msorder/saveforlater/")
    Observable<BagItemsSummaryReturned> msOrderSaveForLater(
        @Path("country") String country, @Path("language") String language, @Field("itemId") int itemId
    );
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/msorder/movetocart/")
    Observable<BagItemsSummaryReturned> msOrderMoveToBag(
        @Path("country") String country, @Path("language") String language, @Field("itemId") int itemId
    );
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/msorder/movetowishlist/")
    Observable<BagItemsSummaryReturned> msOrderMoveToWishList(
        @Path("country") String country, @Path("language") String language, @Field("itemId") int itemId
    );

    /**
     * The field key here is lowercase itemid, and form keys are sent exactly as written. The
     * double is formatted with Java's default text, so 19.9 is sent as "19.9" and 20 as "20.0".
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/msorder/editbagitem/")
    Observable<BagItemsSummaryReturned> msOrderEditBagItem(
        @Path("country") String country,
        @Path("language") String language,
        @Field("itemid") int itemId,
        @Field("quantity") int quantity,
        @Field("product_cost") double product_cost
    );

    /**
     * Sends the caller's map and returns a raw JsonObject. Reading the captured state is left to
     * the subscriber.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/msorder/payment/iscaptured/")
    Observable<JsonObject> orderIsCaptured(
            @Path("country") String country,
            @Path("language") String language,
            @FieldMap Map<String, Object> fieldMap
    );

    /**
     * This call, msOrderAddressGetStates and msOrderRecentProducts are bodiless POSTs. Only
     * country and language in the path vary the request.
     */
    @POST("/api/2.0/{country}/{language}/msorder/getsummary/")
    Observable<BagItemsSummaryReturned> msOrderGetSummary(
            @Path("country") String country,
            @Path("language") String language
    );

    @POST("/api/2.0/{country}/{language}/get_states/")
    Observable<JsonObject> msOrderAddressGetStates(
            @Path("country") String country,
            @Path("language") String language
    );

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/msorder/address/add/")
    Observable<JsonObject> msOrderAddAddress(
            @Path("country") String country,
            @Path("language") String language,
            @FieldMap Map<String, Object> fieldMap
    );

    /**
     * The address id is an int and is always sent, including 0.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/msorder/address/remove/")
    Observable<JsonObject> msOrderRemoveAddress(
        @Path("country") String country,
        @Path("language") String language,
        @Field("id") int addressId
    );

    @GET("/api/2.0/{country}/{language}/msorder/address/list/")
    Observable<JsonObject> msOrderAddressList(
            @Path("country") String country,
            @Path("language") String language,
            @Query("offset") int offset,
            @Query("amount") int amount,
            @Query("country") String contryFilter,
            @Query("secretkey") String secretKey
    );

    /**
     * Both the id and secretkey go in the query string of a GET. A null secretKey is left out.
     */
    @GET("/api/2.0/{country}/{language}/msorder/address/get/")
    Observable<JsonObject> msOrderAddressDetail(
            @Path("country") String country,
            @Path("language") String language,
            @Query("id") int addressId,
            @Query("secretkey") String secretKey
    );

    /**
     * The int v is always in the query. The gender, page and client Strings are left out when
     * null.
     */
    @GET("/api/2.0/{country}/{language}/bannerimgs/")
    Observable<BannersBean> getBannersV2(
            @Path("country") String country,
            @Path("language") String language,
            @Query("gender") String gender,
            @Query("page") String page,
            @Query("v") int v,
            @Query("client") String client
    );

    /**
     * Posts only the currency and returns the payment token inside a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/msorder/braintree/gettoken/")
    Observable<JsonObject> msOrderGetBraintreeToken(
            @Path("country") String country,
            @Path("language") String language,
            @Field("currency") String currency
    );

    /**
     * Sends the payment id and channel as two String fields.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/msorder/pingxx/getcharge/")
    Observable<JsonObject> msOrderGetPingXXCharge(
            @Path("country") String country,
            @Path("language") String language,
            @Field("payment_id") String payment_id,
            @Field("px_channel") String px_channel
    );

    /**
     * Sends the whole address as a map, like msOrderAddAddress, but to the update path.
     */
    @POST("/api/2.0/{country}/{language}/msorder/address/update/")
    @FormUrlEncoded
    Observable<JsonObject> msOrderUpdateAddress(
            @Path("country") String country,
            @Path("language") String language,
            @FieldMap Map<String, Object> fieldMap
    );

    @POST("/api/2.0/{country}/{language}/marketplace/product/estimate/")
    @FormUrlEncoded
    Observable<ProductEstimateReturned> msOrderProductEstimate(
            @Path("country") String country,
            @Path("language") String language,
            @FieldMap Map<String, Object> fieldMap
    );

    @POST("/api/2.0/{country}/{language}/product/getrecent/")
    Observable<JsonObject> msOrderRecentProducts(
        @Path("country") String country,
        @Path("language") String language
    );

    /**
     * The primitive boolean exclusive is always sent, as "true" or "false". A null name is left
     * out.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/offers/")
    Observable<ApiResponseBean<List<CouponBean>>> getAllCoupons(@Path("country") String country, @Path("language") String language,
        @Field("amount") int amount, @Field("offset") int offset, @Field("name") String name, @Field("exclusive") boolean exclusive);

    /**
     * All events travel in one String field, so the caller must encode them into a single value
     * before the call.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/log/logagentv2/")
    Observable<JsonObject> logAgent(@Path("country") String country, @Path("language") String language, @Field("events") String events);

    @FormUrlEncoded
    @POST("/api/2.0/invited/")
    Observable<InvitedInfo> getInvited(@Field("amount") int amount, @Field("offset") int offset);

    /**
     * Posts the link and tag and parses the reply straight into ShortLinkVo.
     */
    @FormUrlEncoded
    @POST("/api/2.0/s/")
    Observable<ShortLinkVo> createShortLink(@Field("link") String link, @Field("tag") String tag);

    @FormUrlEncoded
    @POST("/api/2.0/video/pre_upload/")
    Observable<JsonObject> getVideoUploadPreSignInfo(@Field("suffix") String suffix);

    /**
     * A null forPage drops the query, and the GET goes to the bare path.
     */
    @GET("/api/2.0/{country}/{language}/note/get_notes/")
    Observable<NoteResult> orderNoteList(@Path("country") String country, @Path("language") String language, @Query("for_page") String forPage);

    @GET("/api/2.0/{country}/{language}/notice/getcount/")
    Observable<NoticeCount> getNoticesCount(@Path("country") String country, @Path("language") String language);

    /**
     * The reply is parsed as a top-level JSON array of NoticeBean. The int paging values are
     * always sent.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/notice/getall/")
    Observable<List<NoticeBean>> getNoticeAll(@Path("country") String country, @Path("language") String language, @Field("amount") int amount, @Field("offset") int offset, @Field("typs") String type);

    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/onboarding_step_done/")
    Observable<JsonObject> onBoardingStep(@Path("country") String country, @Path("language") String language, @Field("step") String step);

    /**
     * A GET whose paging and name go in the query string. The reply is parsed as a top-level list
     * of CommentBean.
     */
    @GET("/api/2.0/{country}/{language}/comment/get_msg_sessions/")
    Observable<List<CommentBean>> getMsgSessions(@Path("country") String country, @Path("language") String language, @Query("amount") int amount, @Query("offset") int offset, @Query("uname") String name);

    @FormUrlEncoded
    @POST("/api/2.0/blog/queryblogs/")
    Observable<ApiResponseBean<List<BlogBean>>> getBlogList(@Field("csuid") int csuid);

    /**
     * Sends the caller's map to the v3 media path. Unlike lookGetUserMedias, the reply stays a raw
     * JsonObject.
     */
    @FormUrlEncoded
    @POST("/api/2.0/{country}/{language}/moment/getusermediav3/")
    Observable<JsonObject> getUserMedias(@Path("country") String country,
                                                        @Path("language") String language,
                                                        @FieldMap Map<String, String> fieldMap);

    /**
     * A form post built only from map entries, with no country or language in the path.
     */
    @FormUrlEncoded
    @POST("/api/2.0/channel/viewlet/update/")
    Observable<JsonObject> viewletUpdate(@FieldMap Map<String, String> fieldMap);

    /**
     * The older address form: text fields as parts plus the two ID-card photos.
     */
    @Multipart
    @POST("/api/2.0/{country}/{language}/msorder/address/add/")
    Observable<JsonObject> msOrderAddAddressWithIds(@Path("country") String country, @Path("language") String language,
            @Part MultipartBody.Part[] photos, @PartMap Map<String, RequestBody> fields);
}
