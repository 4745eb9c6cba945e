/*
 * Shows the current month's sales profit list. load computes the first day of this month as
 * StartTime and posts it with PageIndex, PageSize and Status as JSON. Load's parser stores the
 * Data object in sell, and onResponse either binds its list to sell_listview or, when that list is
 * null or empty, shows the text_wu placeholder. The activity registers on EventBus in onCreate and
 * unregisters in onDestroy, and a "list_sx" event resizes the list to the full height of its rows.
 * Header taps open PastActivity, show an explanatory dialog, or close the screen.
 */
package com.nortevik.project.jihuigou.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Sell_Adpater;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.Sell;
import com.nortevik.project.jihuigou.entiey.store_e.Sell_a;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SellActivity extends BaseActivity implements View.OnClickListener {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ListView sell_listview;
    private ArrayList<Sell_a> sell_as = new ArrayList<>();
    private AlertDialog dialog;
    private Sell_Adpater sell_adpater;
    /**
     * Request paging and filter values; load sends page 1 with 20 items and Status 3, and nothing
     * in this class changes them.
     */
    private int PageIndex = 1;
    private int PageSize = 20;
    private int Status = 3;
    private String StartTime = "";
    /**
     * Reply Data parsed by Load's parser and read by onResponse.
     */
    private Sell sell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell);
        EventBus.getDefault().register(this);
        initview();
        load();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus fe) {
        // Only the "list_sx" tag triggers a resize; events with other tags on the default bus are
        // ignored here.
        if (fe.getTag().equals("list_sx")) {
            SellActivity.this.setListViewHeightBasedOnChildren(sell_listview);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Converts dp to pixels using the screen density, adding 0.5 before truncation to round to the
     * nearest pixel: at density 1.5, 15 dp gives 22.5 + 0.5 = 23 px.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Sets the ListView's height to the sum of every row's measured height plus one divider per
     * row, so all rows show at once. Rows are built by sell_adpater, which is the same object as
     * listView.getAdapter() once load's onResponse has set it; before that, the null check returns
     * early. Example: three rows of 120 px with 2 px dividers give 3 × 122 = 366 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = sell_adpater.getView(i, null, listView);
            // Measuring with 0, 0 (UNSPECIFIED) gives each row its natural height, in pixels.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    private void load() {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Setting DATE to 1 keeps the current month and year, so StartTime is the first day of
        // this month in yyyy-MM-dd form; for example, day 17 becomes day 01.
        cal.set(Calendar.DATE, 1);
        StartTime = dateFormater.format(cal.getTime());
        String url = "https://m.mall.example/API/MicroShop/GetMyProfit";
        JSONObject object = new JSONObject();
        try {
            object.put("PageIndex", PageIndex);
            object.put("PageSize", PageSize);
            object.put("Status", Status);
            object.put("StartTime", StartTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        OkHttpUtils.postString().url(url).addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json).build().execute(new Load() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // response is the Code string from Load's parser; sell is read only when it is
                // "1", the only case in which the parser assigns it.
                if (("1").equals(response)) {
                    sell_as = sell.getList();
                    if (sell_as == null || sell_as.size() == 0) {
                        sell_listview.setVisibility(View.GONE);
                        findViewById(R.id.text_wu).setVisibility(View.VISIBLE);
                    } else {
                        sell_adpater = new Sell_Adpater(SellActivity.this, imageLoader, options, sell.getList());
                        sell_listview.setAdapter(sell_adpater);
                    }
                }
            }
        });
    }

    private void initview() {

        sell_listview = (ListView) findViewById(R.id.sell_listview);
        imageLoader = getImageLoader();
        options = getOptions();
        View view = findViewById(R.id.sell_top);
        ImageView top_black = (ImageView) view.findViewById(R.id.top_black);
        top_black.setOnClickListener(this);
        TextView top_text = (TextView) view.findViewById(R.id.top_text);
        top_text.setText("本月销售业绩");
        TextView yaoqing = (TextView) view.findViewById(R.id.yaoqing);
        yaoqing.setVisibility(View.VISIBLE);
        yaoqing.setText("查询历史");
        yaoqing.setOnClickListener(this);
        findViewById(R.id.sell_img).setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yaoqing:
                Intent intent = new Intent(SellActivity.this, PastActivity.class);
                startActivity(intent);
                inacvivity(SellActivity.this);
                break;
            case R.id.sell_img:
                // A new dialog is built on each tap and stored in the dialog field so the co_img
                // close listener can dismiss it; the field is set before show, so the listener
                // always finds it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = LayoutInflater.from(this).inflate(R.layout.view_dialog, null);
                view.findViewById(R.id.co_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView xs_coclor = (TextView) view.findViewById(R.id.xs_coclor);
                xs_coclor.setText(Html.fromHtml("只显示<font color=\"#D81418\">本月</font>内的日销售额和收益，\n"
                        + "若要查看<font color=\"#D81418\">上月</font>及以上的销售历史，请点击右上角“查 询历史” "));
                builder.setView(view);
                dialog = builder.create();
                dialog.show();
                break;
            case R.id.top_black:
                finish();
                outacvivity(SellActivity.this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(SellActivity.this);
    }

    /**
     * Reads Code and, only when it is "1", deserializes Data into sell with Gson. A JSON error is
     * printed and the code read so far is returned, which is "" if Code itself was unreadable.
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
                    sell = new Gson().fromJson(data, Sell.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

}
