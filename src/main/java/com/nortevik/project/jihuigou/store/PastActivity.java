/*
 * Queries the user's profit history for an optional date range. Tapping either date label opens
 * showDateDialog, which writes the picked date into StartTime or EndTime and back into that label.
 * The query button fires two independent POSTs with the same range: load() fetches the first page
 * of entries into the sell field, and getm() fetches the sales and profit totals into OrderAmount
 * and RebateAmount. Each request's parser fills those fields before its onResponse updates the
 * views, and only when Code is "1". Unpicked dates are sent as "", and the range label then reads
 * "全部".
 */
package com.nortevik.project.jihuigou.store;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liangmutian.mypicker.DatePickerDialog;
import com.example.liangmutian.mypicker.DateUtil;
import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Sell_Adpater;
import com.nortevik.project.jihuigou.entiey.store_e.Sell;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询历史收益
 */

public class PastActivity extends BaseActivity implements View.OnClickListener {

    /**
     * No code here changes PageIndex or PageSize, so each query asks for page 1 with 20 entries.
     */
    private int PageIndex = 1;
    private int PageSize = 20;
    private ListView past_list;
    private Sell_Adpater sell_adpater;
    private TextView past_buts;
    /**
     * Sent unchanged as the Status filter of every list request.
     */
    private String Status = "3";
    private TextView past_end_date, past_kais_date;
    /**
     * Both stay "" until a date is picked and are sent as "" in that case.
     */
    private String EndTime = "";
    private String StartTime = "";
    /**
     * Replaced by the Load parser on each successful list response; the list callback reads it.
     */
    private Sell sell;
    private TextView dataa;
    private TextView zxs;
    private TextView syze;
    /**
     * Kept as the server's strings and printed without formatting.
     */
    private String OrderAmount;
    private String RebateAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past);
        initview();
    }

    private void initview() {
        past_buts = (TextView) findViewById(R.id.past_buts);
        past_buts.setOnClickListener(this);
        // The image loader and options from BaseActivity are handed to each new Sell_Adpater.
        imageLoader = getImageLoader();
        options = getOptions();
        past_list = (ListView) findViewById(R.id.past_list);
        View top = findViewById(R.id.past_top);
        top.findViewById(R.id.top_black).setOnClickListener(this);
        // The title is found from the activity root, while the back button is found inside the top
        // bar view.
        TextView title = (TextView) findViewById(R.id.top_text);
        title.setText("查询历史");
        past_kais_date = (TextView) findViewById(R.id.past_kais_date);
        dataa = (TextView) findViewById(R.id.dataa);
        past_kais_date.setOnClickListener(this);
        past_end_date = (TextView) findViewById(R.id.past_end_date);
        zxs = (TextView) findViewById(R.id.zxs);
        syze = (TextView) findViewById(R.id.syze);
        past_end_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(PastActivity.this);
                break;
            case R.id.past_buts:
                load();
                // The two requests run independently, so the list and the totals can update in
                // either order.
                getm();
                break;
            case R.id.past_end_date:
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                String date2 = sdf2.format(new Date());
                // While the label still shows its placeholder the picker opens on today; otherwise
                // the label's date is parsed back so the picker reopens on the previous choice.
                if ("截止时间".equals(past_end_date.getText().toString()))
                    showDateDialog(DateUtil.getDateForString(date2), "end");
                else
                    showDateDialog(DateUtil.getDateForString(past_end_date.getText().toString()), "end");
                break;
            case R.id.past_kais_date:
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(new Date());
                if ("开始时间".equals(past_kais_date.getText().toString()))
                    showDateDialog(DateUtil.getDateForString(date), "start");
                else
                    showDateDialog(DateUtil.getDateForString(past_kais_date.getText().toString()), "start");
                break;
            default:
                break;
        }
    }

    //查询时间段内的销售额与收益总额
    private void getm() {
        String url = "https://m.shop.example/API/MicroShop/GetTotalMyProfit";
        JSONObject object = new JSONObject();
        try {
            object.put("StartTime", StartTime);
            object.put("EndTime", EndTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = object.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)//
                .build()
                .execute(new GetM() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            zxs.setText("总销售额：" + "¥" + OrderAmount);
                            syze.setText(Html.fromHtml("收益总额：" + "<font color=\"#ff0000\">" + "¥" + RebateAmount + "</font>"));
                        }
                    }
                });
    }

    public Dialog dateDialog;

    /**
     * date holds year, month and day as DateUtil returns them; type "start" or "end" selects which
     * field and label the chosen date updates.
     */
    public void showDateDialog(List<Integer> date, final String type) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);

        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] dates) {
                // Month and day below 10 get a leading zero, so 3 and 7 become "03" and "07" while
                // 12 stays "12".
                String datestr = dates[0] + "-" + (dates[1] > 9 ? dates[1] : "0" + dates[1]) + "-" + (dates[2] > 9 ? dates[2] : "0" + dates[2]);
                if ("start".equals(type)) {
                    StartTime = datestr;
                    past_kais_date.setText(datestr);
                } else if ("end".equals(type)) {
                    EndTime = datestr;
                    past_end_date.setText(datestr);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // Each part is passed minus one to the builder's select setters; the max setters below
        // take today's values, capping the picker at today.
        builder.setSelectYear(date.get(0) - 1).setSelectMonth(date.get(1) - 1).setSelectDay(date.get(2) - 1);
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        dateDialog = builder.create();
        dateDialog.show();
    }

    //初始化销售流水
    private void load() {
        String url = "https://m.shop.example/API/MicroShop/GetMyProfit";
        JSONObject object = new JSONObject();
        try {
            object.put("PageIndex", PageIndex);
            object.put("PageSize", PageSize);
            object.put("Status", Status);
            object.put("StartTime", StartTime);
            object.put("EndTime", EndTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = object.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)//
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // On Code "1" the parser has set sell; a fresh adapter replaces the list
                        // on every query instead of appending.
                        if ("1".equals(response) && sell != null) {
                            sell_adpater = new Sell_Adpater(PastActivity.this, imageLoader, options, sell.getList());
                            past_list.setAdapter(sell_adpater);
                            // Shows "全部" only when both ends are empty; one empty end still prints
                            // the range with a blank side.
                            if ("".equals(StartTime) && "".equals(EndTime)) {
                                dataa.setText("全部");
                            } else {
                                dataa.setText(StartTime + "   ---   " + EndTime);
                            }
                            // The summary area is revealed after the first successful list load
                            // and stays visible.
                            findViewById(R.id.past_rlin).setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    //解析流水
    private abstract class Load extends com.zhy.http.okhttp.callback.Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            // Stays "" on malformed JSON or a missing Code, so onResponse skips the update.
            String code = "";//1正常
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                if ("1".equals(code)) {
                    String data = object.getString("Data");
                    // The parsed page replaces the previous one before onResponse builds the
                    // adapter from it.
                    sell = new Gson().fromJson(data, Sell.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }


    //解析销售额与收益总额
    private abstract class GetM extends com.zhy.http.okhttp.callback.Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            // Any value except "1" leaves the totals as they were.
            String code = "";//1正常
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                if ("1".equals(code)) {
                    String data = object.getString("Data");
                    JSONObject jsonObject = new JSONObject(data);
                    // Both totals are read from the nested Data object and stored for onResponse
                    // to print.
                    OrderAmount = jsonObject.getString("OrderAmount");
                    RebateAmount = jsonObject.getString("RebateAmount");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as the top bar's back button.
        finish();
        outacvivity(PastActivity.this);
    }
}
