/* Endpoints of the backend stand-in (see Backend): order lists and details, status changes, tracking, after-sale. */
package backend;

import com.solidfire.gson.JsonArray;
import com.solidfire.gson.JsonElement;
import com.solidfire.gson.JsonNull;
import com.solidfire.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.ShopApi.*;

final class ShopOrderApi {
    private static final String[] ORDER_STATUS = {"", "待付款", "待发货", "待收货", "已完成", "已完成", "已取消"};
    private static final String[] RETURN_STATUS = {"", "待审核", "待退货", "退货中", "退款中", "已完成", "已拒绝", "已取消"};
    private static final String[] RO_TYPE = {"", "退款退货", "退款不退货", "换货"};

    private ShopOrderApi() {
    }

    static void register(Backend b) {
        b.route("API/Customer/GetOrderList", ShopOrderApi::orderList);
        b.route("API/Order/ModifyStatus", ShopOrderApi::modifyStatus);
        b.route("API/Customer/GetOrderInfo", ShopOrderApi::orderInfo);
        b.route("API/Express/ExpressInfo", ShopOrderApi::express);
        b.route("API/Basic/DictionaryList", r -> array(where(r.store, "dictionary", d -> str(d, "DictionaryType").equals(text(r, "DictionaryType")))));
        b.route("API/Order/SaveReturnOrder", ShopOrderApi::saveReturn);
        b.route("API/Order/ReturnOrderList", ShopOrderApi::returnList);
        b.route("API/Order/ModifyReturnOrderStatus", ShopOrderApi::cancelReturn);
        b.route("API/Order/ReturnOrderInfo", r -> returnInfo(r.store, myReturn(r)));
        b.route("API/Order/GetSupplierByReturnId", ShopOrderApi::returnAddress);
        b.route("API/Order/SaveReturnOrderReturnInfo", ShopOrderApi::returnShipment);
        b.route("API/order/GetNoAmountOrderList", ShopOrderApi::pendingEarnings);
    }

    static boolean own(JsonObject order, JsonObject user) {
        return str(order, "UserID").equals(str(user, "ID"));
    }

    private static boolean visible(JsonObject order, JsonObject user) {
        return !"-1".equals(str(order, "Status")) && (own(order, user) || str(order, "ShopID").equals(str(user, "ID")));
    }

    private static JsonObject visibleOrder(Backend.Request r, String id) throws Backend.Refusal {
        JsonObject user = r.user();
        JsonObject order = r.store.find("orders", "ID", id == null ? "" : id);
        if (order == null || !visible(order, user)) throw new Backend.Refusal("订单不存在");
        return order;
    }

    private static boolean inService(Store s, JsonObject item) {
        JsonObject ret = s.find("returns", "ID", str(item, "ReturnID"));
        return ret != null && !"6".equals(str(ret, "Status")) && !"7".equals(str(ret, "Status"));
    }

    /** Rebate the shop earns on an order item. */
    static double commission(Store s, JsonObject item) {
        JsonObject[] found = item(s, str(item, "ProdItemID"));
        return found == null ? 0 : num(found[0], "ShopFirstCommAmount") * integer(str(item, "Num"), 0);
    }

    private static JsonObject itemView(Store s, JsonObject order, JsonObject it) {
        JsonObject o = copy(it, "ID", "ProdItemID", "Num", "Price");
        JsonObject[] found = item(s, str(it, "ProdItemID"));
        o.addProperty("OrderID", str(order, "ID"));
        o.addProperty("ProductID", found == null ? "" : str(found[0], "ID"));
        o.addProperty("ProductName", found == null ? "商品已删除" : str(found[0], "ProductName"));
        o.addProperty("ImgPath", found == null ? "" : image(found[0], found[1]));
        if (found != null) spec(o, found[0], found[1]);
        o.addProperty("Amount", money(num(it, "Price") * integer(str(it, "Num"), 0)));
        o.addProperty("CommAmount", money(commission(s, it)));
        return o;
    }

    private static boolean showExpress(JsonObject order) {
        int st = integer(str(order, "Status"), 0);
        return st >= 3 && st <= 5 && !str(order, "ExpressNum").isEmpty();
    }

    static JsonObject orderRow(Store s, JsonObject order, JsonObject user) {
        JsonObject o = copy(order, "ID", "OrderCode", "Code", "ExpressNum", "PayAmount", "ExpressName", "Status", "CreateTime",
                "ContactName", "PaymentName");
        o.addProperty("ExpressAmount", money(num(order, "ExpressAmount")));
        int st = integer(str(order, "Status"), 0);
        o.addProperty("StatusName", st >= 1 && st <= 6 ? ORDER_STATUS[st] : "已删除");
        o.addProperty("PayStatus", st >= 2 && st <= 5 ? "1" : "0");
        o.addProperty("EvaluationStatus", st == 5 ? "1" : "0");
        o.addProperty("ExpressType", "1");
        o.addProperty("IsBuy", String.valueOf(own(order, user)));
        o.addProperty("IsShowExpress", showExpress(order));
        JsonArray items = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("Items")) {
            JsonObject it = itemView(s, order, e.getAsJsonObject());
            it.addProperty("Status", inService(s, e.getAsJsonObject()) ? "售后中" : "");
            items.add(it);
        }
        o.add("OrderItem", items);
        return o;
    }

    private static Object orderList(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        String mineOnly = text(r, "IsMyOrder"), status = text(r, "Status"), keywords = text(r, "Keywords");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : newestFirst(where(r.store, "orders", o -> visible(o, user)))) {
            String st = str(order, "Status");
            if ("true".equals(mineOnly) && !own(order, user) || "false".equals(mineOnly) && own(order, user)) continue;
            if (!status.isEmpty() && !"0".equals(status) && !st.equals(status) && !("5".equals(status) && "4".equals(st))) continue;
            JsonObject row = orderRow(r.store, order, user);
            if (!keywords.isEmpty() && !(str(order, "OrderCode") + str(order, "ContactName") + str(order, "Mobile") + row.get("OrderItem")).contains(keywords)) continue;
            rows.add(row);
        }
        return page(r, rows, 20);
    }

    /** The buyer cancels an unpaid order (6), deletes a cancelled one (-1) or confirms receipt of a shipped one (4). */
    private static Object modifyStatus(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        JsonObject order = visibleOrder(r, r.param("id"));
        if (!own(order, user)) throw new Backend.Refusal("只能修改自己购买的订单");
        String from = str(order, "Status"), to = text(r, "status");
        if ("6".equals(to) && "1".equals(from)) {
            for (JsonElement e : order.getAsJsonArray("Items")) {
                JsonObject[] found = item(r.store, str(e.getAsJsonObject(), "ProdItemID"));
                if (found == null) continue;
                int num = integer(str(e.getAsJsonObject(), "Num"), 0);
                found[1].addProperty("WHNum", String.valueOf(integer(str(found[1], "WHNum"), 0) + num));
                found[0].addProperty("SaleNum", String.valueOf(Math.max(0, integer(str(found[0], "SaleNum"), 0) - num)));
            }
            JsonObject coupon = r.store.find("coupons", "ID", str(order, "CouponItemID"));
            if (coupon != null) coupon.addProperty("Used", "false");
            if (num(order, "BAmount") > 0) ledger(r.store, user, num(order, "BAmount"), "取消订单退回", str(order, "OrderCode"));
            order.addProperty("CancelTime", now());
        } else if ("-1".equals(to) && "6".equals(from)) {
            order.addProperty("DeleteTime", now());
        } else if ("4".equals(to) && "3".equals(from)) {
            order.addProperty("FinishTime", now());
            JsonObject shop = r.store.find("users", "ID", str(order, "ShopID"));
            if (shop != null && shop != user) ShopAccountApi.earn(r.store, shop, order);
        } else {
            throw new Backend.Refusal("订单当前状态为" + orderRow(r.store, order, user).get("StatusName").getAsString() + "，不能进行该操作");
        }
        order.addProperty("Status", to);
        return to;
    }

    private static Object orderInfo(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        JsonObject order = visibleOrder(r, r.param("id"));
        JsonObject o = copy(order, "ID", "OrderCode", "Code", "Status", "ExpressName", "ExpressNum", "PaymentName", "PayAmount",
                "OrderAmount", "Address", "Province", "City", "CityZone", "Mobile", "ContactName");
        for (String f : new String[]{"ExpressAmount", "BAmount", "CouponAmount"}) o.addProperty(f, money(num(order, f)));
        int st = integer(str(order, "Status"), 0);
        o.addProperty("CreateTime", iso(str(order, "CreateTime")));
        o.addProperty("PayTime", iso(str(order, "PayTime")));
        o.addProperty("PAmount", st >= 2 && st <= 5 ? str(order, "PayAmount") : "0.00");
        o.addProperty("StatusName", st >= 1 && st <= 6 ? ORDER_STATUS[st] : "");
        o.addProperty("IsShowExpress", showExpress(order));
        o.addProperty("IsShowService", own(order, user) && st >= 2 && st <= 5);
        JsonArray items = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("Items")) {
            JsonObject it = itemView(r.store, order, e.getAsJsonObject());
            it.addProperty("Status", inService(r.store, e.getAsJsonObject()) ? "2" : "1");
            items.add(it);
        }
        o.add("OrderItemList", items);
        return o;
    }

    private static JsonArray traces(JsonArray log) {
        JsonArray out = new JsonArray();
        for (int i = log.size() - 1; i >= 0; i--) out.add(log.get(i));
        return out;
    }

    private static Object express(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        String com = text(r, "com"), num = text(r, "num");
        for (JsonObject order : where(r.store, "orders", o -> visible(o, user))) {
            if (!num.isEmpty() && str(order, "ExpressNum").equals(num) && (com.isEmpty() || str(order, "Code").equalsIgnoreCase(com))) {
                JsonObject o = new JsonObject();
                o.addProperty("ShipperCode", str(order, "Code"));
                o.addProperty("ExpressName", str(order, "ExpressName"));
                o.addProperty("LogisticCode", num);
                o.addProperty("State", integer(str(order, "Status"), 0) >= 4 ? "3" : "2");
                o.add("Data", traces(order.has("Trace") ? order.getAsJsonArray("Trace") : new JsonArray()));
                return o;
            }
        }
        throw new Backend.Refusal("没有查到该运单的物流信息");
    }

    // ---- after-sale ----

    private static JsonObject log(String context) {
        JsonObject t = new JsonObject();
        t.addProperty("AcceptTime", now());
        t.addProperty("AcceptStation", context);
        return t;
    }

    private static Object saveReturn(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        JsonObject order = visibleOrder(r, r.param("OrderID"));
        int st = integer(str(order, "Status"), 0);
        if (!own(order, user) || st < 2 || st > 5) throw new Backend.Refusal("该订单不能申请售后");
        JsonObject reason = r.store.find("dictionary", "ID", text(r, "ReasonType"));
        if (reason == null) throw new Backend.Refusal("请填写退货原因");
        if (text(r, "Reason").isEmpty()) throw new Backend.Refusal("请填写说明");
        int type = integer(r.param("ROType"), 0);
        if (type < 1 || type > 3) throw new Backend.Refusal("请选择售后类型");
        double amount = num(r.param("PayAmount"));
        List<JsonObject> free = new ArrayList<>();
        for (JsonElement e : order.getAsJsonArray("Items")) if (!inService(r.store, e.getAsJsonObject())) free.add(e.getAsJsonObject());
        List<JsonObject> chosen = null;
        for (int mask = 0; mask < (1 << Math.min(free.size(), 12)) && chosen == null; mask++) {
            double sum = 0;
            List<JsonObject> pick = new ArrayList<>();
            for (int i = 0; i < free.size() && i < 12; i++) {
                if ((mask & (1 << i)) != 0) {
                    sum += num(free.get(i), "Price");
                    pick.add(free.get(i));
                }
            }
            if (Math.abs(sum - amount) < 0.005) chosen = pick;
        }
        if (chosen == null) throw new Backend.Refusal("退款金额与所选商品不符");
        if (chosen.isEmpty() && !"3".equals(str(reason, "ID"))) throw new Backend.Refusal("请选择商品");
        JsonObject ret = new JsonObject();
        String id = nextId(r.store, "returns");
        ret.addProperty("ID", id);
        ret.addProperty("Code", "T" + str(order, "OrderCode").substring(1) + id);
        ret.addProperty("OrderID", str(order, "ID"));
        ret.addProperty("UserID", str(user, "ID"));
        ret.addProperty("ROType", String.valueOf(type));
        ret.addProperty("ReasonType", str(reason, "ID"));
        ret.addProperty("Reason", text(r, "Reason"));
        ret.addProperty("PayAmount", money(amount));
        ret.addProperty("Status", "1");
        ret.addProperty("CreateTime", now());
        JsonArray itemIds = new JsonArray(), imgs = new JsonArray();
        for (JsonObject it : chosen) {
            it.addProperty("ReturnID", id);
            itemIds.add(it.get("ID"));
        }
        JsonElement sent = r.body.get("Base64ImgPaths");
        String raw = sent != null && sent.isJsonArray() ? sent.toString().replace("\\n", "") : text(r, "Base64ImgPaths");
        Matcher m = Pattern.compile("data:image/(\\w+);base64,[A-Za-z0-9+/=\\s]+").matcher(raw);
        while (m.find()) imgs.add(ShopStoreApi.upload(r.store, "return", m.group(1), m.group()));
        ret.add("ItemIDs", itemIds);
        ret.add("Imgs", imgs);
        JsonArray log = new JsonArray();
        log.add(log("买家提交" + RO_TYPE[type] + "申请，原因：" + str(reason, "Value") + "，等待商家审核"));
        ret.add("Log", log);
        r.store.list("returns").add(ret);
        JsonObject data = new JsonObject();
        data.addProperty("ID", id);
        return data;
    }

    private static List<JsonObject> returnItems(Store s, JsonObject ret) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject order = s.find("orders", "ID", str(ret, "OrderID"));
        if (order == null) return out;
        for (JsonElement e : order.getAsJsonArray("Items")) {
            JsonObject it = e.getAsJsonObject();
            if (!ret.getAsJsonArray("ItemIDs").contains(it.get("ID"))) continue;
            JsonObject o = itemView(s, order, it);
            o.addProperty("ROType", str(ret, "ROType"));
            o.addProperty("ReturnOrderID", str(ret, "ID"));
            o.addProperty("OrderCode", str(order, "OrderCode"));
            o.addProperty("OrderCreateTime", str(order, "CreateTime"));
            o.addProperty("Status", str(ret, "Status"));
            out.add(o);
        }
        return out;
    }

    private static Object returnList(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        String mineOnly = text(r, "IsMyOrder");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ret : newestFirst(new ArrayList<>(where(r.store, "returns", o -> true)))) {
            JsonObject order = r.store.find("orders", "ID", str(ret, "OrderID"));
            boolean mine = str(ret, "UserID").equals(str(user, "ID"));
            boolean sold = order != null && str(order, "ShopID").equals(str(user, "ID")) && !mine;
            if ("true".equals(mineOnly) ? !mine : "false".equals(mineOnly) ? !sold : !(mine || sold)) continue;
            JsonObject o = copy(ret, "ID", "Code", "Status", "CreateTime", "PayAmount", "ROType");
            o.addProperty("StatusName", RETURN_STATUS[integer(str(ret, "Status"), 0)]);
            o.addProperty("OrderCode", order == null ? "" : str(order, "OrderCode"));
            o.add("ItemList", array(returnItems(r.store, ret)));
            rows.add(o);
        }
        return page(r, rows, 20);
    }

    private static JsonObject myReturn(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        String id = r.param("ID") != null ? r.param("ID") : r.param("id");
        JsonObject ret = r.store.find("returns", "ID", id == null ? "" : id);
        if (ret == null) throw new Backend.Refusal("售后单不存在");
        JsonObject order = r.store.find("orders", "ID", str(ret, "OrderID"));
        if (!str(ret, "UserID").equals(str(user, "ID")) && (order == null || !str(order, "ShopID").equals(str(user, "ID")))) {
            throw new Backend.Refusal("售后单不存在");
        }
        return ret;
    }

    private static Object cancelReturn(Backend.Request r) throws Backend.Refusal {
        JsonObject ret = myReturn(r);
        if (!str(ret, "UserID").equals(str(r.user(), "ID"))) throw new Backend.Refusal("只能取消自己的售后申请");
        if (!"7".equals(text(r, "status"))) throw new Backend.Refusal("参数有误");
        if (!"1".equals(str(ret, "Status"))) throw new Backend.Refusal("售后单" + RETURN_STATUS[integer(str(ret, "Status"), 0)] + "，不能取消");
        ret.addProperty("Status", "7");
        ret.getAsJsonArray("Log").add(log("买家取消了售后申请"));
        return "7";
    }

    private static JsonObject returnInfo(Store s, JsonObject ret) {
        JsonObject o = copy(ret, "ID", "Code", "Status", "ROType", "PayAmount", "Reason", "CreateTime");
        int type = integer(str(ret, "ROType"), 0);
        o.addProperty("StatusName", RETURN_STATUS[integer(str(ret, "Status"), 0)]);
        o.addProperty("ROTypeName", type >= 1 && type <= 3 ? RO_TYPE[type] : "");
        for (String f : new String[]{"RetrunExpressName", "RetrunExpressNum", "RetrunMobile"}) {
            o.add(f, str(ret, f).isEmpty() ? JsonNull.INSTANCE : ret.get(f));
        }
        o.add("OrderOperationLogInfoList", ret.get("Log")); // oldest first: TraceListAdapter mode "1" marks the last row current
        o.add("ItemList", array(returnItems(s, ret)));
        return o;
    }

    private static Object returnAddress(Backend.Request r) throws Backend.Refusal {
        JsonObject ret = myReturn(r);
        String supplier = "1";
        List<JsonObject> items = returnItems(r.store, ret);
        JsonObject order = r.store.find("orders", "ID", str(ret, "OrderID"));
        JsonElement first = items.isEmpty() && order != null && order.getAsJsonArray("Items").size() > 0
                ? order.getAsJsonArray("Items").get(0) : null;
        String prodItem = !items.isEmpty() ? str(items.get(0), "ProdItemID") : first == null ? "" : str(first.getAsJsonObject(), "ProdItemID");
        JsonObject[] found = item(r.store, prodItem);
        if (found != null && !str(found[0], "SupplierID").isEmpty()) supplier = str(found[0], "SupplierID");
        JsonObject a = r.store.find("returnAddresses", "SupplierID", supplier);
        if (a == null) throw new Backend.Refusal("商家暂未设置退货地址");
        JsonObject s = r.store.find("suppliers", "ID", supplier);
        JsonObject o = copy(a, "ReturnName", "ReturnMobile", "ReturnAddress");
        o.addProperty("Province", s == null ? "" : str(s, "Province"));
        o.addProperty("City", s == null ? "" : str(s, "City"));
        return o;
    }

    private static Object returnShipment(Backend.Request r) throws Backend.Refusal {
        JsonObject ret = myReturn(r);
        if (!str(ret, "UserID").equals(str(r.user(), "ID"))) throw new Backend.Refusal("只能填写自己的售后单");
        if ("2".equals(str(ret, "ROType"))) throw new Backend.Refusal("退款不退货无需寄回商品");
        int st = integer(str(ret, "Status"), 0);
        if (st > 3) throw new Backend.Refusal("售后单" + RETURN_STATUS[st] + "，不能再填写退货物流");
        String name = text(r, "RetrunExpressName"), num = text(r, "RetrunExpressNum"), mobile = text(r, "RetrunMobile");
        if (name.isEmpty() || num.isEmpty() || mobile.isEmpty()) throw new Backend.Refusal("请填写完整的退货物流信息");
        boolean again = !str(ret, "RetrunExpressNum").isEmpty();
        ret.addProperty("RetrunExpressName", name);
        ret.addProperty("RetrunExpressNum", num);
        ret.addProperty("RetrunMobile", mobile);
        if (st == 2) ret.addProperty("Status", "3");
        ret.getAsJsonArray("Log").add(log((again ? "买家修改了退货物流：" : "买家已寄回商品：") + name + " " + num + "，联系电话 " + mobile));
        JsonObject data = new JsonObject();
        data.add("OrderOperationLogInfoList", ret.get("Log"));
        return data;
    }

    /** Paid sales of the shop not yet received: their rebates are still pending. */
    static List<JsonObject> pending(Store s, JsonObject user) {
        return newestFirst(where(s, "orders", o -> str(o, "ShopID").equals(str(user, "ID")) && !own(o, user)
                && ("2".equals(str(o, "Status")) || "3".equals(str(o, "Status")))));
    }

    private static Object pendingEarnings(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : pending(r.store, user)) rows.add(orderRow(r.store, o, user));
        return page(r, rows, 20);
    }
}
