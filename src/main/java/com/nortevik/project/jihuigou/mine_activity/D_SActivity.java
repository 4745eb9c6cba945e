/*
 * Lists orders returned by the GetNoAmountOrderList endpoint, behind a StateLayout that starts on
 * the loading view. load posts a request for page 1, size 20, with IsShop true and the Authorize
 * header. The Load callback reads the Code and, only when it is "1", parses the Data.List array
 * into orders. onResponse then builds an Order_adpater in "ds" mode or shows the empty view. The
 * title bar offers a back button and a dialog of explanatory text.
 */
package com.nortevik.project.jihuigou.mine_activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Order_adpater;
import com.nortevik.project.jihuigou.entiey.order.Order;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class D_SActivity extends BaseActivity implements View.OnClickListener {
    private StateLayout stateLayout;
    private TextView top_text;
    private AlertDialog dialogs;//待收益说明弹窗
    /**
     * Request parameters sent as-is in load's JSON body; nothing here changes them, so every load
     * and reload asks for page 1 of 20.
     */
    private boolean IsShop=true;
    private int PageIndex=1;
    private int PageSize=20;
    private ListView ds_listview;
    private Order_adpater adpater;
    /**
     * Replaced by Load only when Code is "1"; otherwise it keeps its previous contents.
     */
    private ArrayList<Order> orders = new ArrayList<>();
    /**
     * Filled in initview from getImageLoader() and getOptions() and passed on to the adapter.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Wraps the success layout in a StateLayout inside a vertical LinearLayout, makes that the
     * content and shows the loading view; the reload hook reruns load.
     */
    private void load_c_s_c() {
        LinearLayout lin = new LinearLayout(this);
        lin.setOrientation(LinearLayout.VERTICAL);
        stateLayout = new StateLayout(this);
        lin.addView(stateLayout);
        stateLayout.bindSuccessView(getsuccessView());
        setContentView(lin);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                load();
            }
        });
        stateLayout.showLoadingView();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initview must come first so that ds_listview and stateLayout exist when the response
        // arrives.
        initview();
        load();
    }
    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }
    public View getsuccessView(){
        View successView = View.inflate(this, R.layout.activity_d__s, null);
        View view = successView.findViewById(R.id.ds_tiop);
        ImageView top_black = (ImageView) view.findViewById(R.id.top_black);
        top_black.setOnClickListener(this);
        top_text = (TextView) view.findViewById(R.id.top_text);
        top_text.setText("待收收益");
        TextView yaoqing = (TextView) view.findViewById(R.id.yaoqing);
        yaoqing.setVisibility(View.VISIBLE);
        yaoqing.setText("待收益说明");
        yaoqing.setOnClickListener(this);
        yaoqing.setTextColor(getResources().getColor(R.color.black));
        return  successView;
    }
    private void initview() {
        // Sets the content before ds_listview is looked up with findViewById.
        load_c_s_c();
        imageLoader = getImageLoader();
        options = getOptions();
        ds_listview = (ListView) findViewById(R.id.ds_listview);
    }

    private void load() {
        // The body carries IsShop true, PageIndex 1 and PageSize 20; a JSONException here would
        // still send whatever keys were put before it.
        JSONObject object = new JSONObject();
        try {
            object.put("IsShop",IsShop);
            object.put("PageIndex", PageIndex);
            object.put("PageSize", PageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String Json = object.toString();
        String url =  "https://m.shop.example/API/order/GetNoAmountOrderList";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(Json)
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {
                        stateLayout.showErrorView();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Shown first, so the empty view below stays when there is nothing to list.
                        stateLayout.showSuccessView();
                        if (TextUtils.isEmpty(response)) {
                            stateLayout.showEmptyView();
                        }else{
                            // A non-"1" code shows neither the list nor the empty view, only the
                            // success view above with an empty list.
                            if ("1".equals(response)) {
                                // A new adapter is built on each successful response rather than
                                // notifying an old one.
                                if (orders!=null&&orders.size()!=0) {
                                    adpater = new Order_adpater("ds",orders,D_SActivity.this,imageLoader,options);
                                    ds_listview.setAdapter(adpater);
                                }else{
                                    stateLayout.showEmptyView();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_black:
                finish();//关闭
                break;
            case R.id.yaoqing:
                // A fresh dialog is built on every tap; dialogs is a field so the close button's
                // listener, created before create(), can reach the dialog once it is shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = LayoutInflater.from(this).inflate(R.layout.souyishuoming, null);
                view.findViewById(R.id.shuoming_diss).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogs.dismiss();
                    }
                });
                builder.setView(view);
                dialogs = builder.create();
                dialogs.show();
                break;
        }
    }
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            // The body is read once into res; Code is always extracted, but Data.List only when
            // Code is "1".
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                if ("1".equals(code)) {
                    // Data is read as a string and parsed again as an object holding the List
                    // array.
                    String data = object.getString("Data");
                    JSONObject object2 = new JSONObject(data);
                    String list = object2.getString("List");

                    Type type = new TypeToken<ArrayList<Order>>() {
                    }.getType();
                    orders = new Gson().fromJson(list, type);

                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
            return code;
        }
    }
}
