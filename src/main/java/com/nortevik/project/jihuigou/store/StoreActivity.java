/*
 * Shows the user's micro shop: header images, name and motto, plus two switchable lists of goods
 * and brands, all loaded from one authorized POST. onCreate registers with EventBus, builds the
 * views through initview (which first installs a StateLayout wrapper) and then calls load. The
 * Load callback decodes the JSON into myStore and passes only the Code string on to onResponse.
 * onResponse fills the header and both adapters when that code is "1". EventBus events redraw the
 * adapters or trigger a full reload, and onDestroy unregisters.
 */
package com.nortevik.project.jihuigou.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.List_DpAdpater;
import com.nortevik.project.jihuigou.adapter.List_PPAdpater;
import com.nortevik.project.jihuigou.brand.BrandActivity;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.BrandList;
import com.nortevik.project.jihuigou.entiey.store_e.MyStore;
import com.nortevik.project.jihuigou.entiey.store_e.ProList;
import com.nortevik.project.jihuigou.home.Goods_detailsActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.Scro_Listview;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.nortevik.project.jihuigou.view.XCRoundImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backs list_pp, and the brand list's click positions index into it; load refills this same
     * instance rather than replacing it.
     */
    private ArrayList<BrandList> BrandList = new ArrayList<>();
    /**
     * Backs list_dp; item clicks read the row's ID from here by position, so its contents must
     * match what the adapter shows.
     */
    private ArrayList<ProList> ProList = new ArrayList<>();
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private XCRoundImageView store_ximg;
    private TextView store_name_d;
    private TextView store_qianmig;
    private ImageView b_store_img;
    private TextView s_dp;
    private TextView s_pp;
    private Scro_Listview list_dp;
    private Scro_Listview list_pp;
    private List_PPAdpater list_ppAdpater;
    private List_DpAdpater list_dpAdpater;
    private ScrollView scView_store;
    private TextView yulanqwe;
    /**
     * Set as a side effect of Load.parseNetworkResponse and read in onResponse; it stays null
     * until a parse first reaches the Data field.
     */
    private MyStore myStore;
    /**
     * Wraps the inflated store layout and switches between the loading, error, empty and success
     * views.
     */
    private StateLayout stateLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件订阅
        EventBus.getDefault().register(this);
        initview();
        load();
    }


    public View getsuccessView() {
        // 1.successView
        View successView = View.inflate(this, R.layout.activity_store,
                null);
        return successView;
    }

    /**
     * Builds the content view as a vertical LinearLayout holding a StateLayout, binds the inflated
     * activity_store layout as its success view and starts in the loading state. It has to run
     * before any findViewById call, because every widget looked up in initview lives inside that
     * inflated layout.
     */
    private void load_c_s_c() {

        LinearLayout lin = new LinearLayout(this);
        lin.setOrientation(LinearLayout.VERTICAL);
        stateLayout = new StateLayout(this);
        lin.addView(stateLayout);
        stateLayout.bindSuccessView(getsuccessView());
        setContentView(lin);
        // The retry on the error or empty screen repeats the same request.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // 重新做联网请求
                load();
            }
        });
        stateLayout.showLoadingView();
    }

    /*
    * eventbus 事件接受处理
    */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus event) {
        // Dp and Pp events carry a remaining count; a sum of 0 reveals the list_ww placeholder
        // before the adapter redraws.
        if (event.getTag().equals("Dp")) {
            if (event.getSum()==0){
                findViewById(R.id.list_ww).setVisibility(View.VISIBLE);
            }
            list_dpAdpater.notifyDataSetChanged();
        }
        if (event.getTag().equals("Pp")){
            if (event.getSum()==0){
                findViewById(R.id.list_ww).setVisibility(View.VISIBLE);
            }
            list_ppAdpater.notifyDataSetChanged();
        }
        // A px_ok tag reloads the whole shop from the server.
        if ("px_ok".equals(event.getTag())){
            load();
        }
    }

    @Override
    protected void onDestroy() {
        // 注销事件订阅
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initview() {
        // Must come first, because it sets the content view that the lookups below search.
        load_c_s_c();
        imageLoader = getImageLoader();
        options = getOptions();
        ImageView store_blacks = (ImageView) findViewById(R.id.store_blacks);
        store_blacks.setOnClickListener(this);
        // 头像
        store_ximg = (XCRoundImageView) findViewById(R.id.store_ximg);
        // 用户名
        store_name_d = (TextView) findViewById(R.id.store_name_d);
        // 宣言
        store_qianmig = (TextView) findViewById(R.id.store_qianmig);
        // 店铺背景图
        b_store_img = (ImageView) findViewById(R.id.b_store_img);
        // 店铺点击
        s_dp = (TextView) findViewById(R.id.s_dp);
        // 品牌点击
        s_pp = (TextView) findViewById(R.id.s_pp);
        s_dp.setOnClickListener(this);
        s_pp.setOnClickListener(this);
        //店铺listview
        list_dp = (Scro_Listview) findViewById(R.id.list_dp);
        //品牌listview
        list_pp = (Scro_Listview) findViewById(R.id.list_pp);
        //dp Listview 点击
        list_dp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight to ProList, the same list object handed to List_DpAdpater
                // in load.
                String shop_id = ProList.get(position).getID();
                Intent intent = new Intent(StoreActivity.this, Goods_detailsActivity.class);
                intent.putExtra("id", shop_id);
                startActivity(intent);
                inacvivity(StoreActivity.this);
            }
        });
        //pp Listview 点击
        list_pp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Brand rows open BrandActivity with the extra key ID, while goods rows use the
                // key id.
                String shop_id = BrandList.get(position).getID();
                Intent intent = new Intent(StoreActivity.this, BrandActivity.class);
                intent.putExtra("ID", shop_id);
                startActivity(intent);
                inacvivity(StoreActivity.this);
            }
        });
        scView_store = (ScrollView) findViewById(R.id.scView_store);
        //关于小店
        findViewById(R.id.into_info).setOnClickListener(this);
        //预览
        yulanqwe = (TextView) findViewById(R.id.yulanqwe);
        yulanqwe.setOnClickListener(this);
        // 排序
        findViewById(R.id.into_dppx).setOnClickListener(this);
    }

    /*
    * 点击手机返回键
    *
    * */
    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.store_blacks:
                finish();
                outacvivity(this);
                break;
            case R.id.s_dp:
                // Goods tab: a red label and the dp_v underline mark it active, the brand list is
                // hidden and the scroll view jumps back to the top.
                s_dp.setTextColor(getResources().getColor(R.color.red));
                list_pp.setVisibility(View.GONE);
                // With an empty list, the list view keeps whatever visibility it had and list_ww
                // is shown instead; with rows, list_ww is hidden.
                if (ProList.size()>0){
                    list_dp.setVisibility(View.VISIBLE);
                    findViewById(R.id.list_ww).setVisibility(View.GONE);
                }else {
                    findViewById(R.id.list_ww).setVisibility(View.VISIBLE);
                }
                s_pp.setTextColor(getResources().getColor(R.color.black));
                findViewById(R.id.dp_v).setVisibility(View.VISIBLE);
                scView_store.smoothScrollTo(0, 0);
                findViewById(R.id.pp_v).setVisibility(View.INVISIBLE);
                break;
            //品牌
            case R.id.s_pp:
                // The brand tab mirrors the goods tab, with pp_v as the active underline and
                // list_dp hidden.
                s_dp.setTextColor(getResources().getColor(R.color.black));
                s_pp.setTextColor(getResources().getColor(R.color.red));
                if (BrandList.size()>0){
                    list_pp.setVisibility(View.VISIBLE);
                    findViewById(R.id.list_ww).setVisibility(View.GONE);
                }else {
                    findViewById(R.id.list_ww).setVisibility(View.VISIBLE);
                }
                list_dp.setVisibility(View.GONE);
                findViewById(R.id.dp_v).setVisibility(View.INVISIBLE);
                scView_store.smoothScrollTo(0, 0);
                findViewById(R.id.pp_v).setVisibility(View.VISIBLE);
                break;
            case R.id.yulanqwe:
                intent = new Intent(StoreActivity.this, Store_YuLanActivity.class);
                startActivity(intent);
                inacvivity(this);
                break;
            case R.id.into_info:
                intent = new Intent(StoreActivity.this, StortInfoActivity.class);
                startActivity(intent);
                inacvivity(StoreActivity.this);
                break;
            // 排序
            case R.id.into_dppx:
                intent = new Intent(this, Dp_PxActivity.class);
                startActivity(intent);
                inacvivity(this);
                break;
        }
    }

    //下载小店信息
    private void load() {
        // Posts an empty JSON body; the Authorize header carries the app user id.
        String url = "https://m.shop.example/API/MicroShop/GetMicroShopManage";
        OkHttpUtils.postString().url(url).addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8")).content("")
                .build().execute(new Load() {
            @Override
            public void onError(Request request, Exception e) {
              // A network failure switches to the error view, whose reload listener calls load
              // again.
              stateLayout.showErrorView();
            }

            @Override
            public void onResponse(String response) {
                // response here is the Code string returned by Load, not the raw body.
                if (TextUtils.isEmpty(response)){//为空
                    stateLayout.showEmptyView();
                }else {
                    // Only Code 1 fills the screen; any other code leaves the previous contents in
                    // place.
                    if ("1".equals(response)) {
                        imageLoader.displayImage("http://img.shop.example/" + myStore.getShopHeadImg(), store_ximg, options);
                        WindowManager wm = StoreActivity.this.getWindowManager();
                        int w = wm.getDefaultDisplay().getWidth();
                        // Keeps the banner at a 54:17 ratio to the screen width using integer
                        // math, e.g. width 1080 gives 1080 * 17 / 54 = 340 pixels.
                        int img_h = w * 17 / 54;
                        ViewGroup.LayoutParams para = b_store_img.getLayoutParams();
                        para.height = img_h;
                        b_store_img.setLayoutParams(para);
                        imageLoader.displayImage("http://img.shop.example/" + myStore.getShopImg(), b_store_img, options);
                        // 用户名
                        store_name_d.setText(myStore.getShopName() + "的小店");
                        // 宣言
                        store_qianmig.setText(myStore.getDescription());

                        // Clearing and refilling keeps the same list objects the click listeners
                        // read, so positions and data stay aligned after a reload.
                        ProList.clear();
                        ProList.addAll(myStore.getProList());
                        //店铺列表
                        list_dpAdpater = new List_DpAdpater(StoreActivity.this, ProList, imageLoader, options);
                        list_dp.setAdapter(list_dpAdpater);
                        BrandList.clear();
                        BrandList.addAll(myStore.getBrandList());
                        list_ppAdpater = new List_PPAdpater(StoreActivity.this, BrandList, imageLoader, options);
                        list_pp.setAdapter(list_ppAdpater);
                        scView_store.smoothScrollTo(0, 0);
                    }
                }
                // Runs for empty, successful and other codes alike: one second later the success
                // view replaces whatever state was shown.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stateLayout.showSuccessView();
                    }
                }, 1000);
                }
        });
    }
    /**
     * Turns the HTTP body into the Code string handed to onResponse and, as a side effect, decodes
     * Data into myStore. Code is read before Data, so a body with Code but no Data returns that
     * code while myStore keeps its earlier value; a body that is not JSON returns an empty string.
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
