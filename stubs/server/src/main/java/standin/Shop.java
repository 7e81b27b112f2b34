// Stand-in for the shop's server, which cannot be had: the answers of each EndPoints path, computed
// from the request and from data kept in memory while it runs (accounts and tokens, the catalogue
// seeded from seed.json, carts, orders, chat). Status 1 means success; otherwise "message" says why.
// Mobile money (payment/pay.php, payPending.php) is a billing service: accepted, orders stay unpaid.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class Shop {
    /** Thrown when a call that needs a user comes with an unknown token. */
    private static final class NoSession extends RuntimeException {
    }

    private static final class Account {
        final JsonObject profile = new JsonObject();
        final JsonArray chat = new JsonArray();
        String password;
        Integer cartId;
    }

    private static final class Cart {
        int id, custId;
        Integer townId;
        JsonObject voucher;
        String createdAt, updatedAt;
        final List<Line> lines = new ArrayList<>();
    }

    private static final class Line {
        int id, productId, quantity;
        String createdAt;
    }

    private static final Gson GSON = new Gson();
    private static final String[] FIELDS = {"firstName", "lastName", "email", "mobile", "city", "area", "estate", "apartment", "house"};
    private static final String[] GROUPS = {"fruits", "cereals", "dairy", "eggs", "herbs", "juice", "mush", "tubers", "veges"};

    private final JsonObject seed;
    private final List<JsonObject> products = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<Integer, Cart> carts = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<Integer, Integer> sold = new HashMap<>();
    private final Random random = new Random();
    private int nextCartId = 1, nextLineId = 1;
    private Account caller;

    Shop(JsonObject seed) {
        this.seed = seed;
        for (JsonElement p : seed.getAsJsonArray("products")) products.add(p.getAsJsonObject().deepCopy());
        for (JsonElement a : seed.getAsJsonArray("accounts")) {
            Map<String, String> fields = new HashMap<>();
            a.getAsJsonObject().entrySet().forEach(e -> fields.put(e.getKey(), e.getValue().getAsString()));
            signUp(fields);
        }
    }

    /** The JSON answer of path, or null when the path is not one of the API's. */
    synchronized String handle(String path, Map<String, String> f, JsonObject b, String token) {
        caller = accounts.stream().filter(a -> str(a.profile, "token").equals(token)).findFirst().orElse(null);
        try {
            JsonObject reply = switch (path) {
                case "aouth/signup.php" -> signUp(f);
                case "aouth/signin.php" -> signIn(f);
                case "aouth/reset_password.php" -> setPassword(byEmail(str(b, "email")), b, "The email entered is not registered with us.");
                case "aouth/sendPasswordCode.php" -> sendPasswordCode(b);
                case "aouth/updatePassword.php" -> setPassword(byMobile(str(b, "mobile")), b, "No account uses the mobile number " + str(b, "mobile"));
                case "aouth/update.php" -> updateProfile(me(), b);
                case "base/baseApi.php" -> baseApi(me());
                case "categories/categories.php" -> categories();
                case "products/produces.php" -> produces(f);
                case "products/product.php" -> product(f);
                case "products/searchProducts.php" -> search(f);
                case "address/towns-fetch.php" -> msg(1, "Towns", "town", pick(array("towns"), "id", "name"));
                case "address/loca.php" -> setTown(me(), f);
                case "chat/addCartItem.php" -> addToCart(me(), b);
                case "cart/cartItems.php" -> changeLine(me(), f, null);
                case "cart/addItem.php" -> changeLine(me(), f, 1);
                case "cart/removeItem.php" -> changeLine(me(), f, -1);
                case "cart/deleteCartItem.php" -> changeLine(me(), f, 0);
                case "voucher/Voucher.php" -> voucher(me(), f);
                case "payment/cash.php" -> placeOrder(me(), b, true);
                case "payment/pay.php" -> placeOrder(me(), b, false);
                case "payment/payPending.php" -> payPending(me(), f);
                case "orders/completed.php" -> orders(me(), false);
                case "orders/scheduledOrders.php" -> orders(me(), true);
                case "chat/chatSend.php" -> chatSend(me(), f);
                case "chat/chats.php" -> msg(1, me().chat.size() + " messages", "chatmessages", me().chat);
                case "billing/methods.php" -> msg(1, array("billings").size() + " billing methods", "billings", pick(array("billings"), "id", "name"));
                case "billing/default.php" -> defaultBilling(f);
                default -> null;
            };
            return reply == null ? null : GSON.toJson(reply);
        } catch (NoSession e) {
            return GSON.toJson(msg(0, "Your session is not known. Please sign in again."));
        }
    }

    private Account me() {
        if (caller == null) throw new NoSession();
        return caller;
    }

    // ---- accounts (replies carry the profile with its token, never the password)

    private JsonObject signUp(Map<String, String> f) {
        String email = text(f.get("email")), password = text(f.get("password"));
        if (email.isEmpty() || password.isEmpty()) return msg(0, "Email and password are required");
        if (byEmail(email) != null) return msg(0, "An account with this email already exists");
        Account a = new Account();
        a.profile.addProperty("id", accounts.size() + 1);
        a.profile.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        for (String k : FIELDS) if (f.get(k) != null) a.profile.addProperty(k, text(f.get(k)));
        a.password = password;
        accounts.add(a);
        return msg(1, "Account created. Sign in to continue.", "profile", a.profile);
    }

    private JsonObject signIn(Map<String, String> f) {
        Account a = byEmail(text(f.get("email")));
        if (a == null || !a.password.equals(text(f.get("password")))) return msg(0, "Wrong email or password");
        return msg(1, "Welcome back", "profile", a.profile);
    }

    private JsonObject updateProfile(Account me, JsonObject b) {
        Account other = byEmail(str(b, "email"));
        if (other != null && other != me) return msg(0, "Another account uses this email");
        for (String k : FIELDS) if (!str(b, k).isEmpty()) me.profile.addProperty(k, str(b, k));
        if (!str(b, "password").isEmpty()) me.password = str(b, "password");
        return msg(1, "Profile updated", "profile", me.profile);
    }

    private JsonObject setPassword(Account a, JsonObject b, String unknown) {
        if (a == null) return msg(0, unknown);
        if (str(b, "password").isEmpty()) return msg(0, "A new password is required");
        a.password = str(b, "password");
        return msg(1, "Password updated. Sign in with your new password.", "profile", a.profile);
    }

    private JsonObject sendPasswordCode(JsonObject b) {
        Account a = byMobile(str(b, "mobile"));
        if (a == null) return msg(0, "No account uses the mobile number " + str(b, "mobile"));
        JsonObject profile = a.profile.deepCopy();
        profile.addProperty("otpCode", String.format("%04d", random.nextInt(10000)));
        return msg(1, "A verification code was made for " + str(b, "mobile"), "profile", profile);
    }

    private Account byEmail(String email) {
        for (Account a : accounts) if (!email.isEmpty() && email.equalsIgnoreCase(str(a.profile, "email"))) return a;
        return null;
    }

    /** The account whose mobile has the same digits. */
    private Account byMobile(String mobile) {
        for (Account a : accounts) if (!digits(mobile).isEmpty() && digits(mobile).equals(digits(str(a.profile, "mobile")))) return a;
        return null;
    }

    // ---- catalogue

    private JsonObject baseApi(Account me) {
        JsonArray trending = new JsonArray();
        products.stream().sorted((p, q) -> sold.getOrDefault(num(q, "id"), 0) - sold.getOrDefault(num(p, "id"), 0))
                .limit(8).forEach(trending::add);
        return msg(1, "Welcome", "sliders", seed.get("sliders"), "topCategories", pick(array("categories"), "id", "name", "image"),
                "trendingProducts", trending, "tags", seed.get("tags"), "cart", cartJson(cartOf(me)));
    }

    private JsonObject categories() {
        JsonObject r = msg(1, "Products by category");
        for (String g : GROUPS) {
            JsonArray list = new JsonArray();
            for (JsonElement c : array("categories"))
                if (g.equals(str(c.getAsJsonObject(), "group"))) list.addAll(productsOf(num(c.getAsJsonObject(), "id")));
            r.add(g + "Products", list);
        }
        return r;
    }

    private JsonObject produces(Map<String, String> f) {
        int id = num(f.get("categoryId"), 0);
        if (id != 0 && find("categories", id) == null) return msg(0, "Unknown category");
        JsonArray list = productsOf(id);
        return msg(1, list.size() + " products", "products", list);
    }

    private JsonObject product(Map<String, String> f) {
        JsonObject p = productById(num(f.get("productId"), -1));
        return p == null ? msg(0, "Product not found") : msg(1, str(p, "name"), "product", p);
    }

    /** Products of categoryId (0 or empty = all) with tag (id or name; empty or 0 = any) whose name holds name. */
    private JsonObject search(Map<String, String> f) {
        String tag = text(f.get("tag")), name = text(f.get("name")).toLowerCase();
        int tagId = -1;
        for (JsonElement t : array("tags"))
            if (tag.equals(str(t.getAsJsonObject(), "id")) || tag.equalsIgnoreCase(str(t.getAsJsonObject(), "name"))) tagId = num(t.getAsJsonObject(), "id");
        JsonArray list = new JsonArray();
        for (JsonElement e : productsOf(num(f.get("categoryId"), 0))) {
            boolean tagged = tag.isEmpty() || tag.equals("0");
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tags")) tagged |= t.getAsInt() == tagId;
            if (tagged && str(e.getAsJsonObject(), "name").toLowerCase().contains(name)) list.add(e);
        }
        return msg(1, list.size() + " products found", "products", list);
    }

    private JsonArray productsOf(int categoryId) {
        JsonArray list = new JsonArray();
        for (JsonObject p : products) if (categoryId == 0 || categoryId == num(p, "category_id")) list.add(p);
        return list;
    }

    private JsonObject productById(int id) {
        for (JsonObject p : products) if (id == num(p, "id")) return p;
        return null;
    }

    // ---- town and billing

    private JsonObject setTown(Account me, Map<String, String> f) {
        JsonObject town = find("towns", num(f.get("id"), -1));
        if (town == null) return msg(0, "Unknown town");
        cartOf(me).townId = num(town, "id");
        return msg(1, "Drop-off town set to " + str(town, "name") + ", shipping " + num(town, "fee") + " Ksh");
    }

    private JsonObject defaultBilling(Map<String, String> f) {
        JsonObject billing = find("billings", num(f.get("billingId"), -1));
        if (billing == null) return msg(0, "Unknown billing method");
        return msg(1, str(billing, "name") + " is now your default billing method");
    }

    // ---- carts

    private Cart cartOf(Account me) {
        if (me.cartId == null) {
            Cart c = new Cart();
            c.id = nextCartId++;
            c.custId = num(me.profile, "id");
            c.createdAt = c.updatedAt = now();
            carts.put(c.id, c);
            me.cartId = c.id;
        }
        return carts.get(me.cartId);
    }

    private JsonObject addToCart(Account me, JsonObject b) {
        JsonObject p = productById(num(b, "productId", -1));
        int quantity = num(b, "quantity", 0);
        if (p == null) return msg(0, "Product not found");
        if (quantity < 1) return msg(0, "Quantity must be at least 1");
        Cart c = cartOf(me);
        Line line = c.lines.stream().filter(l -> l.productId == num(p, "id")).findFirst().orElseGet(Line::new);
        if (line.quantity + quantity > num(p, "quantity")) return msg(0, stockMessage(p, line.quantity));
        if (line.quantity == 0) {
            line.id = nextLineId++;
            line.productId = num(p, "id");
            line.createdAt = now();
            c.lines.add(line);
        }
        line.quantity += quantity;
        c.updatedAt = now();
        return msg(1, str(p, "name") + " added to cart", "cart", cartJson(c));
    }

    /** On the caller's cart cartId: delta null lists it, +1 adds one, -1 removes one (not below 1), 0 deletes the line. */
    private JsonObject changeLine(Account me, Map<String, String> f, Integer delta) {
        Cart c = me.cartId != null && me.cartId == num(f.get("cartId"), -1) ? carts.get(me.cartId) : null;
        if (c == null) return msg(0, "Cart not found");
        if (delta == null) return cartData(c, "Your cart");
        int id = num(f.get("cartItemId"), -1);
        Line line = c.lines.stream().filter(l -> l.id == id).findFirst().orElse(null);
        if (line == null) return msg(0, "Item not found in cart");
        JsonObject p = productById(line.productId);
        if (delta == 0) c.lines.remove(line);
        else if (line.quantity + delta > num(p, "quantity")) return msg(0, stockMessage(p, line.quantity));
        else line.quantity = Math.max(1, line.quantity + delta);
        c.updatedAt = now();
        return cartData(c, "Cart updated");
    }

    private JsonObject voucher(Account me, Map<String, String> f) {
        JsonObject v = null;
        for (JsonElement e : array("vouchers"))
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(text(f.get("coupon")))) v = e.getAsJsonObject();
        if (v == null) return msg(0, "Invalid voucher code");
        Cart c = cartOf(me);
        if (!c.lines.isEmpty()) c.voucher = v;
        return cartData(c, "Voucher " + str(v, "code") + " applied");
    }

    private static String stockMessage(JsonObject p, int inCart) {
        int stock = num(p, "quantity");
        if (stock == 0) return str(p, "name") + " is out of stock";
        return "Only " + stock + " of " + str(p, "name") + " in stock" + (inCart > 0 ? " (" + inCart + " in your cart)" : "");
    }

    /**
     * The wholesale price once the quantity ordered reaches retail_boundary, as the app's cart list
     * shows it; else the discounted price, else the price.
     */
    private static int linePrice(Line line, JsonObject p) {
        int wholesale = num(p, "wholesale_price", 0);
        if (wholesale > 0 && line.quantity >= num(p, "retail_boundary", 0)) return wholesale;
        return num(p, "discounted_price", num(p, "price"));
    }

    private int shippingFee(Cart c) {
        return c.townId == null ? 0 : num(find("towns", c.townId), "fee");
    }

    private JsonObject cartJson(Cart c) {
        return obj("id", c.id, "cust_id", c.custId, "items_quantity", c.lines.stream().mapToInt(l -> l.quantity).sum(),
                "shipping_fee", shippingFee(c), "created_at", c.createdAt, "updated_at", c.updatedAt);
    }

    /** CartItemsData: the lines with their products, totalPrice after the voucher, shippingFee, cart, coupon. */
    private JsonObject cartData(Cart c, String message) {
        JsonArray items = new JsonArray();
        int subtotal = 0;
        for (Line line : c.lines) {
            JsonObject p = productById(line.productId);
            items.add(obj("id", line.id, "product_id", line.productId, "quantity", line.quantity, "cart_id", c.id,
                    "product", p.deepCopy(), "created_at", line.createdAt, "updated_at", c.updatedAt));
            subtotal += linePrice(line, p) * line.quantity;
        }
        int discount = c.voucher == null ? 0 : num(c.voucher, "amount", subtotal * num(c.voucher, "percent", 0) / 100);
        JsonObject r = items.size() == 0 ? msg(0, "No items in cart") : msg(1, message, "cartItems", items);
        return put(r, "totalPrice", Math.max(0, subtotal - discount), "shippingFee", shippingFee(c), "cart", cartJson(c),
                "coupon", c.voucher == null ? null : obj("coupon", str(c.voucher, "code")));
    }

    // ---- orders

    /** Turns the caller's cart into an unpaid order (schedule from the posted CartItemsData); a new cart follows. */
    private JsonObject placeOrder(Account me, JsonObject b, boolean cash) {
        Cart c = cartOf(me);
        if (c.lines.isEmpty()) return msg(0, "No items in cart");
        for (Line line : c.lines)
            if (line.quantity > num(productById(line.productId), "quantity")) return msg(0, stockMessage(productById(line.productId), line.quantity));
        JsonObject data = cartData(c, null);
        for (Line line : c.lines) {
            JsonObject p = productById(line.productId);
            p.addProperty("quantity", num(p, "quantity") - line.quantity);
            sold.merge(line.productId, line.quantity, Integer::sum);
        }
        JsonObject schedule = b.get("recurringSchedule") instanceof JsonObject ? b.getAsJsonObject("recurringSchedule") : new JsonObject();
        int type = num(schedule, "type", 0);
        String scheduleName = type == 1 ? "Daily" : type == 2 ? "Weekly" : type == 4 ? "Custom dates" : "One-off";
        int id = orders.size() + 1;
        String code = String.format("ORD-%04d", id), amount = String.valueOf(num(data, "totalPrice") + num(data, "shippingFee"));
        JsonObject o = obj("id", id, "code", code, "amount", amount, "cust_id", c.custId, "address_id", c.townId,
                "created_at", now(), "updated_at", now(), "cart", data.get("cart"), "cartItems", data.get("cartItems"),
                "order_status", 0, "orderStatusName", "Received", "payment_status", 0, "paymentStatusName", "Pending",
                "scheduleTypeId", type == 1 || type == 2 || type == 4 ? 2 : 1, "scheduleTypeName", scheduleName,
                "recurringSchedule", b.get("recurringSchedule"));
        orders.add(o);
        me.cartId = null;
        String message = cash ? "Order " + code + " placed. Pay cash on delivery."
                : "Order " + code + " placed. A payment request of Ksh " + amount + " was sent to " + str(me.profile, "mobile") + ".";
        return msg(1, message, "order", put(o.deepCopy(), "cartNow", cartJson(cartOf(me))));
    }

    private JsonObject payPending(Account me, Map<String, String> f) {
        for (JsonObject o : orders)
            if (num(o, "id") == num(f.get("orderId"), -1) && num(o, "cust_id") == num(me.profile, "id"))
                return msg(1, "A payment request of Ksh " + str(o, "amount") + " for " + str(o, "code") + " was sent to "
                        + text(f.get("mobile")) + ". The order stays unpaid until the payment is confirmed.", "order", o);
        return msg(0, "Order not found");
    }

    /** The caller's one-off orders, or (scheduled) those with a recurring schedule. */
    private JsonObject orders(Account me, boolean scheduled) {
        JsonArray list = new JsonArray();
        for (JsonObject o : orders)
            if (num(o, "cust_id") == num(me.profile, "id") && (num(o, "scheduleTypeId") == 2) == scheduled) list.add(o);
        return msg(1, list.size() + " orders", "orders", list);
    }

    private JsonObject chatSend(Account me, Map<String, String> f) {
        if (text(f.get("myChat")).isEmpty()) return msg(0, "Type a message first");
        JsonObject m = obj("myChat", text(f.get("myChat")));
        me.chat.add(m);
        return msg(1, "Sent", "chatmessages", m);
    }

    // ---- helpers

    /** A reply: status, success, error, message, then key/value pairs. */
    private static JsonObject msg(int status, String message, Object... more) {
        return put(obj("status", status, "success", status == 1, "error", status != 1, "message", message), more);
    }

    static JsonObject obj(Object... keyValues) {
        return put(new JsonObject(), keyValues);
    }

    private static JsonObject put(JsonObject o, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private JsonArray array(String key) {
        return seed.getAsJsonArray(key);
    }

    private JsonArray pick(JsonArray from, String... keys) {
        JsonArray list = new JsonArray();
        for (JsonElement e : from) {
            JsonObject o = new JsonObject();
            for (String k : keys) o.add(k, e.getAsJsonObject().get(k));
            list.add(o);
        }
        return list;
    }

    private JsonObject find(String key, int id) {
        for (JsonElement e : array(key)) if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    private static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private static int num(JsonObject o, String key, int absent) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? absent : e.getAsInt();
    }

    private static int num(String s, int absent) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return absent;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    private static String text(String s) {
        return s == null ? "" : s.trim();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
