/*
 * Drives the cart tab, order confirmation, the payment screens, opening and upgrading a shop, and
 * the delivery address screens through Robolectric against a local Backend. Each test checks the
 * screens and also the rows in the backend's store. up() clears a set of static fields by
 * reflection, then makes a fresh backend logged in as one mobile; down() resets the Alipay test
 * answer and ends the backend. Most helpers open or click and then call go(), so assertions see
 * the screen after replies and posted work have run. started() takes the next started intent from
 * a queue, so each expected start has to be read once and in order.
 */
package com.nortevik.project.jihuigou;

import static com.nortevik.project.jihuigou.Screens.toast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nortevik.project.jihuigou.appstar.LoginActivity;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.fragment.ShpopingFragment;
import com.nortevik.project.jihuigou.home.Goods_detailsActivity;
import com.nortevik.project.jihuigou.home.ZfActivity;
import com.nortevik.project.jihuigou.home.Zf_CgActivity;
import com.nortevik.project.jihuigou.setshop.Pay_KaiDActivity;
import com.nortevik.project.jihuigou.setshop.SetShopActivity;
import com.nortevik.project.jihuigou.setshop.SucceedActivity;
import com.nortevik.project.jihuigou.setshop.pay_allActivity;
import com.nortevik.project.jihuigou.store.AddSiteActivity;
import com.nortevik.project.jihuigou.store.CollegeActivity;
import com.nortevik.project.jihuigou.store.Order_XianQActivity;
import com.nortevik.project.jihuigou.store.SiteActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.wxapi.WXPayEntryActivity;
import com.solidfire.gson.JsonArray;
import com.solidfire.gson.JsonElement;
import com.solidfire.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.ShopApi;

/** Jobs 26–34, 36, 2, 66, 67: cart, checkout, payment, opening/upgrading a shop, delivery addresses. */
@RunWith(RobolectricTestRunner.class)
public class CartPayJobsTest {
    /**
     * Reassigned when a test makes a new backend after stopping the old one.
     */
    private Backend backend;

    @Before
    public void up() throws Exception {
        // a fresh app process: no static handles or subscribers left from the previous test
        for (Object[] f : new Object[][]{{BaseActivity.class, "share"}, {BaseActivity.class, "mypDialog"}, {EventBus.class, "defaultInstance"},
                {pay_allActivity.class, "pay_all"}, {Pay_KaiDActivity.class, "pay_kaidian"}, {SetShopActivity.class, "setshop"},
                {CollegeActivity.class, "coll"}, {LoginActivity.class, "login"}, {MainActivity.class, "mainactivity"}}) {
            // The fields are static, hence the null target. getDeclaredField throws if a named
            // field is missing, which fails setup before any test runs.
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        backend = Screens.backend();
        Screens.loginAs(backend, "13800000001");
    }

    @After
    public void down() throws Exception {
        // The Alipay answer is set through a static call, so it is put back to unpaid here; a test
        // that answers paid then cannot affect the next one.
        PayTask.answerPaidForTest(false);
        Screens.end(backend);
    }

    private static void go() throws Exception {
        // Replies first, then 100 ms of main-looper time for posted work, then replies again for
        // any request that work started.
        Screens.replies();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Screens.replies();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        // setup() runs create, start and resume, and visible() attaches the window, so clicks and
        // isShown behave as on a shown screen.
        T a = Robolectric.buildActivity(cls, intent).setup().visible().get();
        go();
        return a;
    }

    /** The next activity the app started, which must be of the class. */
    private static Intent started(Class<?> cls) {
        // The application's shadow collects starts from every activity, and getNextStartedActivity
        // removes the intent it returns.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void nothingStarted() {
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static <T extends Activity> T follow(Class<T> cls) throws Exception {
        return open(cls, started(cls));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        go();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void shows(Activity a, String... texts) {
        // The failure message lists every shown text, so a failure shows what was actually on
        // screen.
        assertTrue(Screens.texts(a).toString(), Screens.texts(a).containsAll(List.of(texts)));
    }


    /** The total the confirm screen shows (总金额：¥x). */
    private static double total(ZfActivity zf) {
        String t = text(zf, R.id.z_sum);
        assertTrue(t, t.startsWith("总金额：¥"));
        // substring(5) drops the five-character prefix: "总金额：¥222.00" becomes "222.00", which
        // parses to 222.0.
        return Double.parseDouble(t.substring(5));
    }

    private static void confirm(String message) throws Exception {
        // Reads the latest alert dialog, so it must be called right after the click that opened
        // it. The positive button confirms the dialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        go();
    }

    private static <T extends View> List<T> views(View root, Class<T> cls) {
        // Depth-first, including the root itself, so views come back in tree order.
        List<T> out = new ArrayList<>();
        if (cls.isInstance(root)) out.add(cls.cast(root));
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), cls));
        return out;
    }

    private static TextView withText(View root, String s) {
        for (TextView t : views(root, TextView.class)) if (s.equals(t.getText().toString())) return t;
        throw new AssertionError("no \"" + s + "\" in " + Screens.texts(root));
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private JsonObject row(String list, String field, String value) {
        return backend.store.find(list, field, value);
    }

    /** A field of the row with that ID, as the server holds it now. */
    private String at(String list, String id, String field) {
        // Throws NullPointerException when no row has that ID or the row lacks the field.
        return row(list, "ID", id).get(field).getAsString();
    }

    private static String token() {
        // An empty string means no token is stored, as asserted after a failed shop payment.
        return RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE).getString("app_user_id", "");
    }

    private AppActivity cart() throws Exception {
        // click() ends in go(), so the cart tab's first load has finished when this returns.
        AppActivity app = open(AppActivity.class, new Intent().putExtra("isgx", "1"));
        click(app, R.id.rb_shopping);
        return app;
    }

    private static void cartEvent() throws Exception {
        // Posts the event the cart tab answers by reloading, which the totals asserted after each
        // call depend on.
        EventBus.getDefault().post(new MYEvenBus("shopcart", ""));
        go();
    }

    private static View group(Activity app, int i) {
        // Child i of the group list; valid only while that group is laid out on screen.
        return ((ListView) app.findViewById(R.id.shop_list)).getChildAt(i);
    }

    /** Row j of cart group i (the views are rebuilt on every reload). */
    private static View cartRow(Activity app, int i, int j) {
        return ((ListView) group(app, i).findViewById(R.id.shop_item_list)).getChildAt(j);
    }

    private static void totals(Activity app, String sum, int n) {
        // Both the amount and the piece count are compared as exact strings, so formatting such as
        // 222.00 matters.
        assertEquals("总金额：¥" + sum, text(app, R.id.zjmai_s));
        assertEquals("共" + n + "件", text(app, R.id.shop_num));
    }

    private static void pickCoupon(ZfActivity zf, int position) throws Exception {
        // Opens the coupon popup. A negative position presses the no-coupon button instead of
        // choosing a row.
        zf.findViewById(R.id.yuedikou_youhuiq).performClick();
        ListView list = (ListView) popup().findViewById(R.id.youhuiquan_list);
        if (position < 0) popup().findViewById(R.id.yhq_d).performClick();
        else list.performItemClick(list.getChildAt(position), position, position);
        go();
    }

    /** The payment service's notice reaches the server after the app got its order string and before it hears the result. */
    private void paidAfterOrderString(String orderCode) throws Exception {
        // Runs main-looper tasks one at a time, sleeping 10 ms when idle, until OkHttpUtils has no
        // calls in flight or 10 seconds pass. Only then is the order marked paid, so the server
        // notice lands after the order-string request and before the app asks for the result.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (OkHttpUtils.pendingCalls() > 0 && System.currentTimeMillis() < end) {
            if (!main.isIdle()) main.runOneTask();
            else Thread.sleep(10);
        }
        ShopApi.paid(backend, orderCode);
        go();
    }

    /** WeChat (package com.tencent.mm) hands its payment result to the app's WXPayEntryActivity through the SDK's channel. */
    private static void wechatDelivers(int errCode) throws Exception {
        PayResp resp = new PayResp();
        // An errCode of 0 is the WeChat SDK's success code.
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addresses the message to this app's WXPayEntryActivity, marked with the SDK's message
        // token.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        // The wrapper reports com.tencent.mm as its package, so the message carries WeChat as its
        // sender.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The intent that send started is read back and opened with the token extra set on it;
        // open() then runs go() so the entry activity's handling finishes.
        open(WXPayEntryActivity.class, started(WXPayEntryActivity.class).putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG));
    }

    // ---- job 26: the cart ----

    @Test
    public void cartShowsGroupsInvalidItemsTotalsAndReloads() throws Exception {
        AppActivity app = cart();
        // Two shop groups and an invalid-items section are shown, totalling 222.00 for 4 pieces.
        shows(app, "美丽说旗舰店", "好味道旗舰店", "补水保湿面膜", "规格:标准装", "颜色:经典", "单价：¥29.00", "失效商品", "淡香水");
        assertEquals(View.VISIBLE, app.findViewById(R.id.youshixiao).getVisibility());
        totals(app, "222.00", 4);

        // Raising cart 1 from 2 to 3 adds one 29.00 piece: 222.00 becomes 251.00, and 4 pieces
        // become 5.
        row("carts", "ID", "1").addProperty("Num", "3");
        cartEvent();
        totals(app, "251.00", 5);

        // Deselecting cart 2 on the server removes 36.00 and one piece: 251.00 becomes 215.00, and
        // 5 pieces become 4.
        row("carts", "ID", "2").addProperty("IsSelected", "0");
        for (Fragment f : app.getSupportFragmentManager().getFragments()) if (f instanceof ShpopingFragment) ((ShpopingFragment) f).onRefresh();
        // Two seconds of main-looper time let the refresh's posted work run before the replies.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        go();
        totals(app, "215.00", 4);

        ListView items = (ListView) group(app, 1).findViewById(R.id.shop_item_list);
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertNotNull(started(Goods_detailsActivity.class).getStringExtra("id"));

        // An empty carts list empties the cart, so the empty view shows and the list container is
        // hidden.
        backend.store.data.add("carts", new JsonArray());
        cartEvent();
        assertEquals(View.VISIBLE, app.findViewById(R.id.gwc_r).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.gwc_s_c).getVisibility());
    }

    @Test
    public void cartFailuresEndTheSpinnerAndDialogAndAPullLoadsAgain() throws Exception {
        AppActivity app = cart();
        ShpopingFragment cart = null;
        for (Fragment f : app.getSupportFragmentManager().getFragments()) if (f instanceof ShpopingFragment) cart = (ShpopingFragment) f;
        // the tab's view rebuilt while the fragment lives keeps its one subscription
        app.getSupportFragmentManager().beginTransaction().detach(cart).commitNow();
        app.getSupportFragmentManager().beginTransaction().attach(cart).commitNow();
        go();
        // With the server stopped, the select-all click fails, which must end the dialog and show
        // the retry text.
        backend.stop();
        click(app, R.id.shopcart_cb);
        assertFalse("the failed select-all ends its dialog", BaseActivity.mypDialog.isShowing());
        shows(app, "加载失败，点击重试");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) app.findViewById(R.id.swipeLayout_shop_list);
        // The spinner is set by hand because onRefresh is called directly; it must be off after
        // the offline reload fails.
        swipe.setRefreshing(true);
        cart.onRefresh();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        go();
        assertFalse(swipe.isRefreshing());

        backend = Screens.backend();
        Screens.loginAs(backend, "13800000001");
        row("carts", "ID", "1").addProperty("Num", "3");
        // The same fragment reloads from the new backend and shows Num 3 on cart 1: 251.00 for 5
        // pieces.
        cart.onRefresh();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        go();
        totals(app, "251.00", 5);
    }

    // ---- jobs 27 and 29: select all / a store / an item; check out ----

    @Test
    public void selectionFollowsTheServerAndCheckoutNeedsOne() throws Exception {
        AppActivity app = cart();
        // Select-all marks cart 3 selected on the server too, giving 281.00 for 5 pieces.
        click(app, R.id.shopcart_cb);
        assertEquals("1", at("carts", "3", "IsSelected"));
        assertTrue(((CheckBox) app.findViewById(R.id.shopcart_cb)).isChecked());
        totals(app, "281.00", 5);

        // Unticking group 1 deselects cart 4 on the server: 281.00 becomes 94.00, and 5 pieces
        // become 3.
        group(app, 1).findViewById(R.id.item_cb).performClick();
        go();
        assertEquals("0", at("carts", "4", "IsSelected"));
        totals(app, "94.00", 3);

        // Unticking row 0 of group 0 then leaves only 36.00 for 1 piece, and checkout can proceed.
        cartRow(app, 0, 0).findViewById(R.id.item_cb_s).performClick();
        go();
        assertEquals("0", at("carts", "1", "IsSelected"));
        totals(app, "36.00", 1);
        app.findViewById(R.id.gouwjies).performClick();
        started(ZfActivity.class);

        // The pair of select-all clicks ends with nothing selected. Checkout then shows a toast
        // and starts nothing.
        click(app, R.id.shopcart_cb);
        click(app, R.id.shopcart_cb);
        totals(app, "0.00", 0);
        app.findViewById(R.id.gouwjies).performClick();
        assertEquals("请选择商品", toast());
        nothingStarted();
    }

    @Test
    public void failedSelectOrDeleteLeavesTheCartAsItWas() throws Exception {
        AppActivity app = cart();
        // Remembers the group's tick so each failed click can be shown to leave it unchanged.
        boolean shop = ((CheckBox) group(app, 1).findViewById(R.id.item_cb)).isChecked();
        // An unknown token makes the server refuse the select call; below, the stopped server
        // covers the no-network case.
        RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE)
                .edit().putString("app_user_id", "expired").commit();
        group(app, 1).findViewById(R.id.item_cb).performClick();
        go();
        assertFalse("a refusal", BaseActivity.mypDialog.isShowing());
        assertEquals(shop, ((CheckBox) group(app, 1).findViewById(R.id.item_cb)).isChecked());

        Screens.loginAs(backend, "13800000001");
        backend.stop();
        group(app, 1).findViewById(R.id.item_cb).performClick();
        go();
        assertFalse("no network", BaseActivity.mypDialog.isShowing());
        assertEquals(shop, ((CheckBox) group(app, 1).findViewById(R.id.item_cb)).isChecked());
        boolean item = ((CheckBox) cartRow(app, 0, 0).findViewById(R.id.item_cb_s)).isChecked();
        cartRow(app, 0, 0).findViewById(R.id.item_cb_s).performClick();
        go();
        assertFalse(BaseActivity.mypDialog.isShowing());
        assertEquals(item, ((CheckBox) cartRow(app, 0, 0).findViewById(R.id.item_cb_s)).isChecked());
        // Deleting with the server down shows the failure toast and still ends the dialog.
        cartRow(app, 0, 0).findViewById(R.id.delete).performClick();
        confirm("确定要删除该商品吗？");
        assertEquals("删除失败", toast());
        assertFalse(BaseActivity.mypDialog.isShowing());
    }

    // ---- job 28: quantities, deleting, the invalid group ----

    @Test
    public void quantityIsCappedAtStockAndItemsAreDeleted() throws Exception {
        AppActivity app = cart();
        for (int i = 0; i < 6; i++) {
            ((ViewGroup) cartRow(app, 0, 1).findViewById(R.id.amount_s)).getChildAt(2).performClick();
            go();
        }
        assertEquals("5", at("carts", "2", "Num"));
        ViewGroup amount = (ViewGroup) cartRow(app, 0, 1).findViewById(R.id.amount_s);
        assertEquals("5", ((TextView) amount.getChildAt(1)).getText().toString());
        assertFalse(amount.getChildAt(2).isEnabled());
        totals(app, "366.00", 8);

        // Deleting cart 1, two pieces at 29.00, takes 366.00 to 308.00 and 8 pieces to 6.
        cartRow(app, 0, 0).findViewById(R.id.delete).performClick();
        confirm("确定要删除该商品吗？");
        assertNull(row("carts", "ID", "1"));
        totals(app, "308.00", 6);

        ListView invalid = (ListView) app.findViewById(R.id.shop_list_shix);
        // Removing cart 5 from the store first makes its delete fail; deleting cart 6 then
        // succeeds and leaves one invalid row.
        backend.store.list("carts").remove(row("carts", "ID", "5"));
        invalid.getChildAt(0).findViewById(R.id.delete_shixiao).performClick();
        confirm("确定要删除该商品吗？");
        assertEquals("删除失败", toast());
        invalid.getChildAt(1).findViewById(R.id.delete_shixiao).performClick();
        confirm("确定要删除该商品吗？");
        assertEquals("删除成功", toast());
        assertNull(row("carts", "ID", "6"));
        assertEquals(1, invalid.getAdapter().getCount());

        // Pointing cart 3 at item 10102 moves it into the invalid section after the reload.
        // Clearing that section deletes cart 3 and hides the section.
        row("carts", "ID", "3").addProperty("ProdItemID", "10102");
        cartEvent();
        app.findViewById(R.id.qingkongshixiao).performClick();
        confirm("确定要删除该商品吗？");
        assertEquals("删除成功", toast());
        assertNull(row("carts", "ID", "3"));
        assertEquals(View.GONE, app.findViewById(R.id.youshixiao).getVisibility());
    }

    // ---- job 30: confirming the order ----

    @Test
    public void confirmShowsAddressItemsCouponsAndClampsBalance() throws Exception {
        AppActivity app = cart();
        app.findViewById(R.id.gouwjies).performClick();
        ZfActivity zf = follow(ZfActivity.class);
        shows(zf, "李美  13800000001", "广东省 广州市 天河区 体育西路100号2栋1201", "补水保湿面膜", "x2", "¥222.00", "+0.00");
        assertEquals(222, total(zf), 0.001);

        // The address list opens in choosing mode (type 1). Picking row 1 makes address 2 the
        // default on the server, finishes the list and updates the confirm screen.
        click(zf, R.id.xixi);
        Intent site = started(SiteActivity.class);
        assertEquals("1", site.getStringExtra("type"));
        SiteActivity sites = open(SiteActivity.class, site);
        ListView list = (ListView) sites.findViewById(R.id.site_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        go();
        assertTrue(sites.isFinishing());
        assertEquals("1", at("addresses", "2", "IsDefault"));
        assertEquals("广东省 深圳市 南山区 科技园南区8栋502", text(zf, R.id.add_add));

        // Three coupons are offered. Row 1 takes 30 off, so 222 becomes 192, and the no-coupon
        // button puts 222 back.
        zf.findViewById(R.id.yuedikou_youhuiq).performClick();
        assertEquals(3, ((ListView) popup().findViewById(R.id.youhuiquan_list)).getAdapter().getCount());
        pickCoupon(zf, 1);
        assertEquals("-30", text(zf, R.id.youhuiq_sum));
        assertEquals(192, total(zf), 0.001);
        pickCoupon(zf, -1);
        assertEquals("未选择>", text(zf, R.id.t_sum));
        assertEquals(222, total(zf), 0.001);

        // A balance of 1280.50 covers the 222 due, so ticking it brings the total to 0. Typing 50
        // leaves 172, and typing 500 is clamped back to 222.
        zf.findViewById(R.id.rb_zf).performClick();
        assertEquals("共1280.50元 可用222.00元 使用", text(zf, R.id.rlin_text));
        assertEquals(0, total(zf), 0.001);
        type(zf, R.id.ed_rlin, "50");
        assertEquals("-50.0", text(zf, R.id.yuer));
        assertEquals(172, total(zf), 0.001);
        type(zf, R.id.ed_rlin, "500");
        assertEquals(222, Double.parseDouble(text(zf, R.id.ed_rlin)), 0.001);
        assertEquals(0, total(zf), 0.001);
        // Coupon 0 takes 10 off, so the amount due becomes 212 and the balance box follows it down
        // to 212.0.
        pickCoupon(zf, 0);
        assertEquals("212.0", text(zf, R.id.ed_rlin));
        assertEquals(0, total(zf), 0.001);
    }

    @Test
    public void balanceBelowWhatIsDueLeavesTheRestToPay() throws Exception {
        // With a balance of 30.00 and coupon 0, 212 is due. The balance box fills with 30.0 and
        // leaves 182; 50 is clamped to 30; an empty box or a lone dot counts as zero, giving 212
        // again.
        row("users", "ID", "1").addProperty("Balance", "30.00");
        AppActivity app = cart();
        app.findViewById(R.id.gouwjies).performClick();
        ZfActivity zf = follow(ZfActivity.class);
        pickCoupon(zf, 0);
        assertEquals(212, total(zf), 0.001);
        zf.findViewById(R.id.rb_zf).performClick();
        assertEquals("30.0", text(zf, R.id.ed_rlin));
        assertEquals(182, total(zf), 0.001);
        type(zf, R.id.ed_rlin, "50");
        assertEquals(30, Double.parseDouble(text(zf, R.id.ed_rlin)), 0.001);
        assertEquals(182, total(zf), 0.001);
        type(zf, R.id.ed_rlin, "");
        assertEquals(212, total(zf), 0.001);
        type(zf, R.id.ed_rlin, ".");
        assertEquals(212, total(zf), 0.001);
        type(zf, R.id.ed_rlin, "30");
        assertEquals(182, total(zf), 0.001);
        click(zf, R.id.com_zf);
        // The order is created unpaid (status 1) with the 182.00 left after the balance.
        JsonObject order = row("orders", "OrderCode", started(pay_allActivity.class).getStringExtra("OrderCode"));
        assertEquals("182.00", order.get("PayAmount").getAsString());
        assertEquals("1", order.get("Status").getAsString());
    }

    @Test
    public void anotherAddressShowsTheOrderAsTheServerHasItNowAndARefusedOrderShowsTheErrorView() throws Exception {
        // Deselecting carts 1 and 4 leaves 46.00 due, which includes 10.00 shipping.
        for (String id : new String[]{"1", "4"}) row("carts", "ID", id).addProperty("IsSelected", "0");
        AppActivity app = cart();
        app.findViewById(R.id.gouwjies).performClick();
        ZfActivity zf = follow(ZfActivity.class);
        assertEquals("+10.00", text(zf, R.id.y_f));
        assertEquals(46, total(zf), 0.001);
        // meanwhile more is chosen on another device: the reload after picking an address shows it
        row("carts", "ID", "1").addProperty("IsSelected", "1");
        row("carts", "ID", "1").addProperty("Num", "3");
        click(zf, R.id.xixi);
        SiteActivity sites = open(SiteActivity.class, started(SiteActivity.class));
        ListView list = (ListView) sites.findViewById(R.id.site_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        go();
        // After the address pick, the reload drops shipping to +0.00, and the total equals the
        // amount in s_jine.
        assertEquals("+0.00", text(zf, R.id.y_f));
        assertEquals(Double.parseDouble(text(zf, R.id.s_jine).substring(1)), total(zf), 0.001);
        assertTrue(total(zf) > 99);

        backend.store.data.add("carts", new JsonArray());
        // With no cart rows, a confirm screen opened from a bare intent does not show its submit
        // button.
        ZfActivity empty = open(ZfActivity.class, new Intent());
        assertFalse(empty.findViewById(R.id.com_zf).isShown());
    }

    @Test
    public void paymentResultThatDidNotLoadStillLeadsOn() throws Exception {
        // With the server down, the result screen still ends its dialog; the order button shows a
        // toast and the home button still leads to the main screen.
        backend.stop();
        Zf_CgActivity result = open(Zf_CgActivity.class, new Intent().putExtra("OrderCode", "D28990001"));
        assertFalse(BaseActivity.mypDialog.isShowing());
        click(result, R.id.ckdd);
        assertEquals("订单信息获取失败", toast());
        nothingStarted();
        click(result, R.id.back_home);
        started(AppActivity.class);
    }

    // ---- jobs 31–33: submitting, paying by WeChat, the result ----

    @Test
    public void submitMakesTheOrderAndWeChatSuccessShowsTheResult() throws Exception {
        AppActivity app = cart();
        app.findViewById(R.id.gouwjies).performClick();
        ZfActivity zf = follow(ZfActivity.class);
        // Coupon 0 and 50 of balance: 222 - 10 - 50 = 162.
        pickCoupon(zf, 0);
        zf.findViewById(R.id.rb_zf).performClick();
        type(zf, R.id.ed_rlin, "50");
        assertEquals(162, total(zf), 0.001);
        click(zf, R.id.com_zf);

        // Submitting writes the order and also takes effect in the store: the coupon is used, the
        // balance falls from 1280.50 to 1230.50, stock falls, and cart 1 is gone.
        Intent pay = started(pay_allActivity.class);
        String code = pay.getStringExtra("OrderCode");
        JsonObject order = row("orders", "OrderCode", code);
        assertEquals("162.00", order.get("PayAmount").getAsString());
        assertEquals("true", at("coupons", "1", "Used"));
        assertEquals("1230.50", at("users", "1", "Balance"));
        assertEquals("28", row("products", "ID", "101").getAsJsonArray("Items").get(0).getAsJsonObject().get("WHNum").getAsString());
        assertNull(row("carts", "ID", "1"));
        totals(app, "0.00", 0);

        pay_allActivity payAll = open(pay_allActivity.class, pay);
        shows(payAll, code, "¥222.0", "¥50.0", "¥162.0");
        assertTrue(text(payAll, R.id.bp_yhq).startsWith("¥10"));
        // Paying with the default choice stores the order code in BaseActivity.share and starts
        // nothing until WeChat answers.
        click(payAll, R.id.pay_all_but);
        assertEquals(code, BaseActivity.share.getString("OrderCode", ""));
        nothingStarted();

        // WeChat's success reaches WXPayEntryActivity, and the server is told the order is paid
        // before the result screen is opened.
        wechatDelivers(0);
        ShopApi.paid(backend, code);
        Zf_CgActivity result = follow(Zf_CgActivity.class);
        assertTrue(payAll.isFinishing());
        assertEquals("2", order.get("Status").getAsString());
        shows(result, "支付成功", "收货人：李美  13800000001", "收货地址：广东省  广州市  天河区  体育西路100号2栋1201", "¥222.0");
    }

    @Test
    public void submitCoveredByBalanceIsPaidAtOnce() throws Exception {
        // Only cart 3 is selected, and the re-selection reaches the tab through cartEvent. 59.00
        // plus 10.00 shipping makes 69.00, taken from the balance (1280.50 - 69.00 = 1211.50), so
        // the order is paid at once with status 2.
        for (String id : new String[]{"1", "2", "4"}) row("carts", "ID", id).addProperty("IsSelected", "0");
        AppActivity app = cart();
        totals(app, "0.00", 0);
        row("carts", "ID", "3").addProperty("IsSelected", "1");
        cartEvent();
        app.findViewById(R.id.gouwjies).performClick();
        ZfActivity zf = follow(ZfActivity.class);
        assertEquals("+10.00", text(zf, R.id.y_f));
        zf.findViewById(R.id.rb_zf).performClick();
        click(zf, R.id.com_zf);
        JsonObject order = row("orders", "OrderCode", started(Zf_CgActivity.class).getStringExtra("OrderCode"));
        assertEquals("2", order.get("Status").getAsString());
        assertEquals("69.00", order.get("BAmount").getAsString());
        assertEquals("1211.50", at("users", "1", "Balance"));
    }

    // ---- jobs 32 and 33: paying by Alipay from the order list ----

    @Test
    public void alipayAnswersUnpaidUnlessPaidThenTheResultLeadsOn() throws Exception {
        JsonObject order = null;
        // Takes the first unpaid (status 1) order of user 1 in store order.
        for (JsonElement e : backend.store.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (order == null && "1".equals(o.get("UserID").getAsString()) && "1".equals(o.get("Status").getAsString())) order = o;
        }
        String code = order.get("OrderCode").getAsString();
        pay_allActivity payAll = open(pay_allActivity.class, new Intent().putExtra("OrderCode", code));
        assertEquals(code, text(payAll, R.id.o_code));
        assertEquals("¥" + order.get("PayAmount").getAsDouble(), text(payAll, R.id.Amount_pay));
        // radioButton2 chooses the payment that goes through PayTask. Its answer stays unpaid
        // until answerPaidForTest(true).
        payAll.findViewById(R.id.radioButton2).performClick();
        click(payAll, R.id.pay_all_but);
        // Waits up to 5 seconds for the failure toast; no result screen may be started.
        assertTrue(Screens.waitFor(() -> "支付失败".equals(toast()), 5000));
        nothingStarted();

        PayTask.answerPaidForTest(true);
        click(payAll, R.id.pay_all_but);
        // Once PayTask answers paid, the payment screen finishes and the result screen is started;
        // the server is marked paid before that screen loads.
        Screens.waitFor(payAll::isFinishing, 5000);
        Intent done = started(Zf_CgActivity.class);
        ShopApi.paid(backend, code);
        Zf_CgActivity result = open(Zf_CgActivity.class, done);
        assertTrue(text(result, R.id.zfcg_shr).startsWith("收货人："));
        click(result, R.id.ckdd);
        assertEquals(order.get("ID").getAsString(), started(Order_XianQActivity.class).getStringExtra("id"));
        // A second result screen is built from the same intent, because the first has already
        // started the order detail.
        result = open(Zf_CgActivity.class, done);
        click(result, R.id.back_home);
        started(AppActivity.class);
        assertTrue(result.isFinishing());
    }

    @Test
    public void payRefusedOrOfflineSaysSoAndTheShopPageWithoutAPackageRetries() throws Exception {
        JsonObject order = null;
        for (JsonElement e : backend.store.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (order == null && "1".equals(o.get("UserID").getAsString()) && "1".equals(o.get("Status").getAsString())) order = o;
        }
        pay_allActivity payAll = open(pay_allActivity.class, new Intent().putExtra("OrderCode", order.get("OrderCode").getAsString()));
        // An order at status 6 is refused by the pay call, and the stopped server below gives the
        // offline failure.
        order.addProperty("Status", "6");
        click(payAll, R.id.pay_all_but);
        assertEquals("支付失败", toast());
        assertFalse(BaseActivity.mypDialog.isShowing());
        backend.stop();
        // Resets the toasts so the second failure toast is a new one, not the one from the
        // refusal.
        org.robolectric.shadows.ShadowToast.reset();
        click(payAll, R.id.pay_all_but);
        assertEquals("支付失败", toast());
        assertFalse(BaseActivity.mypDialog.isShowing());
        nothingStarted();

        backend = Screens.backend();
        // An empty package list makes the shop page show the retry text.
        backend.store.data.add("shopPackages", new JsonArray());
        shows(open(SetShopActivity.class, new Intent().putExtra("type", "2")), "加载失败，点击重试");
    }

    // ---- jobs 2 and 34: opening a shop, the token handed back ----

    /** From the guide screen to the payment of a package; a visitor has no token, else the buyer is who the old token names. */
    private pay_allActivity openShopToPay(String mobile, boolean visitor) throws Exception {
        // Clearing the preferences removes the token, so the flow runs as a visitor.
        if (visitor) RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE).edit().clear().commit();
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.kaidian_one);
        Intent kd = started(CollegeActivity.class);
        assertEquals("kd", kd.getStringExtra("type"));
        CollegeActivity college = open(CollegeActivity.class, kd);
        // The college page is a WebView, so its AndroidWebView bridge method is invoked by
        // reflection, as the page's script would call it.
        Object bridge = shadowOf((WebView) college.findViewById(R.id.wdsxy_webview)).getJavascriptInterface("AndroidWebView");
        bridge.getClass().getMethod("view_openshop").invoke(bridge);
        Intent setShop = started(SetShopActivity.class);
        assertEquals("2", setShop.getStringExtra("type"));
        shows(open(SetShopActivity.class, setShop), "我要开店", "集惠购开店礼包", "￥199.00～￥399.00");
        // SetShopActivity.setshop is the static handle of the shop page just opened.
        click(SetShopActivity.setshop, R.id.commit_mai);
        // Choosing this package by its text gives p_id 90002 on the form.
        withText(popup(), "食品礼包").performClick();
        popup().findViewById(R.id.commit).performClick();
        Intent form = started(Pay_KaiDActivity.class);
        assertEquals("90002", form.getStringExtra("p_id"));
        Pay_KaiDActivity kaid = open(Pay_KaiDActivity.class, form);
        // Submitting the empty form is refused with a toast before any field is filled.
        click(kaid, R.id.kd_commit);
        assertEquals("请填写完整信息", toast());
        type(kaid, R.id.kd_mobile, mobile);
        click(kaid, R.id.kd_huoqu);
        assertEquals("验证码已发送", toast());
        int[] ids = {R.id.kd_name, R.id.kd_code, R.id.kd_province, R.id.kd_city, R.id.kd_zone, R.id.kd_address};
        // The verification code is read from the backend's record of codes sent to that mobile.
        String[] values = {"王小店", backend.store.smsCodes.get(mobile), "广东省", "广州市", "天河区", "天河路1号"};
        for (int i = 0; i < ids.length; i++) type(kaid, ids[i], values[i]);
        click(kaid, R.id.kd_commit);
        Intent pay = started(pay_allActivity.class);
        assertTrue(pay.getBooleanExtra("is_kd", false));
        JsonObject order = row("orders", "OrderCode", pay.getStringExtra("OrderCode"));
        assertEquals("299.00", order.get("PayAmount").getAsString());
        // A visitor's order belongs to the user with the typed mobile; otherwise it belongs to the
        // logged-in user.
        assertEquals(visitor ? mobile : "13800000001", at("users", order.get("UserID").getAsString(), "Mobile"));
        return open(pay_allActivity.class, pay);
    }

    @Test
    public void openShopPaidGivesTheNewShopsToken() throws Exception {
        pay_allActivity payAll = openShopToPay("13911112222", true);
        String code = text(payAll, R.id.o_code);
        shows(payAll, "¥299.0", "¥0.0");
        assertEquals("¥299.0", text(payAll, R.id.Amount_pay));
        payAll.findViewById(R.id.radioButton2).performClick();
        click(payAll, R.id.pay_all_but);
        assertTrue(Screens.waitFor(() -> "支付失败".equals(toast()), 5000));
        // An unpaid answer stores no token.
        assertEquals("", token());

        PayTask.answerPaidForTest(true);
        // performClick is used without go(), so paidAfterOrderString can drive the looper while
        // the request is still pending.
        payAll.findViewById(R.id.pay_all_but).performClick();
        paidAfterOrderString(code);
        SucceedActivity done = follow(SucceedActivity.class);
        // Every screen of the shop-opening flow finishes through its static handle.
        assertTrue(payAll.isFinishing() && Pay_KaiDActivity.pay_kaidian.isFinishing() && SetShopActivity.setshop.isFinishing()
                && CollegeActivity.coll.isFinishing() && MainActivity.mainactivity.isFinishing());
        assertEquals("true", row("users", "Mobile", "13911112222").get("IsShop").getAsString());
        // The stored token maps to the new shop's mobile in the backend's token table.
        assertEquals("13911112222", backend.store.tokens.get(token()));
        // Two seconds of looper time let the success screen start the main screen without the isgx
        // extra and then finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(started(AppActivity.class).getStringExtra("isgx"));
        assertTrue(done.isFinishing());
    }

    @Test
    public void openShopWithNoPaymentNoticeHandsOutNoToken() throws Exception {
        pay_allActivity payAll = openShopToPay("13800000001", false);
        assertNotNull(row("carts", "ID", "1"));
        click(payAll, R.id.pay_all_but);
        nothingStarted();
        // A WeChat success with no server payment notice adds no token and leaves the order at
        // status 1, while the payment and shop screens still finish.
        int tokens = backend.store.tokens.size();
        wechatDelivers(0);
        go();
        assertEquals(tokens, backend.store.tokens.size());
        assertTrue(payAll.isFinishing() && SetShopActivity.setshop.isFinishing());
        assertEquals("1", row("orders", "OrderCode", text(payAll, R.id.o_code)).get("Status").getAsString());
    }

    // ---- job 36: upgrading my shop ----

    @Test
    public void upgradeBuysThePackageThroughCheckout() throws Exception {
        Screens.loginAs(backend, "13800000002");
        open(MainActivity.class, new Intent());
        AppActivity app = open(AppActivity.class, new Intent().putExtra("isgx", "1"));
        click(app, R.id.rb_store);
        click(app, R.id.type_show);
        Intent up = started(SetShopActivity.class);
        assertEquals("1", up.getStringExtra("type"));
        shows(open(SetShopActivity.class, up), "我要升级");
        click(SetShopActivity.setshop, R.id.commit_mai);
        // The default package, 90001, is bought through the ordinary confirm screen with is_kd
        // set.
        popup().findViewById(R.id.commit).performClick();
        Intent buy = started(ZfActivity.class);
        assertTrue(buy.getBooleanExtra("is_kd", false));
        assertEquals("90001", buy.getStringExtra("ID"));
        ZfActivity zf = open(ZfActivity.class, buy);
        shows(zf, "集惠购开店礼包", "礼包:美妆礼包", "¥199.00", "+0.00");
        assertEquals(199, total(zf), 0.001);
        click(zf, R.id.com_zf);
        pay_allActivity payAll = follow(pay_allActivity.class);
        PayTask.answerPaidForTest(true);
        payAll.findViewById(R.id.radioButton2).performClick();
        payAll.findViewById(R.id.pay_all_but).performClick();
        // After payment the user's ShopType becomes 2, and the stored token maps to user 2's
        // mobile.
        paidAfterOrderString(text(payAll, R.id.o_code));
        started(SucceedActivity.class);
        assertEquals("2", at("users", "2", "ShopType"));
        assertEquals("13800000002", backend.store.tokens.get(token()));
    }

    // ---- job 66: the address list ----

    @Test
    public void addressListSetsDefaultDeletesAndOpensTheForm() throws Exception {
        SiteActivity sites = open(SiteActivity.class, new Intent());
        ListView list = (ListView) sites.findViewById(R.id.site_list);
        assertEquals(3, list.getAdapter().getCount());
        shows(sites, "收货地址管理", "李美  13800000001", "广东省广州市天河区体育西路100号2栋1201");
        // Three addresses are listed, and the first row is the default.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.site_item_kd)).isChecked());

        // Ticking row 2's default box makes address 3 the default on the server, and the reloaded
        // list shows it first.
        list.getChildAt(2).findViewById(R.id.site_item_kd).performClick();
        go();
        assertEquals("1", at("addresses", "3", "IsDefault"));
        // The list is fetched again after each reload before its rows are read.
        list = (ListView) sites.findViewById(R.id.site_list);
        assertEquals("李妈妈  13700000011", ((TextView) list.getChildAt(0).findViewById(R.id.site_item_name)).getText().toString());

        // Deleting row 1 removes address 1 and leaves 2 rows. The edit button opens the form with
        // ID 2, and the add button opens it with no ID.
        list.getChildAt(1).findViewById(R.id.add_delate).performClick();
        confirm("确定要删除该地址吗？");
        assertNull(row("addresses", "ID", "1"));
        list = (ListView) sites.findViewById(R.id.site_list);
        assertEquals(2, list.getAdapter().getCount());
        list.getChildAt(1).findViewById(R.id.up_add).performClick();
        assertEquals("2", started(AddSiteActivity.class).getStringExtra("ID"));
        click(sites, R.id.add_site);
        assertNull(started(AddSiteActivity.class).getStringExtra("ID"));
    }

    // ---- job 67: adding and editing an address ----

    private static List<NumberPicker> picker(AddSiteActivity a) throws Exception {
        // Opens the region picker dialog and returns its NumberPickers in tree order, which
        // callers use as province, city and zone.
        Screens.settle(500);
        click(a, R.id.xuanzdiz);
        return views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
    }

    @Test
    public void addressFormChecksInOrderPicksTheRegionAndSaves() throws Exception {
        AddSiteActivity add = open(AddSiteActivity.class, new Intent());
        shows(add, "新增收货地址");
        String[] checks = {"请填写收件人", "请填写地址", "请填写收件号码", "请填写所在地区"};
        int[] fields = {R.id.add_ContactName, R.id.add_AddressDetail, R.id.add_Mobile};
        String[] values = {"王五", "长安街1号", "13600000000"};
        // Each save shows the next missing-field toast and then fills that field. The fourth
        // check, the region, has no text field, so filling stops after three.
        for (int i = 0; i < checks.length; i++) {
            click(add, R.id.save_add_com);
            assertEquals(checks[i], toast());
            if (i < fields.length) type(add, fields[i], values[i]);
        }
        List<NumberPicker> wheels = picker(add);
        assertEquals("北京市", wheels.get(0).getDisplayedValues()[wheels.get(0).getValue()]);
        int jiangsu = List.of(wheels.get(0).getDisplayedValues()).indexOf("江苏省");
        wheels.get(0).setValue(jiangsu);
        // setValue does not notify the listener, so the change is delivered by hand to update the
        // city and zone wheels.
        shadowOf(wheels.get(0)).getOnValueChangeListener().onValueChange(wheels.get(0), 0, jiangsu);
        // Zone index 2 under the chosen province and city gives 建邺区.
        wheels.get(2).setValue(2);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("江苏省-南京市-建邺区", text(add, R.id.add_xuianzq));
        click(add, R.id.save_add_com);
        assertTrue(add.isFinishing());
        JsonObject saved = row("addresses", "AddressDetail", "长安街1号");
        assertEquals("建邺区", saved.get("CityZone").getAsString());
        // A new address saved without ticking its default box is stored as not default.
        assertEquals("0", saved.get("IsDefault").getAsString());

        // Editing address 2 shows its saved fields, and the picker opens on its city.
        AddSiteActivity edit = open(AddSiteActivity.class, new Intent().putExtra("ID", "2"));
        shows(edit, "修改收货地址", "科技园南区8栋502", "广东省-深圳市-南山区");
        wheels = picker(edit);
        assertEquals("深圳市", wheels.get(1).getDisplayedValues()[wheels.get(1).getValue()]);
        type(edit, R.id.add_AddressDetail, "科技园南区9栋");
        ((CheckBox) edit.findViewById(R.id.add_IsDefault)).setChecked(true);
        click(edit, R.id.save_add_com);
        assertTrue(edit.isFinishing());
        assertEquals("科技园南区9栋", at("addresses", "2", "AddressDetail"));
        assertEquals("1", at("addresses", "2", "IsDefault"));
    }
}
