/*
 * Shows the result screen after a payment: it takes the order code from the intent, posts it to
 * the order-payment endpoint and fills the receiver, address and total fields from the returned
 * Pay. The Load callback parses the reply into the shared pay field, which onResponse and the
 * button handlers then read. pay stays null until a reply with code "1" arrives. The buttons
 * either return to the home screen or open the order's details, and both finish this screen.
 */
package com.nortevik.project.jihuigou.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.AppActivity;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.Pay;
import com.nortevik.project.jihuigou.store.Order_XianQActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Zf_CgActivity extends BaseActivity implements View.OnClickListener {
    private TextView zfcg_shr, zfcg_shdz, zfcg_zj;
    private String OrderCode;
    private Pay pay;
    /**
     * Set to the running instance in onCreate so other classes can reach it; nothing here clears
     * it.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zf__cg);
        activity=this;
        initview();
        // initview must read the order code before load posts it.
        load();
    }

    private void initview() {
        OrderCode = getIntent().getStringExtra("OrderCode");
        View cg_top = findViewById(R.id.zfcg_top);
        cg_top.findViewById(R.id.top_black).setOnClickListener(this);
        ((TextView) cg_top.findViewById(R.id.top_text)).setText("支付成功");

        zfcg_shr = (TextView) findViewById(R.id.zfcg_shr);
        zfcg_shdz = (TextView) findViewById(R.id.zfcg_shdz);
        zfcg_zj = (TextView) findViewById(R.id.zfcg_zj);

        findViewById(R.id.ckdd).setOnClickListener(this);
        findViewById(R.id.back_home).setOnClickListener(this);

    }

    /**
     * Shows a progress dialog that both callback paths dismiss, then posts the order code with the
     * user id in the Authorize header.
     */
    private void load() {
        showProgressDialog(this, "");
        final String url = "https://m.shop.example/API/Order/GetOrderPayment";
        JSONObject jn = new JSONObject();
        try {
            jn.put("OrderCode", OrderCode);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String string = jn.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(string)
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // Fields are filled only for code "1", the only case in which the parser
                        // sets pay; otherwise they are left unchanged.
                        if ("1".equals(response)) {
                            zfcg_shr.setText("收货人："+pay.getContactName()+"  "+pay.getMobile());
                            // Province, city, zone and street are joined with two spaces between
                            // each.
                            zfcg_shdz.setText("收货地址："+pay.getProvince()+"  "+pay.getCity()+"  "+pay.getCityZone()+"  "+pay.getAddress());
                            zfcg_zj.setText("¥"+pay.getPrice());
                        }
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Returns the reply's Code to onResponse and, for code "1", parses Data into pay. Data is read
     * before Code, so a body without Data returns "" even when its code is "1".
     */
    private abstract class Load extends com.zhy.http.okhttp.callback.Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String string = response.body().string();
            String code = "";
            try {
                JSONObject nb = new JSONObject(string);
                String date = nb.getString("Data");
                code = nb.getString("Code");
                if ("1".equals(code)) {
                    pay = new Gson().fromJson(date, Pay.class);
                }
                return code;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_home:
                // Posts a "home" event on the default EventBus before opening AppActivity; the
                // order id extra is null when the payment info never arrived.
                EventBus.getDefault().post(new MYEvenBus("home",""));
                Intent intent = new Intent(this, AppActivity.class);
                intent.putExtra("id",pay == null ? null : pay.getOrderID());
                startActivity(intent);
                inacvivity(Zf_CgActivity.this);
                finish();
                break;
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
            case R.id.ckdd:
                if (pay == null) {//支付信息未取到，没有订单可看
                    CustomToast.showToast(this, "订单信息获取失败");
                    break;
                }
                Intent intent1=new Intent(this,Order_XianQActivity.class);
                intent1.putExtra("id",pay.getOrderID());
                startActivity(intent1);
                inacvivity(Zf_CgActivity.this);
                finish();
                break;
        }
    }
}
