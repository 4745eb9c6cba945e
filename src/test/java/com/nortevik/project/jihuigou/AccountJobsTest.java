/*
 * Robolectric tests that drive the account screens end to end against a local Backend. setUp
 * starts the backend and signs in the seeded shop owner. The helpers open activities and click
 * views, then wait in Screens.replies() for the network replies. Assertions compare on-screen text
 * with records read back from backend.store. Several tests edit the store, stop the backend or
 * point the backend.url system property at a closed port to make requests fail, then restore it;
 * tearDown hands the backend to Screens.end.
 */
package com.nortevik.project.jihuigou;

import static com.nortevik.project.jihuigou.Screens.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.User;
import com.nortevik.project.jihuigou.fragment.MimeFragment;
import com.nortevik.project.jihuigou.mine_activity.AccountActivity;
import com.nortevik.project.jihuigou.mine_activity.Ban_ZFbActivity;
import com.nortevik.project.jihuigou.mine_activity.Ban_ZFb_bActivity;
import com.nortevik.project.jihuigou.mine_activity.CouponActivity;
import com.nortevik.project.jihuigou.mine_activity.D_SActivity;
import com.nortevik.project.jihuigou.mine_activity.DepositActivity;
import com.nortevik.project.jihuigou.mine_activity.L_sActivity;
import com.nortevik.project.jihuigou.mine_activity.SetActivity;
import com.nortevik.project.jihuigou.mine_activity.TX_ZFBActivity;
import com.nortevik.project.jihuigou.mine_activity.TouchBalanceActivity;
import com.nortevik.project.jihuigou.mine_activity.Web_FwActivity;
import com.nortevik.project.jihuigou.store.LyActivity;
import com.nortevik.project.jihuigou.store.Zf_MMActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.JsonArray;
import com.solidfire.gson.JsonElement;
import com.solidfire.gson.JsonObject;
import com.solidfire.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** Issue 11: my account, earnings, balance, coupons, withdrawals, payment password, settings (jobs 65, 68–79). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The local server the app talks to. Its store holds the seeded data that assertions read back
     * and that tests edit directly.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        // Every test starts signed in as the seeded owner, whose records are found below by UserID
        // "1" and ShopID "1".
        Screens.loginAs(backend, "13800000001");
    }

    @After
    public void tearDown() throws Exception {
        Screens.end(backend);
    }

    // ---- helpers: what a person does ----

    private static <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        // setup() brings the activity to resumed and visible() attaches its window, so clicks and
        // list layout work. replies() then lets the first requests answer before the test reads
        // the screen.
        T a = Robolectric.buildActivity(cls, intent).setup().visible().get();
        Screens.replies();
        return a;
    }

    /** Follows the screen the activity just started, as the app does. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) throws InterruptedException {
        // getNextStartedActivity takes the recorded intent off the queue, so each follow needs a
        // new start. The same intent, extras included, builds the next screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    private static void click(Activity a, int id) throws InterruptedException {
        // performClick only fires the listener. The following replies() is what lets any request
        // it sent come back before the next assertion.
        a.findViewById(id).performClick();
        Screens.replies();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    private static void answer(int button) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Screens.replies();
    }

    private static String dialogMessage() {
        // Joins every text in the latest dialog into one string, so contains() can look for a
        // whole message.
        return String.join("", Screens.texts(ShadowDialog.getLatestDialog()));
    }

    /** Scrolls the list to its last row and lets it come to rest, as a finger would. */
    private static void scrollToEnd(ListView list) throws InterruptedException {
        // setSelection alone builds no rows. The explicit measure and layout at 480x800 create
        // them. The idle scroll state is then sent by hand because no real fling happens, and that
        // idle state is where the screens ask for the next page.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.replies();
    }

    private static int rows(ListView list) {
        // Counts data rows only. A loading or end-of-list footer and any header are inside the
        // adapter count and are subtracted. A list with no adapter yet counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    private List<JsonObject> mine(String kind, String userId) {
        List<JsonObject> out = new ArrayList<>();
        // Keeps the records of a kind whose UserID equals userId. Every record of that kind must
        // carry UserID, or get() returns null and the call throws.
        for (JsonElement e : backend.store.list(kind)) if (userId.equals(e.getAsJsonObject().get("UserID").getAsString())) out.add(e.getAsJsonObject());
        return out;
    }

    /** The shop's settled earnings in all, as the seed's profit records add up. */
    private String earned() {
        double sum = 0;
        // Sums RebateAmount over the owner's profit records and formats the total to two decimals.
        // For example, 12.5 and 3.25 give "15.75", the form the screens are compared against.
        for (JsonObject p : mine("profits", "1")) sum += Double.parseDouble(p.get("RebateAmount").getAsString());
        return String.format("%.2f", sum);
    }

    private static void expiredLogin() {
        // Replaces the stored user id in the app's preferences, so later requests go out with an
        // id the backend refuses. The tests use this to reach the load-failure paths.
        RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE)
                .edit().putString("app_user_id", "expired").commit();
    }

    private JsonObject user(String phone) {
        return backend.store.find("users", "Mobile", phone);
    }

    // ---- job 65: account summary ----

    @Test
    public void accountSummaryShowsFiguresShopCouponsAndCartAndRefreshesOnSx() throws Exception {
        Activity app = open(AppActivity.class, new Intent().putExtra("isgx", "1")); // as after login
        click(app, R.id.rb_mine);
        assertEquals("1280.50", text(app, R.id.mine_par));
        assertEquals("小美的优选店", text(app, R.id.mine_name));
        assertEquals("正品好货，天天特价", text(app, R.id.mine_qianmin));
        assertEquals("3张", text(app, R.id.mine_youhuiq));
        double sales = 0;
        for (JsonElement e : backend.store.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            // Sales are counted from shop 1's orders that the owner did not place, with status 2
            // to 5.
            if (o.get("ShopID").getAsString().equals("1") && !o.get("UserID").getAsString().equals("1") && o.get("Status").getAsString().matches("[2-5]"))
                sales += Double.parseDouble(o.get("OrderAmount").getAsString());
        }
        assertEquals(String.format("本店销售总额：¥ %.2f", sales), text(app, R.id.bdsyze));
        assertEquals(earned(), text(app, R.id.rb_text));
        assertTrue(Double.parseDouble(text(app, R.id.ra_text)) > 0);
        // The cart badge has no id. It is reached as the second child of the cart icon's parent,
        // so a change to that layout breaks this lookup.
        ViewGroup badgeFrame = (ViewGroup) app.findViewById(R.id.gwc_wd_img).getParent();
        TextView badge = (TextView) badgeFrame.getChildAt(1);
        assertEquals("5", badge.getText().toString()); // the seed's valid cart items

        // the explanation dialog opens and closes
        click(app, R.id.daishoushouyiimg);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Dismissal must happen without any request, since isShowing is read straight after the
        // click with no replies() wait.
        d.findViewById(R.id.shuoming_diss).performClick();
        assertFalse(d.isShowing());

        // the account screens Mine leads to
        int[] entries = {R.id.into_set, R.id.daishousouyi, R.id.leijishouyihaha, R.id.mine_lingdf, R.id.yyyhhhqqqq, R.id.mine_youhuiq, R.id.into_tb, R.id.tixian};
        // entries and screens are parallel arrays. Three entries lead to CouponActivity, and only
        // the cumulative-earnings entry is also checked for its type extra "Lj".
        Class<?>[] screens = {SetActivity.class, D_SActivity.class, L_sActivity.class, CouponActivity.class, CouponActivity.class, CouponActivity.class,
                TouchBalanceActivity.class, DepositActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // No screen is opened here. Each click's intent is taken off the queue in turn, so the
            // loop checks exactly one start per click.
            app.findViewById(entries[i]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (screens[i] == L_sActivity.class) assertEquals("Lj", next.getStringExtra("type"));
        }

        // "sx" reloads all four: balance, shop head (none → the default avatar by its numeric id), coupons, cart
        JsonObject me = user("13800000001");
        // The store is edited in place, so the reload must fetch fresh data. Balance becomes
        // 99.00, marking coupon 1 used leaves 2 of 3, and an empty carts array brings the badge to
        // 0.
        me.addProperty("Balance", "99.00");
        me.remove("ShopHeadImg");
        backend.store.find("coupons", "ID", "1").addProperty("Used", "true");
        backend.store.data.add("carts", new JsonArray());
        // Posting "sx" on the default EventBus triggers the refresh, and replies() waits for all
        // four reloads.
        EventBus.getDefault().post(new MYEvenBus("sx", ""));
        Screens.replies();
        assertEquals("99.00", text(app, R.id.mine_par));
        assertEquals("2张", text(app, R.id.mine_youhuiq));
        assertEquals("0", badge.getText().toString());
        ImageView avatar = (ImageView) app.findViewById(R.id.mine_ximg);
        assertTrue("default avatar shown", Screens.waitFor(() -> avatar.getDrawable() != null
                && ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith("drawable://" + R.drawable.default_avatar)), 5000));
    }

    @Test
    public void mineTabViewRebuiltThenLeftWhileRepliesAreOnTheirWay() throws Exception {
        // Kept as a controller so the test can later drive pause, stop and destroy itself.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, new Intent().putExtra("isgx", "1")).setup().visible();
        AppActivity app = controller.get();
        click(app, R.id.rb_mine);
        Fragment mine = null;
        for (Fragment f : app.getSupportFragmentManager().getFragments()) if (f instanceof MimeFragment) mine = f;
        // Detach then attach destroys and recreates the fragment's view while the fragment
        // instance lives on. The balance must be filled into the new view, not the old one.
        app.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        app.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        Screens.replies();
        assertEquals("1280.50", ((TextView) mine.getView().findViewById(R.id.mine_par)).getText().toString());

        // The refresh is posted and the activity is torn down before its replies are delivered.
        // The test passes only if those late replies do not fail against the destroyed screen.
        EventBus.getDefault().post(new MYEvenBus("sx", ""));
        controller.pause().stop().destroy();
        Screens.replies();
        assertTrue(app.isDestroyed());
    }

    // ---- job 68: coupons ----

    @Test
    public void couponsSortIntoThreeTabsAndAnUnusedOneLeadsHome() throws Exception {
        // The seed gives 3, 2 and 2 coupons to the three tabs, and the first tab's list is the one
        // shown on open.
        CouponActivity c = open(CouponActivity.class, new Intent());
        assertEquals("(3)", text(c, R.id.sum_a));
        assertEquals("(2)", text(c, R.id.sum_b));
        assertEquals("(2)", text(c, R.id.sum_c));
        ListView list = (ListView) c.findViewById(R.id.cou_listview);
        assertEquals(3, rows(list));
        List<String> card = Screens.texts(list.getChildAt(0));
        // The first card is expected to show the no-limit label and a line that starts with the
        // validity prefix.
        assertTrue(card.contains("不限额") && card.stream().anyMatch(t -> t.startsWith("有效期：")));
        click(c, R.id.lin_b);
        assertEquals(2, rows(list));
        click(c, R.id.lin_c);
        assertEquals(2, rows(list));

        // The rules entry passes id "9" to the web page. peek leaves the intent in the queue for
        // follow to take.
        click(c, R.id.yaoqing);
        assertEquals("9", shadowOf(c).peekNextStartedActivity().getStringExtra("id"));
        assertTrue(Screens.texts(follow(c, Web_FwActivity.class)).contains("优惠券使用规则"));

        click(c, R.id.lin_a);
        // Clicking a coupon in the first tab starts the main screen and finishes this one.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(AppActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.isFinishing());
    }

    @Test
    public void couponsEmptyShowsPlaceholder() throws Exception {
        // Replacing the coupons array with an empty one leaves the owner no coupons, so every
        // count is 0 and the placeholder shows.
        backend.store.data.add("coupons", new JsonArray());
        CouponActivity c = open(CouponActivity.class, new Intent());
        assertEquals("(0)", text(c, R.id.sum_a));
        assertEquals(View.VISIBLE, c.findViewById(R.id.coupon_null).getVisibility());

        // With a refused login the same screen shows the retry text instead of the empty
        // placeholder.
        expiredLogin();
        CouponActivity refused = open(CouponActivity.class, new Intent());
        assertTrue(Screens.texts(refused).contains("加载失败，点击重试"));
    }

    // ---- jobs 69, 70: pending and cumulative earnings ----

    @Test
    public void pendingEarningsListTheShopsUnsettledOrders() throws Exception {
        D_SActivity d = open(D_SActivity.class, new Intent());
        ListView list = (ListView) d.findViewById(R.id.ds_listview);
        // Pending means shop 1 orders in status 2 or 3 that the owner did not place. pending > 1
        // makes sure the count compares several rows, not one.
        int pending = 0;
        for (JsonElement e : backend.store.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("ShopID").getAsString().equals("1") && !o.get("UserID").getAsString().equals("1") && o.get("Status").getAsString().matches("[23]")) pending++;
        }
        assertTrue(pending > 1);
        assertEquals(pending, rows(list));
        click(d, R.id.yaoqing);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Signed in as the second seeded user, the screen falls back to its no-data text.
        Screens.loginAs(backend, "13800000002");
        assertTrue(Screens.texts(open(D_SActivity.class, new Intent())).contains("暂无数据"));
    }

    @Test
    public void cumulativeEarningsShowPeriodsAndSevenDays() throws Exception {
        L_sActivity l = open(L_sActivity.class, new Intent().putExtra("type", "Lj"));
        // The header total and the value right after the cumulative label must both equal the
        // summed profit records.
        assertEquals("¥ " + earned(), text(l, R.id.ls_sum));
        List<String> shown = Screens.texts(l);
        assertEquals(earned(), shown.get(shown.indexOf("累计") + 1));
        assertTrue(shown.contains("近七日"));
        // The seven-day labels run from today back to today minus 6, in ISO yyyy-MM-dd form, and
        // both ends are checked.
        assertTrue(shown.contains(java.time.LocalDate.now().toString()));
        assertTrue(shown.contains(java.time.LocalDate.now().minusDays(6).toString()));
    }

    // ---- job 71: balance details ----

    @Test
    public void balanceDetailsLoadMoreUntilAShortPage() throws Exception {
        TouchBalanceActivity t = open(TouchBalanceActivity.class, new Intent());
        ListView list = (ListView) t.findViewById(R.id.tb_listview);
        // A full first page holds 20 rows and shows no end footer. A single scroll to the end then
        // brings every remaining record as one short page, and the footer appears.
        assertEquals(20, rows(list));
        assertFalse(Screens.texts(t).contains("---  到底啦  ---"));
        scrollToEnd(list);
        assertEquals(mine("accountLog", "1").size(), rows(list));
        assertTrue(Screens.texts(t).contains("---  到底啦  ---"));
    }

    // ---- job 72: withdrawal records ----

    @Test
    public void withdrawalRecordsByStatusWithPaging() throws Exception {
        DepositActivity d = open(DepositActivity.class, new Intent());
        ListView all = (ListView) d.findViewById(R.id.ti_a_list);
        // The all tab pages the same way. The other three tabs are then opened one by one.
        assertEquals(20, rows(all));
        scrollToEnd(all);
        assertEquals(mine("withdrawals", "1").size(), rows(all));
        assertTrue(Screens.texts(all).contains("---  到底啦  ---"));
        int[][] tabs = {{R.id.o_t_2_tix, R.id.ti_b_list}, {R.id.o_t_3_tix, R.id.ti_c_list}, {R.id.o_t_4_tix, R.id.ti_d_list}};
        String[] names = {"待审核", "已到账", "已驳回"};
        for (int i = 0; i < tabs.length; i++) {
            click(d, tabs[i][0]);
            ListView list = (ListView) d.findViewById(tabs[i][1]);
            // Each status tab must hold several records, and its status label must appear among
            // the list's texts.
            assertTrue(rows(list) > 1);
            List<String> shown = Screens.texts(list);
            assertTrue(shown.contains(names[i]));
        }
    }

    @Test
    public void withdrawalRecordsAskForAFailedPageAgainAndOnePageAtATime() throws Exception {
        // Adds 20 copies of the owner's first withdrawal with IDs 900 to 919, so the all tab needs
        // at least three pages.
        for (int i = 0; i < 20; i++) {
            // Parsing the JSON text again gives a separate copy, so setting ID leaves the original
            // record untouched.
            JsonObject w = new JsonParser().parse(mine("withdrawals", "1").get(0).toString()).getAsJsonObject();
            w.addProperty("ID", String.valueOf(900 + i));
            backend.store.list("withdrawals").add(w);
        }
        String url = backend.url();
        // Port 1 on the loopback address accepts no connections, so requests sent while this URL
        // is set fail.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        DepositActivity down = open(DepositActivity.class, new Intent());
        ListView none = (ListView) down.findViewById(R.id.ti_a_list);
        // dragging the list before any page has come
        shadowOf(none).getOnScrollListener().onScrollStateChanged(none, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, rows(none));
        System.setProperty("backend.url", url);

        DepositActivity d = open(DepositActivity.class, new Intent());
        ListView all = (ListView) d.findViewById(R.id.ti_a_list);
        // The second page is asked for while the URL points nowhere. That request fails, and the
        // list stays at its first 20 rows.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        scrollToEnd(all);
        System.setProperty("backend.url", url);
        assertEquals(20, rows(all));
        // the failed page comes at the next stop at the end; stopping twice before it comes asks once
        AbsListView.OnScrollListener l = shadowOf(all).getOnScrollListener();
        // Two idle events arrive before replies(). Ending with 40 rows shows that the failed page
        // was asked for again once, not twice.
        l.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        l.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.replies();
        assertEquals(40, rows(all));
        // A last scroll loads the remainder and shows the end footer.
        scrollToEnd(all);
        assertEquals(mine("withdrawals", "1").size(), rows(all));
        assertTrue(Screens.texts(all).contains("---  到底啦  ---"));
    }

    @Test
    public void withdrawalRecordsOutliveRebuiltViews() throws Exception {
        DepositActivity d = open(DepositActivity.class, new Intent());
        scrollToEnd((ListView) d.findViewById(R.id.ti_a_list));
        // Visiting each status tab makes its fragment load its first page before the views are
        // rebuilt.
        for (int tab : new int[]{R.id.o_t_2_tix, R.id.o_t_3_tix, R.id.o_t_4_tix}) click(d, tab);
        // every tab's view is built again while its fragment lives on
        FragmentManager fm = d.getSupportFragmentManager();
        // Iterates over a copy of the fragment list, because detach and attach run during the
        // loop. Null entries are skipped.
        for (Fragment f : new ArrayList<>(fm.getFragments())) {
            if (f == null) continue;
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
        Screens.replies();
        int[] lists = {R.id.ti_a_list, R.id.ti_b_list, R.id.ti_c_list, R.id.ti_d_list};
        // The counts each rebuilt list must hold, in the order of lists.
        int[] shown = {20, 6, 5, 5};
        for (int i = 0; i < lists.length; i++) assertEquals(shown[i], rows((ListView) d.findViewById(lists[i])));
    }

    @Test
    public void withdrawalRecordsEmptyShowsPlaceholder() throws Exception {
        // The second user has no withdrawal records, so the placeholder shows and the list is
        // hidden.
        Screens.loginAs(backend, "13800000002");
        DepositActivity d = open(DepositActivity.class, new Intent());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tix_null_a).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ti_a_list).getVisibility());
    }

    // ---- job 73: withdraw to Alipay ----

    @Test
    public void withdrawRecordsTheRequestAndLowersTheBalance() throws Exception {
        DepositActivity d = open(DepositActivity.class, new Intent());
        click(d, R.id.tx_lin);
        TX_ZFBActivity tx = follow(d, TX_ZFBActivity.class);
        // The form opens filled with the default account and the current balance as the maximum
        // amount.
        assertEquals("xiaomei@example.com", text(tx, R.id.zfbzhanghao));
        assertEquals("当前可提现最大金额：1280.50元", text(tx, R.id.zfb_sum));
        int before = mine("withdrawals", "1").size();

        // The checks run in order: amount, password, password checked by the server, then balance.
        // No refused attempt adds a withdrawal.
        click(tx, R.id.zfb_com);
        assertEquals("请输入提现金额", toast());
        type(tx, R.id.tix_sum, "100");
        click(tx, R.id.zfb_com);
        assertEquals("请输入支付密码", toast());
        type(tx, R.id.tx_mima, "000000");
        click(tx, R.id.zfb_com);
        assertEquals("支付密码错误", toast());
        // With the right password, 5000 is over the 1280.50 balance, so the balance check refuses
        // it.
        type(tx, R.id.tix_sum, "5000");
        type(tx, R.id.tx_mima, "123456");
        click(tx, R.id.zfb_com);
        assertEquals("提现金额超出可提现余额", toast());
        assertEquals(before, mine("withdrawals", "1").size());

        // 100 taken from 1280.50 leaves 1180.50. The record stores the amount as "100.00" against
        // the default account.
        type(tx, R.id.tix_sum, "100");
        click(tx, R.id.zfb_com);
        assertEquals("提现申请已提交", toast());
        assertEquals("1180.50", user("13800000001").get("Balance").getAsString());
        List<JsonObject> after = mine("withdrawals", "1");
        assertEquals(before + 1, after.size());
        JsonObject w = after.get(after.size() - 1);
        assertEquals("100.00", w.get("Amount").getAsString());
        assertEquals("xiaomei@example.com", w.get("BankCard").getAsString());
        // On success both screens finish, and a new records screen is started from the form.
        assertTrue(d.isFinishing());
        assertTrue(tx.isFinishing());
        follow(tx, DepositActivity.class);
    }

    // ---- jobs 74, 75: bind and manage Alipay accounts ----

    @Test
    public void bindAnAlipayAccountWithTheSmsCode() throws Exception {
        Screens.loginAs(backend, "13800000002");
        TX_ZFBActivity tx = open(TX_ZFBActivity.class, new Intent());
        // The second user has 0.00 available, and the account row leads to the binding form.
        assertEquals("当前可提现最大金额：0.00元", text(tx, R.id.zfb_sum));
        click(tx, R.id.zfb_ra);
        Ban_ZFbActivity b = follow(tx, Ban_ZFbActivity.class);
        // The name and phone are filled in from the user's profile.
        assertEquals("王力", text(b, R.id.user_name));
        assertEquals("13800000002", text(b, R.id.user_mo));

        // The checks run account, code, confirmation, then match. Only after that does the confirm
        // dialog appear, and the code is judged by the server only after the positive answer.
        click(b, R.id.com_zfb);
        assertEquals("请输入支付宝账号", toast());
        type(b, R.id.zfb_code_s, "wangli@example.com");
        click(b, R.id.com_zfb);
        assertEquals("请输入验证码", toast());
        click(b, R.id.huoquzfb);
        assertEquals("已发送验证码，请注意查收", toast());
        // The backend keeps the sent code per phone. The wrong code is chosen as any value that
        // differs from it.
        String code = backend.store.smsCodes.get("13800000002");
        assertNotNull(code);
        type(b, R.id.zfb_Code, code.equals("000000") ? "111111" : "000000");
        click(b, R.id.com_zfb);
        assertEquals("请确认支付宝账号", toast());
        type(b, R.id.zfb_code_sa, "wangli@example.cn");
        click(b, R.id.com_zfb);
        assertEquals("两次支付宝账号不一致", toast());
        type(b, R.id.zfb_code_sa, "wangli@example.com");
        click(b, R.id.com_zfb);
        assertTrue(dialogMessage().contains("请再次确认支付宝账号：wangli@example.com是您要提现的支付宝账号"));
        // The negative answer sends nothing, so no account is stored.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(mine("bankCards", "2").isEmpty());
        click(b, R.id.com_zfb);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("验证码错误", toast());
        assertTrue(mine("bankCards", "2").isEmpty());

        type(b, R.id.zfb_Code, code);
        click(b, R.id.com_zfb);
        answer(DialogInterface.BUTTON_POSITIVE);
        List<JsonObject> cards = mine("bankCards", "2");
        assertEquals(1, cards.size());
        assertEquals("wangli@example.com", cards.get(0).get("BankCardCode").getAsString());
        assertEquals("王力", cards.get(0).get("BankUserName").getAsString());
        // After binding, the account list screen starts. The form behind it shows the new account
        // once its refresh replies arrive.
        Ban_ZFb_bActivity list = follow(b, Ban_ZFb_bActivity.class);
        assertTrue(Screens.texts(list).contains("支付宝账号:wangli@example.com"));
        Screens.replies();
        assertEquals("wangli@example.com", text(tx, R.id.zfbzhanghao));
    }

    @Test
    public void accountRowOpensNothingWithoutTheCashInfo() throws Exception {
        // With a refused login the cash info never loads, and the account row starts no screen.
        expiredLogin();
        TX_ZFBActivity tx = open(TX_ZFBActivity.class, new Intent());
        click(tx, R.id.zfb_ra);
        assertNull(shadowOf(tx).getNextStartedActivity());
    }

    @Test
    public void manageAlipayAccountsSetDefaultAndDelete() throws Exception {
        TX_ZFBActivity tx = open(TX_ZFBActivity.class, new Intent());
        click(tx, R.id.zfb_ra);
        Ban_ZFb_bActivity b = follow(tx, Ban_ZFb_bActivity.class);
        ListView list = (ListView) b.findViewById(R.id.banzfbb_listview);
        // The owner has two seeded accounts: ID 1 is the default and ID 2 is not; rows 0 and 1
        // follow that order.
        assertEquals(2, rows(list));

        // The default box asks before acting. Declining leaves ID 1 as the default.
        list.getChildAt(1).findViewById(R.id.zfb_moren).performClick();
        assertTrue(dialogMessage().contains("是否设置13800000001为默认账户"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", backend.store.find("bankCards", "ID", "1").get("IsDefault").getAsString());
        list.getChildAt(1).findViewById(R.id.zfb_moren).performClick();
        // Confirming moves the default from ID 1 to ID 2 in the store and updates the account
        // field on the form still open behind.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("设置成功", toast());
        assertEquals("1", backend.store.find("bankCards", "ID", "2").get("IsDefault").getAsString());
        assertEquals("0", backend.store.find("bankCards", "ID", "1").get("IsDefault").getAsString());
        assertEquals("13800000001", text(tx, R.id.zfbzhanghao));

        // Deleting removes ID 1. The list is then laid out again by hand, so the remaining account
        // becomes child 0.
        list.getChildAt(0).findViewById(R.id.zfb_del).performClick();
        assertTrue(dialogMessage().contains("是否删除xiaomei@example.com提现账户"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("删除成功", toast());
        assertNull(backend.store.find("bankCards", "ID", "1"));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, rows(list));
        // Deleting the last account shows the empty view, and the add button opens the binding
        // form.
        list.getChildAt(0).findViewById(R.id.zfb_del).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, b.findViewById(R.id.zfb_v).getVisibility());

        click(b, R.id.zfb_com_xinz);
        follow(b, Ban_ZFbActivity.class);
    }

    @Test
    public void offlineDefaultAccountLeavesTheBoxAsItWas() throws Exception {
        TX_ZFBActivity tx = open(TX_ZFBActivity.class, new Intent());
        click(tx, R.id.zfb_ra);
        Ban_ZFb_bActivity b = follow(tx, Ban_ZFb_bActivity.class);
        ListView list = (ListView) b.findViewById(R.id.banzfbb_listview);
        // With the backend stopped, the confirm fails. The boxes must stay as they were: row 1
        // unchecked and row 0 still checked.
        backend.stop();
        list.getChildAt(1).findViewById(R.id.zfb_moren).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(((android.widget.CheckBox) list.getChildAt(1).findViewById(R.id.zfb_moren)).isChecked());
        assertTrue(((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.zfb_moren)).isChecked());
    }

    // ---- job 76: payment password ----

    @Test
    public void changePaymentPasswordThenWithdrawalsRequireTheNewOne() throws Exception {
        DepositActivity d = open(DepositActivity.class, new Intent());
        click(d, R.id.tx_lin);
        TX_ZFBActivity tx = follow(d, TX_ZFBActivity.class);
        // The order is new password, confirm, match, then code. A wrong code leaves the stored
        // password at its old value.
        click(tx, R.id.shez_zfb);
        Zf_MMActivity mm = follow(tx, Zf_MMActivity.class);

        click(mm, R.id.mm_com);
        assertEquals("请输入新密码", toast());
        type(mm, R.id.mm1, "654321");
        click(mm, R.id.mm_com);
        assertEquals("请确认密码", toast());
        type(mm, R.id.mm2, "654320");
        click(mm, R.id.mm_com);
        assertEquals("两次密码不一致", toast());
        type(mm, R.id.mm2, "654321");
        click(mm, R.id.mm_com);
        assertEquals("请输入验证码", toast());
        click(mm, R.id.huoqumm);
        assertEquals("已发送验证码，请注意查收", toast());
        String code = backend.store.smsCodes.get("13800000001");
        type(mm, R.id.yanzmmm, code.equals("000000") ? "111111" : "000000");
        click(mm, R.id.mm_com);
        assertEquals("验证码错误", toast());
        assertEquals("123456", user("13800000001").get("PayPassword").getAsString());
        type(mm, R.id.yanzmmm, code);
        click(mm, R.id.mm_com);
        assertEquals("修改成功", toast());
        assertTrue(mm.isFinishing());
        assertEquals("654321", user("13800000001").get("PayPassword").getAsString());

        // The withdrawal form, still open behind, must now refuse the old password and accept the
        // new one.
        type(tx, R.id.tix_sum, "10");
        type(tx, R.id.tx_mima, "123456");
        click(tx, R.id.zfb_com);
        assertEquals("支付密码错误", toast());
        type(tx, R.id.tx_mima, "654321");
        click(tx, R.id.zfb_com);
        assertEquals("提现申请已提交", toast());
    }

    @Test
    public void payPasswordCodeButtonBeforeTheShopInfoCame() throws Exception {
        // Clearing tokens makes the requests sent at open fail, so the screen has no shop info.
        // The first code request is refused; after a new login the second one goes through.
        backend.store.tokens.clear();
        Zf_MMActivity mm = open(Zf_MMActivity.class, new Intent());
        Screens.loginAs(backend, "13800000001");
        click(mm, R.id.huoqumm);
        assertEquals("发送失败，请稍后重试", toast());
        click(mm, R.id.huoqumm);
        assertEquals("已发送验证码，请注意查收", toast());
    }

    // ---- jobs 77–79: settings, account security, leave a message ----

    @Test
    public void settingsLeadToAccountSecurityAndLeavingAMessage() throws Exception {
        SetActivity set = open(SetActivity.class, new Intent());

        // Settings lead to account security, which shows the phone number and links to the payment
        // password screen.
        click(set, R.id.set_account);
        AccountActivity account = follow(set, AccountActivity.class);
        assertEquals("13800000001", text(account, R.id.hone_haoma));
        click(account, R.id.into_mm);
        assertEquals(Zf_MMActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());

        click(set, R.id.set_ly);
        // The message screen receives the user object as the serializable extra "user" and fills
        // in the name and phone from it.
        Intent next = shadowOf(set).peekNextStartedActivity();
        assertEquals("李小美", ((User) next.getSerializableExtra("user")).getNickName());
        LyActivity ly = follow(set, LyActivity.class);
        assertEquals("李小美", text(ly, R.id.nema_ly));
        assertEquals("13800000001", text(ly, R.id.nema_lyc));
        int before = backend.store.list("leaveMsgs").size();
        // Empty content or an emptied phone field is refused on the screen, and no message is
        // stored.
        click(ly, R.id.but_lyi);
        assertEquals("请填写完整信息", toast());
        type(ly, R.id.add_content, "请上架更多家居用品");
        type(ly, R.id.nema_lyc, "");
        click(ly, R.id.but_lyi);
        assertEquals("请填写完整信息", toast());
        assertEquals(before, backend.store.list("leaveMsgs").size());
        type(ly, R.id.nema_lyc, "13900000000");
        click(ly, R.id.but_lyi);
        // A full form stores one message with the content, the user's nickname and the typed
        // phone, then closes the screen.
        assertTrue(toast().contains("感谢您的留言"));
        assertTrue(ly.isFinishing());
        JsonObject m = backend.store.list("leaveMsgs").get(before).getAsJsonObject();
        assertEquals("请上架更多家居用品", m.get("Content").getAsString());
        assertEquals("李小美", m.get("CreateName").getAsString());
        assertEquals("13900000000", m.get("Mobile").getAsString());
    }
}
