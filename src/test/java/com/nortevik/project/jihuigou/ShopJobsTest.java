package com.nortevik.project.jihuigou;

import static com.nortevik.project.jihuigou.Screens.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.fragment.StoreFragment;
import com.nortevik.project.jihuigou.home.FansActivity;
import com.nortevik.project.jihuigou.home.ZfActivity;
import com.nortevik.project.jihuigou.photopicker.PhotoPickerActivity;
import com.nortevik.project.jihuigou.setshop.SetShopActivity;
import com.nortevik.project.jihuigou.store.Check_DetailActivity;
import com.nortevik.project.jihuigou.store.ClientActivity;
import com.nortevik.project.jihuigou.store.CollegeActivity;
import com.nortevik.project.jihuigou.store.Dp_PxActivity;
import com.nortevik.project.jihuigou.store.NewsActivity;
import com.nortevik.project.jihuigou.store.News_WebActivity;
import com.nortevik.project.jihuigou.store.OrderActivity;
import com.nortevik.project.jihuigou.store.PastActivity;
import com.nortevik.project.jihuigou.store.SellActivity;
import com.nortevik.project.jihuigou.store.ShanZActivity;
import com.nortevik.project.jihuigou.store.StoreActivity;
import com.nortevik.project.jihuigou.store.Store_YuLanActivity;
import com.nortevik.project.jihuigou.store.StortInfoActivity;
import com.nortevik.project.jihuigou.store.UpdateActivity;
import com.nortevik.project.jihuigou.store.YaollllActivity;
import com.nortevik.project.jihuigou.utils.ClipPictureActivity;
import com.solidfire.gson.JsonElement;
import com.solidfire.gson.JsonObject;
import com.yanzhenjie.permission.PermissionActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.LocalDate;
import java.util.List;

import backend.Backend;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

/** Jobs 35, 37–55: my shop dashboard (门店 tab) and the shop management screens. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // This must come before any activity is built: Screens.backend sets the URL the app
        // requests and clears the app's static preference holders, so no state carries over from
        // the previous test.
        backend = Screens.backend();
        Screens.loginAs(backend, "13800000001");
    }

    @After
    public void tearDown() throws Exception {
        Screens.end(backend);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        // A null intent becomes an empty one; setup() takes the activity through create, start and
        // resume and makes it visible, so its first requests are already made when this returns.
        T a = Robolectric.buildActivity(cls, intent == null ? new Intent() : intent).setup().get();
        // 1100 ms of looper time after the replies lets views the app shows on a delay of up to
        // that long appear before the test reads the screen.
        idle(1100);
        return a;
    }

    /** Lets replies arrive and the clock run on (delayed success views, layout). */
    private static void idle(long ms) throws Exception {
        // Handles the replies already on their way first, so the callbacks they post exist before
        // the clock is moved on.
        Screens.replies();
        // Advances the main looper's clock, running the delayed tasks that were posted due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Runs replies again, because the delayed tasks just run may have sent new requests, such
        // as a reload after a save.
        Screens.replies();
    }

    /** The next activity the app started of that class, skipping others. */
    private static Intent started(Class<?> cls) {
        Intent i;
        // Each call consumes intents from the application's queue, and intents of other classes
        // are dropped on the way, so a later started for a dropped class fails. Tests must
        // therefore ask in the order the app started them.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        // Reached when the queue is empty without a match, so the test fails with the class name
        // instead of a null intent.
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    private static <T extends Activity> T follow(Class<T> cls) throws Exception {
        // Opens the activity with the intent the app started it with, so it sees the same extras
        // the app put there.
        return open(cls, started(cls));
    }

    private static void click(View root, int id) throws Exception {
        // Finds the view under the given root, so ids inside list rows or a popup can be clicked;
        // an id that is not there throws a NullPointerException.
        root.findViewById(id).performClick();
        // A short idle is enough here, because a click's request and its reply are drained by
        // replies whatever the clock advance.
        idle(100);
    }

    private static void click(Activity a, int id) throws Exception {
        click(a.getWindow().getDecorView(), id);
    }

    /** A share target of the BottomMenu sheet that is open. */
    private static void shareTo(int id) throws Exception {
        // The share sheet is a PopupWindow, not part of the activity's window, so its targets are
        // looked up in the latest popup's content view.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), id);
    }

    private static String text(Activity a, int id) {
        // The cast throws if the id belongs to a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads only the first item of the primary clip; getPrimaryClip returns null when nothing
        // was copied, so this throws instead of returning an empty string.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * The order here must match the order of the two results handed back in denyStorage.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The permission request that AndPermission started, answered "deny". */
    private static void denyStorage() throws Exception {
        // Both results are -1, which is PackageManager.PERMISSION_DENIED, so the app's denial
        // branch runs.
        follow(PermissionActivity.class).onRequestPermissionsResult(1, STORAGE, new int[]{-1, -1});
        idle(100);
    }

    /** Scrolls the list to its end, as a finger would, and lets the next page arrive. */
    private static void scrollToEnd(ListView list) throws Exception {
        // Scrolls half a list height per step, for example 400 px on an 800 px list, until the
        // last adapter position (the footer) is visible. The 200-step cap ends the loop when the
        // list cannot scroll further, such as a list with zero height.
        for (int i = 0; i < 200 && list.getLastVisiblePosition() < list.getCount() - 1; i++) list.scrollListBy(list.getHeight() / 2);
        // The idle after scrolling lets the page request that reaching the end triggered get its
        // reply.
        idle(100);
    }

    /** The text of the list's footer (paging state). */
    private static String footer(ListView list) {
        // The footer is the adapter's last position, so asking the wrapping adapter for that view
        // returns the footer with its current text.
        View f = list.getAdapter().getView(list.getCount() - 1, null, list);
        return ((TextView) f.findViewById(R.id.textView2)).getText().toString();
    }

    private JsonObject user(String phone) {
        return backend.store.find("users", "Mobile", phone);
    }

    /** Job 35 dashboard (and its refresh on sx), job 53 no supervisor, job 44 share the shop from the tab. */
    @Test
    public void dashboardOfMyShop() throws Exception {
        // Opens the main screen with the isgx extra the tests always pass, then switches to the
        // store tab before any field is read.
        AppActivity app = open(AppActivity.class, new Intent().putExtra("isgx", "1"));
        click(app, R.id.rb_store);
        assertEquals("【正式店】", text(app, R.id.ShopName_type));
        assertEquals("小美的优选店", text(app, R.id.ShopName));
        assertEquals("正品好货，天天特价", text(app, R.id.Description));
        assertEquals("10", text(app, R.id.FansCount));
        // Only the formats are checked here: an integer order count and a month amount with
        // exactly two decimals.
        assertTrue(text(app, R.id.TodayOrderCount).matches("\\d+") && text(app, R.id.ThisMonthAmount).matches("\\d+\\.\\d\\d"));
        assertEquals(View.VISIBLE, app.findViewById(R.id.DFKCount).getVisibility());
        assertEquals("21", text(app, R.id.BranchCount));
        assertEquals(View.INVISIBLE, app.findViewById(R.id.type_show_lin).getVisibility());
        // The three order shortcuts are clicked in order, and each one must start OrderActivity
        // with index i + 1, so DFKCount_s gives 1, DFHCount_s gives 2 and DSHCount_s gives 3.
        int[] shortcuts = {R.id.DFKCount_s, R.id.DFHCount_s, R.id.DSHCount_s};
        for (int i = 0; i < 3; i++) {
            click(app, shortcuts[i]);
            // Each started call consumes that click's intent, so the next loop pass sees only the
            // next click's intent.
            assertEquals(i + 1, started(OrderActivity.class).getIntExtra("index", 0));
        }
        click(app, R.id.wodepeix);
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog()).contains("暂无培训主管"));
        // Dismissed so that the dialog does not stay on the screen while later steps of the test
        // run.
        ShadowDialog.getLatestDialog().dismiss();

        // the tab's view rebuilt while the fragment lives keeps its one subscription
        for (Fragment f : app.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreFragment) {
                // commitNow runs the detach and then the attach at once, so the fragment's view is
                // destroyed and rebuilt while the same fragment instance stays.
                app.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
                app.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
            }
        }
        idle(100);
        user("13800000001").addProperty("ShopName", "小美新店");
        // Posted after the view was rebuilt, so the assertion below shows that the refresh still
        // reaches the fragment once its view has been recreated.
        EventBus.getDefault().post(new MYEvenBus("sx", ""));
        idle(100);
        assertEquals("小美新店", text(app, R.id.ShopName));

        click(app, R.id.share_dianpu);
        shareTo(R.id.Dp_l);
        assertEquals("链接已复制", toast());
        // The copied link ends with /shop/1 because the first seeded owner's shop is id 1, the
        // same UserID that sums filters on.
        assertTrue(clipboard().endsWith("/shop/1"));
    }

    /** Job 35 for an experience shop: 【体验店】, the upgrade button; job 53 with a supervisor. */
    @Test
    public void dashboardOfExperienceShop() throws Exception {
        // Replaces the token saved in setUp, so the dashboard loads the second seeded owner, whose
        // shop is shown as the experience type.
        Screens.loginAs(backend, "13800000002");
        AppActivity app = open(AppActivity.class, new Intent().putExtra("isgx", "1"));
        click(app, R.id.rb_store);
        assertEquals("【体验店】", text(app, R.id.ShopName_type));
        assertEquals(View.VISIBLE, app.findViewById(R.id.type_show_lin).getVisibility());
        click(app, R.id.type_show);
        // The upgrade button starts SetShopActivity with type "1"; the web bridge's view_openshop
        // below uses "2".
        assertEquals("1", started(SetShopActivity.class).getStringExtra("type"));
        click(app, R.id.wodepeix);
        List<String> peix = Screens.texts(ShadowDialog.getLatestDialog());
        // The supervisor dialog of the second owner lists the first owner's shop name and phone;
        // the texts are the failure message so a mismatch shows what the dialog held.
        assertTrue(peix.toString(), peix.contains("小美的优选店") && peix.contains("13800000001"));
    }

    /** Job 37: my shop's products and brands; removing one; the empty view when none is left. */
    @Test
    public void manageMyShop() throws Exception {
        StoreActivity store = open(StoreActivity.class, null);
        assertEquals("小美的优选店的小店", text(store, R.id.store_name_d));
        ListView products = store.findViewById(R.id.list_dp);
        assertEquals(3, products.getAdapter().getCount());
        // Clicks the control in the first product row, which removes that product; the store then
        // holds "102" and "103", so the first row was "101".
        click(products.getChildAt(0), R.id.stored_text_cb);
        // The toast must both confirm the removal and give the new listed count of 2.
        assertTrue(toast(), toast().contains("下架成功") && toast().contains("已上架2个商品"));
        assertEquals(2, products.getAdapter().getCount());
        assertEquals("[\"102\",\"103\"]", user("13800000001").get("ListedProducts").toString());

        // Switches the screen to the brands list, which has one seeded brand.
        click(store, R.id.s_pp);
        ListView brands = store.findViewById(R.id.list_pp);
        assertEquals(1, brands.getAdapter().getCount());
        click(brands.getChildAt(0), R.id.pp_jian_img);
        assertEquals(0, brands.getAdapter().getCount());
        assertEquals(View.VISIBLE, store.findViewById(R.id.list_ww).getVisibility());
        assertEquals(0, user("13800000001").getAsJsonArray("ListedBrands").size());
        click(store, R.id.s_dp);
        // Going back to products hides the empty view again, because two products are still
        // listed.
        assertEquals(View.GONE, store.findViewById(R.id.list_ww).getVisibility());
    }

    /** Job 38: a long press and drag saves the new order, the shop reloads; the ✕ removes an item. */
    @Test
    public void reorderMyShop() throws Exception {
        StoreActivity store = open(StoreActivity.class, null);
        click(store, R.id.into_dppx);
        // The sort screen is reached from the store screen, so StoreActivity stays alive and its
        // list can be checked after the sort.
        Dp_PxActivity px = follow(Dp_PxActivity.class);
        AdapterView<?> grid = px.findViewById(R.id.dragSort1);
        assertEquals(3, grid.getCount());
        // Moving the first cell onto the third turns the stored order "101","102","103" into
        // "102","103","101".
        drag(grid, 0, 2);
        assertEquals("[\"102\",\"103\",\"101\"]", user("13800000001").get("ListedProducts").toString());
        // After the drop every cell must be visible again, with none left hidden from the drag.
        for (int i = 0; i < grid.getChildCount(); i++) assertEquals(View.VISIBLE, grid.getChildAt(i).getVisibility());
        ListView products = store.findViewById(R.id.list_dp);
        // The store screen's first row now shows a different product than before the sort, which
        // shows that StoreActivity loaded the shop again after the save.
        assertEquals("玻尿酸原液精华", ((TextView) products.getChildAt(0).findViewById(R.id.stored_text)).getText().toString());

        // The delete control on a cell removes that product directly from the sort screen.
        click(grid.getChildAt(0), R.id.img_imgb);
        assertTrue(toast(), toast().contains("已上架2个商品"));
        assertEquals(2, grid.getCount());
        // The longer idle gives the store screen time to reload after the removal, so its list
        // also drops to two rows.
        idle(1100);
        assertEquals(2, products.getAdapter().getCount());
    }

    /** Long-presses cell a of the grid and drops it on cell b. */
    private static void drag(AdapterView<?> grid, int a, int b) throws Exception {
        View from = grid.getChildAt(a), to = grid.getChildAt(b);
        long t = SystemClock.uptimeMillis();
        // Centre points of the two cells; getLeft and getTop are relative to the grid, matching
        // the coordinates the grid's touch handling expects. A cell at left 0 and width 160, for
        // example, gives x0 = 80.
        float x0 = from.getLeft() + from.getWidth() / 2f, y0 = from.getTop() + from.getHeight() / 2f;
        float x1 = to.getLeft() + to.getWidth() / 2f, y1 = to.getTop() + to.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // 600 ms of looper time is past the platform's default 500 ms long-press timeout, so the
        // grid's long-press handler runs before the finger moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The move and up events carry times after the long press; their down time stays t so they
        // belong to the same gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x1, y1, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x1, y1, 0));
        // Lets the save request, its reply and any reload it triggers finish before the test
        // checks the result.
        idle(1100);
    }

    /** Job 38 refused: a new order the server does not save says so; a shop that did not load offers no tabs to sort. */
    @Test
    public void reorderRefused() throws Exception {
        StoreActivity store = open(StoreActivity.class, null);
        click(store, R.id.into_dppx);
        Dp_PxActivity px = follow(Dp_PxActivity.class);
        backend.store.tokens.clear();
        drag(px.findViewById(R.id.dragSort1), 0, 2);
        assertEquals("排序失败", toast());
        // A second sort screen opened while the tokens are still cleared cannot load the shop, so
        // its tab strip px_dp must not be shown.
        Dp_PxActivity refused = open(Dp_PxActivity.class, null);
        assertFalse(refused.findViewById(R.id.px_dp).isShown());
    }

    /** Job 39: the preview shows the shop, its banner, the brand carousel title and the products. */
    @Test
    public void previewMyShop() throws Exception {
        StoreActivity store = open(StoreActivity.class, null);
        click(store, R.id.yulanqwe);
        Store_YuLanActivity yl = follow(Store_YuLanActivity.class);
        // The preview shows the same shop title as the store screen, the brand carousel title and
        // the three listed products.
        assertEquals("小美的优选店的小店", text(yl, R.id.store_name_d_yulan));
        assertEquals("雪颜", text(yl, R.id.NewsTitle));
        assertEquals(3, ((ListView) yl.findViewById(R.id.yulan_listview)).getAdapter().getCount());
    }

    /** Jobs 40, 41: shop info; name and signature changed through UpdateActivity; an empty name is refused. */
    @Test
    public void editShopInfo() throws Exception {
        StortInfoActivity info = open(StortInfoActivity.class, null);
        // The info screen shows the seeded name and signature of the first owner before either is
        // edited.
        assertEquals("小美的优选店", text(info, R.id.dianming));
        assertEquals("正品好货，天天特价", text(info, R.id.qianming));

        click(info, R.id.update_dianpname);
        UpdateActivity up = follow(UpdateActivity.class);
        // UpdateActivity opens with the current name already in its edit field.
        assertEquals("小美的优选店", text(up, R.id.ed_but_update));
        ((TextView) up.findViewById(R.id.ed_but_update)).setText("");
        // An empty name is refused: the failure toast shows and the screen stays open.
        click(up, R.id.update_commit);
        assertEquals("修改失败", toast());
        assertFalse(up.isFinishing());
        ((TextView) up.findViewById(R.id.ed_but_update)).setText("美美小铺");
        click(up, R.id.update_commit);
        assertTrue(up.isFinishing());
        assertEquals("美美小铺", text(info, R.id.dianming));
        assertEquals("美美小铺", user("13800000001").get("ShopName").getAsString());

        click(info, R.id.update_qianming);
        // The same screen edits the signature when reached from update_qianming, and the value is
        // saved as Description.
        up = follow(UpdateActivity.class);
        ((TextView) up.findViewById(R.id.ed_but_update)).setText("只卖好货");
        click(up, R.id.update_commit);
        assertEquals("只卖好货", text(info, R.id.qianming));
        assertEquals("只卖好货", user("13800000001").get("Description").getAsString());
    }

    /** Job 40: a shop without a signature shows "去设置"; the hint of the signature page. */
    @Test
    public void shopInfoWithoutSignature() throws Exception {
        Screens.loginAs(backend, "13800000002");
        StortInfoActivity info = open(StortInfoActivity.class, null);
        // The second owner has no signature, so the field shows the asserted placeholder text.
        assertEquals("去设置", text(info, R.id.qianming));
        // Opened directly with type "1" and an empty str, the asserted hint shows that this is the
        // signature page.
        UpdateActivity up = open(UpdateActivity.class, new Intent().putExtra("type", "1").putExtra("str", ""));
        assertEquals("个性签名15个字符之内", ((TextView) up.findViewById(R.id.ed_but_update)).getHint().toString());
    }

    /** Job 42: a new avatar, picked (camera), cropped, uploaded and saved; storage refused → "权限获取失败". */
    @Test
    public void changeAvatar() throws Exception {
        StortInfoActivity info = open(StortInfoActivity.class, null);
        // Storage is not granted yet, so the click makes AndPermission start its
        // PermissionActivity, which denyStorage answers.
        click(info, R.id.xuanztoux);
        denyStorage();
        assertEquals("权限获取失败", toast());

        // Granting up front means the next click goes straight to the photo picker, started for a
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        click(info, R.id.xuanztoux);
        // The picker intent is kept, because the result is later delivered to the info screen for
        // exactly this request.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = open(PhotoPickerActivity.class, pick);
        AdapterView<?> grid = picker.findViewById(R.id.picker_grid);
        // Clicks the first grid cell, which starts the camera for a result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Answers that camera request with a 120 × 90 red bitmap in the data extra; the picker
        // finishes with its own result in response.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", photo));
        assertTrue(picker.isFinishing());
        // Hands the picker's result back to the info screen as the answer to the original pick
        // request, which then starts the crop screen.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ClipPictureActivity clip = follow(ClipPictureActivity.class);
        // The confirm control on the crop screen is found by its label, because the test does not
        // use its id.
        find(clip.getWindow().getDecorView(), "确定").performClick();
        idle(100);
        assertEquals("修改成功", toast());
        String head = user("13800000001").get("ShopHeadImg").getAsString();
        // The saved avatar path must start with upload/head/ and also match an upload record, so
        // the image went through the upload and was not only renamed.
        assertTrue(head, head.startsWith("upload/head/") && backend.store.find("uploads", "SaveFileName", head) != null);
    }

    private static View find(View v, String label) {
        // Depth-first, parent before children, returning the first match; unlike Screens.texts it
        // also matches views that are not visible.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), label);
                if (f != null) return f;
            }
        }
        // Null when nothing matches, so a caller that clicks the result throws a
        // NullPointerException.
        return null;
    }

    /** Job 43: a shop banner picked at once; a poster after the confirm; the info screen reloads. */
    @Test
    public void chooseBannerAndPoster() throws Exception {
        StortInfoActivity info = open(StortInfoActivity.class, null);
        click(info, R.id.into_shanz);
        // Reached from into_shanz, the picker offers the four shop banners.
        ShanZActivity sz = follow(ShanZActivity.class);
        AdapterView<?> grid = sz.findViewById(R.id.shan_grid);
        assertEquals(4, grid.getCount());
        // A banner is saved as soon as it is picked, with no confirm step, and the picker
        // finishes.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle(100);
        assertEquals("修改成功", toast());
        assertTrue(sz.isFinishing());
        // The cell at position 1 is stored as upload/shopimg/2.jpg.
        assertEquals("upload/shopimg/2.jpg", user("13800000001").get("ShopImg").getAsString());

        click(info, R.id.into_shanz_2);
        // Reached from into_shanz_2, the same picker offers the three posters.
        sz = follow(ShanZActivity.class);
        grid = sz.findViewById(R.id.shan_grid);
        assertEquals(3, grid.getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // A poster needs confirming, so the pick opens an AlertDialog and nothing is saved until
        // its positive button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(confirm).contains("您确定要修改推广海报吗？"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("修改成功", toast());
        // Position 1 again maps to 2.jpg, this time under upload/shopqr/ and saved as ShopQRPath.
        assertEquals("upload/shopqr/2.jpg", user("13800000001").get("ShopQRPath").getAsString());
    }

    /** Job 44: share my shop from shop info (电子名片): link, WeChat, QR; a refused share. */
    @Test
    public void shareMyShop() throws Exception {
        StortInfoActivity info = open(StortInfoActivity.class, null);
        click(info, R.id.dzmp);
        // OnekeyShare.last records the last share the app started, so platform, title and link can
        // be read without a real share.
        shareTo(R.id.WX_h);
        assertEquals(Wechat.NAME, OnekeyShare.last.platform);
        assertEquals("小美的优选店", OnekeyShare.last.title);
        assertTrue(OnekeyShare.last.url.endsWith("/shop/1"));
        click(info, R.id.dzmp);
        // The Dp_e target shows the shop's QR image in a dialog, and the image view must hold a
        // drawable.
        shareTo(R.id.Dp_e);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertNotNull(((ImageView) qr.findViewById(R.id.share_img)).getDrawable());

        // Once the tokens are cleared, fetching the share data fails and the app shows the failure
        // toast instead of copying a link.
        backend.store.tokens.clear();
        click(info, R.id.dzmp);
        shareTo(R.id.Dp_l);
        assertEquals("分享数据获取失败", toast());
    }

    /** Job 45: invite others to open a shop: the invite link and QR (ShareType 5); to my clients. */
    @Test
    public void inviteToOpenShop() throws Exception {
        YaollllActivity y = open(YaollllActivity.class, null);
        click(y, R.id.lijiyaoqing);
        // The invite sheet relabels the Dp_l target with the asserted invite-link text, which is
        // checked before the sheet is used.
        TextView link = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.Dp_l);
        assertEquals("邀请链接", link.getText().toString());
        shareTo(R.id.Dp_l);
        // The copied invite link ends with the shop id and ShopType=1.
        assertTrue(clipboard(), clipboard().endsWith("/invite/1?ShopType=1"));
        click(y, R.id.lijiyaoqing);
        shareTo(R.id.Dp_e);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(y, R.id.into_kehu);
        // into_kehu must start ClientActivity; started fails the test otherwise.
        started(ClientActivity.class);
    }

    /** Job 46: fans (8 a page) and visitors (20 a page), each loading more until a short page. */
    @Test
    public void fansAndVisitors() throws Exception {
        FansActivity fans = open(FansActivity.class, null);
        ListView list = fans.findViewById(R.id.listview_fans);
        // The first fans page is 8, and this count includes the footer row.
        assertTrue(list.getAdapter().getCount() >= 8);
        scrollToEnd(list);
        // Scrolling to the end loads a second, short page of 2, so there are 10 fans without the
        // footer and the footer shows the end text.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("---  到底啦  ---", footer(list));
        scrollToEnd(list);
        // After a short page no further request is made, so scrolling again leaves the count at
        // 10.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());

        click(fans, R.id.fank);
        ListView visitors = fans.findViewById(R.id.listview_fans_fk);
        idle(100);
        // Visitors page by 20, so the first page fills the list.
        assertEquals(20, visitors.getAdapter().getCount() - visitors.getFooterViewsCount());
        scrollToEnd(visitors);
        assertEquals("---  到底啦  ---", footer(visitors));
        // The second visitors page has only 2, giving 22, and the footer shows the end text.
        assertEquals(22, visitors.getAdapter().getCount() - visitors.getFooterViewsCount());
    }

    /** Job 46 refused: the share the server refuses says so; a fans list it refuses shows the error view. */
    @Test
    public void fansRefused() throws Exception {
        FansActivity fans = open(FansActivity.class, null);
        backend.store.tokens.clear();
        click(fans, R.id.yaoqing);
        shareTo(R.id.Dp_l);
        assertEquals("分享数据获取失败", toast());
        FansActivity refused = open(FansActivity.class, null);
        // The refused list must not be shown; the error view takes its place.
        assertFalse(refused.findViewById(R.id.listview_fans).isShown());
    }

    /** Jobs 46, 49: a page of visitors or of earnings that failed to come loads on the next pull-up. */
    @Test
    public void visitorsAndEarningsPageFailedThenLoads() throws Exception {
        FansActivity fans = open(FansActivity.class, null);
        click(fans, R.id.fank);
        Check_DetailActivity cd = open(Check_DetailActivity.class, null);
        ListView visitors = fans.findViewById(R.id.listview_fans_fk), earnings = cd.findViewById(R.id.ckxz_listview);
        backend.stop();
        scrollToEnd(visitors);
        scrollToEnd(earnings);
        assertEquals(20, visitors.getAdapter().getCount() - visitors.getFooterViewsCount());
        assertEquals(20, earnings.getAdapter().getCount() - earnings.getFooterViewsCount());
        backend = Screens.backend();
        Screens.loginAs(backend, "13800000001");
        for (ListView list : new ListView[]{visitors, earnings}) {
            // Scrolling up a screen and then back to the end is needed to trigger a page request
            // again, because the list was already at its end.
            list.scrollListBy(-list.getHeight());
            scrollToEnd(list);
        }
        assertEquals(22, visitors.getAdapter().getCount() - visitors.getFooterViewsCount());
        // The retried pages arrive: 2 more visitors, giving 22, and 1 more earnings row, giving
        // 21.
        assertEquals(21, earnings.getAdapter().getCount() - earnings.getFooterViewsCount());
    }

    /** Jobs 47–49: clients with paging and search, a client's today figures, the director's earnings. */
    @Test
    public void myClients() throws Exception {
        ClientActivity c = open(ClientActivity.class, null);
        // The header shows 21 clients and the director title for the first owner.
        assertEquals("客户数21个", text(c, R.id.client_cout));
        assertEquals("培训总监", text(c, R.id.c_type_name));
        ListView list = c.findViewById(R.id.client_listview);
        // The client list has exactly one footer, so subtracting 1 gives the rows: a first page of
        // 20.
        assertEquals(20, list.getAdapter().getCount() - 1);
        scrollToEnd(list);
        // The activity is this list's scroll listener and pages when scrolling comes to rest, so
        // the idle state is delivered to it directly after the scroll.
        c.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle(100);
        assertEquals(21, list.getAdapter().getCount() - 1);
        // The second page holds 1 client, which is short, so the footer shows the end text.
        assertEquals("---  到底啦  ---", footer(list));

        ((TextView) c.findViewById(R.id.ed_client)).setText("优品");
        // The search button sends the text in ed_client, and the list is replaced by the single
        // match.
        click(c, R.id.client_img);
        assertEquals(1, list.getAdapter().getCount() - 1);
        View row = list.getChildAt(0);
        ((CheckBox) row.findViewById(R.id.client_cb)).setChecked(true);
        idle(100);
        assertEquals(View.VISIBLE, row.findViewById(R.id.client_lin).getVisibility());
        assertEquals("今日销售额 128.00元", ((TextView) row.findViewById(R.id.item_jxse)).getText().toString());
        assertEquals("总客户数 2个", ((TextView) row.findViewById(R.id.item_xseb)).getText().toString());
        assertEquals("正式客户数 1个", ((TextView) row.findViewById(R.id.item_jxseb)).getText().toString());

        ((TextView) c.findViewById(R.id.ed_client)).setText("没有这个人");
        click(c, R.id.client_img);
        // A search with no match empties the list and the footer says no such user.
        assertEquals(0, list.getAdapter().getCount() - 1);
        assertEquals("暂无该用户信息", footer(list));
        // a new search with a full first page pages on again
        ((TextView) c.findViewById(R.id.ed_client)).setText("");
        click(c, R.id.client_img);
        // An empty search brings back a full first page of 20, so the footer shows the loading
        // text and paging works again.
        assertEquals("正在加载...", footer(list));
        scrollToEnd(list);
        c.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle(100);
        assertEquals(21, list.getAdapter().getCount() - 1);

        click(c, R.id.cahkak);
        Check_DetailActivity cd = follow(Check_DetailActivity.class);
        assertTrue(text(cd, R.id.zongzz).endsWith("元"));
        ListView rows = cd.findViewById(R.id.ckxz_listview);
        assertEquals(20, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        scrollToEnd(rows);
        // The earnings rows page like the others: 20 first, then 1 more.
        assertEquals(21, rows.getAdapter().getCount() - rows.getFooterViewsCount());
    }

    /** Jobs 48 and 51: a row view reused for another client or day shows that one's details, not the last one's. */
    @Test
    public void reusedRowsShowTheirOwnDetails() throws Exception {
        ClientActivity c = open(ClientActivity.class, null);
        ListView clients = c.findViewById(R.id.client_listview);
        // A row view made for position 0 is reused below for another position, as a scrolling list
        // would do.
        View row = clients.getAdapter().getView(0, null, clients);
        CheckBox details = row.findViewById(R.id.client_cb);
        details.setChecked(true);
        // Reused for position 1 before the figures for position 0 arrived, the view must not show
        // position 0's open state.
        clients.getAdapter().getView(1, row, clients); // scrolled on before the figures came
        idle(100);
        assertFalse(details.isChecked());
        assertEquals(View.GONE, row.findViewById(R.id.client_lin).getVisibility());
        // Bound back to position 0, the view shows that position's open state and figures again,
        // so the tick is kept per position, not per view.
        clients.getAdapter().getView(0, row, clients);
        assertTrue(details.isChecked());
        assertEquals(View.VISIBLE, row.findViewById(R.id.client_lin).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.item_jxse)).getText().toString().startsWith("今日销售额 "));
        // two rows ticked together: each shows its own client's figures
        int[] at = new int[2];
        // Finds the positions of the two named clients; the loop stops before the footer, which is
        // the last adapter position.
        for (int i = 0; i < clients.getAdapter().getCount() - 1; i++) {
            String name = ((TextView) clients.getAdapter().getView(i, null, clients).findViewById(R.id.client_name_phone)).getText().toString();
            if (name.contains("优品生活")) at[0] = i;
            if (name.contains("阿明零食")) at[1] = i;
        }
        for (int i : at) ((CheckBox) clients.getAdapter().getView(i, null, clients).findViewById(R.id.client_cb)).setChecked(true);
        // Real time lets both replies, read on worker threads, arrive before the main looper shows
        // either, so each must still land in its own row.
        Thread.sleep(500); // both replies are read before either is shown
        idle(100);
        // The two rows show different figures, 128.00 and 0.00, so neither reply overwrote the
        // other row.
        assertEquals("今日销售额 128.00元", ((TextView) clients.getAdapter().getView(at[0], null, clients).findViewById(R.id.item_jxse)).getText().toString());
        assertEquals("今日销售额 0.00元", ((TextView) clients.getAdapter().getView(at[1], null, clients).findViewById(R.id.item_jxse)).getText().toString());

        PastActivity p = open(PastActivity.class, null);
        click(p, R.id.past_buts);
        ListView days = p.findViewById(R.id.past_list);
        View day = days.getAdapter().getView(0, null, days);
        CheckBox open = day.findViewById(R.id.ckb);
        open.setChecked(true);
        // The history day rows follow the same rule: reusing a view for day 1 closes it, and
        // binding it back to day 0 opens it again.
        days.getAdapter().getView(1, day, days);
        assertFalse(open.isChecked());
        assertEquals(View.GONE, day.findViewById(R.id.sell_sclist).getVisibility());
        days.getAdapter().getView(0, day, days);
        assertTrue(open.isChecked());
        assertEquals(View.VISIBLE, day.findViewById(R.id.sell_sclist).getVisibility());
    }

    /** Job 49 for a shop that is not a director: the standards H5 page instead of the earnings. */
    @Test
    public void clientsOfNonDirector() throws Exception {
        Screens.loginAs(backend, "13800000002");
        // The second owner is not a director, so the header shows the asserted invite text and the
        // earnings entry cahkak is gone.
        ClientActivity c = open(ClientActivity.class, null);
        assertEquals("暂无团队培训收益，邀请好友开店可获得培训主管资格！", text(c, R.id.hehead));
        assertEquals(View.GONE, c.findViewById(R.id.cahkak).getVisibility());
        click(c, R.id.crsj);
        CollegeActivity web = follow(CollegeActivity.class);
        // crsj opens the standards page, whose URL contains Biaozhuen.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.wdsxy_webview)).getLastLoadedUrl().contains("Biaozhuen"));
    }

    /** Job 50: this month's sales by day; the help dialog; a shop with no sales sees the empty text. */
    @Test
    public void salesThisMonth() throws Exception {
        SellActivity s = open(SellActivity.class, null);
        ListView list = s.findViewById(R.id.sell_listview);
        // One row per day of the month so far, capped at a first page of 20: on the 7th that is 7
        // rows, and on the 25th it is 20.
        assertEquals(Math.min(20, LocalDate.now().getDayOfMonth()), list.getAdapter().getCount());
        click(s, R.id.sell_img);
        // sell_img opens the help dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(s, R.id.yaoqing);
        started(PastActivity.class);

        Screens.loginAs(backend, "13800000002");
        s = open(SellActivity.class, null);
        // The second owner has no sales, so the empty text text_wu is visible.
        assertEquals(View.VISIBLE, s.findViewById(R.id.text_wu).getVisibility());
    }

    /** Job 50 on a dense screen: opening a day's rows makes the list as tall as its rows, in pixels. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void salesListFitsItsRows() throws Exception {
        SellActivity s = open(SellActivity.class, null);
        ListView list = s.findViewById(R.id.sell_listview);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.ckb)).setChecked(true);
        idle(100);
        int height = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // measure(0, 0) passes UNSPECIFIED specs with size 0, so each row reports its natural
            // height.
            row.measure(0, 0);
            // Each row adds its height plus one divider; three rows of 100 px with a 2 px divider,
            // for example, give 306 px, which must be the list's layout height.
            height += row.getMeasuredHeight() + list.getDividerHeight();
        }
        assertEquals(height, list.getLayoutParams().height);
    }

    /** Job 51: history over all dates, then over picked dates (pickers end today); sums as the server holds. */
    @Test
    public void salesHistory() throws Exception {
        PastActivity p = open(PastActivity.class, null);
        click(p, R.id.past_buts);
        // Before any date is picked, the range text shows the asserted all-dates text and the
        // totals cover every date.
        assertEquals("全部", text(p, R.id.dataa));
        double[] all = sums(null, null);
        assertEquals(String.format("总销售额：¥%.2f", all[0]), text(p, R.id.zxs));

        LocalDate from = LocalDate.now().minusDays(10), to = LocalDate.now().minusDays(5);
        pick(p, R.id.past_kais_date, from);
        pick(p, R.id.past_end_date, to);
        click(p, R.id.past_buts);
        // LocalDate prints as yyyy-MM-dd, so the range text is the two ISO dates joined by the
        // spaced dashes.
        assertEquals(from + "   ---   " + to, text(p, R.id.dataa));
        double[] part = sums(from, to);
        assertEquals(String.format("总销售额：¥%.2f", part[0]), text(p, R.id.zxs));
        assertEquals(String.format("收益总额：¥%.2f", part[1]), text(p, R.id.syze));
        // Six rows: the days from today minus 10 to today minus 5, with both ends included.
        assertEquals(6, ((ListView) p.findViewById(R.id.past_list)).getAdapter().getCount());
    }

    private void pick(Activity a, int id, LocalDate d) throws Exception {
        click(a, id);
        // Clicking the date field opens a DatePickerDialog, and its latest maximum must be today
        // in the system time zone.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(LocalDate.now(), Instant.ofEpochMilli(dialog.getDatePicker().getMaxDate()).atZone(ZoneId.systemDefault()).toLocalDate());
        // DatePicker months are 0-based, so the month value is lowered by one before it is set.
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
    }

    /** Sums of the seeded profits of shop 1 between the dates, read from the server's state. */
    private double[] sums(LocalDate from, LocalDate to) {
        // s[0] collects order amounts and s[1] rebate amounts.
        double[] s = new double[2];
        for (JsonElement e : backend.store.list("profits")) {
            JsonObject p = e.getAsJsonObject();
            // Only the first ten characters, the yyyy-MM-dd part of CreateTime, are used as the
            // profit's date.
            LocalDate d = LocalDate.parse(p.get("CreateTime").getAsString().substring(0, 10));
            // && binds tighter than ||, so each date bound is tested only when it is not null; a
            // null bound leaves that side open, and both ends are included. Profits of any UserID
            // other than "1" are skipped.
            if (!"1".equals(p.get("UserID").getAsString()) || from != null && d.isBefore(from) || to != null && d.isAfter(to)) continue;
            s[0] += p.get("OrderAmount").getAsDouble();
            s[1] += p.get("RebateAmount").getAsDouble();
        }
        return s;
    }

    /** Job 52: the message box pages at the bottom; a message opens with its HTML. */
    @Test
    public void messageBox() throws Exception {
        NewsActivity n = open(NewsActivity.class, null);
        ListView list = n.findViewById(R.id.news_listview);
        // The first page is 20 messages, and the bottom text shows the loading state.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("加载中...", text(n, R.id.text_news));
        ScrollView sc = n.findViewById(R.id.new_scl);
        // The list sits inside a ScrollView, so scrolling the ScrollView to the child's full
        // height brings it to the bottom, which triggers the next page.
        sc.scrollTo(0, sc.getChildAt(0).getMeasuredHeight());
        idle(200);
        assertEquals(21, list.getAdapter().getCount());
        // The next page held 1 message, giving 21, and the bottom text switches to the end text.
        assertEquals("--- 到底啦 ---", text(n, R.id.text_news));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent i = started(News_WebActivity.class);
        News_WebActivity w = open(News_WebActivity.class, i);
        String html = shadowOf((WebView) w.findViewById(R.id.news_webview)).getLastLoadData().data;
        // The message opens with the HTML passed in the html extra, and the web view's loaded data
        // must contain it.
        assertTrue(html.contains(i.getStringExtra("html")));
    }

    /** Job 52: a page that failed to come loads on the next scroll to the bottom. */
    @Test
    public void messageBoxPageFailedThenLoads() throws Exception {
        NewsActivity n = open(NewsActivity.class, null);
        ListView list = n.findViewById(R.id.news_listview);
        ScrollView sc = n.findViewById(R.id.new_scl);
        backend.stop();
        sc.scrollTo(0, sc.getChildAt(0).getMeasuredHeight());
        idle(200);
        assertEquals(20, list.getAdapter().getCount());
        backend = Screens.backend();
        Screens.loginAs(backend, "13800000001");
        // Back to the top and down again is needed for the scroll to trigger the page request a
        // second time.
        sc.scrollTo(0, 0);
        sc.scrollTo(0, sc.getChildAt(0).getMeasuredHeight());
        idle(200);
        assertEquals(21, list.getAdapter().getCount());
    }

    /** Job 54: the college page with the login cookie; a long-pressed image saved; refused storage. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collegeAndSaveImage() throws Exception {
        CollegeActivity c = open(CollegeActivity.class, null);
        WebView web = c.findViewById(R.id.wdsxy_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.contains("articleList"));
        // The college URL must carry a cookie holding the saved login token.
        assertEquals("Authorize=test-13800000001", CookieManager.getInstance().getCookie(url));

        // A real 40 × 40 PNG file is written for the long-pressed image to point to, and it is
        // deleted when the JVM exits.
        File png = File.createTempFile("page", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Makes the web view report a long press on an image at that file URI.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, png.toURI().toString()));
        // The long-click listener is called directly; storage is not granted yet, so it asks for
        // the permission first.
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        idle(100);
        denyStorage();
        assertEquals("权限获取失败", toast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With storage granted, the same long press opens the sheet with the save option.
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        idle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(sheet).contains("保存图片"));
        find(sheet.getWindow().getDecorView(), "保存图片").performClick();
        // The save may finish after the main looper's work, so the test polls for the success
        // toast for up to 5 s.
        Screens.waitFor(() -> "图片保存图库成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("图片保存图库成功", ShadowToast.getTextOfLatestToast());
    }

    /** Job 55: the group-buy page and its JS bridge as the page calls it. */
    @Test
    public void groupBuyPageBridge() throws Exception {
        AppActivity app = open(AppActivity.class, new Intent().putExtra("isgx", "1"));
        click(app, R.id.rb_store);
        click(app, R.id.type_faqi);
        // type_faqi opens the group-buy page in CollegeActivity, whose URL contains fightgroup.
        CollegeActivity c = follow(CollegeActivity.class);
        WebView web = c.findViewById(R.id.wdsxy_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("fightgroup"));
        // The page's bridge is the object registered under AndroidWebView, and its methods are
        // called directly, as the page's script would call them.
        CollegeActivity.WebAppAndroid js = (CollegeActivity.WebAppAndroid) shadowOf(web).getJavascriptInterface("AndroidWebView");
        js.view_confirm();
        // view_confirm starts ZfActivity with the boolean html extra set.
        assertTrue(started(ZfActivity.class).getBooleanExtra("html", false));
        // good_show with "wx" shares to WeChat using the given text.
        js.good_show("http://h5/pt/1", "http://img/1.png", "拼团好物", "", "wx");
        assertEquals(Wechat.NAME, OnekeyShare.last.platform);
        assertEquals("拼团好物", OnekeyShare.last.text);
        js.copy_url("http://h5/pt/1");
        // copy_url copies the link and shows its own toast, checked here through ShadowToast's
        // text.
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("http://h5/pt/1", clipboard());
        js.view_openshop();
        // view_openshop starts SetShopActivity with type "2".
        assertEquals("2", started(SetShopActivity.class).getStringExtra("type"));
        js.view_back();
        // view_back finishes the web screen.
        assertTrue(c.isFinishing());
    }
}
