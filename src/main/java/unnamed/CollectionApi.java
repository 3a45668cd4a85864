/*
 * Wraps the collection requests. Each method builds a call on service(), usually passing the
 * values of cc() and ll() first, and hands it with a callback to run, which delivers the outcome.
 * Several methods reach the same request under another name, so edits to a request affect every
 * alias. The picker queries return raw JsonObject bodies, and runJson, searchCollections and
 * search adapt the ApiCallback outcome to three differently shaped JSON callbacks. No state is
 * kept between calls.
 */
package unnamed;

import static unnamed.ApiClient.cc;
import static unnamed.ApiClient.ll;
import static unnamed.ApiClient.run;
import static unnamed.ApiClient.service;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean;
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean;
import com.zenmetix.androidapp.mainmodule.bean.ListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Static wrappers for collections: create, edit, delete, privacy and cover, their items, the
 * closet lists and the "add to collection" pickers.
 */
public class CollectionApi {

    /**
     * Runs a call whose body a JSON callback takes: onJson/onString of JsonResultCallback.
     */
    private static void runJson(Observable<JsonObject> call, final JsonResultCallback callback) {
        // ResponseCallback wraps the ApiCallback so that run can deliver to it. Success passes the
        // body to onJson, while an error passes only its message to onString and drops the code.
        run(call, new ResponseCallback<>(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                callback.onJson(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onString(msg);
            }
        }));
    }

    // ---- collections ----

    public static void createCollection(String name, ResponseCallback2<? super CollectionBean> callback) {
        run(service().createCollection(name), callback);
    }

    public static void create(String name, ResponseCallback2<? super CollectionBean> callback) {
        // Sends the same request as createCollection.
        createCollection(name, callback);
    }

    /**
     * Creates a collection and reports it as JSON.
     */
    public static void createCollection2(String name, ResponseCallback2<? super JsonObject> callback) {
        // Sends the same request as createCollection, but Gson turns the returned CollectionBean
        // into a JsonObject before the callback sees it.
        run(service().createCollection(name).map(bean -> new Gson().toJsonTree(bean).getAsJsonObject()), callback);
    }

    public static void getCollection(String curl, ResponseCallback2<? super CollectionBean> callback) {
        // Looks the collection up by curl, not by cid.
        run(service().getCollectionHeadInfo(cc(), ll(), curl), callback);
    }

    public static void remove(String cid, ResponseCallback2<? super Object> callback) {
        run(service().deleteCollection(cc(), ll(), cid), callback);
    }

    public static void updateCollection(String cid, String name, String description, String nameZh, String descriptionZh,
                                        ResponseCallback2<? super Object> callback) {
        // Both language variants of the name and the description travel in one request.
        run(service().editCollection(cc(), ll(), cid, name, description, nameZh, descriptionZh), callback);
    }

    /**
     * Makes a collection private ("m") or public ("p").
     */
    public static void updatePrivacy(String cid, boolean makePrivate, ResponseCallback2<? super Object> callback) {
        // For example, makePrivate true sends "m" and false sends "p"; the other two privacy
        // methods only forward here.
        run(service().setCollectionType(cc(), ll(), cid, makePrivate ? "m" : "p"), callback);
    }

    public static void setPrivacy(String cid, boolean makePrivate, ResponseCallback2<? super Object> callback) {
        updatePrivacy(cid, makePrivate, callback);
    }

    public static void setCollectionPrivacy(String cid, boolean makePrivate, ResponseCallback2<? super Object> callback) {
        updatePrivacy(cid, makePrivate, callback);
    }

    /**
     * Moves the cover image to the given offset.
     */
    public static void updatePosition(String cid, String coverOffset, ResponseCallback2<? super Object> callback) {
        // Reuses the cover-update request with only coverOffset given; the four other cover
        // arguments are null.
        run(service().updataCollectionCover(cc(), ll(), cid, null, null, null, null, coverOffset), callback);
    }

    // ---- closet lists ----

    /**
     * A user's collections for the closet, with covers when covers is 1.
     */
    public static void getCollections(int amount, int offset, int uid, int covers,
                                      ResponseCallback2<? super ApiResponseBean<List<CollectionBean>>> callback) {
        // The last argument is always an empty string; getUserCollections only forwards here.
        run(service().getCollectionList(cc(), ll(), amount, offset, uid, covers, ""), callback);
    }

    public static void getUserCollections(int amount, int offset, int uid, int covers,
                                          ResponseCallback2<? super ApiResponseBean<List<CollectionBean>>> callback) {
        getCollections(amount, offset, uid, covers, callback);
    }

    /**
     * The suggested collections of the onboarding for a gender.
     */
    public static void getCollections(int amount, String gender, ResponseCallback2<? super ApiResponseBean<List<ListBean>>> callback) {
        // The last argument is always "1".
        run(service().getSuggestCollections(cc(), ll(), amount, gender, "1"), callback);
    }

    // ---- the add-to-collection pickers ----

    /**
     * The signed-in user's collections prepared for adding an item (typ, pid/umid/...):
     * {"collections_json", "show_size_select", "alert_on", "want_price", "want_sizes"}.
     */
    public static void getCollections(HashMap<String, String> params, JsonResultCallback callback) {
        // The params map goes to the request unchanged, so the caller must already hold typ and
        // the item's id key.
        runJson(service().msPrepMyCollections(cc(), ll(), params), callback);
    }

    /**
     * The signed-in user's collections matching cname: {"collections_json", "can_create_new"}.
     */
    public static void fetchCollections(HashMap<String, String> params, JsonResultCallback callback) {
        runJson(service().msQueryMyCollections(cc(), ll(), params), callback);
    }

    public static void searchCollections(HashMap<String, String> params, final JsonCallback callback) {
        // Sends the same query as fetchCollections but reports to a JsonCallback, giving onError
        // only the message.
        run(service().msQueryMyCollections(cc(), ll(), params), new ResponseCallback<>(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(msg);
            }
        }));
    }

    public static void loadUserCollections(HashMap<String, String> params, JsonCallback callback) {
        // Forwards to searchCollections.
        searchCollections(params, callback);
    }

    public static void search(HashMap<String, String> params, final JsonResponseCallback callback) {
        // A third adapter of the same query, for callbacks that name failure onFailure.
        run(service().msQueryMyCollections(cc(), ll(), params), new ResponseCallback<>(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFailure(msg);
            }
        }));
    }

    // ---- items ----

    public static void addProduct(String cid, String pid, ResponseCallback2<? super Object> callback) {
        // Each add request names the item kind with a fixed string: "product" here, "umedia" for
        // looks and "page" for pages.
        run(service().collectionAddProduct(cc(), ll(), cid, "product", pid), callback);
    }

    public static void addUMedia(String cid, String umid, ResponseCallback2<? super Object> callback) {
        run(service().collectionAddMedia(cc(), ll(), cid, "umedia", umid), callback);
    }

    public static void addPage(String cid, String title, String cover, String link, ResponseCallback2<? super Object> callback) {
        // A page is added by its title, cover and link rather than by an id.
        run(service().collectionAddPage(cc(), ll(), cid, "page", title, cover, link), callback);
    }

    public static void removeFromCollection(ArrayMap<String, String> params, ResponseCallback2<? super Object> callback) {
        // CollectionRepository.removeItem fills params with the cid, itemid and typ keys.
        run(service().collectionRemoveItem(cc(), ll(), params), callback);
    }

    /**
     * The item call that takes an item map ({"itemid": ...}): reads the item's link as JSON.
     */
    public static void getItem(ArrayMap<String, String> params, ResponseCallback2<? super Object> callback) {
        // The item id is parsed from the "itemid" entry, so a missing or non-numeric id throws
        // NumberFormatException before any request. For example, "42" builds the item URL for 42,
        // which is requested with "json".
        run(service().getOriginLinkFromGetLink(ZenmeTixUrls.getCollectionItemUrl(Integer.parseInt(params.get("itemid"))), "json"), callback);
    }

    /**
     * A page of a collection's items, filtered by designers and a search term when given; only
     * products when onlyProducts is true.
     */
    public static void getCollectionItems(int amount, int offset, String cid, String designers, String search,
                                          Boolean onlyProducts, ResponseCallback2<? super ItemListBean> callback) {
        // Optional filters are added only when present. For example, amount 20, offset 40,
        // designers "", search "coat" and onlyProducts null send only amount, offset and search,
        // because Boolean.TRUE.equals treats null as false.
        Map<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        params.put("offset", offset);
        if (designers != null && !designers.isEmpty()) {
            params.put("designers", designers);
        }
        if (search != null && !search.isEmpty()) {
            params.put("search", search);
        }
        if (Boolean.TRUE.equals(onlyProducts)) {
            params.put("typ", "product");
        }
        run(service().collectionGetItems(cc(), ll(), cid, params), callback);
    }

    /**
     * Sends a text about a collection as feedback: the text and the kind it is.
     */
    public static void submit(String content, String type, ResponseCallback2<? super Object> callback) {
        // feedBack takes the type before the content, the reverse of this method's parameter
        // order.
        run(service().feedBack(type, content), callback);
    }
}
