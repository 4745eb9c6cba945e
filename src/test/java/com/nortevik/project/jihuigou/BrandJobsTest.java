/*
 * Drives the brands tab, listing brands in the user's shop, sharing a brand and the brand zone
 * screen through Robolectric against a local Backend. It checks both the views and the backend's
 * store. Each test starts from start(), which makes a backend and logs in as one mobile, and ends
 * in stop(). Helpers such as brandTab() and zone() build an activity and call Screens.replies()
 * before returning, so callers count rows only after the first load. server(true) replaces the
 * backend field, so store reads made after a restart see the new instance. row() scrolls before
 * reading a child, because only laid-out rows exist as children.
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
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortevik.project.jihuigou.AsimpleCache_hxy.ACache;
import com.nortevik.project.jihuigou.brand.BrandActivity;
import com.nortevik.project.jihuigou.fragment.BrandFragment;
import com.nortevik.project.jihuigou.home.Goods_detailsActivity;
import com.nortevik.project.jihuigou.utils.RefreshLayout;
import com.solidfire.gson.JsonArray;
import com.solidfire.gson.JsonObject;
import com.solidfire.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;

import backend.Backend;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

/** Jobs 22-25: the brands tab (browse, search, pages, offline page 1), listing a brand in my shop, sharing it, the brand zone. */
@RunWith(RobolectricTestRunner.class)
public class BrandJobsTest {
    /**
     * Reassigned by server(true), so helpers read this field on every use instead of keeping their
     * own copy.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Screens.backend();
        Screens.loginAs(backend, "13800000001");
        // OnekeyShare.last is static, so it is cleared here; otherwise shareBrand's null check
        // could see a share recorded by an earlier test.
        OnekeyShare.last = null;
    }

    @After
    public void stop() throws Exception {
        Screens.end(backend);
    }

    /** AppActivity as after login, switched to the brands tab by its bottom button. */
    private static AppActivity brandTab() throws Exception {
        // The tab is reached by clicking its bottom button rather than by adding the fragment, and
        // Screens.replies() lets page 1 arrive before callers count rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("isgx", "1");
        AppActivity app = Robolectric.buildActivity(AppActivity.class, intent).setup().visible().get();
        app.findViewById(R.id.rb_brand).performClick();
        Screens.replies();
        return app;
    }

    private static BrandFragment fragment(AppActivity app) {
        // Searches the live fragments by type and throws an AssertionError instead of returning
        // null, so a missing tab fails at the call.
        for (Fragment f : app.getSupportFragmentManager().getFragments()) {
            if (f instanceof BrandFragment) return (BrandFragment) f;
        }
        throw new AssertionError("no brands tab");
    }

    private static View row(ListView list, int position) throws Exception {
        // setSelection only asks for a scroll; the 100 ms idle lets the list lay out. The child
        // index is relative to the first visible row: for position 19 with first visible position
        // 12, child 7 is returned. Scrolling near the end also lets the list ask for its next
        // page, which several tests rely on.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static CheckBox listedBox(ListView list, int position) throws Exception {
        // Goes through row() so the row is scrolled into view and laid out before its tick box is
        // read.
        return (CheckBox) row(list, position).findViewById(R.id.b_cb);
    }


    private JsonArray listedBrands() {
        // Reads the live user record of the current backend, so adding to the returned array
        // changes what the next load reports as listed.
        return backend.store.find("users", "Mobile", "13800000001").getAsJsonArray("ListedBrands");
    }

    /** Stops the stand-in, or starts a fresh one on the same port (the app's backend.url stays). */
    private void server(boolean up) throws Exception {
        if (!up) {
            backend.stop();
            return;
        }
        // Reuses the old port because the app keeps the first URL; logging in again registers the
        // user with the new instance.
        backend = Backend.start(URI.create(backend.url()).getPort());
        Screens.loginAs(backend, "13800000001");
    }

    /** The shown TextView with the text (the state layout's views carry no id). */
    private static TextView findText(View root, String text) {
        // A match must also be shown, so hidden copies of the same text are passed over. The
        // search is depth-first in child order and returns null when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = findText(((ViewGroup) root).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void browseSearchAndLoadMoreBrands() throws Exception {
        AppActivity app = brandTab();
        ListView list = (ListView) app.findViewById(R.id.brand_fragment_list);
        // 21 rows: 20 brands from page 1 plus a last row that carries the loading text checked
        // below.
        assertEquals(21, list.getCount());
        assertEquals("雪颜", ((TextView) row(list, 0).findViewById(R.id.text_brand_name)).getText().toString());
        assertEquals("在售人数10人", ((TextView) row(list, 0).findViewById(R.id.brand_neir)).getText().toString());
        // Row 0 starts ticked and row 1 does not, following the user's ListedBrands in the store.
        assertTrue(listedBox(list, 0).isChecked());
        assertFalse(listedBox(list, 1).isChecked());
        // getView with a null convertView builds a fresh row, so the last row's text is read
        // without scrolling to it.
        assertTrue(Screens.texts(list.getAdapter().getView(20, null, list)).contains("加载中..."));

        // Bringing row 19 on screen asks for page 2. Afterwards there are 23 rows: 22 brands and
        // the end-of-list row at position 22.
        row(list, 19);
        Screens.replies();
        assertEquals(23, list.getCount());
        assertTrue(Screens.texts(list.getAdapter().getView(22, null, list)).contains("---  到底啦  ---"));
        // Position 21 is the 22nd brand, and the zone it opens gets ID 22.
        list.performItemClick(row(list, 21), 21, 21);
        Intent zone = shadowOf(app).getNextStartedActivity();
        assertEquals(BrandActivity.class.getName(), zone.getComponent().getClassName());
        assertEquals("22", zone.getStringExtra("ID"));

        EditText box = (EditText) app.findViewById(R.id.ed_brand);
        box.requestFocus();
        // The shadow's current focus is set as well, so the activity reports the box as focused
        // when the search action arrives.
        shadowOf(app).setCurrentFocus(box);
        box.setText("山茶");
        // This search goes through the keyboard action; the next one uses the search button, so
        // both paths are exercised.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.replies();
        assertEquals(2, list.getCount());
        assertEquals("山茶", ((TextView) row(list, 0).findViewById(R.id.text_brand_name)).getText().toString());

        box.setText("没有这个牌子");
        app.findViewById(R.id.appcd_bradn).performClick();
        Screens.replies();
        // The single row is the empty-result view, not a brand.
        assertEquals(1, list.getCount());
        assertTrue(Screens.texts(list).contains("暂无数据"));
    }

    @Test
    public void refreshAndOfflineFirstPage() throws Exception {
        AppActivity app = brandTab();
        ListView list = (ListView) app.findViewById(R.id.brand_fragment_list);
        // Page 2 is loaded first, so the refresh can be seen to shrink the list back to 21 rows.
        row(list, 19);
        Screens.replies();
        // Brand 2 is listed only on the server. A tick on row 1 after the refresh therefore shows
        // that the rows were read again.
        listedBrands().add("2");
        row(list, 0);
        fragment(app).onRefresh();
        Screens.replies();
        assertEquals("page 1 replaces the list", 21, list.getCount());
        assertTrue(listedBox(list, 1).isChecked());

        server(false);
        AppActivity offline = brandTab();
        ListView cached = (ListView) offline.findViewById(R.id.brand_fragment_list);
        // Offline, a new tab shows the cached page: 20 rows, one fewer than an online page 1.
        assertEquals(20, cached.getCount());
        assertEquals("玉肌", ((TextView) row(cached, 1).findViewById(R.id.text_brand_name)).getText().toString());
        cached.performItemClick(row(cached, 1), 1, 1);
        assertEquals("2", shadowOf(offline).getNextStartedActivity().getStringExtra("ID"));

        server(true);
        // Brand 3 sits at position 2, so its tick after the refresh shows that the fresh page
        // replaced the cached one.
        listedBrands().add("3");
        fragment(offline).onRefresh();
        Screens.replies();
        assertEquals(21, cached.getCount());
        assertTrue("the refreshed page replaces the cached one", listedBox(cached, 2).isChecked());

        // Without the cache entry named brands, an offline tab has nothing to show and offers
        // retry. Clicking retry once the server is back loads page 1.
        ACache.get(RuntimeEnvironment.getApplication()).remove("brands");
        server(false);
        AppActivity none = brandTab();
        assertTrue(Screens.texts(none).contains("加载失败，点击重试"));
        server(true);
        // The retry view is found by its text because it has no id.
        findText(none.getWindow().getDecorView(), "加载失败，点击重试").performClick();
        Screens.replies();
        assertEquals(21, ((ListView) none.findViewById(R.id.brand_fragment_list)).getCount());
    }

    @Test
    public void listAndUnlistBrandInMyShop() throws Exception {
        ListView list = (ListView) brandTab().findViewById(R.id.brand_fragment_list);
        // Ticking row 1 lists brand 2; the toast reports the new listed count.
        listedBox(list, 1).performClick();
        Screens.replies();
        assertEquals("\t\t\t上架成功\n已上架2个品牌", toast());
        assertTrue(listedBrands().toString().contains("\"2\""));

        CheckBox first = listedBox(list, 0);
        first.performClick();
        Screens.replies();
        assertFalse(first.isChecked());
        assertEquals("\t\t\t下架成功\n已上架1个品牌", toast());
        assertEquals("[\"2\"]", listedBrands().toString());

        // An unknown token in the preferences makes the next listing call fail on the server side.
        RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE)
                .edit().putString("app_user_id", "expired").commit();
        // Toasts are counted instead of reading the latest one, because the latest still holds the
        // earlier unlist message.
        int toasts = ShadowToast.shownToastCount();
        first.performClick();
        Screens.replies();
        assertEquals("a refusal shows nothing", toasts, ShadowToast.shownToastCount());
        assertTrue("and the box is not reverted", first.isChecked());
        assertEquals("[\"2\"]", listedBrands().toString());
    }

    @Test
    public void listedBrandStaysTickedWhenItsRowIsDrawnAgain() throws Exception {
        ListView list = (ListView) brandTab().findViewById(R.id.brand_fragment_list);
        listedBox(list, 1).performClick();
        Screens.replies();
        // A row rebuilt with no convertView must take its tick from the adapter's data, not from
        // the old view's state.
        assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.b_cb)).isChecked());
        listedBox(list, 0).performClick();
        Screens.replies();
        assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.b_cb)).isChecked());
    }

    private static View shareOption(ListView list, int id) throws Exception {
        // Opens the share menu from row 0's share icon and returns one option from the latest
        // popup window, after asserting that the popup is showing.
        row(list, 0).findViewById(R.id.brand_img_fx).performClick();
        Screens.replies();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView().findViewById(id);
    }

    @Test
    public void shareBrand() throws Exception {
        AppActivity app = brandTab();
        ListView list = (ListView) app.findViewById(R.id.brand_fragment_list);
        View link = shareOption(list, R.id.Dp_l);
        assertEquals("品牌链接", ((TextView) link).getText().toString());
        link.performClick();
        Screens.replies();
        assertEquals("链接已复制", toast());
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share.jihuigou.example/shop/1/brand/1", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The QR option shows a dialog whose image has a non-empty bitmap, and its close button
        // dismisses the dialog.
        shareOption(list, R.id.Dp_e).performClick();
        Screens.replies();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        ImageView img = (ImageView) qr.findViewById(R.id.share_img);
        assertTrue(((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() > 0);
        qr.findViewById(R.id.img_co).performClick();
        assertFalse(qr.isShowing());

        shareOption(list, R.id.WX_h).performClick();
        Screens.replies();
        // OnekeyShare.last records the share the app handed over, so its platform, title, link and
        // image are checked directly.
        OnekeyShare share = OnekeyShare.last;
        assertEquals(Wechat.NAME, share.platform);
        assertEquals("雪颜品牌专区", share.title);
        assertEquals("https://share.jihuigou.example/shop/1/brand/1", share.url);
        assertEquals("http://img.shop.example/upload/brand/1.png", share.imageUrl);

        OnekeyShare.last = null;
        // With an unknown token, the share data cannot be fetched: no share is recorded and a
        // failure toast appears.
        RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE)
                .edit().putString("app_user_id", "expired").commit();
        shareOption(list, R.id.QQ_h).performClick();
        Screens.replies();
        assertNull(OnekeyShare.last);
        assertEquals("分享数据获取失败", toast());
    }

    /** BrandActivity as the brands tab opens it for its first row. */
    private BrandActivity zone(String id) throws Exception {
        // Opens the zone straight from an ID extra, which allows IDs the list never holds, such as
        // 999.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandActivity.class).putExtra("ID", id);
        BrandActivity zone = Robolectric.buildActivity(BrandActivity.class, intent).setup().visible().get();
        Screens.replies();
        return zone;
    }

    private static void scrollToBottom(Activity zone) throws Exception {
        // Scrolling by the child's full height reaches the bottom. settle and replies then let the
        // next-page request start and finish.
        ScrollView scroll = (ScrollView) zone.findViewById(R.id.brand_scv);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        Screens.settle(200);
        Screens.replies();
    }

    @Test
    public void brandZoneFromTheBrandList() throws Exception {
        AppActivity app = brandTab();
        ListView brands = (ListView) app.findViewById(R.id.brand_fragment_list);
        // Row 0's click builds the intent, and the zone is then built from that exact intent.
        brands.performItemClick(row(brands, 0), 0, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        BrandActivity zone = Robolectric.buildActivity(BrandActivity.class, intent).setup().visible().get();
        Screens.replies();
        assertEquals("美丽说旗舰店", ((TextView) zone.findViewById(R.id.top_text)).getText().toString());
        ListView list = (ListView) zone.findViewById(R.id.brand_a_list);
        TextView end = (TextView) zone.findViewById(R.id.text_brand_meila);
        // Page 1 of the zone holds 20 products; one more arrives with page 2, after which the end
        // text is shown.
        assertEquals(20, list.getCount());
        assertEquals("正在加载...", end.getText().toString());
        assertTrue(Screens.texts(list).contains("补水保湿面膜"));

        scrollToBottom(zone);
        assertEquals(21, list.getCount());
        assertEquals("--- 到底啦 ---", end.getText().toString());

        // Child 20 is the 21st product, from page 2, and it opens goods detail with id 121.
        list.performItemClick(list.getChildAt(20), 20, 20);
        Intent goods = shadowOf(zone).getNextStartedActivity();
        assertEquals(Goods_detailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("121", goods.getStringExtra("id"));
    }

    @Test
    public void brandZoneEmptyUnknownAndOffline() throws Exception {
        // Brand 4 has a title but no products, so the list is empty and the end text shows at
        // once.
        BrandActivity empty = zone("4");
        assertEquals("美丽说旗舰店", ((TextView) empty.findViewById(R.id.top_text)).getText().toString());
        assertEquals(0, ((ListView) empty.findViewById(R.id.brand_a_list)).getCount());
        assertEquals("--- 到底啦 ---", ((TextView) empty.findViewById(R.id.text_brand_meila)).getText().toString());

        // Brand 999 is refused; the empty view shows and no shop title appears.
        BrandActivity unknown = zone("999");
        assertTrue("a refused brand shows the empty view", Screens.texts(unknown).contains("暂无数据"));
        assertFalse(Screens.texts(unknown).toString().contains("旗舰店"));

        server(false);
        BrandActivity offline = zone("1");
        TextView retry = findText(offline.getWindow().getDecorView(), "加载失败，点击重试");
        assertNotNull(retry);
        server(true);
        retry.performClick();
        Screens.replies();
        assertEquals(20, ((ListView) offline.findViewById(R.id.brand_a_list)).getCount());
    }

    @Test
    public void brandsRefusedOrOfflineWhilePagingRecover() throws Exception {
        // Every brand-list call is refused while this route is in place. After the restart below,
        // page 1 loads, as the later count of 21 shows.
        backend.route("API/Product/GetBrandList", r -> {
            throw new Backend.Refusal("登录已失效");
        });
        AppActivity refused = brandTab();
        assertNotNull("a refusal shows the retry view", findText(refused.getWindow().getDecorView(), "加载失败，点击重试"));

        server(false);
        server(true);
        AppActivity app = brandTab();
        ListView list = (ListView) app.findViewById(R.id.brand_fragment_list);
        RefreshLayout swipe = (RefreshLayout) app.findViewById(R.id.swipeLayou_brand);
        server(false);
        // The spinner is turned on by hand because onRefresh is called directly rather than
        // through a pull gesture.
        swipe.setRefreshing(true);
        fragment(app).onRefresh();
        // Scrolling to row 19 also asks for page 2 while the server is down.
        row(list, 19);
        Screens.replies();
        assertFalse("the failed pull stops its spinner", swipe.isRefreshing());
        assertEquals("the cached page 1", 21, list.getCount());
        server(true);
        row(list, 0);
        row(list, 19);
        Screens.replies();
        // 23 rows show that page 2 was asked for again after the failed attempt.
        assertEquals("paging starts again at page 2", 23, list.getCount());
    }

    @Test
    public void brandZoneLoadsOnePageAtATime() throws Exception {
        JsonArray products = backend.store.list("products");
        for (int i = 0; i < 20; i++) {
            // The copy is made by parsing the serialized row, so setting a new ID leaves product
            // 121 unchanged. Twenty copies make 41 products in the brand: page 2 brings the list
            // to 40, and one product still remains, which keeps the loading text.
            JsonObject copy = new JsonParser().parse(backend.store.find("products", "ID", "121").toString()).getAsJsonObject();
            copy.addProperty("ID", String.valueOf(900 + i));
            products.add(copy);
        }
        BrandActivity zone = zone("1");
        ListView list = (ListView) zone.findViewById(R.id.brand_a_list);
        ScrollView scroll = (ScrollView) zone.findViewById(R.id.brand_scv);
        int bottom = scroll.getChildAt(0).getHeight();
        // Bottom, away, then bottom again gives two bottom events before page 2 replies. 40 rows
        // show that only one page was added.
        scroll.scrollTo(0, bottom);
        scroll.scrollTo(0, 1);
        scroll.scrollTo(0, bottom);
        Screens.settle(200);
        Screens.replies();
        assertEquals("two bottom events while page 2 loads start it once", 40, list.getCount());
        assertEquals("正在加载...", ((TextView) zone.findViewById(R.id.text_brand_meila)).getText().toString());
    }
}
