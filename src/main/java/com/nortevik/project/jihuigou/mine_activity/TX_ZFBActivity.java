/*
 * Runs the withdraw-to-Alipay form. On creation, and again on each "gengxzfb" event, it posts to
 * GetCashInInfo; the parser stores the account data in user, and onResponse fills in the bound
 * card code, the maximum withdrawable amount and CustBankCardID. Tapping submit reads the amount
 * and password, and once both are non-empty submitWithdrawal posts them with CustBankCardID to
 * SaveUserWithdrawal. Each request's Callback subclass reduces the body to its Code string,
 * writing user or Message as a side effect, and onResponse acts on Code "1". A successful
 * withdrawal broadcasts "sx", replaces the DepositActivity screen and closes this one.
 */
package com.nortevik.project.jihuigou.mine_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.ZFb_a;
import com.nortevik.project.jihuigou.store.Zf_MMActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现到支付宝
 */
public class TX_ZFBActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to the latest created instance in onCreate so other screens can reach it; it is not
     * cleared in onDestroy.
     */
    public static Activity activity;

    private TextView zfbzhanghao, zfb_sum;

    /**
     * Null until a GetCashInInfo response with Code "1" is parsed, then replaced on each later
     * successful load.
     */
    private ZFb_a user;

    /**
     * Message text of the last SaveUserWithdrawal response, written by WithdrawCallback and shown
     * when its Code is not "1".
     */
    private String Message;

    /**
     * Amount and PWD are read from the inputs on every submit tap; CustBankCardID comes from the
     * bank info of the last successful load.
     */
    private String Amount, PWD, CustBankCardID;

    private EditText tix_sum, tx_mima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx__zfb);
        // Pairs with the unregister in onDestroy; without it onDataSynEvent never receives the
        // "gengxzfb" event.
        EventBus.getDefault().register(this);
        activity = this;
        initview();
        load();
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }

    /**
     * Delivered on the main thread, so the labels can be updated from the resulting load; every
     * tag other than "gengxzfb" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus event) {
        if ("gengxzfb".equals(event.getTag())) {
            load();
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initview() {
        View view = findViewById(R.id.zfb_top);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.top_text)).setText("提现到支付宝 ");
        findViewById(R.id.zfb_ra).setOnClickListener(this);
        zfbzhanghao = (TextView) findViewById(R.id.zfbzhanghao);
        zfb_sum = (TextView) findViewById(R.id.zfb_sum);
        findViewById(R.id.shez_zfb).setOnClickListener(this);
        findViewById(R.id.zfb_com).setOnClickListener(this);
        tix_sum = (EditText) findViewById(R.id.tix_sum);
        // The number class with the decimal flag lets the keyboard accept values such as 12.50;
        // the text is still sent to the server exactly as typed.
        tix_sum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        tx_mima = (EditText) findViewById(R.id.tx_mima);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                break;
            case R.id.shez_zfb:
                Intent intent1 = new Intent(TX_ZFBActivity.this, Zf_MMActivity.class);
                startActivity(intent1);
                inacvivity(this);
                break;
            case R.id.zfb_com:
                // Only emptiness is checked, so "0" passes; the amount is tested before the
                // password, so with both empty only the amount prompt shows.
                Amount = tix_sum.getText().toString();
                PWD = tx_mima.getText().toString();
                if ("".equals(Amount)) {
                    CustomToast.showToast(this, "请输入提现金额");
                } else if ("".equals(PWD)) {
                    CustomToast.showToast(this, "请输入支付密码");
                } else {
                    submitWithdrawal();
                }
                break;
            case R.id.zfb_ra:
                // user is set only after GetCashInInfo returns Code "1"; before that, or after a
                // failed load, it is null and the tap opens nothing.
                if (user == null) {
                    break;
                }
                // IsBindBank is compared as the string "true"; any other value, including null,
                // opens Ban_ZFbActivity instead.
                if ("true".equals(user.getIsBindBank())) {
                    Intent intent = new Intent(TX_ZFBActivity.this, Ban_ZFb_bActivity.class);
                    startActivity(intent);
                    inacvivity(this);
                } else {
                    Intent intent = new Intent(TX_ZFBActivity.this, Ban_ZFbActivity.class);
                    startActivity(intent);
                    inacvivity(this);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 获取提现信息
     */
    private void load() {
        final String url = "https://m.shop.example/API/Customer/GetCashInInfo";
        // The body is empty; the account is identified only by the Authorize header.
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new Load() {
                    // Failures are ignored, so the labels keep whatever they showed before.
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // For "1" the parser has already assigned user before this callback runs,
                        // so user is non-null here.
                        if ("1".equals(response)) {
                            if ("true".equals(user.getIsBindBank())) {
                                zfbzhanghao.setText(user.getBankInfo().getBankCardCode());
                            }
                            zfb_sum.setText("当前可提现最大金额：" + user.getUnlockedAmount() + "元");

                            // Kept for the next submitWithdrawal call.
                            CustBankCardID = user.getBankInfo().getID();
                        }
                    }
                });
    }

    /**
     * Whatever parseNetworkResponse returns is what onResponse receives: "" when the body is not
     * JSON or lacks Code, otherwise the Code string; user is assigned for Code "1" only.
     */
    private abstract class Load extends com.zhy.http.okhttp.callback.Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String Code = "";
            try {
                JSONObject object = new JSONObject(res);
                Code = object.getString("Code");
                if ("1".equals(Code)) {
                    String Data = object.getString("Data");
                    Gson gson = new Gson();
                    user = gson.fromJson(Data, ZFb_a.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Code;
        }
    }

    /**
     * 提交提现
     */
    private void submitWithdrawal() {
        final String url = "https://m.shop.example/API/Customer/SaveUserWithdrawal";
        JSONObject object = new JSONObject();
        try {
            object.put("Amount", Amount);
            // Until a load succeeds CustBankCardID is null, and org.json's put with a null value
            // leaves the key out of the request.
            object.put("CustBankCardID", CustBankCardID);
            object.put("PWD", PWD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new WithdrawCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            EventBus.getDefault().post(new MYEvenBus("sx", ""));
                            CustomToast.showToast(TX_ZFBActivity.this, "提现申请已提交");
                            // The DepositActivity instance held in its static field is finished
                            // and a new one started, so that screen is replaced rather than
                            // resumed.
                            DepositActivity.activity.finish();
                            Intent intent = new Intent(TX_ZFBActivity.this, DepositActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // Message is parsed from this same response; if parsing failed before
                            // reaching it, the text from an earlier response, or null, is shown.
                            CustomToast.showToast(TX_ZFBActivity.this, Message);
                        }
                    }
                });
    }

    /**
     * Returns the Code of the withdrawal response, "" when it cannot be read, and stores its
     * Message for the failure toast.
     */
    private abstract class WithdrawCallback extends com.zhy.http.okhttp.callback.Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String red = response.body().string();
            String Code = "";
            try {
                JSONObject object = new JSONObject(red);
                Code = object.getString("Code");
                Message = object.getString("Message");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return Code;
        }
    }

}
