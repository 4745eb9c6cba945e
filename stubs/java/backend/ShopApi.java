/*
 * Endpoints of the backend stand-in (see Backend): cart, checkout, payment, addresses (ShopCartApi), orders and
 * after-sale (ShopOrderApi), the shop dashboard (ShopStoreApi), account and money (ShopAccountApi), plus the
 * small helpers they share. Seed times written "T-<days> HH:mm:ss" become real times relative to today.
 */
package backend;

import com.solidfire.gson.JsonArray;
import com.solidfire.gson.JsonElement;
import com.solidfire.gson.JsonObject;
import com.solidfire.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public final class ShopApi {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] OWN = {"carts", "addresses", "coupons", "orders", "returns", "dictionary", "profits",
            "accountLog", "withdrawals", "bankCards", "fans", "visitors", "clients", "directorAccount", "shopImgs",
            "shopQRImgs", "leaveMsgs", "uploads", "returnAddresses"};

    private ShopApi() {
    }

    static void register(Backend backend) {
        for (String key : OWN) relativeTimes(backend.store.list(key));
        ShopCartApi.register(backend);
        ShopOrderApi.register(backend);
        ShopStoreApi.register(backend);
        ShopAccountApi.register(backend);
    }

    /** What the payment service's notice does: marks the order paid (for tests, as Alipay or WeChat would). */
    public static void paid(Backend backend, String orderCode) throws Backend.Refusal {
        synchronized (backend.store) {
            ShopCartApi.markPaid(backend.store, need(backend.store, "orders", "OrderCode", orderCode, "订单不存在"), "支付宝");
        }
    }

    private static void relativeTimes(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) relativeTimes(c);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                JsonElement v = m.getValue();
                if (v.isJsonPrimitive() && v.getAsString().matches("T--?\\d+ \\d\\d:\\d\\d:\\d\\d")) {
                    String s = v.getAsString();
                    int sp = s.indexOf(' ');
                    m.setValue(new JsonPrimitive(LocalDate.now().minusDays(Integer.parseInt(s.substring(2, sp))) + s.substring(sp)));
                } else {
                    relativeTimes(v);
                }
            }
        }
    }

    // ---- small shared helpers ----

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String iso(String time) {
        return time == null ? "" : time.replace(' ', 'T');
    }

    static LocalDate day(String time) {
        return LocalDate.parse(time.substring(0, 10));
    }

    /** A date parameter (yyyy-MM-dd, also yyyy-M-d), or null when empty. */
    static LocalDate date(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        String[] p = text.trim().substring(0, Math.min(10, text.trim().length())).split("[-/]");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2].replaceAll("\\D.*", "")));
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", Math.round(v * 100) / 100.0);
    }

    static String str(JsonObject o, String f) {
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String f) {
        String s = str(o, f);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    static double num(String s) {
        return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
    }

    static int integer(String s, int otherwise) {
        return s == null || s.trim().isEmpty() ? otherwise : (int) Double.parseDouble(s.trim());
    }

    static String text(Backend.Request r, String name) {
        String v = r.param(name);
        return v == null ? "" : v.trim();
    }

    static List<JsonObject> where(Store s, String list, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(list)) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    static List<JsonObject> mine(Store s, String list, JsonObject user) {
        String id = str(user, "ID");
        return where(s, list, o -> str(o, "UserID").equals(id));
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "CreateTime")).reversed());
        return rows;
    }

    static JsonObject need(Store s, String list, String field, String value, String why) throws Backend.Refusal {
        JsonObject o = value == null ? null : s.find(list, field, value);
        if (o == null) throw new Backend.Refusal(why);
        return o;
    }

    /** The object of list with this ID that belongs to the user, or a refusal. */
    static JsonObject owned(Store s, String list, String id, JsonObject user, String why) throws Backend.Refusal {
        JsonObject o = s.find(list, "ID", id == null ? "" : id);
        if (o == null || !str(o, "UserID").equals(str(user, "ID"))) throw new Backend.Refusal(why);
        return o;
    }

    static String nextId(Store s, String list) {
        int max = 0;
        for (JsonElement e : s.list(list)) max = Math.max(max, integer(str(e.getAsJsonObject(), "ID"), 0));
        return String.valueOf(max + 1);
    }

    /** IDs sent as a JSON array, a JSON-array text or a comma list. */
    static List<String> ids(Backend.Request r, String name) {
        List<String> out = new ArrayList<>();
        String v = r.param(name);
        if (v == null) return out;
        for (String p : v.replaceAll("[\\[\\]\"\\s]", "").split(",")) if (!p.isEmpty()) out.add(p);
        return out;
    }

    /** One page {List, PageIndex, PageSize, TotalCount} of rows, as the app's PageIndex/PageSize ask. */
    static JsonObject page(Backend.Request r, List<JsonObject> rows, int defaultSize) {
        int index = Math.max(1, integer(r.param("PageIndex"), 1));
        int size = Math.max(1, integer(r.param("PageSize"), defaultSize));
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) list.add(rows.get(i));
        JsonObject page = new JsonObject();
        page.add("List", list);
        page.addProperty("PageIndex", index);
        page.addProperty("PageSize", size);
        page.addProperty("TotalCount", rows.size());
        return page;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    static JsonObject copy(JsonObject from, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) o.add(f, from.has(f) ? from.get(f) : new JsonPrimitive(""));
        return o;
    }

    /** A line in the user's balance ledger; changes the balance by the amount. */
    static void ledger(Store s, JsonObject user, double amount, String type, String code) {
        user.addProperty("Balance", money(num(user, "Balance") + amount));
        JsonObject e = new JsonObject();
        e.addProperty("UserID", str(user, "ID"));
        e.addProperty("CreateTime", now());
        e.addProperty("Num", money(Math.abs(amount)));
        e.addProperty("IsPlus", amount >= 0 ? "true" : "false");
        e.addProperty("ObjType", type);
        e.addProperty("ObjCode", code);
        s.list("accountLog").add(e);
    }

    // ---- products (be1's "products" and "shopPackages": Items with ID, Price, WHNum, SpecValueID1/2) ----

    /** {product, item} for a spec item ID, or null. */
    static JsonObject[] item(Store s, String prodItemId) {
        for (String list : new String[]{"products", "shopPackages"}) {
            for (JsonElement p : s.list(list)) {
                JsonObject product = p.getAsJsonObject();
                if (!product.has("Items")) continue;
                for (JsonElement i : product.getAsJsonArray("Items")) {
                    if (str(i.getAsJsonObject(), "ID").equals(prodItemId)) {
                        return new JsonObject[]{product, i.getAsJsonObject(), "shopPackages".equals(list) ? new JsonObject() : null};
                    }
                }
            }
        }
        return null;
    }

    static boolean isPackage(JsonObject[] found) {
        return found[2] != null;
    }

    static String specName(JsonObject product, int n) {
        JsonArray specs = product.has("Specs") ? product.getAsJsonArray("Specs") : new JsonArray();
        return specs.size() >= n ? str(specs.get(n - 1).getAsJsonObject(), "ProdSpecName") : null;
    }

    static String specValue(JsonObject product, JsonObject item, int n) {
        String id = str(item, "SpecValueID" + n);
        JsonArray specs = product.has("Specs") ? product.getAsJsonArray("Specs") : new JsonArray();
        if (!id.isEmpty() && specs.size() >= n) {
            for (JsonElement v : specs.get(n - 1).getAsJsonObject().getAsJsonArray("Values")) {
                if (str(v.getAsJsonObject(), "ID").equals(id)) return str(v.getAsJsonObject(), "Value");
            }
        }
        String own = str(item, "SpecValueName" + n);
        return own.isEmpty() ? null : own;
    }

    static String image(JsonObject product, JsonObject item) {
        String img = str(item, "ImgPath");
        return img.isEmpty() ? str(product, "ImgPath") : img;
    }

    /** The ProItemInfo block the cart and checkout show for a spec item. */
    static JsonObject proItemInfo(JsonObject product, JsonObject item) {
        JsonObject o = new JsonObject();
        o.addProperty("ProductID", str(product, "ID"));
        o.addProperty("ProdImg", image(product, item));
        o.addProperty("ProdTitle", str(product, "ProductName"));
        o.addProperty("ProdPrice", money(num(item, "Price")));
        spec(o, product, item);
        o.addProperty("MarkeingName", "");
        o.addProperty("WHNum", String.valueOf(integer(str(item, "WHNum"), 0)));
        return o;
    }

    static void spec(JsonObject o, JsonObject product, JsonObject item) {
        for (int n = 1; n <= 2; n++) {
            String name = specName(product, n) != null ? specName(product, n) : str(item, "SpecName" + n).isEmpty() ? null : str(item, "SpecName" + n);
            String value = specValue(product, item, n);
            o.addProperty("SpecName" + n, value == null ? (n == 1 ? "规格" : null) : name == null ? "规格" : name);
            o.addProperty("SpecValueName" + n, value == null ? (n == 1 ? "默认" : null) : value);
        }
    }

    /** The row a shop list shows for a product (Shopobj / ProList fields). */
    static JsonObject productRow(JsonObject product) {
        double min = Double.MAX_VALUE;
        int stock = 0;
        for (JsonElement i : product.getAsJsonArray("Items")) {
            min = Math.min(min, num(i.getAsJsonObject(), "Price"));
            stock += integer(str(i.getAsJsonObject(), "WHNum"), 0);
        }
        if (min == Double.MAX_VALUE) min = 0;
        JsonObject o = copy(product, "ID", "ProductName", "ImgPath", "SaleNum", "ShopFirstCommAmount");
        o.addProperty("SmallImg", str(product, "ImgPath"));
        o.addProperty("Price", money(min));
        o.addProperty("PriceStr", money(min));
        o.addProperty("MakePriceStr", money(num(product, "ShopFirstCommAmount")));
        o.addProperty("WHNum", String.valueOf(stock));
        o.addProperty("IsAdd", "true");
        return o;
    }
}
