/* Endpoints of the backend stand-in (see Backend): settings, SMS code and login, articles, catalogue, shop listing, share. */
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solidfire.gson.JsonArray;
import com.solidfire.gson.JsonElement;
import com.solidfire.gson.JsonNull;
import com.solidfire.gson.JsonObject;
import com.solidfire.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class CatalogApi {
    static final String SHARE_HOST = "https://share.jihuigou.example/";
    private static final String[] SLOTS = {"10:00", "15:00", "20:00"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private CatalogApi() {
    }

    static void register(Backend backend) {
        backend.route("API/Basic/GetSysConfigByApp", r -> copy(r.store.object("settings")));
        backend.route("API/Customer/SendVerifyCode", CatalogApi::sendVerifyCode);
        backend.route("API/Account/ShopLogin", CatalogApi::shopLogin);
        backend.route("API/WebSite/GetArticleInfoByID", CatalogApi::article);
        backend.route("API/Product/GetMallIndex_APP", CatalogApi::mallIndex);
        backend.route("API/Product/GetAppProductList", CatalogApi::productList);
        backend.route("API/Product/GetCateAndBrand", CatalogApi::cateAndBrand);
        backend.route("API/Product/GetProductInfo", CatalogApi::productInfo);
        backend.route("API/MicroShop/GetSupplierById", CatalogApi::supplier);
        backend.route("API/Product/GetBrandList", CatalogApi::brandList);
        backend.route("API/MicroShop/OperShopPro", CatalogApi::operShopPro);
        backend.route("API/Agent/GetAgentByBrandId", CatalogApi::agentByBrand);
        backend.route("API/WebSite/GetShareInfo", CatalogApi::shareInfo);
        backend.route("API/Product/GetShopPro", CatalogApi::shopPro);
    }

    // ---- account ----

    private static Object sendVerifyCode(Backend.Request r) throws Backend.Refusal {
        String phone = r.param("Mobile");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Backend.Refusal("请输入正确的手机号码");
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        r.store.smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        r.message = "验证码已发送";
        return "";
    }

    private static Object shopLogin(Backend.Request r) throws Backend.Refusal {
        String phone = r.param("UserName"), code = r.param("VerCode");
        if (phone == null || phone.isEmpty()) throw new Backend.Refusal("请输入手机号码");
        if (code == null || code.isEmpty()) throw new Backend.Refusal("请输入验证码");
        if (!code.equals(r.store.smsCodes.get(phone))) throw new Backend.Refusal("验证码错误或已失效");
        r.store.smsCodes.remove(phone);
        JsonObject user = r.store.find("users", "Mobile", phone);
        if (user == null || !"true".equals(str(user, "IsShop"))) throw new Backend.Refusal("该手机号尚未开通店铺");
        String token = UUID.randomUUID().toString().replace("-", "");
        r.store.tokens.put(token, phone);
        r.message = "登录成功";
        return token;
    }

    private static Object article(Backend.Request r) throws Backend.Refusal {
        JsonObject a = r.store.find("articles", "ID", String.valueOf(r.param("id")));
        if (a == null) throw new Backend.Refusal("文章不存在");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"ID", "Title", "APPContent", "CreateTime"}) o.add(k, a.get(k));
        return o;
    }

    // ---- catalogue ----

    private static Object mallIndex(Backend.Request r) {
        JsonObject user = r.store.userByToken(r.token);
        JsonObject o = new JsonObject();
        JsonArray cates = new JsonArray();
        for (JsonElement c : r.store.list("categories")) cates.add(cate(r.store, c.getAsJsonObject(), user));
        o.add("Cate", cates);
        JsonArray banners = new JsonArray();
        for (JsonElement b : r.store.list("banners")) {
            if ("home".equals(str(b.getAsJsonObject(), "Type"))) banners.add(b);
        }
        o.add("Banner", banners);
        o.addProperty("CustCount", String.valueOf(fansCount(r.store, user)));
        o.addProperty("NowTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        JsonArray times = new JsonArray(), data = new JsonArray();
        JsonArray products = r.store.list("products");
        for (int s = 0; s < SLOTS.length; s++) {
            JsonArray list = new JsonArray();
            for (int i = s; i < products.size(); i += SLOTS.length) {
                list.add(shopobj(products.get(i).getAsJsonObject(), user));
            }
            times.add(SLOTS[s]);
            JsonObject slot = new JsonObject();
            slot.addProperty("Time", SLOTS[s]);
            slot.add("ProList", list);
            data.add(slot);
        }
        o.add("Times", times);
        o.add("ProductData", data);
        return o;
    }

    private static Object productList(Backend.Request r) {
        JsonObject user = r.store.userByToken(r.token);
        String cateA = r.param("CateIDA"), cateB = r.param("CateIDB"), keywords = r.param("Keywords");
        List<String> brandIds = ids(r.param("BrandID"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : r.store.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!empty(cateA) && !cateA.equals(str(p, "CateIDA"))) continue;
            if (!empty(cateB) && !cateB.equals(str(p, "CateIDB"))) continue;
            if (!brandIds.isEmpty() && !brandIds.contains(str(p, "BrandID"))) continue;
            if (!empty(keywords) && !matches(r.store, p, keywords.trim())) continue;
            found.add(p);
        }
        String field = r.param("SortField"), dir = r.param("SortDir");
        Comparator<JsonObject> order = null;
        if ("ShopFirstCommAmount".equalsIgnoreCase(field)) {
            order = Comparator.comparing(p -> money(str(p, "ShopFirstCommAmount")));
            if (!"asc".equalsIgnoreCase(dir)) order = order.reversed();
        } else if ("Price".equalsIgnoreCase(field)) {
            order = Comparator.comparing(CatalogApi::minPrice);
            if ("desc".equalsIgnoreCase(dir)) order = order.reversed();
        } else if ("SaleNum".equalsIgnoreCase(field)) {
            order = Comparator.comparing(p -> Integer.parseInt(str(p, "SaleNum")));
            if (!"asc".equalsIgnoreCase(dir)) order = order.reversed();
        }
        if (order != null) found.sort(order);
        JsonArray list = new JsonArray();
        for (JsonObject p : page(r, found)) list.add(shopobj(p, user));
        return paged(r, list, found.size());
    }

    private static Object cateAndBrand(Backend.Request r) throws Backend.Refusal {
        String id = r.param("cateId");
        JsonObject cate = r.store.find("categories", "ID", String.valueOf(id));
        if (cate == null) {
            for (JsonElement c : r.store.list("categories")) {
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray("Cates")) {
                    if (str(s.getAsJsonObject(), "ID").equals(id)) cate = c.getAsJsonObject();
                }
            }
        }
        if (cate == null) throw new Backend.Refusal("分类不存在");
        JsonArray a = new JsonArray();
        a.add(cate(r.store, cate, r.store.userByToken(r.token)));
        return a;
    }

    private static Object productInfo(Backend.Request r) throws Backend.Refusal {
        JsonObject p = product(r.store, r.param("ID"));
        JsonObject user = r.store.userByToken(r.token);
        JsonObject o = shopobj(p, user);
        JsonObject brand = r.store.find("brands", "ID", str(p, "BrandID"));
        o.addProperty("BrandID", str(p, "BrandID"));
        o.addProperty("BrandName", brand == null ? "" : str(brand, "BrandName"));
        o.addProperty("CateIDA", str(p, "CateIDA"));
        o.addProperty("ProdCateID", str(p, "CateIDB"));
        o.addProperty("SupplierID", str(p, "SupplierID"));
        o.addProperty("APPContent", str(p, "APPContent"));
        BigDecimal min = minPrice(p), max = maxPrice(p);
        o.addProperty("MinPrice", plain(min));
        o.addProperty("MaxPrice", plain(max));
        o.addProperty("MinMakePriceStr", plain(comm(p, min)));
        o.addProperty("MaxMakePriceStr", plain(comm(p, max)));
        JsonArray images = new JsonArray();
        for (String path : new String[]{str(p, "ImgPath"), str(p, "ImgPath").replace(".jpg", "_2.jpg")}) {
            JsonObject f = new JsonObject();
            f.addProperty("SourcePath", path);
            images.add(f);
        }
        o.add("ImageInfoList", images);
        JsonArray specs = p.getAsJsonArray("Specs"), specList = new JsonArray();
        for (int i = 0; i < specs.size(); i++) {
            JsonObject s = specs.get(i).getAsJsonObject(), spec = new JsonObject();
            spec.addProperty("ID", str(p, "ID") + (i + 1));
            spec.addProperty("ProductID", str(p, "ID"));
            spec.addProperty("ProdSpecName", str(s, "ProdSpecName"));
            spec.add("ProdSpecValueInfoRespList", copy(s.getAsJsonArray("Values")));
            specList.add(spec);
        }
        o.add("ProdSpecInfoRespList", specList);
        JsonArray items = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("Items")) {
            JsonObject it = itemInfo(p, e.getAsJsonObject());
            it.addProperty("ImgPath", str(p, "ImgPath"));
            it.addProperty("BrandID", str(p, "BrandID"));
            it.addProperty("BrandName", o.get("BrandName").getAsString());
            items.add(it);
        }
        o.add("ProdItemInfoRespList", items);
        JsonArray attrs = new JsonArray();
        for (java.util.Map.Entry<String, JsonElement> a : p.getAsJsonObject("Attrs").entrySet()) {
            JsonObject at = new JsonObject();
            at.addProperty("ProductID", str(p, "ID"));
            at.addProperty("ProdAttrName", a.getKey());
            at.addProperty("PAVValue", a.getValue().getAsString());
            at.addProperty("Value", a.getValue().getAsString());
            attrs.add(at);
        }
        o.add("ProdOfProdAttrInfoRespList", attrs);
        JsonArray related = new JsonArray();
        for (JsonElement e : r.store.list("products")) {
            JsonObject q = e.getAsJsonObject();
            if (related.size() >= 6 || q == p || !str(q, "CateIDA").equals(str(p, "CateIDA"))) continue;
            JsonObject x = new JsonObject(), resp = new JsonObject();
            resp.addProperty("ID", str(q, "ID"));
            resp.addProperty("ProductName", str(q, "ProductName"));
            resp.addProperty("SmallImg", str(q, "ImgPath"));
            resp.addProperty("MinPrice", plain(minPrice(q)));
            resp.addProperty("MinMakePriceStr", plain(comm(q, minPrice(q))));
            resp.addProperty("WHNum", String.valueOf(stock(q)));
            x.add("ProductInfoResp", resp);
            related.add(x);
        }
        o.add("ProdOfProdInfoRespList", related);
        return o;
    }

    private static Object supplier(Backend.Request r) throws Backend.Refusal {
        JsonObject s = r.store.find("suppliers", "ID", String.valueOf(r.param("ID")));
        if (s == null) throw new Backend.Refusal("供应商不存在");
        return copy(s);
    }

    private static Object brandList(Backend.Request r) {
        JsonObject user = r.store.userByToken(r.token);
        String keywords = r.param("Keywords");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : r.store.list("brands")) {
            JsonObject b = e.getAsJsonObject();
            if (empty(keywords) || str(b, "BrandName").contains(keywords.trim())) found.add(b);
        }
        JsonArray list = new JsonArray();
        for (JsonObject b : page(r, found)) list.add(brand(b, user));
        return paged(r, list, found.size());
    }

    private static Object agentByBrand(Backend.Request r) throws Backend.Refusal {
        JsonObject b = r.store.find("brands", "ID", String.valueOf(r.param("BrandId")));
        if (b == null) throw new Backend.Refusal("品牌不存在");
        JsonObject agent = r.store.find("agents", "ID", str(b, "AgentID"));
        JsonObject o = new JsonObject();
        o.addProperty("AgentID", str(b, "AgentID"));
        o.addProperty("AgentTitle", agent == null ? str(b, "BrandName") : str(agent, "AgentTitle"));
        o.addProperty("BrandID", str(b, "ID"));
        o.addProperty("BrandImgPath", str(b, "ImgPath").replace(".png", "_banner.jpg"));
        o.addProperty("SmallImg", str(b, "ImgPath"));
        return o;
    }

    private static Object shopPro(Backend.Request r) throws Backend.Refusal {
        String type = r.param("type");
        JsonObject pkg = r.store.find("shopPackages", "Type", type == null ? "2" : type);
        if (pkg == null) throw new Backend.Refusal("暂无开店礼包");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"ID", "ProductName", "Content", "APPContent"}) o.add(k, pkg.get(k));
        JsonArray images = new JsonArray(), items = new JsonArray();
        for (JsonElement e : pkg.getAsJsonArray("Images")) {
            JsonObject f = new JsonObject();
            f.add("SourcePath", e);
            images.add(f);
        }
        BigDecimal min = null, max = null;
        int stock = 0;
        for (JsonElement e : pkg.getAsJsonArray("Items")) {
            JsonObject it = copy(e.getAsJsonObject());
            it.addProperty("ProductID", Integer.parseInt(str(pkg, "ID")));
            BigDecimal price = money(str(it, "Price"));
            min = min == null || price.compareTo(min) < 0 ? price : min;
            max = max == null || price.compareTo(max) > 0 ? price : max;
            stock += Integer.parseInt(str(it, "WHNum"));
            items.add(it);
        }
        o.add("ImageInfoList", images);
        o.add("ProdItemInfoRespList", items);
        o.addProperty("MinPrice", plain(min));
        o.addProperty("MaxPrice", plain(max));
        o.addProperty("WHNum", String.valueOf(stock));
        return o;
    }

    // ---- my shop ----

    private static Object operShopPro(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        String id = String.valueOf(r.param("ID"));
        boolean brand = "b".equalsIgnoreCase(r.param("Type"));
        if (brand ? r.store.find("brands", "ID", id) == null : r.store.find("products", "ID", id) == null) {
            throw new Backend.Refusal(brand ? "品牌不存在" : "商品不存在");
        }
        JsonArray listed = listed(user, brand ? "ListedBrands" : "ListedProducts");
        boolean removed = false;
        for (int i = 0; i < listed.size(); i++) {
            if (listed.get(i).getAsString().equals(id)) {
                listed.remove(i);
                removed = true;
                break;
            }
        }
        if (!removed && !brand && "true".equals(str(r.store.find("products", "ID", id), "IsOff"))) throw new Backend.Refusal("商品已下架");
        if (!removed) listed.add(id);
        r.message = removed ? "下架成功" : "上架成功";
        return String.valueOf(listed.size());
    }

    private static Object shareInfo(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        String type = String.valueOf(r.param("ShareType")), shop = SHARE_HOST + "shop/" + str(user, "ID");
        JsonObject o = new JsonObject();
        if ("2".equals(type)) {
            JsonObject p = product(r.store, r.param("ProductId"));
            o.addProperty("Url", shop + "/product/" + str(p, "ID"));
            o.addProperty("Title", str(p, "ProductName"));
            o.addProperty("Desc", "¥" + plain(minPrice(p)) + "，" + str(user, "ShopName") + "为你推荐");
            o.addProperty("ImgUrl", str(p, "ImgPath"));
        } else if ("3".equals(type)) {
            JsonObject b = r.store.find("brands", "ID", String.valueOf(r.param("BrandId")));
            if (b == null) throw new Backend.Refusal("品牌不存在");
            o.addProperty("Url", shop + "/brand/" + str(b, "ID"));
            o.addProperty("Title", str(b, "BrandName") + "品牌专区");
            o.addProperty("Desc", str(b, "BrandName") + "正品好货，尽在" + str(user, "ShopName"));
            o.addProperty("ImgUrl", str(b, "ImgPath"));
        } else if ("1".equals(type) || "5".equals(type)) {
            boolean invite = "5".equals(type);
            o.addProperty("Url", invite ? SHARE_HOST + "invite/" + str(user, "ID") + "?ShopType="
                    + (r.param("ShopType") == null ? "1" : r.param("ShopType")) : shop);
            o.addProperty("Title", invite ? str(user, "ShopName") + "邀请你一起开店" : str(user, "ShopName"));
            o.addProperty("Desc", invite ? "开一家自己的微店，分享就能赚" : empty(str(user, "Description"))
                    ? "欢迎光临我的小店" : str(user, "Description"));
            o.addProperty("ImgUrl", str(user, "ShopHeadImg"));
        } else {
            throw new Backend.Refusal("分享类型有误");
        }
        o.addProperty("QRCode", "true".equalsIgnoreCase(r.param("ShowQR")) ? qr(o.get("Url").getAsString()) : "");
        return o;
    }

    // ---- helpers ----

    /** A product by ID; refuses when there is none. */
    static JsonObject product(Store store, String id) throws Backend.Refusal {
        JsonObject p = store.find("products", "ID", String.valueOf(id));
        if (p == null) throw new Backend.Refusal("商品不存在");
        return p;
    }

    /** One item of p (its seed object, whose WHNum is the live stock) as the app reads it: ProdItemInfoRespList/ProItemInfo fields. */
    static JsonObject itemInfo(JsonObject p, JsonObject item) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", str(item, "ID"));
        o.addProperty("ProductID", str(p, "ID"));
        o.addProperty("ProductName", str(p, "ProductName"));
        o.addProperty("ProdTitle", str(p, "ProductName"));
        o.addProperty("ProdImg", str(p, "ImgPath"));
        o.addProperty("Price", str(item, "Price"));
        o.addProperty("ProdPrice", str(item, "Price"));
        o.addProperty("MarkPrice", plain(money(str(item, "Price")).multiply(new BigDecimal("1.5"))));
        o.addProperty("WHNum", str(item, "WHNum"));
        JsonArray specs = p.getAsJsonArray("Specs");
        for (int n = 1; n <= specs.size(); n++) {
            JsonObject spec = specs.get(n - 1).getAsJsonObject();
            String valueId = str(item, "SpecValueID" + n);
            o.addProperty("SpecID" + n, str(p, "ID") + n);
            o.addProperty("SpecName" + n, str(spec, "ProdSpecName"));
            o.addProperty("SpecValueID" + n, valueId);
            for (JsonElement v : spec.getAsJsonArray("Values")) {
                if (str(v.getAsJsonObject(), "ID").equals(valueId)) o.addProperty("SpecValueName" + n, str(v.getAsJsonObject(), "Value"));
            }
        }
        // a slot the product has no spec group for is sent as null, as the app's readers expect
        for (int n = specs.size() + 1; n <= 2; n++) {
            for (String k : new String[]{"SpecID", "SpecName", "SpecValueID", "SpecValueName"}) o.add(k + n, JsonNull.INSTANCE);
        }
        return o;
    }

    static BigDecimal minPrice(JsonObject p) {
        BigDecimal min = null;
        for (JsonElement e : p.getAsJsonArray("Items")) {
            BigDecimal price = money(str(e.getAsJsonObject(), "Price"));
            if (min == null || price.compareTo(min) < 0) min = price;
        }
        return min;
    }

    private static BigDecimal maxPrice(JsonObject p) {
        BigDecimal max = BigDecimal.ZERO;
        for (JsonElement e : p.getAsJsonArray("Items")) max = max.max(money(str(e.getAsJsonObject(), "Price")));
        return max;
    }

    /** The shop owner's commission on a sale at price: the product's commission, scaled with the price. */
    static BigDecimal comm(JsonObject p, BigDecimal price) {
        return money(str(p, "ShopFirstCommAmount")).multiply(price).divide(minPrice(p), 2, RoundingMode.HALF_UP);
    }

    static int stock(JsonObject p) {
        int n = 0;
        for (JsonElement e : p.getAsJsonArray("Items")) n += Integer.parseInt(str(e.getAsJsonObject(), "WHNum"));
        return n;
    }

    /** A product row (home.Shopobj). */
    static JsonObject shopobj(JsonObject p, JsonObject user) {
        JsonObject o = new JsonObject();
        BigDecimal min = minPrice(p);
        o.addProperty("ID", str(p, "ID"));
        o.addProperty("ProductName", str(p, "ProductName"));
        o.addProperty("Description", str(p, "ProductName"));
        o.addProperty("Status", "1");
        o.addProperty("ShowStatus", "1");
        o.addProperty("ImgPath", str(p, "ImgPath"));
        o.addProperty("SmallImg", str(p, "ImgPath"));
        o.addProperty("Price", plain(min));
        o.addProperty("MarkPrice", plain(min.multiply(new BigDecimal("1.5"))));
        o.addProperty("PriceStr", plain(min));
        o.addProperty("MarkPriceStr", plain(min.multiply(new BigDecimal("1.5"))));
        o.addProperty("ShopFirstCommAmount", str(p, "ShopFirstCommAmount"));
        o.addProperty("MakePriceStr", str(p, "ShopFirstCommAmount"));
        o.addProperty("SaleNum", str(p, "SaleNum"));
        o.addProperty("WHNum", String.valueOf(stock(p)));
        o.addProperty("IsAdd", String.valueOf(user != null && contains(listed(user, "ListedProducts"), str(p, "ID"))));
        return o;
    }

    private static JsonObject brand(JsonObject b, JsonObject user) {
        JsonObject o = copy(b);
        o.remove("CateID");
        o.addProperty("SmallImg", str(b, "ImgPath"));
        o.addProperty("Description", str(b, "BrandName") + "品牌官方授权");
        o.addProperty("IsAdd", String.valueOf(user != null && contains(listed(user, "ListedBrands"), str(b, "ID"))));
        return o;
    }

    /** A top category as home.Cate: its sub-categories, ad images and the brands of the category. */
    private static JsonObject cate(Store store, JsonObject c, JsonObject user) {
        JsonObject o = copy(c);
        for (JsonElement s : o.getAsJsonArray("Cates")) s.getAsJsonObject().addProperty("ParentID", str(c, "ID"));
        JsonArray brands = new JsonArray();
        for (JsonElement b : store.list("brands")) {
            if (str(c, "ID").equals(str(b.getAsJsonObject(), "CateID"))) brands.add(brand(b.getAsJsonObject(), user));
        }
        o.add("Brand", brands);
        return o;
    }

    /** The number of the shop's fans (be2's "fans" rows, UserID = the shop owner). */
    private static int fansCount(Store store, JsonObject user) {
        int n = 0;
        for (JsonElement e : store.list("fans")) {
            if (user != null && str(user, "ID").equals(str(e.getAsJsonObject(), "UserID"))) n++;
        }
        return n;
    }

    private static boolean matches(Store store, JsonObject p, String keywords) {
        JsonObject brand = store.find("brands", "ID", str(p, "BrandID"));
        String text = str(p, "ProductName") + " " + (brand == null ? "" : str(brand, "BrandName"));
        for (String word : keywords.split("\\s+")) {
            if (!text.contains(word)) return false;
        }
        return true;
    }

    static JsonArray listed(JsonObject user, String key) {
        if (!user.has(key)) user.add(key, new JsonArray());
        return user.getAsJsonArray(key);
    }

    private static boolean contains(JsonArray a, String id) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(id)) return true;
        }
        return false;
    }

    /** One id, a number, or a JSON array of them (as Request.param gives it). */
    private static List<String> ids(String value) {
        List<String> ids = new ArrayList<>();
        if (empty(value)) return ids;
        if (value.trim().startsWith("[")) {
            for (JsonElement e : new JsonParser().parse(value).getAsJsonArray()) ids.add(e.getAsString());
        } else {
            ids.add(value.trim());
        }
        return ids;
    }

    private static int intParam(Backend.Request r, String name, int fallback) {
        String v = r.param(name);
        return empty(v) ? fallback : Math.max(1, (int) Double.parseDouble(v));
    }

    static <T> List<T> page(Backend.Request r, List<T> all) {
        int size = intParam(r, "PageSize", 20), from = (intParam(r, "PageIndex", 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static JsonObject paged(Backend.Request r, JsonArray list, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("PageIndex", intParam(r, "PageIndex", 1));
        o.addProperty("PageSize", intParam(r, "PageSize", 20));
        o.addProperty("TotalCount", total);
        o.add("List", list);
        return o;
    }

    /** A QR code of text as a base64 PNG (no data: prefix). */
    private static String qr(String text) throws Backend.Refusal {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (WriterException | IOException e) {
            throw new Backend.Refusal("二维码生成失败");
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends JsonElement> T copy(T e) {
        return (T) new JsonParser().parse(e.toString());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static BigDecimal money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    static String plain(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
