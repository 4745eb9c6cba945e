/* Endpoints of the backend stand-in (see Backend): cart, checkout, payment, delivery addresses. */
package backend;

import com.solidfire.gson.JsonArray;
import com.solidfire.gson.JsonElement;
import com.solidfire.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.ShopApi.*;

final class ShopCartApi {
    private static final double FREE_FREIGHT_FROM = 99, FREIGHT = 10;
    private static int sequence;

    private ShopCartApi() {
    }

    static void register(Backend b) {
        b.route("API/ShopCart/GetShopCartList", ShopCartApi::cartList);
        b.route("API/ShopCart/ModifyIsSelectedByAgent", ShopCartApi::selectByAgent);
        b.route("API/ShopCart/ModifyIsSelected", ShopCartApi::select);
        b.route("API/ShopCart/ModifyShopCart", ShopCartApi::modify);
        b.route("API/ShopCart/DelShopCart", ShopCartApi::delete);
        b.route("API/ShopCart/GetShopCartCount", r -> count(r.store, r.user()));
        b.route("API/ShopCart/OrderComfirm", ShopCartApi::confirm);
        b.route("API/MicroShop/VaildCustCouponList", r -> validCoupons(r.store, r.user(), num(r.param("amount"))));
        b.route("API/Order/CreateOrder", ShopCartApi::createOrder);
        b.route("API/Order/GetOrderPayment", ShopCartApi::payment);
        b.route("API/Order/APPOrderPayment", r -> alipay(r, b));
        b.route("API/Order/APPWeixinOrderPayment", ShopCartApi::weixin);
        b.route("API/Customer/GetUserAddressList", r -> array(addresses(r.store, r.user())));
        b.route("API/Customer/SaveAddressDefault", ShopCartApi::setDefault);
        b.route("API/Customer/DelUserAddress", ShopCartApi::deleteAddress);
        b.route("API/Customer/GetUserAddressInfo", r -> site(owned(r.store, "addresses", r.param("ID"), r.user(), "地址不存在")));
        b.route("API/Customer/SaveUserAddress", ShopCartApi::saveAddress);
    }

    // ---- cart ----

    /** A cart row is valid while its spec item is still sold and in stock. */
    private static boolean valid(JsonObject[] found) {
        return found != null && !"true".equals(str(found[0], "IsOff")) && integer(str(found[1], "WHNum"), 0) > 0;
    }

    private static JsonObject cartRow(JsonObject row, JsonObject[] found) {
        JsonObject o = copy(row, "ID", "ProdItemID", "Num", "AddTime", "IsSelected");
        o.addProperty("CustomerID", str(row, "UserID"));
        o.addProperty("RecommendID", "");
        o.addProperty("RecommendType", "");
        o.addProperty("CashOnDeliveryStatus", "0");
        o.addProperty("SinceStatus", "0");
        if (found != null) o.add("ProItemInfo", proItemInfo(found[0], found[1]));
        return o;
    }

    private static String agentOf(Store s, JsonObject product) {
        JsonObject brand = s.find("brands", "ID", str(product, "BrandID"));
        return brand == null ? "0" : str(brand, "AgentID");
    }

    private static Object cartList(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        user.remove("BuyNow");
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        JsonArray invalid = new JsonArray();
        List<String> invalidIds = new ArrayList<>();
        int count = 0;
        for (JsonObject row : mine(r.store, "carts", user)) {
            JsonObject[] found = item(r.store, str(row, "ProdItemID"));
            if (!valid(found)) {
                JsonObject o = cartRow(row, found);
                o.addProperty("IsSelected", "0");
                invalid.add(o);
                invalidIds.add(str(row, "ProdItemID"));
                continue;
            }
            String agent = agentOf(r.store, found[0]);
            JsonObject group = groups.get(agent);
            if (group == null) {
                JsonObject a = r.store.find("agents", "ID", agent);
                group = new JsonObject();
                group.addProperty("AgentID", agent);
                group.addProperty("Title", a == null ? "集惠购" : str(a, "AgentTitle"));
                group.add("List", new JsonArray());
                groups.put(agent, group);
            }
            group.getAsJsonArray("List").add(cartRow(row, found));
            count += integer(str(row, "Num"), 0);
        }
        JsonObject shop = new JsonObject();
        shop.add("Data", array(new ArrayList<>(groups.values())));
        shop.addProperty("InvalidIDs", String.join(",", invalidIds));
        shop.addProperty("CartCount", String.valueOf(count));
        shop.add("Invalid", invalid);
        JsonObject data = new JsonObject();
        data.add("List", shop);
        return data;
    }

    private static String count(Store s, JsonObject user) {
        int n = 0;
        for (JsonObject row : mine(s, "carts", user)) if (valid(item(s, str(row, "ProdItemID")))) n += integer(str(row, "Num"), 0);
        return String.valueOf(n);
    }

    private static String selected(Backend.Request r) throws Backend.Refusal {
        String v = text(r, "Selected");
        if (!v.equals("1") && !v.equals("0")) throw new Backend.Refusal("参数有误");
        return v;
    }

    private static Object selectByAgent(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        String agent = text(r, "ID"), sel = selected(r);
        user.remove("BuyNow");
        for (JsonObject row : mine(r.store, "carts", user)) {
            JsonObject[] found = item(r.store, str(row, "ProdItemID"));
            if (valid(found) && (agent.isEmpty() || agentOf(r.store, found[0]).equals(agent))) row.addProperty("IsSelected", sel);
        }
        return count(r.store, user);
    }

    private static Object select(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        JsonObject row = owned(r.store, "carts", r.param("ID"), user, "购物车中没有该商品");
        row.addProperty("IsSelected", selected(r));
        user.remove("BuyNow");
        return count(r.store, user);
    }

    /** AddType 1 adds Num to the cart; otherwise Num is the new quantity. BuyType 2 is "buy now", kept apart from the cart. */
    private static Object modify(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        String id = text(r, "ProdItemID");
        JsonObject[] found = item(r.store, id);
        if (found == null || "true".equals(str(found[0], "IsOff"))) throw new Backend.Refusal("商品已下架");
        int num = integer(r.param("Num"), 1);
        if (num < 1) throw new Backend.Refusal("数量不能小于1");
        int stock = integer(str(found[1], "WHNum"), 0);
        if ("2".equals(r.param("BuyType"))) {
            if (num > stock) throw new Backend.Refusal("库存不足");
            JsonObject now = new JsonObject();
            now.addProperty("ProdItemID", id);
            now.addProperty("Num", String.valueOf(num));
            user.add("BuyNow", now);
            return String.valueOf(num);
        }
        user.remove("BuyNow");
        JsonObject row = null;
        for (JsonObject c : mine(r.store, "carts", user)) if (str(c, "ProdItemID").equals(id)) row = c;
        int total = "1".equals(r.param("AddType")) && row != null ? integer(str(row, "Num"), 0) + num : num;
        if (total > stock) throw new Backend.Refusal("库存不足");
        if (row == null) {
            if (isPackage(found)) throw new Backend.Refusal("开店礼包请直接购买");
            row = new JsonObject();
            row.addProperty("ID", nextId(r.store, "carts"));
            row.addProperty("UserID", str(user, "ID"));
            row.addProperty("ProdItemID", id);
            row.addProperty("IsSelected", "1");
            row.addProperty("AddTime", now());
            r.store.list("carts").add(row);
        }
        row.addProperty("Num", String.valueOf(total));
        return count(r.store, user);
    }

    private static Object delete(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        List<String> ids = ids(r, "ProdItemIDs");
        int removed = 0;
        for (JsonObject row : mine(r.store, "carts", user)) {
            if (ids.contains(str(row, "ProdItemID"))) {
                r.store.list("carts").remove(row);
                removed++;
            }
        }
        if (removed == 0) throw new Backend.Refusal("购物车中没有该商品");
        return count(r.store, user);
    }

    // ---- checkout ----

    /** The lines being bought: the pending "buy now" item, else the selected valid cart rows. Each {row, product, item}. */
    private static List<JsonObject[]> lines(Store s, JsonObject user) {
        List<JsonObject[]> out = new ArrayList<>();
        if (user.has("BuyNow")) {
            JsonObject now = user.getAsJsonObject("BuyNow");
            JsonObject[] found = item(s, str(now, "ProdItemID"));
            if (found != null) out.add(new JsonObject[]{now, found[0], found[1], found[2]});
            return out;
        }
        for (JsonObject row : mine(s, "carts", user)) {
            JsonObject[] found = item(s, str(row, "ProdItemID"));
            if ("1".equals(str(row, "IsSelected")) && valid(found)) out.add(new JsonObject[]{row, found[0], found[1], found[2]});
        }
        return out;
    }

    private static double goods(List<JsonObject[]> lines) {
        double sum = 0;
        for (JsonObject[] l : lines) sum += num(l[2], "Price") * integer(str(l[0], "Num"), 0);
        return Math.round(sum * 100) / 100.0;
    }

    private static double freight(List<JsonObject[]> lines) {
        for (JsonObject[] l : lines) if (l[3] != null) return 0;
        return goods(lines) >= FREE_FREIGHT_FROM ? 0 : FREIGHT;
    }

    static JsonObject defaultAddress(Store s, JsonObject user) {
        List<JsonObject> list = addresses(s, user);
        return list.isEmpty() ? null : list.get(0);
    }

    private static Object confirm(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        List<JsonObject[]> lines = lines(r.store, user);
        if (lines.isEmpty()) throw new Backend.Refusal("请选择商品");
        JsonObject address = defaultAddress(r.store, user);
        JsonObject info = address == null ? new JsonObject() : address;
        JsonObject zf = new JsonObject();
        zf.add("AddressInfo", copy(info, "ID", "ContactName", "Mobile", "Province", "City", "CityZone", "AddressDetail"));
        double goods = goods(lines), freight = freight(lines), total = goods + freight;
        int quantity = 0;
        JsonArray items = new JsonArray();
        for (JsonObject[] l : lines) {
            JsonObject o = cartRow(l[0], new JsonObject[]{l[1], l[2]});
            o.addProperty("CustomerID", str(user, "ID"));
            items.add(o);
            quantity += integer(str(l[0], "Num"), 0);
        }
        zf.addProperty("TotalAmount", money(goods));
        zf.addProperty("CouponAmount", money(total));
        zf.addProperty("ShopCartCount", String.valueOf(quantity));
        zf.addProperty("CouponCount", String.valueOf(validCoupons(r.store, user, total).size()));
        zf.addProperty("TotalUseAmount", money(num(user, "Balance")));
        zf.addProperty("MaxUseAmount", money(Math.min(num(user, "Balance"), total)));
        zf.addProperty("TotaluseIntegral", "0");
        zf.addProperty("MaxUseIntegral", "0");
        zf.addProperty("CashOnDeliveryStatus", "0");
        zf.addProperty("SinceStatus", "0");
        zf.add("ShopCartInfo", items);
        JsonObject express = new JsonObject();
        express.addProperty("ExpressID", "1");
        express.addProperty("ExpressAmount", money(freight));
        express.addProperty("ExpressTitle", "顺丰速运");
        express.addProperty("ExpressType", "1");
        zf.add("Express", express);
        return zf;
    }

    static JsonObject coupon(JsonObject c) {
        JsonObject o = copy(c, "ID", "Title", "UseAmount", "MinAmount", "Used");
        o.addProperty("StartTime", iso(str(c, "StartTime")));
        o.addProperty("EndTime", iso(str(c, "EndTime")));
        o.addProperty("Overdue", String.valueOf(!"true".equals(str(c, "Used")) && str(c, "EndTime").compareTo(now()) < 0));
        return o;
    }

    private static boolean usable(JsonObject c, double amount) {
        String now = now();
        return !"true".equals(str(c, "Used")) && str(c, "StartTime").compareTo(now) <= 0 && str(c, "EndTime").compareTo(now) >= 0
                && num(c, "MinAmount") <= amount;
    }

    private static JsonArray validCoupons(Store s, JsonObject user, double amount) {
        JsonArray out = new JsonArray();
        for (JsonObject c : mine(s, "coupons", user)) if (usable(c, amount)) out.add(coupon(c));
        return out;
    }

    private static synchronized String orderCode() {
        return "D" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%03d", ++sequence % 1000);
    }

    /** A buyer without a token may only buy a shop package; the phone names (or becomes) the buyer. A package posted with a token is bought by that user. */
    private static JsonObject buyer(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.store.userByToken(r.token);
        JsonObject[] found = item(r.store, text(r, "ProdItemID"));
        if (user != null && (found == null || !isPackage(found))) return user;
        if (found == null || !isPackage(found)) throw new Backend.Refusal("-1", "请先登录");
        if (user != null) {
            JsonObject now = new JsonObject();
            now.addProperty("ProdItemID", text(r, "ProdItemID"));
            now.addProperty("Num", "1");
            user.add("BuyNow", now);
            return user;
        }
        String mobile = text(r, "Mobile");
        if (!mobile.matches("1\\d{10}")) throw new Backend.Refusal("请填写正确的手机号");
        String code = text(r, "VerCode");
        if (!code.isEmpty() && !code.equals(r.store.smsCodes.get(mobile))) throw new Backend.Refusal("验证码错误");
        user = r.store.find("users", "Mobile", mobile);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("ID", nextId(r.store, "users"));
            user.addProperty("Mobile", mobile);
            user.addProperty("NickName", text(r, "ContactName"));
            user.addProperty("RealName", text(r, "ContactName"));
            user.addProperty("IsShop", "false");
            user.addProperty("Telephone", mobile);
            user.addProperty("Balance", "0.00");
            user.addProperty("PayPassword", "");
            user.addProperty("ParentMobile", text(r, "ParentMobile"));
            user.add("ListedProducts", new JsonArray());
            user.add("ListedBrands", new JsonArray());
            r.store.list("users").add(user);
        }
        JsonObject now = new JsonObject();
        now.addProperty("ProdItemID", text(r, "ProdItemID"));
        now.addProperty("Num", String.valueOf(Math.max(1, integer(r.param("Num"), 1))));
        user.add("BuyNow", now);
        return user;
    }

    private static Object createOrder(Backend.Request r) throws Backend.Refusal {
        JsonObject user = buyer(r);
        List<JsonObject[]> lines = lines(r.store, user);
        if (lines.isEmpty()) throw new Backend.Refusal("请选择商品");
        String contact = text(r, "ContactName"), mobile = text(r, "Mobile"), address = text(r, "Address");
        boolean pack = lines.get(0)[3] != null;
        if (contact.isEmpty() || mobile.isEmpty() || (!pack && address.isEmpty())) throw new Backend.Refusal("请填写收货地址");
        for (JsonObject[] l : lines) {
            if (integer(str(l[0], "Num"), 0) > integer(str(l[2], "WHNum"), 0)) throw new Backend.Refusal(str(l[1], "ProductName") + " 库存不足");
        }
        double goods = goods(lines), freight = freight(lines), total = goods + freight;
        JsonObject coupon = null;
        String couponId = text(r, "CouponItemID");
        if (!couponId.isEmpty() && !"null".equals(couponId)) {
            coupon = owned(r.store, "coupons", couponId, user, "优惠券不存在");
            if (!usable(coupon, total)) throw new Backend.Refusal("该优惠券不可用");
        }
        double off = coupon == null ? 0 : Math.min(num(coupon, "UseAmount"), total);
        double use = num(r.param("UseAmount"));
        if (use < 0) throw new Backend.Refusal("余额抵扣金额有误");
        if (use > num(user, "Balance") + 0.001) throw new Backend.Refusal("余额不足");
        if (use > total - off + 0.001) throw new Backend.Refusal("余额抵扣不能超过订单金额");
        double pay = Math.max(0, Math.round((total - off - use) * 100) / 100.0);

        JsonObject order = new JsonObject();
        String code = orderCode();
        order.addProperty("ID", nextId(r.store, "orders"));
        order.addProperty("OrderCode", code);
        order.addProperty("UserID", str(user, "ID"));
        order.addProperty("ShopID", str(user, "ID"));
        order.addProperty("ContactName", contact);
        order.addProperty("Mobile", mobile);
        for (String f : new String[]{"Province", "City", "CityZone"}) order.addProperty(f, text(r, f));
        order.addProperty("Address", address);
        order.addProperty("Status", "1");
        order.addProperty("CreateTime", now());
        order.addProperty("PayTime", "");
        order.addProperty("PaymentName", "");
        order.addProperty("ExpressID", text(r, "ExpressID"));
        order.addProperty("ExpressAmount", money(freight));
        order.addProperty("CouponItemID", coupon == null ? "" : couponId);
        order.addProperty("CouponAmount", money(off));
        order.addProperty("BAmount", money(use));
        order.addProperty("OrderAmount", money(goods));
        order.addProperty("PayAmount", money(pay));
        JsonArray items = new JsonArray();
        int n = 1;
        for (JsonObject[] l : lines) {
            int num = integer(str(l[0], "Num"), 0);
            JsonObject it = new JsonObject();
            it.addProperty("ID", code + "-" + n++);
            it.addProperty("ProdItemID", str(l[2], "ID"));
            it.addProperty("Num", String.valueOf(num));
            it.addProperty("Price", money(num(l[2], "Price")));
            items.add(it);
            l[2].addProperty("WHNum", String.valueOf(integer(str(l[2], "WHNum"), 0) - num));
            l[1].addProperty("SaleNum", String.valueOf(integer(str(l[1], "SaleNum"), 0) + num));
            if (l[0].has("UserID")) r.store.list("carts").remove(l[0]);
        }
        order.add("Items", items);
        user.remove("BuyNow");
        if (coupon != null) coupon.addProperty("Used", "true");
        if (use > 0) ledger(r.store, user, -use, "订单抵扣", code);
        r.store.list("orders").add(order);
        if (pay == 0) markPaid(r.store, order, use > 0 ? "余额支付" : "优惠券抵扣");
        JsonObject data = new JsonObject();
        data.addProperty("OrderCode", code);
        data.addProperty("OrderID", str(order, "ID"));
        data.addProperty("PayAmount", money(pay));
        return data;
    }

    /** An unpaid order becomes "to ship"; a paid shop package makes its buyer a formal shop. */
    static Object markPaid(Store s, JsonObject order, String how) throws Backend.Refusal {
        if (!"1".equals(str(order, "Status"))) throw new Backend.Refusal("订单不是待付款状态");
        order.addProperty("Status", "2");
        order.addProperty("PayTime", now());
        order.addProperty("PaymentName", how);
        for (JsonElement e : order.getAsJsonArray("Items")) {
            JsonObject[] found = item(s, str(e.getAsJsonObject(), "ProdItemID"));
            if (found == null || !isPackage(found)) continue;
            JsonObject buyer = s.find("users", "ID", str(order, "UserID"));
            if (buyer == null) continue;
            if (!"true".equals(str(buyer, "IsShop"))) {
                buyer.addProperty("IsShop", "true");
                buyer.addProperty("ShopName", str(buyer, "NickName").isEmpty() ? str(buyer, "Mobile") + "的小店" : str(buyer, "NickName") + "的小店");
                buyer.addProperty("Description", "");
                buyer.addProperty("UpShopTime", str(order, "PayTime").substring(0, 10));
            }
            buyer.addProperty("ShopType", "2");
        }
        return str(order, "OrderCode");
    }

    private static JsonObject orderOf(Backend.Request r) throws Backend.Refusal {
        JsonObject order = need(r.store, "orders", "OrderCode", text(r, "OrderCode"), "订单不存在");
        JsonObject user = r.store.userByToken(r.token);
        if (user != null && !str(order, "UserID").equals(str(user, "ID"))) throw new Backend.Refusal("订单不存在");
        return order;
    }

    /** The payment summary; without a token (after paying for a shop package) it hands back the buyer's token. */
    private static Object payment(Backend.Request r) throws Backend.Refusal {
        JsonObject order = orderOf(r);
        JsonObject pay = copy(order, "OrderCode", "Address", "Province", "City", "CityZone", "ContactName", "Mobile", "CouponAmount");
        pay.addProperty("OrderID", str(order, "ID"));
        pay.addProperty("CustomerID", str(order, "UserID"));
        pay.addProperty("Price", Double.parseDouble(money(num(order, "OrderAmount") + num(order, "ExpressAmount"))));
        pay.addProperty("BPrice", num(order, "BAmount"));
        pay.addProperty("Amount", num(order, "PayAmount"));
        pay.addProperty("Status", str(order, "Status"));
        // Without a token the summary is still given; the buyer's token only once the order is paid.
        if (r.store.userByToken(r.token) == null && !"1".equals(str(order, "Status")) && !"6".equals(str(order, "Status"))) {
            JsonObject buyer = need(r.store, "users", "ID", str(order, "UserID"), "用户不存在");
            String token = UUID.randomUUID().toString().replace("-", "");
            r.store.tokens.put(token, str(buyer, "Mobile"));
            pay.addProperty("Authorize", token);
        }
        return pay;
    }

    /** An unpaid order of the user; a shop package bought before having an account may be paid without a token. */
    private static JsonObject unpaid(Backend.Request r) throws Backend.Refusal {
        JsonObject order = orderOf(r);
        JsonObject[] first = item(r.store, str(order.getAsJsonArray("Items").get(0).getAsJsonObject(), "ProdItemID"));
        if (r.store.userByToken(r.token) == null && (first == null || !isPackage(first))) r.user();
        if (!"1".equals(str(order, "Status"))) throw new Backend.Refusal("订单不是待付款状态");
        return order;
    }

    private static Object alipay(Backend.Request r, Backend b) throws Backend.Refusal {
        JsonObject order = unpaid(r);
        // Unlike a real Alipay app-payment string, where sign_type=RSA2 means the sign is an RSA2
        // signature over the sorted parameters and values are URL-encoded, this stub uses a fixed
        // app_id, leaves biz_content unencoded and puts the hex hash code of the order code in
        // sign, so the Alipay SDK cannot verify it.
        return "app_id=2017000000000000&biz_content={\"out_trade_no\":\"" + str(order, "OrderCode") + "\",\"total_amount\":\""
                + str(order, "PayAmount") + "\",\"subject\":\"集惠购订单\",\"product_code\":\"QUICK_MSECURITY_PAY\"}"
                + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + b.url() + "/API/Order/PayNotify&sign_type=RSA2"
                + "&timestamp=" + now() + "&version=1.0&sign=" + Integer.toHexString(str(order, "OrderCode").hashCode());
    }

    private static Object weixin(Backend.Request r) throws Backend.Refusal {
        JsonObject order = unpaid(r);
        JsonObject o = new JsonObject();
        // The app and partner IDs are fixed values. PrepayId is built from the order code rather
        // than returned by a WeChat Pay prepay request. Signature is the upper-cased hex hash code
        // of the order code, not a signature over these fields made with the merchant's key, so
        // the WeChat SDK cannot verify it.
        o.addProperty("AppId", "wx0000000000000000");
        o.addProperty("PartnerID", "1480000000");
        o.addProperty("PrepayId", "wx" + str(order, "OrderCode"));
        o.addProperty("NonceStr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        o.addProperty("TimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("Package", "Sign=WXPay");
        o.addProperty("Signature", Integer.toHexString(str(order, "OrderCode").hashCode()).toUpperCase());
        return o;
    }

    // ---- delivery addresses ----

    static List<JsonObject> addresses(Store s, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : mine(s, "addresses", user)) list.add("1".equals(str(a, "IsDefault")) ? 0 : list.size(), site(a));
        return list;
    }

    private static JsonObject site(JsonObject a) {
        return copy(a, "ID", "ContactName", "Mobile", "Province", "City", "CityZone", "AddressDetail", "IsDefault");
    }

    private static Object setDefault(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        JsonObject chosen = owned(r.store, "addresses", r.param("ID"), user, "地址不存在");
        for (JsonObject a : mine(r.store, "addresses", user)) a.addProperty("IsDefault", a == chosen ? "1" : "0");
        return str(chosen, "ID");
    }

    private static Object deleteAddress(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        List<String> ids = ids(r, "Ids");
        if (ids.isEmpty()) throw new Backend.Refusal("请选择地址");
        for (String id : ids) r.store.list("addresses").remove(owned(r.store, "addresses", id, user, "地址不存在"));
        List<JsonObject> left = mine(r.store, "addresses", user);
        boolean hasDefault = false;
        for (JsonObject a : left) hasDefault |= "1".equals(str(a, "IsDefault"));
        if (!hasDefault && !left.isEmpty()) left.get(0).addProperty("IsDefault", "1");
        return left.size();
    }

    private static Object saveAddress(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        String[][] checks = {{"ContactName", "请填写收件人"}, {"AddressDetail", "请填写地址"}, {"Mobile", "请填写收件号码"}, {"Province", "请填写所在地区"}};
        for (String[] c : checks) if (text(r, c[0]).isEmpty()) throw new Backend.Refusal(c[1]);
        String id = text(r, "ID");
        JsonObject a;
        if (id.isEmpty() || "0".equals(id)) {
            a = new JsonObject();
            a.addProperty("ID", nextId(r.store, "addresses"));
            a.addProperty("UserID", str(user, "ID"));
            a.addProperty("IsDefault", "0");
            r.store.list("addresses").add(a);
        } else {
            a = owned(r.store, "addresses", id, user, "地址不存在");
        }
        for (String f : new String[]{"ContactName", "Mobile", "Province", "City", "CityZone", "AddressDetail"}) a.addProperty(f, text(r, f));
        String def = text(r, "IsDefault");
        if ("true".equals(def) || "1".equals(def) || mine(r.store, "addresses", user).size() == 1) {
            for (JsonObject o : mine(r.store, "addresses", user)) o.addProperty("IsDefault", o == a ? "1" : "0");
        } else if ("1".equals(str(a, "IsDefault")) && ("false".equals(def) || "0".equals(def))) {
            a.addProperty("IsDefault", "0");
            for (JsonObject o : mine(r.store, "addresses", user)) {
                if (o != a) {
                    o.addProperty("IsDefault", "1");
                    break;
                }
            }
            if (mine(r.store, "addresses", user).size() == 1) a.addProperty("IsDefault", "1");
        }
        return str(a, "ID");
    }
}
