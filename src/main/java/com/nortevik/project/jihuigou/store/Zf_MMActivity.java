/*
 * Changes the user's payment password using an SMS verification code. onCreate fetches the shop
 * info, and its Load callback parses Data into user, which sendcode needs for the mobile number.
 * The confirm button checks the three inputs locally and only then calls saveCustomerInfo. That
 * callback parses Code and Message, then either closes the screen or shows Message. Each callback
 * class reduces the body to its Code string in parseNetworkResponse, and the anonymous subclasses
 * act on that string.
 */
package com.nortevik.project.jihuigou.store;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.store_e.User;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CountDownTimerUtils;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Zf_MMActivity extends BaseActivity implements View.OnClickListener {

    private EditText verifyCodeInput, newPasswordInput, confirmPasswordInput;
    private TextView sendCodeButton;
    /**
     * Stays null until a GetShopInfo response with Code "1" is parsed; sendcode refuses to send
     * while it is null.
     */
    private User user;
    /**
     * Written by SaveInfoCallback before onResponse reads it; if a response lacks Message, the
     * previous value remains, which is null on the first attempt.
     */
    private String Message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initview, because initview looks up the header and input
        // views in it.
        setContentView(R.layout.activity_zf__mm);
        initview();
        load();
    }

    private void initview() {
        View view = findViewById(R.id.mm_top);
        ImageView top_black = view.findViewById(R.id.top_black);
        top_black.setOnClickListener(this);

        TextView top_text = view.findViewById(R.id.top_text);
        top_text.setText("修改支付密码");

        sendCodeButton = findViewById(R.id.huoqumm);
        verifyCodeInput = findViewById(R.id.yanzmmm);
        newPasswordInput = findViewById(R.id.mm1);
        confirmPasswordInput = findViewById(R.id.mm2);

        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.mm_com).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
            case R.id.huoqumm:
                sendcode();
                break;
            case R.id.mm_com:
                // Checks run in this order, and the first failure shows its toast and returns
                // without a request. A new password "123456" with confirmation "123465" passes
                // both empty checks and stops at the mismatch. The text is not trimmed, so a
                // single space counts as input.
                if ("".equals(newPasswordInput.getText().toString())) {
                    CustomToast.showToast(this, "请输入新密码");
                    return;
                }
                if ("".equals(confirmPasswordInput.getText().toString())) {
                    CustomToast.showToast(this, "请确认密码");
                    return;
                }
                if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                    CustomToast.showToast(this, "两次密码不一致");
                    return;
                }
                if ("".equals(verifyCodeInput.getText().toString())) {
                    CustomToast.showToast(this, "请输入验证码");
                    return;
                }
                saveCustomerInfo();
                break;
        }
    }

    private void saveCustomerInfo() {
        // Sends only the new password and the verification code. The confirmation field is used
        // only for the local comparison in onClick.
        JSONObject object = new JSONObject();
        try {
            object.put("PayPassword", newPasswordInput.getText().toString());
            object.put("VerCode", verifyCodeInput.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = object.toString();
        String url = "https://m.shop.example/API/Customer/SaveCustomerInfo";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new SaveInfoCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // Success shows a toast and finishes; any other code shows the server
                        // Message parsed by SaveInfoCallback.
                        if ("1".equals(response)) {
                            CustomToast.showToast(Zf_MMActivity.this, "修改成功");
                            finish();
                        } else {
                            CustomToast.showToast(Zf_MMActivity.this, Message);
                        }
                    }
                });
    }

    private void load() {

        // onResponse does nothing with the code. The useful effect is that Load stores user before
        // onResponse runs, so sendcode can use it afterwards.
        String url = "https://m.shop.example/API/MicroShop/GetShopInfo";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {

                        }
                    }

                });
    }

    public void sendcode() {
        if (user == null) {
            // the shop info (with the mobile number) has not arrived: ask for it again
            CustomToast.showToast(Zf_MMActivity.this, "发送失败，请稍后重试");
            load();
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // The mobile number comes from the shop info fetched by load.
            object.put("Mobile", user.getMobile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String josn = object.toString();
        String url = "https://m.shop.example/API/Customer/SendVerifyCode";
        OkHttpUtils
                .postString()
                .content(josn)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(url)
                .build()
                .execute(new SendCode() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            CustomToast.showToast(Zf_MMActivity.this, "已发送验证码，请注意查收");
                            // The countdown is built on the send button and started only after a
                            // successful send, so a failed send leaves the button as it was.
                            CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(sendCodeButton, 60000, 1000);
                            mCountDownTimerUtils.start();
                        } else {
                            CustomToast.showToast(Zf_MMActivity.this, "发送失败，请稍后重试");
                        }
                    }
                });
    }

    /**
     * Reads Code and Message from the save response. Message is read after Code, so a body without
     * Message still returns its code.
     */
    private abstract class SaveInfoCallback extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            final String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                Message = object.getString("Message");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                // user is replaced only on Code "1", so a failed fetch keeps the earlier value, or
                // null before any success.
                if ("1".equals(code)) {
                    String data = object.getString("Data");
                    user = new Gson().fromJson(data, User.class);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Only the Code string is needed, because onResponse chooses its toast from it alone.
     */
    private abstract class SendCode extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            final String res = response.body().string();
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

}
