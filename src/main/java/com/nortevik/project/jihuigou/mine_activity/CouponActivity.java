/*
 * Shows the signed-in user's coupons in three tabs: unused, used and expired. onCreate builds a
 * StateLayout-wrapped screen that starts on the loading view, then load posts to the coupon list
 * endpoint. The Load callback reads Code and stores the Data array in coupons. onResponse then
 * sorts those coupons into the three tab lists, writes their counts and fills coupons_load with
 * the unused ones. Tab clicks in onClick refill coupons_load from the matching list, recolour the
 * tab headers and refresh the single adapter built on coupons_load. Tapping an item in the unused
 * tab leaves for the main activity.
 */
package com.nortevik.project.jihuigou.mine_activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.AppActivity;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Coupon_Adpater;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.mine.Coupon;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements View.OnClickListener {
    private StateLayout stateLayout;
    /**
     * Reassigned from the Data array in Load.parseNetworkResponse and read afterwards in
     * onResponse, which only walks it when Code was "1".
     */
    private ArrayList<Coupon> coupons = new ArrayList<>();//服务器返回的集合数据
    /**
     * The list the adapter is constructed with; every tab switch clears and refills this same
     * object instead of replacing it, so notifyDataSetChanged alone refreshes the ListView.
     */
    private ArrayList<Coupon> coupons_load = new ArrayList<>(); //展示单位
    /**
     * Coupons whose used flag is "false" and whose overdue flag is not "true"; shown by the lin_a
     * tab and appended to on each successful load.
     */
    private ArrayList<Coupon> coupons_weishiy = new ArrayList<>();
    /**
     * Coupons whose used flag is anything but "false", including null, and not overdue; shown by
     * the lin_b tab.
     */
    private ArrayList<Coupon> coupons_yiwanc = new ArrayList<>();
    /**
     * Every coupon whose overdue flag is "true", whatever its used flag; shown by the lin_c tab.
     */
    private ArrayList<Coupon> coupons_yigouqi = new ArrayList<>();
    /**
     * sum_* hold the bracketed counts and text* the tab labels; the selected tab's pair is
     * coloured red, the others black.
     */
    private TextView sum_a, sum_b, sum_c, texta, textb, textc;
    /**
     * Bars under the three tabs: red under the selected tab, view_color under the others.
     */
    private View cou_a, cou_b, cou_c;
    private ListView cou_listview;
    /**
     * Created lazily the first time a non-empty list must be shown, then only notified.
     */
    private Coupon_Adpater coupon_adpater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before load so stateLayout, the list and the tab views exist by the time the
        // response arrives.
        initvierw();
        load();
    }





    /**
     * Inflates the content that StateLayout shows on success and wires its title bar: the back
     * image and the "使用规则" text both route to onClick.
     */
    public View getsuccessView() {
        View successView = View.inflate(this, R.layout.activity_coupon, null);
        View view = successView.findViewById(R.id.coupon_tiop);
        ImageView top_black = (ImageView) view.findViewById(R.id.top_black);
        top_black.setOnClickListener(this);
        TextView top_text = (TextView) view.findViewById(R.id.top_text);
        top_text.setText("优惠券");
        TextView yaoqing = (TextView) view.findViewById(R.id.yaoqing);
        yaoqing.setText("使用规则");
        yaoqing.setTextColor(getResources().getColor(R.color.black));
        yaoqing.setVisibility(View.VISIBLE);
        yaoqing.setOnClickListener(this);
        return successView;
    }
    @Override
    public void onBackPressed() {
        // Unlike the title bar back image, which only calls finish, the system back key also calls
        // outacvivity.
        finish();
        outacvivity(this);
    }
    private void load_c_s_c() {
        // The content root is a vertical LinearLayout holding the StateLayout, which switches
        // between the loading, success, empty and error views.
        LinearLayout lin = new LinearLayout(this);
        lin.setOrientation(LinearLayout.VERTICAL);
        stateLayout = new StateLayout(this);
        lin.addView(stateLayout);
        stateLayout.bindSuccessView(getsuccessView());
        setContentView(lin);
        // The reload hook simply reruns load.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                load();
            }
        });
        // The loading view stays up until onResponse or onError picks another view.
        stateLayout.showLoadingView();
    }
    private void initvierw() {
        // Called first, because the findViewById calls below look up views in the success layout
        // that is made the content here.
        load_c_s_c();
        cou_listview = (ListView) findViewById(R.id.cou_listview);
        cou_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any coupon tap leaves the screen: it opens AppActivity, finishes this activity
                // and posts a "home" MYEvenBus event; position and id are not used.
                Intent intent1 = new Intent(CouponActivity.this, AppActivity.class);
                startActivity(intent1);
                finish();
                inacvivity(CouponActivity.this);
                EventBus.getDefault().post(new MYEvenBus("home", ""));
            }
        });
        sum_a = (TextView) findViewById(R.id.sum_a);
        sum_b = (TextView) findViewById(R.id.sum_b);
        sum_c = (TextView) findViewById(R.id.sum_c);
        texta = (TextView) findViewById(R.id.texta);
        textb= (TextView) findViewById(R.id.textb);
        textc = (TextView) findViewById(R.id.textc);
        cou_a = findViewById(R.id.cou_a);
        cou_b = findViewById(R.id.cou_b);
        cou_c = findViewById(R.id.cou_c);
        // The three tab containers share onClick with the title bar buttons.
        findViewById(R.id.lin_a).setOnClickListener(this);
        findViewById(R.id.lin_b).setOnClickListener(this);
        findViewById(R.id.lin_c).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_a:
                // Example: with 3 unused coupons, coupons_load ends up holding those 3, and sum_a
                // already reads "(3)" from onResponse.
                coupons_load.clear();
                coupons_load.addAll(coupons_weishiy);
                sum_a.setTextColor(getResources().getColor(R.color.red));
                sum_b.setTextColor(getResources().getColor(R.color.black));
                sum_c.setTextColor(getResources().getColor(R.color.black));
                texta.setTextColor(getResources().getColor(R.color.red));
                textb.setTextColor(getResources().getColor(R.color.black));
                textc.setTextColor(getResources().getColor(R.color.black));
                cou_a.setBackgroundColor(getResources().getColor(R.color.red));
                cou_b.setBackgroundColor(getResources().getColor(R.color.view_color));
                cou_c.setBackgroundColor(getResources().getColor(R.color.view_color));
                // An empty tab hides the list and shows the coupon_null placeholder; otherwise the
                // placeholder is hidden again in case an earlier tab showed it.
                if (coupons_load.size()==0) {
                    findViewById(R.id.coupon_null).setVisibility(View.VISIBLE);
                    cou_listview.setVisibility(View.GONE);
                }else{
                    findViewById(R.id.coupon_null).setVisibility(View.GONE);
                    cou_listview.setVisibility(View.VISIBLE);
                    // If the first load had no unused coupons, the adapter was never built, so the
                    // first non-empty tab builds it here.
                    if (coupon_adpater == null) {
                        coupon_adpater = new Coupon_Adpater(this,imageLoader,options,coupons_load);
                        cou_listview.setAdapter(coupon_adpater);
                    }else{
                        coupon_adpater.notifyDataSetChanged();
                    }
                }
                // Only the unused tab's items lead home; lin_b and lin_c replace this with a
                // handler that does nothing.
                cou_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent1 = new Intent(CouponActivity.this, AppActivity.class);
                        startActivity(intent1);
                        finish();
                        inacvivity(CouponActivity.this);
                        EventBus.getDefault().post(new MYEvenBus("home", ""));
                    }
                });
                break;
            // Same steps as lin_a, but with the used list and the highlight on the middle tab.
            case R.id.lin_b:
                coupons_load.clear();
                coupons_load.addAll(coupons_yiwanc);
                sum_a.setTextColor(getResources().getColor(R.color.black));
                sum_b.setTextColor(getResources().getColor(R.color.red));
                sum_c.setTextColor(getResources().getColor(R.color.black));
                texta.setTextColor(getResources().getColor(R.color.black));
                textb.setTextColor(getResources().getColor(R.color.red));
                textc.setTextColor(getResources().getColor(R.color.black));
                cou_a.setBackgroundColor(getResources().getColor(R.color.view_color));
                cou_b.setBackgroundColor(getResources().getColor(R.color.red));
                cou_c.setBackgroundColor(getResources().getColor(R.color.view_color));
                if (coupons_load.size()==0) {
                    findViewById(R.id.coupon_null).setVisibility(View.VISIBLE);
                    cou_listview.setVisibility(View.GONE);
                }else{
                    findViewById(R.id.coupon_null).setVisibility(View.GONE);
                    cou_listview.setVisibility(View.VISIBLE);
                    if (coupon_adpater == null) {
                        coupon_adpater = new Coupon_Adpater(this,imageLoader,options,coupons_load);
                        cou_listview.setAdapter(coupon_adpater);
                    }else{
                        coupon_adpater.notifyDataSetChanged();
                    }
                }
                // Taps on used coupons are ignored.
                cou_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                });
                break;
            // Same steps again, for expired coupons on the third tab.
            case R.id.lin_c:
                coupons_load.clear();
                coupons_load.addAll(coupons_yigouqi);
                sum_a.setTextColor(getResources().getColor(R.color.black));
                sum_b.setTextColor(getResources().getColor(R.color.black));
                sum_c.setTextColor(getResources().getColor(R.color.red));
                texta.setTextColor(getResources().getColor(R.color.black));
                textb.setTextColor(getResources().getColor(R.color.black));
                textc.setTextColor(getResources().getColor(R.color.red));
                cou_a.setBackgroundColor(getResources().getColor(R.color.view_color));
                cou_b.setBackgroundColor(getResources().getColor(R.color.view_color));
                cou_c.setBackgroundColor(getResources().getColor(R.color.red));
                if (coupons_load.size()==0) {
                    findViewById(R.id.coupon_null).setVisibility(View.VISIBLE);
                    cou_listview.setVisibility(View.GONE);
                }else{
                    findViewById(R.id.coupon_null).setVisibility(View.GONE);
                    cou_listview.setVisibility(View.VISIBLE);
                    if (coupon_adpater == null) {
                        coupon_adpater = new Coupon_Adpater(this,imageLoader,options,coupons_load);
                        cou_listview.setAdapter(coupon_adpater);
                    }else{
                        coupon_adpater.notifyDataSetChanged();
                    }
                }
                cou_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                });
                break;
            case R.id.top_black:
                finish();//关闭
                break;
            case R.id.yaoqing:
                // Opens Web_FwActivity, passing the fixed "id" extra "9".
                Intent intent = new Intent(this, Web_FwActivity.class);
                intent.putExtra("id", "9");//使用规则
                startActivity(intent);
                inacvivity(this);
                break;
        }
    }
    /**
     * Runs before onResponse: it stores the Data array into coupons as a side effect and hands
     * only the Code string on as the response.
     */
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            // A response body can be read only once, so it is kept in red and both fields are
            // parsed from it.
            String red = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(red);
                code = object.getString("Code");
                String data = object.getString("Data");
                // The anonymous TypeToken subclass captures the generic ArrayList<Coupon> type for
                // Gson.
                Type type = new TypeToken<ArrayList<Coupon>>() {
                }.getType();
                coupons = new Gson().fromJson(data, type);
            } catch (JSONException e) {

                e.printStackTrace();
            }

            // An empty code means the body was not JSON or had no "Code" key; onResponse treats
            // that as the empty state. Any other code than "1" (e.g. an expired login, whose Data
            // is empty) shows the error view like a failed request.
            return code;
        }
    }
    /**
     * Posts an empty JSON body; the user is identified only by the Authorize header taken from
     * getapp_user_id().
     */
    private void load() {
        String url = "https://m.shop.example/API/MicroShop/CustCouponList";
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
                        // Covers request failures; stateLayout's reload hook calls load again.
                        stateLayout.showErrorView();
                    }
                    @Override
                    public void onResponse(String response) {
                        // Switched to success first so the branches below can override it with the
                        // empty or error view.
                        stateLayout.showSuccessView();
                        if (TextUtils.isEmpty(response)) {
                            stateLayout.showEmptyView();
                        } else if (!"1".equals(response)) {
                            stateLayout.showErrorView();
                        }else{
                            // Example: used "false" with overdue "false" goes to unused; used
                            // "true" with overdue null goes to used; overdue "true" goes only to
                            // expired, because both earlier branches require it not to be "true".
                            // A null used value also counts as used.
                            for (Coupon coupon:coupons) {
                                if ("false".equals(coupon.getUsed()) && !"true".equals(coupon.getOverdue())) {
                                    coupons_weishiy.add(coupon);
                                }else if (!"false".equals(coupon.getUsed()) && !"true".equals(coupon.getOverdue())){
                                    coupons_yiwanc.add(coupon);
                                }
                                if ("true".equals(coupon.getOverdue())) {
                                    coupons_yigouqi.add(coupon);
                                }
                            }
                            // Counts appear in each tab header in brackets, e.g. "(2)".
                            sum_a.setText("("+coupons_weishiy.size()+")");
                            sum_b.setText("("+coupons_yiwanc.size()+")");
                            sum_c.setText("("+coupons_yigouqi.size()+")");

                            // The screen opens on the unused tab.
                            coupons_load.addAll(coupons_weishiy);
                            // With no unused coupons, coupon_null is shown; the tab counts above
                            // are still set.
                            if (coupons_load.size()==0) {
                                findViewById(R.id.coupon_null).setVisibility(View.VISIBLE);
                                cou_listview.setVisibility(View.GONE);
                            }else{
                                if (coupon_adpater == null) {
                                    coupon_adpater = new Coupon_Adpater(CouponActivity.this,imageLoader,options,coupons_load);
                                    cou_listview.setAdapter(coupon_adpater);
                                }else{
                                    coupon_adpater.notifyDataSetChanged();
                                }
                            }

                        }

                    }
                });
    }

}
