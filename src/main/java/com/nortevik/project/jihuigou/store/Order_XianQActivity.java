/*
 * Shows the details of one order, whose id arrives in the "id" intent extra, and routes the user
 * to logistics, after-sale and customer-service screens from it. load() sends an authorized GET,
 * and the Load parser stores the decoded Order_xq in the order_xq field before onResponse fills
 * the views from that field. The parser returns the server's Code string, and the views change
 * only when it is "1". The logistics click reads order_xq, so it relies on load having succeeded
 * first. yw() follows the same parse-then-respond pattern to fetch IM credentials into Userid and
 * Password and then log in to the chat SDK.
 */
package com.nortevik.project.jihuigou.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.order.Order_xq;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */

public class Order_XianQActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Labels filled only by load's success callback; they keep their layout text until then.
     */
    private TextView order_shouhuoren, order_add, order_dingdanbianhao, order_xiadshij, order_fksj, order_zhifufs, order_wh, order_dingdjine, shifuduos, dikou, yhq_dk;
    /**
     * Set by Load.parseNetworkResponse only when Code is "1", so it stays null until the first
     * successful response.
     */
    private Order_xq order_xq;
    /**
     * id comes from the intent; Userid and Password are written by the YW parser and read in yw's
     * onResponse.
     */
    private String id, Userid, Password;
    private RadioButton shouhuohahha_b;
    private RadioGroup shouhuohahha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order__xian_q);
        initview();
        // The same id is sent to the server as the "id" query parameter and later forwarded to
        // SaleActivity.
        id = getIntent().getStringExtra("id");
        // Runs after initview because the response callback writes into the views looked up there.
        load(id);
    }

    private void initview() {
        View top = findViewById(R.id.order_xq_top);
        ImageView top_black = (ImageView) top.findViewById(R.id.top_black);
        top_black.setOnClickListener(this);
        TextView top_text = (TextView) top.findViewById(R.id.top_text);
        top_text.setText("订单详情");
        order_shouhuoren = (TextView) findViewById(R.id.order_shouhuoren);
        order_add = (TextView) findViewById(R.id.order_add);
        order_dingdanbianhao = (TextView) findViewById(R.id.order_dingdanbianhao);
        order_xiadshij = (TextView) findViewById(R.id.order_xiadshij);
        order_fksj = (TextView) findViewById(R.id.order_fksj);
        order_zhifufs = (TextView) findViewById(R.id.order_zhifufs);
        order_wh = (TextView) findViewById(R.id.order_wh);
        order_dingdjine = (TextView) findViewById(R.id.order_dingdjine);
        shifuduos = (TextView) findViewById(R.id.shifuduos);
        dikou = (TextView) findViewById(R.id.dikou);
        yhq_dk = (TextView) findViewById(R.id.yhq_dk);
        shouhuohahha = (RadioGroup) findViewById(R.id.shouhuohahha);

        shouhuohahha_b = (RadioButton) findViewById(R.id.shouhuohahha_b);
        findViewById(R.id.shouhuohahha_a).setOnClickListener(this);
        findViewById(R.id.o_xq_kefu).setOnClickListener(this);
        findViewById(R.id.shouhuohahha_b).setOnClickListener(this);
    }

    //登录IM
    public void yw() {
        // Sends an authorized POST with an empty JSON body; the YW parser fills Userid and
        // Password before onResponse runs.
        String url = "https://m.shop.example/API/website/GetOpenIMUser";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")//
                .build()
                .execute(new YW() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // Runs before the credential check, with whatever Userid the parser
                        // stored; if parsing failed that is the previous value.
                        initkefu(Userid);

                        // Login is attempted only when neither credential equals the empty string.
                        if (!("".equals(Password)) && !("".equals(Userid))) {
                            String userid = Userid;
                            String pwd = Password;
                            IYWLoginService loginService = mIMKit.getLoginService();
                            YWLoginParam loginParam = YWLoginParam.createLoginParam(userid, pwd);
                            loginService.login(loginParam, new IWxCallback() {
                                @Override
                                public void onSuccess(Object... arg0) {
                                    // On successful login the chat screen for this service contact
                                    // opens; progress and login errors are ignored.
                                    EServiceContact contact = new EServiceContact("机惠购服务", 0);
                                    Intent intentgg = mIMKit.getChattingActivityIntent(contact);
                                    startActivity(intentgg);
                                }

                                @Override
                                public void onProgress(int arg0) {
                                }

                                @Override
                                public void onError(int errCode, String description) {
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // top_black and the system back key both finish the screen and then call outacvivity;
        // every forward navigation calls inacvivity after startActivity.
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(Order_XianQActivity.this);
                break;
            case R.id.o_xq_kefu:
                Intent jhgkf = new Intent(this, CollegeActivity.class);
                jhgkf.putExtra("type", "jhgkf");
                startActivity(jhgkf);
                inacvivity(this);
                break;
            case R.id.shouhuohahha_a:
                Intent intent = new Intent(Order_XianQActivity.this, LogisticsActivity.class);
                // The express number is sent twice, under "num" and "enums", and getCode() travels
                // under the key "com".
                intent.putExtra("com", order_xq.getCode());
                intent.putExtra("num", order_xq.getExpressNum());
                intent.putExtra("ExpressName", order_xq.getExpressName());
                intent.putExtra("OrderCode", order_xq.getOrderCode());
                intent.putExtra("enums", order_xq.getExpressNum());
                startActivity(intent);
                inacvivity(this);
                break;
            case R.id.shouhuohahha_b:
                Intent intent1 = new Intent(Order_XianQActivity.this, SaleActivity.class);
                // The after-sale screen receives the same order id this screen was opened with.
                intent1.putExtra("id", id);
                startActivity(intent1);
                inacvivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(Order_XianQActivity.this);
    }

    //初始化订单详情
    private void load(String id) {
        String url = "https://m.shop.example/API/Customer/GetOrderInfo";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .addParams("id", id)
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // response is the Code returned by Load; "" when the JSON was malformed or
                        // lacked Code, so any value except "1" leaves every view untouched.
                        if ("1".equals(response)) {
                            order_shouhuoren.setText("收货人：" + order_xq.getContactName());
                            order_add.setText("收货地址：" + order_xq.getProvince() + " " + order_xq.getCity() + " " + order_xq.getCityZone() + " " + order_xq.getAddress());
                            order_dingdanbianhao.setText("订单编号：" + order_xq.getOrderCode());

                            // Turns a server timestamp such as "yyyy-MM-ddTHH:mm:ss.fff" into
                            // "yyyy-MM-dd HH:mm:ss": the T becomes a space and everything from the
                            // first dot is cut.
                            String sa = order_xq.getCreateTime();
                            if (sa.contains("T")) {
                                sa = sa.replaceAll("T", " ");
                            }
                            if (sa.contains(".")) {
                                sa = sa.substring(0, sa.indexOf("."));
                            }
                            order_xiadshij.setText("下单时间：" + sa);

                            // Payment time and payment method are shown or hidden together; a null
                            // or empty pay time hides both.
                            if (order_xq.getPayTime() != null && !("".equals(order_xq.getPayTime()))) {
                                order_fksj.setVisibility(View.VISIBLE);
                                String sb = order_xq.getPayTime();
                                if (sb.contains("T")) {
                                    sb = sb.replaceAll("T", " ");
                                }
                                if (sb.contains(".")) {
                                    sb = sb.substring(0, sb.indexOf("."));
                                }
                                order_fksj.setText("付款时间：" + sb);
                                order_zhifufs.setText("付款方式：" + order_xq.getPaymentName());

                                order_zhifufs.setVisibility(View.VISIBLE);
                            } else {
                                order_fksj.setVisibility(View.GONE);
                                order_zhifufs.setVisibility(View.GONE);
                            }

                            // Amounts are printed exactly as the entity returns them, only
                            // prefixed with the yuan sign.
                            order_wh.setText("¥" + order_xq.getExpressAmount());
                            order_dingdjine.setText("¥" + order_xq.getOrderAmount());
                            dikou.setText("¥" + order_xq.getBAmount());
                            yhq_dk.setText("¥" + order_xq.getCouponAmount());

                            // Only the paid amount is rendered in red through an HTML font tag.
                            shifuduos.setText(Html.fromHtml("<font color=\"#FF0000\">" + "¥" + order_xq.getPayAmount() + "</font>"));

                            // Status "5" and "1" hide the button group, "2" and "3" show it, and
                            // any other status keeps the layout's visibility. The two flag checks
                            // below then override each button, so the logistics button ends up
                            // following isShowExpress whatever the status branch did.
                            if ("5".equals(order_xq.getStatus())) {
                                shouhuohahha.setVisibility(View.GONE);
                            } else if ("2".equals(order_xq.getStatus())) {
                                shouhuohahha.setVisibility(View.VISIBLE);
                                findViewById(R.id.shouhuohahha_a).setVisibility(View.GONE);
                            } else if ("3".equals(order_xq.getStatus())) {
                                shouhuohahha.setVisibility(View.VISIBLE);
                            } else if ("1".equals(order_xq.getStatus())) {
                                shouhuohahha.setVisibility(View.GONE);
                                findViewById(R.id.shouhuohahha_a).setVisibility(View.GONE);
                            }
                            if (order_xq.isShowService()) {
                                findViewById(R.id.shouhuohahha_b).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.shouhuohahha_b).setVisibility(View.GONE);
                            }
                            if (order_xq.isShowExpress()) {
                                findViewById(R.id.shouhuohahha_a).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.shouhuohahha_a).setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    //解析订单详情
    private abstract class Load extends com.zhy.http.okhttp.callback.Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            // The body can be read only once, so it is consumed here and parsed from the string.
            String res = response.body().string();
            // Stays "" if the JSON is malformed or has no Code, which onResponse treats as
            // failure.
            String code = "";//1正常
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                if ("1".equals(code)) {
                    String data = object.getString("Data");
                    // Written to the outer field here so onResponse can read the order without
                    // decoding it again.
                    order_xq = new Gson().fromJson(data, Order_xq.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    //解析IM登录账号
    private abstract class YW extends com.zhy.http.okhttp.callback.Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            // The Code field is not checked; a JSONException leaves Userid and Password at their
            // earlier values. The method always returns null, and onResponse reads the fields
            // instead of its argument.
            String res = response.body().string();
            try {
                JSONObject object = new JSONObject(res);
                String data = object.getString("Data");
                JSONObject jsonObject = new JSONObject(data);
                Userid = jsonObject.getString("Userid");
                Password = jsonObject.getString("Password");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
