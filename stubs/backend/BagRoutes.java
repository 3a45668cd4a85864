// Backend replacement (stand-in for the app's web backend): shopping bag, estimates, orders and payments, addresses and store credit.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import static backend.Store.arr;
import static backend.Store.bool;
import static backend.Store.dbl;
import static backend.Store.num;
import static backend.Store.obj;
import static backend.Store.page;
import static backend.Store.str;

/**
 * Checkout endpoints of the backend replacement: bag items (in the bag, saved for later, moved to
 * the wishlist), bag and product estimates with shipping, tax, promo codes and store credit,
 * placing an order with its payment, payment tokens and capture, addresses and states, and store
 * credit notes. No payment is taken: an order counts as paid once a capture check is posted for it.
 */
final class BagRoutes {
    static final double FREE_SHIPPING_FROM = 200, SHIPPING = 15, TAX_RATE = 0.08;
    private final Store db;
    /** The promo code each user's latest bag estimate applied; the order placed next is charged with it. */
    private final Map<Integer, String> promoCodes = new java.util.HashMap<>();

    BagRoutes(BackendServer server) {
        this.db = server.store;
        server.on("POST", "/api/2.0/{cc}/{ll}/msorder/getsummary/", r -> summary(r.me()));
        server.on("POST", "/api/2.0/{cc}/{ll}/msorder/addbagitem/", this::addItem);
        server.on("POST", "/api/2.0/{cc}/{ll}/msorder/removebagitem/", r -> { db.table("bag").remove(item(r, "itemId")); return summary(r.me()); });
        server.on("POST", "/api/2.0/{cc}/{ll}/msorder/saveforlater/", r -> move(r, "later"));
        server.on("POST", "/api/2.0/{cc}/{ll}/msorder/movetocart/", r -> move(r, "bag"));
        server.on("POST", "/api/2.0/{cc}/{ll}/msorder/movetowishlist/", this::moveToWishlist);
        server.on("POST", "/api/2.0/{cc}/{ll}/msorder/editbagitem/", this::editItem);
        server.on("POST", "/api/2.0/{cc}/{ll}/msorder/bag/estimate/", this::estimate);
        server.on("POST", "/api/2.0/{cc}/{ll}/msorder/bag/add/", this::placeOrder);
        server.on("POST", "/api/2.0/{cc}/{ll}/msorder/payment/iscaptured/", this::captured);
        // The token is a random string made up here, not a client token generated by the Braintree
        // gateway as a real backend's would be, so no Braintree SDK call can use it to take a
        // payment.
        server.on("POST", "/api/2.0/{cc}/{ll}/msorder/braintree/gettoken/", r -> { r.me(); return obj("token", "sandbox_" + UUID.randomUUID().toString().replace("-", ""), "currency", r.s("currency", "USD")); });
        server.on("POST", "/api/2.0/{cc}/{ll}/msorder/pingxx/getcharge/", this::charge);
        server.on("POST", "/api/2.0/{cc}/{ll}/marketplace/product/estimate/", this::productEstimate);
        server.on("POST", "/api/2.0/{cc}/{ll}/product/getrecent/", this::recentProducts);
        server.on("POST", "/api/2.0/{cc}/{ll}/get_states/", r -> obj("states", statesByName()));
        server.on("POST", "/api/2.0/{cc}/{ll}/msorder/address/add/", r -> saveAddress(r, null));
        server.on("POST", "/api/2.0/{cc}/{ll}/msorder/address/update/", r -> saveAddress(r, address(r, r.required("id"))));
        server.on("POST", "/api/2.0/{cc}/{ll}/msorder/address/remove/", r -> { db.table("addresses").remove(address(r, r.required("id"))); return obj("result", "success"); });
        server.on("GET", "/api/2.0/{cc}/{ll}/msorder/address/list/", this::addresses);
        server.on("GET", "/api/2.0/{cc}/{ll}/msorder/address/get/", r -> obj("data", addressView(address(r, r.required("id")))));
        server.on("GET", "/api/2.0/{cc}/{ll}/note/get_notes/", this::notes);
    }

    // ---- bag ----------------------------------------------------------------------------------

    private List<JsonObject> bag(int uid, String state) {
        return db.where("bag", b -> num(b, "uid") == uid && str(b, "state").equals(state));
    }

    /** BagItemsSummaryReturned: value and count of what is in the bag. */
    private JsonObject summary(int uid) {
        double value = 0;
        int count = 0;
        for (JsonObject b : bag(uid, "bag")) {
            value += dbl(b, "product_cost") * num(b, "quantity");
            count += num(b, "quantity");
        }
        return obj("summary", obj("value", round(value), "count", count), "result", "success");
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private JsonObject item(Req r, String key) {
        JsonObject b = db.find2("bag", "id", r.required(key), "uid", r.me());
        if (b == null) throw new ApiError(404, "not_found", "No such bag item.");
        return b;
    }

    /** Adds a product offer in a size to the bag; the same offer and size adds to the quantity. */
    private Object addItem(Req r) {
        int me = r.me();
        String aid = r.s("aid", r.s("avail_id"));
        String pidText = r.s("pid", r.s("product_id", r.s("code")));
        JsonObject p = !aid.isEmpty() ? db.product(Integer.parseInt(aid.replaceAll("\\D", "0")) / 10) : db.product(Integer.parseInt(pidText.replaceAll("\\D", "0")));
        if (p == null) throw new ApiError(404, "not_found", "No such product.");
        String size = r.s("size");
        if (!size.isEmpty() && !List.of(str(p, "sizes").split(";")).contains(size)) throw new ApiError(400, "invalid_size", "This size is not offered: " + size);
        int quantity = Math.max(1, r.i("quantity", 1));
        JsonObject b = null;
        for (JsonObject o : bag(me, "bag")) if (num(o, "pid") == num(p, "pid") && str(o, "size").equals(size)) b = o;
        if (b == null) {
            b = obj("id", db.nextId("bag", "id"), "uid", me, "pid", num(p, "pid"), "aid", num(p, "pid") * 10 + 1, "size", size, "quantity", 0,
                    "product_cost", dbl(p, "saleprice"), "state", "bag");
            db.table("bag").add(b);
        }
        b.addProperty("quantity", num(b, "quantity") + quantity);
        return summary(me);
    }

    private Object move(Req r, String state) {
        item(r, "itemId").addProperty("state", state);
        return summary(r.me());
    }

    private Object moveToWishlist(Req r) {
        JsonObject b = item(r, "itemId");
        db.table("bag").remove(b);
        if (db.find2("wants", "uid", r.me(), "pid", num(b, "pid")) == null) {
            db.table("wants").add(obj("uid", r.me(), "pid", num(b, "pid"), "wsizes", str(b, "size"), "time", Store.now()));
        }
        return summary(r.me());
    }

    private Object editItem(Req r) {
        JsonObject b = item(r, "itemid");
        int quantity = r.i("quantity", 1);
        if (quantity < 1 || quantity > 10) throw new ApiError(400, "invalid_quantity", "The quantity must be from 1 to 10.");
        b.addProperty("quantity", quantity);
        return summary(r.me());
    }

    private JsonObject estItem(JsonObject b) {
        JsonObject p = db.product(num(b, "pid"));
        double cost = dbl(b, "product_cost");
        return obj("id", num(b, "id"), "avail_id", num(b, "aid"), "actual_aid", num(b, "aid"), "system_aid", num(b, "aid"),
                "product_id", num(b, "pid"), "product_url", db.base + "/product/" + num(b, "pid") + "/", "product_name", str(p, "name"),
                "designer_name", str(p, "designer"), "product_cover", str(p, "cover"), "product_cost", cost, "currency", "USD",
                "quantity", num(b, "quantity"), "size", str(b, "size"), "size_option", arr(List.of(str(b, "size"), String.valueOf(num(b, "aid")), "")),
                "country", "us", "condition", str(p, "condition").isEmpty() ? "n" : str(p, "condition"), "merchant_typ", "d",
                "system_merchant_name", str(p, "merchant"), "system_product_cost", cost, "system_total", round(cost * num(b, "quantity")),
                "merchants", arr(List.of(db.merchantView(db.find("merchants", "name", str(p, "merchant")), null))));
    }

    /** The promo coupon for a code, if one is enabled; its "percent" is the discount. */
    private JsonObject promo(String code) {
        if (code.isEmpty()) return null;
        for (JsonObject c : db.table("coupons")) if (str(c, "code").equalsIgnoreCase(code) && bool(c, "enabled")) return c;
        throw new ApiError(400, "invalid_promo_code", "This promo code is not valid.");
    }

    private double credit(int uid) {
        double sum = 0;
        for (JsonObject n : db.where("notes", n -> num(n, "uid") == uid && num(n, "locked") == 0)) sum += dbl(n, "amount");
        return sum;
    }

    /** Costs of the bag: products, shipping (free from 200), 8% tax, promo discount, store credit. */
    private JsonObject costs(int uid, String promoCode, boolean useCredit) {
        double products = 0;
        int count = 0;
        for (JsonObject b : bag(uid, "bag")) {
            products += dbl(b, "product_cost") * num(b, "quantity");
            count += num(b, "quantity");
        }
        JsonObject coupon = promo(promoCode);
        double discount = coupon == null ? 0 : round(products * dbl(coupon, "percent") / 100);
        double shipping = count == 0 || products >= FREE_SHIPPING_FROM ? 0 : SHIPPING;
        double tax = round((products - discount) * TAX_RATE);
        double credit = useCredit ? Math.min(credit(uid), products - discount + shipping + tax) : 0;
        double total = round(products - discount + shipping + tax - credit);
        return obj("product_costs", round(products), "shipping_costs", shipping, "tax_costs", tax, "duty_costs", 0, "service_costs", 0,
                "discounts", discount, "credit", round(credit), "total_costs", total, "inbag_items", count,
                "promo_code", coupon == null ? "" : str(coupon, "code"), "promo_type", coupon == null ? 0 : 1);
    }

    private Object estimate(Req r) {
        int me = r.me();
        String code = r.s("promo_code", r.s("promocode", r.s("coupon")));
        JsonObject est = costs(me, code, r.b("use_credit") || r.b("usedCredit"));
        promoCodes.put(me, code);
        JsonArray inbag = new JsonArray(), later = new JsonArray();
        for (JsonObject b : bag(me, "bag")) inbag.add(estItem(b));
        for (JsonObject b : bag(me, "later")) later.add(estItem(b));
        est.add("inbag_ests", inbag);
        est.add("later_ests", later);
        est.addProperty("zipcode_support", true);
        est.addProperty("allow_promocode", true);
        est.addProperty("warning", "");
        est.addProperty("points", (int) dbl(est, "total_costs"));
        est.add("display_items", arr(List.of("product_costs", "shipping_costs", "tax_costs", "discounts", "total_costs")));
        est.add("firstorder_coupon", new JsonObject());
        String zip = r.s("zipcode", r.s("zip"));
        JsonObject zipInfo = obj("zipcode", zip, "city", "", "state", "", "county", "", "acronym", "");
        for (JsonObject z : db.table("zipcodes")) if (str(z, "zipcode").equals(zip)) zipInfo = z.deepCopy();
        return obj("estimate", est, "payment_channels", arr(List.of("bt", "px")),
                "checkout_terms", obj("terms", obj("text", "By placing the order you accept the terms.", "links", arr(List.of(arr(List.of("terms", db.base + "/legal/"))))),
                        "summary", obj("text", "Shipping is free from $" + (int) FREE_SHIPPING_FROM + ".", "links", new JsonArray()),
                        "checkout", obj("text", "By placing the order you accept the terms.", "links", arr(List.of(arr(List.of("terms", db.base + "/legal/")))))),
                "mscredit", obj("amount", credit(me), "currency", "USD"), "zipcode_info", zipInfo, "usedCredit", dbl(est, "credit") > 0);
    }

    /** Places an order for the bag: creates the order and its payment and empties the bag. */
    private Object placeOrder(Req r) {
        int me = r.me();
        if (bag(me, "bag").isEmpty()) throw new ApiError(400, "empty_bag", "The bag is empty.");
        List<JsonObject> mine = db.where("addresses", a -> num(a, "msuid") == me);
        String addressId = r.s("address_id", r.s("address", mine.isEmpty() ? "" : str(mine.get(0), "id")));
        JsonObject address = address(r, addressId);
        JsonObject est = costs(me, r.s("promo_code", promoCodes.getOrDefault(me, "")), r.b("use_credit") || r.b("usedCredit"));
        int orderId = db.nextId("orders", "id");
        JsonArray lines = new JsonArray();
        for (JsonObject b : bag(me, "bag")) lines.add(estItem(b));
        JsonObject order = obj("id", orderId, "msuid", me, "currency", "USD", "order_amount", dbl(est, "product_costs"), "order_total", dbl(est, "total_costs"),
                "items", lines, "address_id", num(address, "id"), "status", "pending", "channel", r.s("channel", r.s("payment_channel", "braintree")),
                "nonce", r.s("nonce", r.s("payment_method_nonce")), "payment_id", orderId);
        db.table("orders").add(order);
        db.table("bag").removeIf(b -> num(b, "uid") == me && str(b, "state").equals("bag"));
        if (dbl(est, "credit") > 0) {
            double left = dbl(est, "credit");
            for (JsonObject n : db.where("notes", n -> num(n, "uid") == me && num(n, "locked") == 0)) {
                if (left <= 0) break;
                left -= dbl(n, "amount");
                n.addProperty("locked", 1);
            }
        }
        return obj("data", obj("msbag", obj("id", orderId, "msuid", me, "currency", "USD", "order_amount", dbl(est, "product_costs"), "order_total", (int) Math.round(dbl(est, "total_costs"))),
                "payment", obj("id", orderId, "order_id", orderId, "currency", "USD", "total", dbl(est, "total_costs"), "details", est),
                "address", addressView(address), "is_success", true, "order_url", db.base + "/closet/" + str(db.user(me), "username") + "/orders/" + orderId + "/",
                "charge", List.of("bt", "braintree").contains(str(order, "channel")) ? new JsonObject() : pxCharge(order, str(order, "channel"))));
    }

    private JsonObject order(Req r, String id) {
        JsonObject o = db.find2("orders", "id", id, "msuid", r.me());
        if (o == null) throw new ApiError(404, "not_found", "No such order.");
        return o;
    }

    /** Marks the order of a payment as paid and answers that it is captured. */
    private Object captured(Req r) {
        JsonObject o = order(r, r.s("payment_id", r.s("order_id", r.s("id"))));
        o.addProperty("status", "paid");
        return obj("captured", true, "order_id", num(o, "id"), "status", "paid");
    }

    private Object charge(Req r) {
        JsonObject o = order(r, r.required("payment_id"));
        String channel = r.required("px_channel");
        o.addProperty("channel", channel);
        return obj("charge", pxCharge(o, channel));
    }

    /** A Ping++ charge of an order in a channel, amount in cents. */
    private static JsonObject pxCharge(JsonObject o, String channel) {
        // A real Ping++ charge carries, under credential, the signed parameters that the channel's
        // payment app needs; this one holds only the order number, is never paid and is never sent
        // to Ping++.
        return obj("id", "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24), "object", "charge", "livemode", false,
                "paid", false, "channel", channel, "order_no", String.valueOf(num(o, "id")), "amount", (int) Math.round(dbl(o, "order_total") * 100),
                "currency", "usd", "subject", "Order " + num(o, "id"), "credential", obj(channel, obj("order_no", String.valueOf(num(o, "id")))));
    }

    /** ProductEstimateReturned: the product's offer with its costs for each size. */
    private Object productEstimate(Req r) {
        JsonObject p = db.product(r.i("pid", r.i("product_id", 0)));
        if (p == null) throw new ApiError(404, "not_found", "No such product.");
        int pid = num(p, "pid"), aid = pid * 10 + 1;
        double price = dbl(p, "saleprice"), shipping = price >= FREE_SHIPPING_FROM ? 0 : SHIPPING, tax = round(price * TAX_RATE);
        JsonArray options = new JsonArray(), sizeOptions = new JsonArray();
        for (String size : str(p, "sizes").split(";")) {
            if (size.isEmpty()) continue;
            options.add(obj("display", size, "extra", "", "key", String.valueOf(aid), "value", size, "stock", 3));
            sizeOptions.add(arr(List.of(size, String.valueOf(aid), str(p, "saleprice"), size)));
        }
        JsonObject avail = obj("aid", aid, "pid", pid, "saleprice", price, "listprice", dbl(p, "listprice"), "product_cost", price, "duty_cost", 0,
                "shipping_cost", shipping, "service_cost", 0, "tax_cost", tax, "total_cost", round(price + shipping + tax), "currency", "USD",
                "country", "us", "name", str(p, "name"), "cover", str(p, "cover"), "sizes", str(p, "sizes"), "orisizes", str(p, "sizes"),
                "designer_id", str(p, "designer"), "merchant_id", str(p, "merchant"), "checkout_popup", "", "checkout_block", false, "size_options", options);
        return obj("estimate", obj("aid", aid, "pid", pid, "stores", 1, "product_cost_low", price, "product_cost_high", price, "currency", "USD",
                        "country", "us", "name", str(p, "name"), "cover", str(p, "cover"), "designer_id", str(p, "designer"), "merchant_id", str(p, "merchant"),
                        "zipcode_support", true, "allow_promocode", true, "display_items", arr(List.of("product_cost", "shipping_cost", "tax_cost", "total_cost")),
                        "size_options", sizeOptions, "avails", obj(String.valueOf(aid), avail)),
                "payment_channel", "braintree", "zipcode_info", obj("zipcode", r.s("zipcode")), "need_idcard", false);
    }

    private Object recentProducts(Req r) {
        JsonArray out = new JsonArray();
        for (String id : db.rel("viewed", r.me())) {
            JsonObject p = db.product(Integer.parseInt(id));
            if (p != null) out.add(db.productView(p, r.uid));
        }
        return obj("products", out);
    }

    // ---- addresses and notes ------------------------------------------------------------------

    private JsonObject address(Req r, String id) {
        JsonObject a = db.find2("addresses", "id", id, "msuid", r.me());
        if (a == null) throw new ApiError(404, "not_found", "No such address.");
        return a;
    }

    private JsonObject addressView(JsonObject a) {
        JsonObject v = a.deepCopy();
        String state = str(a, "state");
        for (com.google.gson.JsonElement s : db.blocks.getAsJsonArray("states")) {
            if (s.getAsJsonArray().get(0).getAsString().equals(state)) v.addProperty("state_display", s.getAsJsonArray().get(1).getAsString());
        }
        List<String> lines = List.of((str(a, "first_name") + " " + str(a, "last_name")).trim(), (str(a, "street") + " " + str(a, "apt")).trim(),
                (str(a, "city") + ", " + str(v, "state_display") + " " + str(a, "zip")).trim(), str(a, "country").toUpperCase(), str(a, "phone_no"));
        v.add("display_list", arr(lines));
        v.addProperty("display", String.join(", ", lines));
        v.addProperty("name", (str(a, "first_name") + " " + str(a, "last_name")).trim());
        return v;
    }

    /** Adds or updates an address from the form fields; ID photos may come as multipart files. */
    private Object saveAddress(Req r, JsonObject a) {
        int me = r.me();
        if (a == null) {
            // The older form sends the ID-card photos with its own field names.
            String[] needed = r.files.isEmpty() ? new String[]{"first_name", "last_name", "street", "city", "zip", "country", "phone_no"}
                    : new String[]{"name", "phone", "prov", "detail", "postcode", "idcard"};
            for (String k : needed) r.required(k);
            a = obj("id", db.nextId("addresses", "id"), "msuid", me);
            db.table("addresses").add(a);
        }
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals("msuid") && !e.getKey().equals("secretkey")) a.addProperty(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, BackendServer.Upload> f : r.files.entrySet()) {
            a.addProperty(f.getKey().contains("back") ? "id_back" : "id_front", db.base + "/media/" + saveId(f.getValue()));
        }
        return obj("data", obj("id", num(a, "id")), "result", "success");
    }

    private String saveId(BackendServer.Upload file) {
        String key = "ids/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        db.media.put("/media/" + key, file.data);
        return key;
    }

    /** The states as the address form lists them: [name, abbreviation] (the seed keeps [abbreviation, name]). */
    private JsonArray statesByName() {
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement s : db.blocks.getAsJsonArray("states")) {
            out.add(arr(List.of(s.getAsJsonArray().get(1).getAsString(), s.getAsJsonArray().get(0).getAsString())));
        }
        return out;
    }

    private Object addresses(Req r) {
        int me = r.me();
        List<JsonObject> list = db.where("addresses", a -> num(a, "msuid") == me && (r.s("country").isEmpty() || str(a, "country").equalsIgnoreCase(r.s("country"))));
        JsonArray out = new JsonArray();
        for (JsonObject a : page(list, r.i("offset", 0), r.i("amount", 20))) out.add(addressView(a));
        return obj("data", out, "total", list.size());
    }

    private Object notes(Req r) {
        int me = r.me();
        JsonArray out = new JsonArray();
        for (JsonObject n : db.where("notes", n -> num(n, "uid") == me)) {
            out.add(obj("id", num(n, "id"), "currency_sign", "$", "amount", dbl(n, "amount"), "expire_on", str(n, "expire_on"), "locked", num(n, "locked")));
        }
        return obj("notes", out, "total", out.size());
    }
}
