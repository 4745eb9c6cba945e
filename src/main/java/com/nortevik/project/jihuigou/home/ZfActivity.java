/*
 * Order confirmation and payment screen for a shop app. It fetches the pending order from the
 * server, shows the delivery address, items, freight and total, and lets the user take a coupon
 * and part of an account balance off the amount before creating the order. At start-up it either
 * sends the cart item given in the intent first and then loads the order, or loads the order
 * directly. The loaded Zf object, the chosen coupon amount is_yhq and the balance field ed_rlin
 * are shared by the checkbox listener, the text watcher and the EventBus handler, and each of
 * these recomputes the displayed total from them. Submitting reads the payable amount back from
 * the total label, creates the order, and opens a payment screen, or a result screen when the
 * amount is zero.
 */
package com.nortevik.project.jihuigou.home;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Coupon_Adpater;
import com.nortevik.project.jihuigou.adapter.Zf_adpater;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.mine.Coupon;
import com.nortevik.project.jihuigou.entiey.zf.AddressInfo;
import com.nortevik.project.jihuigou.entiey.zf.Express;
import com.nortevik.project.jihuigou.entiey.zf.ShopCartInfo;
import com.nortevik.project.jihuigou.entiey.zf.Zf;
import com.nortevik.project.jihuigou.setshop.SucceedActivity;
import com.nortevik.project.jihuigou.setshop.pay_allActivity;
import com.nortevik.project.jihuigou.store.CollegeActivity;
import com.nortevik.project.jihuigou.store.SiteActivity;
import com.nortevik.project.jihuigou.utils.AnimUtil;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.nortevik.project.jihuigou.utils.Scro_Listview;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.nortevik.project.jihuigou.view.YhqPopupWindow;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick handles the submit button, the back arrow, the
 * address row and the coupon row.
 */
public class ZfActivity extends BaseActivity implements View.OnClickListener {
    private StateLayout stateLayout;
    /**
     * Order data parsed from the confirm response by the Load callback. It is null until that
     * request succeeds, and every amount handler reads it.
     */
    private Zf zf;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private TextView add_name, add_add, s_jine, y_f, yuer, z_sum, z_yf, rlin_text, t_sum, youhuiq_sum;
    private Scro_Listview zf_list;
    private Zf_adpater zf_adpater;
    private Coupon_Adpater coupon_adpater;
    private EditText zf_xuantian, ed_rlin;
    private CheckBox rb_zf;
    private TextView com_zf;
    /**
     * id, sum, BuyType and AddType come from the launching intent; when present they describe a
     * cart change that lood sends before the order is loaded.
     */
    private String id;
    private String sum, BuyType, AddType;
    private View rlin;
    private String OrderCode, CouponItemID;
    /**
     * html and is_kd come from the intent and only pick which screen follows a successful order.
     */
    private boolean html, is_kd;
    /**
     * is_yhq is the chosen coupon's amount, or 0 when none is chosen. ed_text holds the balance
     * field's numeric value just before an edit, so the watcher can ignore edits that keep the
     * same number.
     */
    private double is_yhq = 0, ed_text;

    /**
     * Items shown in the list. The list is cleared on an address change before the reload adds the
     * new ones, so entries are not doubled.
     */
    private ArrayList<ShopCartInfo> ShopCartInfo = new ArrayList<>();
    /**
     * Set once an address change has triggered a reload, so bandata does not attach the text
     * watcher a second time.
     */
    private boolean is_addis = false;
    /**
     * Coupons usable for this order. Load_youhq replaces this list, and it is handed to the coupon
     * popup when the popup opens.
     */
    private ArrayList<Coupon> coupons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("ID");
        sum = getIntent().getStringExtra("sum");
        BuyType = getIntent().getStringExtra("BuyType");
        AddType = getIntent().getStringExtra("AddType");
        html = getIntent().getBooleanExtra("html", false);
        is_kd = getIntent().getBooleanExtra("is_kd", false);
        // initview builds the views and starts the first request, so it must run after the intent
        // extras above are read.
        initview();
    }

    /**
     * Builds the content for StateLayout's success state: the activity_zf layout, with its top
     * bar's back arrow wired to this listener and its title set to 订单支付 ("order payment").
     */
    public View getsuccessView() {
        View successView = View.inflate(ZfActivity.this, R.layout.activity_zf, null);
        View view = successView.findViewById(R.id.ddzff_top);
        ImageView top_black = (ImageView) view.findViewById(R.id.top_black);
        top_black.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.top_text)).setText("订单支付");
        return successView;
    }

    /**
     * Wraps a StateLayout in a vertical LinearLayout and makes it the content view. Because the
     * success view is bound here, initview's findViewById calls only find the activity_zf views
     * after this runs. The loading view stays until a request sets another state.
     */
    private void init_liad() {
        LinearLayout lin = new LinearLayout(this);
        lin.setOrientation(LinearLayout.VERTICAL);
        stateLayout = new StateLayout(this);
        lin.addView(stateLayout);
        stateLayout.bindSuccessView(getsuccessView());
        setContentView(lin);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // A retry repeats the start-up choice: when the intent values pass this test the
                // cart change goes through lood, otherwise the order is reloaded with Load.
                if (id != null && (!"".equals(id) || sum != null) && (!"".equals(sum) || BuyType != null) && (!"".equals(BuyType) || AddType != null) && !"".equals(AddType))
                    lood();
                else
                    Load();
            }
        });
        stateLayout.showLoadingView();
    }

    /**
     * Sends the item ID, count, buy type and add type to ModifyShopCart. A Code of "1" goes on to
     * load the order; any other non-empty code shows a stock-shortage toast and closes the screen.
     * An empty code shows the empty view, and a network error shows the error view.
     */
    private void lood() {
        JSONObject object = new JSONObject();
        try {
            object.put("ProdItemID", id);
            object.put("Num", sum);
            object.put("BuyType", BuyType);
            object.put("AddType", AddType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        String url = "https://m.shop.example/API/ShopCart/ModifyShopCart";
        // The Authorize header carries getapp_user_id() from BaseActivity; every request in this
        // class sends it.
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Lood() {
                    @Override
                    public void onError(Request request, Exception e) {
                        stateLayout.showErrorView();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            stateLayout.showEmptyView();
                        } else {
                            if ("1".equals(response)) {
                                Load();
                            } else {
                                CustomToast.showToast(ZfActivity.this, "库存不足");
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the order to confirm, with an empty body. The Load callback stores the parsed order in
     * zf while reading the response, so when Code is "1" bandata can fill the views, Load_y can
     * query coupons for the order amount, and the success view can be shown.
     */
    private void Load() {
        String url = "https://m.shop.example/API/ShopCart/OrderComfirm";
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {
                        stateLayout.showErrorView();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            stateLayout.showEmptyView();
                        } else {
                            if ("1".equals(response)) {
                                bandata();
                                Load_y();
                                stateLayout.showSuccessView();
                            } else {
                                stateLayout.showErrorView();
                            }
                        }
                    }
                });
    }

    /**
     * Fills the address line, item list, subtotal, freight and balance hint from zf, then works
     * out the total to show.
     */
    private void bandata() {
        AddressInfo addressInfo = zf.getAddressInfo();
        add_name.setText(addressInfo.getContactName() + "  " + addressInfo.getMobile());
        add_add.setText(addressInfo.getProvince() + " " + addressInfo.getCity() + " " + addressInfo.getCityZone() + " " + addressInfo.getAddressDetail());
        ShopCartInfo.addAll(zf.getShopCartInfo());
        zf_adpater = new Zf_adpater(ShopCartInfo, ZfActivity.this, imageLoader, options);
        zf_list.setAdapter(zf_adpater);
        // another address reloads the order: its amounts are shown again, less the coupon and balance already chosen
        s_jine.setText("¥" + zf.getTotalAmount());
        y_f.setText("+" + zf.getExpress().getExpressAmount());
        z_yf.setText("（运费¥" + zf.getExpress().getExpressAmount() + "）");
        double yue = 0;
        // An empty field or a lone "." is treated as no balance, since Double.parseDouble would
        // reject both.
        if (rlin.getVisibility() == View.VISIBLE && !"".equals(ed_rlin.getText().toString()) && !".".equals(ed_rlin.getText().toString()))
            yue = Double.parseDouble(ed_rlin.getText().toString());
        // The pattern ".##" keeps at most two decimals and drops the leading zero, so 0.25 prints
        // as ".25" and a "0" is put in front. A total of 200 - 20 - 150 = 30 prints as "30". The
        // same formatting and fix-up is repeated for every total in this class.
        DecimalFormat df = new DecimalFormat(".##");
        String st = df.format(Double.parseDouble(zf.getCouponAmount()) - is_yhq - yue);
        if (st.indexOf(".") == 0) {
            st = "0" + st;
        }
        // A coupon and balance larger than the amount would give a negative total, so 0.00 is
        // shown instead.
        if (Double.parseDouble(st) < 0.00) {
            st = "0.00";
        }
        z_sum.setText(Html.fromHtml("总金额：<font color=\"#FF0000\">¥" + st + "</font>"));
        // The hint shows the whole balance (TotalUseAmount) and the part of it usable on this
        // order (MaxUseAmount).
        rlin_text.setText(Html.fromHtml("共<font color=\"#FF0000\">" + zf.getTotalUseAmount() + "</font>元 可用<font color=\"#FF0000\">" + zf.getMaxUseAmount() + "</font>元 使用"));
        // The watcher is attached only on the first load; reloads triggered by an address change
        // reuse it.
        if (!is_addis) {
            ed_rlin.addTextChangedListener(watcher);
        }
    }

    //EventBus订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus event) {
        // Address change: the item list is cleared and the start-up request chain is repeated, so
        // the order, freight and amounts come from the new address.
        if ("xuanz_add".equals(event.getTag())) {
            is_addis = true;
            ShopCartInfo.clear();
            if (id != null && (!"".equals(id) || sum != null) && (!"".equals(sum) || BuyType != null) && (!"".equals(BuyType) || AddType != null) && !"".equals(AddType))
                lood();
            else
                Load();
        }
        // Coupon chosen: the event carries the coupon title in msg, its amount in status, and its
        // item ID, which commit later sends with the order.
        if ("yohuiq_doo".equals(event.getTag())) {
            String Title = event.getMsg();
            // This local sum hides the field of the same name (the intent count); here it holds
            // the coupon amount as text.
            String sum = event.getStatus();
            CouponItemID = event.getCouponItemID();
            t_sum.setText(Title + sum + "元");
            youhuiq_sum.setText("-" + sum);
            double sums = Double.parseDouble(zf.getCouponAmount());
            double yue = 0;
            if (!"".equals(ed_rlin.getText().toString()) && !".".equals(ed_rlin.getText().toString()) && ed_rlin != null && rlin.getVisibility() == View.VISIBLE)
                yue = Double.parseDouble(ed_rlin.getText().toString());
            is_yhq = Double.parseDouble(sum);
            // This is the total before the balance is refilled: CouponAmount minus the typed
            // balance and the new coupon.
            double zh = sums - yue - is_yhq;

            DecimalFormat df = new DecimalFormat(".##");
            String st = df.format(zh);
            if (st.indexOf(".") == 0) {
                st = "0" + st;
            }
            // A negative total shows as "0.0", which commit still reads as zero.
            if (zh < 0.00) {
                st = "0.0";
            }
            z_sum.setText(Html.fromHtml("总金额：<font color=\"#FF0000\">¥" + st + "</font>"));


            // With the balance row open, the balance is refilled for the new coupon. It gets the
            // whole MaxUseAmount when that plus the coupon stays below CouponAmount, otherwise
            // MaxUseAmount minus the coupon, floored at 0. Example: CouponAmount 200, MaxUseAmount
            // 150 and coupon 20 give 170 < 200, so 150 is filled and the total is 200 - 150 - 20 =
            // 30.
            if (rlin.getVisibility() == View.VISIBLE) {
                if (is_yhq + Double.parseDouble(zf.getMaxUseAmount()) < Double.parseDouble(zf.getCouponAmount())) {
                    ed_rlin.setText(Double.parseDouble(zf.getMaxUseAmount()) + "");
                } else {
                    if (Double.parseDouble(zf.getMaxUseAmount()) - is_yhq < 0) {
                        ed_rlin.setText(0.0 + "");
                    } else {
                        ed_rlin.setText((Double.parseDouble(zf.getMaxUseAmount()) - is_yhq) + "");
                    }
                }
                // The caret moves to the end so that further typing appends.
                ed_rlin.setSelection(ed_rlin.getText().length());

                // The total is recomputed from the refilled value; the watcher fired by setText
                // above also updates the same labels.
                double s = Double.parseDouble(ed_rlin.getText().toString());
                double sa = Double.parseDouble(zf.getCouponAmount());
                findViewById(R.id.rlin).setVisibility(View.VISIBLE);
                yuer.setText("-" + ed_rlin.getText().toString());
                DecimalFormat dfs = new DecimalFormat(".##");
                String sts = dfs.format(sa - s - is_yhq);
                if (sts.indexOf(".") == 0) {
                    sts = "0" + sts;
                }
                if (Double.parseDouble(sts) < 0.00) {
                    sts = "0.00";
                }
                z_sum.setText(Html.fromHtml("总金额：<font color=\"#FF0000\">¥" + sts + "</font>"));
            }
        }
        // Coupon cleared: the coupon ID and amount are reset, the coupon label goes back to 未选择>
        // ("not chosen"), and the total is recomputed without a coupon.
        if ("is_yhq".equals(event.getTag())) {
            CouponItemID = "";
            is_yhq = 0;
            t_sum.setText("未选择>");
            youhuiq_sum.setText("-0.0");
            double yue = 0;
            if (!"".equals(ed_rlin.getText().toString()) && !".".equals(ed_rlin.getText().toString()) && ed_rlin != null && rlin.getVisibility() == View.VISIBLE)
                yue = Double.parseDouble(ed_rlin.getText().toString());
            yuer.setText("-" + yue);
            double sums = Double.parseDouble(zf.getCouponAmount());
            double zh = sums - yue - is_yhq;
            DecimalFormat df = new DecimalFormat(".##");
            String st = df.format(zh);
            if (st.indexOf(".") == 0) {
                st = "0" + st;
            }
            if (Double.parseDouble(st) < 0.00) {
                st = "0.00";
            }
            z_sum.setText(Html.fromHtml("总金额：<font color=\"#FF0000\">¥" + st + "</font>"));
            // With the balance row open, the balance is refilled with the full MaxUseAmount, since
            // no coupon now takes part of the amount.
            if (rlin.getVisibility() == View.VISIBLE) {
                ed_rlin.setText(Double.parseDouble(zf.getMaxUseAmount()) + "");
                double s = Double.parseDouble(ed_rlin.getText().toString());
                yuer.setText("-" + s);
                DecimalFormat dfsa = new DecimalFormat(".##");
                String stsa = dfsa.format(Double.parseDouble(zf.getCouponAmount()) - is_yhq - s);
                if (stsa.indexOf(".") == 0) {
                    stsa = "0" + stsa;
                }
                if (Double.parseDouble(stsa) < 0.00) {
                    stsa = "0.00";
                }
                z_sum.setText(Html.fromHtml("总金额：<font color=\"#FF0000\">¥" + stsa + "</font>"));
            }
        }
    }

    /**
     * Registers for EventBus, builds the state layout, finds the views and wires their listeners,
     * then starts the first request. The EventBus registration is undone in onDestroy.
     */
    private void initview() {
        EventBus.getDefault().register(this);//订阅者
        animUtil = new AnimUtil();
        init_liad();
        imageLoader = getImageLoader();
        options = getOptions();
        // The xixi row opens SiteActivity with type "1".
        findViewById(R.id.xixi).setOnClickListener(this);

        add_name = (TextView) findViewById(R.id.add_name);
        add_add = (TextView) findViewById(R.id.add_add);

        s_jine = (TextView) findViewById(R.id.s_jine);
        y_f = (TextView) findViewById(R.id.y_f);
        yuer = (TextView) findViewById(R.id.yuer);
        z_sum = (TextView) findViewById(R.id.z_sum);
        z_yf = (TextView) findViewById(R.id.z_yf);


        zf_list = (Scro_Listview) findViewById(R.id.zf_list);

        zf_xuantian = (EditText) findViewById(R.id.zf_xuantian);
        rb_zf = (CheckBox) findViewById(R.id.rb_zf);
        rlin_text = (TextView) findViewById(R.id.rlin_text);
        t_sum = (TextView) findViewById(R.id.t_sum);
        youhuiq_sum = (TextView) findViewById(R.id.youhuiq_sum);
        ed_rlin = (EditText) findViewById(R.id.ed_rlin);
        rlin = findViewById(R.id.rlin);
        // The checkbox switches the balance deduction on and off. Checking it fills the balance
        // field and shows the row; unchecking it hides the row and shows the total less only the
        // coupon.
        rb_zf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The prefill follows the same rule as the refill after a coupon is chosen,
                    // floored at "0.00". Example: CouponAmount 100, MaxUseAmount 80 and coupon 30
                    // give 110 ≥ 100, so 80 - 30 = 50 is filled and the total is 100 - 50 - 30 =
                    // 20.
                    if (is_yhq + Double.parseDouble(zf.getMaxUseAmount()) < Double.parseDouble(zf.getCouponAmount())) {
                        ed_rlin.setText(Double.parseDouble(zf.getMaxUseAmount()) + "");
                        ed_rlin.setSelection(ed_rlin.getText().length());

                    } else {
                        if (Double.parseDouble(zf.getMaxUseAmount()) - is_yhq < 0) {
                            ed_rlin.setText("0.00");
                            ed_rlin.setSelection("0.00".length());

                        } else {
                            ed_rlin.setText((Double.parseDouble(zf.getMaxUseAmount()) - is_yhq) + "");
                            ed_rlin.setSelection((Double.parseDouble(zf.getMaxUseAmount()) - is_yhq + "").length());
                        }

                    }
                    double s = Double.parseDouble(ed_rlin.getText().toString());
                    double sa = Double.parseDouble(zf.getCouponAmount());
                    findViewById(R.id.rlin).setVisibility(View.VISIBLE);
                    yuer.setText("-" + ed_rlin.getText().toString());
                    DecimalFormat df = new DecimalFormat(".##");
                    String st = df.format(sa - s - is_yhq);
                    if (st.indexOf(".") == 0) {
                        st = "0" + st;
                    }
                    if (Double.parseDouble(st) < 0.00) {
                        st = "0.00";
                    }
                    z_sum.setText(Html.fromHtml("总金额：<font color=\"#FF0000\">¥" + st + "</font>"));

                } else {
                    // Hiding the row means later recomputations in bandata and in the event
                    // handler count no balance. yuer shows -0, which commit sends as UseAmount 0.
                    rlin.setVisibility(View.GONE);
                    yuer.setText("-0");
                    DecimalFormat df = new DecimalFormat(".##");
                    String st = df.format(Double.parseDouble(zf.getCouponAmount()) - is_yhq);
                    if (st.indexOf(".") == 0) {
                        st = "0" + st;
                    }
                    if (Double.parseDouble(st) < 0.00) {
                        st = "0.00";
                    }
                    z_sum.setText(Html.fromHtml("总金额：<font color=\"#FF0000\">¥" + st + "</font>"));
                }
            }
        });
        com_zf = (TextView) findViewById(R.id.com_zf);
        com_zf.setOnClickListener(this);
        findViewById(R.id.yuedikou_youhuiq).setOnClickListener(this);

        // The same start-up choice as the retry set up in init_liad.
        if (id != null && (!"".equals(id) || sum != null) && (!"".equals(sum) || BuyType != null) && (!"".equals(BuyType) || AddType != null) && !"".equals(AddType))
            lood();
        else
            Load();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.com_zf:
                commit();
                break;
            // The back arrow closes the screen the same way onBackPressed does.
            case R.id.top_black:
                finish();
                outacvivity(ZfActivity.this);
                break;
            case R.id.xixi:
                Intent intent = new Intent(ZfActivity.this, SiteActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                inacvivity(ZfActivity.this);
                break;
            // The coupon row opens a popup at the bottom of the boom view, listing the coupons
            // loaded by Load_y, and dims the window while it is open. Dismissing the popup calls
            // toggleBright again to restore brightness.
            case R.id.yuedikou_youhuiq:

                menuWindow = new YhqPopupWindow(ZfActivity.this, ZfActivity.this, coupons, imageLoader, options);
                menuWindow.showAtLocation((View) findViewById(R.id.boom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                toggleBright();
                menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        toggleBright();
                    }
                });
                break;
        }
    }


    /**
     * Requests the coupons valid for the order amount, passed as the amount query parameter.
     * Load_youhq stores the returned list in coupons while parsing, so onResponse has nothing left
     * to do, and a failed request leaves the previous list in place.
     */
    private void Load_y() {
        String url = "https://m.shop.example/API/MicroShop/VaildCustCouponList?amount=" + zf.getCouponAmount();
        JSONObject object = new JSONObject();
        try {
            object.put("amount", zf.getCouponAmount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new Load_youhq() {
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

    private YhqPopupWindow menuWindow;
    /**
     * bgAlpha is the current window alpha. bright records whether the window is currently dimmed
     * and is flipped at the end of each toggle animation.
     */
    private float bgAlpha = 1f;
    private boolean bright = false;


    /**
     * Applies the alpha to the window attributes and sets FLAG_DIM_BEHIND.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private AnimUtil animUtil;

    /**
     * Animates progress from 0.5 to 1.0 over 350 ms. When the window is not dimmed, alpha is 1.5 -
     * progress, going from 1.0 down to 0.5; when it is dimmed, alpha follows progress back up from
     * 0.5 to 1.0. The end listener flips bright, so successive calls alternate between dimming and
     * restoring.
     */
    private void toggleBright() {
        animUtil.setValueAnimator(0.5f, 1.0f, 350);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                bgAlpha = bright == false ? 1.5f - progress : progress;
                backgroundAlpha(bgAlpha);
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }

    /**
     * Creates the order from the loaded address and freight, the total shown, the chosen coupon ID
     * and the balance shown. A progress dialog stays up until the reply or an error arrives.
     */
    private void commit() {
        showProgressDialog(ZfActivity.this, "玩命加载中...");
        String url = "https://m.shop.example/API/Order/CreateOrder";
        JSONObject object = new JSONObject();
        AddressInfo addressInfo = zf.getAddressInfo();
        Express express = zf.getExpress();
        // z_sum holds text from Html.fromHtml, so getText returns the plain "总金额：¥30", and
        // stripping the prefix leaves "30" as the amount to pay.
        final String PayAmount = z_sum.getText().toString().replace("总金额：¥", "");
        try {
            object.put("Address", addressInfo.getAddressDetail());
            object.put("City", addressInfo.getCity());
            object.put("CityZone", addressInfo.getCityZone());
            object.put("ContactName", addressInfo.getContactName());
            object.put("ExpressAmount", express.getExpressAmount());
            object.put("ExpressID", express.getExpressID());
            object.put("Mobile", addressInfo.getMobile());
            object.put("Province", addressInfo.getProvince());
            object.put("PayAmount", PayAmount);
            object.put("CouponItemID", CouponItemID);
            // yuer shows the deduction as "-150". The minus is dropped so that 150 is sent, and an
            // empty label sends 0.
            String yue = yuer.getText().toString();
            if (yue != null && !"".equals(yue)) {
                yue = yue.replace("-", "");
            } else {
                yue = "0";
            }
            object.put("UseAmount", yue);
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
                .execute(new Com() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // On Code "1", OrderCode has already been set by Com while parsing. A zero
                        // amount needs no payment and opens a result screen chosen by html first,
                        // then is_kd; any other amount goes to pay_allActivity with both flags.
                        if ("1".equals(response)) {
                            if (Double.parseDouble(PayAmount) == 0.00) {
                                if (html) {
                                    Intent intent = new Intent(ZfActivity.this, CollegeActivity.class);
                                    intent.putExtra("OrderCode", OrderCode);
                                    intent.putExtra("type", "cg");
                                    startActivity(intent);
                                    finish();
                                    inacvivity(ZfActivity.this);
                                } else {
                                    if (is_kd) {
                                        Intent intent = new Intent(ZfActivity.this, SucceedActivity.class);
                                        startActivity(intent);
                                        inacvivity(ZfActivity.this);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(ZfActivity.this, Zf_CgActivity.class);
                                        intent.putExtra("OrderCode", OrderCode);
                                        startActivity(intent);
                                        finish();
                                        inacvivity(ZfActivity.this);
                                    }
                                }

                            } else {
                                Intent intent = new Intent(ZfActivity.this, pay_allActivity.class);
                                intent.putExtra("OrderCode", OrderCode);
                                intent.putExtra("html", html);
                                intent.putExtra("is_kd", is_kd);
                                startActivity(intent);
                                finish();
                                inacvivity(ZfActivity.this);
                            }
                            // Tells other subscribers that the order now exists, through the tags
                            // sx, shopcart and gxyhq.
                            EventBus.getDefault().post(new MYEvenBus("sx", ""));
                            EventBus.getDefault().post(new MYEvenBus("shopcart", ""));
                            EventBus.getDefault().post(new MYEvenBus("gxyhq", ""));

                        }
                        // The dialog is dismissed for every reply, whether or not it was a
                        // success.
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Keeps the typed balance within the amount that may be used, and updates the deduction and
     * total as the user types.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records the value before the edit; an empty field or a lone "." counts as 0.
            if (s != null && !"".equals(s.toString()) && !".".equals(s.toString())) {
                ed_text = Double.parseDouble(s.toString());
            } else
                ed_text = 0;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && !"".equals(s.toString()) && !".".equals(s.toString())) {// a lone "." counts as nothing typed
                String s1 = s.toString();
                double max_yue = Double.parseDouble(s1);
                // Edits that leave the number unchanged, such as "150" to "150.", are skipped. As
                // a result, the watcher's own setText on a clamped value causes only one more
                // pass, in which the value no longer exceeds the cap.
                if (ed_text != max_yue) {
                    double max;
                    // The cap is MaxUseAmount when that plus the coupon stays below CouponAmount;
                    // otherwise it is what the coupon leaves of CouponAmount, not below 0.
                    // Example: CouponAmount 200, MaxUseAmount 150 and coupon 20 give 170 < 200, so
                    // the cap is 150. Typing 180 is replaced by "150" and the total becomes 200 -
                    // 150 - 20 = 30.
                    if (is_yhq + Double.parseDouble(zf.getMaxUseAmount()) < Double.parseDouble(zf.getCouponAmount())) {
                        max = Double.parseDouble(zf.getMaxUseAmount());
                    } else {
                        max = Double.parseDouble(zf.getCouponAmount()) - is_yhq;
                        if (max < 0) {
                            max = 0;
                        }
                    }
                    if (max_yue > max) {
                        DecimalFormat dfs = new DecimalFormat(".##");
                        String maxs = dfs.format(max);
                        if (maxs.indexOf(".") == 0) {
                            maxs = "0" + maxs;
                        }
                        ed_rlin.setText(maxs + "");
                        ed_rlin.setSelection(ed_rlin.getText().length());
                        max_yue = max;//当输入的值 大于 可抵扣的余额，则按可抵扣的余额计算
                    }
                    yuer.setText("-" + max_yue);
                    DecimalFormat df = new DecimalFormat(".##");
                    // Math.max keeps the shown total from going below zero.
                    String st = df.format(Math.max(Double.parseDouble(zf.getCouponAmount()) - max_yue - is_yhq, 0));
                    if (st.indexOf(".") == 0) {
                        st = "0" + st;
                    }
                    z_sum.setText(Html.fromHtml("总金额：<font color=\"#FF0000\">¥" + st + "</font>"));
                }

            } else {
                // An empty field or a lone "." removes the balance deduction from the total.
                yuer.setText("-0");
                DecimalFormat df = new DecimalFormat(".##");
                String st = df.format(Math.max(Double.parseDouble(zf.getCouponAmount()) - is_yhq, 0));
                if (st.indexOf(".") == 0) {
                    st = "0" + st;
                }
                z_sum.setText(Html.fromHtml("总金额：<font color=\"#FF0000\">¥" + st + "</font>"));
            }


        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Callback for CreateOrder. It reads Code and stores Data.OrderCode in the field before
     * onResponse runs. If Code cannot be read the result is empty, which onResponse does not treat
     * as success.
     */
    private abstract class Com extends com.zhy.http.okhttp.callback.Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                String data = object.getString("Data");
                JSONObject object1 = new JSONObject(data);
                OrderCode = object1.getString("OrderCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }

    }

    /**
     * Callback for the coupon list. It reads Code and uses Gson to parse Data as a list of Coupon
     * into coupons.
     */
    private abstract class Load_youhq extends com.zhy.http.okhttp.callback.Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String red = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(red);
                code = object.getString("Code");
                String data = object.getString("Data");
                Type type = new TypeToken<ArrayList<Coupon>>() {
                }.getType();
                coupons = new Gson().fromJson(data, type);
                Log.i("size", coupons.size() + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }

    }


    /**
     * Callback for OrderComfirm. It reads Code and parses Data into zf, which onResponse then
     * relies on through bandata and Load_y.
     */
    private abstract class Load extends com.zhy.http.okhttp.callback.Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                String data = object.getString("Data");
                zf = new Gson().fromJson(data, Zf.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }

    }

    /**
     * Callback for ModifyShopCart; only Code is read from the reply.
     */
    private abstract class Lood extends com.zhy.http.okhttp.callback.Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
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

    /**
     * The back key finishes the screen and calls outacvivity, matching the top bar's back arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
        outacvivity(ZfActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the EventBus registration made in initview.
        EventBus.getDefault().unregister(this);
    }
}
