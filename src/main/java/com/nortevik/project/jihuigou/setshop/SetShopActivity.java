/*
 * Shows the screen for opening or upgrading a shop: it fetches the shop product from the server,
 * fills the title, price range, stock, image carousel and rich-text description, and lets the user
 * pick a product option in a popup before going to payment. onCreate reads the "type" extra,
 * builds the views inside a StateLayout and then starts the request. The LoadDate callback parses
 * the reply into set_up_shop, and onResponse draws the page only when the returned Code is "1".
 * EventBus events set the chosen option index or trigger a broadcast, and the popup dims and
 * restores the window through toggleBright.
 */
package com.nortevik.project.jihuigou.setshop;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.Product;
import com.nortevik.project.jihuigou.entiey.Set_Up_shop;
import com.nortevik.project.jihuigou.entiey.shop.ImageInfoList;
import com.nortevik.project.jihuigou.home.ZfActivity;
import com.nortevik.project.jihuigou.utils.AnimUtil;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.nortevik.project.jihuigou.view.CycleViewPager;
import com.nortevik.project.jihuigou.view.SelectPicPopupWindow;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SetShopActivity extends BaseActivity implements View.OnClickListener {
    private SelectPicPopupWindow selectPicPopupWindow;//商品选择弹框
    private CycleViewPager cycleViewPager;//轮播
    private ArrayList<Product> products = null;//商品对象内容
    private ArrayList<ImageInfoList> imageInfos = null;
    /**
     * Holds an index into products as text, set by the "guige" event and parsed on submit; the
     * default "0" selects the first product.
     */
    private String ProdItemID = "0";//规格商品对应ID
    private Set_Up_shop set_up_shop = null;//店铺对象实体
    private Button commit_mai;//购买按钮
    private TextView kaidian_name, kucun, jiage;
    private WebView webview_kaidian;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    public static Activity setshop;
    private ScrollView kaidian_sc;//滚动至顶部
    private AnimUtil animUtil;//属性动画
    private StateLayout stateLayout;//加载状态布局
    private String type;//判断升级开店

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initview because getsuccessView uses it to pick the title: "1" shows "我要升级",
        // anything else (including null) shows "我要开店".
        type = getIntent().getStringExtra("type");
        setshop = this;
        initview();
        // Runs after initview so that stateLayout exists when the request callbacks switch between
        // views.
        loaddata();
    }

    public View getsuccessView() {
        View successView = View.inflate(this, R.layout.activity_set_shop, null);
        View view = successView.findViewById(R.id.shop_top);
        ImageView top_black = (ImageView) view.findViewById(R.id.top_black);
        top_black.setOnClickListener(this);
        TextView top_text = (TextView) view.findViewById(R.id.top_text);
        if ("1".equals(type)) {
            top_text.setText("我要升级");
        } else {
            top_text.setText("我要开店");
        }
        return successView;
    }

    //加载状态布局
    private void load_c_s_c() {
        // The success view is bound into the StateLayout and that layout becomes the content view,
        // so the later findViewById calls find views from activity_set_shop.
        stateLayout = new StateLayout(this);
        stateLayout.bindSuccessView(getsuccessView());
        setContentView(stateLayout);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loaddata();
            }
        });
        stateLayout.showLoadingView();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)  // ThreadMode 指定在哪个线程处理回调的方法。
    public void onDataSynEvent(MYEvenBus event) {
        // The "guige" message becomes ProdItemID, the option index used when the order is
        // submitted.
        if (event.getTag().equals("guige")) {
            ProdItemID = event.getMsg();
        }
        // Copies the saved order code and the two flags from the "preference" file into a
        // broadcast with action "com.wxr", limited to this app's package by setPackage.
        if ("oppo".equals(event.getTag())) {
            if (share == null) {
                share = getSharedPreferences("preference", Context.MODE_PRIVATE);
            }
            String OrderCode = share.getString("OrderCode", "");
            boolean html = share.getBoolean("html", false);
            boolean is_kd = share.getBoolean("is_kd", false);
            Intent intent = new Intent();
            intent.setAction("com.wxr");
            intent.setPackage(getPackageName());
            intent.putExtra("OrderCode", OrderCode);
            intent.putExtra("html", html);
            intent.putExtra("is_kd", is_kd);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initview so the bus no longer delivers events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /***
     * 开店内容
     */
    private void loaddata() {
        // Requests with type "2" and the user's Authorize header; LoadDate parses the body before
        // onResponse is called.
        String url = "https://api.example/API/Product/GetShopPro";

        OkHttpUtils
                .get()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .addParams("type", "2")
                .build()
                .execute(new LoadDate() {

                    @Override
                    public void onError(Request request, Exception e) {
                        stateLayout.showErrorView();
                    }

                    @Override
                    public void onResponse(String response) {
                        // onResponse receives the Code returned by parseNetworkResponse: an empty
                        // Code (for example when "Data" or "Code" is missing) shows the empty
                        // view, "1" draws the page, and any other code shows the error view.
                        if (TextUtils.isEmpty(response)) {
                            stateLayout.showEmptyView();
                        } else {
                            if ("1".equals(response)) {
                                ban_view();
                                stateLayout.showSuccessView();
                            } else {
                                stateLayout.showErrorView();
                            }
                        }
                    }

                });

    }

    //初始化
    private void initview() {
        // Must come first, because it calls setContentView and every lookup below depends on it.
        load_c_s_c();

        animUtil = new AnimUtil();
        kaidian_sc = (ScrollView) findViewById(R.id.kaidian_sc);
        //注册EventBus
        EventBus.getDefault().register(this);
        imageLoader = getImageLoader();
        options = getOptions();
        webview_kaidian = (WebView) findViewById(R.id.webview_kaidian);
        commit_mai = (Button) findViewById(R.id.commit_mai);
        kaidian_name = (TextView) findViewById(R.id.kaidian_name);
        kucun = (TextView) findViewById(R.id.kucun);
        jiage = (TextView) findViewById(R.id.jiage);
        commit_mai.setOnClickListener(this);
        cycleViewPager = (CycleViewPager) getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        //富文本样式
        WebSettings webSettings = webview_kaidian.getSettings();
        webSettings.setJavaScriptEnabled(true);//如果要加载的网页中含有js,一定要设置这个方法
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        //设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        //不显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        //设置在加载html页面的时候会优先选择缓存资源
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //Web视图
        webview_kaidian.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
                view.loadUrl(url);
                // Returning true after loading the link in this WebView keeps navigation inside
                // the page rather than handing it to a browser.
                return true;
            }
        });
    }

    //组成页面
    private void ban_view() {
        //店铺富文本
        String html;
        // set_up_shop must already be filled by LoadDate; type "1" shows Content, any other type
        // shows APPContent.
        if ("1".equals(type)) {
            html = getHtmlData(set_up_shop.getContent());
        } else {
            html = getHtmlData(set_up_shop.getAPPContent());
        }
        // Strips paragraph and line-break tags from the wrapped HTML, then wraps the result again
        // before loading it.
        html = html.replace("<br/>", "").replace("</p>", "").replace("<p>", "");
        String htmls = getHtmlData(html);
        webview_kaidian.loadData(htmls, "text/html;charset=UTF-8", null);
        kaidian_name.setText(set_up_shop.getProductName());
        // Shows the price as a range, for example "￥10～￥20" when the minimum is 10 and the maximum
        // is 20.
        jiage.setText("￥" + set_up_shop.getMinPrice() + "～￥" + set_up_shop.getMaxPrice());
        kucun.setText("库存  " + set_up_shop.getWHNum());
        products = (ArrayList<Product>) set_up_shop.getProdItemInfoRespList();
        imageInfos = (ArrayList<ImageInfoList>) set_up_shop.getImageInfoList();
        ArrayList<String> strings = new ArrayList<String>();
        // Collects one source path per image, in list order, for the carousel.
        for (ImageInfoList imageInfoList : imageInfos) {
            strings.add(imageInfoList.getSourcePath());
        }
        myApplication.initialize(SetShopActivity.this, cycleViewPager, strings, imageLoader, options);
        // Returns the scroll view to the top once the content has been filled in.
        kaidian_sc.smoothScrollTo(0, 0);
    }

    /**
     * Parses the response body as a JSON object: its "Data" field is turned into set_up_shop with
     * Gson, and its "Code" field is returned as the result.
     */
    public abstract class LoadDate extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String Code = "";
            try {
                JSONObject object = new JSONObject(res);
                String Data = object.getString("Data");
                // "Data" is read before "Code", so if "Data" is missing the JSONException leaves
                // Code as "".
                Code = object.getString("Code");
                Gson gson = new Gson();
                set_up_shop = gson.fromJson(Data, Set_Up_shop.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Code;
        }
    }


    /**
     * Current window alpha; it runs between 0.5 (dimmed) and 1 (normal).
     */
    private float bgAlpha = 1f;
    /**
     * False while the window is at full brightness; toggleBright flips it at the end of each
     * animation.
     */
    private boolean bright = false;

    /**
     * 点亮&&熄灭 屏幕
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        // FLAG_DIM_BEHIND is added so the lowered alpha dims the window behind the popup.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void toggleBright() {
        //三个参数，第一个是动画开始的透明度，然后是结束的透明度，是一个0到1的渐变过程
        //第三个是渐变的时间
        animUtil.setValueAnimator(0.5f, 1f, 350);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                //此处根据bright是否变亮传入不同的參数model
                bgAlpha = bright ? progress : (1.5f - progress);
                backgroundAlpha(bgAlpha);
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                bright = !bright;
            }

        });

        animUtil.startAnimator();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
            case R.id.commit_mai:
                //激活选择标签
                selectPicPopupWindow = new SelectPicPopupWindow(SetShopActivity.this, products, this, imageLoader, options);
                selectPicPopupWindow.showAtLocation((View) findViewById(R.id.commit_mai), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Dims the window when the popup opens, and the dismiss listener calls
                // toggleBright again to restore it, so the two calls alternate.
                toggleBright();
                selectPicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        toggleBright();
                    }
                });
                break;
            case R.id.commit://提交订单
                // Type "1" sends the chosen product ID to ZfActivity with fixed extras and is_kd
                // true; other types send it to Pay_KaiDActivity as "p_id". The index comes from
                // ProdItemID, for example "2" selects products.get(2).
                if ("1".equals(type)) {
                    Intent intent = new Intent(this, ZfActivity.class);
                    intent.putExtra("ID", products.get(Integer.parseInt(ProdItemID)).getID() + "");
                    intent.putExtra("sum", "1");
                    intent.putExtra("BuyType", "2");
                    intent.putExtra("AddType", "1");
                    intent.putExtra("is_kd", true);
                    startActivity(intent);
                    inacvivity(this);
                } else {
                    Intent intent = new Intent(this, Pay_KaiDActivity.class);
                    intent.putExtra("p_id", products.get(Integer.parseInt(ProdItemID)).getID() + "");
                    startActivity(intent);
                    inacvivity(this);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Uses the same exit path as the top back button.
        finish();
        outacvivity(this);
    }
}
