/*
 * Drives the app's screens under Robolectric against a fresh in-process backend made by
 * Screens.backend before each test and ended after it. Small helpers open an activity through its
 * full setup lifecycle, follow the intent a screen recorded, click and type into views, seed the
 * backend's settings object and read the app's shared preferences. Each test does a user step,
 * then calls Screens.replies before checking toasts, dialogs, started intents, visible texts or
 * the backend store's tokens and SMS codes. Tests that need a signed-in owner call Screens.loginAs
 * first.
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
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nortevik.project.jihuigou.appstar.LoginActivity;
import com.nortevik.project.jihuigou.home.FansActivity;
import com.nortevik.project.jihuigou.home.StrongActivity;
import com.nortevik.project.jihuigou.home.ZfActivity;
import com.nortevik.project.jihuigou.mine_activity.CouponActivity;
import com.nortevik.project.jihuigou.mine_activity.Web_FwActivity;
import com.nortevik.project.jihuigou.setshop.SetShopActivity;
import com.nortevik.project.jihuigou.store.CollegeActivity;
import com.nortevik.project.jihuigou.view.CustomViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

/** Jobs 1, 3–6 and CollegeActivity (job 2's first step, job 20): guide screen, update prompt, login, articles, tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginJobsTest {
    /**
     * Replaced for every test by setUp, so store edits such as settings, tokens or SMS codes never
     * leak between tests.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
    }

    @After
    public void tearDown() throws Exception {
        Screens.end(backend);
    }

    /**
     * setup() runs create, start, resume and makes the window visible, so views are laid out and
     * onResume work has run before the caller looks at them.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Follows the intent the screen started, as Android would. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // The shadow hands out recorded intents in order and removes each one it returns, so a
        // later call sees the next start, or null once none is left.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checks the target class before opening it, so a screen that started the wrong activity
        // fails here and not deep inside open.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }


    /**
     * performClick runs the view's listener straight away on the test thread, with no touch events
     * involved.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * All three keys go into the backend's "settings" object, which the update check reads: a
     * version name, a force flag and a download URL.
     */
    private void settings(String version, int force, String url) {
        backend.store.object("settings").addProperty("APP_AndroidVersionName", version);
        backend.store.object("settings").addProperty("APP_ForceUpdate", force);
        backend.store.object("settings").addProperty("APP_DownLoadUrl", url);
    }

    private static Dialog prompt() throws InterruptedException {
        // Polls until any dialog exists, bounded by the 5000 argument, because the prompt only
        // appears once the update check has its answer.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        // Lets any further replies land before the dialog is returned, so its text and buttons are
        // in their final state.
        Screens.replies();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the app's "preference" file and gives null for a missing key, which loginRefusals
     * relies on to show that no token was saved.
     */
    private static String prefs(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Reaches the login screen through the guide's login button, so LoginActivity gets the intent
     * the guide really builds.
     */
    private LoginActivity loginScreen() {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.login_one);
        return follow(main, LoginActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Types the phone number before clicking huoqu, because the request reads the field at click
     * time.
     */
    private String requestCode(LoginActivity login, String phone) throws InterruptedException {
        type(login, R.id.phone, phone);
        click(login, R.id.huoqu);
        Screens.replies();
        // Null when no request reached the backend, for example when the app rejects the number
        // itself before sending.
        return backend.store.smsCodes.get(phone);
    }

    // ---- job 1: update check ----

    @Test
    public void updatePromptAtStartForcedUpdateOpensDownload() throws Exception {
        // Force flag 1 with a URL and a version name above the app's gives the forced form of the
        // prompt.
        settings("2", 1, "https://download.example/app/jihuigou-2.apk");
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Dialog dialog = prompt();
        assertTrue(dialog.isShowing());
        assertTrue(Screens.texts(dialog).contains("发现新版本"));
        // In the forced form the dismiss row is hidden and its text is not shown at all.
        assertEquals(View.GONE, dialog.findViewById(R.id.ban_no).getVisibility());
        assertFalse(Screens.texts(dialog).contains("以后再说"));
        // A back press must not close a forced prompt.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // The download button starts an ACTION_VIEW intent for the seeded URL, while the prompt
        // stays open so the user cannot get past it.
        dialog.findViewById(R.id.comit_xiaz).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://download.example/app/jihuigou-2.apk", view.getDataString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void updatePromptDismissableEmptyUrlAndSameVersion() throws Exception {
        // seed: same version as the app's versionCode 1 -> no prompt, the guide's buttons work
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // With the seeded settings left unchanged, no prompt appears and the guide's texts show.
        Screens.replies();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Screens.texts(main).contains("登录"));

        // AppActivity opened without isgx (after buying a shop) checks too; force 2 lets the user skip
        settings("3", 2, "");
        // Gives AppActivity a saved token before it opens.
        Screens.loginAs(backend, "13800000001");
        AppActivity app = open(AppActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppActivity.class));
        Dialog dialog = prompt();
        assertNotNull(app.findViewById(R.id.rb_home));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ban_no).getVisibility());
        dialog.findViewById(R.id.quxiao).performClick();
        assertFalse(dialog.isShowing());

        // A second open prompts again, so skipping the update once is not remembered.
        AppActivity again = open(AppActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppActivity.class));
        dialog = prompt();
        dialog.findViewById(R.id.comit_xiaz).performClick();
        assertFalse(dialog.isShowing());
        // An empty download URL closes the prompt, shows a toast and starts nothing.
        assertEquals("下载链接无效", toast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void updateCheckRefusedOrDottedVersionStillBuildsTheTabs() throws Exception {
        // Version "1.2" with force 1 brings no prompt on either AppActivity or the guide, yet the
        // home tab's texts are still built.
        Screens.loginAs(backend, "13800000001");
        settings("1.2", 1, "");
        AppActivity dotted = open(AppActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppActivity.class));
        Screens.replies();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Screens.texts(dotted).contains("今日特推"));
        MainActivity guide = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Screens.replies();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(guide.isFinishing());

        // With no settings object the backend has nothing to answer the check with, and the tabs
        // must still build.
        backend.store.data.remove("settings");
        AppActivity refused = open(AppActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppActivity.class));
        Screens.replies();
        assertTrue(Screens.texts(refused).contains("今日特推"));
    }

    // ---- job 3: SMS code ----

    @Test
    public void requestSmsCodeCountsDown() throws Exception {
        LoginActivity login = loginScreen();
        String code = requestCode(login, "13800000001");
        assertNotNull(code);
        assertEquals("验证码已发送", toast());
        TextView huoqu = login.findViewById(R.id.huoqu);
        assertTrue(huoqu.getText().toString().endsWith("秒后重新获取"));
        assertFalse(huoqu.isClickable());
        // Advancing the main looper by 61 simulated seconds runs out the countdown's posted steps;
        // the label then resets and clicks work again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", huoqu.getText().toString());
        assertTrue(huoqu.isClickable());

        // A seven-digit number is refused on the phone itself, so no code is stored for it and the
        // method returns null.
        assertNull(requestCode(login, "1380000"));
        assertEquals("请输入正确的手机号码", toast());
    }

    // ---- job 4: login ----

    @Test
    public void loginSavesTokenAndOpensTabs() throws Exception {
        LoginActivity login = loginScreen();
        String code = requestCode(login, "13800000001");
        type(login, R.id.yanzm, code);
        click(login, R.id.login_com);
        Screens.replies();
        assertEquals("登录成功", toast());
        String token = prefs("app_user_id");
        assertEquals("13800000001", backend.store.tokens.get(token));
        assertTrue(login.isFinishing());
        // Logging in finishes the guide too, through its static reference, so back from the tabs
        // cannot return to it.
        assertTrue(MainActivity.mainactivity.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        // The tabs screen is started with isgx set to "1".
        assertEquals("1", next.getStringExtra("isgx"));
        AppActivity app = open(AppActivity.class, next);
        Screens.replies();
        assertNull(ShadowDialog.getLatestDialog());
        // the home data is asked for with the token: the fans badge counts this owner's fans
        assertTrue(Screens.texts(app).contains("10人"));
    }

    @Test
    public void loginRefusals() throws Exception {
        LoginActivity login = loginScreen();
        String first = requestCode(login, "13800000002");
        String second = requestCode(login, "13800000002");
        // The second request should replace the first code; if both requests gave the same code,
        // typing "x" still makes the entry wrong, so the error toast is expected either way.
        type(login, R.id.yanzm, first.equals(second) ? "x" : first);
        click(login, R.id.login_com);
        Screens.replies();
        assertEquals("验证码错误或已失效", toast());

        // The second number gets a valid code, and the backend then refuses it with a no-shop
        // toast.
        type(login, R.id.phone, "13900000003");
        type(login, R.id.yanzm, requestCode(login, "13900000003"));
        click(login, R.id.login_com);
        Screens.replies();
        assertEquals("该手机号尚未开通店铺", toast());

        // Neither refusal leaves the login screen, saves a token in the preferences or registers
        // one in the backend.
        assertFalse(login.isFinishing());
        assertNull(prefs("app_user_id"));
        assertTrue(backend.store.tokens.isEmpty());
    }

    // ---- job 5: articles ----

    @Test
    public void agreementAndRulesArticles() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.xi);
        Web_FwActivity page = follow(login, Web_FwActivity.class);
        Screens.replies();
        assertEquals("集惠购用户服务协议", ((TextView) page.findViewById(R.id.top_text)).getText().toString());
        // The article arrives as HTML handed to loadData, so its body is checked through the last
        // loaded data and not a URL.
        String html = shadowOf((WebView) page.findViewById(R.id.webview_fu)).getLastLoadData().data;
        assertTrue(html.contains("欢迎使用集惠购"));

        // The coupon screen needs a saved token, and its rules link opens the same article screen.
        Screens.loginAs(backend, "13800000001");
        CouponActivity coupons = open(CouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class));
        Screens.replies();
        click(coupons, R.id.yaoqing);
        page = follow(coupons, Web_FwActivity.class);
        Screens.replies();
        assertTrue(Screens.texts(page).contains("优惠券使用规则"));
    }

    @Test
    public void articleUnknownIdAndNetworkErrorWithReload() throws Exception {
        // the server refuses an unknown id: the error view
        Web_FwActivity page = open(Web_FwActivity.class, new Intent(RuntimeEnvironment.getApplication(), Web_FwActivity.class).putExtra("id", "999"));
        Screens.replies();
        assertTrue(Screens.texts(page).contains("加载失败，点击重试"));

        // no network: the error view, whose click loads again
        String url = backend.url();
        // Port 1 on loopback refuses connections, so the request fails as it would with no
        // network.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        page = open(Web_FwActivity.class, new Intent(RuntimeEnvironment.getApplication(), Web_FwActivity.class).putExtra("id", "4"));
        Screens.replies();
        assertTrue(Screens.texts(page).contains("加载失败，点击重试"));
        // The address is restored before the retry click, so the reload reaches the backend and
        // can succeed.
        System.setProperty("backend.url", url);
        // The retry view is found among the window's touchable views by its text, then clicked.
        for (View v : page.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "加载失败，点击重试".contentEquals(((TextView) v).getText())) v.performClick();
        }
        Screens.replies();
        assertFalse(Screens.texts(page).contains("加载失败，点击重试"));
        assertTrue(Screens.texts(page).contains("集惠购用户服务协议"));
    }

    // ---- job 6: tabs ----

    @Test
    public void mainTabsTopBarShortcutsAndDoubleBack() throws Exception {
        // Opened with isgx "1", as after login, and the fans badge appears once the home data has
        // arrived.
        Screens.loginAs(backend, "13800000001");
        AppActivity app = open(AppActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("isgx", "1"));
        Screens.replies();
        CustomViewPager pager = app.findViewById(R.id.viewpager);
        View top = app.findViewById(R.id.app_top);
        assertTrue(Screens.texts(app).contains("10人"));

        // Tab buttons in page order; bar gives the expected top-bar visibility per page, shown for
        // the first three and gone for the last two.
        int[] tabs = {R.id.rb_home, R.id.rb_brand, R.id.rb_shopping, R.id.rb_store, R.id.rb_mine};
        int[] bar = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
        // Walks from the last tab down to the first, so each click switches away from the page
        // shown before it.
        for (int i = tabs.length - 1; i >= 0; i--) {
            click(app, tabs[i]);
            Screens.replies();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(bar[i], top.getVisibility());
        }
        // From the last tab, into_gucb jumps to page 2 and checks the matching tab button, as if
        // that tab had been clicked.
        click(app, R.id.rb_mine);
        click(app, R.id.into_gucb);
        Screens.replies();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((RadioButton) app.findViewById(R.id.rb_shopping)).isChecked());
        // On the page-2 tab the top bar shows a title in place of the fans badge; back on home it
        // shows the badge again.
        click(app, R.id.rb_shopping);
        assertEquals(View.VISIBLE, app.findViewById(R.id.top_text).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.top_black).getVisibility());
        assertFalse(Screens.texts(top).contains("10人"));
        click(app, R.id.rb_home);
        assertEquals(View.GONE, app.findViewById(R.id.top_text).getVisibility());
        assertTrue(Screens.texts(top).contains("10人"));

        // The fans shortcut starts FansActivity; the category shortcut passes the categories as a
        // JSON string in the "cates" extra.
        click(app, R.id.top_black);
        assertEquals(FansActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(app, R.id.appcd_top);
        Intent strong = shadowOf(app).getNextStartedActivity();
        assertEquals(StrongActivity.class.getName(), strong.getComponent().getClassName());
        assertTrue(strong.getStringExtra("cates").contains("\"Cate\""));

        // back twice within 2 s leaves; a second press after 2 s only warns again (the app reads the wall clock)
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        app.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", toast());
        // A real 2.1-second sleep is needed because the exit timer uses the wall clock, which
        // looper idling does not move.
        Thread.sleep(2100);
        // Clears shown toasts so the next read can only be the second warning.
        ShadowToast.reset();
        app.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", toast());
        assertFalse(app.isFinishing());
        // A third press soon after the second one finishes the activity.
        app.dispatchKeyEvent(back);
        assertTrue(app.isFinishing());
    }

    // ---- CollegeActivity: open-shop H5 (job 2) and customer service (job 20) ----

    @Test
    public void collegeOpenShopPageAndBridge() throws Exception {
        // Opens the shop page from the guide without signing in first.
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.kaidian_one);
        CollegeActivity college = follow(main, CollegeActivity.class);
        WebView web = college.findViewById(R.id.wdsxy_webview);
        String url = "https://m.shop-app.example/app/index.html#/setupService/OpenShopServer?app=openshop";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The Authorize cookie is set for the page's URL before loading, even with no token saved.
        assertEquals("Authorize=", CookieManager.getInstance().getCookie(url));
        // a link to another site leaves the page (and its bridge) for the browser
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/page");
        // The page URL is unchanged, which shows the off-site link was not loaded in the WebView.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(Intent.ACTION_VIEW, shadowOf(college).getNextStartedActivity().getAction());
        // A link on the same host stays inside the WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.shop-app.example/app/#/kefu");
        assertEquals("https://m.shop-app.example/app/#/kefu", shadowOf(web).getLastLoadedUrl());

        // The object registered under "AndroidWebView" is fetched and called directly, just as
        // page script would call it.
        CollegeActivity.WebAppAndroid bridge = (CollegeActivity.WebAppAndroid) shadowOf(web).getJavascriptInterface("AndroidWebView");
        bridge.view_openshop();
        // view_openshop starts SetShopActivity with type "2"; view_back finishes the page.
        assertEquals("2", follow(college, SetShopActivity.class).getIntent().getStringExtra("type"));
        bridge.view_back();
        assertTrue(college.isFinishing());
    }

    @Test
    public void collegeServicePageCarriesTokenAndBridge() throws Exception {
        // loginAs returns the token it saved, which the cookie must then carry.
        String token = Screens.loginAs(backend, "13800000001");
        CollegeActivity college = open(CollegeActivity.class, new Intent(RuntimeEnvironment.getApplication(), CollegeActivity.class).putExtra("type", "jhgkf"));
        WebView web = college.findViewById(R.id.wdsxy_webview);
        String url = "https://m.shop-app.example/app/#/kefu?app=android";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The customer-service URL gets the Authorize cookie with the saved token as its value.
        assertEquals("Authorize=" + token, CookieManager.getInstance().getCookie(url));

        CollegeActivity.WebAppAndroid bridge = (CollegeActivity.WebAppAndroid) shadowOf(web).getJavascriptInterface("AndroidWebView");
        // copy_url puts the link on the clipboard and shows a toast.
        bridge.copy_url("https://share.jihuigou.example/shop/1");
        ClipboardManager cm = (ClipboardManager) college.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share.jihuigou.example/shop/1", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", toast());
        // good_show takes link, image, text, an empty fourth argument and a platform code; "wx"
        // picks the share platform checked below.
        bridge.good_show("https://share.jihuigou.example/shop/1", "img.png", "我的小店", "", "wx");
        assertEquals(Wechat.NAME, OnekeyShare.last.platform);
        assertEquals("我的小店", OnekeyShare.last.text);
        // view_confirm starts ZfActivity with the "html" flag set to true.
        bridge.view_confirm();
        Intent zf = shadowOf(college).getNextStartedActivity();
        assertEquals(ZfActivity.class.getName(), zf.getComponent().getClassName());
        assertTrue(zf.getBooleanExtra("html", false));
    }
}
