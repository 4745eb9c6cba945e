/* Endpoints of the backend stand-in (see Backend): my shop's dashboard, info, images, fans, clients, sales, messages. */
package backend;

import com.solidfire.gson.JsonArray;
import com.solidfire.gson.JsonElement;
import com.solidfire.gson.JsonNull;
import com.solidfire.gson.JsonObject;
import com.solidfire.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.ShopApi.*;

final class ShopStoreApi {
    private ShopStoreApi() {
    }

    static void register(Backend b) {
        b.route("API/MicroShop/GetMicroCenter", ShopStoreApi::center);
        b.route("API/MicroShop/GetShopInfo", r -> shopInfo(r.user()));
        b.route("API/MicroShop/GetRecmdInfo_app", ShopStoreApi::referrer);
        b.route("API/MicroShop/GetMicroShopManage", ShopStoreApi::manage);
        b.route("API/MicroShop/OrderByShopPro", ShopStoreApi::reorder);
        b.route("API/Customer/SaveCustomerInfo", ShopStoreApi::saveInfo);
        b.route("API/Basic/UploadFileToOSS", ShopStoreApi::uploadFile);
        b.route("API/MicroShop/GetShopImgList", r -> {
            r.user();
            return r.store.list("shopImgs");
        });
        b.route("API/MicroShop/UpdateShopName", ShopStoreApi::updateShopImg);
        b.route("API/MicroShop/GetShopQRImgList", r -> {
            r.user();
            return r.store.list("shopQRImgs");
        });
        b.route("API/MicroShop/UpdateShopQR", ShopStoreApi::updateShopQR);
        b.route("API/MicroShop/CustShopCouponCount", r -> String.valueOf(ShopAccountApi.validCoupons(r.store, r.user())));
        b.route("API/MicroShop/GetMyCustomer", ShopStoreApi::fans);
        b.route("API/WebSite/GetVisitor", ShopStoreApi::visitors);
        b.route("API/MicroShop/GetMyShops", ShopStoreApi::myShops);
        b.route("API/MicroShop/GetMyShopsList", ShopStoreApi::myShopsList);
        b.route("API/MicroShop/GetProfitToday", ShopStoreApi::clientToday);
        b.route("API/Customer/GetDirectorAccountList", ShopStoreApi::director);
        b.route("API/MicroShop/GetMyProfit", ShopStoreApi::profit);
        b.route("API/MicroShop/GetTotalMyProfit", ShopStoreApi::totalProfit);
        b.route("API/WebSite/GetArticleList", ShopStoreApi::articles);
    }

    static List<JsonObject> clients(Store s, JsonObject user) {
        return where(s, "clients", c -> str(c, "ParentID").equals(str(user, "ID")));
    }

    private static Object center(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        JsonObject o = copy(user, "ID", "ShopName", "ShopImg", "NickName", "IsShop");
        o.addProperty("ImgPath", str(user, "ShopHeadImg"));
        String today = LocalDate.now().toString(), month = today.substring(0, 7);
        int todayOrders = 0, dfk = 0, dfh = 0, dsh = 0;
        double monthAmount = 0;
        for (JsonObject order : where(r.store, "orders", x -> str(x, "ShopID").equals(str(user, "ID")) || ShopOrderApi.own(x, user))) {
            String st = str(order, "Status");
            if ("1".equals(st)) dfk++;
            if ("2".equals(st)) dfh++;
            if ("3".equals(st)) dsh++;
            if (!str(order, "ShopID").equals(str(user, "ID")) || ShopOrderApi.own(order, user)) continue;
            if (str(order, "CreateTime").startsWith(today) && !"6".equals(st) && !"-1".equals(st)) todayOrders++;
            if (str(order, "CreateTime").startsWith(month) && st.matches("[2-5]")) monthAmount += num(order, "OrderAmount");
        }
        o.addProperty("TodayOrderCount", String.valueOf(todayOrders));
        o.addProperty("TodayAmount", money(ShopAccountApi.sums(r.store, user, LocalDate.now(), LocalDate.now())[0]));
        o.addProperty("ThisMonthAmount", money(monthAmount));
        o.addProperty("FansCount", String.valueOf(mine(r.store, "fans", user).size()));
        o.addProperty("BranchCount", String.valueOf(clients(r.store, user).size()));
        o.addProperty("PageView", String.valueOf(mine(r.store, "visitors", user).size()));
        o.addProperty("Customer", String.valueOf(mine(r.store, "fans", user).size()));
        o.addProperty("DFKCount", String.valueOf(dfk));
        o.addProperty("DFHCount", String.valueOf(dfh));
        o.addProperty("DSHCount", String.valueOf(dsh));
        return o;
    }

    static JsonObject shopInfo(JsonObject user) {
        JsonObject o = copy(user, "ID", "ShopName", "Description", "ShopHeadImg", "ShopImg", "ShopQRPath", "ShopType", "AgentTitle",
                "Mobile", "RealName", "Telephone", "WeiXin", "NickName", "IsShop");
        o.addProperty("ShopTypeShow", String.valueOf(!"2".equals(str(user, "ShopType"))));
        o.addProperty("HasPayPassword", String.valueOf(!str(user, "PayPassword").isEmpty()));
        return o;
    }

    private static Object referrer(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        JsonObject parent = r.store.find("users", "Mobile", str(user, "ParentMobile"));
        JsonObject o = new JsonObject();
        o.add("ShopName", parent == null ? JsonNull.INSTANCE : parent.get("ShopName"));
        o.add("Mobile", parent == null ? JsonNull.INSTANCE : parent.get("Mobile"));
        o.add("ImgPath", parent == null ? JsonNull.INSTANCE : parent.get("ShopHeadImg"));
        return o;
    }

    private static Object manage(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        JsonObject o = copy(user, "ShopHeadImg", "ShopName", "ShopImg", "AgentTitle", "Description");
        JsonArray products = new JsonArray(), brands = new JsonArray(), banner = new JsonArray();
        for (JsonElement id : list(user, "ListedProducts")) {
            JsonObject p = r.store.find("products", "ID", id.getAsString());
            if (p != null) products.add(productRow(p));
        }
        for (JsonElement id : list(user, "ListedBrands")) {
            JsonObject b = r.store.find("brands", "ID", id.getAsString());
            if (b == null) continue;
            JsonObject row = copy(b, "ID", "BrandName", "ImgPath", "AgentID", "Description", "SortID", "SaleCount");
            row.addProperty("SmallImg", str(b, "ImgPath"));
            row.addProperty("IsAdd", "true");
            brands.add(row);
        }
        if (!str(user, "ShopImg").isEmpty()) banner.add(img(str(user, "ShopImg")));
        for (JsonObject b : where(r.store, "banners", x -> "brand".equals(str(x, "Type")))) banner.add(img(str(b, "ImgPath")));
        o.add("ProList", products);
        o.add("BrandList", brands);
        o.add("Banner", banner);
        return o;
    }

    private static JsonObject img(String path) {
        JsonObject o = new JsonObject();
        o.addProperty("ImgPath", path);
        return o;
    }

    private static JsonArray list(JsonObject user, String key) {
        if (!user.has(key) || !user.get(key).isJsonArray()) user.add(key, new JsonArray());
        return user.getAsJsonArray(key);
    }

    /** The new order of the shop's products and brands; every ID sent must be one the shop lists. */
    private static Object reorder(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        for (String[] kind : new String[][]{{"ProductIDs", "ListedProducts"}, {"BrandIDs", "ListedBrands"}}) {
            if (r.param(kind[0]) == null) continue;
            JsonArray listed = list(user, kind[1]), order = new JsonArray();
            for (String id : ids(r, kind[0])) {
                if (!listed.contains(new JsonPrimitive(id))) throw new Backend.Refusal("店铺中没有该商品或品牌");
                if (!order.contains(new JsonPrimitive(id))) order.add(new JsonPrimitive(id));
            }
            for (JsonElement e : listed) if (!order.contains(e)) order.add(e);
            user.add(kind[1], order);
        }
        return list(user, "ListedProducts").size() + list(user, "ListedBrands").size();
    }

    private static Object saveInfo(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        if (r.param("PayPassword") != null) {
            String pwd = text(r, "PayPassword"), code = text(r, "VerCode");
            if (pwd.isEmpty()) throw new Backend.Refusal("请输入新密码");
            if (code.isEmpty() || !code.equals(r.store.smsCodes.get(str(user, "Mobile")))) throw new Backend.Refusal("验证码错误");
            r.store.smsCodes.remove(str(user, "Mobile"));
            user.addProperty("PayPassword", pwd);
            return "";
        }
        boolean changed = false;
        if (r.param("ShopName") != null) {
            if (text(r, "ShopName").isEmpty()) throw new Backend.Refusal("店铺名称不能为空");
            user.addProperty("ShopName", text(r, "ShopName"));
            changed = true;
        }
        if (r.param("Description") != null) {
            user.addProperty("Description", text(r, "Description"));
            changed = true;
        }
        if (r.param("ShopHeadImg") != null) {
            if (r.store.find("uploads", "SaveFileName", text(r, "ShopHeadImg")) == null) throw new Backend.Refusal("头像图片不存在，请重新上传");
            user.addProperty("ShopHeadImg", text(r, "ShopHeadImg"));
            changed = true;
        }
        if (!changed) throw new Backend.Refusal("没有要修改的内容");
        return shopInfo(user);
    }

    /** Keeps an uploaded base64 file in memory; answers the name it is saved under. */
    static String upload(Store s, String folder, String type, String base64) throws Backend.Refusal {
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new Backend.Refusal("文件内容有误");
        }
        if (bytes.length == 0) throw new Backend.Refusal("文件内容为空");
        String name = "upload/" + folder + "/" + LocalDate.now().toString().replace("-", "") + "/"
                + UUID.randomUUID().toString().replace("-", "") + "." + (type.isEmpty() ? "png" : type);
        JsonObject o = new JsonObject();
        o.addProperty("SaveFileName", name);
        o.addProperty("Size", bytes.length);
        o.addProperty("Base64Str", data);
        o.addProperty("CreateTime", now());
        s.list("uploads").add(o);
        return name;
    }

    private static Object uploadFile(Backend.Request r) throws Backend.Refusal {
        r.user();
        JsonElement file = r.body.get("File");
        if (file == null || !file.isJsonObject() || str(file.getAsJsonObject(), "Base64Str").isEmpty()) throw new Backend.Refusal("请选择文件");
        JsonObject f = file.getAsJsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("SaveFileName", upload(r.store, "head", str(f, "Type").replaceAll("[^A-Za-z0-9]", ""), str(f, "Base64Str")));
        return o;
    }

    private static Object updateShopImg(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        need(r.store, "shopImgs", "SourcePath", text(r, "ImgPath"), "店招图片不存在");
        user.addProperty("ShopImg", text(r, "ImgPath"));
        return text(r, "ImgPath");
    }

    private static Object updateShopQR(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        JsonObject qr = need(r.store, "shopQRImgs", "ID", text(r, "ID"), "推广海报不存在");
        user.addProperty("ShopQRPath", str(qr, "ImgPath"));
        user.addProperty("ShopQRID", str(qr, "ID"));
        return str(qr, "ImgPath");
    }

    private static Object fans(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : newestFirst(mine(r.store, "fans", user))) {
            JsonObject o = copy(f, "ID", "NickName", "Mobile", "ImgPath");
            o.addProperty("CraeteTime", str(f, "CreateTime"));
            rows.add(o);
        }
        JsonObject page = page(r, rows, 8);
        double amount = 0;
        for (JsonObject order : where(r.store, "orders", x -> str(x, "ShopID").equals(str(user, "ID")) && !ShopOrderApi.own(x, user)
                && str(x, "Status").matches("[2-5]"))) amount += num(order, "OrderAmount");
        page.addProperty("TotalCount", String.valueOf(rows.size()));
        page.addProperty("TotalAmount", money(amount));
        page.addProperty("TotalRebateAmount", money(ShopAccountApi.sums(r.store, user, null, null)[1]));
        return page;
    }

    private static Object visitors(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        String type = text(r, "ObjType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : newestFirst(mine(r.store, "visitors", user))) {
            String objType = str(v, "ObjType").isEmpty() ? "1" : str(v, "ObjType");
            if (!type.isEmpty() && !type.equals(objType)) continue;
            JsonObject o = copy(v, "ID", "NickName", "ImgPath", "CreateTime", "Count", "Telephone");
            o.addProperty("ObjType", objType);
            o.addProperty("CreateTimeStr", ago(str(v, "CreateTime")));
            rows.add(o);
        }
        return page(r, rows, 20);
    }

    static String ago(String time) {
        if (time.length() < 10) return time;
        long days = ChronoUnit.DAYS.between(day(time), LocalDate.now());
        return days <= 0 ? "今天 " + time.substring(11, Math.min(16, time.length())) : days == 1 ? "昨天" : days < 30 ? days + "天前" : time.substring(0, 10);
    }

    private static Object myShops(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        List<JsonObject> list = clients(r.store, user);
        int official = 0;
        double sales = 0;
        for (JsonObject c : list) {
            if ("2".equals(str(c, "ShopType"))) official++;
            sales += num(c, "OrderAmount");
        }
        double director = 0;
        for (JsonObject d : mine(r.store, "directorAccount", user)) director += num(d, "Num");
        boolean isDirector = user.has("IsDirector") && user.get("IsDirector").getAsBoolean();
        JsonObject o = new JsonObject();
        o.addProperty("ShopCount", String.valueOf(list.size()));
        o.addProperty("Official", String.valueOf(official));
        o.addProperty("TotalOrderAmount", money(sales));
        o.addProperty("GradeName", isDirector ? "培训总监" : "2".equals(str(user, "ShopType")) ? "正式店主" : "体验店主");
        o.addProperty("DirectorAmount", money(director));
        o.addProperty("UpShopTime", str(user, "UpShopTime"));
        o.addProperty("IsDirector", isDirector);
        return o;
    }

    private static Object myShopsList(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        String key = text(r, "Keywords");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : clients(r.store, user)) {
            if (!key.isEmpty() && !(str(c, "ShopName") + str(c, "Mobile")).contains(key)) continue;
            JsonObject o = copy(c, "CustomerID", "ShopName", "ShopType", "OrderAmount", "Mobile", "ShopHeadImg");
            o.addProperty("RebateAmount", money(num(c, "OrderAmount") * 0.1));
            o.addProperty("Status", "1");
            o.addProperty("ShopTypeName", "2".equals(str(c, "ShopType")) ? "正式店" : "体验店");
            o.addProperty("CreateTime", str(c, "ShopSetUpTime"));
            o.addProperty("ShopSetUpTime", str(c, "ShopSetUpTime"));
            o.addProperty("ShopSetUpTimeStr", str(c, "ShopSetUpTime").length() >= 10 ? str(c, "ShopSetUpTime").substring(0, 10) : "");
            rows.add(o);
        }
        rows.sort((a, b) -> str(b, "ShopSetUpTime").compareTo(str(a, "ShopSetUpTime")));
        return page(r, rows, 20);
    }

    private static Object clientToday(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        String id = text(r, "shopId");
        for (JsonObject c : clients(r.store, user)) {
            if (!str(c, "CustomerID").equals(id)) continue;
            // The client shop's own figures, counted as the owner's are: today's sales, its clients, its formal clients.
            JsonObject shop = new JsonObject();
            shop.addProperty("ID", id);
            List<JsonObject> theirs = clients(r.store, shop);
            JsonObject o = new JsonObject();
            o.addProperty("TotalOrderAmount", money(ShopAccountApi.sums(r.store, shop, LocalDate.now(), LocalDate.now())[0]));
            o.addProperty("ShopCount", String.valueOf(theirs.size()));
            o.addProperty("TodayShopCount", String.valueOf(theirs.stream().filter(x -> "2".equals(str(x, "ShopType"))).count()));
            return o;
        }
        throw new Backend.Refusal("该客户不存在");
    }

    private static Object director(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        if (!user.has("IsDirector") || !user.get("IsDirector").getAsBoolean()) throw new Backend.Refusal("您还不是培训总监");
        List<JsonObject> rows = newestFirst(mine(r.store, "directorAccount", user));
        double total = 0;
        for (JsonObject d : rows) total += num(d, "Num");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : rows) {
            JsonObject o = copy(d, "CreateTime", "Num", "ObjCode", "Remark");
            o.addProperty("ObjType", str(d, "ObjType").isEmpty() ? "培训收益" : str(d, "ObjType"));
            o.addProperty("IsPlus", true);
            out.add(o);
        }
        JsonObject page = page(r, out, 20);
        page.addProperty("ExtAttr", money(total));
        return page;
    }

    /** The shop's settled rebates by day, newest first, within StartTime..EndTime (either may be empty). */
    private static Object profit(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        LocalDate from = date(r.param("StartTime")), to = date(r.param("EndTime"));
        String status = text(r, "Status");
        Map<String, JsonObject> days = new LinkedHashMap<>();
        for (JsonObject p : newestFirst(mine(r.store, "profits", user))) {
            LocalDate d = day(str(p, "CreateTime"));
            if (from != null && d.isBefore(from) || to != null && d.isAfter(to)) continue;
            if (!status.isEmpty() && !"0".equals(status) && !status.equals(str(p, "Status").isEmpty() ? "3" : str(p, "Status"))) continue;
            JsonObject row = days.get(d.toString());
            if (row == null) {
                row = new JsonObject();
                row.addProperty("CreateTime", d.toString());
                row.addProperty("ShowCreateTime", d.toString());
                row.addProperty("TotalAmount", "0.00");
                row.addProperty("TotalRebateAmount", "0.00");
                row.add("CustRebateRecordInfoLsit", new JsonArray());
                days.put(d.toString(), row);
            }
            row.addProperty("TotalAmount", money(num(row, "TotalAmount") + num(p, "OrderAmount")));
            row.addProperty("TotalRebateAmount", money(num(row, "TotalRebateAmount") + num(p, "RebateAmount")));
            row.getAsJsonArray("CustRebateRecordInfoLsit").add(copy(p, "OrderAmount", "RebateAmount", "CreateTime", "OrderCode"));
        }
        return page(r, new ArrayList<>(days.values()), 20);
    }

    private static Object totalProfit(Backend.Request r) throws Backend.Refusal {
        double[] sums = ShopAccountApi.sums(r.store, r.user(), date(r.param("StartTime")), date(r.param("EndTime")));
        JsonObject o = new JsonObject();
        o.addProperty("OrderAmount", money(sums[0]));
        o.addProperty("RebateAmount", money(sums[1]));
        return o;
    }

    private static Object articles(Backend.Request r) throws Backend.Refusal {
        r.user();
        String type = text(r, "ArticleCateType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : newestFirst(where(r.store, "articles", x -> type.isEmpty() || type.equals(str(x, "ArticleCateType"))))) {
            JsonObject o = copy(a, "ID", "Title", "APPContent", "CreateTime", "ArticleCateType");
            String plain = str(a, "APPContent").replaceAll("<[^>]*>", "").trim();
            o.addProperty("Description", str(a, "Description").isEmpty() ? plain.substring(0, Math.min(30, plain.length())) : str(a, "Description"));
            o.addProperty("CreateTimeDiftime", ago(str(a, "CreateTime")));
            o.addProperty("ClickNum", String.valueOf(integer(str(a, "ClickNum"), 0)));
            rows.add(o);
        }
        return page(r, rows, 20);
    }
}
