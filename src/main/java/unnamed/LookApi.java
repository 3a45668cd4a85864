/*
 * Static helpers that each build one request on the shared ApiClient service and pass the
 * resulting Observable to ApiClient.execute with the caller's callback, so results and errors
 * arrive only through that callback. Most calls pass the current country and language from
 * LocaleUtils first. The list loaders build a string parameter map, adding page size, optional
 * filters and ids only under the conditions each method checks.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean;
import com.zenmetix.androidapp.mainmodule.bean.CityResultBean;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.HintForTagKeywordBean;
import com.zenmetix.androidapp.mainmodule.bean.HintForTagProductBean;
import com.zenmetix.androidapp.mainmodule.bean.LookBean;
import com.zenmetix.androidapp.mainmodule.bean.LooksReturned;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.vo.LookEditorPhotoVo;
import com.zenmetix.androidapp.vo.LookEditorVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class LookApi {
    public static void changeMediaPrivacy(String userMediaId, String privacy,ResponseCallback2<? super Object> response){
        // The privacy value and media id are passed through unchanged, and the callback accepts
        // any Object result.
        Observable<Object> call = ApiClient.getInstance().getService().changeUserMediaPrivacy(LocaleUtils.getCountry(), LocaleUtils.getLanguage(),userMediaId,privacy);
        ApiClient.getInstance().execute(call, response);
    }
    public static void loadLookHashtags(String name, final ResponseCallback2<? super JsonObject> callback) {

        // The hashtag lookup is capped at 10 results, and the name is sent as given.
        final Observable<JsonObject> call = ApiClient.getInstance().getService().getLookHashtags(name,10);
        ApiClient.getInstance().execute(call, callback);
    }


    public static void loadUserMedias(int offset, FilterBean filteredOptions, String startType,String tabIndex, String orderBy,String currentId,
                                      int uid,ResponseCallback2<? super JsonObject> callback) {
        // All values are strings, so numbers are converted by string concatenation; for example,
        // offset 40 becomes "40".
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", offset+"");
        // The first page asks for 20 items and every later page for 40: offset 0 gives amount 20,
        // and offset 20 gives amount 40.
        if(offset==0){
            params.put("amount",20+"");
        }else{
            params.put("amount",40+"");
        }
        params.put("start_condition",startType);
        params.put("tab",tabIndex);

        if(orderBy!=null) {
            params.put("orderby", orderBy);
        }
        // tabIndex must not be null because equals is called on it; only tab "3" sends current_id.
        if(tabIndex.equals("3")){
            params.put("current_id",currentId);
        }

        // A null filter adds nothing; otherwise each filter field is sent only when its string is
        // non-empty, so empty fields are left out of the request rather than sent blank.
        if(filteredOptions!=null){
            if(!filteredOptions.getTypes().isEmpty()){
                params.put("type",filteredOptions.getTypes());
            }
            if(!filteredOptions.getDesigners().isEmpty()){
                params.put("designers",filteredOptions.getDesigners());
            }
            if(!filteredOptions.getHashtags().isEmpty()){
                params.put("hashtags",filteredOptions.getHashtags());
            }
            if(!filteredOptions.getUserNames().isEmpty()){
                params.put("usernames",filteredOptions.getUserNames());
            }
            if(!filteredOptions.getSearchTerm().isEmpty()){
                params.put("keyword",filteredOptions.getSearchTerm());
            }
        }
        // A uid of 0 means no user filter and omits csuser_id.
        if(uid!=0){
            params.put("csuser_id",uid+"");
        }


        final Observable<JsonObject> call = ApiClient.getInstance().getService().getUserMedias(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), params);
        ApiClient.getInstance().execute(call, callback);
    }

    /**
     * load suggested users to follow
     *
     */
    public static void loadWhoToFollow(int page, int number, String randNumber, final ResponseCallback2<? super ApiResponseBean<List<UserBean>>> callback)
    {
        // Page, count and the random-number string go straight to the endpoint without locale
        // arguments.
        final Observable<ApiResponseBean<List<UserBean>>> call = ApiClient.getInstance().getService().getWho2FollowUsers(page, number, randNumber);
        ApiClient.getInstance().execute(call, callback);
    }

    public static void loadLookCity(final ResponseCallback2<? super CityResultBean> callback)
    {
        final Observable<CityResultBean> call = ApiClient.getInstance().getService().lookGetCity();
        ApiClient.getInstance().execute(call, callback);
    }

    public static void loadSingleLook(String umid,final ResponseCallback2<? super ApiResponseBean<List<LookBean>>> callback)
    {
        final Observable<ApiResponseBean<List<LookBean>>> call = ApiClient.getInstance().getService().lookGetSingleUserMedia(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), umid);
        ApiClient.getInstance().execute(call, callback);
    }

    public static void loadLooks(int offset,FilterBean filteredOptions, boolean followedDesigners, String type, int uid, String published, ResponseCallback2<? super LooksReturned> callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", offset+"");
        // Same paging as loadUserMedias: 20 items at offset 0, and 40 after that.
        if(offset==0){
            params.put("amount",20+"");
        }else{
            params.put("amount",40+"");
        }
        // type must not be null; the value "0" means no umid parameter, and any other value is
        // sent as umid.
        if(!type.equals("0")) {
            params.put("umid", type + "");
        }
        if(uid>0){
            params.put("uid",uid+"");
        }
        // Unlike loadUserMedias, search and designers are both sent whenever a filter is given,
        // even if they are empty.
        if(filteredOptions!=null){
            params.put("search",filteredOptions.getSearchTerm());
            params.put("designers",filteredOptions.getDesigners());
        }
        if(followedDesigners){
            params.put("following","1");
        }
        // published must not be null; an empty value leaves the parameter out.
        if(!published.isEmpty()) {
            params.put("published", published);
        }

        final Observable<LooksReturned> call = ApiClient.getInstance().getService().lookGetUserMedias(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), params);
        ApiClient.getInstance().execute(call, callback);
    }

    public static void postLook(LookEditorVo lookEditorVo,ResponseCallback2<? super JsonObject> callback){
        HashMap<String,String> params=new HashMap<>();
        params.put("title",lookEditorVo.getTitle());
        params.put("words",lookEditorVo.getMessage());
        params.put("published",lookEditorVo.getPublished()+"");

        // photos
        params.put("images",lookEditorVo.getPhotosJsonString());
        params.put("save_to_collection_ids",lookEditorVo.getSaveToCollectionIds());

        // Numeric and boolean fields are sent as their string form, so isPublic becomes "true" or
        // "false".
        params.put("public",lookEditorVo.isPublic()+"");
        params.put("list_only",lookEditorVo.isOnlyList()+"");
        // The schedule timestamp is sent only when it is non-empty.
        if(!lookEditorVo.getScheduleTimeStamp().isEmpty()){
            params.put("scheduled_timestamp",lookEditorVo.getScheduleTimeStamp());
        }

        // A positive user media id is sent as umid; zero or a negative id omits it.
        if(lookEditorVo.getUserMediaId()>0){
            params.put("umid",lookEditorVo.getUserMediaId()+"");
        }
        // With a positive collection id, the request carries the first photo's link, width and
        // height instead of the images JSON, so the photo list must hold at least one entry or
        // get(0) throws.
        if(lookEditorVo.getCollectionId()>0){
            params.put("collection_id",lookEditorVo.getCollectionId()+"");
            // update image url
            params.put("link", lookEditorVo.getPhotos().get(0).getPhotoUrl());
            params.put("width", lookEditorVo.getPhotos().get(0).getWidth()+"");
            params.put("height", lookEditorVo.getPhotos().get(0).getHeight()+"");
            params.remove("images");
        }


        final Observable<JsonObject> call = ApiClient.getInstance().getService().lookPostMedia(params);
        ApiClient.getInstance().execute(call, callback);
    }

    public static void editLookStaff(String umid, String type, ResponseCallback2<? super JsonObject> callback) {
        final Observable<JsonObject> call = ApiClient.getInstance().getService().lookStaffEdit(umid, type);
        ApiClient.getInstance().execute(call, callback);
    }


    public static void searchTagKeywords(String kw,
                                         final ResponseCallback2<? super HintForTagKeywordBean> callback) {

    	// Keyword hints always request offset 0 with a page size of 30.
    	final Observable<HintForTagKeywordBean> call =
        		ApiClient.getInstance().getService().lookTagProductSearchKeywords(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), 0, 30, kw);

        ApiClient.getInstance().execute(call, callback);
    }

    public static void searchTagProducts(String kw, int offset, Map<String, String> filtered,
                                         final ResponseCallback2<? super HintForTagProductBean> callback) {

    	// Products page by the caller's offset with the same page size of 30, and the filter map
    	// is forwarded as is.
    	final Observable<HintForTagProductBean> call =
        		ApiClient.getInstance().getService().lookTagProductSearchProducts(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), offset, 30, kw, filtered);

        ApiClient.getInstance().execute(call, callback);
    }

    /**
     * The look of a media id, as loadSingleLook.
     */
    public static void getLooksByMedia(String umid, final ResponseCallback2<? super ApiResponseBean<List<LookBean>>> callback) {
        // Issues the same request as loadSingleLook in a single expression.
        ApiClient.getInstance().execute(ApiClient.getInstance().getService().lookGetSingleUserMedia(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), umid), callback);
    }

}
