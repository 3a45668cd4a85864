// Backend replacement (stand-in for the app's web backend): looks, the feed, blogs, collections, comments, direct messages and notices.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.BackendServer.Upload;

import static backend.Store.arr;
import static backend.Store.bool;
import static backend.Store.lng;
import static backend.Store.num;
import static backend.Store.obj;
import static backend.Store.page;
import static backend.Store.str;

/**
 * Community endpoints of the backend replacement: posting, editing, liking and listing looks, the
 * mixed feed of looks and collections, blogs, collections and their items, comments and replies,
 * direct messages (pushed over the websocket) and the notices that follows, likes and comments
 * create.
 */
final class SocialRoutes {
    private static final String[] ITEM_TYPES = {"product", "umedia", "page", "blog"};
    private final BackendServer server;
    private final Store db;

    SocialRoutes(BackendServer server) {
        this.server = server;
        this.db = server.store;
        // looks and feed
        server.on("POST", "/api/2.0/{cc}/{ll}/moment/getusermedia/", this::looks);
        server.on("POST", "/api/2.0/{cc}/{ll}/moment/getsingleusermedia/", r -> obj("umedia", arr(List.of(db.lookView(visibleLook(r, r.required("umid")), r.uid))), "result", "success"));
        server.on("POST", "/api/2.0/moment/geteditinfo/", this::editInfo);
        server.on("POST", "/api/2.0/{cc}/{ll}/moment/getusermediav3/", this::feed);
        server.on("POST", "/api/1.0/{cc}/{ll}/product/getusermedia/", this::productLooks);
        server.on("POST", "/api/2.0/moment/postmedia/", r -> postLook(r, null));
        server.on("POST", "/api/1.0/moment/v2/postmedia/", r -> postLook(r, r.files.isEmpty() ? null : r.files.values().iterator().next()));
        server.on("POST", "/api/1.0/moment/v2/editmedia/", this::editLook);
        server.on("POST", "/api/2.0/{cc}/{ll}/moment/editprivacy/", this::lookPrivacy);
        server.on("POST", "/api/1.0/look/{umid}/delete/", this::deleteLook);
        server.on("POST", "/api/1.0/look/{umid}/like/", this::likeLook);
        server.on("GET", "/api/1.0/look/{umid}/likes/", this::likers);
        server.on("POST", "/api/2.0/look/{umid}/edit/", this::staffEdit);
        server.on("POST", "/api/2.0/blog/queryblogs/", this::blogs);
        // collections
        server.on("POST", "/api/2.0/collection/create/", this::createCollection);
        server.on("POST", "/api/2.0/{cc}/{ll}/collection/detail/", r -> obj("collection", db.collectionView(visibleCollection(r, r.required("curl")), r.uid)));
        server.on("POST", "/api/2.0/{cc}/{ll}/collection/querycollectionscloset/", this::closetCollections);
        server.on("POST", "/api/2.0/{cc}/{ll}/onboarding_config_list/", this::suggestedCollections);
        server.on("POST", "/api/1.0/collection/querycollections/v2/", this::searchMyCollections);
        server.on("POST", "/api/2.0/{cc}/{ll}/collection/prepmycollections2/", r -> myCollections(r, true));
        server.on("POST", "/api/2.0/{cc}/{ll}/collection/querymycollections/", r -> myCollections(r, false));
        server.on("POST", "/api/1.0/{cc}/{ll}/collection/{cid}/changecollection/", this::changeCollection);
        server.on("POST", "/api/2.0/{cc}/{ll}/collection/removecollection/", this::removeCollection);
        server.on("POST", "/api/1.0/collection/{cid}/uploadcover/", this::uploadCover);
        server.on("POST", "/api/1.0/collection/deletecover/", r -> { ownCollection(r, r.required("cid")).addProperty("cover", ""); return obj("result", "success"); });
        server.on("POST", "/api/1.0/collection/saveitemimg/{cid}/", this::saveItemImage);
        server.on("POST", "/api/1.0/{cc}/{ll}/collection/{cid}/additem/", r -> addItem(r, r.v("cid"), r.s("typ", "product")));
        server.on("POST", "/api/1.0/{cc}/{ll}/collection/{cid}/addproduct/", r -> addItem(r, r.v("cid"), "product"));
        server.on("POST", "/api/1.0/{cc}/{ll}/collection/{cid}/getitems/", this::items);
        server.on("POST", "/api/1.0/{cc}/{ll}/channel/viewed/", this::collectionProducts);
        server.on("POST", "/api/2.0/{cc}/{ll}/collection/removeitem/", this::removeItem);
        server.on("POST", "/api/1.0/{cc}/{ll}/collection/{cid}/removeproduct/", this::removeItem);
        server.on("POST", "/api/2.0/collection/sortitems/", r -> sortItems(r, r.required("itemid"), "id"));
        server.on("POST", "/api/1.0/{cc}/{ll}/collection/sortproducts/", r -> sortItems(r, r.required("pid"), "pid"));
        server.on("POST", "/api/2.0/{cc}/{ll}/collection/sortitems2/", r -> sortItems(r, r.required("itemid"), "id"));
        // comments, messages, notices
        server.on("POST", "/api/2.0/{cc}/{ll}/comment/get1/", this::comments);
        server.on("POST", "/api/2.0/{cc}/{ll}/comment/add/", this::addComment);
        server.on("POST", "/api/2.0/comment/support/", this::supportComment);
        server.on("POST", "/api/2.0/comment/{cid}/remove/", this::removeComment);
        server.on("GET", "/api/2.0/{cc}/{ll}/comment/get_msg_sessions/", this::sessions);
        server.on("GET", "/api/2.0/{cc}/{ll}/notice/getcount/", this::noticeCount);
        server.on("POST", "/api/2.0/{cc}/{ll}/notice/getall/", this::notices);
    }

    // ---- looks --------------------------------------------------------------------------------

    private boolean visible(JsonObject l, Integer me) {
        return (me != null && num(l, "userid") == me) || (str(l, "privacy").equals("p") && bool(l, "published") && lng(l, "create_datetime") <= Store.now());
    }

    private JsonObject visibleLook(Req r, String umid) {
        JsonObject l = db.find("looks", "umid", umid);
        if (l == null) throw new ApiError(404, "not_found", "No such look.");
        if (!visible(l, r.uid)) throw new ApiError(403, "permission_denied", "This look is private.");
        return l;
    }

    private JsonObject ownLook(Req r, String umid) {
        JsonObject l = db.find("looks", "umid", umid);
        if (l == null) throw new ApiError(404, "not_found", "No such look.");
        if (num(l, "userid") != r.me()) throw new ApiError(403, "permission_denied", "This look is not yours.");
        return l;
    }

    private boolean matchesText(JsonObject l, String text) {
        String hay = (str(l, "title") + " " + str(l, "dsp") + " " + str(l, "tags")).toLowerCase(Locale.ROOT);
        for (String w : text.toLowerCase(Locale.ROOT).split("[\\s;,]+")) if (!w.isEmpty() && !hay.contains(w.replaceFirst("^#", ""))) return false;
        return true;
    }

    private List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort(Comparator.comparingLong(l -> -lng(l, "create_datetime")));
        return list;
    }

    /** LooksReturned: a user's looks, or looks of followed users, filtered by text and designers. */
    private Object looks(Req r) {
        Integer me = r.uid;
        int uid = r.i("uid", 0);
        boolean following = r.b("following");
        List<JsonObject> found = newestFirst(db.where("looks", l -> visible(l, me)
                && (uid <= 0 || num(l, "userid") == uid)
                && (!following || (me != null && db.rel("follow", me).contains(str(l, "userid"))))
                && (!r.has("published") || publishedAs(l, r.s("published")))
                && matchesText(l, r.s("search"))
                && (r.s("designers").isEmpty() || str(l, "tags").toLowerCase(Locale.ROOT).contains(r.s("designers").toLowerCase(Locale.ROOT)))));
        JsonObject first = r.has("umid") ? db.find("looks", "umid", r.s("umid")) : null;
        if (first != null && found.remove(first)) found.add(0, first);
        JsonArray out = new JsonArray();
        for (JsonObject l : page(found, r.i("offset", 0), r.i("amount", 20))) out.add(db.lookView(l, me));
        return obj("umedias", out, "total", found.size(), "result", "success");
    }

    /** The app's published filter: p posted, d drafts, s scheduled; 1/true and 0/false read as posted and drafts. */
    private static boolean publishedAs(JsonObject l, String want) {
        boolean posted = bool(l, "published"), later = lng(l, "create_datetime") > Store.now();
        if (want.equals("d") || want.equals("0") || want.equals("false")) return !posted;
        return want.equals("s") ? posted && later : posted && !later;
    }

    private Object editInfo(Req r) {
        JsonObject look = db.lookView(ownLook(r, r.required("umid")), r.uid);
        return obj("umedia", look, "products", r.i("needprd", 0) == 1 ? look.get("products") : new JsonArray(), "result", "success");
    }

    /** The mixed feed of looks and collections; start_condition is the paging cursor. */
    private Object feed(Req r) {
        Integer me = r.uid;
        String tab = r.s("tab");
        String type = r.s("type");
        int owner = r.i("csuser_id", 0);
        List<JsonObject> entries = new ArrayList<>();
        if (!type.equals("collection")) {
            for (JsonObject l : db.table("looks")) {
                if (visible(l, me) && (owner == 0 || num(l, "userid") == owner) && matchesText(l, r.s("keyword") + " " + r.s("hashtags"))
                        && (r.s("designers").isEmpty() || str(l, "tags").toLowerCase(Locale.ROOT).contains(r.s("designers").toLowerCase(Locale.ROOT)))) {
                    entries.add(l);
                }
            }
        }
        if (!type.equals("umedia")) {
            for (JsonObject c : db.table("collections")) {
                if (str(c, "privacy").equals("p") && (owner == 0 || num(c, "lsuid") == owner) && !str(c, "id").equals(r.s("current_id"))
                        && matchesText(obj("title", str(c, "name"), "dsp", str(c, "description")), r.s("keyword") + " " + r.s("hashtags"))) {
                    entries.add(c);
                }
            }
        }
        List<String> usernames = new ArrayList<>();
        for (String u : r.s("usernames").split("[;,]")) if (!u.trim().isEmpty()) usernames.add(u.trim().toLowerCase(Locale.ROOT));
        entries.removeIf(e -> {
            int who = e.has("umid") ? num(e, "userid") : num(e, "lsuid");
            boolean followed = me != null && db.rel("follow", me).contains(String.valueOf(who));
            String name = str(db.user(who), "username").toLowerCase(Locale.ROOT);
            return (tab.equals("1") && !followed) || (!usernames.isEmpty() && !usernames.contains(name));
        });
        entries.sort(Comparator.comparingLong(e -> -(e.has("umid") ? lng(e, "create_datetime") : lng(e, "created"))));
        int start = r.s("start_condition").matches("\\d+") ? Integer.parseInt(r.s("start_condition")) : 0;
        JsonArray out = new JsonArray();
        for (JsonObject e : page(entries, start, r.i("amount", 20))) {
            JsonObject v = e.has("umid") ? db.lookView(e, me) : db.collectionView(e, me);
            v.addProperty("type", e.has("umid") ? "umedia" : "collection");
            out.add(v);
        }
        return obj("resultjsons", out, "start_condition", String.valueOf(start + out.size()), "total", entries.size());
    }

    private Object productLooks(Req r) {
        String pid = r.required("pid");
        List<JsonObject> found = newestFirst(db.where("looks", l -> visible(l, r.uid) && l.has("tags") && l.get("tags").toString().matches(".*\"product_id\":\"?" + pid + "\\b.*")));
        JsonArray out = new JsonArray();
        for (JsonObject l : page(found, r.i("offset", 0), r.i("amount", 20))) out.add(db.umediaView(l, r.uid));
        return obj("umedias", out, "total", found.size());
    }

    /** Posts a look (or edits one with umid) from the form fields; a multipart file becomes its photo. */
    private Object postLook(Req r, Upload file) {
        int me = r.me();
        JsonObject u = db.user(me);
        if (!bool(u, "can_post_media")) throw new ApiError(403, "permission_denied", "This account may not post.");
        JsonObject l = r.has("umid") ? ownLook(r, r.s("umid")) : null;
        if (l == null) {
            l = obj("umid", String.valueOf(db.nextId("looks", "umid")), "userid", me, "create_datetime", Store.now(), "privacy", "p", "published", true);
            db.table("looks").add(l);
        }
        fillLook(l, r, file);
        if (r.has("collection_id")) addItemTo(ownCollection(r, r.s("collection_id")), "umedia", str(l, "umid"), r);
        for (String cid : r.s("save_to_collection_ids").split("[;,]")) {
            if (cid.trim().matches("\\d+")) addItemTo(ownCollection(r, cid.trim()), "umedia", str(l, "umid"), r);
        }
        for (String name : mentions(str(l, "dsp"))) {
            JsonObject mentioned = db.userByName(name);
            if (mentioned != null) notice(db, num(mentioned, "uid"), "mm", me, obj("umid", str(l, "umid")));
        }
        for (int follower : db.holders("follow", me)) if (visible(l, follower)) notice(db, follower, "mn", me, obj("umid", str(l, "umid")));
        return obj("result", "success", "umid", str(l, "umid"), "umedia", db.lookView(l, me));
    }

    private void fillLook(JsonObject l, Req r, Upload file) {
        if (r.params.containsKey("title")) l.addProperty("title", r.s("title"));
        if (r.params.containsKey("words")) l.addProperty("dsp", r.s("words"));
        if (r.params.containsKey("published")) l.addProperty("published", r.b("published"));
        if (r.params.containsKey("public")) l.addProperty("privacy", r.b("public") ? "p" : "m");
        if (r.b("list_only")) l.addProperty("privacy", "u");
        if (r.has("scheduled_timestamp")) {
            l.addProperty("create_datetime", r.s("scheduled_timestamp").matches("\\d+") ? Long.parseLong(r.s("scheduled_timestamp")) : Store.now());
            l.addProperty("scheduled", true);
        }
        if (r.has("images")) {
            JsonArray images = JsonParser.parseString(r.s("images")).getAsJsonArray();
            l.add("images", images);
            if (images.size() > 0) {
                JsonObject first = images.get(0).getAsJsonObject();
                l.addProperty("link", str(first, "link"));
                l.addProperty("width", num(first, "width"));
                l.addProperty("height", num(first, "height"));
                if (first.has("video")) l.addProperty("video", str(first, "video"));
                if (first.has("tags")) l.add("tags", first.get("tags"));
            }
        }
        if (r.has("link")) {
            l.addProperty("link", r.s("link"));
            l.addProperty("width", r.i("width", 0));
            l.addProperty("height", r.i("height", 0));
        }
        if (file != null) {
            l.addProperty("link", server.saveMedia("looks", file));
            l.addProperty("width", r.i("width", 800));
            l.addProperty("height", r.i("height", 1000));
        }
        if (str(l, "link").isEmpty()) throw new ApiError(400, "invalid_request", "A look needs a photo.");
        l.addProperty("image_l", str(l, "link"));
    }

    private static List<String> mentions(String text) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("@(\\w[\\w.]*)").matcher(text);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    private Object editLook(Req r) {
        JsonObject l = ownLook(r, r.required("umid"));
        fillLook(l, r, null);
        return obj("result", "success", "umid", str(l, "umid"));
    }

    private Object lookPrivacy(Req r) {
        JsonObject l = ownLook(r, r.required("umid"));
        l.addProperty("privacy", r.required("privacy"));
        return obj("result", "success", "privacy", str(l, "privacy"));
    }

    private Object deleteLook(Req r) {
        JsonObject l = ownLook(r, r.v("umid"));
        db.table("looks").remove(l);
        db.table("items").removeIf(i -> str(i, "umid").equals(str(l, "umid")));
        db.table("comments").removeIf(c -> str(c, "typ").equals("um") && str(c, "tid").equals(str(l, "umid")));
        return obj("result", "success");
    }

    private Object likeLook(Req r) {
        int me = r.me();
        JsonObject l = visibleLook(r, r.v("umid"));
        boolean on = !r.s("action", "like").startsWith("un");
        boolean was = db.rel("like", me).contains(str(l, "umid"));
        db.set("like", me, str(l, "umid"), on);
        if (on && !was) notice(db, num(l, "userid"), "ml", me, obj("umid", str(l, "umid")));
        return obj("result", "success", "likes", on, "liked", db.holders("like", str(l, "umid")).size());
    }

    private Object likers(Req r) {
        JsonObject l = visibleLook(r, r.v("umid"));
        JsonArray rows = new JsonArray();
        for (int uid : db.holders("like", str(l, "umid"))) {
            JsonObject u = db.user(uid);
            if (u != null) rows.add(arr(List.of(String.valueOf(uid), str(u, "username"), str(u, "icon"),
                    bool(u, "ismstar") ? "ismstar" : bool(u, "isofficial") ? "isofficial" : "",
                    r.uid != null && db.rel("follow", r.uid).contains(String.valueOf(uid)) ? "1" : "0")));
        }
        return obj("likers", rows);
    }

    /** Staff actions on a look: pick / unpick for the editors' picks, hide / show. */
    private Object staffEdit(Req r) {
        JsonObject me = db.user(r.me());
        if (!bool(me, "iseditor") && !bool(me, "isofficial")) throw new ApiError(403, "permission_denied", "Only editors may do this.");
        JsonObject l = db.find("looks", "umid", r.v("umid"));
        if (l == null) throw new ApiError(404, "not_found", "No such look.");
        String action = r.required("action");
        if (action.endsWith("pick")) l.addProperty("editor_pick", !action.startsWith("un"));
        else if (action.equals("hide") || action.equals("show")) l.addProperty("privacy", action.equals("hide") ? "u" : "p");
        else throw new ApiError(400, "invalid_request", "Unknown action: " + action);
        return obj("result", "success", "editor_pick", bool(l, "editor_pick"), "privacy", str(l, "privacy"));
    }

    private Object blogs(Req r) {
        int uid = r.i("csuid", 0);
        JsonArray out = new JsonArray();
        for (JsonObject b : db.where("blogs", b -> uid <= 0 || num(b, "lsuid") == uid)) {
            JsonObject v = b.deepCopy();
            JsonObject u = db.user(num(b, "lsuid"));
            if (u != null) v.add("lsuser", db.userView(u, r.uid));
            v.addProperty("burl", String.valueOf(num(b, "bid"))); // a slug: the app builds /blog/<burl>/
            out.add(v);
        }
        return obj("blogs", out, "total", out.size());
    }

    // ---- collections --------------------------------------------------------------------------

    private JsonObject collectionOf(String id) {
        JsonObject c = db.find("collections", "id", id.replaceAll("\\D", ""));
        if (c == null) throw new ApiError(404, "not_found", "No such collection.");
        return c;
    }

    private JsonObject visibleCollection(Req r, String id) {
        JsonObject c = collectionOf(id);
        if (str(c, "privacy").equals("m") && (r.uid == null || num(c, "lsuid") != r.uid)) throw new ApiError(404, "not_found", "No such collection.");
        return c;
    }

    private JsonObject ownCollection(Req r, String id) {
        JsonObject c = collectionOf(id);
        if (num(c, "lsuid") != r.me()) throw new ApiError(403, "permission_denied", "This collection is not yours.");
        return c;
    }

    private Object createCollection(Req r) {
        int me = r.me();
        String name = r.required("name");
        if (!db.where("collections", c -> num(c, "lsuid") == me && str(c, "name").equalsIgnoreCase(name)).isEmpty()) {
            throw new ApiError(400, "name_exists", "You have a collection with this name.");
        }
        JsonObject c = obj("id", db.nextId("collections", "id"), "lsuid", me, "name", name, "description", r.s("description"),
                "privacy", r.s("privacy", "p"), "cover", "", "created", Store.now(), "create_datetime", Store.date(Store.now()), "update_datetime", Store.date(Store.now()));
        db.table("collections").add(c);
        return obj("collection", db.collectionView(c, me), "result", "success");
    }

    private Object closetCollections(Req r) {
        int uid = r.i("csuid", 0) > 0 ? r.i("csuid", 0) : r.me();
        boolean self = r.uid != null && r.uid == uid;
        if (self) ownLists(uid);
        String keyword = r.s("keyword").toLowerCase(Locale.ROOT);
        List<JsonObject> list = db.where("collections", c -> num(c, "lsuid") == uid && (self || str(c, "privacy").equals("p"))
                && str(c, "name").toLowerCase(Locale.ROOT).contains(keyword));
        list.sort(Comparator.comparing((JsonObject c) -> !c.has("own")).thenComparingLong(c -> -lng(c, "created"))); // own lists first
        JsonArray out = new JsonArray();
        for (JsonObject c : page(list, r.i("offset", 0), r.i("amount", 20))) out.add(db.collectionView(c, r.uid));
        return obj("collections", out, "isself", self ? 1 : 0, "total", list.size());
    }

    /** The user's own lists (Likes, Wish list, Recent searches), made on first use and kept holding the looks the user liked, the products wished for and the saved searches. */
    private void ownLists(int me) {
        for (String[] l : new String[][]{{"Likes", "umedia"}, {"Wish list", "product"}, {"Recent searches", "page"}}) {
            JsonObject c = db.find2("collections", "lsuid", me, "own", l[1]);
            if (c == null) {
                c = obj("id", db.nextId("collections", "id"), "lsuid", me, "name", l[0], "own", l[1], "description", "", "privacy", "m", "cover", "",
                        "created", 0, "create_datetime", Store.date(Store.now()), "update_datetime", Store.date(Store.now()));
                db.table("collections").add(c);
            }
            int cid = num(c, "id");
            db.table("items").removeIf(i -> num(i, "cid") == cid);
            List<JsonObject> held = new ArrayList<>();
            if (l[1].equals("umedia")) for (String umid : db.rel("like", me)) held.add(obj("umid", umid));
            if (l[1].equals("product")) for (JsonObject w : db.where("wants", w -> num(w, "uid") == me)) held.add(obj("pid", num(w, "pid")));
            if (l[1].equals("page")) for (JsonObject s : db.where("searches", s -> num(s, "uid") == me)) held.add(obj("link", str(s, "link"), "title", str(s, "name"), "cover", ""));
            int pos = held.size();
            for (JsonObject ref : held) {
                JsonObject i = obj("id", db.nextId("items", "id"), "cid", cid, "typ", l[1], "pos", pos--, "added", Store.now());
                for (String k : ref.keySet()) i.add(k, ref.get(k));
                db.table("items").add(i);
            }
        }
    }

    private Object suggestedCollections(Req r) {
        String gender = r.s("gender");
        JsonArray out = new JsonArray();
        for (JsonObject c : db.table("collections")) {
            if (out.size() < r.i("amount", 9) && str(c, "privacy").equals("p") && (gender.isEmpty() || str(c, "gender").isEmpty() || str(c, "gender").equals(gender))) {
                out.add(obj("id", num(c, "id"), "name", str(c, "name"), "cover", str(db.collectionView(c, r.uid), "cover")));
            }
        }
        return obj("collections", out);
    }

    private JsonObject itemOf(int cid, String typ, String ref) {
        for (JsonObject i : db.table("items")) {
            if (num(i, "cid") == cid && str(i, "typ").equals(typ) && str(i, key(typ)).equals(ref)) return i;
        }
        return null;
    }

    private static String key(String typ) {
        return typ.equals("product") ? "pid" : typ.equals("umedia") ? "umid" : typ.equals("blog") ? "bid" : "link";
    }

    private static String ref(Req r, String typ) {
        return typ.equals("page") ? r.s("link") : r.s(key(typ));
    }

    /** CollectionsRetrund: my collections named like cname, each marked when it holds pid. */
    private Object searchMyCollections(Req r) {
        int me = r.me();
        String cname = r.s("cname").toLowerCase(Locale.ROOT);
        List<JsonObject> list = db.where("collections", c -> num(c, "lsuid") == me && str(c, "name").toLowerCase(Locale.ROOT).contains(cname));
        JsonArray out = new JsonArray();
        for (JsonObject c : page(list, r.i("offset", 0), r.i("amount", 20))) {
            JsonObject v = db.collectionView(c, me);
            v.addProperty("exist", r.has("pid") && itemOf(num(c, "id"), "product", r.s("pid")) != null);
            v.addProperty("isExist", v.get("exist").getAsBoolean());
            out.add(v);
        }
        return obj("collections", out, "isself", 1, "result", "success");
    }

    /** My collections for the "add to collection" dialogs, each marked when it holds the item. */
    private Object myCollections(Req r, boolean prep) {
        int me = r.me();
        String typ = r.s("typ", "product").equals("prd") ? "product" : r.s("typ", "product"); // the dialogs send "prd"
        String ref = ref(r, typ);
        List<String> excluded = List.of(r.s("exclude_cids").split("[;,]"));
        String cname = r.s("cname").toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonObject c : db.where("collections", c -> num(c, "lsuid") == me && !excluded.contains(str(c, "id")) && str(c, "name").toLowerCase(Locale.ROOT).contains(cname))) {
            JsonObject v = db.collectionView(c, me);
            v.addProperty("added", !ref.isEmpty() && itemOf(num(c, "id"), typ, ref) != null ? 1 : 0);
            out.add(v);
        }
        JsonArray page = arr(page(new ArrayList<JsonElement>(out.asList()), r.i("offset", 0), r.i("amount", 0)));
        if (!prep) return obj("collections_json", page, "can_create_new", 1, "total", out.size());
        JsonObject want = typ.equals("product") ? db.find2("wants", "uid", me, "pid", ref) : null;
        return obj("collections_json", page, "show_size_select", typ.equals("product"), "alert_on", want == null ? 0 : 1,
                "want_price", want == null ? 0 : num(want, "wprice"), "want_sizes", want == null ? "" : str(want, "wsizes"));
    }

    private Object changeCollection(Req r) {
        JsonObject c = ownCollection(r, r.v("cid"));
        for (String k : new String[]{"name", "description", "privacy", "name_zh", "description_zh", "cover"}) {
            String v = r.s(k).isEmpty() ? r.s(k + "_zh") : r.s(k); // an owner who is no editor sends the text as name_zh/description_zh
            if (r.params.containsKey(k) && !(k.equals("name") && v.isEmpty())) c.addProperty(k, v); // a blank name keeps the old one
        }
        if (r.has("cover_offset")) c.addProperty("cover_offset", r.i("cover_offset", 0));
        c.addProperty("update_datetime", Store.date(Store.now()));
        return obj("result", "success", "collection", db.collectionView(c, r.uid));
    }

    private Object removeCollection(Req r) {
        JsonObject c = ownCollection(r, r.required("cid"));
        db.table("collections").remove(c);
        db.table("items").removeIf(i -> num(i, "cid") == num(c, "id"));
        return obj("result", "success");
    }

    private Object uploadCover(Req r) {
        JsonObject c = ownCollection(r, r.v("cid"));
        if (r.files.isEmpty()) throw new ApiError(400, "invalid_request", "No file in the upload.");
        c.addProperty("cover", server.saveMedia("covers", r.files.values().iterator().next()));
        c.addProperty("cover_offset", 0);
        return obj("result", "success", "cover", str(c, "cover"));
    }

    private Object saveItemImage(Req r) {
        ownCollection(r, r.v("cid"));
        if (r.files.isEmpty()) throw new ApiError(400, "invalid_request", "No file in the upload.");
        return obj("result", "success", "url", server.saveMedia("items", r.files.values().iterator().next()));
    }

    private Object addItem(Req r, String cid, String typ) {
        if (!List.of(ITEM_TYPES).contains(typ)) throw new ApiError(400, "invalid_request", "Unknown item type: " + typ);
        JsonObject c = ownCollection(r, cid);
        String ref = ref(r, typ);
        if (ref.isEmpty()) throw new ApiError(400, "invalid_request", "Missing parameter: " + key(typ));
        if (typ.equals("product") && db.product(Integer.parseInt(ref.replaceAll("\\D", "0"))) == null) throw new ApiError(404, "not_found", "No such product.");
        if (typ.equals("umedia")) visibleLook(r, ref);
        JsonObject item = addItemTo(c, typ, ref, r);
        return obj("result", "success", "itemid", num(item, "id"), "items", db.where("items", i -> num(i, "cid") == num(c, "id")).size());
    }

    private JsonObject addItemTo(JsonObject c, String typ, String ref, Req r) {
        int cid = num(c, "id");
        JsonObject item = itemOf(cid, typ, ref);
        if (item != null) return item;
        item = obj("id", db.nextId("items", "id"), "cid", cid, "typ", typ, key(typ), ref, "pos", topPos(cid), "added", Store.now());
        if (typ.equals("page")) {
            item.addProperty("title", r.s("title"));
            item.addProperty("cover", r.s("cover"));
        }
        db.table("items").add(item);
        c.addProperty("update_datetime", Store.date(Store.now()));
        return item;
    }

    private int topPos(int cid) {
        int max = 0;
        for (JsonObject i : db.where("items", i -> num(i, "cid") == cid)) max = Math.max(max, num(i, "pos"));
        return max + 1;
    }

    private List<JsonObject> itemsOf(int cid) {
        List<JsonObject> list = db.where("items", i -> num(i, "cid") == cid);
        list.sort(Comparator.comparingInt(i -> -num(i, "pos")));
        return list;
    }

    /** ItemListBean: the items of a collection, top first, optionally only one type or category. */
    private Object items(Req r) {
        JsonObject c = visibleCollection(r, r.v("cid"));
        List<JsonObject> list = itemsOf(num(c, "id"));
        if (r.has("typ")) list.removeIf(i -> !str(i, "typ").equals(r.s("typ")));
        if (r.has("category")) list.removeIf(i -> !str(db.product(num(i, "pid")), "category").equals(r.s("category")));
        JsonArray out = new JsonArray();
        for (JsonObject i : page(list, r.i("offset", 0), r.i("amount", 20))) {
            JsonObject v = obj("id", num(i, "id"), "refinfo", "collection:" + num(c, "id"));
            switch (str(i, "typ")) {
                case "product":
                    JsonObject p = db.product(num(i, "pid"));
                    if (p == null) continue;
                    v.addProperty("pid", num(i, "pid"));
                    v.add("prd", db.productView(p, r.uid));
                    break;
                case "umedia":
                    JsonObject l = db.find("looks", "umid", str(i, "umid"));
                    if (l == null) continue;
                    JsonObject u = db.user(num(l, "userid"));
                    v.add("umd", obj("umid", Integer.parseInt(str(l, "umid")), "cover", str(l, "link"), "title", str(l, "title"),
                            "username", str(u, "username"), "link", str(l, "link"), "liked", db.holders("like", str(l, "umid")).size()));
                    break;
                default:
                    String link = str(i, "link");
                    v.add("page", obj("id", num(i, "id"), "title", str(i, "title"), "cover", str(i, "cover"), "link", link,
                            "domain", link.replaceFirst("^\\w+://", "").replaceFirst("/.*", ""), "liked", 0));
            }
            out.add(v);
        }
        return obj("items", out, "total", list.size(), "result", "success");
    }

    private Object collectionProducts(Req r) {
        JsonObject c = visibleCollection(r, r.required("collectionid"));
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject i : itemsOf(num(c, "id"))) if (db.product(num(i, "pid")) != null && str(i, "typ").equals("product")) products.add(db.product(num(i, "pid")));
        Req filter = new Req(r.method, r.path, r.headers, r.uid);
        for (String k : new String[]{"category", "designer", "gender", "subcategory", "orderby"}) filter.params.put(k, r.s(k));
        List<JsonObject> found = server.shop().search(filter, products);
        if (r.b("onsale")) found.removeIf(p -> Store.discount(p) <= 0);
        JsonArray out = new JsonArray();
        for (JsonObject p : page(found, r.i("offset", 0), r.i("amount", 20))) out.add(db.productView(p, r.uid));
        return obj("products", out, "offset", r.i("offset", 0) + out.size(), "total", found.size(), "result", "success");
    }

    private Object removeItem(Req r) {
        JsonObject c = ownCollection(r, r.has("cid") ? r.s("cid") : r.v("cid"));
        int cid = num(c, "id");
        boolean removed = db.table("items").removeIf(i -> num(i, "cid") == cid && (str(i, "id").equals(r.s("itemid"))
                || (r.has("pid") && str(i, "pid").equals(r.s("pid"))) || (r.has("umid") && str(i, "umid").equals(r.s("umid")))
                || (r.has("link") && str(i, "link").equals(r.s("link")))));
        if (!removed) throw new ApiError(404, "not_found", "No such item in the collection.");
        return obj("result", "success", "items", itemsOf(cid).size());
    }

    /** Moves one item to the top, or orders the items as the ";"-separated list gives them. */
    private Object sortItems(Req r, String ids, String key) {
        JsonObject c = ownCollection(r, r.required("cid"));
        int cid = num(c, "id");
        List<String> order = List.of(ids.split("[;,]"));
        int pos = topPos(cid) + order.size();
        for (String id : order) {
            JsonObject item = null;
            for (JsonObject i : db.where("items", i -> num(i, "cid") == cid)) if (str(i, key).equals(id.trim())) item = i;
            if (item == null) throw new ApiError(404, "not_found", "No such item in the collection: " + id);
            item.addProperty("pos", pos--);
        }
        return obj("result", "success");
    }

    // ---- comments and messages ----------------------------------------------------------------

    private static boolean isMessage(String typ) {
        return typ.equals("dm") || typ.equals("pm");
    }

    /** A direct message's target: the partner's uid, or the chat's channel id "low_high" of both uids. */
    static String partnerOf(String tid, int me) {
        String[] ids = tid.split("_");
        return ids.length != 2 ? tid : ids[0].equals(String.valueOf(me)) ? ids[1] : ids[0];
    }

    /** CommentsReturned: comments on a target newest first, or the direct messages with a user. */
    private Object comments(Req r) {
        String typ = r.s("typ", "um");
        String tid = r.required("tid");
        List<JsonObject> list;
        if (isMessage(typ)) {
            int me = r.me();
            String partner = partnerOf(tid, me);
            list = db.where("comments", c -> str(c, "typ").equals("dm") && ((num(c, "lsuid") == me && str(c, "tid").equals(partner))
                    || (str(c, "lsuid").equals(partner) && num(c, "tid") == me)));
            for (JsonObject c : list) if (num(c, "tid") == me) c.addProperty("unread", 0);
        } else {
            list = db.where("comments", c -> str(c, "typ").equals(typ) && str(c, "tid").equals(tid));
        }
        list.sort(Comparator.comparingLong(c -> -lng(c, "time")));
        JsonArray out = new JsonArray();
        for (JsonObject c : page(list, r.i("offset", 0), r.i("amount", 20))) out.add(db.commentView(c, r.uid));
        return obj("comments", out, "total", list.size(), "tid", tid, "typ", typ, "result", "success");
    }

    /** Adds a comment; a direct message is pushed to the partner's open websockets. */
    private Object addComment(Req r) {
        int me = r.me();
        String typ = r.s("typ", "um");
        String tid = r.required("tid");
        String txt = r.required("txt");
        if (isMessage(typ)) {
            typ = "dm";
            tid = partnerOf(tid, me);
            if (db.user(Integer.parseInt(tid.replaceAll("\\D", "0"))) == null) throw new ApiError(404, "not_found", "No such user.");
        } else if (typ.equals("um")) {
            visibleLook(r, tid);
        } else if (typ.equals("cm") && db.find("comments", "cid", tid) == null) {
            throw new ApiError(404, "not_found", "No such comment.");
        }
        JsonObject c = obj("cid", db.nextId("comments", "cid"), "typ", typ, "tid", tid, "lsuid", me, "txt", txt, "time", Store.now(),
                "approved", true, "language", r.v("ll"), "unread", 1);
        db.table("comments").add(c);
        JsonObject view = db.commentView(c, me);
        int cid = num(c, "cid");
        if (typ.equals("dm")) {
            int partner = Integer.parseInt(tid);
            notice(db, partner, "dm", me, obj("cid", cid));
            server.push(partner, obj("comment", db.commentView(c, partner)));
        } else if (typ.equals("um")) {
            notice(db, num(db.find("looks", "umid", tid), "userid"), "mc", me, obj("umid", tid, "cid", cid));
        } else if (typ.equals("cm")) {
            notice(db, num(db.find("comments", "cid", tid), "lsuid"), "mc", me, obj("cid", cid));
        }
        for (String name : mentions(txt)) {
            JsonObject u = db.userByName(name);
            if (u != null) notice(db, num(u, "uid"), "mm", me, obj("cid", cid, "umid", typ.equals("um") ? tid : null));
        }
        return obj("comment", view, "result", "success");
    }

    private Object supportComment(Req r) {
        int me = r.me();
        String cid = r.required("comment_id");
        if (db.find("comments", "cid", cid) == null) throw new ApiError(404, "not_found", "No such comment.");
        db.set("support", me, cid, r.i("supported", 1) == 1);
        return obj("result", "success", "supports", db.holders("support", cid).size());
    }

    private Object removeComment(Req r) {
        int me = r.me();
        JsonObject c = db.find("comments", "cid", r.v("cid"));
        if (c == null) throw new ApiError(404, "not_found", "No such comment.");
        JsonObject look = str(c, "typ").equals("um") ? db.find("looks", "umid", str(c, "tid")) : null;
        if (num(c, "lsuid") != me && (look == null || num(look, "userid") != me)) throw new ApiError(403, "permission_denied", "This comment is not yours.");
        db.table("comments").remove(c);
        db.table("comments").removeIf(x -> str(x, "typ").equals("cm") && str(x, "tid").equals(str(c, "cid")));
        return obj("result", "success");
    }

    /** The message sessions: the last message with each partner, shown as from the partner. */
    private Object sessions(Req r) {
        int me = r.me();
        Map<Integer, JsonObject> last = new LinkedHashMap<>();
        Map<Integer, Integer> unread = new LinkedHashMap<>();
        List<JsonObject> list = db.where("comments", c -> str(c, "typ").equals("dm") && (num(c, "lsuid") == me || num(c, "tid") == me));
        list.sort(Comparator.comparingLong(c -> -lng(c, "time")));
        for (JsonObject c : list) {
            int partner = num(c, "lsuid") == me ? num(c, "tid") : num(c, "lsuid");
            last.putIfAbsent(partner, c);
            if (num(c, "tid") == me && num(c, "unread") == 1) unread.merge(partner, 1, Integer::sum);
        }
        String uname = r.s("uname").toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> e : last.entrySet()) {
            if (db.user(e.getKey()) == null || !str(db.user(e.getKey()), "username").toLowerCase(Locale.ROOT).contains(uname)) continue;
            JsonObject v = db.commentView(e.getValue(), me);
            db.owner(v, e.getKey(), false);
            v.addProperty("unread", unread.getOrDefault(e.getKey(), 0));
            out.add(v);
        }
        return obj("comments", arr(page(out, r.i("offset", 0), r.i("amount", 20))), "total", out.size());
    }

    // ---- notices ------------------------------------------------------------------------------

    /** Records a notice for a user (none for one's own doings). */
    static void notice(Store db, int to, String typ, int from, JsonObject refs) {
        if (to == from || db.user(to) == null) return;
        JsonObject n = obj("nid", db.nextId("notices", "nid"), "uid", to, "typ", typ, "from", from, "create_datetime", Store.now(), "opened", false);
        if (refs != null) for (Map.Entry<String, JsonElement> e : refs.entrySet()) n.add(e.getKey(), e.getValue());
        db.table("notices").add(n);
    }

    private Object noticeCount(Req r) {
        int me = r.me();
        JsonObject out = new JsonObject();
        for (String typ : new String[]{"uf", "mc", "mm", "ml", "mn", "dm", "pr", "pb", "fn", "fs", "po"}) {
            out.addProperty(typ, db.where("notices", n -> num(n, "uid") == me && str(n, "typ").equals(typ) && !bool(n, "opened")).size());
        }
        return out;
    }

    /** The signed-in user's notices of the given types, newest first; those returned become opened. */
    private Object notices(Req r) {
        int me = r.me();
        List<String> typs = new ArrayList<>();
        for (String t : r.s("typs").split("[;,|]")) if (!t.trim().isEmpty()) typs.add(t.trim());
        List<JsonObject> list = db.where("notices", n -> num(n, "uid") == me && (typs.isEmpty() || typs.contains(str(n, "typ"))));
        list.sort(Comparator.comparingLong(n -> -lng(n, "create_datetime")));
        JsonArray out = new JsonArray();
        for (JsonObject n : page(list, r.i("offset", 0), r.i("amount", 20))) {
            JsonObject from = db.user(num(n, "from"));
            JsonObject v = obj("nid", num(n, "nid"), "typ", str(n, "typ"), "create_datetime", lng(n, "create_datetime"), "opened", bool(n, "opened"),
                    "lsuid", num(n, "from"), "minutes", Store.minutesSince(lng(n, "create_datetime")), "me", db.userView(db.user(me), me));
            if (from != null) {
                JsonObject fv = db.userView(from, me);
                v.add("liker", fv);
                v.add("follower", fv);
                v.add("followee", v.get("me"));
            }
            JsonObject look = n.has("umid") ? db.find("looks", "umid", str(n, "umid")) : null;
            if (look != null) v.add("umedia", db.lookView(look, me));
            JsonObject comment = n.has("cid") ? db.find("comments", "cid", str(n, "cid")) : null;
            if (comment != null) v.add("comment", db.commentView(comment, me));
            JsonObject product = n.has("pid") ? db.product(num(n, "pid")) : null;
            if (product != null) {
                v.add("product", db.productView(product, me));
                v.addProperty("saleprice", str(product, "saleprice"));
                v.addProperty("listprice", str(product, "listprice"));
                v.addProperty("discount", Store.discount(product));
                v.addProperty("merchant", str(product, "merchant"));
                v.addProperty("sizes", str(product, "sizes"));
                v.addProperty("currency", "USD");
            }
            out.add(v);
            n.addProperty("opened", true);
        }
        return obj("notices", out, "total", list.size());
    }
}
