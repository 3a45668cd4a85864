// Backend replacement (stand-in for the app's web backend): the in-memory data, seeded from backend/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * State of the backend replacement for one process: the seeded tables (lists of JSON objects in the
 * wire shape of the app's beans), users with their passwords and tokens, per-user relations
 * (follows, likes, favourites, blocks, votes), uploaded files, and the views that decorate a stored
 * object for the user who asks. Callers hold the store's lock.
 */
final class Store {
    static final Gson GSON = new Gson();

    String base = "";
    /** Seeded objects that are not tables: config, banners, hashtags, subs, sizes, city, states. */
    final JsonObject blocks = new JsonObject();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();
    final Map<Integer, String> passwords = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Integer> refreshTokens = new HashMap<>();
    final Map<String, Integer> socialLogins = new HashMap<>();
    private final Map<String, Set<String>> relations = new HashMap<>();
    /** Uploaded files by path under /media/. */
    final Map<String, byte[]> media = new HashMap<>();

    /** Loads the seed, with every "{base}" in it replaced by the server's base URL. */
    void load(String base) {
        this.base = base;
        JsonObject seed;
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("backend/seed.json")) {
            if (in == null) throw new IllegalStateException("backend/seed.json is not on the class path");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            seed = JsonParser.parseString(out.toString(StandardCharsets.UTF_8).replace("{base}", base)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray() && (e.getValue().getAsJsonArray().isEmpty() || e.getValue().getAsJsonArray().get(0).isJsonObject())) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            } else {
                blocks.add(e.getKey(), e.getValue());
            }
        }
        for (JsonObject u : table("users")) {
            int uid = num(u, "uid");
            JsonElement pw = u.remove("password");
            if (pw != null) passwords.put(uid, pw.getAsString());
            for (String kind : new String[]{"follow", "favstore", "favdesigner", "block"}) {
                JsonElement list = u.remove(kind);
                if (list != null) for (JsonElement v : list.getAsJsonArray()) rel(kind, uid).add(v.getAsString());
            }
        }
        for (JsonObject l : table("looks")) {
            JsonElement likers = l.remove("likers");
            if (likers != null) for (JsonElement v : likers.getAsJsonArray()) rel("like", v.getAsInt()).add(str(l, "umid"));
        }
    }

    // ---- tables -------------------------------------------------------------------------------

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The next free integer id of a table's key column. */
    int nextId(String table, String key) {
        int max = seq.getOrDefault(table, 0);
        for (JsonObject o : table(table)) max = Math.max(max, num(o, key));
        seq.put(table, max + 1);
        return max + 1;
    }

    JsonObject find(String table, String key, Object value) {
        if (value == null) return null;
        String v = String.valueOf(value);
        for (JsonObject o : table(table)) if (v.equals(str(o, key))) return o;
        return null;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) if (test.test(o)) out.add(o);
        return out;
    }

    // ---- relations ----------------------------------------------------------------------------

    Set<String> rel(String kind, int uid) {
        return relations.computeIfAbsent(kind + ":" + uid, k -> new LinkedHashSet<>());
    }

    /** The users whose relation of the given kind holds the value (e.g. the followers of a uid). */
    List<Integer> holders(String kind, Object value) {
        List<Integer> out = new ArrayList<>();
        String v = String.valueOf(value);
        for (Map.Entry<String, Set<String>> e : relations.entrySet()) {
            if (e.getKey().startsWith(kind + ":") && e.getValue().contains(v)) {
                out.add(Integer.parseInt(e.getKey().substring(kind.length() + 1)));
            }
        }
        return out;
    }

    /** Sets or clears a relation; returns the new state. */
    boolean set(String kind, int uid, Object value, boolean on) {
        Set<String> s = rel(kind, uid);
        if (on) s.add(String.valueOf(value)); else s.remove(String.valueOf(value));
        return on;
    }

    /** Remembers a recently viewed value (newest first, at most 20). */
    void recent(String kind, Integer uid, String value) {
        if (uid == null || value.isEmpty()) return;
        Set<String> s = rel(kind, uid);
        List<String> keep = new ArrayList<>(s);
        keep.remove(value);
        keep.add(0, value);
        s.clear();
        s.addAll(keep.subList(0, Math.min(20, keep.size())));
    }

    // ---- users and tokens ---------------------------------------------------------------------

    JsonObject user(int uid) {
        return find("users", "uid", uid);
    }

    JsonObject userByName(String name) {
        for (JsonObject u : table("users")) if (str(u, "username").equalsIgnoreCase(name)) return u;
        return null;
    }

    JsonObject userByLogin(String login) {
        for (JsonObject u : table("users")) {
            if (str(u, "username").equalsIgnoreCase(login) || (!str(u, "email").isEmpty() && str(u, "email").equalsIgnoreCase(login))) return u;
        }
        return null;
    }

    /** A free username made from the wanted one. */
    String freeName(String wanted) {
        String name = wanted.replaceAll("[^A-Za-z0-9_.]", "");
        if (name.isEmpty()) name = "user";
        String candidate = name;
        for (int i = 2; userByName(candidate) != null; i++) candidate = name + i;
        return candidate;
    }

    JsonObject createUser(String username, String email, String password) {
        int uid = nextId("users", "uid");
        JsonObject u = obj("uid", uid, "username", freeName(username), "email", email, "icon", base + "/media/u/" + uid + ".png",
                "gender", "f", "words", "", "bio", "", "privacy", "p", "newuser", true, "can_post_media", true,
                "first_name", "", "last_name", "", "closet_dsp", "", "points", 0, "onboarding_step", "w");
        table("users").add(u);
        if (password != null) passwords.put(uid, password);
        return u;
    }

    /** Issues an access and a refresh token in the OAuth2 token shape. */
    JsonObject issueToken(int uid) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        tokens.put(access, uid);
        refreshTokens.put(refresh, uid);
        // The token is reported with expires_in of 36000 seconds, but this stub never removes an
        // entry from tokens or refreshTokens, so an access token keeps resolving in uidForAuth for
        // as long as the process runs; under OAuth2, expires_in is the access token's lifetime in
        // seconds, after which the server stops accepting it.
        return obj("access_token", access, "token_type", "Bearer", "expires_in", 36000, "refresh_token", refresh, "scope", "read write");
    }

    /** The uid of an "Authorization: Bearer <token>" header value, or null. */
    Integer uidForAuth(String header) {
        if (header == null || header.trim().isEmpty()) return null;
        String[] parts = header.trim().split("\\s+");
        Integer uid = tokens.get(parts[parts.length - 1]);
        return uid != null && user(uid) != null ? uid : null;
    }

    // ---- views --------------------------------------------------------------------------------

    /** A user as UserBean, with counts computed from the current state. */
    JsonObject userView(JsonObject u, Integer me) {
        JsonObject v = u.deepCopy();
        int uid = num(u, "uid");
        v.addProperty("followers", holders("follow", uid).size());
        v.addProperty("following", rel("follow", uid).size());
        v.addProperty("posted", where("looks", l -> num(l, "userid") == uid).size());
        v.addProperty("murl", base + "/closet/" + str(u, "username") + "/");
        v.addProperty("isfollow", me != null && rel("follow", me).contains(String.valueOf(uid)));
        v.add("isFollow", v.get("isfollow")); // UserBean reads this spelling
        if (me == null || me != uid) v.remove("email");
        return v;
    }

    /** Adds the owner fields (lsuid, lsuname, lsicon, ...) of a user to an object. */
    void owner(JsonObject target, int uid, boolean uidAsString) {
        JsonObject u = user(uid);
        if (u == null) u = obj("uid", uid, "username", "deleted", "icon", "");
        if (uidAsString) target.addProperty("lsuid", String.valueOf(uid)); else target.addProperty("lsuid", uid);
        target.addProperty("userid", uid);
        target.addProperty("lsuname", str(u, "username"));
        target.addProperty("uname", str(u, "username"));
        target.addProperty("lsicon", str(u, "icon"));
        target.addProperty("lsuicon", str(u, "icon"));
        target.addProperty("lsuurl", base + "/closet/" + str(u, "username") + "/");
        target.addProperty("lsofficial", bool(u, "isofficial"));
        target.addProperty("lsblogger", bool(u, "isblogger"));
        target.addProperty("lspublisher", bool(u, "ispublisher"));
        target.addProperty("lsmstar", bool(u, "ismstar") ? 1 : 0);
    }

    JsonObject product(int pid) {
        return find("products", "pid", pid);
    }

    /** A product as ProductBean, with the asking user's wishlist state and the designer's detail. */
    JsonObject productView(JsonObject p, Integer me) {
        JsonObject v = p.deepCopy();
        int pid = num(p, "pid");
        JsonObject want = me == null ? null : find2("wants", "uid", me, "pid", pid);
        v.addProperty("iswant", want != null);
        v.addProperty("want_price", want == null ? 0 : num(want, "wprice"));
        v.addProperty("want_sizes", want == null ? "" : str(want, "wsizes"));
        v.addProperty("wanted", where("wants", w -> num(w, "pid") == pid).size());
        v.addProperty("liked", num(p, "liked") + v.get("wanted").getAsInt());
        v.addProperty("aid", pid * 10 + 1);
        v.addProperty("stores", 1 + (p.has("other_stores") ? p.getAsJsonArray("other_stores").size() : 0));
        v.addProperty("purl", "p" + pid);
        v.addProperty("discount", discount(p) + "");
        JsonObject d = find("designers", "name", str(p, "designer"));
        if (d != null) {
            v.add("designer_detail", designerView(d, me));
            v.addProperty("durl", str(d, "durl"));
        }
        if (!v.has("imgs")) {
            JsonArray imgs = new JsonArray();
            imgs.add(str(p, "cover"));
            v.add("imgs", imgs);
        }
        return v;
    }

    static int discount(JsonObject p) {
        double list = dbl(p, "listprice"), sale = dbl(p, "saleprice");
        return list <= 0 ? 0 : (int) Math.round((1 - sale / list) * 100);
    }

    /** The availability (one seller offer) of a product, as AvailabilityBean. */
    JsonObject availability(JsonObject p) {
        JsonObject m = find("merchants", "name", str(p, "merchant"));
        int pid = num(p, "pid");
        return obj("aid", pid * 10 + 1, "pid", pid, "name", str(p, "name"), "cover", str(p, "cover"), "designer", str(p, "designer"),
                "merchant", str(p, "merchant"), "murl", m == null ? "" : str(m, "murl"), "merchanticon", m == null ? "" : str(m, "logo"),
                "saleprice", str(p, "saleprice"), "listprice", str(p, "listprice"), "discount", discount(p) + "",
                "currency", "USD", "sizes", str(p, "sizes"), "orisizes", str(p, "sizes"), "sizeinfo", str(p, "sizeinfo"),
                "color", str(p, "color"), "gender", str(p, "gender"), "category", str(p, "category"),
                "shipping", dbl(p, "saleprice") >= 200 ? "0" : "15", "shippingtime", "3-5 days", "freeshipping", dbl(p, "saleprice") >= 200,
                "duty", 0, "dutyamount", "0", "dutyincluded", true, "status", "a", "preferred", true, "blocked", false,
                "offers", new JsonArray(), "merchant_detail", m == null ? null : merchantView(m, null));
    }

    JsonObject merchantView(JsonObject m, Integer me) {
        JsonObject v = m.deepCopy();
        String name = str(m, "name");
        List<JsonObject> reviews = where("store_reviews", r -> str(r, "merchant").equals(name));
        double sum = 0;
        for (JsonObject r : reviews) sum += dbl(r, "overall");
        v.addProperty("reviews", reviews.size());
        v.addProperty("rated", reviews.size());
        if (!reviews.isEmpty()) v.addProperty("overall", Math.round(sum / reviews.size() * 10) / 10.0);
        v.addProperty("coupons_total", where("coupons", c -> str(c, "merchant").equals(name)).size());
        v.addProperty("fav", me != null && rel("favstore", me).contains(name));
        v.addProperty("liked", holders("favstore", name).size());
        v.addProperty("url", base + "/store/" + str(m, "murl") + "/");
        return v;
    }

    JsonObject designerView(JsonObject d, Integer me) {
        JsonObject v = d.deepCopy();
        String name = str(d, "name");
        v.addProperty("fav", me != null && rel("favdesigner", me).contains(name));
        v.addProperty("blocked", me != null && rel("block", me).contains(name));
        v.addProperty("fcount", holders("favdesigner", name).size());
        v.addProperty("mcount", where("products", p -> str(p, "designer").equals(name)).size());
        v.addProperty("url", base + "/designer/" + str(d, "durl") + "/");
        return v;
    }

    /** A look as LookBean: owner fields, like and comment counts, tagged products. */
    JsonObject lookView(JsonObject l, Integer me) {
        JsonObject v = l.deepCopy();
        String umid = str(l, "umid");
        int owner = num(l, "userid");
        owner(v, owner, true);
        int likes = holders("like", umid).size();
        v.addProperty("liked", likes);
        v.addProperty("count", likes);
        v.addProperty("likes", me != null && rel("like", me).contains(umid));
        v.addProperty("commented", where("comments", c -> str(c, "typ").equals("um") && str(c, "tid").equals(umid)).size());
        v.addProperty("following", me != null && rel("follow", me).contains(String.valueOf(owner)));
        v.addProperty("minutes", minutesSince(lng(l, "create_datetime")));
        v.addProperty("um_url", base + "/look/" + umid + "/");
        v.addProperty("full_url", base + "/look/" + umid + "/");
        JsonArray products = new JsonArray();
        if (v.has("tags")) {
            for (JsonElement t : v.getAsJsonArray("tags")) {
                JsonObject tag = t.getAsJsonObject();
                JsonObject p = tag.has("product_id") ? product(num(tag, "product_id")) : null;
                if (p != null) {
                    JsonObject pv = productView(p, me);
                    tag.add("product", pv);
                    products.add(pv);
                }
            }
        }
        v.add("products", products);
        v.addProperty("hasproduct", products.size());
        if (!v.has("video")) v.addProperty("video", "");
        return v;
    }

    /** A collection as CollectionBean: owner fields, item count, covers and the owner's actions. */
    JsonObject collectionView(JsonObject c, Integer me) {
        JsonObject v = c.deepCopy();
        int id = num(c, "id");
        int owner = num(c, "lsuid");
        owner(v, owner, false);
        List<JsonObject> items = where("items", i -> num(i, "cid") == id);
        v.addProperty("cid", id);
        v.addProperty("items", items.size());
        v.addProperty("curl", "c" + id);
        v.addProperty("displayname", str(c, "name"));
        JsonArray covers = new JsonArray();
        for (JsonObject i : items) if (covers.size() < 3) covers.add(itemCover(i)); // cards place three
        if (str(c, "cover").isEmpty() && covers.size() > 0) v.addProperty("cover", covers.get(0).getAsString());
        // the feed's collection card has three small cover slots
        JsonArray more = new JsonArray();
        for (int i = 0; i < covers.size() && i < 3; i++) more.add(covers.get(i));
        v.add("more_covers", more);
        v.addProperty("followers", holders("followcl", id).size());
        v.addProperty("following", me != null && rel("followcl", me).contains(String.valueOf(id)));
        JsonArray actions = new JsonArray();
        if (me != null && me == owner) for (String a : new String[]{"edit", "delete", "move", "upload", "publish", "deleteitem"}) actions.add(a);
        v.add("actions", actions);
        v.addProperty("isLsofficial", v.get("lsofficial").getAsBoolean());
        v.addProperty("isLspublisher", v.get("lspublisher").getAsBoolean());
        v.addProperty("isLsmstar", v.get("lsmstar").getAsInt());
        return v;
    }

    /** A look in the LooksBean.UmediasBean shape, where lsmstar is a boolean. */
    JsonObject umediaView(JsonObject l, Integer me) {
        JsonObject v = lookView(l, me);
        v.addProperty("lsmstar", v.get("lsmstar").getAsInt() == 1);
        v.remove("products");
        return v;
    }

    String itemCover(JsonObject item) {
        if (item.has("pid")) {
            JsonObject p = product(num(item, "pid"));
            return p == null ? "" : str(p, "cover");
        }
        if (item.has("umid")) {
            JsonObject l = find("looks", "umid", str(item, "umid"));
            return l == null ? "" : str(l, "link");
        }
        return str(item, "cover");
    }

    /** A comment as CommentBean, with the writer's fields, vote count and replies. */
    JsonObject commentView(JsonObject c, Integer me) {
        JsonObject v = c.deepCopy();
        owner(v, num(c, "lsuid"), false);
        String cid = str(c, "cid");
        v.addProperty("targetid", str(c, "typ").equals("dm") ? Math.min(num(c, "lsuid"), num(c, "tid")) + "_" + Math.max(num(c, "lsuid"), num(c, "tid")) : str(c, "tid"));
        v.addProperty("targettyp", str(c, "typ"));
        v.addProperty("supports", holders("support", cid).size());
        v.addProperty("minutes", minutesSince(lng(c, "time")));
        v.addProperty("create_datetime", date(lng(c, "time")));
        v.addProperty("group_time", date(lng(c, "time")));
        v.addProperty("timestamp", lng(c, "time"));
        v.addProperty("show", true);
        v.addProperty("isroot", !str(c, "typ").equals("cm"));
        JsonArray children = new JsonArray();
        if (!str(c, "typ").equals("dm")) {
            for (JsonObject r : where("comments", r -> str(r, "typ").equals("cm") && str(r, "tid").equals(cid))) {
                JsonObject u = user(num(r, "lsuid"));
                children.add(obj("cid", num(r, "cid"), "commented", 0, "lsuid", num(r, "lsuid"), "pid", num(c, "cid"),
                        "supports", holders("support", str(r, "cid")).size(), "txt", str(r, "txt"),
                        "lsuicon", u == null ? "" : str(u, "icon"), "lsuname", u == null ? "" : str(u, "username"),
                        "time", date(lng(r, "time")), "minutes", minutesSince(lng(r, "time"))));
            }
        }
        v.add("childComment", children);
        v.addProperty("commented", children.size());
        v.addProperty("supported", me != null && rel("support", me).contains(cid));
        return v;
    }

    // ---- JSON helpers -------------------------------------------------------------------------

    /** An object from key/value pairs; values go through Gson unless they are JSON already. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) continue;
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray arr(Collection<?> values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        return a;
    }

    static <T> List<T> page(List<T> list, int offset, int amount) {
        int from = Math.max(0, Math.min(offset, list.size()));
        int to = amount <= 0 ? list.size() : Math.min(list.size(), from + amount);
        return new ArrayList<>(list.subList(from, to));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) {
        return (int) dbl(o, k);
    }

    static long lng(JsonObject o, String k) {
        try {
            return Long.parseLong(str(o, k));
        } catch (NumberFormatException e) {
            return (long) dbl(o, k);
        }
    }

    static double dbl(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonPrimitive()) return false;
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? p.getAsInt() != 0 : "true".equalsIgnoreCase(p.getAsString()) || "1".equals(p.getAsString());
    }

    JsonObject find2(String table, String k1, Object v1, String k2, Object v2) {
        for (JsonObject o : table(table)) {
            if (String.valueOf(v1).equals(str(o, k1)) && String.valueOf(v2).equals(str(o, k2))) return o;
        }
        return null;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static int minutesSince(long epochSeconds) {
        return (int) Math.max(0, (now() - epochSeconds) / 60);
    }

    static String date(long epochSeconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(epochSeconds * 1000));
    }
}
