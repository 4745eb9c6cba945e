/* Endpoints of the backend stand-in (see Backend): balance, earnings, coupons, ledger, withdrawals, Alipay accounts, messages. */
package backend;

import com.solidfire.gson.JsonArray;
import com.solidfire.gson.JsonElement;
import com.solidfire.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static backend.ShopApi.*;

final class ShopAccountApi {
    private static final String[] WITHDRAW_STATUS = {"", "待审核", "审核通过", "", "已到账", "已驳回"};

    private ShopAccountApi() {
    }

    static void register(Backend b) {
        b.route("API/MicroShop/CustIndex", ShopAccountApi::custIndex);
        b.route("API/MicroShop/CustCouponList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : newestFirst(mine(r.store, "coupons", r.user()))) out.add(ShopCartApi.coupon(c));
            return out;
        });
        b.route("API/Customer/GetUserAccountList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : newestFirst(mine(r.store, "accountLog", r.user()))) rows.add(copy(e, "CreateTime", "Num", "ObjCode", "IsPlus", "ObjType"));
            return page(r, rows, 20);
        });
        b.route("API/Customer/CustWithdrawalList", ShopAccountApi::withdrawals);
        b.route("API/Customer/GetCashInInfo", ShopAccountApi::cashInInfo);
        b.route("API/Customer/SaveUserWithdrawal", ShopAccountApi::withdraw);
        b.route("API/Customer/SaveCustBank", ShopAccountApi::saveBank);
        b.route("API/Customer/GetCustBankList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : mine(r.store, "bankCards", r.user())) out.add(bank(c));
            return out;
        });
        b.route("API/Customer/SetCustBankDefault", ShopAccountApi::setDefaultBank);
        b.route("API/Customer/DelCustBank", ShopAccountApi::deleteBank);
        b.route("API/WebSite/SaveLeaveMsgInfo", ShopAccountApi::leaveMessage);
    }

    /** {sales, rebates} of the shop's settled profit records between the dates (null = open). */
    static double[] sums(Store s, JsonObject user, LocalDate from, LocalDate to) {
        double[] out = new double[2];
        for (JsonObject p : mine(s, "profits", user)) {
            LocalDate d = day(str(p, "CreateTime"));
            if (from != null && d.isBefore(from) || to != null && d.isAfter(to)) continue;
            out[0] += num(p, "OrderAmount");
            out[1] += num(p, "RebateAmount");
        }
        return out;
    }

    /** A received sale settles its rebate: a profit record and the money on the shop's balance. */
    static void earn(Store s, JsonObject shop, JsonObject order) {
        double rebate = 0;
        for (JsonElement e : order.getAsJsonArray("Items")) rebate += ShopOrderApi.commission(s, e.getAsJsonObject());
        JsonObject p = new JsonObject();
        p.addProperty("UserID", str(shop, "ID"));
        p.addProperty("OrderCode", str(order, "OrderCode"));
        p.addProperty("OrderAmount", str(order, "OrderAmount"));
        p.addProperty("RebateAmount", money(rebate));
        p.addProperty("Status", "3");
        p.addProperty("CreateTime", now());
        s.list("profits").add(p);
        if (rebate > 0) ledger(s, shop, rebate, "订单收益", str(order, "OrderCode"));
    }

    private static Object custIndex(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        LocalDate today = LocalDate.now(), week = today.with(DayOfWeek.MONDAY), month = today.withDayOfMonth(1);
        double notAmount = 0, notSales = 0;
        for (JsonObject o : ShopOrderApi.pending(r.store, user)) {
            for (JsonElement e : o.getAsJsonArray("Items")) notAmount += ShopOrderApi.commission(r.store, e.getAsJsonObject());
            notSales += num(o, "OrderAmount");
        }
        JsonObject o = new JsonObject();
        o.addProperty("Amount", money(num(user, "Balance")));
        String[][] periods = {{"ToDayAmount", "0"}, {"ThisWeekAmount", "1"}, {"ThisMonthAmount", "2"}, {"LastMonthAmount", "3"}, {"SumAmount", "4"}};
        LocalDate[][] ranges = {{today, today}, {week, today}, {month, today}, {month.minusMonths(1), month.minusDays(1)}, {null, null}};
        for (int i = 0; i < periods.length; i++) {
            double[] sums = sums(r.store, user, ranges[i][0], ranges[i][1]);
            o.addProperty(periods[i][0], money(sums[1]));
            o.addProperty("S" + periods[i][0], money(sums[0]));
        }
        o.addProperty("NotAmount", money(notAmount));
        o.addProperty("SNotAmount", money(notSales));
        double sales = 0;
        for (JsonObject x : where(r.store, "orders", x -> str(x, "ShopID").equals(str(user, "ID")) && !ShopOrderApi.own(x, user)
                && str(x, "Status").matches("[2-5]"))) sales += num(x, "OrderAmount");
        o.addProperty("SaleSumAmount", money(sales));
        JsonObject seven = new JsonObject(), sSeven = new JsonObject();
        for (int i = 6; i >= 0; i--) {
            LocalDate d = today.minusDays(i);
            double[] sums = sums(r.store, user, d, d);
            seven.addProperty(d.toString(), money(sums[1]));
            sSeven.addProperty(d.toString(), money(sums[0]));
        }
        o.add("SevenDay", seven);
        o.add("SSevenDay", sSeven);
        return o;
    }

    private static Object withdrawals(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        String status = text(r, "Status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : newestFirst(mine(r.store, "withdrawals", user))) {
            if (!status.isEmpty() && !"0".equals(status) && !status.equals(str(w, "Status"))) continue;
            JsonObject o = copy(w, "ID", "CreateTime", "Amount", "BankCard", "Status", "Remark");
            o.addProperty("StatusName", WITHDRAW_STATUS[integer(str(w, "Status"), 0)]);
            rows.add(o);
        }
        return page(r, rows, 20);
    }

    private static JsonObject bank(JsonObject c) {
        JsonObject o = copy(c, "ID", "BankUserName", "BankCardCode", "IsDefault", "Remark");
        o.addProperty("BankID", "1");
        o.addProperty("BankTypeName", "支付宝");
        o.addProperty("BankCardContact", str(c, "BankUserName"));
        o.addProperty("BankBranch", "");
        o.addProperty("BankImgUrl", "upload/bank/alipay.png");
        return o;
    }

    private static JsonObject defaultBank(Store s, JsonObject user) {
        List<JsonObject> cards = mine(s, "bankCards", user);
        for (JsonObject c : cards) if ("1".equals(str(c, "IsDefault"))) return c;
        return cards.isEmpty() ? null : cards.get(0);
    }

    private static Object cashInInfo(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        JsonObject card = defaultBank(r.store, user);
        String month = LocalDate.now().toString().substring(0, 7);
        JsonObject o = new JsonObject();
        o.addProperty("CurrentMonthCount", String.valueOf(where(r.store, "withdrawals",
                w -> str(w, "UserID").equals(str(user, "ID")) && str(w, "CreateTime").startsWith(month)).size()));
        o.addProperty("UnlockedAmount", money(num(user, "Balance")));
        o.add("BankInfo", card == null ? copy(new JsonObject(), "ID", "BankCardCode", "BankUserName") : bank(card));
        o.addProperty("IsBindBank", String.valueOf(card != null));
        return o;
    }

    private static Object withdraw(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        if (str(user, "PayPassword").isEmpty()) throw new Backend.Refusal("请先设置支付密码");
        if (!str(user, "PayPassword").equals(text(r, "PWD"))) throw new Backend.Refusal("支付密码错误");
        double amount;
        try {
            amount = num(r.param("Amount"));
        } catch (NumberFormatException e) {
            throw new Backend.Refusal("请输入正确的提现金额");
        }
        if (amount <= 0) throw new Backend.Refusal("请输入正确的提现金额");
        if (amount > num(user, "Balance") + 0.001) throw new Backend.Refusal("提现金额超出可提现余额");
        JsonObject card = owned(r.store, "bankCards", r.param("CustBankCardID"), user, "请先绑定支付宝账号");
        JsonObject w = new JsonObject();
        w.addProperty("ID", nextId(r.store, "withdrawals"));
        w.addProperty("UserID", str(user, "ID"));
        w.addProperty("CreateTime", now());
        w.addProperty("Amount", money(amount));
        w.addProperty("BankCard", str(card, "BankCardCode"));
        w.addProperty("Status", "1");
        r.store.list("withdrawals").add(w);
        ledger(r.store, user, -amount, "提现", "");
        return str(w, "ID");
    }

    private static Object saveBank(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        String name = text(r, "RealName"), account = text(r, "BankCardCode"), code = text(r, "Code");
        if (name.isEmpty()) throw new Backend.Refusal("请输入真实姓名");
        if (account.isEmpty()) throw new Backend.Refusal("请输入支付宝账号");
        if (code.isEmpty() || !code.equals(r.store.smsCodes.get(str(user, "Mobile")))) throw new Backend.Refusal("验证码错误");
        for (JsonObject c : mine(r.store, "bankCards", user)) {
            if (str(c, "BankCardCode").equals(account)) throw new Backend.Refusal("该支付宝账号已绑定");
        }
        r.store.smsCodes.remove(str(user, "Mobile"));
        JsonObject c = new JsonObject();
        c.addProperty("ID", nextId(r.store, "bankCards"));
        c.addProperty("UserID", str(user, "ID"));
        c.addProperty("BankUserName", name);
        c.addProperty("BankCardCode", account);
        c.addProperty("IsDefault", mine(r.store, "bankCards", user).isEmpty() ? "1" : "0");
        r.store.list("bankCards").add(c);
        return str(c, "ID");
    }

    private static Object setDefaultBank(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        JsonObject card = owned(r.store, "bankCards", r.param("ID"), user, "提现账户不存在");
        for (JsonObject c : mine(r.store, "bankCards", user)) c.addProperty("IsDefault", c == card ? "1" : "0");
        return str(card, "ID");
    }

    private static Object deleteBank(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        List<String> ids = ids(r, "Ids");
        if (ids.isEmpty()) throw new Backend.Refusal("请选择提现账户");
        for (String id : ids) r.store.list("bankCards").remove(owned(r.store, "bankCards", id, user, "提现账户不存在"));
        List<JsonObject> left = mine(r.store, "bankCards", user);
        if (!left.isEmpty() && !"1".equals(str(defaultBank(r.store, user), "IsDefault"))) left.get(0).addProperty("IsDefault", "1");
        return left.size();
    }

    private static Object leaveMessage(Backend.Request r) throws Backend.Refusal {
        JsonObject user = r.user();
        String content = text(r, "Content"), name = text(r, "CreateName"), mobile = text(r, "Mobile");
        if (content.isEmpty() || name.isEmpty() || mobile.isEmpty()) throw new Backend.Refusal("请填写完整信息");
        JsonObject m = new JsonObject();
        m.addProperty("ID", nextId(r.store, "leaveMsgs"));
        m.addProperty("UserID", str(user, "ID"));
        m.addProperty("Content", content);
        m.addProperty("CreateName", name);
        m.addProperty("Mobile", mobile);
        m.addProperty("CreateTime", now());
        r.store.list("leaveMsgs").add(m);
        return str(m, "ID");
    }

    static int validCoupons(Store s, JsonObject user) {
        int n = 0;
        for (JsonObject c : mine(s, "coupons", user)) {
            JsonObject o = ShopCartApi.coupon(c);
            if ("false".equals(str(o, "Used")) && !"true".equals(str(o, "Overdue"))) n++;
        }
        return n;
    }
}
