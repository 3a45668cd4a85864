// Backend replacement (stand-in for the app's web backend): products, search and hints, stores, designers, reviews, coupons and reference data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import static backend.Store.arr;
import static backend.Store.bool;
import static backend.Store.dbl;
import static backend.Store.lng;
import static backend.Store.num;
import static backend.Store.obj;
import static backend.Store.page;
import static backend.Store.str;

/**
 * Shop endpoints of the backend replacement: product search with filters, sorting and paging,
 * product detail and similar products, wishlist (viewlet), search hints, saved searches, stores and
 * designers with favourites and blocks, product and store reviews, coupons, config, banners,
 * hashtags, categories and sizes.
 */
final class ShopRoutes {
    private final BackendServer server;
    private final Store db;

    ShopRoutes(BackendServer server) {
        this.server = server;
        this.db = server.store;
        // products
        server.on("POST", "/api/2.0/{cc}/{ll}/product/search/", r -> productList(r, search(r, null)));
        server.on("GET", "/product/", r -> { JsonObject out = productList(r, search(r, null)); out.add("filter", filterFor(r.s("txt").trim().toLowerCase(Locale.ROOT))); return out; });
        server.on("POST", "/api/1.0/{cc}/{ll}/product/{pid}/getsimilar/", this::similar);
        server.on("GET", "/api/1.0/{cc}/{ll}/product/{pid}/getinfo/", r -> detail(r, productOf(r.v("pid"))));
        server.on("POST", "/api/2.0/{cc}/{ll}/product/detail/ssr/", r -> detail(r, productOf(r.s("pid"))));
        server.on("GET", "/api/2.0/product/{purl}/review/", r -> detail(r, productOf(r.v("purl"))));
        server.on("POST", "/api/2.0/{cc}/{ll}/product/detail/postponed/", this::postponed);
        server.on("GET", "/api/1.0/{cc}/{ll}/product/{pid}/getswatches/", this::swatches);
        server.on("POST", "/api/2.0/{cc}/{ll}/product/ssr_search/", this::ssrSearch);
        server.on("POST", "/api/2.0/{cc}/{ll}/product/postpone_search/", r -> obj("banners", banners(r.s("gender"), "search")));
        server.on("POST", "/api/2.0/channel/viewlet/update/", this::viewlet);
        server.on("POST", "/api/1.0/product/barcodehistory/", this::barcode);
        server.on("GET", "/api/1.0/assistant/", this::assistant);
        // hints and saved searches
        server.on("GET", "/api/1.0/hint2/", this::hint2);
        server.on("GET", "/api/2.0/{cc}/{ll}/hint2/", this::tagHint);
        server.on("POST", "/api/2.0/{cc}/{ll}/hint3/", this::hint3);
        server.on("GET", "/api/1.0/{cc}/{ll}/search/recent/query/", this::recentQuery);
        server.on("POST", "/api/2.0/{cc}/{ll}/product/validate_search/", this::validateSearch);
        server.on("POST", "/api/2.0/{cc}/{ll}/search/history/create/", this::saveSearch);
        server.on("POST", "/api/2.0/{cc}/{ll}/search/history/query/", this::savedSearches);
        server.on("POST", "/api/2.0/{cc}/{ll}/search/history/getproducts/", this::savedSearchProducts);
        server.on("POST", "/api/2.0/{cc}/{ll}/search/history/editprivacy/", r -> editSearch(r, false));
        server.on("POST", "/api/2.0/{cc}/{ll}/search/history/delete/", r -> editSearch(r, true));
        // stores and designers
        server.on("GET", "/api/1.0/{cc}/{ll}/stores/{g}/", this::stores);
        server.on("GET", "/api/1.0/{cc}/{ll}/store/{murl}/", this::store);
        server.on("POST", "/api/1.0/{cc}/{ll}/stores/fav2/", r -> toggle(r, "favstore", "store", "merchants"));
        server.on("POST", "/api/1.0/{cc}/{ll}/stores/getfavs/", r -> obj("favs", arr(db.rel("favstore", r.me()))));
        server.on("GET", "/api/1.0/{cc}/{ll}/designer/{durl}/", this::designer);
        server.on("POST", "/api/1.0/{cc}/{ll}/designers/v2/", this::designers);
        server.on("POST", "/api/1.0/{cc}/{ll}/designers/fav/", r -> toggle(r, "favdesigner", "designer", "designers"));
        server.on("POST", "/api/2.0/{cc}/{ll}/product/designers/fav/", r -> toggle(r, "favdesigner", "designer", "designers"));
        server.on("POST", "/api/1.0/accounts/profile/adddesigner_v2/", r -> toggle(r, "favdesigner", "designer", "designers"));
        server.on("POST", "/api/1.0/{cc}/{ll}/designers/block/", r -> toggle(r, "block", "designer", "designers"));
        server.on("POST", "/api/2.0/{cc}/{ll}/designers/getfavs/", r -> obj("favs", arr(db.rel("favdesigner", r.me()))));
        server.on("POST", "/api/1.0/{cc}/{ll}/designers/getblocks/", r -> obj("blocks", arr(page(new ArrayList<>(db.rel("block", r.me())), 0, r.i("amount", 0)))));
        server.on("POST", "/api/2.0/{cc}/{ll}/product/designers/getfavs2/", this::favDesigners);
        server.on("POST", "/api/2.0/{cc}/{ll}/product/designers/suggest_favs/", this::suggestDesigners);
        server.on("POST", "/api/1.0/{cc}/{ll}/product/getmd/", this::designersAndMerchants);
        // reviews
        server.on("POST", "/api/2.0/{cc}/{ll}/product/productreviews/", this::productReviews);
        server.on("POST", "/api/2.0/{cc}/{ll}/product/postproductreview/", this::postProductReview);
        server.on("POST", "/api/2.0/product/postreviewreview/", this::voteReview);
        server.on("POST", "/api/1.0/product/delreview/", this::deleteReview);
        server.on("POST", "/api/2.0/product/merchant/reviews/", this::storeReviews);
        server.on("POST", "/api/2.0/product/merchant/review/", this::postStoreReview);
        // coupons
        server.on("POST", "/api/1.0/{cc}/{ll}/store/{store}/coupons/", r -> coupons(r, r.v("store"), false));
        server.on("POST", "/api/2.0/{cc}/{ll}/offers/", r -> coupons(r, r.s("name"), r.b("exclusive")));
        // reference data
        server.on("POST", "/api/2.0/{cc}/{ll}/v2/config/", this::config);
        server.on("GET", "/api/2.0/{cc}/{ll}/bannerimgs/", r -> obj("banners", banners(r.s("gender"), r.s("page", "home")), "pages", banners(r.s("gender"), "pages")));
        server.on("GET", "/api/1.0/hashtag/", r -> db.blocks.get("hashtags").deepCopy());
        server.on("GET", "/api/2.0/get_city/", r -> db.blocks.get("city").deepCopy());
        server.on("GET", "/api/1.0/color/", r -> obj("colors", config().get("sorted_colors")));
        server.on("POST", "/api/1.0/{cc}/{ll}/product/getallsub/", this::allSubs);
        server.on("POST", "/api/1.0/{cc}/{ll}/product/v2/getsub/", this::subs);
    }

    // ---- products -----------------------------------------------------------------------------

    JsonObject productOf(String id) {
        JsonObject p = db.product(Integer.parseInt(id.replaceAll("\\D", "0")));
        if (p == null) throw new ApiError(404, "not_found", "No such product.");
        return p;
    }

    private static Set<String> list(String value) {
        Set<String> out = new HashSet<>();
        for (String s : value.split("[;,|]")) if (!s.trim().isEmpty()) out.add(s.trim().toLowerCase(Locale.ROOT));
        return out;
    }

    /** Products matching the search fields of the request (FilterBean's keys), sorted by orderby. */
    List<JsonObject> search(Req r, List<JsonObject> from) {
        Set<String> genders = list(r.s("gender")), categories = list(r.s("category")), subs = list(r.s("subcategory")),
                designers = list(r.s("designers") + ";" + r.s("designer")), merchants = list(r.s("merchants")),
                colors = list(r.s("colors")), materials = list(r.s("materials")), sizes = new HashSet<>();
        for (String s : list(r.s("sizes"))) if (s.contains(":")) sizes.add(s.substring(s.indexOf(':') + 1));
        String text = (r.s("search") + " " + r.s("txt") + " " + r.s("keyword")).trim().toLowerCase(Locale.ROOT);
        double minPrice = r.d("minprice"), maxPrice = r.d("maxprice");
        int minDiscount = r.i("mindiscount", 0), maxDiscount = r.i("maxdiscount", 100);
        String condition = r.s("condition");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : from == null ? db.table("products") : from) {
            double price = dbl(p, "saleprice");
            int discount = Store.discount(p);
            if (!genders.isEmpty() && !genders.contains(str(p, "gender"))) continue;
            if (!categories.isEmpty() && !categories.contains(str(p, "category"))) continue;
            if (!subs.isEmpty() && !subs.contains(str(p, "subcategory"))) continue;
            if (!designers.isEmpty() && !designers.contains(str(p, "designer").toLowerCase(Locale.ROOT)) && !designers.contains(durl(str(p, "designer")))) continue;
            if (!merchants.isEmpty() && !merchants.contains(str(p, "merchant").toLowerCase(Locale.ROOT))) continue;
            if (!colors.isEmpty() && !colors.contains(str(p, "color"))) continue;
            if (!materials.isEmpty() && !materials.contains(str(p, "material"))) continue;
            if (!sizes.isEmpty() && Arrays.stream(str(p, "sizes").toLowerCase(Locale.ROOT).split(";")).noneMatch(sizes::contains)) continue;
            if (price < minPrice || (maxPrice > 0 && price > maxPrice)) continue;
            if (discount < minDiscount || discount > maxDiscount) continue;
            if (r.b("freeship") && price < 200) continue;
            if (condition.equals("p") != str(p, "condition").equals("p") && !condition.isEmpty()) continue;
            String hay = (str(p, "name") + " " + str(p, "designer") + " " + str(p, "description") + " " + str(p, "subcategory") + " "
                    + str(p, "color") + " " + str(p, "merchant") + " " + str(p, "barcode")).toLowerCase(Locale.ROOT);
            if (!text.isEmpty() && !Arrays.stream(text.split("\\s+")).allMatch(hay::contains)) continue;
            out.add(p);
        }
        Comparator<JsonObject> order = null;
        switch (r.s("orderby", "pick")) {
            case "saleprice": order = Comparator.comparingDouble(p -> dbl(p, "saleprice")); break;
            case "-saleprice": order = Comparator.comparingDouble(p -> -dbl(p, "saleprice")); break;
            case "-found_datetime": case "-betterprice_time": order = Comparator.comparingLong(p -> -lng(p, "found")); break;
            case "-liked": order = Comparator.comparingInt(p -> -num(p, "liked")); break;
            case "-discount": order = Comparator.comparingInt(p -> -Store.discount(p)); break;
            case "-discount_amount": order = Comparator.comparingDouble(p -> dbl(p, "saleprice") - dbl(p, "listprice")); break;
            default: break;
        }
        if (order != null) out.sort(order);
        return out;
    }

    static String durl(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    private JsonObject productList(Req r, List<JsonObject> found) {
        int offset = r.i("offset", 0);
        JsonArray products = views(page(found, offset, r.i("amount", 60)), r.uid);
        return obj("products", products, "offset", offset, "total", found.size(), "result", "success");
    }

    JsonArray views(List<JsonObject> products, Integer me) {
        JsonArray out = new JsonArray();
        for (JsonObject p : products) out.add(db.productView(p, me));
        return out;
    }

    private List<JsonObject> similars(JsonObject p) {
        return db.where("products", o -> o != p && str(o, "gender").equals(str(p, "gender")) && str(o, "category").equals(str(p, "category")));
    }

    private Object similar(Req r) {
        JsonObject p = productOf(r.v("pid"));
        JsonObject out = productList(r, similars(p));
        out.add("similars", out.get("products"));
        return out;
    }

    /** ProductDetailBean: the product, its offers (one per store selling it), review count, wishlist state; remembers the view. */
    private Object detail(Req r, JsonObject p) {
        int pid = num(p, "pid");
        if (r.uid != null) {
            db.recent("viewed", r.uid, String.valueOf(pid));
            JsonObject d = db.find("designers", "name", str(p, "designer"));
            if (d != null) db.recent("recentdesigner", r.uid, str(d, "name"));
        }
        p.addProperty("viewed", num(p, "viewed") + 1);
        JsonObject view = db.productView(p, r.uid);
        JsonObject want = r.uid == null ? null : db.find2("wants", "uid", r.uid, "pid", pid);
        JsonArray swatches = new JsonArray();
        for (JsonObject o : db.where("products", o -> o != p && str(o, "name").equals(str(p, "name")) && str(o, "designer").equals(str(p, "designer")))) {
            swatches.add(db.productView(o, r.uid));
        }
        List<JsonObject> offers = new ArrayList<>(List.of(db.availability(p)));
        if (p.has("other_stores")) for (JsonElement store : p.getAsJsonArray("other_stores")) {
            JsonObject at = p.deepCopy();
            at.addProperty("merchant", store.getAsString());
            JsonObject offer = db.availability(at);
            offer.addProperty("aid", num(offer, "aid") + offers.size());
            offers.add(offer);
        }
        return obj("product", view, "availabilities", arr(offers),
                "review_size", db.where("reviews", rv -> num(rv, "pid") == pid).size(), "allow_checkout", true,
                "ispreowned", str(p, "condition").equals("p"), "swatches", swatches,
                "viewlet", obj("wsizes", want == null ? "" : str(want, "wsizes"), "wprice", want == null ? "" : str(want, "wprice"),
                        "currency", "USD", "liked", want != null, "owned", false, "wanted", want != null));
    }

    private Object postponed(Req r) {
        JsonObject p = productOf(r.s("pid"));
        int pid = num(p, "pid");
        JsonArray looks = new JsonArray();
        for (JsonObject l : db.table("looks")) {
            if (str(l, "privacy").equals("p") && l.has("tags") && l.get("tags").toString().matches(".*\"product_id\":\"?" + pid + "\\b.*")) {
                looks.add(db.umediaView(l, r.uid));
            }
        }
        List<JsonObject> recents = new ArrayList<>();
        if (r.uid != null) for (String id : db.rel("viewed", r.uid)) if (!id.equals(String.valueOf(pid)) && db.product(Integer.parseInt(id)) != null) recents.add(db.product(Integer.parseInt(id)));
        List<JsonObject> relates = db.where("products", o -> o != p && str(o, "designer").equals(str(p, "designer")));
        return obj("pid", pid, "banners", banners(str(p, "gender"), "product"), "swatches", new JsonArray(),
                "preowneds", views(db.where("products", o -> o != p && str(o, "condition").equals("p") && str(o, "category").equals(str(p, "category"))), r.uid),
                "relates", views(relates, r.uid), "similars", views(page(similars(p), 0, 12), r.uid), "recents", views(page(recents, 0, 12), r.uid),
                "umediajsons", looks, "mp_sizes", str(p, "sizes"), "mp_lowpirce", dbl(p, "saleprice"), "mp_highprice", dbl(p, "saleprice"),
                "mp_sellers", new JsonArray());
    }

    private Object swatches(Req r) {
        JsonObject p = productOf(r.v("pid"));
        JsonArray out = new JsonArray();
        for (JsonObject o : db.where("products", o -> str(o, "name").equals(str(p, "name")) && str(o, "designer").equals(str(p, "designer")))) {
            out.add(obj("pid", num(o, "pid"), "color", str(o, "color"), "img", str(o, "cover"), "sizes", str(o, "sizes"), "product", db.productView(o, r.uid)));
        }
        return obj("swatches", out, "result", "success");
    }

    /** Related designers for a gender: [["designers", [[name, durl, logo], ...]]]. */
    private Object ssrSearch(Req r) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject p : db.table("products")) if (r.s("gender").isEmpty() || str(p, "gender").equals(r.s("gender"))) names.add(str(p, "designer"));
        JsonArray rows = new JsonArray();
        for (String n : names) {
            JsonObject d = db.find("designers", "name", n);
            if (d != null) rows.add(arr(List.of(n, str(d, "durl"), str(d, "logo"))));
        }
        JsonArray relates = new JsonArray();
        JsonArray group = new JsonArray();
        group.add("designers");
        group.add(rows);
        relates.add(group);
        return obj("relates", relates, "result", "success");
    }

    /** Wishlist: want, unwant or update the wished price and sizes of a product. */
    private Object viewlet(Req r) {
        int me = r.me();
        JsonObject p = productOf(r.required("pid"));
        int pid = num(p, "pid");
        JsonObject want = db.find2("wants", "uid", me, "pid", pid);
        String action = r.s("action", "want");
        if (action.equals("unwant")) {
            db.table("wants").remove(want);
            want = null;
        } else {
            if (want == null) {
                want = obj("uid", me, "pid", pid, "time", Store.now());
                db.table("wants").add(want);
            }
            if (r.params.containsKey("wprice")) want.addProperty("wprice", r.s("wprice"));
            if (r.params.containsKey("wsizes")) want.addProperty("wsizes", r.s("wsizes"));
        }
        return obj("result", "success", "iswant", want != null, "wanted", db.where("wants", w -> num(w, "pid") == pid).size());
    }

    /** A barcode scan: stores the photo and answers with the products whose code or name matches. */
    private Object barcode(Req r) {
        String code = r.s("code", r.s("barcode"));
        String photo = r.files.isEmpty() ? "" : server.saveMedia("barcodes", r.files.values().iterator().next());
        List<JsonObject> found = db.where("products", p -> !code.isEmpty() && (str(p, "barcode").equals(code) || str(p, "name").toLowerCase(Locale.ROOT).contains(code.toLowerCase(Locale.ROOT))));
        db.table("events").add(obj("id", db.nextId("events", "id"), "kind", "barcode", "uid", r.uid, "code", code, "photo", photo));
        return obj("result", "success", "products", views(found, r.uid), "total", found.size(), "photo", photo);
    }

    /** The shopping assistant for a page URL: the store it belongs to, its products and offers. */
    private Object assistant(Req r) {
        String url = r.s("url");
        JsonObject m = null;
        for (JsonObject o : db.table("merchants")) if (url.contains(str(o, "murl")) || url.contains(str(o, "domain")) && !str(o, "domain").isEmpty()) m = o;
        String name = m == null ? "" : str(m, "name");
        JsonArray offers = new JsonArray();
        if (r.b("offer")) {
            for (JsonObject c : db.where("coupons", c -> str(c, "merchant").equals(name))) {
                JsonObject o = c.deepCopy();
                o.addProperty("murl", str(db.find("merchants", "name", name), "murl"));
                o.addProperty("mlogo", str(db.find("merchants", "name", name), "logo"));
                offers.add(o);
            }
        }
        return obj("merchant", name, "link", url, "products", views(db.where("products", p -> !name.isEmpty() && str(p, "merchant").equals(name)), r.uid),
                "offers", offers, "assistinfo", obj("domain", m == null ? "" : str(m, "domain"), "elements", "", "delay", 0, "enable", m != null, "removed", false),
                "favstores", arr(r.uid == null ? List.of() : db.rel("favstore", r.uid)), "country", arr(List.of("us", "cn")), "cdn_root", db.base,
                "merchant_block", false, "merchant_block_full", false);
    }

    // ---- hints --------------------------------------------------------------------------------

    static List<String> hashtags(Store db, String txt, int amount) {
        Set<String> tags = new LinkedHashSet<>();
        JsonObject h = db.blocks.getAsJsonObject("hashtags").getAsJsonObject("hashtags");
        for (String group : h.keySet()) for (JsonElement t : h.getAsJsonArray(group)) tags.add(t.getAsString());
        for (JsonObject l : db.table("looks")) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("#(\\w+)").matcher(str(l, "dsp") + " " + str(l, "title"));
            while (m.find()) tags.add(m.group(1));
        }
        List<String> out = new ArrayList<>();
        for (String t : tags) if (out.size() < amount && t.toLowerCase(Locale.ROOT).contains(txt.toLowerCase(Locale.ROOT))) out.add(t);
        return out;
    }

    private JsonArray matching(String table, String key, String txt, int amount, boolean merchants, Integer me) {
        JsonArray out = new JsonArray();
        for (JsonObject o : db.table(table)) {
            if (out.size() < amount && str(o, key).toLowerCase(Locale.ROOT).contains(txt)) out.add(merchants ? db.merchantView(o, me) : db.designerView(o, me));
        }
        return out;
    }

    /** The search box hints (HintSearchBean). */
    private Object hint2(Req r) {
        String txt = r.s("txt").toLowerCase(Locale.ROOT);
        JsonArray users = new JsonArray();
        for (JsonObject u : db.table("users")) {
            if (users.size() < 5 && str(u, "username").toLowerCase(Locale.ROOT).contains(txt)) {
                boolean follow = r.uid != null && db.rel("follow", r.uid).contains(str(u, "uid"));
                users.add(obj("uid", num(u, "uid"), "username", str(u, "username"), "uurl", db.base + "/closet/" + str(u, "username") + "/",
                        "icon", str(u, "icon"), "following", follow, "isfollow", follow));
            }
        }
        Set<String> words = new LinkedHashSet<>();
        for (JsonObject p : db.table("products")) {
            for (String w : (str(p, "name") + " " + str(p, "subcategory")).toLowerCase(Locale.ROOT).split("\\s+")) if (w.startsWith(txt) && words.size() < 8) words.add(w);
        }
        JsonObject h = db.blocks.getAsJsonObject("hashtags").getAsJsonObject("hashtags");
        List<JsonObject> products = search(withText(r, txt), null);
        return obj("words", arr(words), "hashtags", arr(hashtags(db, txt, 8)), "pick_hashtags", obj("style", h.get("style"), "scene", h.get("scene")),
                "users", users, "designers", matching("designers", "name", txt, 5, false, r.uid), "merchants", matching("merchants", "name", txt, 5, true, r.uid),
                "products", views(page(products, 0, 6), r.uid), "couponBeans", coupons(r, "", false).get("coupons"));
    }

    private static Req withText(Req r, String txt) {
        Req copy = new Req(r.method, r.path, r.headers, r.uid);
        copy.params.putAll(r.params);
        copy.params.remove("txt");
        copy.params.put("search", txt);
        return copy;
    }

    /** Tagging hints: designers and keywords (typs=D) or products, mine first (typs=P). */
    private Object tagHint(Req r) {
        String txt = r.s("txt").toLowerCase(Locale.ROOT);
        if (r.s("typs").equals("D")) {
            JsonArray designers = matching("designers", "name", txt, r.i("amount", 30), false, r.uid);
            return obj("designers", designers, "products", new JsonArray());
        }
        List<JsonObject> found = search(withText(r, txt), null);
        List<JsonObject> mine = new ArrayList<>();
        if (r.uid != null) {
            for (JsonObject p : found) if (db.find2("wants", "uid", r.uid, "pid", num(p, "pid")) != null) mine.add(p);
        }
        List<JsonObject> others = new ArrayList<>(found);
        others.removeAll(mine);
        return obj("products", obj("search_keys", obj("txt", txt), "collection", views(mine, r.uid),
                "others", obj("products", views(page(others, r.i("offset", 0), r.i("amount", 30)), r.uid), "total", others.size())));
    }

    /** Search sections for a keyword or URL (hintsfor NAVI, NAVI5, ...), plus the filter it implies. */
    private Object hint3(Req r) {
        String query = r.s("query").trim();
        String q = query.toLowerCase(Locale.ROOT);
        JsonArray sections = new JsonArray();
        JsonObject out = obj("sections", sections);
        if (q.startsWith("http") || q.startsWith("ftp")) {
            if (q.startsWith(db.base.toLowerCase(Locale.ROOT))) {
                out.addProperty("redirect", query);
                out.remove("sections");
            } else {
                sections.add(obj("type", "savepage", "title", "Save this page", "urls", arr(List.of(obj("copy", query, "target_url", query)))));
            }
            return out;
        }
        JsonArray designers = matching("designers", "name", q, 6, false, r.uid), merchants = matching("merchants", "name", q, 6, true, r.uid);
        List<JsonObject> products = q.isEmpty() ? new ArrayList<>() : search(withText(r, q), null);
        JsonArray users = new JsonArray();
        for (JsonObject u : db.table("users")) if (str(u, "username").toLowerCase(Locale.ROOT).contains(q) && users.size() < 6) {
            users.add(obj("uid", num(u, "uid"), "username", str(u, "username"), "icon", str(u, "icon"),
                    "isfollow", r.uid != null && db.rel("follow", r.uid).contains(str(u, "uid"))));
        }
        JsonArray collections = new JsonArray();
        for (JsonObject c : db.table("collections")) if (str(c, "privacy").equals("p") && str(c, "name").toLowerCase(Locale.ROOT).contains(q)) collections.add(db.collectionView(c, r.uid));
        if (q.isEmpty() && r.s("hintsfor").equals("COMMUNITYHOME")) {
            sections.add(obj("type", "typs", "title", "Types", "max_lines", 1,
                    "typs", arr(List.of(obj("name", "Looks", "value", "umedia"), obj("name", "Lists", "value", "collection")))));
        }
        if (designers.size() > 0) sections.add(obj("type", "designers", "title", "Designers", "designers", designers));
        if (merchants.size() > 0) sections.add(obj("type", "merchants", "title", "Stores", "merchants", merchants));
        if (!products.isEmpty()) sections.add(obj("type", "products", "title", "Products", "products", views(page(products, 0, 8), r.uid)));
        if (users.size() > 0) sections.add(obj("type", "users", "title", "People", "users", users));
        if (collections.size() > 0) sections.add(obj("type", "collections", "title", "Lists", "collections", collections));
        List<String> tags = hashtags(db, q, 10);
        if (!tags.isEmpty()) sections.add(obj("type", "hashtags", "title", "Hashtags", "hashtags", arr(tags)));
        JsonArray offers = new JsonArray();
        for (JsonElement e : coupons(r, "", false).getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            String store = c.get("merchant").isJsonObject() ? str(c.getAsJsonObject("merchant"), "name") : str(c, "merchant");
            if (!q.isEmpty() && (store + " " + str(c, "code") + " " + str(c, "txt")).toLowerCase(Locale.ROOT).contains(q)) offers.add(c);
        }
        if (offers.size() > 0) sections.add(obj("type", "offers", "title", "Offers", "offers", offers));
        List<JsonObject> blogs = db.where("blogs", b -> !q.isEmpty() && str(b, "title").toLowerCase(Locale.ROOT).contains(q));
        if (!blogs.isEmpty()) sections.add(obj("type", "blogs", "title", "Blogs", "blogs", arr(blogs)));
        out.add("filter", filterFor(q));
        return out;
    }

    /** The product filter a keyword stands for: designer, store, colour and category names it contains. */
    private JsonObject filterFor(String q) {
        List<String> designers = new ArrayList<>(), merchants = new ArrayList<>(), colors = new ArrayList<>(), subs = new ArrayList<>();
        String rest = q;
        for (JsonObject d : db.table("designers")) if (!q.isEmpty() && q.contains(str(d, "name").toLowerCase(Locale.ROOT))) { designers.add(str(d, "name")); rest = rest.replace(str(d, "name").toLowerCase(Locale.ROOT), ""); }
        for (JsonObject m : db.table("merchants")) if (!q.isEmpty() && q.contains(str(m, "name").toLowerCase(Locale.ROOT))) { merchants.add(str(m, "name")); rest = rest.replace(str(m, "name").toLowerCase(Locale.ROOT), ""); }
        String category = "";
        for (String w : rest.split("\\s+")) {
            if (w.isEmpty()) continue;
            if (config().getAsJsonObject("sorted_colors").has(w)) colors.add(w);
            for (JsonObject p : db.table("products")) if (str(p, "subcategory").equals(w) && !subs.contains(w)) { subs.add(w); category = str(p, "category"); }
        }
        for (String w : colors) rest = rest.replace(w, "");
        for (String w : subs) rest = rest.replace(w, "");
        return obj("designers", String.join(";", designers), "merchants", String.join(";", merchants), "colors", String.join(";", colors),
                "category", category, "subcategories", String.join(";", subs), "keywords", rest.trim().replaceAll("\\s+", " "));
    }

    private Object recentQuery(Req r) {
        int me = r.me();
        JsonArray merchants = new JsonArray();
        for (String m : db.rel("recentstore", me)) merchants.add(m);
        return obj("designers", arr(db.rel("recentdesigner", me)), "merchants", merchants);
    }

    /** Checks that the designer ("d") or store ("m") named by a URL slug exists. */
    private Object validateSearch(Req r) {
        JsonObject params = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String table = e.getKey().equals("d") || e.getKey().equals("designer") ? "designers" : e.getKey().equals("m") || e.getKey().equals("merchant") ? "merchants" : null;
            if (table == null) continue;
            JsonObject found = db.find(table, table.equals("designers") ? "durl" : "murl", e.getValue());
            if (found == null) throw new ApiError(404, "not_found", "Nothing is named " + e.getValue() + ".");
            params.addProperty(table, str(found, "name"));
            params.addProperty(table.equals("designers") ? "designer" : "merchant", e.getValue()); // the slug the app routes on
        }
        return obj("params", params, "result", "success");
    }

    private Object saveSearch(Req r) {
        int me = r.me();
        JsonObject s = r.has("id") ? db.find2("searches", "hid", r.s("id"), "uid", me) : null;
        if (s == null) {
            s = obj("hid", db.nextId("searches", "hid"), "uid", me, "privacy", "p", "used", 0);
            db.table("searches").add(s);
        }
        s.addProperty("name", r.required("name"));
        s.addProperty("link", r.s("link"));
        s.addProperty("query", r.s("query"));
        return obj("result", "success", "hid", num(s, "hid"));
    }

    private Object savedSearches(Req r) {
        int uid = r.i("uid", r.uid == null ? 0 : r.uid);
        boolean self = r.uid != null && r.uid == uid;
        List<JsonObject> list = db.where("searches", s -> num(s, "uid") == uid && (self || str(s, "privacy").equals("p")));
        JsonArray out = new JsonArray();
        for (JsonObject s : page(list, r.i("offset", 0), r.i("amount", 20))) {
            JsonObject v = s.deepCopy();
            v.add("products", views(page(search(queryReq(r, s), null), 0, 4), r.uid));
            out.add(v);
        }
        return obj("histories", out, "total", list.size());
    }

    /** The request fields a saved search's query string stands for. */
    private static Req queryReq(Req r, JsonObject saved) {
        Req q = new Req("POST", "", r.headers, r.uid);
        for (String pair : str(saved, "query").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.params.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8));
        }
        return q;
    }

    private Object savedSearchProducts(Req r) {
        JsonObject s = db.find("searches", "hid", r.required("hid"));
        if (s == null) throw new ApiError(404, "not_found", "No such saved search.");
        s.addProperty("used", num(s, "used") + 1);
        return productList(r, search(queryReq(r, s), null));
    }

    private Object editSearch(Req r, boolean delete) {
        JsonObject s = db.find2("searches", "hid", r.required("hid"), "uid", r.me());
        if (s == null) throw new ApiError(404, "not_found", "No such saved search.");
        if (delete) db.table("searches").remove(s); else s.addProperty("privacy", r.required("privacy"));
        return obj("result", "success");
    }

    // ---- stores and designers -----------------------------------------------------------------

    private static JsonObject byLetter(List<JsonObject> rows) {
        Map<String, JsonArray> groups = new TreeMap<>();
        for (JsonObject o : rows) {
            String first = str(o, "name").isEmpty() ? "#" : str(o, "name").substring(0, 1).toUpperCase(Locale.ROOT);
            groups.computeIfAbsent(first.matches("[A-Z]") ? first : "#", k -> new JsonArray()).add(o);
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) out.add(e.getKey(), e.getValue());
        return out;
    }

    private Object stores(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : db.table("merchants")) {
            if (r.v("g").length() > 1 || str(m, "genders").contains(r.v("g"))) rows.add(db.merchantView(m, r.uid));
        }
        rows.sort(Comparator.comparing(m -> str(m, "name").toLowerCase(Locale.ROOT)));
        return obj("merchants", byLetter(rows), "favs", arr(r.uid == null ? List.of() : db.rel("favstore", r.uid)), "result", "success");
    }

    private Object store(Req r) {
        JsonObject m = db.find("merchants", "murl", r.v("murl"));
        if (m == null) m = db.find("merchants", "name", r.v("murl"));
        if (m == null) throw new ApiError(404, "not_found", "No such store.");
        m.addProperty("viewed", num(m, "viewed") + 1);
        db.recent("recentstore", r.uid, str(m, "name"));
        return obj("merchant", db.merchantView(m, r.uid));
    }

    private Object designer(Req r) {
        JsonObject d = db.find("designers", "durl", r.v("durl"));
        if (d == null) d = db.find("designers", "name", r.v("durl"));
        if (d == null) throw new ApiError(404, "not_found", "No such designer.");
        d.addProperty("viewed", num(d, "viewed") + 1);
        db.recent("recentdesigner", r.uid, str(d, "name"));
        return obj("designer", db.designerView(d, r.uid));
    }

    /** Designers with products for a gender and category, grouped by first letter. */
    private Object designers(Req r) {
        Set<String> names = new HashSet<>();
        for (JsonObject p : search(r, null)) names.add(str(p, "designer"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : db.table("designers")) {
            if (names.contains(str(d, "name")) || (!r.has("gender") && !r.has("category"))) rows.add(db.designerView(d, r.uid));
        }
        rows.sort(Comparator.comparing(d -> str(d, "name").toLowerCase(Locale.ROOT)));
        Integer me = r.uid;
        return obj("designers", byLetter(rows), "favs", arr(me == null ? List.of() : db.rel("favdesigner", me)),
                "blocks", arr(me == null ? List.of() : db.rel("block", me)), "recents", arr(me == null ? List.of() : db.rel("recentdesigner", me)));
    }

    /** Sets or clears a favourite or block; "un..." / "remove" / "delete" / "0" / "false" clear it. */
    private Object toggle(Req r, String kind, String field, String table) {
        int me = r.me();
        String name = r.required(field);
        if (db.find(table, "name", name) == null) throw new ApiError(404, "not_found", "No such " + field + ".");
        String action = r.s("action", "add").toLowerCase(Locale.ROOT);
        boolean on = !(action.startsWith("un") || action.startsWith("remove") || action.startsWith("del") || action.equals("0") || action.equals("false"));
        db.set(kind, me, name, on);
        return obj("result", "success", "fav", on, "count", db.holders(kind, name).size());
    }

    private JsonArray favBeans(List<String> names, Integer me) {
        JsonArray out = new JsonArray();
        for (String n : names) {
            JsonObject d = db.find("designers", "name", n);
            if (d != null) out.add(obj("name", n, "logo", str(d, "logo"), "url", db.base + "/designer/" + str(d, "durl") + "/",
                    "isFavDesigner", me != null && db.rel("favdesigner", me).contains(n)));
        }
        return out;
    }

    /** Favourite designers: by the names given, or of a user (lsuid, default the signed-in user). */
    private Object favDesigners(Req r) {
        if (r.params.containsKey("designers")) return obj("designers", favBeans(new ArrayList<>(list(r.s("designers")).stream().map(this::designerName).toList()), r.uid));
        int uid = r.i("lsuid", 0) > 0 ? r.i("lsuid", 0) : r.me();
        List<String> names = new ArrayList<>(db.rel("favdesigner", uid));
        return obj("designers", favBeans(page(names, r.i("offset", 0), r.i("amount", 20)), r.uid), "total", names.size());
    }

    private String designerName(String lower) {
        for (JsonObject d : db.table("designers")) if (str(d, "name").equalsIgnoreCase(lower) || str(d, "durl").equals(lower)) return str(d, "name");
        return lower;
    }

    private Object suggestDesigners(Req r) {
        List<String> names = new ArrayList<>();
        for (JsonObject d : db.table("designers")) if (r.uid == null || !db.rel("favdesigner", r.uid).contains(str(d, "name"))) names.add(str(d, "name"));
        return obj("designers", favBeans(page(names, r.i("offset", 0), r.i("amount", 20)), r.uid), "total", names.size());
    }

    private Object designersAndMerchants(Req r) {
        Set<String> designers = new LinkedHashSet<>(), merchants = new LinkedHashSet<>();
        for (JsonObject p : search(r, null)) {
            designers.add(str(p, "designer"));
            merchants.add(str(p, "merchant"));
        }
        return obj("pdesigners", arr(designers), "merchants", arr(merchants));
    }

    // ---- reviews ------------------------------------------------------------------------------

    private JsonObject reviewView(JsonObject rv, Integer me) {
        JsonObject v = rv.deepCopy();
        String rid = str(rv, "rid");
        JsonObject u = db.user(num(rv, "lsuid"));
        if (u != null) v.add("lsuser", db.userView(u, me));
        v.addProperty("up", db.where("votes", x -> str(x, "rid").equals(rid) && bool(x, "helpful")).size());
        v.addProperty("down", db.where("votes", x -> str(x, "rid").equals(rid) && !bool(x, "helpful")).size());
        v.addProperty("hasreported", me != null && !db.where("events", e -> str(e, "kind").equals("report") && str(e, "target_id").equals(rid) && num(e, "uid") == me).isEmpty());
        v.addProperty("hasreviewed", me != null && db.find2("votes", "rid", rid, "uid", me) != null);
        v.add("childrenreviews", new JsonArray());
        return v;
    }

    private Object productReviews(Req r) {
        JsonObject p = productOf(r.required("pid"));
        int pid = num(p, "pid");
        List<JsonObject> list = db.where("reviews", rv -> num(rv, "pid") == pid);
        list.sort(Comparator.comparingLong(rv -> -lng(rv, "create_datetime")));
        double rate = 0, fit = 0;
        for (JsonObject rv : list) {
            rate += dbl(rv, "rate");
            fit += dbl(rv, "fit");
        }
        JsonArray out = new JsonArray();
        for (JsonObject rv : page(list, r.i("offset", 0), r.i("amount", 20))) out.add(reviewView(rv, r.uid));
        return obj("reviews", out, "total", list.size(), "rate_avg", list.isEmpty() ? 0 : Math.round(rate / list.size()),
                "fit_avg", list.isEmpty() ? 0 : Math.round(fit / list.size()),
                "hasreviewed", r.uid != null && list.stream().anyMatch(rv -> num(rv, "lsuid") == r.uid), "result", "success");
    }

    private Object postProductReview(Req r) {
        int me = r.me();
        JsonObject p = productOf(r.required("pid"));
        r.required("rate");
        JsonObject u = db.user(me);
        JsonObject rv = obj("rid", db.nextId("reviews", "rid"), "pid", num(p, "pid"), "lsuid", me, "headline", r.s("headline"), "msg", r.s("msg"),
                "rate", r.d("rate"), "fit", r.i("fit", 0), "size", r.s("size"), "height", r.s("height"), "weight", r.s("weight"),
                "opt", "", "merchant", str(p, "merchant"), "country", str(u, "country").isEmpty() ? "us" : str(u, "country"), "create_datetime", Store.now());
        db.table("reviews").add(rv);
        if (r.has("merchant_rate")) {
            storeReview(me, r.s("merchant_name", str(p, "merchant")), r.d("merchant_rate"), r.s("merchant_headline"), r.s("merchant_msg"), r);
        }
        return obj("result", "success", "review_id", num(rv, "rid"));
    }

    private Object voteReview(Req r) {
        int me = r.me();
        String rid = r.required("rid");
        if (db.find("reviews", "rid", rid) == null) throw new ApiError(404, "not_found", "No such review.");
        JsonObject vote = db.find2("votes", "rid", rid, "uid", me);
        if (vote == null) {
            vote = obj("rid", Integer.parseInt(rid), "uid", me);
            db.table("votes").add(vote);
        }
        vote.addProperty("helpful", r.i("helpful", 1) == 1);
        return obj("result", "success", "up", db.where("votes", x -> str(x, "rid").equals(rid) && bool(x, "helpful")).size(),
                "down", db.where("votes", x -> str(x, "rid").equals(rid) && !bool(x, "helpful")).size());
    }

    private Object deleteReview(Req r) {
        JsonObject rv = db.find2("reviews", "rid", r.required("rid"), "lsuid", r.me());
        if (rv == null) throw new ApiError(404, "not_found", "No such review of yours.");
        db.table("reviews").remove(rv);
        return obj("result", "success");
    }

    private Object storeReviews(Req r) {
        String name = r.required("name");
        List<JsonObject> list = db.where("store_reviews", rv -> str(rv, "merchant").equalsIgnoreCase(name));
        JsonArray out = new JsonArray();
        for (JsonObject rv : list) {
            JsonObject v = rv.deepCopy();
            JsonObject u = db.user(num(rv, "lsuid"));
            v.addProperty("lsuname", str(u, "username"));
            v.addProperty("lsuicon", str(u, "icon"));
            v.addProperty("isofficial", bool(u, "isofficial"));
            out.add(v);
        }
        return obj("reviews", out, "total", list.size());
    }

    private Object postStoreReview(Req r) {
        int me = r.me();
        String name = r.required("name");
        if (db.find("merchants", "name", name) == null) throw new ApiError(404, "not_found", "No such store.");
        JsonObject rv = storeReview(me, name, r.d("rate"), r.s("headline"), r.s("msg"), r);
        JsonObject v = rv.deepCopy();
        v.addProperty("lsuname", str(db.user(me), "username"));
        v.addProperty("lsuicon", str(db.user(me), "icon"));
        return obj("result", "success", "review", v);
    }

    private JsonObject storeReview(int me, String merchant, double overall, String headline, String msg, Req r) {
        JsonObject rv = obj("rid", db.nextId("store_reviews", "rid"), "lsuid", me, "merchant", merchant, "overall", overall, "headline", headline,
                "msg", msg, "good_service", r.b("good_service"), "fast_shipping", r.b("fast_shipping"), "easy_return", r.b("easy_return"),
                "country", "us", "createon", Store.date(Store.now()));
        db.table("store_reviews").add(rv);
        return rv;
    }

    // ---- coupons and reference data -----------------------------------------------------------

    /** Coupons, optionally of one store and only exclusive ones, paged, with their store. */
    JsonObject coupons(Req r, String store, boolean exclusive) {
        List<JsonObject> list = db.where("coupons", c -> bool(c, "enabled") && (store.isEmpty() || str(c, "merchant").equalsIgnoreCase(store)
                || str(db.find("merchants", "name", str(c, "merchant")), "murl").equals(store)) && (!exclusive || bool(c, "exclusive")));
        JsonArray out = new JsonArray();
        for (JsonObject c : page(list, r.i("offset", 0), r.i("amount", 20))) {
            JsonObject v = c.deepCopy();
            JsonObject m = db.find("merchants", "name", str(c, "merchant"));
            if (m != null) v.add("merchant", db.merchantView(m, r.uid));
            out.add(v);
        }
        return obj("coupons", out, "total", list.size());
    }

    JsonObject config() {
        return db.blocks.getAsJsonObject("config");
    }

    private Object config(Req r) {
        JsonObject c = config().deepCopy();
        c.addProperty("COUNTRY", r.v("cc"));
        c.addProperty("RCOUNTRY", r.v("cc"));
        c.addProperty("DEFAULT_HOST", db.base);
        c.addProperty("CDN_HOST", db.base);
        c.add("sizes_std_name", db.blocks.getAsJsonObject("sizes").get("sizes_std_name"));
        c.add("sizes_std", db.blocks.getAsJsonObject("sizes").get("sizes_std"));
        return c;
    }

    /** Banners of a page (home, search, product, pages), for a gender when one is given. */
    JsonArray banners(String gender, String pageName) {
        JsonArray out = new JsonArray();
        for (JsonObject b : db.table("banners")) {
            if (str(b, "page").equals(pageName) && (gender.isEmpty() || str(b, "gender").isEmpty() || str(b, "gender").contains(gender))) out.add(b);
        }
        return out;
    }

    private Object allSubs(Req r) {
        JsonObject subs = db.blocks.getAsJsonObject("subs").deepCopy();
        if (r.has("gender")) for (String g : new ArrayList<>(subs.keySet())) if (!g.equals(r.s("gender"))) subs.remove(g);
        return subs;
    }

    /** SubsResultBean for a gender: every category's keys, sub-categories and sizes, and the size tables. */
    private Object subs(Req r) {
        JsonObject all = db.blocks.getAsJsonObject("subs");
        JsonObject g = all.getAsJsonObject(r.s("gender", "f"));
        if (g == null) throw new ApiError(404, "not_found", "No categories for this gender.");
        JsonObject out = obj("category", r.s("category"));
        for (String cat : new String[]{"a", "b", "c", "e", "j", "s"}) {
            JsonObject src = g.has(cat) ? g.getAsJsonObject(cat) : obj("keys", new JsonArray(), "subs", new JsonObject(), "sizes", new JsonArray(), "sizes_key", "");
            JsonObject subs = new JsonObject();
            for (Map.Entry<String, JsonElement> e : src.getAsJsonObject("subs").entrySet()) {
                JsonArray row = new JsonArray();
                row.add(arr(List.of(e.getKey(), e.getValue().getAsJsonArray().get(1).getAsString())));
                subs.add(e.getKey(), row);
            }
            out.add(cat, obj("keys", src.get("keys"), "subs", subs, "sizes", src.get("sizes"), "sizes_key", str(src, "sizes_key")));
        }
        JsonObject sizes = db.blocks.getAsJsonObject("sizes");
        out.add("sizes_std_name", sizes.get("sizes_std_name"));
        out.add("sizes_std", sizes.get("sizes_std"));
        out.add("trans", new JsonObject());
        return out;
    }
}
