// Backend replacement (stand-in for the app's web backend): the plain HTML site pages the app's web views open.
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer.Req;
import fi.iki.elonen.NanoHTTPD;

import static backend.Store.dbl;
import static backend.Store.num;
import static backend.Store.obj;
import static backend.Store.str;

/**
 * Site pages of the backend replacement: the app home page built from the seeded banners and
 * products, product, store, designer, look, collection, blog and closet pages from the data, the
 * static pages (FAQ, legal, privacy, ...) as short titled pages with links, and "getlink" links,
 * answered as {"link": ...} when JSON is asked for and as a redirect otherwise.
 */
final class Site {
    private static final Map<String, String> TITLES = Map.ofEntries(
            Map.entry("faq", "Frequently asked questions"), Map.entry("legal", "Terms of use"), Map.entry("about", "About us"),
            Map.entry("privacy", "Privacy policy"), Map.entry("influencer", "Influencer program"), Map.entry("loyalty", "Loyalty program"),
            Map.entry("orders", "My orders"), Map.entry("credit", "Store credit"), Map.entry("messages", "Messages"),
            Map.entry("reset", "Reset your password"), Map.entry("dashboard", "Rewards dashboard"), Map.entry("referral", "Refer a friend"),
            Map.entry("handbook", "Rewards handbook"), Map.entry("instruction", "How to order from this store"),
            Map.entry("fashion-news-and-style-guide", "Fashion news and style guide"), Map.entry("browser-extension", "Browser extension"),
            Map.entry("help", "Barcode scanning help"), Map.entry("app-home", "Home"));

    private Site() {
    }

    static Object page(BackendServer server, Req r) {
        Store db = server.store;
        String path = BackendServer.trim(r.path);
        if (path.endsWith("/getlink")) return getlink(server, r, path.substring(0, path.length() - "/getlink".length()));
        String[] parts = path.replaceFirst("^/", "").split("/");
        if (parts.length == 2 && parts[0].equals("s")) {
            JsonObject link = db.find("shortlinks", "code", parts[1]);
            return link == null ? notFound() : redirect(str(link, "link"));
        }
        String last = parts[parts.length - 1];
        StringBuilder body = new StringBuilder();
        String title;
        if (last.equals("app-home") || path.equals("/")) {
            title = "Home";
            for (JsonObject b : db.table("banners")) {
                if (str(b, "page").equals("home")) body.append("<a href=\"").append(esc(str(b, "target"))).append("\"><img src=\"").append(esc(str(b, "cover")))
                        .append("\" alt=\"").append(esc(str(b, "title"))).append("\" width=\"100%\"></a>\n");
            }
            body.append("<h2>New arrivals</h2>\n<ul>\n");
            for (JsonObject p : db.table("products")) body.append(productLink(db, p));
            body.append("</ul>\n");
        } else if (has(parts, "product") && last.matches("\\d+")) {
            JsonObject p = db.product(Integer.parseInt(last));
            if (p == null) return notFound();
            title = str(p, "name");
            body.append("<img src=\"").append(esc(str(p, "cover"))).append("\" alt=\"\">\n<p>").append(esc(str(p, "designer"))).append(" &middot; $")
                    .append(esc(str(p, "saleprice"))).append("</p>\n<p>").append(esc(str(p, "description"))).append("</p>\n");
        } else if (has(parts, "store") && !last.equals("instruction") || has(parts, "designer")) {
            boolean store = has(parts, "store");
            JsonObject o = db.find(store ? "merchants" : "designers", store ? "murl" : "durl", last);
            if (o == null) return notFound();
            title = str(o, "name");
            body.append("<p>").append(esc(str(o, "description"))).append("</p>\n<ul>\n");
            for (JsonObject p : db.table("products")) if (str(p, store ? "merchant" : "designer").equals(title)) body.append(productLink(db, p));
            body.append("</ul>\n");
        } else if (has(parts, "blog") && last.matches("\\d+")) {
            JsonObject b = db.find("blogs", "bid", last);
            if (b == null) return notFound();
            title = str(b, "title");
            body.append("<img src=\"").append(esc(str(b, "banner"))).append("\" alt=\"\">\n").append(str(b, "target_html")).append("\n");
        } else if (has(parts, "look") && last.matches("\\d+")) {
            JsonObject l = db.find("looks", "umid", last);
            if (l == null) return notFound();
            title = str(l, "title");
            body.append("<img src=\"").append(esc(str(l, "link"))).append("\" alt=\"\">\n<p>").append(esc(str(l, "dsp"))).append("</p>\n");
        } else if (has(parts, "closet") && parts.length == 2) {
            JsonObject u = db.userByName(last);
            if (u == null) return notFound();
            title = str(u, "username");
            body.append("<img src=\"").append(esc(str(u, "icon"))).append("\" alt=\"\">\n<p>").append(esc(str(u, "words"))).append("</p>\n");
        } else if (has(parts, "closet") && last.equals("orders") && parts.length > 2) {
            JsonObject u = db.userByName(parts[parts.length - 2]);
            if (u == null) return notFound();
            title = TITLES.get("orders");
            body.append("<ul>\n");
            for (JsonObject o : db.where("orders", o -> num(o, "msuid") == num(u, "uid"))) {
                body.append("<li>Order #").append(num(o, "id")).append(" &middot; ").append(esc(str(o, "status"))).append(" &middot; $")
                        .append(String.format(Locale.ROOT, "%.2f", dbl(o, "order_total"))).append("</li>\n");
            }
            body.append("</ul>\n");
        } else {
            String key = last.contains("size-guide") ? "size-guide" : last;
            title = key.equals("size-guide") ? "Size guide" : TITLES.getOrDefault(key, capitalize(key.replace('-', ' ')));
            body.append("<p>").append(esc(title)).append(".</p>\n");
            if (key.equals("size-guide")) {
                body.append("<table>\n<tr><th>US</th><th>IT</th><th>FR</th></tr>\n");
                for (String[] row : new String[][]{{"2", "38", "34"}, {"4", "40", "36"}, {"6", "42", "38"}, {"8", "44", "40"}}) {
                    body.append("<tr><td>").append(row[0]).append("</td><td>").append(row[1]).append("</td><td>").append(row[2]).append("</td></tr>\n");
                }
                body.append("</table>\n");
            }
        }
        return html(title, body.toString());
    }

    private static boolean has(String[] parts, String segment) {
        return List.of(parts).contains(segment);
    }

    private static String productLink(Store db, JsonObject p) {
        return "<li><a href=\"" + db.base + "/product/" + str(p, "pid") + "/\">" + esc(str(p, "designer") + " " + str(p, "name")) + "</a> $" + esc(str(p, "saleprice")) + "</li>\n";
    }

    /** A getlink URL: the page it stands for, as {"link": ...} for format=json, else a redirect. */
    private static Object getlink(BackendServer server, Req r, String target) {
        String link = server.baseUrl() + target + "/";
        if (r.s("format").equals("json")) return obj("link", link, "result", "success");
        return redirect(link);
    }

    private static NanoHTTPD.Response redirect(String link) {
        NanoHTTPD.Response res = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.REDIRECT, "text/html; charset=utf-8",
                html("Redirect", "<a href=\"" + esc(link) + "\">" + esc(link) + "</a>"));
        res.addHeader("Location", link);
        return res;
    }

    private static Object notFound() {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/html; charset=utf-8", html("Not found", "<p>This page does not exist.</p>"));
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html lang=\"en\">\n<head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n<title>"
                + esc(title) + "</title></head>\n<body>\n<h1>" + esc(title) + "</h1>\n" + body
                + "<nav><a href=\"/\">Home</a> | <a href=\"/faq/\">FAQ</a> | <a href=\"/about/\">About</a> | <a href=\"/privacy/\">Privacy</a> | <a href=\"/legal/\">Terms</a></nav>\n</body>\n</html>\n";
    }

    private static String capitalize(String s) {
        return s.isEmpty() ? "Page" : s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
