/*
 * Robolectric tests of the order lists, order status changes, order details, shipment tracking,
 * the after-sale form and the return list and progress screens, run against a Backend started and
 * logged in per test. Every screen built by open is kept in opened, and tearDown takes them down
 * in reverse before ending the backend. Helpers read list rows from the adapter while skipping
 * header and footer view types, find a row by its order code, pick a button from a fixed set of
 * IDs by its label, and confirm the latest AlertDialog. Tests often edit records in the backend's
 * store directly to stand for changes made elsewhere, then check both the store and what the
 * screens show.
 */
package com.nortevik.project.jihuigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.photopicker.PhotoPickerActivity;
import com.nortevik.project.jihuigou.store.LogisticsActivity;
import com.nortevik.project.jihuigou.store.ManagementActivity;
import com.nortevik.project.jihuigou.store.OrderActivity;
import com.nortevik.project.jihuigou.store.Order_XianQActivity;
import com.nortevik.project.jihuigou.store.SaleActivity;
import com.nortevik.project.jihuigou.store.SaleJdActivity;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** Jobs 56–64: the order lists, status changes, details, tracking and after-sale, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Some tests clear its tokens or add routes, and these changes last only for the test.
     */
    private Backend backend;
    /**
     * The controllers in build order; a recreated screen stays under the controller that was
     * stored for it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.loginAs(backend, "13800000001");
    }

    @After
    public void tearDown() throws Exception {
        // Screens go down newest first, so one opened from another is destroyed before the one
        // that opened it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // A screen that fails while being taken down must not skip the rest or
                // Screens.end.
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        Screens.end(backend);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        // setClass changes the given intent itself, so both a bare new Intent() and a followed
        // intent resolve to cls.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().visible();
        opened.add(c);
        // Only the replies are drained, with no clock advance, so a test reads the screen as soon
        // as its first answers are in.
        Screens.replies();
        return c.get();
    }

    /** Builds the activity the screen started last, with the intent it started it with. */
    private <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        // getNextStartedActivity removes the intent it returns; if nothing was started it returns
        // null, and the next line fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> toast() {
        // The app's toasts use their own view, so the message comes as that view's texts; tests
        // compare their list form, such as "[请选择商品]".
        return Screens.texts(ShadowToast.getLatestToast().getView());
    }

    private JsonObject find(String list, String id) {
        // Scans the named array of the store by ID string and returns the live record, so edits to
        // it change what the server answers; null when absent.
        for (JsonElement e : backend.store.data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("ID").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The rows the list shows (footer left out), each as its visible texts. */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // A header or footer view of a HeaderViewListAdapter reports this view type, so only
            // order rows are collected.
            if (a.getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) continue;
            out.add(Screens.texts(a.getView(i, null, list)));
        }
        return out;
    }

    /** The row of the order (or return) with that code, as the list draws it. */
    private static View row(ListView list, String code) {
        ListAdapter a = list.getAdapter();
        // Each row is built afresh through the adapter, so it shows the current data; clicking its
        // buttons runs the listeners the adapter set.
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) continue;
            View v = a.getView(i, null, list);
            if (Screens.texts(v).contains("订单编号：" + code)) return v;
        }
        // Null when no order row carries the code, which the tests use to check that an order left
        // a list.
        return null;
    }

    private static View button(View row, String label) {
        // Order rows and return rows draw their buttons in a few fixed views; a hidden button, or
        // one whose label differs, is not returned.
        for (int id : new int[]{R.id.o_qux, R.id.o_xianq, R.id.o_fuk, R.id.m_qux, R.id.xianqing_m}) {
            TextView t = (TextView) row.findViewById(id);
            if (t != null && t.getVisibility() == View.VISIBLE && label.equals(t.getText().toString())) return t;
        }
        // The failure names the label and lists the row's texts.
        throw new AssertionError(label + " not on " + Screens.texts(row));
    }

    /** Confirms the dialog the click opened and lets the reply arrive. */
    private static String confirm() throws Exception {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read before the click, while the dialog is still there.
        String message = shadowOf(d).getMessage().toString();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.replies();
        return message;
    }

    /** Scrolls the list to its end as a finger would, and lets the next page arrive. */
    private static void scrollToEnd(ListView list) throws Exception {
        // Half a screen per step, up to 200 steps, with no clock advance between steps; the single
        // drain after the loop delivers the page asked for on reaching the end.
        for (int i = 0; i < 200 && list.getLastVisiblePosition() < list.getCount() - 1; i++) list.scrollListBy(list.getHeight() / 2);
        Screens.replies();
    }

    private static String footer(ListView list) {
        // The last position of the full adapter is the footer; its texts are returned as one
        // string for contains checks.
        return Screens.texts(list.getAdapter().getView(list.getCount() - 1, null, list)).toString();
    }

    // ---- job 56: the order lists ----

    @Test
    public void orderListTabsFilterSearchPagingAndButtons() throws Exception {
        OrderActivity a = open(OrderActivity.class, new Intent());
        ListView all = (ListView) a.findViewById(R.id.all_fragment_listview);
        List<List<String>> rows = rows(all);
        // The first page holds 20 orders, and the footer says more are loading.
        assertEquals(20, rows.size());
        assertTrue(footer(all).contains("加载中..."));
        // the buttons each status shows, own orders (买) and customers' (卖)
        assertEquals(Arrays.asList("取消", "详情", "付款"), tail(Screens.texts(row(all, "D28990001")), 3));
        assertEquals(Arrays.asList("删除", "详情"), tail(Screens.texts(row(all, "D28950011")), 2));
        assertEquals(Arrays.asList("详情", "物流查询", "确认收货"), tail(Screens.texts(row(all, "D28970005")), 3));
        // This order's row ends with its paid amount, so it shows no button.
        assertTrue(tail(Screens.texts(row(all, "D28970021")), 1).get(0).startsWith("实付款"));
        // A customer's order shows its status and a buyer line in texts 2 and 3, and offers only
        // tracking.
        assertEquals(Arrays.asList("待收货", "购买者：吴婷"), Screens.texts(row(all, "D28980016")).subList(2, 4));
        assertEquals("物流查询", tail(Screens.texts(row(all, "D28980016")), 1).get(0));
        scrollToEnd(all);
        // The second page adds one order: 21 in all, with the end footer.
        assertEquals(21, rows(all).size());
        assertTrue(footer(all).contains("到底啦"));

        // tabs by status
        a.findViewById(R.id.o_t_2).performClick();
        Screens.replies();
        ListView unpaid = (ListView) a.findViewById(R.id.oblig_fragment_listview);
        assertEquals(3, rows(unpaid).size());
        for (List<String> r : rows(unpaid)) assertTrue(r.toString(), r.contains("待付款"));
        a.findViewById(R.id.o_t_5).performClick();
        Screens.replies();
        ListView done = (ListView) a.findViewById(R.id.achi_fragment_listview);
        assertEquals(7, rows(done).size());

        // the mine/customers filter: 客户订单 leaves only customers' orders
        a.findViewById(R.id.spinner1).performClick();
        a.findViewById(R.id.s_3).performClick();
        Screens.replies();
        // The label shows the choice followed by two spaces and "▼".
        assertEquals("客户订单  ▼", text(a, R.id.spinner1));
        assertEquals(3, rows(done).size());
        // The filter applies to every list: completed drops from 7 to 3 and all shows 9, each
        // starting with "卖".
        for (List<String> r : rows(done)) assertEquals("卖", r.get(0));
        assertEquals(9, rows(all).size());
        for (List<String> r : rows(all)) assertEquals("卖", r.get(0));

        // keyword search, and the empty view when nothing matches
        ((TextView) a.findViewById(R.id.ed_order)).setText("D28930018");
        a.findViewById(R.id.order_img).performClick();
        Screens.replies();
        assertEquals(1, rows(done).size());
        assertEquals(1, rows(all).size());
        ((TextView) a.findViewById(R.id.ed_order)).setText("没有这个订单");
        a.findViewById(R.id.order_img).performClick();
        Screens.replies();
        // No match hides the completed list's swipe layout and shows its empty view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.achi_gone).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.swipeLayout_achi).getVisibility());
    }

    /** The rows each of the five lists shows, in tab order. */
    private static List<Integer> sizes(Activity a) {
        List<Integer> out = new ArrayList<>();
        for (int id : new int[]{R.id.all_fragment_listview, R.id.oblig_fragment_listview, R.id.over_fragment_listview,
                R.id.wait_fragment_listview, R.id.achi_fragment_listview}) out.add(rows((ListView) a.findViewById(id)).size());
        return out;
    }

    /** Clicks the shown view under root that reads text. */
    private static boolean click(View root, String text) {
        // Visible views only; the search goes depth-first and stops at the first match.
        if (root.getVisibility() != View.VISIBLE) return false;
        // Returns what performClick returns, true only when the view had a click listener.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root.performClick();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            if (click(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void orderListsOutliveRebuiltViewsAndARecreatedScreen() throws Exception {
        OrderActivity a = open(OrderActivity.class, new Intent());
        // Tabs 3, 5 and 1 are opened so their fragments have loaded their orders before the views
        // are rebuilt.
        for (int tab : new int[]{R.id.o_t_3, R.id.o_t_5, R.id.o_t_1}) {
            a.findViewById(tab).performClick();
            Screens.replies();
        }
        scrollToEnd((ListView) a.findViewById(R.id.all_fragment_listview));
        // The expected row counts of the five lists in tab order; all shows 20, the first page,
        // after the event below.
        List<Integer> shown = Arrays.asList(20, 3, 4, 4, 7);
        // every list's view is built again while its fragment lives on, and an order goes before they are back
        FragmentManager fm = a.getSupportFragmentManager();
        // Detach then attach with commitNow rebuilds each fragment's view at once while the
        // fragment instance itself is kept.
        for (Fragment f : new ArrayList<>(fm.getFragments())) {
            if (f == null) continue;
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
        // The "delete_order" event is posted before the views are back and must update the rebuilt
        // lists rather than the old ones.
        EventBus.getDefault().post(new MYEvenBus("delete_order", ""));
        Screens.replies();
        assertEquals(shown, sizes(a));
        // A failing subscriber is logged by EventBus under its tag, so every such log must stay
        // below error level.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("EventBus")) assertTrue(l.msg, l.type < Log.ERROR);
        // the system re-creates the screen: the lists show the same orders
        ActivityController<?> c = opened.get(opened.size() - 1).recreate();
        Screens.replies();
        assertEquals(shown, sizes(c.get()));
    }

    @Test
    public void orderListsReloadFromTheFirstPageAndARefusedPageIsAskedForAgain() throws Exception {
        for (int i = 0; i < 20; i++) {
            // A copy made by parsing the JSON text of order 9, so each new record is its own
            // object.
            JsonObject o = new JsonParser().parse(find("orders", "9").toString()).getAsJsonObject();
            // IDs 100 to 119 and codes from "D28800100" up keep the copies apart from the existing
            // orders.
            o.addProperty("ID", String.valueOf(100 + i));
            o.addProperty("OrderCode", "D28800" + (100 + i));
            backend.store.list("orders").add(o);
        }
        OrderActivity a = open(OrderActivity.class, new Intent());
        ListView all = (ListView) a.findViewById(R.id.all_fragment_listview);
        scrollToEnd(all);
        // 20 existing orders plus 20 copies fill two pages.
        assertEquals(40, rows(all).size());
        // an after-sale request sent elsewhere ("shou") reloads the list from its first page
        EventBus.getDefault().post(new MYEvenBus("shou", ""));
        Screens.replies();
        // The "shou" event reloads the list from its first page, so only 20 rows are left.
        assertEquals(20, rows(all).size());

        a.findViewById(R.id.o_t_5).performClick();
        Screens.replies();
        ListView done = (ListView) a.findViewById(R.id.achi_fragment_listview);
        // The completed tab holds its 7 orders plus the 20 copies of order 9, 27 in all, of which
        // the first page shows 20.
        assertEquals(20, rows(done).size());
        // the session ends before the next page: it is refused, shown as a failure, and retried
        backend.store.tokens.clear();
        scrollToEnd(done);
        assertEquals(20, rows(done).size());
        assertTrue(Screens.texts(a).contains("加载失败，点击重试"));
        Screens.loginAs(backend, "13800000001");
        // The retry text is found and clicked anywhere in the window; the call fails if nothing
        // handled the click.
        assertTrue(click(a.getWindow().getDecorView(), "加载失败，点击重试"));
        Screens.replies();
        // The retried page brings the last 7: 20 + 7 = 27, and the footer reaches its end.
        assertEquals(27, rows(done).size());
        assertTrue(footer(done).contains("到底啦"));
    }

    // ---- jobs 57 and 58: cancel, delete, confirm receipt ----

    @Test
    public void cancelUnpaidAndDeleteCancelledAfterConfirmRefreshTheDashboard() throws Exception {
        Activity app = open(AppActivity.class, new Intent().putExtra("isgx", "1"));
        // The store tab of the main screen shows the order counts by status, here 3 unpaid.
        app.findViewById(R.id.rb_store).performClick();
        Screens.replies();
        assertEquals("3", text(app, R.id.DFKCount));
        // The unpaid count opens the order list on the unpaid tab.
        app.findViewById(R.id.DFKCount_s).performClick();
        OrderActivity a = follow(app, OrderActivity.class);
        ListView unpaid = (ListView) a.findViewById(R.id.oblig_fragment_listview);
        button(row(unpaid, "D28990001"), "取消").performClick();
        assertEquals("确定要取消该订单吗？", confirm());
        // The cancelled order gets status "6" in the store.
        assertEquals("6", find("orders", "1").get("Status").getAsString());
        assertNull(row(unpaid, "D28990001"));
        assertEquals(2, rows(unpaid).size());
        // The main screen, still open below, now counts 2 unpaid orders.
        assertEquals("2", text(app, R.id.DFKCount));

        // The all tab has already loaded its orders, so no drain is needed before reading it.
        a.findViewById(R.id.o_t_1).performClick();
        ListView all = (ListView) a.findViewById(R.id.all_fragment_listview);
        int before = rows(all).size();
        button(row(all, "D28950011"), "删除").performClick();
        assertEquals("确定要删除该订单吗？", confirm());
        // A deleted order gets status "-1" and leaves the all list, one row shorter.
        assertEquals("-1", find("orders", "11").get("Status").getAsString());
        assertNull(row(all, "D28950011"));
        assertEquals(before - 1, rows(all).size());
    }

    @Test
    public void confirmReceiptRemovesTheRowAndTheLastOneLeavesTheEmptyView() throws Exception {
        Activity app = open(AppActivity.class, new Intent().putExtra("isgx", "1"));
        app.findViewById(R.id.rb_store).performClick();
        Screens.replies();
        // The badge is read before the change, so the check below does not depend on its starting
        // value.
        String badge = text(app, R.id.DSHCount);
        app.findViewById(R.id.DSHCount_s).performClick();
        OrderActivity a = follow(app, OrderActivity.class);
        ListView shipped = (ListView) a.findViewById(R.id.wait_fragment_listview);
        assertEquals(4, rows(shipped).size());
        button(row(shipped, "D28970005"), "确认收货").performClick();
        assertEquals("你确定要确认收货吗？", confirm());
        // The received order gets status "4" in the store and leaves the shipped list.
        assertEquals("4", find("orders", "5").get("Status").getAsString());
        assertNull(row(shipped, "D28970005"));
        assertEquals(3, rows(shipped).size());
        // the dashboard refreshes (sx)
        assertEquals(String.valueOf(Integer.parseInt(badge) - 1), text(app, R.id.DSHCount));
        // a customer's shipped order offers no confirm; the buyer's last one empties the list
        assertFalse(Screens.texts(row(shipped, "D28980016")).contains("确认收货"));
        // s_2 keeps only one's own orders, which leaves a single shipped order.
        a.findViewById(R.id.s_2).performClick();
        Screens.replies();
        assertEquals(1, rows(shipped).size());
        button(row(shipped, "D28940006"), "确认收货").performClick();
        confirm();
        assertEquals("4", find("orders", "6").get("Status").getAsString());
        // Once its last order is gone, the list is hidden and the empty view shown.
        assertEquals(View.GONE, shipped.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.wait_gone).getVisibility());
    }

    @Test
    public void refusedStatusChangesKeepTheOrderAndReusedRowsShowTheirButtons() throws Exception {
        OrderActivity a = open(OrderActivity.class, new Intent());
        ListView all = (ListView) a.findViewById(R.id.all_fragment_listview);
        int before = rows(all).size();
        // each order changed elsewhere meanwhile: the server refuses, and the row stays
        find("orders", "1").addProperty("Status", "6");
        button(row(all, "D28990001"), "取消").performClick();
        confirm();
        find("orders", "11").addProperty("Status", "1");
        button(row(all, "D28950011"), "删除").performClick();
        confirm();
        find("orders", "5").addProperty("Status", "4");
        button(row(all, "D28970005"), "确认收货").performClick();
        confirm();
        // Refused changes leave every row in place.
        assertEquals(before, rows(all).size());

        // a row drawn for a customer's cancelled order, then reused for the buyer's unpaid one
        View v = row(all, "D28970021");
        // The row of a customer's cancelled order hides its button bar.
        assertEquals(View.GONE, v.findViewById(R.id.view_order).getVisibility());
        // The same view is passed as convertView for each position in turn until it has been bound
        // to order "D28990001"; the loop has no body.
        for (int i = 0; !((TextView) all.getAdapter().getView(i, v, all).findViewById(R.id.order_bianhao)).getText().toString().equals("订单编号：D28990001"); i++) {
        }
        // Binding to an unpaid order of one's own shows the button bar again, so reuse leaves no
        // stale visibility behind.
        assertEquals(View.VISIBLE, v.findViewById(R.id.view_order).getVisibility());
    }

    // ---- jobs 59 and 60: order details, tracking ----

    @Test
    public void orderDetailsShowTheOrderAndTheButtonsItsStatusAllows() throws Exception {
        // The "index" extra of 3 opens the shipped tab.
        OrderActivity list = open(OrderActivity.class, new Intent().putExtra("index", 3));
        button(row((ListView) list.findViewById(R.id.wait_fragment_listview), "D28970005"), "详情").performClick();
        Order_XianQActivity d = follow(list, Order_XianQActivity.class);
        JsonObject o = find("orders", "5");
        assertEquals("收货人：李美", text(d, R.id.order_shouhuoren));
        // The expected address joins the record's province, city, zone and street with single
        // spaces.
        assertEquals("收货地址：" + o.get("Province").getAsString() + " " + o.get("City").getAsString() + " "
                + o.get("CityZone").getAsString() + " " + o.get("Address").getAsString(), text(d, R.id.order_add));
        assertEquals("订单编号：D28970005", text(d, R.id.order_dingdanbianhao));
        // Times show as "yyyy-MM-dd HH:mm:ss" with no letters between the date and the time.
        assertTrue(text(d, R.id.order_xiadshij).matches("下单时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(d, R.id.order_fksj).matches("付款时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("付款方式：" + o.get("PaymentName").getAsString(), text(d, R.id.order_zhifufs));
        assertEquals("¥0.00", text(d, R.id.order_wh));
        assertEquals("¥" + o.get("OrderAmount").getAsString(), text(d, R.id.order_dingdjine));
        assertEquals("¥177.60", text(d, R.id.shifuduos));
        assertTrue(text(d, R.id.yhq_dk).startsWith("¥"));
        // A shipped order of one's own shows both the tracking button and the after-sale button.
        assertEquals(View.VISIBLE, d.findViewById(R.id.shouhuohahha_a).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.shouhuohahha_b).getVisibility());

        // also reached from the payment result's 查看订单
        Activity paid = open(com.nortevik.project.jihuigou.home.Zf_CgActivity.class, new Intent().putExtra("OrderCode", "D28990001"));
        paid.findViewById(R.id.ckdd).performClick();
        Order_XianQActivity unpaid = follow(paid, Order_XianQActivity.class);
        assertEquals("订单编号：D28990001", text(unpaid, R.id.order_dingdanbianhao));
        // An unpaid order hides its payment time and its whole button bar.
        assertEquals(View.GONE, unpaid.findViewById(R.id.order_fksj).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.shouhuohahha).getVisibility());
        Order_XianQActivity sold = open(Order_XianQActivity.class, new Intent().putExtra("id", "16"));
        assertEquals(View.VISIBLE, sold.findViewById(R.id.shouhuohahha_a).getVisibility());
        // Order 16 belongs to a customer: it offers tracking but no after-sale.
        assertEquals(View.GONE, sold.findViewById(R.id.shouhuohahha_b).getVisibility());

        // job 60: its shipment's trace, newest first
        d.findViewById(R.id.shouhuohahha_a).performClick();
        LogisticsActivity t = follow(d, LogisticsActivity.class);
        assertEquals("订单号：D28970005", text(t, R.id.logisti_ordercode));
        assertEquals("物流公司：" + o.get("ExpressName").getAsString(), text(t, R.id.e_name));
        assertEquals("物流单号：ZT0000523645", text(t, R.id.e_code));
        List<List<String>> trace = traces((RecyclerView) t.findViewById(R.id.rvTrace));
        // One row per stored trace entry.
        assertEquals(o.getAsJsonArray("Trace").size(), trace.size());
        JsonObject newest = o.getAsJsonArray("Trace").get(o.getAsJsonArray("Trace").size() - 1).getAsJsonObject();
        // Rows run newest first, so the first row is the last stored entry.
        assertEquals(newest.get("AcceptStation").getAsString(), trace.get(0).get(0));

        // a tracking number the server does not know leaves the trace empty
        LogisticsActivity none = open(LogisticsActivity.class, new Intent(t.getIntent()).putExtra("num", "ZT404").putExtra("enums", "ZT404"));
        // No trace means no adapter is set at all.
        assertNull(((RecyclerView) none.findViewById(R.id.rvTrace)).getAdapter());
        // and so does a success that carries no trace
        backend.route("API/Express/ExpressInfo", r -> null);
        assertNull(((RecyclerView) open(LogisticsActivity.class, t.getIntent()).findViewById(R.id.rvTrace)).getAdapter());
    }

    @SuppressWarnings("unchecked")
    private static List<List<String>> traces(RecyclerView rv) {
        List<List<String>> out = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = rv.getAdapter();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // A holder is created and bound per position by hand, so every row is read without
            // layout or scrolling.
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            out.add(Screens.texts(h.itemView));
        }
        return out;
    }

    // ---- job 61: apply for after-sale ----

    @Test
    public void afterSaleChecksTicksPhotosAndSubmitOpensItsProgress() throws Exception {
        Order_XianQActivity d = open(Order_XianQActivity.class, new Intent().putExtra("id", "8"));
        // The after-sale button of order 8's details opens the form for that order.
        d.findViewById(R.id.shouhuohahha_b).performClick();
        SaleActivity s = follow(d, SaleActivity.class);
        assertEquals("订单号：D28900008", text(s, R.id.sale_text));
        // The order date is shown without the "T" that separates date and time in the server's
        // text.
        assertFalse(text(s, R.id.sale_date).contains("T"));
        ListView items = (ListView) s.findViewById(R.id.sale_listview);
        assertEquals(2, items.getAdapter().getCount());
        // The first item is already in after-sale and says so instead of offering a tick.
        assertTrue(Screens.texts(items.getAdapter().getView(0, null, items)).contains("售后中"));
        Spinner reasons = (Spinner) s.findViewById(R.id.sale_spinner2);
        assertEquals(6, reasons.getAdapter().getCount());
        // Position 0 is the spinner's prompt, so the reasons start at position 1.
        assertEquals("商品质量问题", reasons.getAdapter().getItem(1));

        // The checks run in this order: reason, then goods, then description, each stopping the
        // submit with its own toast.
        s.findViewById(R.id.sale_com).performClick();
        assertEquals("[请填写退货原因]", toast().toString());
        // setSelection with animate false selects at once, and the drain lets the selection
        // listener's work land.
        reasons.setSelection(2, false);
        Screens.replies();
        s.findViewById(R.id.sale_com).performClick();
        assertEquals("[请选择商品]", toast().toString());
        View item = items.getAdapter().getView(1, null, items);
        ((android.widget.CheckBox) item.findViewById(R.id.sale_item_cb)).setChecked(true);
        // Ticking the second item sets the refund amount to its price, 78.0.
        assertEquals("78.0", text(s, R.id.ev_jiage));
        s.findViewById(R.id.sale_com).performClick();
        assertEquals("[请填写说明]", toast().toString());
        ((TextView) s.findViewById(R.id.add_content_sale)).setText("颜色与图片不符");
        ((Spinner) s.findViewById(R.id.sale_spinner1)).setSelection(1, false);
        Screens.replies();

        // two photos from the picker (it allows up to 3)
        android.widget.GridView grid = (android.widget.GridView) s.findViewById(R.id.r_gridview);
        // The first cell of the photo grid opens the picker for a result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        // The picker may return at most 3 photos.
        assertEquals(3, pick.getIntExtra(PhotoPickerActivity.EXTRA_MAX_TOTAL, 0));
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT, twoPhotos(s)));
        // Two photos returned, and the grid then holds 3 cells.
        assertEquals(3, grid.getAdapter().getCount());

        s.findViewById(R.id.sale_com).performClick();
        Screens.replies();
        // A successful submit opens the progress screen with the new return's ID.
        SaleJdActivity jd = follow(s, SaleJdActivity.class);
        String id = jd.getIntent().getStringExtra("id");
        JsonObject ret = find("returns", id);
        // Only the ticked item's ID is sent.
        assertEquals("[\"D28900008-2\"]", ret.get("ItemIDs").toString());
        // Type position 1 is sent as ROType "2" and reason position 2 as ReasonType "2".
        assertEquals("2", ret.get("ROType").getAsString());
        assertEquals("2", ret.get("ReasonType").getAsString());
        assertEquals("颜色与图片不符", ret.get("Reason").getAsString());
        // The amount goes to the server with two decimals, "78.00", although the form shows
        // "78.0".
        assertEquals("78.00", ret.get("PayAmount").getAsString());
        assertEquals(2, ret.getAsJsonArray("Imgs").size());
        assertEquals("申请类型：退款不退货", text(jd, R.id.type_jd));
        assertEquals("售后订单号：" + ret.get("Code").getAsString(), text(jd, R.id.jd_danhao));
        // A new return has no courier to fill in yet, so the save button is hidden.
        assertEquals(View.GONE, jd.findViewById(R.id.com_jd).getVisibility());
    }

    @Test
    public void reusedReturnItemRowsKeepTheirOwnTick() throws Exception {
        SaleActivity s = open(SaleActivity.class, new Intent().putExtra("id", "8"));
        ListView items = (ListView) s.findViewById(R.id.sale_listview);
        // The second item's row is kept and later passed back as convertView.
        View row = items.getAdapter().getView(1, null, items);
        android.widget.CheckBox tick = (android.widget.CheckBox) row.findViewById(R.id.sale_item_cb);
        tick.setChecked(true);
        assertEquals("78.0", text(s, R.id.ev_jiage));
        // Binding the same view to the item already in after-sale must not carry the tick over.
        items.getAdapter().getView(0, row, items); // the item already in after-sale
        assertEquals("售后中", tick.getText().toString());
        assertFalse(tick.isChecked());
        // That item shows its label instead of the check box's left drawable.
        assertNull(tick.getCompoundDrawables()[0]);
        tick.setChecked(true);
        // Ticking while the view shows that item leaves the total at 78.0.
        assertEquals("78.0", text(s, R.id.ev_jiage));
        items.getAdapter().getView(1, row, items);
        // Bound back to the second item, the view shows its own tick again, so ticks are kept per
        // item, not per view.
        assertTrue(tick.isChecked());
        assertEquals("", tick.getText().toString());
        assertEquals("78.0", text(s, R.id.ev_jiage));
    }

    @Test
    public void afterSaleTotalsStayExactARefusalKeepsTheFormAndAnOrderNotLoadedIsNotSent() throws Exception {
        com.solidfire.gson.JsonArray lines = find("orders", "10").getAsJsonArray("Items");
        // Prices with cents that binary floating point cannot hold exactly, so repeated adds and
        // subtracts could drift.
        lines.get(0).getAsJsonObject().addProperty("Price", "36.10");
        lines.get(1).getAsJsonObject().addProperty("Price", "78.20");
        SaleActivity s = open(SaleActivity.class, new Intent().putExtra("id", "10"));
        ListView items = (ListView) s.findViewById(R.id.sale_listview);
        android.widget.CheckBox a = (android.widget.CheckBox) items.getAdapter().getView(0, null, items).findViewById(R.id.sale_item_cb);
        android.widget.CheckBox b = (android.widget.CheckBox) items.getAdapter().getView(1, null, items).findViewById(R.id.sale_item_cb);
        a.setChecked(true);
        b.setChecked(true);
        a.setChecked(false);
        b.setChecked(false);
        // Ticking both items then unticking both must return exactly to 0.0.
        assertEquals("0.0", text(s, R.id.ev_jiage));
        ((Spinner) s.findViewById(R.id.sale_spinner2)).setSelection(1, false);
        Screens.replies();
        ((TextView) s.findViewById(R.id.add_content_sale)).setText("破损");
        s.findViewById(R.id.sale_com).performClick();
        // With a reason and a description set but no goods, the goods check is the one that fails.
        assertEquals("[请选择商品]", toast().toString());

        // refused: the server's message, the form and both photos stay; sent again, it goes through
        b.setChecked(true);
        android.widget.GridView grid = (android.widget.GridView) s.findViewById(R.id.r_gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT, twoPhotos(s)));
        // Clearing the tokens makes the server refuse the submit as not logged in.
        backend.store.tokens.clear();
        s.findViewById(R.id.sale_com).performClick();
        Screens.replies();
        assertEquals("[请先登录]", toast().toString());
        assertFalse(s.isFinishing());
        // The refused form keeps its two photos, still 3 grid cells.
        assertEquals(3, grid.getAdapter().getCount());
        Screens.loginAs(backend, "13800000001");
        s.findViewById(R.id.sale_com).performClick();
        Screens.replies();
        JsonObject ret = find("returns", follow(s, SaleJdActivity.class).getIntent().getStringExtra("id"));
        // The amount sent is the one ticked price, 78.20.
        assertEquals("78.20", ret.get("PayAmount").getAsString());
        assertEquals(2, ret.getAsJsonArray("Imgs").size());

        // an order that did not load: "未收到货" needs no goods, but there is no order to send
        submitNotReceived(open(SaleActivity.class, new Intent().putExtra("id", "404")));
        assertEquals("[订单信息获取失败]", toast().toString());

        // a success that carries no record: the form stays and nothing opens
        backend.route("API/Order/SaveReturnOrder", r -> null);
        SaleActivity blank = open(SaleActivity.class, new Intent().putExtra("id", "10"));
        // Earlier starts are cleared so the check below sees only what this submit started.
        shadowOf(blank).clearNextStartedActivities();
        submitNotReceived(blank);
        Screens.replies();
        assertFalse(blank.isFinishing());
        assertNull(shadowOf(blank).getNextStartedActivity());

        // an order and reasons that come as a success without Data: nothing to send
        backend.route("API/Customer/GetOrderInfo", r -> null);
        backend.route("API/Basic/DictionaryList", r -> null);
        SaleActivity empty = open(SaleActivity.class, new Intent().putExtra("id", "10"));
        empty.findViewById(R.id.sale_com).performClick();
        // No drain is needed: the submit stops at once with the order-failed toast.
        assertEquals("[订单信息获取失败]", toast().toString());
    }

    /** Asks for "未收到货", which needs no goods, with a description, and submits. */
    private static void submitNotReceived(SaleActivity s) throws InterruptedException {
        ((Spinner) s.findViewById(R.id.sale_spinner2)).setSelection(3, false);
        Screens.replies();
        ((TextView) s.findViewById(R.id.add_content_sale)).setText("没收到");
        s.findViewById(R.id.sale_com).performClick();
    }

    // ---- jobs 62 and 63: return requests, cancel one ----

    @Test
    public void returnListPagesToItsEndAndCancelsARequest() throws Exception {
        ManagementActivity m = open(ManagementActivity.class, new Intent());
        ListView list = (ListView) m.findViewById(R.id.m_list);
        // The first page holds 20 returns.
        assertEquals(20, rows(list).size());
        scrollToEnd(list);
        // The screen asks for the next page when scrolling goes idle, which scrollListBy does not
        // report, so the idle state is sent by hand.
        m.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.replies();
        // The second page brings one more return, and the footer reaches its end.
        assertEquals(21, rows(list).size());
        assertTrue(footer(list).contains("到底啦"));

        View waiting = row(list, "T289800031");
        assertTrue(Screens.texts(waiting).contains("待审核"));
        // Cancelling a return asks for no confirmation.
        button(waiting, "取消").performClick();
        Screens.replies();
        // The cancelled return gets status "7".
        assertEquals("7", find("returns", "1").get("Status").getAsString());
        assertEquals("[取消]", Screens.texts(waiting.findViewById(R.id.StatusName)).toString());
        assertEquals("详情", ((TextView) waiting.findViewById(R.id.m_qux)).getText().toString());
        // Both the row already drawn and one drawn afresh now offer details in place of cancel.
        assertEquals("drawn again", "详情", ((TextView) row(list, "T289800031").findViewById(R.id.m_qux)).getText().toString());

        // This return waits for the courier details and opens its progress screen with ID "7".
        button(row(list, "T289400067"), "填写收货地址").performClick();
        SaleJdActivity jd = follow(m, SaleJdActivity.class);
        assertEquals("7", jd.getIntent().getStringExtra("id"));
        ((TextView) jd.findViewById(R.id.jd_name)).setText("中通快递");
        ((TextView) jd.findViewById(R.id.jd_num)).setText("ZT9988776655");
        ((TextView) jd.findViewById(R.id.jd_mob)).setText("13800000001");
        jd.findViewById(R.id.com_jd).performClick();
        Screens.replies();
        // Saving the courier reloads the list behind from its first page, which shows 20 with a
        // loading footer.
        assertEquals(20, rows(list).size());
        assertTrue(footer(list).contains("正在加载..."));
        scrollToEnd(list);
        m.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.replies();
        assertEquals(21, rows(list).size());
    }

    @Test
    public void refusedReturnCancelKeepsItsButton() throws Exception {
        ManagementActivity m = open(ManagementActivity.class, new Intent());
        ListView list = (ListView) m.findViewById(R.id.m_list);
        scrollToEnd(list);
        // The return list scrolls to its end and takes the idle state so return "T289800031" has
        // loaded.
        m.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.replies();
        View waiting = row(list, "T289800031");
        // The store now says approved, so the cancel below is refused.
        find("returns", "1").addProperty("Status", "2"); // approved meanwhile
        button(waiting, "取消").performClick();
        Screens.replies();
        // The refused cancel keeps the button and the pending status.
        assertEquals("取消", ((TextView) waiting.findViewById(R.id.m_qux)).getText().toString());
        assertTrue(Screens.texts(waiting).contains("待审核"));
    }

    // ---- job 64: a return's progress ----

    @Test
    public void returnProgressShowsAddressAndLogAndSavesTheCourier() throws Exception {
        SaleJdActivity jd = open(SaleJdActivity.class, new Intent().putExtra("id", "7"));
        assertEquals("售后订单号：T289400067", text(jd, R.id.jd_danhao));
        assertEquals("申请类型：退款退货", text(jd, R.id.type_jd));
        // The contact line ends with the after-sale department and a 400-800 number.
        assertTrue(text(jd, R.id.name_pho_text).matches(".+售后部  400-800-\\d{4}"));
        assertTrue(text(jd, R.id.add_text).contains("物流园"));
        RecyclerView log = (RecyclerView) jd.findViewById(R.id.rvTrace_jd);
        int entries = find("returns", "7").getAsJsonArray("Log").size();
        // One log row per stored log entry.
        assertEquals(entries, log.getAdapter().getItemCount());

        jd.findViewById(R.id.com_jd).performClick();
        // Saving with empty courier fields stops at the address check.
        assertEquals("[请填写地址]", toast().toString());
        ((TextView) jd.findViewById(R.id.jd_name)).setText("中通快递");
        ((TextView) jd.findViewById(R.id.jd_num)).setText("ZT9988776655");
        ((TextView) jd.findViewById(R.id.jd_mob)).setText("13800000001");
        jd.findViewById(R.id.com_jd).performClick();
        Screens.replies();
        JsonObject ret = find("returns", "7");
        // Saving gives the return status "3" and stores the tracking number.
        assertEquals("3", ret.get("Status").getAsString());
        assertEquals("ZT9988776655", ret.get("RetrunExpressNum").getAsString());
        assertEquals("ZT9988776655", text(jd, R.id.jd_num_t));
        assertEquals(View.VISIBLE, jd.findViewById(R.id.jd_name_t).getVisibility());
        assertEquals(View.GONE, jd.findViewById(R.id.jd_name).getVisibility());
        // The saved courier shows as read-only text; the inputs and the save button are hidden and
        // the edit button is shown.
        assertEquals(View.GONE, jd.findViewById(R.id.com_jd).getVisibility());
        assertEquals(View.VISIBLE, jd.findViewById(R.id.upuppu).getVisibility());
        List<List<String>> rows = traces(log);
        assertEquals(entries + 1, rows.size());
        // The save adds one log entry, last in the list, which mentions the tracking number.
        assertTrue(rows.get(entries).get(0).contains("ZT9988776655"));
        jd.findViewById(R.id.upuppu).performClick();
        // The edit button reopens the inputs filled with the saved values.
        assertEquals("ZT9988776655", text(jd, R.id.jd_num));
        assertEquals(View.VISIBLE, jd.findViewById(R.id.com_jd).getVisibility());

        // a return being refunded keeps its courier: the edit is refused with the server's message
        SaleJdActivity refunding = open(SaleJdActivity.class, new Intent().putExtra("id", "4"));
        assertEquals("SF0000030868", text(refunding, R.id.jd_num_t));
        refunding.findViewById(R.id.upuppu).performClick();
        // Return 4 is being refunded; its courier shows and opens for editing like any other.
        assertEquals("SF0000030868", text(refunding, R.id.jd_num));
        ((TextView) refunding.findViewById(R.id.jd_num)).setText("SF1");
        refunding.findViewById(R.id.com_jd).performClick();
        Screens.replies();
        // Only the server refuses the change, and its message is shown as the toast.
        assertEquals("[售后单退款中，不能再填写退货物流]", toast().toString());
        // The store keeps the old tracking number.
        assertEquals("SF0000030868", find("returns", "4").get("RetrunExpressNum").getAsString());
    }

    private static List<String> tail(List<String> l, int n) {
        // The last n items as a view of the list; n larger than the size throws.
        return l.subList(l.size() - n, l.size());
    }

    /** Two small PNG files in the screen's cache, as the photo picker hands them back. */
    private static ArrayList<String> twoPhotos(Activity s) throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        for (String n : new String[]{"a.png", "b.png"}) {
            File f = new File(s.getCacheDir(), n);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each photo is a 4 by 4 bitmap written as a PNG, so the file is non-empty and can
                // be uploaded.
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            // Paths are handed back as the picker's result extra expects them.
            photos.add(f.getPath());
        }
        return photos;
    }
}
