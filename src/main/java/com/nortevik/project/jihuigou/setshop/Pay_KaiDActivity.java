/*
 * Pay_KaiDActivity is an order form for opening a shop. onClick checks the form fields and then
 * starts one of two JSON POSTs: sendcode asks for an SMS code, and commit creates the order. Both
 * replies go through the shared Load callback. It returns the reply's Code and stores Message and
 * OrderCode in fields, which the matching onResponse then reads. A Code of "1" starts the resend
 * countdown or opens the payment screen with the new OrderCode. Any other result shows the
 * server's Message.
 */
package com.nortevik.project.jihuigou.setshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CountDownTimerUtils;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单 for a shop package (extra "p_id", the chosen package item): the buyer, who need not be
 * logged in, gives the mobile that becomes the shop account (checked by SMS code) and the delivery
 * address; the order is created and paid in pay_allActivity with is_kd, which finishes this screen
 * through pay_kaidian once paid.
 */
public class Pay_KaiDActivity extends BaseActivity implements View.OnClickListener {
    public static Activity pay_kaidian;
    /**
     * Message and OrderCode are written by Load.parseNetworkResponse and read by the onResponse of
     * the same request. Message starts empty, so a toast shown before a reply has set it shows
     * blank text.
     */
    private String p_id, Message = "", OrderCode;
    private EditText kd_name, kd_mobile, kd_code, kd_province, kd_city, kd_zone, kd_address;
    private TextView kd_huoqu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay__kai_d);
        // Each onCreate overwrites the static reference, so it always points at the newest
        // instance of this screen.
        pay_kaidian = this;
        p_id = getIntent().getStringExtra("p_id");
        View view = findViewById(R.id.kaid_top);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.top_text)).setText("确认订单");
        kd_name = (EditText) findViewById(R.id.kd_name);
        kd_mobile = (EditText) findViewById(R.id.kd_mobile);
        kd_code = (EditText) findViewById(R.id.kd_code);
        kd_province = (EditText) findViewById(R.id.kd_province);
        kd_city = (EditText) findViewById(R.id.kd_city);
        kd_zone = (EditText) findViewById(R.id.kd_zone);
        kd_address = (EditText) findViewById(R.id.kd_address);
        kd_huoqu = (TextView) findViewById(R.id.kd_huoqu);
        kd_huoqu.setOnClickListener(this);
        findViewById(R.id.kd_commit).setOnClickListener(this);
    }

    /**
     * Trims the text, so input made only of spaces counts as empty in the checks below.
     */
    private static String text(EditText e) {
        return e.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
            case R.id.kd_huoqu:
                // The only check on the mobile number is its trimmed length. Any 11 characters
                // pass, for example "13800000000".
                if (text(kd_mobile).length() != 11) {
                    CustomToast.showToast(this, "请输入正确的手机号码");
                    return;
                }
                sendcode();
                break;
            case R.id.kd_commit:
                // All seven fields must be non-empty and the mobile number must be exactly 11
                // characters. The verification code is only checked for being present, not for its
                // length or value.
                if ("".equals(text(kd_name)) || text(kd_mobile).length() != 11 || "".equals(text(kd_code))
                        || "".equals(text(kd_province)) || "".equals(text(kd_city)) || "".equals(text(kd_zone))
                        || "".equals(text(kd_address))) {
                    CustomToast.showToast(this, "请填写完整信息");
                    return;
                }
                commit();
                break;
        }
    }

    private void sendcode() {
        JSONObject object = new JSONObject();
        try {
            object.put("Mobile", text(kd_mobile));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://m.mall.example/API/Customer/SendVerifyCode";
        OkHttpUtils.postString().url(url).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(object.toString()).build().execute(new Load() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // The value here is the Code returned by Load. On "1", the get-code label counts
                // down for 60000 ms, ticking every 1000 ms. The toast on the next line runs in
                // every case, so the server's Message is shown on both success and failure.
                if ("1".equals(response)) {
                    new CountDownTimerUtils(kd_huoqu, 60000, 1000).start();
                }
                CustomToast.showToast(Pay_KaiDActivity.this, Message);
            }
        });
    }

    // 创建开店订单，成功后去支付
    private void commit() {
        // The dialog is reachable through the static mypDialog. Both callbacks below dismiss it,
        // so it never stays open after a reply or an error.
        showProgressDialog(this, "玩命加载中...");
        JSONObject object = new JSONObject();
        try {
            object.put("ProdItemID", p_id);
            // Each order is for exactly one unit of the chosen package item.
            object.put("Num", "1");
            object.put("ContactName", text(kd_name));
            object.put("Mobile", text(kd_mobile));
            object.put("VerCode", text(kd_code));
            object.put("Province", text(kd_province));
            object.put("City", text(kd_city));
            object.put("CityZone", text(kd_zone));
            object.put("Address", text(kd_address));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://m.shop.example/API/Order/CreateOrder";
        // The header carries the saved app_user_id. When no id has been saved it is an empty
        // string, which is how a buyer who is not logged in still gets through.
        OkHttpUtils.postString().url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(object.toString()).build().execute(new Load() {
            @Override
            public void onError(Request request, Exception e) {
                if (mypDialog != null) {
                    mypDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response) {
                if (mypDialog != null) {
                    mypDialog.dismiss();
                }
                if ("1".equals(response)) {
                    Intent intent = new Intent(Pay_KaiDActivity.this, pay_allActivity.class);
                    // OrderCode was copied from Data.OrderCode in parseNetworkResponse just before
                    // this callback ran. The two flags tell the payment screen it was not opened
                    // from a web page and that this is a shop-opening order.
                    intent.putExtra("OrderCode", OrderCode);
                    intent.putExtra("html", false);
                    intent.putExtra("is_kd", true);
                    startActivity(intent);
                    inacvivity(Pay_KaiDActivity.this);
                } else {
                    CustomToast.showToast(Pay_KaiDActivity.this, Message);
                }
            }
        });
    }

    // 返回 Code；Message 与 Data.OrderCode 存入字段
    private abstract class Load extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            // The response body can be read only once, so it is read here as a single string and
            // every field is taken from that string.
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                // If the reply is not JSON or has no Code, the exception is caught and an empty
                // code is returned. Callers then take their non-"1" branch. Message is stored
                // whatever the Code is.
                code = object.getString("Code");
                Message = object.optString("Message");
                // OrderCode is replaced only when Code is "1" and Data is an object. Otherwise it
                // keeps the value from the previous reply.
                if ("1".equals(code) && object.optJSONObject("Data") != null) {
                    OrderCode = object.getJSONObject("Data").optString("OrderCode");
                }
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
}
