/*
 * Robolectric tests that drive the shopping screens a shopper sees: home, category lists, search,
 * product details, the spec popup, checkout, shop listing and sharing. Each test runs against a
 * Backend started in setUp and logged in as one mobile number. Screens are built through helpers
 * that drain Screens.replies() and advance the paused main looper, so server answers and delayed
 * posts have landed before any assertion. Moving to another screen means reading the next started
 * intent from the current activity's shadow and building the target activity with that same
 * intent. Assertions check both what the screen shows and what the backend's store then holds,
 * such as the user's listed products, cart lines and the recorded share.
 */
package com.nortevik.project.jihuigou;

import static com.nortevik.project.jihuigou.Screens.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nortevik.project.jihuigou.brand.BrandActivity;
import com.nortevik.project.jihuigou.fragment.HomeFragment;
import com.nortevik.project.jihuigou.home.Bran_InteActivity;
import com.nortevik.project.jihuigou.home.Goods_detailsActivity;
import com.nortevik.project.jihuigou.home.StrongActivity;
import com.nortevik.project.jihuigou.home.Strong_SouActivity;
import com.nortevik.project.jihuigou.home.ZfActivity;
import com.solidfire.gson.JsonElement;
import com.solidfire.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** Issue 6: home, categories, search, product details, spec choice, cart, listing in my shop, share (jobs 7–21, 80, 81). */
@RunWith(RobolectricTestRunner.class)
public class HomeGoodsJobsTest {
    /**
     * Tests that stop the backend assign a fresh one here, so tearDown ends whichever instance the
     * field holds last.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.loginAs(backend, "13800000001");
        // OnekeyShare.last is static and outlives a test, so it is cleared to stop a share
        // recorded earlier from satisfying this test's share assertions.
        OnekeyShare.last = null;
    }

    @After
    public void tearDown() throws Exception {
        // Ends the backend instance the field holds at the end of the test, including one a test
        // started itself.
        Screens.end(backend);
    }

    // ---- helpers: what a person does ----

    private static <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        // setup() runs create, start and resume, and visible() attaches the window so views get
        // measured and laid out; only then can list rows and scroll positions be read.
        T a = Robolectric.buildActivity(cls, intent).setup().visible().get();
        // The first requests the screen sends go out during setup, so their replies are drained
        // before the clock is advanced.
        Screens.replies();
        later(100);
        return a;
    }

    /** Lets the screen's clock run on (delayed posts, layout) and the replies arrive. */
    private static void later(long millis) throws InterruptedException {
        // The main looper is paused under Robolectric, so messages posted with a delay run only
        // when its clock is moved past them; the replies those messages asked for are then
        // delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Screens.replies();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The screen is built from the very intent that was started, so extras such as "id" or
        // "ID" reach it as they would on a device.
        return open(cls, next);
    }

    private AppActivity app() throws InterruptedException {
        // Every test opens the main screen with the extra "isgx" set to "1".
        return open(AppActivity.class, new Intent().putExtra("isgx", "1"));
    }

    private Goods_detailsActivity goods(String id) throws InterruptedException {
        return open(Goods_detailsActivity.class, new Intent().putExtra("id", id));
    }

    /** The visible view showing exactly this text under root. */
    private static TextView find(View root, String text) {
        // Depth-first search that skips an invisible view together with its whole subtree and
        // returns the first exact text match in child order, so "10人" does not match "110人".
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the text: the view under the finger that handles clicks. */
    private static void tap(View root, String text) throws InterruptedException {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" on screen", v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        Screens.replies();
        later(100);
    }

    private static void click(View v) throws InterruptedException {
        v.performClick();
        Screens.replies();
        later(100);
    }

    private static void itemClick(AdapterView<?> list, int position) throws InterruptedException {
        // A fresh row view is built for the position and the position doubles as the id; for a
        // ListView the position counts header views, so position 0 can be a header rather than the
        // first product.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Only the replies are drained here, with no clock advance, so a screen started by the
        // click is read straight from the shadow.
        Screens.replies();
    }

    private static ListAdapter rowsOf(ListView list) {
        ListAdapter a = list.getAdapter();
        // Header and footer views are left out by unwrapping the adapter, so counts and positions
        // here refer to product rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The first text of each row (a product's name; a grid cell's label). */
    private static List<String> names(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        // A ListView's rows come without its header and footer; a grid's adapter is used as it is.
        ListAdapter a = list instanceof ListView ? rowsOf((ListView) list) : (ListAdapter) list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            List<String> row = Screens.texts(a.getView(i, null, list));
            // A sold-out row shows the badge "已售罄" as its first text, so the name is taken from
            // the second; for example ["已售罄", "淡香水", ...] yields "淡香水".
            out.add(row.get("已售罄".equals(row.get(0)) ? 1 : 0));
        }
        return out;
    }

    /** What the list's footer says (the paging state). */
    private static String footer(ListView list) {
        // The footer is the last position of the unwrapped adapter, so the count includes header
        // and footer views here.
        return Screens.texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).get(0);
    }

    /** Scrolls the list to its end, as a pull-up does, and lets the next page arrive. */
    private static void scrollToEnd(ListView list) throws InterruptedException {
        // Half a screen per step, with 20 ms of clock between steps, until the last position is
        // visible; the 100-step cap stops the loop on a list that never reaches its end.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
            later(20);
        }
        // The extra 100 ms lets the page request sent at the end come back and be shown.
        later(100);
    }


    private static View popup() {
        // The popup most recently shown anywhere in the application, which is the one the last
        // click opened.
        PopupWindow p = latestPopup();
        assertNotNull(p);
        // A popup that was dismissed is still the latest one recorded, so it must also be checked
        // as showing.
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private JsonObject user() {
        // The logged-in user's record, looked up by mobile number each time so that changes made
        // by the screens are seen.
        return backend.store.find("users", "Mobile", "13800000001");
    }

    private List<String> listed() {
        List<String> out = new ArrayList<>();
        // Product IDs the user has listed in their shop, as strings such as "104".
        for (JsonElement e : user().getAsJsonArray("ListedProducts")) out.add(e.getAsString());
        return out;
    }

    private String cartNum(String itemId) {
        for (JsonElement e : backend.store.list("carts")) {
            JsonObject c = e.getAsJsonObject();
            // A cart line must match both the item ID and the logged-in user's ID; null means the
            // user has no line for that item yet.
            if (c.get("ProdItemID").getAsString().equals(itemId) && c.get("UserID").getAsString().equals(user().get("ID").getAsString())) return c.get("Num").getAsString();
        }
        return null;
    }

    /** The share link the server gives for a product of the user's shop. */
    private String shareUrl(String id) {
        // The link is built from the user's ID and the product ID, and the tests compare it with
        // what the screen copied, encoded in its QR image and handed to sharing.
        return "https://share.jihuigou.example/shop/" + user().get("ID").getAsString() + "/product/" + id;
    }

    private static HomeFragment home(AppActivity app) {
        // The main screen keeps its tabs as fragments; the home tab is the first HomeFragment
        // among them, and the test fails if none is attached.
        for (Object f : app.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) return (HomeFragment) f;
        throw new AssertionError("no home tab");
    }

    // ---- job 7: home 今日特推 ----

    @Test
    public void homeShowsBannerTimeSlotsAndFansAndRefreshes() throws Exception {
        AppActivity app = app();
        List<String> screen = Screens.texts(app);
        // The whole screen text is passed as the failure message, so a missing label shows what
        // was there instead.
        assertTrue(screen.toString(), screen.containsAll(List.of("今日特推", "美妆护肤", "10:00", "15:00", "20:00", "---  到底了  ---", "10人")));
        ViewGroup banner = app.findViewById(R.id.cycleViewPager_home);
        // The banner container's first child is its ViewPager, whose adapter holds one page per
        // banner, three here.
        assertEquals(3, ((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        ListView list = app.findViewById(R.id.listview_home);
        assertEquals(List.of("补水保湿面膜", "氨基酸洁面乳", "淡香水", "玻尿酸原液精华 2号", "清爽防晒霜 2号", "紧致眼霜 2号", "清透保湿乳液 3号", "丝绒哑光口红 3号", "高山乌龙茶", "薰衣草洗衣液"), names(list));
        RadioGroup slots = app.findViewById(R.id.radio_home);
        // The second time-slot button switches the list to that slot's products: nine of them,
        // starting with "玻尿酸原液精华".
        click(slots.getChildAt(1));
        assertEquals("玻尿酸原液精华", names(list).get(0));
        assertEquals(9, names(list).size());
        itemClick(list, 0);
        // The first row of that slot leads to product "102", which is the product the screen asked
        // to open.
        assertEquals("102", shadowOf(app).getNextStartedActivity().getStringExtra("id"));
        // a new fan on the server: the pull-to-refresh shows the new count, the tabs are not built twice
        JsonObject fan = new com.solidfire.gson.JsonParser().parse(backend.store.list("fans").get(0).toString()).getAsJsonObject();
        backend.store.list("fans").add(fan);
        home(app).onRefresh();
        // 2100 ms of clock lets the delayed work the refresh posts run, and the following 100 ms
        // lets its replies settle before the screen is read.
        later(2100);
        later(100);
        assertTrue(Screens.texts(app).contains("11人"));
        assertFalse(Screens.texts(app).contains("10人"));
        // The refresh must update the counts in place: still three time slots and a single "美妆护肤"
        // tab, not a second set.
        assertEquals(3, slots.getChildCount());
        assertEquals(1, Screens.texts(app).stream().filter("美妆护肤"::equals).count());
    }

    @Test
    public void homeOfflineFallsBackToTheLastHomeData() throws Exception {
        // With nothing kept from an earlier run, a first launch with the server down shows no home
        // content.
        backend.stop();
        AppActivity first = app();
        assertFalse(Screens.texts(first).contains("今日特推"));
        backend = Screens.backend();
        Screens.loginAs(backend, "13800000001");
        // One launch while online lets the screen keep the home data it received.
        app();
        backend.stop();
        AppActivity offline = app();
        assertTrue(Screens.texts(offline).containsAll(List.of("今日特推", "15:00", "10人")));
        assertEquals("补水保湿面膜", names(offline.findViewById(R.id.listview_home)).get(0));
        // A running backend is put back so tearDown has one to end.
        backend = Screens.backend();
    }

    @Test
    public void homeRefreshAfterARefusalAndEmptyTimeSlots() throws Exception {
        AppActivity app = app();
        // The home endpoint now throws a Refusal carrying a server message, so the refresh below
        // is refused.
        backend.route("API/Product/GetMallIndex_APP", r -> {
            throw new Backend.Refusal("系统繁忙");
        });
        home(app).onRefresh();
        later(2100);
        backend.stop();
        // The route goes away with the stopped instance; the new backend answers normally and
        // needs a fresh login.
        backend = Screens.backend();
        Screens.loginAs(backend, "13800000001");
        backend.store.list("fans").add(new com.solidfire.gson.JsonParser().parse(backend.store.list("fans").get(0).toString()));
        home(app).onRefresh();
        later(2100);
        // A refused pull must not leave the screen stuck: the next pull shows the new fan count of
        // 11.
        assertTrue("the pull after a refused one loads again", Screens.texts(app).contains("11人"));

        // no products at all: every time slot is empty
        backend.store.data.add("products", new com.solidfire.gson.JsonArray());
        AppActivity empty = app();
        // The tabs and time slots still appear with no products; only the lists are empty.
        assertTrue(Screens.texts(empty).containsAll(List.of("今日特推", "10:00", "15:00")));
        click(((RadioGroup) empty.findViewById(R.id.radio_home)).getChildAt(1));
        assertTrue(names(empty.findViewById(R.id.listview_home)).isEmpty());
    }

    // ---- jobs 8, 9: a top category on home, its sub-categories ----

    @Test
    public void categoryTabShowsSubCategoriesAndPagesToTheEnd() throws Exception {
        AppActivity app = app();
        // Tapping the category label in the top scroll bar swaps the home list for that category's
        // list, with the sub-category grid on top.
        tap(app.findViewById(R.id.scrollView), "美妆护肤");
        AdapterView<?> grid = app.findViewById(R.id.mygridview);
        // Seven sub-categories and the "查看全部" cell last, at index 7.
        assertEquals(List.of("面膜", "精华", "乳液", "洁面", "防晒", "口红", "香水", "查看全部"), names(grid));
        ListView list = app.findViewById(R.id.listview_home_top);
        // A first page of 20 products, headers excluded.
        assertEquals(20, rowsOf(list).getCount());
        // Position 0 of the wrapped adapter is the grid header, not a product.
        itemClick(list, 0);
        assertEquals("a tap on the grid header opens nothing", null, shadowOf(app).getNextStartedActivity());
        scrollToEnd(list);
        // The second page adds the last 3 products, for 23 in total, and the footer switches to
        // its end text.
        assertEquals(23, rowsOf(list).getCount());
        assertEquals("---  到底啦  ---", footer(list));
        scrollToEnd(list);
        // Once the end is reached, a further scroll requests nothing and the count stays at 23.
        assertEquals(23, rowsOf(list).getCount());
        // a sub-category opens the filtered list, "查看全部" the whole category
        itemClick(grid, 0);
        Strong_SouActivity sub = follow(app, Strong_SouActivity.class);
        assertEquals(List.of("补水保湿面膜", "补水保湿面膜 2号", "补水保湿面膜 3号", "修护睡眠面膜"), names(sub.findViewById(R.id.home_shous)));
        assertTrue(Screens.texts(sub).containsAll(List.of("美妆护肤", "全部", "面膜", "眼霜")));
        // Index 7 is the "查看全部" cell, which opens the whole category rather than one sub-category.
        itemClick(grid, 7);
        Strong_SouActivity all = follow(app, Strong_SouActivity.class);
        ListView allList = all.findViewById(R.id.home_shous);
        assertEquals(20, rowsOf(allList).getCount());
        scrollToEnd(allList);
        assertEquals(23, rowsOf(allList).getCount());
        // The sub-category labels on the result screen filter the list in place, here down to two
        // products.
        tap(all.findViewById(R.id.scrollView_sou), "眼霜");
        assertEquals(List.of("紧致眼霜", "紧致眼霜 2号"), names(allList));
    }

    @Test
    public void categoryPageThatFailedLoadsOnTheNextPullUp() throws Exception {
        AppActivity app = app();
        tap(app.findViewById(R.id.scrollView), "美妆护肤");
        itemClick(app.findViewById(R.id.mygridview), 7);
        ListView list = follow(app, Strong_SouActivity.class).findViewById(R.id.home_shous);
        // The next-page request fails while the server is down, and the list keeps its 20 rows.
        backend.stop();
        scrollToEnd(list);
        assertEquals(20, rowsOf(list).getCount());
        backend = Screens.backend();
        Screens.loginAs(backend, "13800000001");
        // Scrolling back up a screen and then down again makes the list reach its end anew, which
        // asks for the failed page again: 20 + 3 = 23.
        list.scrollListBy(-list.getHeight());
        scrollToEnd(list);
        assertEquals(23, rowsOf(list).getCount());
    }

    // ---- jobs 10, 11: category hub and brands of a category ----

    @Test
    public void categoryHubSwitchesGridsAndOpensBrandsAndSubCategories() throws Exception {
        AppActivity app = app();
        // The top button of the main screen opens the category hub with the first category
        // selected.
        click(app.findViewById(R.id.appcd_top));
        StrongActivity hub = follow(app, StrongActivity.class);
        AdapterView<?> brands = hub.findViewById(R.id.gridview_strong), subs = hub.findViewById(R.id.gridview_strong_tow);
        // The first category has 16 brands and 8 sub-categories; the brand grid is longer, so a
        // brand index beyond 7 tests the grids separately.
        assertEquals(16, brands.getAdapter().getCount());
        assertEquals(8, subs.getAdapter().getCount());
        // the 11th brand of 美妆护肤 (more brands than sub-categories)
        itemClick(brands, 10);
        // Brand position 10, the 11th, carries ID "11" to the brand screen.
        assertEquals("11", follow(hub, BrandActivity.class).getIntent().getStringExtra("ID"));
        itemClick(subs, 7);
        // The intent is only read, not built into a screen, which is enough to check its two
        // category IDs.
        Intent sub = shadowOf(hub).getNextStartedActivity();
        assertEquals("18", sub.getStringExtra("CateIDB"));
        assertEquals("1", sub.getStringExtra("CateIDA"));
        // Picking another category on the side bar refills both grids: 4 brands and 2
        // sub-categories.
        tap(hub.findViewById(R.id.lay), "食品饮料");
        assertEquals(4, brands.getAdapter().getCount());
        assertEquals(2, subs.getAdapter().getCount());
        itemClick(subs, 1);
        Strong_SouActivity tea = follow(hub, Strong_SouActivity.class);
        assertEquals(List.of("高山乌龙茶"), names(tea.findViewById(R.id.home_shous)));
        // The category's brand page lists the same 4 brands under the category's own title.
        click(hub.findViewById(R.id.into_branD));
        Bran_InteActivity cateBrands = follow(hub, Bran_InteActivity.class);
        assertTrue(Screens.texts(cateBrands).contains("食品饮料品牌"));
        AdapterView<?> grid = cateBrands.findViewById(R.id.gridview_bran);
        assertEquals(4, grid.getAdapter().getCount());
        itemClick(grid, 3);
        assertEquals("20", shadowOf(cateBrands).getNextStartedActivity().getStringExtra("ID"));
    }

    // ---- jobs 12, 13: keyword search, sort, empty result ----

    @Test
    public void keywordSearchSortsAndShowsEmptyResult() throws Exception {
        AppActivity app = app();
        click(app.findViewById(R.id.appcd_top));
        StrongActivity hub = follow(app, StrongActivity.class);
        EditText box = hub.findViewById(R.id.ed_top);
        box.setText("面膜");
        // The search runs only for the focused box, so focus is set on the shadow first.
        shadowOf(hub).setCurrentFocus(box);
        // Pressing the keyboard's search key is simulated by sending IME_ACTION_SEARCH straight to
        // the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Strong_SouActivity found = follow(hub, Strong_SouActivity.class);
        ListView list = found.findViewById(R.id.home_shous);
        assertEquals(List.of("补水保湿面膜", "补水保湿面膜 2号", "补水保湿面膜 3号", "修护睡眠面膜"), names(list));
        // Four results fit one page, so the footer already shows its end text.
        assertEquals("---  到底啦  ---", footer(list));
        // ppxx opens the sort choices and pax_cs picks one; each choice below reorders the same
        // four results.
        click(found.findViewById(R.id.ppxx));
        click(found.findViewById(R.id.pax_cs));
        assertEquals(List.of("补水保湿面膜 3号", "修护睡眠面膜", "补水保湿面膜 2号", "补水保湿面膜"), names(list));
        click(found.findViewById(R.id.ppxx));
        click(found.findViewById(R.id.pax_ds));
        assertEquals(List.of("补水保湿面膜", "补水保湿面膜 2号", "修护睡眠面膜", "补水保湿面膜 3号"), names(list));
        click(found.findViewById(R.id.ppxx));
        click(found.findViewById(R.id.pax_bs));
        assertEquals(List.of("补水保湿面膜 2号", "补水保湿面膜 3号", "修护睡眠面膜", "补水保湿面膜"), names(list));
        // re-search in place; nothing found shows the empty footer
        EditText again = found.findViewById(R.id.ed_top);
        again.setText("不存在的商品");
        shadowOf(found).setCurrentFocus(again);
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search from the result screen stays on that screen, so no new activity is followed;
        // its replies are drained here directly.
        Screens.replies();
        later(100);
        assertEquals(0, rowsOf(list).getCount());
        // With no rows the footer shows the empty-data text instead of the end text.
        assertEquals("暂无数据", footer(list));
    }

    // ---- job 14: product details ----

    @Test
    public void productDetailsShowPriceStockSupplierAttributesAndRelated() throws Exception {
        // The main screen is opened first, and the details screen opens on top of it.
        app();
        Goods_detailsActivity g = goods("101");
        List<String> screen = Screens.texts(g);
        // The price and the earning show as ranges over the product's spec items.
        assertTrue(screen.toString(), screen.containsAll(List.of("补水保湿面膜", "¥29.00-56.40 / 赚 ¥3.00-5.83", "库存  85", "规格  规格  颜色")));
        // The expected shipping text is built from the supplier record, so it follows the store
        // data rather than a fixed province.
        String supplier = backend.store.find("suppliers", "ID", "1").get("Province").getAsString();
        assertTrue(((TextView) g.findViewById(R.id.goods_wuliu)).getText().toString().startsWith("由商家 雪颜 从 " + supplier));
        assertEquals(View.GONE, g.findViewById(R.id.ku_null).getVisibility());
        // tv02 switches the lower part to the attribute table.
        click(g.findViewById(R.id.tv02));
        assertTrue(Screens.texts(g).containsAll(List.of("产地", "上海", "保质期", "三年")));
        AdapterView<?> related = g.findViewById(R.id.xg_gridview);
        // Six related products; the first leads to product "102".
        assertEquals(6, related.getAdapter().getCount());
        itemClick(related, 0);
        assertEquals("102", shadowOf(g).getNextStartedActivity().getStringExtra("id"));
        // "同类": the search list preset to the product's category
        click(g.findViewById(R.id.tonglei));
        Strong_SouActivity same = follow(g, Strong_SouActivity.class);
        // "同类" opens the search list preset to the product's category, whose first page holds 20
        // rows.
        assertEquals(20, rowsOf(same.findViewById(R.id.home_shous)).getCount());
        assertEquals("补水保湿面膜", names(same.findViewById(R.id.home_shous)).get(0));
        Goods_detailsActivity soldOut = goods("107");
        assertTrue(Screens.texts(soldOut).contains("库存  0"));
        // Product 107 has no stock: the sold-out view is shown and the view for products in stock
        // is hidden.
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.ku_null).getVisibility());
        assertEquals(View.GONE, soldOut.findViewById(R.id.ku_null_no).getVisibility());
        // a product, or its supplier, the server does not know: the error view, no page to tap
        assertFalse(goods("404").findViewById(R.id.goods_deta_share).isShown());
        // The product exists but its supplier ID does not, which must end on the error view too.
        backend.store.find("products", "ID", "102").addProperty("SupplierID", "404");
        assertFalse(goods("102").findViewById(R.id.goods_deta_share).isShown());
    }

    // ---- jobs 15, 16: spec and quantity, add to cart ----

    @Test
    public void specChoiceDisablesSoldOutCapsQuantityAndAddsToCart() throws Exception {
        Goods_detailsActivity g = goods("101");
        click(g.findViewById(R.id.rela_goods));
        View p = popup();
        // Committing before any spec is chosen only shows the prompt.
        click(p.findViewById(R.id.commit_shop_sa));
        assertEquals("请选择规格", toast());
        tap(p, "标准装");
        // With "标准装" chosen, "限定" has no stock in that combination and cannot be tapped, while
        // "经典" can.
        assertFalse(find(p, "限定").isClickable());
        assertTrue(find(p, "经典").isClickable());
        click(p.findViewById(R.id.commit_shop_sa));
        // One value per spec group is required, so a single choice still gets the prompt.
        assertEquals("请选择规格", toast());
        tap(p, "加量装");
        tap(p, "限定");
        // Both values chosen: the popup shows the combination, its limit of 5 and its price, and
        // the details page repeats the choice.
        assertTrue(Screens.texts(p).containsAll(List.of("已选择：加量装-限定", "限量  5", "￥56.40")));
        assertTrue(Screens.texts(g).contains("已选：加量装-限定"));
        ViewGroup amount = p.findViewById(R.id.amount_view_shop);
        // The third child of the amount view is pressed seven times; the count shown in the second
        // child stops at 5, the limit of this combination.
        for (int i = 0; i < 7; i++) click(amount.getChildAt(2));
        assertEquals("5", ((TextView) amount.getChildAt(1)).getText().toString());
        click(p.findViewById(R.id.commit_shop_sa));
        assertEquals("加入购物车成功", toast());
        // Item "10104" is the chosen combination, and the cart line holds the capped quantity of
        // 5.
        assertEquals("5", cartNum("10104"));
        // A successful add closes the popup.
        assertFalse(latestPopup().isShowing());
        // the server refuses more than its stock: no success, the cart stays
        ShadowToast.reset();
        click(g.findViewById(R.id.rela_goods));
        p = popup();
        // The popup keeps the last choice and quantity, so this commit asks for 5 more, which the
        // server refuses.
        click(p.findViewById(R.id.commit_shop_sa));
        assertEquals(null, toast());
        assertEquals("5", cartNum("10104"));
        // one spec group: the sold-out value cannot be chosen
        Goods_detailsActivity one = goods("104");
        click(one.findViewById(R.id.rela_goods));
        View q = popup();
        // With a single spec group, the sold-out value is disabled directly.
        assertFalse(find(q, "加量装").isClickable());
        assertTrue(find(q, "标准装").isClickable());
    }

    // ---- job 17: buy now ----

    @Test
    public void buyNowOpensCheckoutAndStockRefusalCloses() throws Exception {
        Goods_detailsActivity g = goods("126");
        click(g.findViewById(R.id.zjmai));
        View p = popup();
        // The buy-now popup has its own commit button, which also asks for a spec first.
        click(p.findViewById(R.id.commit_shop_s));
        assertEquals("请选择规格", toast());
        tap(p, "标准装");
        click(p.findViewById(R.id.commit_shop_s));
        Intent buy = shadowOf(g).getNextStartedActivity();
        assertEquals(ZfActivity.class.getName(), buy.getComponent().getClassName());
        // The checkout gets the chosen item ID, a quantity of "1" and the two type extras "2" and
        // "1".
        assertEquals("12601", buy.getStringExtra("ID"));
        assertEquals("1", buy.getStringExtra("sum"));
        assertEquals("2", buy.getStringExtra("BuyType"));
        assertEquals("1", buy.getStringExtra("AddType"));
        ZfActivity zf = open(ZfActivity.class, buy);
        // Opening the checkout records the item on the user's BuyNow entry on the server.
        assertEquals("12601", user().getAsJsonObject("BuyNow").get("ProdItemID").getAsString());
        assertFalse(zf.isFinishing());
        // sold out meanwhile: the server refuses, the checkout says so and closes
        backend.store.find("products", "ID", "126").getAsJsonArray("Items").get(0).getAsJsonObject().addProperty("WHNum", "0");
        ZfActivity refused = open(ZfActivity.class, buy);
        assertEquals("库存不足", toast());
        // The refused checkout shows the server's message and finishes itself.
        assertTrue(refused.isFinishing());
        // two specs and a single item: buying at once without a tap takes that item
        com.solidfire.gson.JsonArray items = backend.store.find("products", "ID", "101").getAsJsonArray("Items");
        while (items.size() > 1) items.remove(0);
        Goods_detailsActivity single = goods("101");
        click(single.findViewById(R.id.zjmai));
        click(popup().findViewById(R.id.commit_shop_s));
        // With a single item, committing without a tap buys that item.
        assertEquals("10104", shadowOf(single).getNextStartedActivity().getStringExtra("ID"));
    }

    // ---- job 18: list / unlist in my shop ----

    @Test
    public void rowCheckboxListsAndUnlistsAndRefusalUnticks() throws Exception {
        AppActivity app = app();
        tap(app.findViewById(R.id.scrollView), "美妆护肤");
        ListView list = app.findViewById(R.id.listview_home_top);
        // Row 3 of the category list is product "104", which the user has not listed yet.
        View row = rowsOf(list).getView(3, null, list);
        android.widget.CheckBox box = row.findViewById(R.id.jiar_list_top);
        assertFalse(box.isChecked());
        // The click is sent to the box itself, and only the replies are drained before reading the
        // store.
        box.performClick();
        Screens.replies();
        assertTrue(listed().contains("104"));
        // The success toast also carries the number of listed products: 4 after listing, 3 after
        // unlisting.
        assertEquals("\t\t\t上架成功\n已上架4个商品", toast());
        assertTrue(box.isChecked());
        box.performClick();
        Screens.replies();
        assertFalse(listed().contains("104"));
        assertEquals("\t\t\t下架成功\n已上架3个商品", toast());
        // an off-shelf product is refused: the message shows and the box is unticked
        backend.store.find("products", "ID", "104").addProperty("IsOff", "true");
        box.performClick();
        Screens.replies();
        assertEquals("商品已下架", toast());
        // The refusal undoes the tick, so the box matches the store, where "104" stays unlisted.
        assertFalse(box.isChecked());
        assertFalse(listed().contains("104"));
        // the row's share icon: the share sheet, then ShareSDK with the platform chosen
        click(row.findViewById(R.id.fx_ima_top));
        // popup() is now the share sheet the row's icon opened; the platform button hands the
        // share to OnekeyShare with the product's shop link.
        click(popup().findViewById(R.id.WX_p));
        assertEquals(WechatMoments.NAME, OnekeyShare.last.platform);
        assertEquals(shareUrl("104"), OnekeyShare.last.url);
    }

    @Test
    public void listedStateOutlivesTheRowAndARefusedUnlistKeepsTheTick() throws Exception {
        AppActivity app = app();
        ListView home = app.findViewById(R.id.listview_home);
        android.widget.CheckBox box = rowsOf(home).getView(0, null, home).findViewById(R.id.jiar_list);
        // The first home product starts listed, so its box is ticked.
        assertTrue(box.isChecked());
        // Overwriting the stored user ID makes the next request come from an unknown user, which
        // the server refuses.
        RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE)
                .edit().putString("app_user_id", "expired").commit();
        box.performClick();
        Screens.replies();
        // The refused unlist keeps the tick as it was.
        assertTrue("the refused unlist leaves it listed", box.isChecked());
        Screens.loginAs(backend, "13800000001");
        box.performClick();
        Screens.replies();
        // After logging in again the unlist succeeds, leaving 2 listed products.
        assertEquals("\t\t\t下架成功\n已上架2个商品", toast());
        // A row view built afresh reads the new state, so it is kept with the data, not only in
        // the old view.
        assertFalse(((android.widget.CheckBox) rowsOf(home).getView(0, null, home).findViewById(R.id.jiar_list)).isChecked());

        tap(app.findViewById(R.id.scrollView), "美妆护肤");
        ListView top = app.findViewById(R.id.listview_home_top);
        rowsOf(top).getView(3, null, top).findViewById(R.id.jiar_list_top).performClick();
        Screens.replies();
        assertTrue(listed().contains("104"));
        // A fresh view of the same row in the category list shows the new tick too.
        assertTrue(((android.widget.CheckBox) rowsOf(top).getView(3, null, top).findViewById(R.id.jiar_list_top)).isChecked());
    }

    // ---- jobs 19, 80, 81: share a product ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareCopiesLinkShowsRealQrSavesItAndCallsShareSdk() throws Exception {
        Goods_detailsActivity g = goods("101");
        String url = shareUrl("101");
        click(g.findViewById(R.id.goods_deta_share));
        View sheet = popup();
        assertTrue(Screens.texts(sheet).containsAll(List.of("赚3.00", "商品链接", "商品二维码")));
        // The link button copies the shop link to the clipboard.
        click(sheet.findViewById(R.id.Dp_l));
        assertEquals("链接已复制", toast());
        ClipboardManager cm = (ClipboardManager) g.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
        click(g.findViewById(R.id.goods_deta_share));
        click(popup().findViewById(R.id.Dp_e));
        // The QR button opens a dialog holding the QR image.
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.share_img)).getDrawable()).getBitmap();
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The pixels are read into an int array for ZXing's luminance source.
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The image is decoded with ZXing's QRCodeReader, so the test checks the code really
        // encodes the link.
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), px)))).getText());
        // Storage permissions are granted so saving writes the file instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(qr.findViewById(R.id.share_save));
        assertTrue(toast(), toast().startsWith("图片已存至:"));
        // The toast ends with the saved file's path, which must point to a non-empty file.
        assertTrue(new File(toast().substring("图片已存至:".length())).length() > 0);
        click(g.findViewById(R.id.goods_deta_share));
        click(popup().findViewById(R.id.WX_h));
        assertEquals(Wechat.NAME, OnekeyShare.last.platform);
        assertEquals("补水保湿面膜", OnekeyShare.last.title);
        // The share text joins the lowest price with the shop's name.
        assertEquals("¥29.00，小美的优选店为你推荐", OnekeyShare.last.text);
        assertEquals(url, OnekeyShare.last.url);
        assertEquals("http://img.shopapp.example/upload/prod/101.jpg", OnekeyShare.last.imageUrl);
    }

    // ---- job 21: from a product to the cart tab and to its brand zone ----

    @Test
    public void productLeadsToCartTabAndBrandZone() throws Exception {
        // The main screen is opened first so there is one to bring forward.
        AppActivity app = app();
        Goods_detailsActivity g = goods("122");
        click(g.findViewById(R.id.jinr));
        // "jinr" opens the brand zone of product 122's brand, ID "2".
        assertEquals("2", follow(g, BrandActivity.class).getIntent().getStringExtra("ID"));
        click(g.findViewById(R.id.gwc_tiao));
        assertEquals(AppActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        // the one main screen comes forward rather than a second one
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(app.getComponentName(), 0).launchMode);
        assertTrue(g.isFinishing());
        // The details screen finishes, and the main screen shows its third page, the cart tab.
        assertEquals(2, ((android.support.v4.view.ViewPager) app.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
