/*
 * Shows the tracking history of one shipment. findView reads the carrier code, shipment number,
 * carrier name, order code and enums from the launching Intent and fills the header texts. load
 * then requests tracking data with com and num as query parameters while a progress dialog shows.
 * LoadCallback keeps the parsed Data in wuLiu, and on code "1" initData fills the RecyclerView
 * from it and shows enums as the tracking number.
 */
package com.nortevik.project.jihuigou.store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.TraceListAdapter;
import com.nortevik.project.jihuigou.entiey.store_e.WuLiu;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流详情
 */
public class LogisticsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extras read in findView; com and num are sent in the request, while the others are
     * only displayed.
     */
    String expressCompany, enums, num, ExpressName, OrderCode;
    private RecyclerView rvTrace;
    private TraceListAdapter adapter;
    private WuLiu wuLiu;
    private TextView e_name,e_code,logisti_ordercode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        findView();
        load();
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }

    private void findView() {
        // Extras are read here, before load runs, because load sends expressCompany and num.
        expressCompany = getIntent().getStringExtra("com");
        num = getIntent().getStringExtra("num");
        ExpressName = getIntent().getStringExtra("ExpressName");
        OrderCode = getIntent().getStringExtra("OrderCode");
        enums = getIntent().getStringExtra("enums");
        View view = findViewById(R.id.top_logisti);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.top_text)).setText("物流详情");
        rvTrace = (RecyclerView) findViewById(R.id.rvTrace);
        logisti_ordercode=(TextView)findViewById(R.id.logisti_ordercode);
        logisti_ordercode.setText("订单号："+OrderCode);
        e_name=(TextView)findViewById(R.id.e_name);
        e_name.setText("物流公司："+ExpressName);
        e_code=(TextView)findViewById(R.id.e_code);
    }

    private void initData() {
        // Needs wuLiu from a successful load; onResponse calls this only for code "1" with wuLiu
        // set.
        adapter = new TraceListAdapter(this, wuLiu.getData());
        rvTrace.setLayoutManager(new LinearLayoutManager(this));
        rvTrace.setAdapter(adapter);
        e_code.setText("物流单号："+enums);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
        }
    }

    private void load() {
        // The dialog opened here is dismissed in both onError and onResponse, whether or not data
        // arrived.
        showProgressDialog(this, "");
        String url = "https://m.shop.example/API/Express/ExpressInfo";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .addParams("com", expressCompany)
                .addParams("num", num)
                .build()
                .execute(new LoadCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (BaseActivity.mypDialog != null) {
                            BaseActivity.mypDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response) && wuLiu != null) {
                            initData();
                        }
                        if (BaseActivity.mypDialog != null) {
                            BaseActivity.mypDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Returns Code and keeps Data as wuLiu; an unreadable body yields "", which onResponse treats
     * as failure.
     */
    private abstract class LoadCallback extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject jsonobject = new JSONObject(res);
                code = jsonobject.getString("Code");
                String data = jsonobject.getString("Data");
                wuLiu = new Gson().fromJson(data, WuLiu.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }
}
