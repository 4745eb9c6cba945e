/*
 * Shows a read-only preview of the same shop data: the header, an ad banner carousel, a brand
 * carousel whose caption follows the visible slide, and the goods list. onCreate sets the layout,
 * registers with EventBus, looks up views in initview and then calls load. Load decodes the
 * response into myStore and passes on only its Code. onResponse then fills the header, hands
 * banner paths to MyApplication.initialize and brand paths to this class's initialize. It binds
 * goods only when there is at least one brand.
 */
package com.nortevik.project.jihuigou.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.MyApplication;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.List_DpAdpater;
import com.nortevik.project.jihuigou.brand.BrandActivity;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.Banner;
import com.nortevik.project.jihuigou.entiey.store_e.BrandList;
import com.nortevik.project.jihuigou.entiey.store_e.MyStore;
import com.nortevik.project.jihuigou.entiey.store_e.ProList;
import com.nortevik.project.jihuigou.home.Goods_detailsActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.Scro_Listview;
import com.nortevik.project.jihuigou.view.ADInfo;
import com.nortevik.project.jihuigou.view.CycleViewPager;
import com.nortevik.project.jihuigou.view.ViewFactory;
import com.nortevik.project.jihuigou.view.XCRoundImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class Store_YuLanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced, not refilled, by the server's brand list in load; brand carousel clicks index into
     * it.
     */
    private ArrayList<BrandList> BrandList = new ArrayList<>();
    private ArrayList<ProList> ProList = new ArrayList<>();
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private XCRoundImageView store_ximg;
    private TextView store_name_d;
    private TextView store_qianmig;
    private ImageView b_store_img;
    private Scro_Listview yulan_listview;
    private List_DpAdpater list_dpAdpater;
    private CycleViewPager cycleViewPager_ybb;
    /**
     * Starts as the ad banner fragment but is overwritten by initialize with the pager passed to
     * it, so once brands load the click listener's isCycle check reads the brand pager.
     */
    private CycleViewPager cycleViewPager;
    private Context context;
    private MyStore myStore;
    private TextView NewsTitle;
    /**
     * Banner image paths passed to MyApplication.initialize.
     */
    ArrayList<String> getmDatas = new ArrayList<>();
    // 品牌图片路径
    private ArrayList<String> imgResIds = new ArrayList<>();
    /**
     * Brand names, parallel to imgResIds by index; onDataSynEvent reads captions from here.
     */
    private ArrayList<String> textview = new ArrayList<>();
    /**
     * Views handed to the pager, including the wrap-around copies added in initialize.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store__yu_lan);
        // 注册事件订阅
        EventBus.getDefault().register(this);
        initview();
        load();
    }

    /*
    * eventbus   接收处理
    */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus event) {
        // lunbo_fa events carry the visible slide's index as text, which picks the matching brand
        // name for the caption.
        if ("lunbo_fa".equals(event.getTag())) {
            int i = Integer.parseInt(event.getMsg());
            NewsTitle.setText(textview.get(i));
        }
    }

    @Override
    protected void onDestroy() {
        // 注销事件订阅
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initview() {
        imageLoader = getImageLoader();
        options = getOptions();
        View view = findViewById(R.id.yulan);
        // The back button lives inside the included yulan header layout, so it is looked up from
        // that view.
        view.findViewById(R.id.top_black).setOnClickListener(this);
        TextView top_text = (TextView) view.findViewById(R.id.top_text);
        top_text.setText("店铺预览");
        // 头像
        store_ximg = (XCRoundImageView) findViewById(R.id.store_ximg_yulan);
        // 店铺背景图
        b_store_img = (ImageView) findViewById(R.id.b_store_img_yulan);
        // 用户名
        store_name_d = (TextView) findViewById(R.id.store_name_d_yulan);
        // 宣言
        store_qianmig = (TextView) findViewById(R.id.store_qianmig_yulan);
        // 广告条
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.cycleViewPager_yulan);
        // 品牌轮播
        cycleViewPager_ybb = (CycleViewPager) getFragmentManager().findFragmentById(R.id.cycleViewPager_ybb);
        //品牌标题
        NewsTitle = (TextView) findViewById(R.id.NewsTitle);
        //店铺
        yulan_listview = (Scro_Listview) findViewById(R.id.yulan_listview);
        //dp Listview 点击
        yulan_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes ProList, the list given to the preview adapter.
                String shop_id = ProList.get(position).getID();
                Intent intent = new Intent(Store_YuLanActivity.this, Goods_detailsActivity.class);
                intent.putExtra("id", shop_id);
                startActivity(intent);
                inacvivity(Store_YuLanActivity.this);
            }
        });

    }

    /*
    * 事件监听
    */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
        }
    }

    //下载小店信息
    private void load() {
        String url = "https://m.shop.example/API/MicroShop/GetMicroShopManage";
        OkHttpUtils.postString().url(url).addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8")).content("")
                .build().execute(new Load() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // Only Code 1 fills the screen; failures and other codes leave it as laid out,
                // since onError does nothing.
                if ("1".equals(response)) {
                    imageLoader.displayImage("http://img.shop.example/" + myStore.getShopHeadImg(), store_ximg, options);
                    WindowManager wm = Store_YuLanActivity.this.getWindowManager();
                    int w = wm.getDefaultDisplay().getWidth();
                    // Same 54:17 banner ratio as the store screen, e.g. width 720 gives 720 * 17 /
                    // 54 = 226 after integer division.
                    int img_h = w * 17 / 54;
                    ViewGroup.LayoutParams para = b_store_img.getLayoutParams();
                    para.height = img_h;
                    b_store_img.setLayoutParams(para);
                    imageLoader.displayImage("http://img.shop.example/" + myStore.getShopImg(), b_store_img, options);
                    // 用户名
                    store_name_d.setText(myStore.getShopName() + "的小店");
                    // 宣言
                    store_qianmig.setText(myStore.getDescription());
                    // 轮播图
                    ArrayList<Banner> banners = myStore.getBanner();

                    // Cleared first so that a repeated load does not append banner paths twice.
                    getmDatas.clear();
                    for (Banner banner : banners) {
                        getmDatas.add(banner.getImgPath());
                    }
                    MyApplication myApplication = (MyApplication) getApplication();
                    myApplication.initialize(Store_YuLanActivity.this, cycleViewPager, getmDatas, imageLoader, options);
                    // 品牌
                    BrandList = myStore.getBrandList();
                    // Brand names and image paths are appended in the same order, which keeps
                    // caption index i aligned with slide i.
                    for (int i = 0; i < BrandList.size(); i++) {
                        imgResIds.add(BrandList.get(i).getImgPath());
                        textview.add(BrandList.get(i).getBrandName());
                    }
                    // With no brands, the brand block and the goods list are both hidden and no
                    // goods are bound.
                    if (textview.size()!=0){
                        NewsTitle.setText(textview.get(0));
                        cycleViewPager_ybb.settext();
                        initialize(Store_YuLanActivity.this, cycleViewPager_ybb, imgResIds, imageLoader, options);
                        // 商品
                        ProList.addAll(myStore.getProList());
                        list_dpAdpater = new List_DpAdpater("yulan",Store_YuLanActivity.this, ProList, imageLoader, options);
                        yulan_listview.setAdapter(list_dpAdpater);
                    }else {
                        //隐藏品牌团
                        findViewById(R.id.pingpaituan).setVisibility(View.GONE);
                        yulan_listview.setVisibility(View.GONE);
                    }

                  }
                }
        });
    }
    //品牌轮播滚动
    public void initialize(Context context, CycleViewPager cycleViewPager,
                           ArrayList<String> strings, ImageLoader imageLoader, DisplayImageOptions options) {
        // Rebuilds infos and views from image paths, and an empty list changes nothing. With more
        // than one path, the views are padded with a copy of the last image in front and of the
        // first at the end, e.g. paths a, b, c give views c, a, b, c, a, five in all. A single
        // path gives one view with cycling and auto-scroll turned off.
        this.context = context;
        this.cycleViewPager = cycleViewPager;
        if (strings.size() != 0) {
            infos.clear();
            for (int i = 0; i < strings.size(); i++) {
                ADInfo info = new ADInfo();
                info.setUrl("http://img.shop.example/" + strings.get(i));
                infos.add(info);
            }
            // 将最后一个ImageView添加进来
            views.clear();
            if (strings.size() != 1) {
                views.add(ViewFactory.getImageView(context,
                        infos.get(infos.size() - 1).getUrl(), imageLoader, options));
            }
            for (int i = 0; i < infos.size(); i++) {
                views.add(ViewFactory.getImageView(context, infos.get(i).getUrl(), imageLoader, options));
            }
            // 将第一个ImageView添加进来
            if (strings.size() != 1) {
                views.add(ViewFactory.getImageView(context, infos.get(0).getUrl(), imageLoader, options));
            }

            if (strings.size() == 1) {
                cycleViewPager.setCycle(false);
            } else {
                cycleViewPager.setCycle(true);
            }
            // 设置轮播
            cycleViewPager.setData(views, infos, mAdCycleViewListener);
            // 设置轮播时间
            if (strings.size() == 1) {
                cycleViewPager.setWheel(false);
            } else {
                cycleViewPager.setWheel(true);
                cycleViewPager.setTime(2000);
            }
            // indicator居中
            cycleViewPager.setIndicatorCenter();
        }
    }

    /**
     * 轮播图
     **/
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // Reacts only when isCycle() is true; position is shifted down by one, so position 1
            // opens the brand at BrandList index 0.
            if (cycleViewPager.isCycle()) {
                String shop_id = BrandList.get(position - 1).getID();
                Intent intent = new Intent(Store_YuLanActivity.this, BrandActivity.class);
                intent.putExtra("ID", shop_id);
                startActivity(intent);
                inacvivity(Store_YuLanActivity.this);
            }
        }
    };

    /*
    * 点击手机返回键
    *
    * */
    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }

    /**
     * Parses the same way as the store screen: it returns Code for onResponse and decodes Data
     * into myStore. myStore is left unchanged when Data is missing, and an empty string is
     * returned when the body is not JSON.
     */
    private  abstract class Load extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            // 返回的结果里
            String res = response.body().string();
            //定义一个 只为了判断有没有成功
            JSONObject object = null;
            String code = "";
            try {
                object = new JSONObject(res);
                code = object.getString("Code");
                String data = object.getString("Data");
                myStore = new Gson().fromJson(data, MyStore.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 返回状态码，小店数据存入 myStore
            return code;
        }
    }
}
