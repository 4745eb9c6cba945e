package com.nortevik.project.jihuigou.mine_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.mine.Ls;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.HashMap;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 累计收益: the earnings figures of API/MicroShop/CustIndex read as Ls, by period, in two columns
 * (earnings and, S-prefixed, sales), and the last seven days from SevenDay and
 * SSevenDay.
 */
public class L_sActivity extends BaseActivity implements View.OnClickListener {
    private StateLayout stateLayout;
    private Ls ls;
    private TextView ls_sum;
    private LinearLayout ls_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        load();
    }

    public View getsuccessView() {
        View successView = View.inflate(this, R.layout.activity_l_s, null);
        View view = successView.findViewById(R.id.ls_top);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.top_text)).setText("累计收益");
        return successView;
    }

    private void initview() {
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
        ls_sum = (TextView) findViewById(R.id.ls_sum);
        ls_content = (LinearLayout) findViewById(R.id.ls_content);
    }

    private void row(String name, String a, String b, boolean head) {
        LinearLayout line = new LinearLayout(this);
        line.setBackgroundColor(head ? Color.parseColor("#F8F8F8") : Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        line.setPadding(pad, pad, pad, pad);
        for (String s : new String[]{name, a, b}) {
            TextView tv = new TextView(this);
            tv.setText(s == null ? "0" : s);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(head ? Color.parseColor("#999999") : Color.parseColor("#333333"));
            line.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 1;
        ls_content.addView(line, lp);
    }

    private void banview() {
        ls_sum.setText("¥ " + (ls.getSumAmount() == null ? "0" : ls.getSumAmount()));
        ls_content.removeAllViews();
        row("时间", "收益", "销售额", true);
        row("今日", ls.getToDayAmount(), ls.getSToDayAmount(), false);
        row("本周", ls.getThisWeekAmount(), ls.getSThisWeekAmount(), false);
        row("本月", ls.getThisMonthAmount(), ls.getSThisMonthAmount(), false);
        row("上月", ls.getLastMonthAmount(), ls.getSLastMonthAmount(), false);
        row("待收", ls.getNotAmount(), ls.getSNotAmount(), false);
        row("累计", ls.getSumAmount(), ls.getSSumAmount(), false);
        HashMap<String, String> seven = ls.getSevenDay() == null ? new HashMap<String, String>() : ls.getSevenDay();
        HashMap<String, String> sseven = ls.getSSevenDay() == null ? new HashMap<String, String>() : ls.getSSevenDay();
        TreeSet<String> days = new TreeSet<>(seven.keySet());
        days.addAll(sseven.keySet());
        if (!days.isEmpty()) {
            row("近七日", "收益", "销售额", true);
            for (String day : days.descendingSet()) {
                row(day, seven.get(day), sseven.get(day), false);
            }
        }
    }

    private void load() {
        String url = "https://m.shop.example/API/MicroShop/CustIndex";
        OkHttpUtils.postString().url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                String res = response.body().string();
                String code = "";
                try {
                    JSONObject object = new JSONObject(res);
                    code = object.getString("Code");
                    if ("1".equals(code)) {
                        ls = new Gson().fromJson(object.getString("Data"), Ls.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return code;
            }

            @Override
            public void onError(Request request, Exception e) {
                stateLayout.showErrorView();
            }

            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    stateLayout.showEmptyView();
                    return;
                }
                if ("1".equals(response) && ls != null) {
                    banview();
                }
                stateLayout.showSuccessView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_black) {
            finish();
            outacvivity(this);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }
}
