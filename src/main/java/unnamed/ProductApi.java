/*
 * Static entry points for the product service. Each method asks ApiClient's shared service for an
 * Observable request. Apart from productListRequest, which returns the request, each one passes it
 * to ApiClient.enqueue with a callback, so results arrive only through that callback. Most
 * requests start with the country and language codes from LocaleUtils; review actions, review
 * preview and wishlist updates send none. Listing requests flatten a FilterBean into a
 * key-to-value option map, and several methods just forward to another one with the same
 * arguments.
 */
package unnamed;

import android.util.ArrayMap;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductDetailBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductListBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductPostponedBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductReviewsBean;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

public class ProductApi {
    /**
     * Sends only the review id and action code, with no locale codes; voteReview forwards here
     * with its helpful flag as the action.
     */
    public static void actionReview(int reviewid, int action, final ResponseCallback2<? super JsonObject> callback) {
        Observable<JsonObject> call = ApiClient.getInstance().getService().actionProductReview(reviewid, action);
        ApiClient.getInstance().enqueue(call, callback);
    }

    public static void deleteReview(int reviewid, final ResponseCallback2<? super JsonObject> callback) {
        Observable<JsonObject> call = ApiClient.getInstance().getService().deleteProductReview(reviewid);
        ApiClient.getInstance().enqueue(call, callback);
    }

    /**
     * Locale codes are read from LocaleUtils on every call rather than stored here, so each
     * request uses the current values.
     */
    public static void postponeSearch(String keyword, final ResponseCallback2<? super JsonObject> callback) {
        Observable<JsonObject> call = ApiClient.getInstance().getService().getPostponeSearch(LocaleUtils.getCountryCode(), LocaleUtils.getLanguageCode(), keyword);
        ApiClient.getInstance().enqueue(call, callback);
    }

    public static void loadProductInfo(int productId, final ResponseCallback2<? super ProductDetailBean> callback) {
        Observable<ProductDetailBean> call = ApiClient.getInstance().getService().getProductInfo(LocaleUtils.getCountryCode(), LocaleUtils.getLanguageCode(), productId, "YOUR_PRODUCT_INFO_API_KEY");
        ApiClient.getInstance().enqueue(call, callback);
    }

    /**
     * Builds the listing request but does not start it; loadProducts enqueues it, and any other
     * caller must subscribe itself. filter.gender must be non-null because getRawValue is called
     * on it.
     */
    public static Observable<ProductListBean> productListRequest(FilterBean filter) {
        // A HashMap keeps null filter fields as entries with null values instead of dropping them.
        Map<String, Object> options = new HashMap<>();
        options.put("amount", filter.amount);
        options.put("offset", filter.offset);
        options.put("materials", filter.material);
        options.put("colors", filter.colorName);
        options.put("designers", filter.designers);
        options.put("freeduty", filter.isFreeDuty);
        options.put("freeship", filter.isFreeShip);
        options.put("gender", filter.gender.getRawValue());
        options.put("maxdiscount", filter.maxDiscount);
        options.put("maxprice", filter.maxPrice);
        options.put("merchants", filter.merchants);
        options.put("mindiscount", filter.minDiscount);
        options.put("minprice", filter.minPrice);
        options.put("orderby", filter.getOrderBy());
        options.put("search", filter.getSearchTerm());
        options.put("sizes", filter.sizes);
        options.put("category", filter.category);
        options.put("subcategory", filter.subCategory);
        options.put("condition", filter.condition);
        return ApiClient.getInstance().getService().getProducts(LocaleUtils.getCountryCode(), LocaleUtils.getLanguageCode(), options);
    }

    public static void loadPostponedDetail(int productId, final ResponseCallback2<? super ProductPostponedBean> callback) {
        Observable<ProductPostponedBean> call = ApiClient.getInstance().getService().getProductDetailPostponed(LocaleUtils.getCountryCode(), LocaleUtils.getLanguageCode(), productId);
        ApiClient.getInstance().enqueue(call, callback);
    }

    /**
     * offset and amount are passed unchanged along with the product id and locale codes.
     */
    public static void loadReviews(int productId, int offset, int amount, final ResponseCallback2<? super ProductReviewsBean> callback) {
        Observable<ProductReviewsBean> call = ApiClient.getInstance().getService().getProductReviews(LocaleUtils.getCountryCode(), LocaleUtils.getLanguageCode(), productId, offset, amount);
        ApiClient.getInstance().enqueue(call, callback);
    }

    public static void loadDetailSsr(int productId, final ResponseCallback2<? super ProductDetailBean> callback) {
        Observable<ProductDetailBean> call = ApiClient.getInstance().getService().getProductDetailSSR(LocaleUtils.getCountryCode(), LocaleUtils.getLanguageCode(), productId);
        ApiClient.getInstance().enqueue(call, callback);
    }

    /**
     * Builds the same option map as productListRequest except that materials and condition are not
     * sent; the product id goes to the similars request as its own argument. Gender must again be
     * non-null.
     */
    public static void loadSimilars(int productId, FilterBean beanProductListRequest, final ResponseCallback2<? super ProductListBean> callback) {
        Map<String, Object> mapOptions = new HashMap<>();
        mapOptions.put("amount", beanProductListRequest.amount);
        mapOptions.put("offset", beanProductListRequest.offset);
        mapOptions.put("colors", beanProductListRequest.colorName);
        mapOptions.put("designers", beanProductListRequest.designers);
        mapOptions.put("freeduty", beanProductListRequest.isFreeDuty);
        mapOptions.put("freeship", beanProductListRequest.isFreeShip);
        mapOptions.put("gender", beanProductListRequest.gender.getRawValue());
        mapOptions.put("maxdiscount", beanProductListRequest.maxDiscount);
        mapOptions.put("maxprice", beanProductListRequest.maxPrice);
        mapOptions.put("merchants", beanProductListRequest.merchants);
        mapOptions.put("mindiscount", beanProductListRequest.minDiscount);
        mapOptions.put("minprice", beanProductListRequest.minPrice);
        mapOptions.put("orderby", beanProductListRequest.getOrderBy());
        mapOptions.put("search", beanProductListRequest.getSearchTerm());
        mapOptions.put("sizes", beanProductListRequest.sizes);
        mapOptions.put("category", beanProductListRequest.category);
        mapOptions.put("subcategory", beanProductListRequest.subCategory);

        Observable<ProductListBean> call = ApiClient.getInstance().getService().getProductSimilars(LocaleUtils.getCountryCode(), LocaleUtils.getLanguageCode(), productId, mapOptions);
        ApiClient.getInstance().enqueue(call, callback);
    }

    /**
     * Same request as productListRequest, enqueued with the given callback.
     */
    public static void loadProducts(FilterBean beanProductListRequest, final ResponseCallback2<? super ProductListBean> callback) {
        Observable<ProductListBean> call = productListRequest(beanProductListRequest);
        ApiClient.getInstance().enqueue(call, callback);
    }

    /**
     * Sends only the search key, so none of the filter, paging or sort options are set.
     */
    public static void searchProducts(String keyword, final ResponseCallback2<? super ProductListBean> callback) {
        Map<String, Object> options = new HashMap<>();
        options.put("search", keyword);
        Observable<ProductListBean> call = ApiClient.getInstance().getService().getProducts(LocaleUtils.getCountryCode(), LocaleUtils.getLanguageCode(), options);
        ApiClient.getInstance().enqueue(call, callback);
    }

    /**
     * The result reaches the callback as an untyped JsonObject rather than a bean.
     */
    public static void searchSsr(String keyword, final ResponseCallback2<? super JsonObject> callback) {
        Observable<JsonObject> call = ApiClient.getInstance().getService().getSsrSearch(LocaleUtils.getCountryCode(), LocaleUtils.getLanguageCode(), keyword);
        ApiClient.getInstance().enqueue(call, callback);
    }

    /**
     * The raw-typed review map is handed to the service as given, after the locale codes.
     */
    public static void postReview(final Map review, final ResponseCallback2<? super JsonObject> callback) {
        Observable<JsonObject> call = ApiClient.getInstance().getService().postProductReview(LocaleUtils.getCountryCode(), LocaleUtils.getLanguageCode(), review);
        ApiClient.getInstance().enqueue(call, callback);
    }

    /**
     * Looks a product up by its URL and, unlike most calls here, adds no locale codes.
     */
    public static void loadReviewPreview(String productUrl, final ResponseCallback2<? super ProductDetailBean> callback) {
        Observable<ProductDetailBean> call = ApiClient.getInstance().getService().getProductReviewPreview(productUrl);
        ApiClient.getInstance().enqueue(call, callback);
    }


    /**
     * Sends a wishlist change and, on success, logs an analytics event; the caller gets no
     * callback of its own.
     */
    public static void updateWishlist(final int productId, final Boolean wanted, String wishPrice, String wishSizes, final FirebaseAnalytics analytics, final String source, final String priceText) {
        // Three-way choice: null maps to updatesize, true to want, false to unwant.
        String action = wanted == null ? "updatesize" : wanted ? "want" : "unwant";
        ArrayMap<String, String> params = new ArrayMap<>();
        // productId + "" turns 42 into "42", since the map holds only strings.
        params.put("pid", productId + "");
        params.put("action", action);
        params.put("wprice", wishPrice);
        params.put("wsizes", wishSizes);

        Observable<JsonObject> call = ApiClient.getInstance().getService().viewletUpdate(params);
        ApiClient.getInstance().enqueue(call, new ResponseCallback<>(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // The updatesize case, where wanted is null, logs nothing.
                if (wanted != null) {
                    // priceText "19.99" gives 19.99, and null or empty gives 0; any other
                    // non-numeric text makes parseDouble throw NumberFormatException inside this
                    // success handler.
                    double value = Double.parseDouble(priceText != null && !priceText.isEmpty() ? priceText : "0");
                    String cartAction = wanted ? "add" : "remove";
                    AnalyticsEvents.logWishlistEvent(analytics, value, productId, source, cartAction);
                }
            }

            @Override
            public void onError(int errorCode, String error) {

            }
        }));
    }


    @Deprecated
    public static void setWantStatus(final int productId, boolean wantProduct, int price, String selectedSizes) {
        String action = wantProduct ? "want" : "unwant";
        Map<String, String> values = new HashMap<>();
        values.put("pid", productId + "");
        values.put("action", action);
        values.put("seconds", "");
        values.put("wprice", "" + price);
        values.put("wsizes", selectedSizes);

        Observable<JsonObject> call = ApiClient.getInstance().getService().viewletUpdate(values);
        ApiClient.getInstance().enqueue(call, new ResponseCallback<JsonObject>(new ApiCallback<JsonObject>() {
                                                                   @Override
                                                                   public void onError(int errorCode, String error) {
                                                                   }

                                                                   @Override
                                                                   public void onSuccess(JsonObject data) {

                                                                   }
                                                               }
        ));
    }

    /**
     * This method and loadProductDetail both forward to loadProductInfo unchanged.
     */
    public static void getProductDetail(int productId, final ResponseCallback2<? super ProductDetailBean> callback) {
        loadProductInfo(productId, callback);
    }

    public static void loadProductDetail(int productId, final ResponseCallback2<? super ProductDetailBean> callback) {
        loadProductInfo(productId, callback);
    }

    /**
     * The products whose code matches a scanned barcode.
     */
    public static void loadProductsByBarcode(String code, final ResponseCallback2<? super ProductListBean> callback) {
        // The scanned code is sent as a plain search term through searchProducts.
        searchProducts(code, callback);
    }

    /**
     * Alias of postReview with the same arguments.
     */
    public static void postProductReview2(final Map review, final ResponseCallback2<? super JsonObject> callback) {
        postReview(review, callback);
    }

    /**
     * Marks a review helpful (1) or not (0).
     */
    public static void voteReview(int reviewid, int helpful, final ResponseCallback2<? super JsonObject> callback) {
        actionReview(reviewid, helpful, callback);
    }
}
