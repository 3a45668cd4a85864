/*
 * Turns an incoming web link into an in-app screen. onCreate reads a URL and an optional type
 * string from the intent. parseUrl splits the URL into a locale-free path, path segments, query
 * parameters and fragment parameters. route then resolves short links and tranlink wrappers, or
 * goes straight to dispatch. dispatch walks an ordered chain of tests on the path, so earlier
 * tests win, and launches a product, store, designer, look, user or account screen, an in-app web
 * view or the external browser. All these methods share the parsed fields and the filters map, and
 * some branches consume pathSegments entries as they read them.
 */
package com.zenmetix.androidapp.mainmodule.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.d;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ApiUrls;
import com.zenmetix.androidapp.mainmodule.activitys.AddStoreReviewsActivity;
import com.zenmetix.androidapp.mainmodule.activitys.CollectionActivity;
import com.zenmetix.androidapp.mainmodule.activitys.LooksFragmentActivity;
import com.zenmetix.androidapp.mainmodule.activitys.ProductBrowseActivity;
import com.zenmetix.androidapp.mainmodule.activitys.ProductDetailActivity;
import com.zenmetix.androidapp.mainmodule.activitys.SignInActivity;
import com.zenmetix.androidapp.mainmodule.activitys.SignUpActivity;
import com.zenmetix.androidapp.mainmodule.activitys.UserClosetActivity;
import com.zenmetix.androidapp.mainmodule.activitys.UserProfileActivity;
import com.zenmetix.androidapp.mainmodule.activitys.WebViewOfBrowserActivity;
import com.zenmetix.androidapp.mainmodule.activitys.WritePdtReviewActivity;
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.LooksBean;
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductDetailBean;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import unnamed.LookApi;
import unnamed.StatusBarUtil;
import unnamed.ProductApi;
import unnamed.UserSession;
import unnamed.ApiCallback;
import unnamed.TextUtils2;
import unnamed.ApiObserver;
import unnamed.ConfigManager;
import unnamed.RequestHelper;

/**
 * Has no visible content of its own: it parses a link, starts the matching screen and, on many
 * paths, finishes straight away. Screens that need data from the server are started from the
 * network callback.
 */
public class URLParseActivity extends FragmentActivity {
    /**
     * The full link being routed. route replaces it with the expanded or unwrapped target before
     * parsing again.
     */
    private String url = "";
    // 记录解析后的type
    private UrlType type = UrlType.NONE;
    // url
    private URI uri;
    /**
     * Path of the current URI with locale segments removed by stripLocales, so tests such as
     * startsWith("/u/") see "/u/..." even for "/en/u/...".
     */
    private String path;
    /**
     * Raw query and fragment strings as returned by URI, or null when the URL has none; parseQuery
     * and parseFragment only replace their lists when these are non-null.
     */
    private String query;
    private String fragment;

    /**
     * Link categories. dispatch does not use the type for most routes, but it does check it for
     * the notice types and sets STORE, DESIGNER or PRODUCTBROWSE while reading browse paths.
     */
    public enum UrlType {
        LOOKSBROWSE("momentsbrowse"),
        LOOK("moment"),
        USER("user"),
        COLLECTION("collection"),

        PRODUCTBROWSE("productbrowse"),
        PRODUCT("product"),
        PRODUCTREVIEW("productreview"),

        STOREBROWSE("storebrowse"),
        STORE("store"),

        DESIGNERBROWSE("designerbrowse"),
        DESIGNER("designer"),

        NOTICEPRODCUT("p"),
        NOTICEPSOCIAL("s"),

        NEWVERSION("newversion"),
        COUPON("coupon"),
        BLOG("blog"),
        HELPORDER("helporder"),
        WEBLINK("weblink"),
        INBROWSER("inbrowser"),
        SEARCH("search"),
        SAVEDSEARCH("savedsearch"),

        NONE("none");


        UrlType(String urlType) {
        }

        /**
         * Maps the short key strings onto constants; any string not listed, such as
         * "productreview", yields NONE.
         */
        public static UrlType fromString(String value) {
            switch (value) {
                case "momentsbrowse":
                    return LOOKSBROWSE;
                case "moment":
                    return LOOK;
                case "user":
                    return USER;
                case "collection":
                    return COLLECTION;
                case "productbrowse":
                    return PRODUCTBROWSE;
                case "product":
                    return PRODUCT;
                case "storebrowse":
                    return STOREBROWSE;
                case "store":
                    return STORE;
                case "designerbrowse":
                    return DESIGNERBROWSE;
                case "designer":
                    return DESIGNER;
                case "p":
                    return NOTICEPRODCUT;
                case "s":
                    return NOTICEPSOCIAL;
                case "newversion":
                    return NEWVERSION;
                case "coupon":
                    return COUPON;
                case "blog":
                    return BLOG;
                case "helporder":
                    return HELPORDER;
                case "weblink":
                    return WEBLINK;
                case "search":
                    return SEARCH;
                case "savedsearch":
                    return SAVEDSEARCH;
                case "inbrowser":
                    return INBROWSER;
            }
            return NONE;
        }
    }

    /**
     * Non-empty path segments in order. A branch removes entries as it consumes them, so this list
     * must stay mutable, which is why parsePath copies it into an ArrayList.
     */
    private List<String> pathSegments = new ArrayList<>();
    /**
     * Raw "key=value" pieces split on "&". The lists come from Arrays.asList, so they are
     * fixed-size and are only read, never edited.
     */
    private List<String> queryParams = new ArrayList<>();
    private List<String> fragmentParams = new ArrayList<>();
    /**
     * Browse filters gathered while reading a path, keyed by strings such as "gender", "category",
     * "merchants", "murl", "designers", "durl", "orderby", "mindiscount" and "maxprice". Values
     * are Gender, String, Integer or null, so readers must cast.
     */
    private Map<String, Object> filters = new HashMap<>();

    /**
     * Must run before parseUrl, which parses the url field set here. A missing type extra reaches
     * UrlType.fromString as null.
     */
    private void readIntent() {
        Intent intent = getIntent();
        this.url = intent.getStringExtra(EXTRA_URL);
        this.type = UrlType.fromString(intent.getStringExtra(EXTRA_TYPE));
    }

    /**
     * Gives "" for an empty segment list, so the contains and equals checks in dispatch never see
     * null. For example, [store, acme-women] gives "acme-women".
     */
    private String lastSegment() {
        if (pathSegments.size() > 0)
            return pathSegments.get(pathSegments.size() - 1);
        return "";
    }

    /**
     * Splits only on "&". Each piece keeps its "=", so "price=10;50" stays one entry for the loops
     * in dispatch to split.
     */
    private void parseFragment() {
        if (this.fragment != null) fragmentParams = Arrays.asList(this.fragment.split("&"));

    }

    /**
     * A path with no "/" leaves pathSegments untouched. An empty path from a URL that failed to
     * parse keeps the list as it was.
     */
    private void parsePath() {
        if (this.path.contains("/")) {
            // "/u/jane".split("/") gives ["", "u", "jane"]. Trailing empty pieces are already
            // dropped by split, so only the leading empty piece is left.
            pathSegments = new ArrayList<>(Arrays.asList(this.path.split("/")));
            // List.remove(Object) drops only the first "", which is the piece before the leading
            // slash.
            pathSegments.remove("");
        }

        // Locale segments are removed from both pathSegments and path, so every later test works
        // on the path without its language prefix.
        stripLocales();
    }

    private void parseQuery() {
        if (this.query != null) queryParams = Arrays.asList(this.query.split("&"));

    }

    /**
     * Fills uri, path, pathSegments, query, queryParams, fragment and fragmentParams from url.
     * route calls it again after swapping in a new url, and then only the lists whose source part
     * is present get replaced.
     */
    private void parseUrl() {
        try {
            // java.net.URI is used here and not Android's Uri because its getPath, getQuery and
            // getFragment return decoded parts that can be null, which the null checks below rely
            // on.
            this.uri = new URI(this.url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A URL that cannot be parsed falls back to an empty URI, giving an empty path and no
            // segments, so dispatch ends in its final web-view branch.
            this.uri = URI.create("");
        }
        uri.getHost();
        // Must come before parsePath, which reads this field and rewrites it while stripping
        // locales.
        this.path = uri.getPath();
        parsePath();

        this.query = uri.getQuery();
        parseQuery();

        this.fragment = uri.getFragment();
        parseFragment();


        // Only the first "refinfo=" parameter is looked at: the loop breaks after it whether or
        // not it gave a usable value.
        for (String param : queryParams) {
            if (!param.startsWith("refinfo=")) {
                continue;
            }
            // The prefix is cut off and the rest is passed through UserSession.normalizeRefInfo.
            // It is stored only when the result is non-empty.
            String refInfo = UserSession.normalizeRefInfo(param.replace("refinfo=", ""));
            if (!TextUtils.isEmpty(refInfo)) {
                UserSession.saveRefInfo(refInfo);
            }
            break;
        }
    }

    /**
     * Removes language and country segments so links with a locale prefix route the same as those
     * without. For example, "/en/product/red-dress-12" becomes "/product/red-dress-12" with
     * segments [product, red-dress-12].
     */
    private void stripLocales() {
        // Country codes are compared upper-case, so "de", "De" and "DE" all match. "en" and "zh"
        // are matched only in lower case.
        List<String> lanCodes = new ArrayList<>(Arrays.asList("BE", "FR",
                "CH", "CN", "EE", "CA", "DE", "JP", "IT", "GR", "HK", "CY",
                "AU", "AT", "FI", "IE", "ES", "DK", "RU", "NL", "PT", "NO",
                "TR", "SI", "US", "LV", "KR", "LT", "LU", "SE", "SK", "MT",
                "RO", "SG", "PL", "GB"));
        // Matches are collected first and removed in a second loop, because removing from
        // pathSegments while the for-each loop reads it would throw
        // ConcurrentModificationException.
        List<String> temp = new ArrayList<>();
        for (String segment : pathSegments) {
            if (segment.equals("en") || segment.equals("zh") ||
                    lanCodes.contains(segment.toUpperCase())) {
                temp.add(segment);
            }
        }

        for (String segment : temp) {
            pathSegments.remove(segment);
            // Pattern.quote and the lookahead make sure only a whole segment is cut. For
            // "/de/designers/acme", only "/de" is removed and the "/de" at the start of
            // "/designers" is kept, giving "/designers/acme".
            path = path.replaceFirst("/" + Pattern.quote(segment) + "(?=/|$)", "");
        }
    }

    /**
     * Handles the two link forms that point at another URL before handing off to dispatch. A short
     * link "/s/<code>" is expanded through the server. A "/product/tranlink" link carries its
     * target in a "link=" parameter. Any other path goes directly to dispatch.
     */
    @SuppressLint("CheckResult")
    private void route() {
        // Exactly two segments, for example "/s/abc12" giving [s, abc12]. A longer path under
        // "/s/" falls through to dispatch.
        if (this.path.startsWith("/s/") && pathSegments.size() == 2) {
            String tranShortLink = pathSegments.get(1);
            RequestHelper.expandShortLink(tranShortLink, new ApiObserver<>(new ApiCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject t) {
                    // The server's "originurl" becomes the new url. It is parsed again from
                    // scratch, so locale stripping and refinfo saving apply to the expanded link
                    // too.
                    url = t.get("originurl").getAsString();
                    parseUrl();

                    dispatch();
                }

                @Override
                public void onError(String e) {
                    // A failed expansion just closes the activity, and no fallback screen is
                    // shown.
                    finish();
                }
            }));
        } else if (this.path.startsWith("/product/tranlink") && query != null && query.contains("link=")) {
            // Walks the query pieces in order, so a refinfo parameter placed before link= is saved
            // before the link is followed.
            for (String param : queryParams) {
                if (param.startsWith("refinfo=")) {
                    String refInfo = UserSession.normalizeRefInfo(param.replace("refinfo=", ""));
                    if (!TextUtils.isEmpty(refInfo)) {
                        UserSession.saveRefInfo(refInfo);
                    }
                }
                // Only the text after "link=" is kept. A relative link gets the API domain put in
                // front before decoding, so an encoded "%2Fproduct%2Fred-dress-12" ends up as the
                // domain followed by "/product/red-dress-12".
                if (param.startsWith("link=")) {
                    String link = param.replace("link=", "");
                    if (!link.startsWith("http"))
                        link = ApiUrls.getDomain() + link;
                    try {
                        // UTF-8 is one of the charsets every Java platform must support, so the
                        // catch is only there because the checked exception has to be handled.
                        link = URLDecoder.decode(link, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The msopen=inbrowser marker is looked for in the outer url, not the decoded
                    // link. When present, the whole outer link is handed to the system through
                    // ACTION_VIEW.
                    if (url.contains("msopen=inbrowser")) {
                        Uri uri = Uri.parse(this.url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        finish();
                        return;
                    } else if (!link.contains("fashion.example")) {
                        WebViewOfBrowserActivity.startWithUrl(URLParseActivity.this, this.url);
                        finish();
                        return;
                    }
                    // A target on the app's own host replaces url and is parsed again, so dispatch
                    // routes it like any direct link. The return statements above stop the loop
                    // for the other two cases.
                    url = link;
                    parseUrl();

                    dispatch();
                }
            }
        } else
            dispatch();
    }

    /**
     * Picks one destination from path, pathSegments, queryParams, fragmentParams and type. The
     * tests are ordered: specific prefixes such as "/product/tranlink/" come before broader ones
     * such as the "/product" and category tests. Moving a branch can therefore change where a link
     * goes. Branches that wait on a network reply either return early or fall through to finish(),
     * which the last line calls.
     */
    private void dispatch() {
        if (ConfigManager.isConfigLoaded()) {
            // Configuration lists path fragments mapped to UrlType keys. This check runs only once
            // the configuration has loaded, and it comes before all built-in rules so
            // configuration can force a link out of the app.
            Map<String, String> whiteList = ConfigManager.getInstance().getConfig2().getUrlWhiteLists();
            // Any key contained anywhere in the path matches. Only the "inbrowser" and "weblink"
            // values act; a key mapped to any other type is ignored and the next key is tried.
            for (String key : whiteList.keySet()) {
                if (this.path.contains(key)) {
                    UrlType urlType = UrlType.fromString(whiteList.get(key));
                    if (urlType == UrlType.INBROWSER) {
                        Uri uri = Uri.parse(this.url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        finish();
                        return;
                    } else if (urlType == UrlType.WEBLINK) {
                        WebViewOfBrowserActivity.startWithUrl(URLParseActivity.this, this.url);
                        finish();
                        return;
                    }
                }
            }
        }

        // These three path forms are always shown as web pages in the in-app viewer, using the
        // full original url.
        if (this.path.startsWith("/style/")) {
            WebViewOfBrowserActivity.startWithUrl(URLParseActivity.this, this.url);
        } else if (this.path.startsWith("/product/tranlink/")) {
            WebViewOfBrowserActivity.startWithUrl(URLParseActivity.this, this.url);
        } else if (this.path.contains("/getlink/")) {
            WebViewOfBrowserActivity.startWithUrl(URLParseActivity.this, this.url);
        } else if (this.path.contains("/accounts/signup/")) {
            startActivity(new Intent(this, SignUpActivity.class));
        } else if (this.path.contains("/accounts/profile/")) {
            startActivity(new Intent(this, UserProfileActivity.class));
        } else if (this.url.startsWith("https://pay.fashion.example/") ) {
            // Only the path is carried over to the alternate payment host, so the query and
            // fragment of the original link are not passed on. For example, ".../checkout?x=1"
            // opens the other host with "/checkout".
            WebViewOfBrowserActivity.startWithUrl(URLParseActivity.this, "https://pay.fashion-cn.example" + this.path);
        } else if (this.path.startsWith("/accounts/login") && pathSegments.size() == 2) {
            for (String param : queryParams) {
                if (param.startsWith("next=")) {
                    // Takes everything after the last "next=" in the raw query, including any
                    // later parameters. With query "next=/u/ann&x=1" the saved value is
                    // "/u/ann&x=1".
                    String joinKey = query.split("next=")[query.split("next=").length - 1];
                    SPUtils.getInstance("com.zenmetix.android.commonpreferences", 4)
                            .put("SP_SAVE_NEXT_PATH", joinKey);
                    break;
                }
            }
            startActivity(new Intent(this, SignInActivity.class));
        } else if (type == UrlType.NOTICEPRODCUT || type == UrlType.NOTICEPSOCIAL) {

        } else if (this.path.startsWith("/collection/") && pathSegments.size() == 2) {

            // The collection id is the last "-"-separated part of the slug. For
            // "/collection/summer-picks-42" the id is "42"; a slug with no dash is used whole.
            String collectionId = pathSegments.get(1);
            List<String> ids = new ArrayList<>(Arrays.asList(collectionId.split("-")));
            final String id = ids.get(ids.size() - 1);

            Intent intent = new Intent(this, CollectionActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        } else if (this.path.startsWith("/blog/") && pathSegments.size() == 2) {
            // The web view gets the API domain joined to the locale-stripped path, so a
            // "/en/blog/..." link opens without its locale prefix and without query or fragment.
            String url = ApiUrls.getDomain() + this.path;
            WebViewOfBrowserActivity.startWithUrl(URLParseActivity.this, url);
        } else if (this.path.startsWith("/u/") && pathSegments.size() == 2) {

            // The user name is the part after the last "-" of the second segment. "/u/look-jane"
            // gives "jane", and it is passed through d.a before being put into the extra.
            String userName = pathSegments.get(1);
            List<String> unames = new ArrayList<>(Arrays.asList(userName.split("-")));
            final String uname = unames.get(unames.size() - 1);

            Intent intent = new Intent(this, UserClosetActivity.class);
            intent.putExtra("usrName", d.a(uname));
            startActivity(intent);
        } else if (this.path.startsWith("/product") && pathSegments.size() == 1) {
            // Only a bare "/product" path reaches here; longer product paths are handled by the
            // category and review branches further down.
            ProductBrowseActivity.start(URLParseActivity.this, new FilterBean());
        } else if (pathSegments.contains("store") && pathSegments.contains("merchantreview")) {
            // A review link whose last segment is the bare "merchantreview" keyword has no store
            // name, so the activity closes without opening anything.
            if (lastSegment().equals("merchantreview")){
                this.finish();
                return;
            }
            // Writing a store review needs a signed-in user; otherwise sign-in opens. The last
            // segment is taken as the store name, for example "acme" from
            // "/store/merchantreview/acme".
            if (ZenmeTixApp.getInstance().hasUser()) {
                Intent intent = new Intent(this, AddStoreReviewsActivity.class);
                intent.putExtra("name", lastSegment());
                startActivity(intent);
            } else {
                startActivity(new Intent(this, SignInActivity.class));
            }
        } else if (pathSegments.contains("store") && pathSegments.size() == 2 &&
                (lastSegment().contains("-women")
                        || lastSegment().contains("-men")
                        || lastSegment().contains("-kids")
                        || lastSegment().contains("-baby")
                        || lastSegment().contains("-baby-girls")
                        || lastSegment().contains("-baby-boys")
                        || lastSegment().contains("-youth")
                        || lastSegment().contains("-boys")
                        || lastSegment().contains("-girls"))) {
            // Store links of the form "/store/<shop>-<gender>[-<extra>]". The gender suffix picks
            // the Gender and also marks where the shop name ends.
            Gender gender = Gender.FEMALE;
            String key = "";
            // The order of these tests matters. "-baby" is accepted only when neither
            // "-baby-girls" nor "-baby-boys" is present, and both compound suffixes are tested
            // before the bare "-girls" and "-boys".
            if (lastSegment().contains("-women")) {
                gender = Gender.FEMALE;
                key = "-women";
            } else if (lastSegment().contains("-men")) {
                gender = Gender.MALE;
                key = "-men";
            } else if (lastSegment().contains("-kids") ) {
                gender = Gender.KIDS;
                key = "-kids";
            } else if (lastSegment().contains("-baby") && !lastSegment().contains("-baby-girls") && !lastSegment().contains("-baby-boys")) {
                gender = Gender.BABY;
                key = "-baby";
            } else if (lastSegment().contains("-baby-girls")) {
                gender = Gender.BABYGIRL;
                key = "-baby-girls";
            } else if (lastSegment().contains("-baby-boys")) {
                gender = Gender.BABYBOY;
                key = "-baby-boys";
            } else if (lastSegment().contains("-youth")) {
                gender = Gender.YOUTH;
                key = "-youth";
            } else if (lastSegment().contains("-girls")) {
                gender = Gender.GIRL;
                key = "-girls";
            } else if (lastSegment().contains("-boys")) {
                gender = Gender.BOY;
                key = "-boys";
            }
            // The shop name is everything before the gender key. split takes a regex, but these
            // keys hold no special characters. "acme-women-clothing-sale" splits on "-women" into
            // ["acme", "-clothing-sale"], so the shop is "acme".
            filters.put("gender", gender);
            String shop = lastSegment().split(key)[0];
            type = UrlType.STORE;
            filters.put("merchants", shop);
            filters.put("murl", shop);

            // Anything after the gender key holds an optional "-sale" marker and a category or
            // subcategory word. A segment that ends at the gender key gives len 1 and adds no
            // category.
            int len = lastSegment().split(key).length;
            if (len > 1) {
                String c = lastSegment().split(key)[len - 1];
                // Tracing "-clothing-sale": it ends in "-sale", so orderby is set to largest
                // discount first, the marker is removed to leave "-clothing", the leading dash is
                // dropped to leave "clothing", and the next check sets category "c".
                if (c.endsWith("-sale")) {
                    filters.put("orderby", "-discount_amount");
                    c = c.replace("-sale", "");
                    if (c.length() > 0) {
                        c = c.substring(1);
                    }
                }

                // Category words map to one-letter codes: clothing c, bags b, shoes s, accessories
                // a, and beauty, grooming and care all e. endsWith is used because the remainder
                // can still start with a dash.
                if (c.endsWith("clothing")) {
                    filters.put("category", "c");
                } else if (c.endsWith("bags")) {
                    filters.put("category", "b");
                } else if (c.endsWith("shoes")) {
                    filters.put("category", "s");
                } else if (c.endsWith("accessories")) {
                    filters.put("category", "a");
                } else if (c.endsWith("beauty")) {
                    filters.put("category", "e");
                } else if (c.endsWith("grooming")) {
                    filters.put("category", "e");
                } else if (c.endsWith("care")) {
                    filters.put("category", "e");
                } else if (c.length() > 0) {
                    // Any other word is treated as a subcategory: underscores are removed, and the
                    // parent category is looked up for this gender in the configuration. Only the
                    // subcategory is stored when the lookup finds nothing.
                    String subCategory = c.replace("_", "");

                    String category = (String) ConfigManager.getSubcategoryReverses(gender).get(subCategory);
                    if (!TextUtils.isEmpty(category)) {
                        filters.put("category", category);
                    }
                    filters.put("subcategory", subCategory.toUpperCase());
                }
            }
            // Query pieces must split into exactly two parts on "=", so a piece with an empty
            // value or a second "=" is skipped. Values are range pairs joined by ";".
            for (String param : queryParams) {
                List<String> values = Arrays.asList(param.split("="));
                if (values.size() == 2) {
                    String k = values.get(0);
                    String v = values.get(1);
                    if (k.equals("discount")) {
                        // The -1 limit keeps a trailing empty field. "10;" gives ["10", ""], so
                        // the missing maximum becomes 100, and ";50" gives minimum 0 and maximum
                        // 50.
                        String[] discounts = v.split(";", -1);
                        filters.put("mindiscount", discounts[0].equals("") ? 0 : Integer.parseInt(discounts[0]));
                        filters.put("maxdiscount", discounts[1].equals("") ? 100 : Integer.parseInt(discounts[1]));
                        continue;
                    } else if (k.equals("price")) {
                        String[] prices = v.split(";", -1);
                        // An empty upper price is stored as null, meaning no maximum. "100;" gives
                        // minprice 100 and maxprice null.
                        filters.put("minprice", prices[0].equals("") ? 0 : Integer.parseInt(prices[0]));
                        filters.put("maxprice", prices[1].equals("") ? null : Integer.parseInt(prices[1]));
                        continue;
                    } else if (k.equals("subcategory") && filters.containsKey(k)) {
                        String[] subcategorys1 = ((String) filters.get(k)).split(";");
                        String[] subcategorys2 = v.split(";");
                        filters.put("subcategory", TextUtils2.join(";", mergeArrays(subcategorys1, subcategorys2)));
                    }
                    filters.put(k, v);
                }
            }

            // Fragment pieces are read after the query, so for the same key the value from the
            // fragment is the one left in filters.
            for (String param : fragmentParams) {
                List<String> values = Arrays.asList(param.split("="));
                if (values.size() == 2) {
                    String k = values.get(0);
                    String v = values.get(1);
                    if (k.equals("discount")) {
                        String[] discounts = v.split(";");
                        filters.put("mindiscount", discounts[0].equals("") ? 0 : Integer.parseInt(discounts[0]));
                        filters.put("maxdiscount", discounts[1].equals("") ? 100 : Integer.parseInt(discounts[1]));
                        continue;
                    } else if (k.equals("price")) {
                        String[] prices = v.split(";");
                        filters.put("minprice", prices[0].equals("") ? 0 : Integer.parseInt(prices[0]));
                        filters.put("maxprice", prices[1].equals("") ? null : Integer.parseInt(prices[1]));
                        continue;
                    } else if (k.equals("subcategory") && filters.containsKey(k)) {
                        String[] subcategorys1 = ((String) filters.get(k)).split(";");
                        String[] subcategorys2 = v.split(";");
                        filters.put("subcategory", TextUtils2.join(";", mergeArrays(subcategorys1, subcategorys2)));
                    }
                    filters.put(k, v);
                }
            }

            // The store screen gets only the gender and merchant key from filters. It starts from
            // a new FilterBean, not the filters-map constructor used by the other browse launches.
            FilterBean filterBean = new FilterBean();
            filterBean.gender =  (Gender) filters.get("gender");
            filterBean.merchants = (String) filters.get("murl");

            ProductBrowseActivity.startWithMerchant(this, filterBean, new MerchantBean((String) filters.get("murl")));

        } else if (pathSegments.size() > 0 &&
                (pathSegments.get(0).equals("designers")
                        || pathSegments.get(0).equals("shop")
                        || pathSegments.get(0).equals("stores")
                        || pathSegments.get(0).equals("pre-owned"))) {
            // Browse paths whose first segment is designers, shop, stores or pre-owned. Each known
            // keyword is removed once it has been read, so the segment left after a keyword is
            // treated as the designer or store name.
            int index;
            // Every gender word present is removed, and each match overwrites the one before it. A
            // path holding both "women" and "kids" ends with KIDS.
            if ((index = pathSegments.indexOf("women")) != -1) {
                pathSegments.remove(index);
                filters.put("gender", Gender.FEMALE);
            }
            if ((index = pathSegments.indexOf("men")) != -1) {
                pathSegments.remove(index);
                filters.put("gender", Gender.MALE);
            }
            if ((index = pathSegments.indexOf("kids")) != -1) {
                pathSegments.remove(index);
                filters.put("gender", Gender.KIDS);
            }

            if ((index = pathSegments.indexOf("baby-girls")) != -1) {
                pathSegments.remove(index);
                filters.put("gender", Gender.BABYGIRL);
            }

            if ((index = pathSegments.indexOf("baby-boys")) != -1) {
                pathSegments.remove(index);
                filters.put("gender", Gender.BABYBOY);
            }

            if ((index = pathSegments.indexOf("baby")) != -1) {
                pathSegments.remove(index);
                filters.put("gender", Gender.BABY);
            }

            if ((index = pathSegments.indexOf("girls")) != -1) {
                pathSegments.remove(index);
                filters.put("gender", Gender.GIRL);
            }

            if ((index = pathSegments.indexOf("boys")) != -1) {
                pathSegments.remove(index);
                filters.put("gender", Gender.BOY);
            }

            if ((index = pathSegments.indexOf("youth")) != -1) {
                pathSegments.remove(index);
                filters.put("gender", Gender.YOUTH);
            }

            // With no gender word, the gender saved in the user session is used. Only in this case
            // are the shortcuts below tried: "/shop/<term>" becomes a text search, and a bare
            // "/designers" or "/stores" returns without opening a screen.
            if (!filters.containsKey("gender")) {
                filters.put("gender", UserSession.getGender());

                if (pathSegments.size() == 2 && this.pathSegments.get(0).equals("shop")) {
                    // "sale" is a keyword, not a search term, so "/shop/sale" carries on to the
                    // keyword handling below and gets its discount ordering.
                    if (!this.pathSegments.get(1).equals("sale")) {
                        FilterBean filterBean = new FilterBean(filters);
                        filterBean.setSearchTerm(this.pathSegments.get(1));
                        ProductBrowseActivity.start(URLParseActivity.this, filterBean);
                        return;
                    }
                } else if (pathSegments.size() == 1 && this.pathSegments.get(0).equals("designers")) {
                    return;
                } else if (pathSegments.size() == 1 && this.pathSegments.get(0).equals("stores")) {
                    return;
                }
            }

            // Each category keyword maps to the same one-letter codes used in the slug branches.
            // When several are present, the last test that matches wins, so "care" beats
            // "clothing".
            if ((index = pathSegments.indexOf("clothing")) != -1) {
                filters.put("category", "c");
                pathSegments.remove(index);
            }
            if ((index = pathSegments.indexOf("bags")) != -1) {
                filters.put("category", "b");
                pathSegments.remove(index);
            }
            if ((index = pathSegments.indexOf("shoes")) != -1) {
                filters.put("category", "s");
                pathSegments.remove(index);
            }
            if ((index = pathSegments.indexOf("accessories")) != -1) {
                filters.put("category", "a");
                pathSegments.remove(index);
            }
            if ((index = pathSegments.indexOf("beauty")) != -1) {
                filters.put("category", "e");
                pathSegments.remove(index);
            }
            if ((index = pathSegments.indexOf("grooming")) != -1) {
                filters.put("category", "e");
                pathSegments.remove(index);
            }
            if ((index = pathSegments.indexOf("care")) != -1) {
                filters.put("category", "e");
                pathSegments.remove(index);
            }

            // A leading "pre-owned" segment adds the condition filter "u" and is removed, so
            // "/pre-owned/women/bags" browses used bags for women.
            if ((index = pathSegments.indexOf("pre-owned")) != -1) {
                filters.put("condition", "u");
                pathSegments.remove(index);
            }

            if ((index = pathSegments.indexOf("sale")) != -1) {
                filters.put("orderby", "-discount_amount");
                pathSegments.remove(index);
            }

            // These three keywords set the screen type. Designers and stores also take the first
            // segment still left as the name, so "/designers/women/acme" becomes designer "acme"
            // with gender FEMALE.
            if ((index = pathSegments.indexOf("shop")) != -1) {
                type = UrlType.PRODUCTBROWSE;
                pathSegments.remove(index);
            }

            if ((index = pathSegments.indexOf("designers")) != -1) {
                type = UrlType.DESIGNER;
                pathSegments.remove(index);
                if (pathSegments.size() > 0) {
                    String designer = pathSegments.get(0);
                    filters.put("designers", designer);
                    filters.put("durl", designer);
                    pathSegments.remove(0);
                }
            }

            if ((index = pathSegments.indexOf("stores")) != -1) {
                type = UrlType.STORE;
                pathSegments.remove(index);
                if (pathSegments.size() > 0) {
                    String shop = pathSegments.get(0);
                    filters.put("merchants", shop);
                    filters.put("murl", shop);
                    pathSegments.remove(0);
                }
            }

            // The same query and fragment reading as in the store-suffix branch, except that split
            // without a limit drops a trailing empty range field.
            for (String param : queryParams) {
                List<String> values = Arrays.asList(param.split("="));
                if (values.size() == 2) {
                    String k = values.get(0);
                    String v = values.get(1);
                    if (k.equals("discount")) {
                        String[] values1 = v.split(";");
                        filters.put("mindiscount", values1[0].equals("") ? 0 : Integer.parseInt(values1[0]));
                        filters.put("maxdiscount", values1[1].equals("") ? 100 : Integer.parseInt(values1[1]));
                        continue;
                    } else if (k.equals("price")) {
                        String[] values1 = v.split(";");
                        filters.put("minprice", values1[0].equals("") ? 0 : Integer.parseInt(values1[0]));
                        filters.put("maxprice", values1[1].equals("") ? null : Integer.parseInt(values1[1]));
                        continue;
                    } else if (k.equals("subcategory") && filters.containsKey(k)) {
                        String[] values1 = ((String) filters.get(k)).split(";");
                        String[] values2 = v.split(";");
                        filters.put("subcategory", TextUtils2.join(";", mergeArrays(values1, values2)));
                    }
                    filters.put(k, v);
                }
            }

            for (String param : fragmentParams) {
                List<String> values = Arrays.asList(param.split("="));
                if (values.size() == 2) {
                    String k = values.get(0);
                    String v = values.get(1);
                    if (k.equals("discount")) {
                        String[] values1 = v.split(";");
                        filters.put("mindiscount", values1[0].equals("") ? 0 : Integer.parseInt(values1[0]));
                        filters.put("maxdiscount", values1[1].equals("") ? 100 : Integer.parseInt(values1[1]));
                        continue;
                    } else if (k.equals("price")) {
                        String[] values1 = v.split(";");
                        filters.put("minprice", values1[0].equals("") ? 0 : Integer.parseInt(values1[0]));
                        filters.put("maxprice", values1[1].equals("") ? null : Integer.parseInt(values1[1]));
                        continue;
                    } else if (k.equals("subcategory") && filters.containsKey(k)) {
                        String[] values1 = ((String) filters.get(k)).split(";");
                        String[] values2 = v.split(";");
                        filters.put("subcategory", TextUtils2.join(";", mergeArrays(values1, values2)));
                    }
                    filters.put(k, v);
                }
            }

            // Designer and store screens receive only gender plus the name key. Other types open
            // the general browse screen with every collected filter.
            if (type == UrlType.DESIGNER) {
                FilterBean filterBean = new FilterBean();
                filterBean.gender =  (Gender) filters.get("gender");
                filterBean.designers = (String) filters.get("durl");
                ProductBrowseActivity.startWithDesigner(this, filterBean, new DesignerBean((String) filters.get("durl")));
            } else if (type == UrlType.STORE) {
                FilterBean filterBean = new FilterBean();
                filterBean.gender =  (Gender) filters.get("gender");
                filterBean.merchants = (String) filters.get("murl");
                ProductBrowseActivity.startWithMerchant(this, filterBean, new MerchantBean((String) filters.get("murl")));
            } else {
                ProductBrowseActivity.start(URLParseActivity.this, new FilterBean(filters));
            }
        } else if (pathSegments.size() == 2 && Arrays.asList(new String[]{
                "product",
                "clothing",
                "bags",
                "shoes",
                "accessories",
                "beauty",
                "grooming",
                "care"
        }).contains(pathSegments.get(0))) {

            // Two-segment product or category links such as "/shoes/red-heels-123" take the
            // product id from the last "-"-separated part, here 123. A one-part slug uses index 0.
            String c = lastSegment();
            List<String> ids = Arrays.asList(c.split("-"));
            final int pdtId;
            try {
                pdtId = Integer.parseInt(ids.get(ids.size() - 1 > 0 ? ids.size() - 1 : 0));
            } catch (NumberFormatException e) {
                // A slug whose last part is not a number cannot be a product id, so the original
                // link opens in the web view.
                WebViewOfBrowserActivity.startWithUrl(URLParseActivity.this, this.url);
                finish();
                return;
            }

            // The request is asynchronous. This method goes straight on to the finish() at its
            // end, and the detail screen is started from onSuccess. Nothing is shown when the
            // request fails.
            ProductApi.loadProductInfo(pdtId, new ApiObserver<>(new ApiCallback<ProductDetailBean>() {
                @Override
                public void onSuccess(ProductDetailBean data) {
                    ProductDetailActivity.start(URLParseActivity.this, data.getProduct());
                }

                @Override
                public void onError(String e) {

                }
            }));
        } else if (pathSegments.size() == 3 && pathSegments.get(0).equals("product")
                && pathSegments.get(2).equals("review")) {
            // "/product/<slug>/review" takes the id from the middle segment, for example 123 from
            // "red-heels-123", and opens the review editor once the product has loaded.
            List<String> ids = Arrays.asList(pathSegments.get(1).split("-"));
            int pdtId = Integer.parseInt(ids.get(ids.size() - 1 > 0 ? ids.size() - 1 : 0));
            ProductApi.loadProductInfo(pdtId, new ApiObserver<>(new ApiCallback<ProductDetailBean>() {
                @Override
                public void onSuccess(ProductDetailBean data) {
                    WritePdtReviewActivity.start(URLParseActivity.this, data.getProduct());
                }

                @Override
                public void onError(String e) {

                }
            }));
        } else if (this.path.startsWith("/look/") && pathSegments.size() == 2) {

            // The look id is the last "-"-separated part of the slug, for example "xk9" from
            // "/look/summer-xk9". The callback then reads the owner's name from the "umedia"
            // object to open that user's looks.
            String c = lastSegment();
            List<String> ids = Arrays.asList(c.split("-"));
            String umid = ids.get(ids.size() - 1 > 0 ? ids.size() - 1 : 0);
            LookApi.fetchLooksByUmid(umid, new ApiObserver<>(new ApiCallback<JsonObject>() {
                @Override

                public void onSuccess(JsonObject data) {
                    LooksBean.UmediasBean look = new Gson().fromJson(data.get("umedia").toString(), LooksBean.UmediasBean.class);
                    LooksFragmentActivity.startByUser(URLParseActivity.this, umid, look.getUname());
                }

                @Override
                public void onError(String e) {

                }
            }));
        } else if (this.path.startsWith("/u/") && pathSegments.size() == 3) {

            // "/u/<user>/<slug>" has three segments and points at one of a user's looks. The id
            // comes from the final segment, as in the "/look/" branch.
            String c = lastSegment();
            List<String> ids = Arrays.asList(c.split("-"));
            String umid = ids.get(ids.size() - 1 > 0 ? ids.size() - 1 : 0);
            LookApi.fetchLooksByUmid(umid, new ApiObserver<>(new ApiCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject data) {
                    LooksBean.UmediasBean look = new Gson().fromJson(data.get("umedia").toString(), LooksBean.UmediasBean.class);
                    LooksFragmentActivity.startByUser(URLParseActivity.this, umid, look.getUname());
                }

                @Override
                public void onError(String e) {

                }
            }));
        } else if (this.path.startsWith("/looks/") && pathSegments.size() == 1) {
            // Reads a hashtag from the query. If several are present, the last one wins; with
            // none, an empty tag is passed.
            String tag = "";
            for (String param : queryParams) {
                if (param.startsWith("hashtag")) {
                    tag = param.replace("hashtag=", "");
                }
            }
            LooksFragmentActivity.startByHashTag(this, tag);

        } else if (pathSegments.size() == 2 && this.path.startsWith("/shop/")) {
            String term = pathSegments.get(1);

            filters.put("txt", term);

            ProductBrowseActivity.start(URLParseActivity.this, new FilterBean(filters));
        } else if ((pathSegments.size() == 1 || (pathSegments.size() == 2 && pathSegments.get(0).startsWith("pre-owned")))
                && (lastSegment().contains("-women")
                || lastSegment().contains("-men")
                || lastSegment().contains("-kids")
                || lastSegment().contains("-baby")
                || lastSegment().contains("-baby-girls")
                || lastSegment().contains("-baby-boys")
                || lastSegment().contains("-youth")
                || lastSegment().contains("-boys")
                || lastSegment().contains("-girls"))) {
            // A single segment "<name>-<gender>[-<extra>]", or the same under a "pre-owned..."
            // first segment. The name before the gender key is a designer, except for the literal
            // "shop", which means general browsing; "shop-men-shoes" browses men's shoes.
            Gender gender = Gender.FEMALE;
            String key = "";
            if (lastSegment().contains("-women")) {
                gender = Gender.FEMALE;
                key = "-women";
            } else if (lastSegment().contains("-men")) {
                gender = Gender.MALE;
                key = "-men";
            } else if (lastSegment().contains("-kids") ) {
                gender = Gender.KIDS;
                key = "-kids";
            } else if (lastSegment().contains("-baby") && !lastSegment().contains("-baby-girls") && !lastSegment().contains("-baby-boys")) {
                gender = Gender.BABY;
                key = "-baby";
            } else if (lastSegment().contains("-baby-girls")) {
                gender = Gender.BABYGIRL;
                key = "-baby-girls";
            } else if (lastSegment().contains("-baby-boys")) {
                gender = Gender.BABYBOY;
                key = "-baby-boys";
            } else if (lastSegment().contains("-youth")) {
                gender = Gender.YOUTH;
                key = "-youth";
            } else if (lastSegment().contains("-girls")) {
                gender = Gender.GIRL;
                key = "-girls";
            } else if (lastSegment().contains("-boys")) {
                gender = Gender.BOY;
                key = "-boys";
            }
            filters.put("gender", gender);
            // split on the gender key gives the name. For "acme-women-bags" that is "acme", stored
            // under both designers and durl, and the remainder "-bags" sets category "b" below.
            String c = lastSegment().split(key)[0];
            if (c.equals("shop")) {
                type = UrlType.PRODUCTBROWSE;
            } else {
                type = UrlType.DESIGNER;
                filters.put("designers", c);
                filters.put("durl", c);
            }

            int len = lastSegment().split(key).length;
            if (len > 1) {
                c = lastSegment().split(key)[len - 1];
                if (c.endsWith("-sale")) {
                    filters.put("orderby", "-discount_amount");
                    c = c.replace("-sale", "");
                    if (c.length() > 0) {
                        c = c.substring(1);
                    }
                }

                if (c.endsWith("clothing")) {
                    filters.put("category", "c");
                } else if (c.endsWith("bags")) {
                    filters.put("category", "b");
                } else if (c.endsWith("shoes")) {
                    filters.put("category", "s");
                } else if (c.endsWith("accessories")) {
                    filters.put("category", "a");
                } else if (c.endsWith("beauty")) {
                    filters.put("category", "e");
                } else if (c.endsWith("grooming")) {
                    filters.put("category", "e");
                } else if (c.endsWith("care")) {
                    filters.put("category", "e");
                } else if (c.length() > 0) {
                    String subCategory = c.replace("_", "");
                    String category = (String) ConfigManager.getSubcategoryReverses(gender).get(subCategory);
                    if (!TextUtils.isEmpty(category)) {
                        filters.put("category", category);
                    }

                    filters.put("subcategory", subCategory.toUpperCase());
                }
            }
            for (String param : queryParams) {
                List<String> values = Arrays.asList(param.split("="));
                if (values.size() == 2) {
                    String k = values.get(0);
                    String v = values.get(1);
                    if (k.equals("discount")) {
                        String[] values1 = v.split(";");
                        filters.put("mindiscount", values1[0].equals("") ? 0 : Integer.parseInt(values1[0]));
                        filters.put("maxdiscount", values1[1].equals("") ? 100 : Integer.parseInt(values1[1]));
                        continue;
                    } else if (k.equals("price")) {
                        String[] values1 = v.split(";");
                        filters.put("minprice", values1[0].equals("") ? 0 : Integer.parseInt(values1[0]));
                        filters.put("maxprice", values1[1].equals("") ? null : Integer.parseInt(values1[1]));
                        continue;
                    } else if (k.equals("subcategory") && filters.containsKey(k)) {
                        String[] values1 = ((String) filters.get(k)).split(";");
                        String[] values2 = v.split(";");
                        filters.put("subcategory", TextUtils2.join(";", mergeArrays(values1, values2)));
                    }
                    filters.put(k, v);
                }
            }

            for (String param : fragmentParams) {
                List<String> values = Arrays.asList(param.split("="));
                if (values.size() == 2) {
                    String k = values.get(0);
                    String v = values.get(1);
                    if (k.equals("discount")) {
                        String[] values1 = v.split(";");
                        filters.put("mindiscount", values1[0].equals("") ? 0 : Integer.parseInt(values1[0]));
                        filters.put("maxdiscount", values1[1].equals("") ? 100 : Integer.parseInt(values1[1]));
                        continue;
                    } else if (k.equals("price")) {
                        String[] values1 = v.split(";");
                        filters.put("minprice", values1[0].equals("") ? 0 : Integer.parseInt(values1[0]));
                        filters.put("maxprice", values1[1].equals("") ? null : Integer.parseInt(values1[1]));
                        continue;
                    } else if (k.equals("subcategory") && filters.containsKey(k)) {
                        String[] values1 = ((String) filters.get(k)).split(";");
                        String[] values2 = v.split(";");
                        filters.put("subcategory", TextUtils2.join(";", mergeArrays(values1, values2)));
                    }
                    filters.put(k, v);
                }
            }

            // The designer screen is given only gender and designer key; "shop-..." links open
            // general browse with all collected filters.
            if (type == UrlType.DESIGNER) {
                FilterBean filterBean = new FilterBean();
                filterBean.gender =  (Gender) filters.get("gender");
                filterBean.designers = (String) filters.get("durl");
                ProductBrowseActivity.startWithDesigner(this, filterBean, new DesignerBean((String) filters.get("durl")));
            } else {
                ProductBrowseActivity.start(URLParseActivity.this, new FilterBean(filters));
            }
        } else if (pathSegments.size() == 1 && queryParams.contains("type=user")) {

            // A bare "/<name>?type=user" link. The name is sent to the server, and the username it
            // returns opens the closet screen.
            String userName = pathSegments.get(0);
            RequestHelper.loadUserInfo(userName, new ApiObserver<>(new ApiCallback<LoginUsrInfo>() {
                @Override
                public void onSuccess(LoginUsrInfo data) {
                    final String uname = data.getLsuser().getUsername();

                    Intent intent = new Intent(URLParseActivity.this, UserClosetActivity.class);
                    intent.putExtra("usrName", d.a(uname));
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(String e) {
                    finish();
                }
            }));
            // Returns without reaching the finish() below, so the activity stays open until the
            // callback finishes it on success or on error.
            return;
        } else if (this.path.startsWith("/designers") ||
                this.path.startsWith("/stores") ||
                (this.path.startsWith("/coupons") && pathSegments.size() == 1)) {
        } else {
            // Any link not matched by an earlier branch is shown in the in-app web view, so
            // unknown links still open somewhere.
            WebViewOfBrowserActivity.startWithUrl(URLParseActivity.this, this.url);
        }
        // Reached by most branches, including those that only started an asynchronous request,
        // which start their screen later from the callback.
        finish();
    }

    /**
     * Returns the union of both arrays with duplicates removed. A HashSet is used, so order is not
     * kept: ["A","B"] and ["B","C"] give three entries in no fixed order.
     */
    public static String[] mergeArrays(String[] arrayOne, String[] arrayTwo) {
        Set<String> set = new HashSet<>();
        for (String value : arrayOne) {
            set.add(value);
        }
        for (String value : arrayTwo) {
            set.add(value);
        }

        return set.toArray(new String[0]);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty View is set as content, so nothing is drawn while the link is being resolved.
        setContentView(new View(this));

        StatusBarUtil.setDarkStatusIcons(getWindow());
        // The order is required: parseUrl needs the url set by readIntent, and route reads the
        // path, segments and query built by parseUrl.
        readIntent();
        parseUrl();
        route();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Intent extra keys. start writes them and readIntent reads them.
     */
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    /**
     * Launches the router for a URL. The type string should be one of the enum keys such as "p" or
     * "s"; an unknown key becomes NONE.
     */
    public static void start(Context context, String url, String type) {
        Intent intent = new Intent(context, URLParseActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }
}
