/*
 * Shows one product's detail page. It posts the product id from the launching intent, then fills a
 * banner, price, stock, spec and shipping header, an HTML description and an attribute list, and
 * offers cart, direct-buy, share and category actions. Startup runs onCreate, then initview, which
 * wraps the inflated layout in a StateLayout showing a loading view, then load(). A successful
 * product response runs initwenview and the list adapters, then Loadsb, whose success calls
 * ban_data and finally swaps in the success view. Response parsers write shop_dete, add_diz,
 * sharefx and the IM credentials into fields that later steps and clicks read, and EventBus
 * messages from the spec popup update the spec label or close the popup.
 */
package com.nortevik.project.jihuigou.home;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.nortevik.project.jihuigou.AppActivity;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.appstar.MyXgAdapter;
import com.nortevik.project.jihuigou.brand.BrandActivity;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.Sharefx;
import com.nortevik.project.jihuigou.entiey.home.Cate;
import com.nortevik.project.jihuigou.entiey.home.File;
import com.nortevik.project.jihuigou.entiey.home.Home_Obj;
import com.nortevik.project.jihuigou.entiey.shop.Add_diz;
import com.nortevik.project.jihuigou.entiey.shop.Ppter;
import com.nortevik.project.jihuigou.entiey.shop.ProdItemInfoRespList;
import com.nortevik.project.jihuigou.entiey.shop.ProdSpecInfoRespList;
import com.nortevik.project.jihuigou.entiey.shop.Shop_dete;
import com.nortevik.project.jihuigou.store.CollegeActivity;
import com.nortevik.project.jihuigou.utils.AnimUtil;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.BottomMenu;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.nortevik.project.jihuigou.utils.Scro_Listview;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.nortevik.project.jihuigou.view.Sc_Gridview;
import com.nortevik.project.jihuigou.view.ShopPopupWindow;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShopPopupWindow and BottomMenu both receive this activity, and onClick has cases for ids such as
 * commit_shop_s and Dp_e that initview never binds, so those buttons are dispatched through this
 * class too.
 */
public class Goods_detailsActivity extends BaseActivity implements View.OnClickListener {
    private ConvenientBanner convenientBanner;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private TextView goods_zhuan;
    private TextView goods_text_xix;
    private TextView goods_kuc;
    private TextView goods_wuliu;
    private TextView goods_guige, tonglei;
    /**
     * Attribute table shown under the second tab; its adapter is attached only after the product
     * response arrives.
     */
    private Scro_Listview web_list;
    /**
     * Product detail parsed by Load.parseNetworkResponse; null until the first product response is
     * parsed, then read by ban_data, initwenview and most click cases.
     */
    private Shop_dete shop_dete;
    /**
     * Spec groups copied from shop_dete in ban_data, whose first one or two entries supply the
     * default spec label. The field shares its name with its element type, so in expressions the
     * bare name means this field.
     */
    private ArrayList<ProdSpecInfoRespList> ProdSpecInfoRespList;


    /**
     * Builds a span over text where [start, end) is drawn at dpSize density-independent pixels and
     * everything from start to the end gets colorId, an already resolved color int. Callers pass
     * the profit marker's index and index + 2: for "¥99 / 赚 12" the marker sits at 6, the size
     * span covers 6–7 (marker and following space) and the colour runs from 6 to 10. Both callers
     * build the marker into the text, so start is never -1.
     */
    public SpannableString getSizeSpanUseDip(Context context, String text,
                                             int start, int end, int dpSize, int colorId) {
        SpannableString spanText = new SpannableString(text);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(dpSize, true);
        spanText.setSpan(sizeSpan, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fc = new ForegroundColorSpan(colorId);// 设置颜色
        spanText.setSpan(fc, start, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanText;
    }

    /**
     * Supplier address parsed by Load_Id; ban_data reads its province and city, so ban_data has to
     * run after Loadsb's response is parsed.
     */
    private Add_diz add_diz;

    /**
     * Fills the header once both the product and supplier responses are parsed. It first creates
     * shopPopupWindow from shop_dete, so the spec, buy and cart clicks only work after this has
     * run. It then collects each image's source path for the banner, which turns every 2000 ms.
     * Finally it writes name, price and profit, stock, shipping origin and the default spec text.
     */
    private void ban_data() {
        shopPopupWindow = new ShopPopupWindow(this, shop_dete, this, imageLoader, options);
        ArrayList<File> ImageInfoList = shop_dete.getImageInfoList();
        ArrayList<String> getmDatas = new ArrayList<String>();
        for (File file : ImageInfoList) {
            getmDatas.add(file.getSourcePath());
        }
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, getmDatas)
                .setPointViewVisible(true)
                .startTurning(2000)
                .setPageIndicator(new int[]{R.mipmap.dot2, R.mipmap.dot1})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setManualPageable(true);
        // Banner taps are accepted but do nothing.
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        goods_text_xix = (TextView) findViewById(R.id.goods_text_xix);
        goods_text_xix.setText(shop_dete.getProductName());
        // Equal minimum and maximum prices show one price and one profit; otherwise both appear as
        // ranges. The prices are compared as strings with equals, so getMinPrice must not be null.
        if (shop_dete.getMinPrice().equals(shop_dete.getMaxPrice())) {
            String text = "¥" + shop_dete.getMinPrice() + " / 赚 " + shop_dete.getMinMakePriceStr();
            // The profit marker appears exactly once in each built string, so indexOf gives the
            // single anchor for both spans.
            int indexs = text.indexOf("赚");

            SpannableString getsize = getSizeSpanUseDip(this, text, indexs, indexs + 2, 10, getResources().getColor(R.color.red));
            goods_zhuan = (TextView) findViewById(R.id.goods_zhuan);

            goods_zhuan.setText(getsize);
        } else {
            // For min 10, max 20 and profits 2 and 5 this yields "¥10-20 / 赚 ¥2-5"; the enlarged
            // span again covers the marker and the space after it, and the red runs to the end.
            String text = "¥" + shop_dete.getMinPrice() + "-" + shop_dete.getMaxPrice() + " / 赚 ¥" + shop_dete.getMinMakePriceStr() + "-" + shop_dete.getMaxMakePriceStr();
            int indexs = text.indexOf("赚");

            SpannableString getsize = getSizeSpanUseDip(this, text, indexs, indexs + 2, 10, getResources().getColor(R.color.red));
            goods_zhuan = (TextView) findViewById(R.id.goods_zhuan);

            goods_zhuan.setText(getsize);
        }
        goods_kuc = (TextView) findViewById(R.id.goods_kuc);
        goods_kuc.setText("库存  " + shop_dete.getWHNum());
        ProdSpecInfoRespList = shop_dete.getProdSpecInfoRespList();
        goods_wuliu = (TextView) findViewById(R.id.goods_wuliu);
        // Html.fromHtml draws the brand name in red inside the shipping sentence, which ends with
        // the supplier's province and city from add_diz.
        goods_wuliu.setText(Html.fromHtml("由商家 <font color='#FF0000'>" + shop_dete.getBrandName() + "</font>" + " 从 " + add_diz.getProvince() + add_diz.getCity() + " 发货，并提供售后服务。"));
        goods_guige = (TextView) findViewById(R.id.goods_guige);

        // Kept in a field because the cart and direct-buy branches of onClick search the same item
        // list.
        prodItemInfoRespLists = shop_dete.getProdItemInfoRespList();
        // 设置规格默认值
        if (prodItemInfoRespLists.size() == 1) {//没有规格
            goods_guige.setText("已选：" + ProdSpecInfoRespList.get(0).getProdSpecValueInfoRespList().get(0).getValue());
        } else {
            if (ProdSpecInfoRespList.size() == 1) {//只有一级的有
                goods_guige.setText("规格  " + ProdSpecInfoRespList.get(0).getProdSpecName());
            } else {
                goods_guige.setText("规格  " + ProdSpecInfoRespList.get(0).getProdSpecName() + "  " + ProdSpecInfoRespList.get(1).getProdSpecName());
            }
        }
        // A null or "0" stock hides the in-stock view and shows the out-of-stock view; any other
        // string counts as in stock.
        if (shop_dete.getWHNum() == null || "0".equals(shop_dete.getWHNum())) {
            findViewById(R.id.ku_null_no).setVisibility(View.GONE);
            findViewById(R.id.ku_null).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Second request in the startup chain, called only from load's success branch: posts the
     * product's supplier ID with the stored user token as the Authorize header. Load_Id fills
     * add_diz and hands back the response Code. onResponse maps an empty code to the empty view,
     * any other code except "1" to the error view, and "1" to ban_data followed by the success
     * view.
     */
    public void Loadsb() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ID", shop_dete.getSupplierID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsons = obj.toString();
        String url = "https://m.shopapp.example/API/MicroShop/GetSupplierById";
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsons)
                .build()
                .execute(new Load_Id() {
                    @Override
                    public void onError(Request request, Exception e) {
                        stateLayout.showErrorView();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            stateLayout.showEmptyView();
                        } else if (!"1".equals(response)) {
                            stateLayout.showErrorView();
                        } else {
                            // ban_data runs before showSuccessView so the header is filled before
                            // the page becomes visible.
                            ban_data();
                            stateLayout.showSuccessView();
                        }
                    }
                });
    }

    /**
     * Sets the whole window's alpha between 0.0 and 1.0 and adds the dim-behind flag; toggleBright
     * calls it on each animation frame to dim the page behind the spec popup.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private AnimUtil animUtil;
    /**
     * Last alpha applied by toggleBright; starts fully opaque.
     */
    private float bgAlpha = 1.0F;
    //控制区域背景是否变亮的标志位。true为变亮，false为变暗。
    private boolean bright = false;


    /**
     * Animates progress from 0.5 to 1.0 over 350 ms and maps it through the bright flag. When
     * bright is false, alpha = 1.5 − progress, falling from 1.0 to 0.5 (dimming); when true, alpha
     * = progress, rising from 0.5 to 1.0. The end listener flips the flag, so the call made when
     * the popup opens dims the window and the call from its dismiss listener restores it. At
     * progress 0.8 with bright false the alpha is 0.7.
     */
    private void toggleBright() {
        animUtil.setValueAnimator(0.5f, 1.0f, 350);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                bgAlpha = bright ? progress : 1.0f + 0.5f - progress;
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


    /**
     * QR code dialog built in share's response; its close button dismisses it through this field.
     */
    private AlertDialog dialogs;

    /**
     * First request of the page, also used as the StateLayout reload action: posts the id from the
     * launching intent. Load stores the parsed detail in shop_dete and returns the Code. On "1"
     * the description WebView loads, the related grid appears only for a non-empty list, the
     * attribute adapter is attached and Loadsb continues the chain, so the loading view stays up
     * until Loadsb answers.
     */
    public void load() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsons = obj.toString();
        String url = "https://m.shopapp.example/API/Product/GetProductInfo";
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsons)
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {
                        stateLayout.showErrorView();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            stateLayout.showEmptyView();
                        } else if (!"1".equals(response)) {
                            stateLayout.showErrorView();
                        } else {
                            initwenview();
                            // The related-products section stays hidden when the list is null or
                            // empty.
                            if (shop_dete.getProdOfProdInfoRespList() != null && shop_dete.getProdOfProdInfoRespList().size() != 0) {
                                findViewById(R.id.xianguan).setVisibility(View.VISIBLE);
                                myXgAdapter = new MyXgAdapter(Goods_detailsActivity.this, shop_dete.getProdOfProdInfoRespList(), imageLoader, options);
                                xg_gridview.setAdapter(myXgAdapter);
                            }
                            myadpater = new Myadpater(shop_dete.getProdOfProdAttrInfoRespList());
                            web_list.setAdapter(myadpater);
                            Loadsb();
                        }
                    }
                });
    }

    private StateLayout stateLayout;
    /**
     * The field name equals the class name WebView; in expressions it refers to this field, which
     * stays null until initwenview runs.
     */
    private WebView WebView;

    /**
     * Configures the description WebView and loads the product's app content into it. Returning
     * true after loading the url in shouldOverrideUrlLoading keeps followed links inside this
     * view. LOAD_CACHE_ELSE_NETWORK uses a cached copy of a resource when one exists, even if it
     * is stale, before going to the network.
     */
    private void initwenview() {
        WebView = (WebView) findViewById(R.id.shop_webview);
        WebView.setFocusable(false);
        WebSettings webSettings = WebView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持JavaScript
        webSettings.setUseWideViewPort(true); // 设置webview推荐使用的窗口。setLoadWithOverviewMode
        webSettings.setLoadWithOverviewMode(true); // 设置webview加载的页面的模式
        webSettings.setSupportZoom(true); // 设置WebView是否使用其内置的变焦机制
        webSettings.setBuiltInZoomControls(true);// 设置是否可以缩放
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        WebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        String shoo = shop_dete.getAPPContent();


        // Paragraph tags are stripped before getHtmlData wraps the content: "<p>a</p><p>b</p>"
        // becomes "ab". getAPPContent must not be null at this point.
        String content = shoo.replace("</p>", "").replace("<p>", "");
        String html = getHtmlData(content);
        // The mime string carries the charset, and passing null as the encoding means the data is
        // not treated as base64.
        WebView.loadData(html, "text/html;charset=UTF-8", null);
    }

    private View successView;

    /**
     * Inflates the page layout and sets up its top bar: the back arrow and share icon both route
     * to onClick, and the title is fixed. initview binds this view into stateLayout before
     * setContentView, which lets the later findViewById calls reach views inside it.
     */
    public View getsuccessView() {
        successView = View.inflate(this, R.layout.activity_goods_details, null);
        View view = successView.findViewById(R.id.goods_top);
        ImageView top_black = (ImageView) view.findViewById(R.id.top_black);
        ImageView appcd_top = (ImageView) view.findViewById(R.id.appcd_top);
        appcd_top.setImageResource(R.mipmap.fx);
        appcd_top.setVisibility(View.VISIBLE);
        top_black.setOnClickListener(this);
        appcd_top.setOnClickListener(this);
        TextView top_text = (TextView) view.findViewById(R.id.top_text);
        top_text.setText("详情");
        return successView;
    }

    /**
     * initview must run before load: it registers with EventBus, installs the content view and
     * reads the product id that load posts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initview so the bus stops delivering events to a finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it may touch views. Each tag is checked on its own.
     * "qingxuanzs" writes the chosen spec into the label and "diss" dismisses the spec popup.
     * "oppo" forwards three stored preference values in a broadcast with action "com.wxr". Other
     * tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus bb) {
        if ("qingxuanzs".equals(bb.getTag())) {
            String guige = bb.getMsg();
            goods_guige.setText("已选：" + guige);
        }
        if ("diss".equals(bb.getTag())) {
            shopPopupWindow.dismiss();
        }
        if ("oppo".equals(bb.getTag())) {
            // The preference handle is fetched lazily here; missing keys fall back to an empty
            // order code and false flags.
            if (share == null) {
                share = getSharedPreferences("preference", MODE_PRIVATE);
            }
            String code = share.getString("OrderCode", "");
            boolean html = share.getBoolean("html", false);
            boolean is_kd = share.getBoolean("is_kd", false);
            Intent intent = new Intent();
            intent.setAction("com.wxr");
            intent.putExtra("OrderCode", code);
            intent.putExtra("html", html);
            intent.putExtra("is_kd", is_kd);
            sendBroadcast(intent);
        }
    }

    /**
     * Builds the view tree in a fixed order: a vertical LinearLayout holding a StateLayout with
     * the success view bound, then setContentView, and only then the findViewById calls, which
     * would return null before a content view is set. Reload re-runs load, and the loading view
     * shows until the requests finish.
     */
    private void initview() {
        EventBus.getDefault().register(this);
        animUtil = new AnimUtil();
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        stateLayout = new StateLayout(this);
        rootView.addView(stateLayout);

        stateLayout.bindSuccessView(getsuccessView());
        setContentView(rootView);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                load();
            }
        });
        stateLayout.showLoadingView();
        gwc_tiao = (ImageView) findViewById(R.id.gwc_tiao);
        gwc_tiao.setOnClickListener(this);
        rela_goods = (RelativeLayout) findViewById(R.id.rela_goods);
        rela_goods.setOnClickListener(this);
        web_list = (Scro_Listview) findViewById(R.id.web_list);
        si_lin = (LinearLayout) findViewById(R.id.si_lin);
        imageLoader = getImageLoader();
        options = getOptions();
        Intent intent = getIntent();


        // Product id used by load and share; null if the launcher passed no "id" extra.
        id = intent.getStringExtra("id");
        tab01 = (TextView) findViewById(R.id.tv01);
        tab01_view = findViewById(R.id.tv01_view);
        // The first tab starts highlighted in red.
        tab01.setTextColor(getResources().getColor(R.color.red));
        tab02 = (TextView) findViewById(R.id.tv02);
        tab02_view = findViewById(R.id.tv02_view);
        tab03 = (TextView) findViewById(R.id.tv03);
        tab03_view = findViewById(R.id.tv03_view);
        tab01.setOnClickListener(this);
        tab02.setOnClickListener(this);
        tab03.setOnClickListener(this);
        findViewById(R.id.zjmai).setOnClickListener(this);
        findViewById(R.id.xin_z_pp).setOnClickListener(this);
        findViewById(R.id.goods_kefu).setOnClickListener(this);
        findViewById(R.id.goods_deta_share).setOnClickListener(this);

        convenientBanner = (ConvenientBanner) findViewById(R.id.cycleViewPager_goods);
        // The banner is sized as a square as wide as the display, matching the square image views
        // made by LocalImageHolderView.
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = width;
        layoutParams.height = width;
        convenientBanner.setLayoutParams(layoutParams);

        jinr = (TextView) findViewById(R.id.jinr);
        tonglei = (TextView) findViewById(R.id.tonglei);
        jinr.setOnClickListener(this);
        tonglei.setOnClickListener(this);

        xg_gridview = (Sc_Gridview) findViewById(R.id.xg_gridview);
        xg_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions line up with getProdOfProdInfoRespList because the same list
                // feeds MyXgAdapter. The tapped product opens in a new instance of this activity
                // stacked above the current one.
                String showes = shop_dete.getProdOfProdInfoRespList().get(position).getProductInfoResp().getID();


                Intent intent = new Intent(Goods_detailsActivity.this, Goods_detailsActivity.class);
                intent.putExtra("id", showes);
                startActivity(intent);
                inacvivity(Goods_detailsActivity.this);

            }
        });

    }


    /**
     * Finishes directly instead of calling super, then calls outacvivity, the same pair the
     * top-bar back arrow uses.
     */
    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }

    /**
     * Fetches IM credentials with an empty body. ImUserCallback stores Userid and Password and
     * returns null, so onResponse reads only those fields. initkefu runs with the user id, and
     * when both values are non-empty it logs in through the IM kit. Login success opens the chat
     * screen for a fixed service contact; failure logs the error code and description, and request
     * errors are ignored.
     */
    public void yw() {

        String url = "https://m.shopapp.example/API/website/GetOpenIMUser";
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new ImUserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        BaseActivity.initkefu(Userid);

                        if (!"".equals(Password) && !"".equals(Userid)) {
                            String userIdString = Userid;//必填项，请使用您在旺旺后台中创建的账号
                            String userPasswordString = Password; //必填项，请使用您在旺旺后台中创建的账号对应的密码

                            //开始登录
                            IYWLoginService loginService = BaseActivity.mIMKit.getLoginService();
                            YWLoginParam loginParam = YWLoginParam.createLoginParam(userIdString, userPasswordString);
                            loginService.login(loginParam, new IWxCallback() {
                                @Override
                                public void onSuccess(Object... arg0) {
                                    EServiceContact contact = new EServiceContact("机惠购服务", 0);
                                    Intent intentgg = BaseActivity.mIMKit.getChattingActivityIntent(contact);
                                    startActivity(intentgg);
                                }

                                @Override
                                public void onProgress(int arg0) {

                                }

                                @Override
                                public void onError(int errCode, String description) {
                                    //如果登录失败，输出登录失败的错误码和错误描述
                                    Log.i("sssssssssserrCode:", "" + errCode);
                                    Log.i("sssssssssssssdescription:", "" + description);
                                }
                            });
                        }
                    }
                });
    }


    /**
     * Banner page holder. createView makes one square ImageView as wide as the display with FIT_XY
     * scaling. UpdateUI loads the page's relative source path, prefixed with the image host, into
     * that view through the shared imageLoader and options. Each holder keeps its own view, so
     * UpdateUI relies on createView having run on the same holder.
     */
    private class LocalImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams lay = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager wm = getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            //这块放图片的高度
            lay.height = width;
            lay.width = width;
            imageView.setLayoutParams(lay);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            //这块放轮播的图片
            imageLoader.displayImage("http://img.shopapp.example/" + data, imageView, options);
        }
    }

    /**
     * Single dispatcher for this layout's buttons and for those of the share menu and spec popup.
     * The share ids call share with ShowQR true only for the QR entry and pass share_type, set to
     * "2" when the menu opens. The spec row and the direct-buy button open the same popup at the
     * bottom of bom_b and dim the window, and its dismiss listener restores the brightness.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Dp_e:
                share(true, share_type, "ewm", id);
                break;
            case R.id.Dp_l:
                share(false, share_type, "fzdz", id);
                break;
            case R.id.QQ_h:
                share(false, share_type, "qq", id);
                break;
            case R.id.QQ_k:
                share(false, share_type, "qqf", id);
                break;
            case R.id.WX_h:
                share(false, share_type, "wx", id);
                break;
            case R.id.WX_p:
                share(false, share_type, "wxf", id);
                break;
            // Opens the main activity, finishes this page and posts "qiehua" with "1" on the bus.
            case R.id.gwc_tiao://点击购物车
                Intent intent4 = new Intent(this, AppActivity.class);
                startActivity(intent4);
                finish();
                inacvivity(this);
                EventBus.getDefault().post(new MYEvenBus("qiehua", "1"));
                break;
            case R.id.rela_goods://点击规格
                shopPopupWindow.showAtLocation((View) findViewById(R.id.bom_b), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                toggleBright();
                shopPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        toggleBright();
                    }
                });
                break;
            // Each of the three tab cases turns its own label and underline red, resets the other
            // two to black text and a white underline, and shows only its panel: the description
            // WebView container, the attribute list, or si_lin. This case dereferences the WebView
            // field, so it needs initwenview to have run.
            case R.id.tv01://切换详情
                tab01.setTextColor(getResources().getColor(R.color.red));
                tab01_view.setBackgroundColor(getResources().getColor(R.color.red));
                tab02.setTextColor(getResources().getColor(R.color.black));
                tab02_view.setBackgroundColor(getResources().getColor(R.color.white));
                tab03.setTextColor(getResources().getColor(R.color.black));
                tab03_view.setBackgroundColor(getResources().getColor(R.color.white));
                web_list.setVisibility(View.GONE);
                findViewById(R.id.shop_webview_lin).setVisibility(View.VISIBLE);
                WebView.setFocusable(false);
                si_lin.setVisibility(View.GONE);
                break;
            case R.id.tv02://切换规格
                tab01.setTextColor(getResources().getColor(R.color.black));
                tab02.setTextColor(getResources().getColor(R.color.red));
                tab03.setTextColor(getResources().getColor(R.color.black));
                tab01_view.setBackgroundColor(getResources().getColor(R.color.white));
                tab02_view.setBackgroundColor(getResources().getColor(R.color.red));
                tab03_view.setBackgroundColor(getResources().getColor(R.color.white));
                web_list.setVisibility(View.VISIBLE);

                web_list.setFocusable(false);
                findViewById(R.id.shop_webview_lin).setVisibility(View.GONE);
                si_lin.setVisibility(View.GONE);
                break;
            case R.id.tv03://切换商家
                tab01.setTextColor(getResources().getColor(R.color.black));
                tab02.setTextColor(getResources().getColor(R.color.black));
                tab03.setTextColor(getResources().getColor(R.color.red));
                tab01_view.setBackgroundColor(getResources().getColor(R.color.white));
                tab02_view.setBackgroundColor(getResources().getColor(R.color.white));
                tab03_view.setBackgroundColor(getResources().getColor(R.color.red));
                web_list.setVisibility(View.GONE);
                findViewById(R.id.shop_webview_lin).setVisibility(View.GONE);
                si_lin.setVisibility(View.VISIBLE);
                break;
            case R.id.top_black://点击黑色返回
                finish();
                outacvivity(this);
                break;
            // The top-bar icon and the share button fall through to the same branch, which builds
            // a new BottomMenu with the product's profit string on every tap.
            case R.id.appcd_top:
            case R.id.goods_deta_share://点击分享
                share_type = "2";
                menuWindow = new BottomMenu(Goods_detailsActivity.this, this, share_type, shop_dete.getMakePriceStr());
                menuWindow.show();
                break;
            case R.id.zjmai://点击直接买
                shopPopupWindow.showAtLocation((View) findViewById(R.id.bom_b), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                toggleBright();
                shopPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        toggleBright();
                    }
                });

                break;
            case R.id.jinr://点击进入品牌专区
                Intent intents = new Intent(this, BrandActivity.class);
                intents.putExtra("ID", shop_dete.getBrandID());
                startActivity(intents);
                inacvivity(this);
                break;
            case R.id.goods_kefu://联系客服
                Intent jhgkf = new Intent(this, CollegeActivity.class);
                jhgkf.putExtra("type", "jhgkf");
                startActivity(jhgkf);
                inacvivity(this);
                break;
            case R.id.tonglei:
                // Reads the cached category JSON saved under "goods_sou" and finds the 1-based
                // position of the product's top category. i stays 0 when nothing matches, and a
                // later duplicate ID overwrites an earlier match. Example: category IDs [A, B, C]
                // with CateIDA B give i = 2, sent as "2" in "morenxz" along with the raw JSON and
                // the category ID.
                String strs = share.getString("goods_sou", "");
                Home_Obj cates = new Gson().fromJson(strs, Home_Obj.class);
                ArrayList<Cate> cates_xin = cates.getCate();
                int i = 0;
                for (int pos = 0; pos < cates_xin.size(); pos++) {
                    if (shop_dete.getCateIDA().equals(cates_xin.get(pos).getID())) {
                        i = pos + 1;
                    }
                }
                Intent intent1 = new Intent(this, Strong_SouActivity.class);
                intent1.putExtra("sous", true);
                intent1.putExtra("str", strs);
                intent1.putExtra("morenxz", i + "");
                intent1.putExtra("CateIDA_g", shop_dete.getCateIDA());
                startActivity(intent1);
                inacvivity(this);
                break;
            // Adds the chosen item to the cart. The popup's getguige key is compared with each
            // item's spec value IDs joined together, each ID counted only when its matching name
            // is non-null. For SpecValueID1 "12" and SpecValueID2 "7" the key is "127", and a
            // one-level item contributes only its first ID. The first match supplies ida, which
            // stays null when none matches, and the request uses BuyType "1" and AddType "1".
            case R.id.commit_shop_sa://点击确认加入购物车
                String sa = shopPopupWindow.getguige();
                String stra = shopPopupWindow.getguigestr();

                // The popup shows this prompt string while no spec is chosen, so equality with it
                // blocks submission and shows the prompt as a toast.
                if ("请选择规格".equals(stra)) {
                    CustomToast.showToast(Goods_detailsActivity.this, "请选择规格");
                } else {
                    prodItemInfoRespLists = shop_dete.getProdItemInfoRespList();
                    String ida = null;
                    for (ProdItemInfoRespList prodItemInfoRespList : prodItemInfoRespLists) {
                        String s = "";
                        String s2 = "";
                        if (prodItemInfoRespList.getSpecValueName1() != null) {
                            s = prodItemInfoRespList.getSpecValueID1();
                        }
                        if (prodItemInfoRespList.getSpecValueName2() != null) {
                            s2 = prodItemInfoRespList.getSpecValueID2();
                        }
                        if (sa.equals(s + s2)) {
                            ida = prodItemInfoRespList.getID();
                            break;
                        }
                    }
                    lood_gou(ida, shopPopupWindow.sum(), "1", "1");
                }
                break;
            // Direct buy: the same key matching as the cart case, but the item id, quantity,
            // BuyType "2" and AddType "1" go to ZfActivity instead of a request.
            case R.id.commit_shop_s:
                String s = shopPopupWindow.getguige();
                String str = shopPopupWindow.getguigestr();

                if ("请选择规格".equals(str)) {
                    CustomToast.showToast(Goods_detailsActivity.this, "请选择规格");
                } else {
                    prodItemInfoRespLists = shop_dete.getProdItemInfoRespList();
                    // This local id hides the id field inside this branch.
                    String id = null;
                    for (ProdItemInfoRespList prodItemInfoRespList : prodItemInfoRespLists) {
                        String s1 = "";
                        String s2 = "";
                        if (prodItemInfoRespList.getSpecValueName1() != null) {
                            s1 = prodItemInfoRespList.getSpecValueID1();
                        }
                        if (prodItemInfoRespList.getSpecValueName2() != null) {
                            s2 = prodItemInfoRespList.getSpecValueID2();
                        }
                        if (s.equals(s1 + s2)) {
                            id = prodItemInfoRespList.getID();
                            break;
                        }

                    }
                    Intent intent = new Intent(this, ZfActivity.class);
                    intent.putExtra("ID", id);
                    intent.putExtra("sum", shopPopupWindow.sum());
                    intent.putExtra("BuyType", "2");
                    intent.putExtra("AddType", "1");
                    startActivity(intent);
                    inacvivity(Goods_detailsActivity.this);
                }

                break;
        }


    }

    /**
     * Posts the item id, quantity and the two type flags to the cart endpoint. Looda returns only
     * the Code: on "1" a success toast shows and "shopcart" with "1" is posted on the bus. The
     * popup is dismissed after any response but stays open when the request itself fails.
     */
    private void lood_gou(String ida, String sum, String BuyType, String AddType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ProdItemID", ida);
            obj.put("Num", sum);
            obj.put("BuyType", BuyType);
            obj.put("AddType", AddType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = obj.toString();
        String url = "https://m.shopapp.example/API/ShopCart/ModifyShopCart";
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Looda() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            CustomToast.showToast(Goods_detailsActivity.this, "加入购物车成功");
                            EventBus.getDefault().post(new MYEvenBus("shopcart", "1"));
                        }
                        shopPopupWindow.dismiss();
                    }
                });
    }

    /**
     * Share menu, rebuilt each time the share entry is tapped.
     */
    private BottomMenu menuWindow;

    /**
     * Requests share data for the product, with ShareType, ProductId and ShowQR in the body and
     * the token read straight from preferences under "app_user_id" (empty when absent). Share
     * stores sharefx only when Code is "1". fenx_type then picks the action: "ewm" decodes the
     * base64 QR image into a dialog, "fzdz" copies the share URL, and every other value goes to
     * share_fx with the image host prefixed to the image path.
     */
    private void share(boolean ShowQR, String type, final String fenx_type, String id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ShareType", type);
            obj.put("ProductId", id);
            obj.put("ShowQR", ShowQR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsons = obj.toString();
        String url = "https://m.shopapp.example/Api/WebSite/GetShareInfo";
        if (share == null) {
            share = getSharedPreferences("preference", MODE_PRIVATE);
        }
        String app_user_id = share.getString("app_user_id", "");
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorize", app_user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsons)
                .build()
                .execute(new Share() {
                    @Override
                    public void onError(Request request, Exception e) {
                        CustomToast.showToast(Goods_detailsActivity.this, "分享失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            if ("ewm".equals(fenx_type)) {
                                // Kept in a field because the save button's permission callback
                                // reads this bitmap later.
                                bitmap = base64ToBitmap(sharefx.getQRCode());
                                AlertDialog.Builder builder = new AlertDialog.Builder(Goods_detailsActivity.this);
                                View view = LayoutInflater.from(Goods_detailsActivity.this).inflate(R.layout.img, null);
                                view.findViewById(R.id.img_co).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogs.dismiss();
                                    }
                                });
                                ImageView imving = (ImageView) view.findViewById(R.id.share_img);
                                view.findViewById(R.id.share_save).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Saving needs storage permission. AndPermission reports
                                        // the result to permissionListener under
                                        // REQUEST_CODE_PERMISSION_MULTI and shows a rationale
                                        // dialog when the system asks for one.
                                        AndPermission.with(Goods_detailsActivity.this)
                                                .requestCode(REQUEST_CODE_PERMISSION_MULTI)
                                                .permission(Permission.STORAGE)
                                                .callback(permissionListener)
                                                .rationale(new RationaleListener() {
                                                    @Override
                                                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                                                        // 这里使用一个Dialog询问用户是否继续授权。
                                                        AndPermission.rationaleDialog(Goods_detailsActivity.this, rationale).show();
                                                    }
                                                })
                                                .start();

                                    }
                                });
                                imving.setImageBitmap(bitmap);
                                builder.setView(view);
                                dialogs = builder.create();
                                // A ColorDrawable made with no color is transparent, so only the
                                // inflated layout is visible around the QR image.
                                dialogs.getWindow().setBackgroundDrawable(new ColorDrawable());
                                dialogs.show();
                            } else if ("fzdz".equals(fenx_type)) {
                                copy_url(Goods_detailsActivity.this, sharefx.getUrl());
                            } else {
                                share_fx(Goods_detailsActivity.this, sharefx.getUrl(), "http://img.shopapp.example/" + sharefx.getImgUrl(), sharefx.getTitle(), sharefx.getDesc(), fenx_type);
                            }
                        } else {
                            CustomToast.showToast(Goods_detailsActivity.this, "分享数据获取失败");
                        }

                    }
                });
    }

    /**
     * Last QR image decoded in share; null until an "ewm" share succeeds.
     */
    private Bitmap bitmap;
    /**
     * Request code tying the storage request to its case in permissionListener.
     */
    private static final int REQUEST_CODE_PERMISSION_MULTI = 101;
    /**
     * Request code handed to the settings dialog shown after a permanent denial.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * On grant, saves bitmap through saveimg, uses the last path segment as the gallery title,
     * inserts the file into MediaStore, broadcasts a media scan for it and toasts the path;
     * "/x/y/qr.png" gives the title "qr.png". On denial it toasts, and when the denial is
     * permanent it offers the app settings screen.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                    String s = BaseActivity.saveimg(bitmap);

                    // A path with no slash splits into one element, the whole string, so length −
                    // 1 is 0 and the title is the full path.
                    String[] split = s.split("/");
                    int length = split.length;
                    String s2 = split[length - 1];
                    try {
                        MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), s, s2, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + s)));

                    CustomToast.showToast(Goods_detailsActivity.this, "图片已存至:" + s);
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                    CustomToast.showToast(Goods_detailsActivity.this, "权限获取失败");
                    break;
                }

            }

            if (AndPermission.hasAlwaysDeniedPermission(Goods_detailsActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(Goods_detailsActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };

    /**
     * Adapter for the attribute table, one row per Ppter showing its name and value. Rows are
     * recycled through convertView with a ViewH holder kept in the view tag, so findViewById runs
     * only when a row is first inflated.
     */
    class Myadpater extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<Ppter> ppters;

        public Myadpater(ArrayList<Ppter> ppters) {
            this.ppters = ppters;
            inflater = LayoutInflater.from(Goods_detailsActivity.this);
        }

        @Override
        public int getCount() {
            // The list given to the constructor must not be null, since its size is read directly.
            return ppters.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewH viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewH();
                convertView = inflater.inflate(R.layout.goods_item, null);
                viewHolder.g_item_a = (TextView) convertView.findViewById(R.id.g_item_a);
                viewHolder.g_item_b = (TextView) convertView.findViewById(R.id.g_item_b);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewH) convertView.getTag();
            }
            viewHolder.g_item_a.setText(ppters.get(position).getProdAttrName());
            viewHolder.g_item_b.setText(ppters.get(position).getPAVValue());


            return convertView;
        }

        class ViewH {
            TextView g_item_a;
            TextView g_item_b;
        }
    }


    /**
     * Parser for Loadsb: reads Code, then Data, and fills add_diz from Data with Gson. The
     * returned code is what onResponse compares; if the body is not JSON, code stays empty and
     * onResponse treats it as the empty case.
     */
    private abstract class Load_Id extends com.zhy.http.okhttp.callback.Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res_json = response.body().string();
            String code = "";
            try {
                JSONObject obj = new JSONObject(res_json);
                code = obj.getString("Code");
                String data = obj.getString("Data");
                Gson gson = new Gson();
                add_diz = gson.fromJson(data, Add_diz.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Parser for the product request. Data is read before Code, so a body without Data throws at
     * getString and leaves code empty, which sends onResponse to the empty view. On success,
     * shop_dete holds the parsed detail before onResponse runs.
     */
    private abstract class Load extends com.zhy.http.okhttp.callback.Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res_json = response.body().string();
            String code = "";
            try {
                JSONObject obj = new JSONObject(res_json);
                String data = obj.getString("Data");
                code = obj.getString("Code");

                Gson gson = new Gson();
                shop_dete = gson.fromJson(data, Shop_dete.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Parser for the cart request that returns only the Code field, or an empty string when the
     * body is not JSON or has no Code.
     */
    private abstract class Looda extends com.zhy.http.okhttp.callback.Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res_json = response.body().string();
            String code = "";
            try {
                JSONObject obj = new JSONObject(res_json);
                code = obj.getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Share-data parser; sharefx is replaced only when Code is "1", so on other codes it keeps any
     * value from an earlier share.
     */
    private abstract class Share extends com.zhy.http.okhttp.callback.Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res_json = response.body().string();
            String code = "";
            try {
                JSONObject obj = new JSONObject(res_json);
                code = obj.getString("Code");
                if ("1".equals(code)) {
                    String data = obj.getString("Data");
                    Gson gson = new Gson();
                    sharefx = gson.fromJson(data, Sharefx.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Share payload from the last successful share request; its URL, title, description, image
     * path and QR code feed the share actions.
     */
    private Sharefx sharefx;
    /**
     * Sent as ShareType; set only when the share menu opens, before any share id can be clicked.
     */
    private String share_type;
    /**
     * IM credentials filled by ImUserCallback and read in yw's response.
     */
    private String Userid;
    private String Password;

    /**
     * Parses Data as a JSON string holding Userid and Password and stores both in the fields. It
     * always returns null, so the delivered response carries nothing. If parsing fails, the fields
     * keep their earlier values.
     */
    private abstract class ImUserCallback extends com.zhy.http.okhttp.callback.Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res_json = response.body().string();
            try {
                JSONObject obj = new JSONObject(res_json);

                String data = obj.getString("Data");
                JSONObject objs = new JSONObject(data);
                Userid = objs.getString("Userid");
                Password = objs.getString("Password");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Product id from the launching intent, sent by load and by share.
     */
    private String id;

    /**
     * Tab labels and their underline views, recolored together by the tab cases in onClick.
     */
    private TextView tab01;
    private View tab01_view;
    private TextView tab02;
    private View tab02_view;
    private TextView tab03;
    private View tab03_view;

    private Myadpater myadpater;
    private Sc_Gridview xg_gridview;

    private MyXgAdapter myXgAdapter;

    private LinearLayout si_lin;
    private ImageView gwc_tiao;
    private RelativeLayout rela_goods;
    private TextView jinr;
    /**
     * Item list from shop_dete, reloaded in ban_data and in both purchase branches before
     * matching.
     */
    private ArrayList<ProdItemInfoRespList> prodItemInfoRespLists = null;
    /**
     * Spec popup created in ban_data; null until the page has finished loading.
     */
    private ShopPopupWindow shopPopupWindow;

}
