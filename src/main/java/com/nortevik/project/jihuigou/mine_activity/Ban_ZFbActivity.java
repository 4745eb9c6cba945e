/*
 * Binds a withdrawal account: on open it loads the shop info to show the user's real name and
 * mobile. The get-code button sends a verification code to that shown mobile and starts a
 * countdown. Submitting checks the three inputs, asks for confirmation in a dialog, then Com posts
 * name, account and code to the save endpoint. On success it closes any open list screen, opens a
 * fresh one, posts a "gengxzfb" event and finishes itself. Each request has its own Callback
 * subclass that turns the body into the Code string; Com also keeps the reply's Message in a field
 * for the failure toast.
 */
package com.nortevik.project.jihuigou.mine_activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.User;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CountDownTimerUtils;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Ban_ZFbActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by load; its displayed text is later sent as RealName by Com.
     */
    private TextView user_name;
    /**
     * Filled by load; sendcode sends its displayed text as the Mobile to receive the code.
     */
    private TextView user_mo;
    private TextView huoqu;
    /**
     * Holds the verification code, sent as "Code" by Com.
     */
    private EditText zfb_Code;
    /**
     * Holds the account, sent as "BankCardCode" by Com and shown in the confirmation dialog.
     */
    private EditText zfb_code_s;
    /**
     * Only compared with zfb_code_s before submitting; never sent.
     */
    private EditText zfb_code_sa;
    private User user;
    /**
     * Written by Com.parseNetworkResponse and read by Com's onResponse when the code is not "1".
     */
    String Message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ban__zfb);
        initview();
        // Runs after initview because its callback writes into user_name and user_mo.
        load();
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(Ban_ZFbActivity.this);
    }


    private void initview() {
        View view = findViewById(R.id.ban_zfb_top);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        TextView top_text = (TextView) view.findViewById(R.id.top_text);
        top_text.setText("绑定支付宝");
        user_name = (TextView) findViewById(R.id.user_name);
        user_mo = (TextView) findViewById(R.id.user_mo);
        huoqu = (TextView) findViewById(R.id.huoquzfb);
        zfb_Code = (EditText) findViewById(R.id.zfb_Code);
        zfb_code_s = (EditText) findViewById(R.id.zfb_code_s);
        zfb_code_sa = (EditText) findViewById(R.id.zfb_code_sa);
        huoqu.setOnClickListener(this);
        findViewById(R.id.com_zfb).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                // The header button only finishes, while onBackPressed also calls outacvivity.
                finish();
                break;
            case R.id.huoquzfb:
                sendcode();
                break;
            case R.id.com_zfb:
                // The checks run in order, so only the first missing field is reported. The second
                // account field must be filled and match the first.
                if ("".equals(zfb_code_s.getText().toString())) {
                    CustomToast.showToast(this, "请输入支付宝账号");
                } else if ("".equals(zfb_Code.getText().toString())) {
                    CustomToast.showToast(this, "请输入验证码");
                } else if ("".equals(zfb_code_sa.getText().toString())) {
                    CustomToast.showToast(this, "请确认支付宝账号");
                } else if (!zfb_code_sa.getText().toString().equals(zfb_code_s.getText().toString())) {
                    CustomToast.showToast(this, "两次支付宝账号不一致");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Ban_ZFbActivity.this);
                    builder.setTitle("确认账号");
                    // Repeats the account text so the user can check it before anything is sent.
                    builder.setMessage("请再次确认支付宝账号：" + zfb_code_s.getText().toString() + "是您要提现的支付宝账号");
                    builder.setNegativeButton("重新输入",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setPositiveButton("确认无误",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Starts the save request; the dialog closes right away and
                                    // the result arrives later in Com's onResponse.
                                    Com();
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
        }
    }

    private void load() {
        String url = "https://m.shop.example/API/MicroShop/GetShopInfo";
        OkHttpUtils.postString().url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build().execute(new Load() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // On any other code, or on error, the name and mobile fields keep the text the
                // layout gives them.
                if ("1".equals(response)) {
                    user_name.setText(user.getRealName());
                    user_mo.setText(user.getMobile());
                }
            }
        });
    }

    public void sendcode() {
        // The number comes from the screen, so it is only the user's mobile once load has
        // succeeded.
        String phonestr = user_mo.getText().toString();
        JSONObject object = new JSONObject();
        try {
            object.put("Mobile", phonestr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String josn = object.toString();
        String url = "https://m.shop.example/API/Customer/SendVerifyCode";
        // Unlike the other two requests, this one carries no Authorize header.
        OkHttpUtils.postString()
                .content(josn)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(url)
                .build().execute(new SendCode() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if ("1".equals(response)) {
                    CustomToast.showToast(Ban_ZFbActivity.this, "已发送验证码，请注意查收");
                    // Built with the button, a 60000 ms total and a 1000 ms step, which is 60
                    // steps of one second each.
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(huoqu, 60000, 1000);
                    mCountDownTimerUtils.start();
                } else {
                    // Any other code lands here, including "" when the body could not be parsed.
                    CustomToast.showToast(Ban_ZFbActivity.this, "发送失败，请稍后重试");
                }
            }
        });
    }

    public void Com() {
        JSONObject object = new JSONObject();
        try {
            object.put("RealName", user_name.getText().toString());
            object.put("BankCardCode", zfb_code_s.getText().toString());
            object.put("Code", zfb_Code.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String josn = object.toString();
        String url = "https://m.shop.example/API/Customer/SaveCustBank";
        OkHttpUtils.postString()
                .content(josn)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(url)
                .build().execute(new Com() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // Only "1" counts as saved; everything else shows the server's Message.
                if ("1".equals(response)) {
                    // Close the old list screen so the reopened one shows the new account
                    if (Ban_ZFb_bActivity.activity != null) {
                        // Ban_ZFb_bActivity sets this static field in its onCreate, so an open
                        // list screen is closed and then started again fresh.
                        Ban_ZFb_bActivity.activity.finish();
                    }
                    Intent intent = new Intent(Ban_ZFbActivity.this, Ban_ZFb_bActivity.class);
                    startActivity(intent);
                    // Other screens subscribed to MYEvenBus receive this "gengxzfb" tag.
                    EventBus.getDefault().post(new MYEvenBus("gengxzfb", ""));
                    // finish and inacvivity run after the new list screen has been started.
                    finish();
                    inacvivity(Ban_ZFbActivity.this);
                } else {
                    // Shows the Message stored by the most recent Com parse.
                    CustomToast.showToast(Ban_ZFbActivity.this, Message);
                }
            }
        });
    }

    private abstract class SendCode extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            // Only Code is needed here; the rest of the body is discarded.
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    // Returns the response's "Code" and keeps its "Message" for showing on failure
    private abstract class Com extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                // Read after Code, so for a body like {"Code":"0"} the missing Message throws,
                // code is still returned as "0" and Message keeps its previous value.
                Message = object.getString("Message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Same parse as the account screen: returns Code and, when it is "1", replaces user with the
     * parsed Data.
     */
    private abstract class Load extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                if ("1".equals(code)) {
                    String data = object.getString("Data");
                    // Gson maps the Data JSON text onto User, which onResponse then reads for name
                    // and mobile.
                    user = new Gson().fromJson(data, User.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }
}
