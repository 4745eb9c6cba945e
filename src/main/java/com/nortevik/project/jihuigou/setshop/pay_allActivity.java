/*
 * Shows the payment breakdown for one order and pays it through Alipay or WeChat. onCreate reads
 * the order code and the html and is_kd flags from the intent, builds the StateLayout screen, and
 * load posts the order code to GetOrderPayment; the Load callback parses the reply into the shared
 * pay field before onResponse fills the price texts. The pay button calls t_zfb, which posts to
 * the endpoint chosen by PayType; Load_Z stores orderInfo or wxpay, then pay runs the Alipay task
 * on a new thread or wechatPay sends a PayReq. Alipay results reach mHandler, which opens a
 * success screen, or calls login when is_kd is set; login re-queries the order, saves the returned
 * authorize value and closes the earlier activities.
 */
package com.nortevik.project.jihuigou.setshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.nortevik.project.jihuigou.MainActivity;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.appstar.LoginActivity;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.Pay;
import com.nortevik.project.jihuigou.entiey.Wxpay;
import com.nortevik.project.jihuigou.home.Zf_CgActivity;
import com.nortevik.project.jihuigou.store.CollegeActivity;
import com.nortevik.project.jihuigou.utils.AuthResult;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.PayResult;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class pay_allActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of Message.what that mHandler switches on; pay() sends SDK_PAY_FLAG with the map
     * returned by payV2.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Static reference set to this in initview; it holds whichever instance ran initview most
     * recently.
     */
    public static Activity pay_all;
    private String OrderCode = "";//订单编号
    private TextView o_code, p_pay, bp_pay, bp_yhq, Amount_pay;
    private RadioButton radioButton, radioButton2;
    /**
     * Changed only by the two radio buttons in onClick; t_zfb and Load_Z both read it, to pick the
     * endpoint and to decide which field gets the reply's Data.
     */
    private String PayType = "2";//支付类型1支付宝2微信
    private Button pay_all_but;
    /**
     * From the intent extra of the same name; after a successful Alipay payment, true opens
     * CollegeActivity with type cg instead of the other success routes.
     */
    private boolean html;
    /**
     * From the intent; checked only when html is false, where true makes a successful Alipay
     * payment call login rather than open Zf_CgActivity.
     */
    private boolean is_kd;
    /**
     * Filled by Load while parsing, then read by load's onResponse; pays is filled the same way by
     * LoGin.
     */
    private Pay pay;
    private Pay pays;
    /**
     * Created in onCreate; wechatPay builds and registers its own local instance and does not use
     * this one.
     */
    private IWXAPI api;
    /**
     * The Alipay order string from APPOrderPayment; payV2 receives it as-is.
     */
    private String orderInfo = "";
    /**
     * Created in init_liad; load's callbacks switch it between success, empty and error views.
     */
    private StateLayout stateLayout;

    /**
     * Set by Load_Z only when PayType is 2 and Code is 1, then passed to wechatPay.
     */
    private Wxpay wxpay;

    @Override
    public void onBackPressed() {
        finish();
        //设置切换动画
        outacvivity(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2; PayResult reads resultStatus
                    // from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //直接跳转到支付成功界面
                        //通知刷新
                        EventBus.getDefault().post(new MYEvenBus("sx", ""));
                        // Three success routes: html true opens CollegeActivity; html false with
                        // is_kd false opens Zf_CgActivity; html false with is_kd true calls login,
                        // which finishes this activity only after its own request returns.
                        if (html) {//是否是从网页过来的
                            Intent intent = new Intent(pay_allActivity.this, CollegeActivity.class);
                            intent.putExtra("OrderCode", OrderCode);
                            intent.putExtra("type", "cg");
                            startActivity(intent);
                            //设置切换动画
                            inacvivity(pay_allActivity.this);
                            finish();
                        } else {//不是从网页过来的
                            if (!is_kd) {
                                Intent intent = new Intent(pay_allActivity.this, Zf_CgActivity.class);
                                intent.putExtra("OrderCode", OrderCode);
                                startActivity(intent);
                                //设置切换动画
                                inacvivity(pay_allActivity.this);
                                finish();
                            } else if (is_kd) {
                                //验证登陆
                                login();
                            }
                        }
                    } else {
                        // 支付失败
                        Toast.makeText(pay_allActivity.this,
                                "支付失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(pay_allActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(pay_allActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initview has to run after the intent reads below, since it writes OrderCode into o_code,
        // and load after initview, since its callbacks use the views and stateLayout.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        //获取订单编号
        OrderCode = getIntent().getStringExtra("OrderCode");
        html = getIntent().getBooleanExtra("html", false);
        is_kd = getIntent().getBooleanExtra("is_kd", false);
        initview();
        load();
    }

    /**
     * Inflates the page that StateLayout shows as its success view and wires the header's back
     * button, top_black, to onClick.
     */
    public View getsuccessView() {
        View successView = View.inflate(this, R.layout.activity_pay_all, null);
        View view = successView.findViewById(R.id.ddzfsA_tiop);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.top_text)).setText("订单支付");
        return successView;
    }

    /**
     * Replaces the content view with a vertical LinearLayout holding the StateLayout, so
     * findViewById in initview only works after this call; the error view's retry runs load again,
     * and the loading view stays until a response arrives.
     */
    private void init_liad() {
        //创建线性布局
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

    /**
     * Also makes this activity the onClick listener for the pay button and both radio buttons.
     */
    private void initview() {
        pay_all = this;
        init_liad();
        pay_all_but = (Button) findViewById(R.id.pay_all_but);
        pay_all_but.setOnClickListener(this);
        p_pay = (TextView) findViewById(R.id.p_pay);
        bp_pay = (TextView) findViewById(R.id.bp_pay);
        bp_yhq = (TextView) findViewById(R.id.bp_yhq);
        o_code = (TextView) findViewById(R.id.o_code);
        o_code.setText(OrderCode);
        Amount_pay = (TextView) findViewById(R.id.Amount_pay);
        radioButton = (RadioButton) findViewById(R.id.radioButton);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton.setOnClickListener(this);
        radioButton2.setOnClickListener(this);
    }

    /**
     * Sends the order code with the stored app_user_id in the Authorize header; Load has set pay
     * by the time onResponse sees Code 1.
     */
    private void load() {

        JSONObject object = new JSONObject();
        try {
            object.put("OrderCode", OrderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        String url = "https://m.shop-app.example/API/Order/GetOrderPayment";

        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {
                        stateLayout.showErrorView();
                    }

                    @Override
                    public void onResponse(String response) {
                        // "" from Load means the body had no usable Code or Data and shows the
                        // empty view; any code other than "1" shows the success view with the
                        // default texts.
                        stateLayout.showSuccessView();
                        if (TextUtils.isEmpty(response)) {
                            stateLayout.showEmptyView();
                        } else if ("1".equals(response)) {
                            p_pay.setText("¥" + pay.getPrice());
                            bp_pay.setText("¥" + pay.getBPrice());
                            // The pattern has no required integer digit, so 12.5 prints as 12.5
                            // and 0.5 prints as .5.
                            DecimalFormat dfs = new DecimalFormat(".##");
                            String sts;
                            // An empty or null coupon amount shows 0.0 instead of reaching
                            // parseDouble, which would throw on either; the "".equals test comes
                            // first, so a null value does not throw here.
                            if ("".equals(pay.getCouponAmount()) || pay.getCouponAmount() == null) {
                                sts = "0.0";
                            } else {
                                sts = dfs.format(Double.parseDouble(pay.getCouponAmount()));
                            }
                            bp_yhq.setText("¥" + sts);
                            Amount_pay.setText("¥" + pay.getAmount());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Choosing a radio button only sets PayType; nothing is sent until pay_all_but is pressed.
        switch (v.getId()) {
            case R.id.pay_all_but://确认支付
                t_zfb();
                break;
            case R.id.radioButton://微信
                PayType = "2";
                break;
            case R.id.radioButton2://支付宝
                PayType = "1";
                break;
            case R.id.top_black:
                finish();
                //设置切换动画
                outacvivity(this);
                break;
        }
    }

    /**
     * Requests payment parameters for the selected method: PayType 1 posts to APPOrderPayment for
     * an Alipay order string, 2 to APPWeixinOrderPayment for WeChat fields. The progress dialog
     * shown here is dismissed in every callback branch.
     */
    private void t_zfb() {
        showProgressDialog(this, "");
        String url = "";
        if ("1".equals(PayType)) {
            url = "https://m.shop-app.example/API/Order/APPOrderPayment";
        } else if ("2".equals(PayType)) {
            url = "https://m.shop-app.example/API/Order/APPWeixinOrderPayment";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("OrderCode", OrderCode);
            object.put("PayType", PayType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Load_Z() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                        Toast.makeText(pay_allActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Any other code, like onError, ends the progress dialog with the
                        // failure toast.
                        if ("1".equals(response)) {
                            // Load_Z has already stored orderInfo or wxpay while parsing, so both
                            // are ready when this runs.
                            if ("1".equals(PayType)) {
                                pay();
                            } else if ("2".equals(PayType)) {
                                // WeChat's result is not delivered to mHandler, so the order code
                                // and both flags go to shared preferences before the request is
                                // sent.
                                saveSharedPerferences("OrderCode", OrderCode);
                                saveSharedPerferences("html", html);
                                saveSharedPerferences("is_kd", is_kd);
                                wechatPay(wxpay);
                            }
                            // Dismissed straight after starting payment, since pay() and wechatPay
                            // both return at once.
                            if (mypDialog != null) {
                                mypDialog.dismiss();
                            }
                        } else {
                            if (mypDialog != null) {
                                mypDialog.dismiss();
                            }
                            Toast.makeText(pay_allActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Replaces the app id from the reply with the fixed one, registers it with the WeChat API,
     * then sends a PayReq built from the reply's partner id, prepay id, nonce, timestamp and
     * signature on the UI thread.
     */
    private void wechatPay(final Wxpay data) {//微信支付
        data.setAppId("WX_APP_ID_PLACEHOLDER");
        final IWXAPI api = WXAPIFactory.createWXAPI(this, data.getAppId());
        api.registerApp(data.getAppId());
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayReq req = new PayReq();
                req.appId = data.getAppId();
                req.partnerId = data.getPartnerID();
                req.prepayId = data.getPrepayId();
                req.nonceStr = data.getNonceStr();
                req.timeStamp = data.getTimeStamp();
                req.packageValue = "Sign=WXPay";
                req.sign = data.getSignature();
                api.sendReq(req);
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its
     * result map to mHandler as SDK_PAY_FLAG.
     */
    private void pay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(pay_allActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Callback for t_zfb whose parse step returns only the Code string and writes the payment
     * parameters into activity fields.
     */
    private abstract class Load_Z extends Callback<String> {

        /**
         * Runs on the response thread before onResponse; stores orderInfo (Alipay order string) or
         * wxpay as a side effect, so t_zfb's onResponse must only read them after this returns
         * "1". Returns "" when the body isn't JSON or lacks Code or Data.
         */
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                // Code is read before Data, so a reply with Code but no Data still returns that
                // code, leaving orderInfo and wxpay as they were.
                code = object.getString("Code");
                String data = object.getString("Data");
                if ("1".equals(code)) {
                    if ("1".equals(PayType)) {
                        orderInfo = data;
                    } else if ("2".equals(PayType)) {
                        wxpay = new Gson().fromJson(data, Wxpay.class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Callback for load; pay is replaced only when Code is 1.
     */
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                // Data is read before Code, so a reply without Data makes getString throw before
                // code is set and the method returns an empty string.
                String data = object.getString("Data");
                code = object.getString("Code");
                if ("1".equals(code)) {
                    pay = new Gson().fromJson(data, Pay.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Re-queries the order without an Authorize header; LoGin saves the authorize value from a
     * Code 1 reply as app_user_id. Code 1 opens SucceedActivity, while any other code or a network
     * error opens LoginActivity.
     */
    private void login() {

        //数据封装
        JSONObject object = new JSONObject();
        try {
            object.put("OrderCode", OrderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = object.toString();
        String url = "https://m.shop-app.example/API/Order/GetOrderPayment";
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new LoGin() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Every outcome of this request, including a network error, finishes this
                        // activity and the earlier activities held in static fields; Pay_KaiD and College are
                        // null-checked, as an upgrade (SetShop → ZfActivity) never opens them.
                        Intent intent = new Intent(pay_allActivity.this, LoginActivity.class);
                        startActivity(intent);
                        //设置切换动画
                        inacvivity(pay_allActivity.this);
                        finish();
                        if (Pay_KaiDActivity.pay_kaidian != null) Pay_KaiDActivity.pay_kaidian.finish();
                        SetShopActivity.setshop.finish();
                        // Closes LoginActivity when its static field is set, and otherwise
                        // MainActivity.
                        if (LoginActivity.login != null) {
                            LoginActivity.login.finish();
                        } else {
                            MainActivity.mainactivity.finish();
                        }
                        if (CollegeActivity.coll != null) CollegeActivity.coll.finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only Code 1 leads to SucceedActivity; the else branch does the same
                        // cleanup as onError.
                        if ("1".equals(response)) {
                            Intent intent = new Intent(pay_allActivity.this, SucceedActivity.class);
                            startActivity(intent);
                            //设置切换动画
                            inacvivity(pay_allActivity.this);
                            finish();
                            if (Pay_KaiDActivity.pay_kaidian != null) Pay_KaiDActivity.pay_kaidian.finish();
                            SetShopActivity.setshop.finish();
                            if (LoginActivity.login != null) {
                                LoginActivity.login.finish();
                            } else {
                                MainActivity.mainactivity.finish();
                            }
                            if (CollegeActivity.coll != null) CollegeActivity.coll.finish();
                        } else {
                            Intent intent = new Intent(pay_allActivity.this, LoginActivity.class);
                            startActivity(intent);
                            //设置切换动画
                            inacvivity(pay_allActivity.this);

                            finish();
                            if (Pay_KaiDActivity.pay_kaidian != null) Pay_KaiDActivity.pay_kaidian.finish();
                            SetShopActivity.setshop.finish();
                            if (LoginActivity.login != null) {
                                LoginActivity.login.finish();
                            } else {
                                MainActivity.mainactivity.finish();
                            }
                            if (CollegeActivity.coll != null) CollegeActivity.coll.finish();
                        }

                    }
                });


    }

    /**
     * Callback for login; unlike Load it writes pays and stores a value in shared preferences
     * while parsing.
     */
    private abstract class LoGin extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);

                String data = object.getString("Data");

                code = object.getString("Code");
                if ("1".equals(code)) {
                    pays = new Gson().fromJson(data, Pay.class);
                    // Stored during parsing, before onResponse runs, so the new app_user_id is
                    // already saved when SucceedActivity starts.
                    saveSharedPerferences("app_user_id", pays.getAuthorize());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }

    }

}
