// Backend replacement (stand-in for the app's web backend): sign-in, accounts, follows and people, uploads, links and other small posts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import static backend.Store.arr;
import static backend.Store.bool;
import static backend.Store.num;
import static backend.Store.obj;
import static backend.Store.page;
import static backend.Store.str;

/**
 * Account endpoints of the backend replacement: the OAuth2 token endpoint (password grant,
 * "MSRG-" registration, social tokens, refresh), profiles, follows, who-to-follow and people
 * hints, pre-signed and direct uploads, short links, invites, feedback, reports, devices, logs.
 */
final class AccountRoutes {
    private static final String[] SOCIAL = {"facebook_token", "google_token", "instagram_token", "wechat_token"};
    /** Profile update keys that differ from the UserBean fields. */
    private static final Map<String, String> ALIASES = Map.of("closetdsp", "closet_dsp", "first", "first_name", "last", "last_name",
            "prefer_c_sizes", "preferClothingSizeStandard", "prefer_s_sizes", "preferShoeSizeStandard");

    private final BackendServer server;
    private final Store db;

    AccountRoutes(BackendServer server) {
        this.server = server;
        this.db = server.store;
        server.on("POST", "/api/2.0/{cc}/{ll}/o/token/", this::token);
        server.on("POST", "/api/2.0/{cc}/{ll}/accounts/profile/get/", this::profile);
        server.on("POST", "/api/2.0/{cc}/{ll}/accounts/profile/update/", this::updateProfile);
        server.on("POST", "/api/1.0/{cc}/{ll}/accounts/email/reset/api/", this::updateEmail);
        server.on("POST", "/api/2.0/{cc}/{ll}/accounts/delete/", this::deleteAccount);
        server.on("POST", "/api/1.0/{cc}/{ll}/accounts/bindfacebook/", r -> bind(r, "bind_facebook", "token"));
        server.on("POST", "/api/1.0/{cc}/{ll}/accounts/bindinstagram/", r -> bind(r, "bind_instagram", "code"));
        server.on("POST", "/api/1.0/{cc}/{ll}/accounts/bindweixin/", r -> bind(r, "bind_wechat", "code"));
        server.on("POST", "/api/2.0/{cc}/{ll}/onboarding_step_done/", this::onboardingStep);
        server.on("GET", "/api/1.0/u/{uname}/following/", r -> follows(r, true));
        server.on("GET", "/api/1.0/u/{uname}/followers/", r -> follows(r, false));
        server.on("POST", "/api/1.0/follow/", this::follow);
        server.on("POST", "/api/2.0/who2follow/", this::whoToFollow);
        server.on("GET", "/api/2.0/hint/", this::hint);
        server.on("POST", "/api/2.0/pre_image_upload/", r -> preSign("u", r.s("filename", "image.jpg")));
        server.on("POST", "/api/2.0/video/pre_upload/", r -> preSign("v", "video." + r.s("suffix", "mp4").replace(".", "")));
        server.on("POST", "/", this::upload);
        server.on("POST", "/upload/", this::upload);
        server.on("POST", "/api/2.0/s/", this::createShortLink);
        server.on("GET", "/api/1.0/s/origin/{code}/", this::shortOrigin);
        server.on("POST", "/api/1.0/invite/", this::invite);
        server.on("POST", "/api/2.0/invited/", this::invited);
        server.on("POST", "/api/2.0/feedback/", r -> event("feedback", r, "contact", "content"));
        server.on("POST", "/api/1.0/customeremail/", r -> event("contact", r, "email", "intro"));
        server.on("POST", "/api/1.0/report/", r -> event("report", r, "typ", "target_id"));
        server.on("POST", "/api/1.0/adddevice/", r -> event("device", r, "device_id", "device_typ"));
        server.on("POST", "/api/2.0/{cc}/{ll}/log/logagentv2/", r -> event("log", r, "events"));
    }

    // ---- sign-in ------------------------------------------------------------------------------

    /** OAuth2 token endpoint: password grant (login, "MSRG-" registration, social tokens) and refresh. */
    private Object token(Req r) {
        String grant = r.s("grant_type", "password");
        if (grant.equals("refresh_token")) {
            Integer uid = db.refreshTokens.remove(r.required("refresh_token"));
            if (uid == null || db.user(uid) == null) throw new ApiError(401, "invalid_grant", "Invalid refresh token.");
            return db.issueToken(uid);
        }
        if (!grant.equals("password")) throw new ApiError(400, "unsupported_grant_type", "Unsupported grant type: " + grant);
        String username = r.required("username");
        String password = r.s("password");
        for (String provider : SOCIAL) {
            if (username.equals(provider)) return db.issueToken(socialUser(provider, r.required("password")));
        }
        if (username.startsWith("MSRG-")) {
            String email = username.substring(5).trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "invalid_email", "Enter a valid email address.");
            if (password.length() < 6) throw new ApiError(400, "invalid_password", "The password must have at least 6 characters.");
            if (db.userByLogin(email) != null) throw new ApiError(400, "email_exists", "This email address is already registered.");
            JsonObject u = db.createUser(email.substring(0, email.indexOf('@')), email, password);
            u.addProperty("alert_email_newsletter", r.b("alert_email"));
            return db.issueToken(num(u, "uid"));
        }
        JsonObject u = db.userByLogin(username);
        if (u == null || !password.equals(db.passwords.get(num(u, "uid")))) {
            throw new ApiError(401, "invalid_grant", "Invalid credentials given.");
        }
        return db.issueToken(num(u, "uid"));
    }

    /** The user signed in with a provider token: the same token gives the same user. */
    private int socialUser(String provider, String providerToken) {
        String key = provider + ":" + providerToken;
        Integer uid = db.socialLogins.get(key);
        if (uid != null && db.user(uid) != null) return uid;
        String name = provider.substring(0, provider.indexOf('_')) + "_" + sha(providerToken).substring(0, 8);
        JsonObject u = db.createUser(name, "", null);
        u.addProperty("bind_" + (provider.startsWith("wechat") ? "wechat" : provider.substring(0, provider.indexOf('_'))), true);
        db.socialLogins.put(key, num(u, "uid"));
        return num(u, "uid");
    }

    static String sha(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- profile ------------------------------------------------------------------------------

    /** LoginUsrInfo of a user by name; an empty name means the signed-in user. */
    private Object profile(Req r) {
        JsonObject u = r.has("lsuname") ? db.userByName(r.s("lsuname")) : db.user(r.me());
        if (u == null) throw new ApiError(404, "not_found", "No such user.");
        int uid = num(u, "uid");
        boolean self = r.uid != null && r.uid == uid;
        List<JsonObject> looks = db.where("looks", l -> num(l, "userid") == uid && (self || str(l, "privacy").equals("p")));
        List<JsonObject> collections = db.where("collections", c -> num(c, "lsuid") == uid && (self || !str(c, "privacy").equals("m")));
        JsonArray postCovers = new JsonArray(), listCovers = new JsonArray();
        for (JsonObject l : page(looks, 0, 4)) postCovers.add(str(l, "link"));
        for (JsonObject c : page(collections, 0, 4)) listCovers.add(str(db.collectionView(c, r.uid), "cover"));
        int points = num(u, "points");
        String level = points >= 1000 ? "gold" : points >= 200 ? "silver" : "member";
        int goal = points >= 1000 ? 5000 : points >= 200 ? 1000 : 200;
        return obj("lsuser", db.userView(u, r.uid), "looks", looks.size(),
                "blogs", db.where("blogs", b -> num(b, "lsuid") == uid).size(), "collections", collections.size(),
                "following", r.uid != null && db.rel("follow", r.uid).contains(String.valueOf(uid)),
                "bind_wechat", bool(u, "bind_wechat"), "bind_facebook", bool(u, "bind_facebook"), "bind_instagram", bool(u, "bind_instagram"),
                "hometab", obj("list_covers", listCovers, "post_covers", postCovers,
                        "level", obj("level", level, "next_level", points >= 1000 ? "platinum" : points >= 200 ? "gold" : "silver", "points_earned", points, "points_goal", goal),
                        "level_actions", arr(List.of(obj("title", "Post a look", "cta", "post"), obj("title", "Write a review", "cta", "review")))),
                "level", obj("level", level, "points_earned", points, "points_goal", goal, "start_date", "2024-01-01", "end_date", "2024-12-31", "expired", false));
    }

    /** Updates the signed-in user's profile from the posted fields; an icon may come as a URL or a file. */
    private Object updateProfile(Req r) {
        JsonObject u = db.user(r.me());
        JsonObject reply = obj("result", "success");
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String key = e.getKey(), value = e.getValue();
            if (key.equals("uid") || key.equals("password")) continue;
            if (key.equals("username")) {
                JsonObject other = db.userByName(value);
                if (value.trim().length() < 5) throw new ApiError(400, "invalid_username", "The name must have at least 5 characters.");
                if (other != null && other != u) throw new ApiError(400, "username_exists", "This name is taken.");
            }
            if (key.startsWith("email_")) key = "alert_" + key;
            key = ALIASES.getOrDefault(key, key);
            Object current = u.get(key);
            if (current != null && current.toString().matches("true|false")) u.addProperty(key, value.equals("1") || value.equalsIgnoreCase("true"));
            else u.addProperty(key, value);
            if (key.equals("icon")) reply.addProperty("newicon", value);
        }
        BackendServer.Upload icon = r.files.isEmpty() ? null : r.files.values().iterator().next();
        if (icon != null) {
            String url = server.saveMedia("icons", icon);
            u.addProperty("icon", url);
            reply.addProperty("newicon", url);
        }
        reply.add("lsuser", db.userView(u, r.uid));
        return reply;
    }

    private Object updateEmail(Req r) {
        JsonObject u = db.user(r.me());
        String email = r.required("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "invalid_email", "Enter a valid email address.");
        JsonObject other = db.userByLogin(email);
        if (other != null && other != u) throw new ApiError(400, "email_exists", "This email address is already registered.");
        u.addProperty("email", email);
        return obj("result", "success", "email", email);
    }

    private Object deleteAccount(Req r) {
        int uid = r.me();
        db.table("users").remove(db.user(uid));
        db.tokens.values().removeIf(v -> v == uid);
        db.refreshTokens.values().removeIf(v -> v == uid);
        db.passwords.remove(uid);
        return obj("result", "success");
    }

    private Object bind(Req r, String flag, String field) {
        JsonObject u = db.user(r.me());
        r.required(field);
        u.addProperty(flag, true);
        return obj("result", "success", flag, true);
    }

    private Object onboardingStep(Req r) {
        JsonObject u = db.user(r.me());
        JsonArray steps = u.has("onboarding_steps") ? u.getAsJsonArray("onboarding_steps") : new JsonArray();
        String step = r.required("step");
        steps.add(step);
        u.add("onboarding_steps", steps);
        u.addProperty("onboarding_step", step.equals("1") ? "" : step); // "1" is the last page: onboarding done
        return obj("result", "success", "steps", steps);
    }

    // ---- people -------------------------------------------------------------------------------

    /** Followings or followers of a user as rows [uid, username, icon, "ismstar"|"isofficial"|"", "1"|"0"]. */
    private Object follows(Req r, boolean following) {
        JsonObject u = db.userByName(r.v("uname"));
        if (u == null) throw new ApiError(404, "not_found", "No such user.");
        int uid = num(u, "uid");
        List<Integer> ids = new ArrayList<>();
        if (following) for (String s : db.rel("follow", uid)) ids.add(Integer.parseInt(s));
        else ids.addAll(db.holders("follow", uid));
        return obj("follows", userRows(ids, r.uid));
    }

    JsonArray userRows(List<Integer> ids, Integer me) {
        JsonArray rows = new JsonArray();
        for (int id : ids) {
            JsonObject f = db.user(id);
            if (f == null) continue;
            rows.add(arr(List.of(String.valueOf(id), str(f, "username"), str(f, "icon"),
                    bool(f, "ismstar") ? "ismstar" : bool(f, "isofficial") ? "isofficial" : "",
                    me != null && db.rel("follow", me).contains(String.valueOf(id)) ? "1" : "0")));
        }
        return rows;
    }

    private Object follow(Req r) {
        int me = r.me();
        String feid = r.required("feid");
        JsonObject target = feid.matches("\\d+") ? db.user(Integer.parseInt(feid)) : db.userByName(feid);
        if (target == null) throw new ApiError(404, "not_found", "No such user.");
        int uid = num(target, "uid");
        if (uid == me) throw new ApiError(400, "invalid_request", "You cannot follow yourself.");
        boolean on = !r.s("action").startsWith("un");
        boolean was = db.rel("follow", me).contains(String.valueOf(uid));
        db.set("follow", me, uid, on);
        if (on && !was) SocialRoutes.notice(db, uid, "uf", me, null);
        return obj("result", "success", "following", on, "followers", db.holders("follow", uid).size());
    }

    /** Users the signed-in user does not follow yet, most followed first. */
    private Object whoToFollow(Req r) {
        Integer me = r.uid;
        List<JsonObject> users = db.where("users", u -> me == null || (num(u, "uid") != me && !db.rel("follow", me).contains(str(u, "uid"))));
        users.sort(Comparator.comparingInt(u -> -db.holders("follow", num(u, "uid")).size()));
        JsonArray out = new JsonArray();
        for (JsonObject u : page(users, r.i("offset", 0), r.i("amount", 20))) out.add(db.userView(u, me));
        return obj("tofollow", out, "total", users.size());
    }

    /**
     * Hints for typed text: with an amount (hashtag pickers) {"hints": [hashtags]}, without one
     * (@-mentions, friend search) {"users": [CommentUsrBean rows]}.
     */
    private Object hint(Req r) {
        String txt = r.s("txt").replaceFirst("^[@#]", "").toLowerCase();
        if (r.has("amount")) return obj("hints", arr(ShopRoutes.hashtags(db, txt, r.i("amount", 10))));
        int amount = 20;
        JsonArray users = new JsonArray(); // CommentUsrBean: i icon, t "u" for a user or "h" for a hashtag, v the name
        if (r.s("txt").startsWith("#")) {
            for (String tag : ShopRoutes.hashtags(db, txt, amount)) users.add(obj("i", "", "t", "h", "v", tag));
            return obj("users", users);
        }
        for (JsonObject u : db.table("users")) {
            if (users.size() < amount && str(u, "username").toLowerCase().contains(txt)) {
                users.add(obj("i", str(u, "icon"), "t", "u", "v", str(u, "username"),
                        "isofficial", bool(u, "isofficial"), "ismstar", bool(u, "ismstar") ? 1 : 0));
            }
        }
        return obj("users", users);
    }

    // ---- uploads ------------------------------------------------------------------------------

    /** A pre-signed form for the two-step upload: post the file with these fields to url, find it at file_url. */
    private Object preSign(String folder, String fileName) {
        int dot = fileName.lastIndexOf('.');
        String ext = dot >= 0 ? fileName.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "") : ".jpg";
        String key = folder + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
        return obj("url", server.baseUrl() + "/upload/", "fields", obj("key", key), "key", key,
                "file_url", server.baseUrl() + "/media/" + key);
    }

    /** The second upload step: a multipart post with the pre-signed key and the file. */
    private Object upload(Req r) {
        if (r.files.isEmpty()) throw new ApiError(400, "invalid_request", "No file in the upload.");
        BackendServer.Upload file = r.files.values().iterator().next();
        String key = r.s("key").replace("${filename}", file.name);
        if (key.isEmpty() || key.contains("..")) return obj("result", "success", "url", server.saveMedia("u", file));
        db.media.put("/media/" + key, file.data);
        return obj("result", "success", "url", server.baseUrl() + "/media/" + key);
    }

    // ---- links, invites, small posts ----------------------------------------------------------

    private Object createShortLink(Req r) {
        String link = r.required("link");
        JsonObject existing = db.find("shortlinks", "link", link);
        if (existing == null) {
            String code = sha(link + db.table("shortlinks").size()).substring(0, 7);
            existing = obj("code", code, "link", link, "tag", r.s("tag"), "uid", r.uid);
            db.table("shortlinks").add(existing);
        }
        String merchant = "";
        for (JsonObject m : db.table("merchants")) if (link.contains("/store/" + str(m, "murl"))) merchant = str(m, "name");
        return obj("shorturl", server.baseUrl() + "/s/" + str(existing, "code") + "/", "shortcode", str(existing, "code"),
                "merchant_name", merchant, "merchant_commission", merchant.isEmpty() ? 0 : 5, "result", "success", "script", "");
    }

    private Object shortOrigin(Req r) {
        JsonObject link = db.find("shortlinks", "code", r.v("code"));
        if (link == null) throw new ApiError(404, "not_found", "Unknown short link.");
        return obj("originurl", str(link, "link"), "shorturl", server.baseUrl() + "/s/" + r.v("code") + "/", "result", "success");
    }

    private Object invite(Req r) {
        int me = r.me();
        String email = r.required("email");
        if (db.find2("invitees", "invitor_id", me, "invitee_email", email) != null) {
            throw new ApiError(400, "already_invited", "This friend is invited already.");
        }
        JsonObject invited = db.userByLogin(email);
        db.table("invitees").add(obj("iid", db.nextId("invitees", "iid"), "invited_on", Store.date(Store.now()), "invitee_email", email,
                "invitee_uname", invited == null ? "" : str(invited, "username"), "invitor_id", me, "message", r.s("message")));
        return obj("result", "success");
    }

    private Object invited(Req r) {
        int me = r.me();
        List<JsonObject> list = db.where("invitees", i -> num(i, "invitor_id") == me);
        return obj("invitees", arr(page(list, r.i("offset", 0), r.i("amount", 20))),
                "share_link", server.baseUrl() + "/invite/" + str(db.user(me), "username") + "/", "total", list.size());
    }

    /** Records a write-only post (feedback, contact form, report, device, log events). */
    private Object event(String kind, Req r, String... required) {
        for (String key : required) r.required(key);
        JsonObject e = obj("id", db.nextId("events", "id"), "kind", kind, "uid", r.uid, "time", Store.now());
        for (Map.Entry<String, String> p : r.params.entrySet()) e.addProperty(p.getKey(), p.getValue());
        db.table("events").add(e);
        return obj("result", "success", "id", num(e, "id"));
    }
}
