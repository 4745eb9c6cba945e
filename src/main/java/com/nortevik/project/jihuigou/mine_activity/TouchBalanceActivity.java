/*
 * Pages through the balance history. load posts PageIndex and PageSize to GetUserAccountList, the
 * parser replaces shanZs with that page's List, and on Code "1" the page is appended to
 * shanZs_load, which backs one MingXAdpater. The footer marks the list end: onScroll records the
 * last visible position, and when scrolling stops with the footer visible and load still empty,
 * PageIndex advances and the next page is fetched. A page with fewer than 20 rows sets load to
 * "loads", which stops further requests and turns the footer into an end notice.
 */
package com.nortevik.project.jihuigou.mine_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.MingXAdpater;
import com.nortevik.project.jihuigou.entiey.store_e.Z_MingX;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额明细
 */

public class TouchBalanceActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * 1-based page number sent to the server, incremented before each next-page request.
     */
    private int PageIndex = 1;
    private int PageSize = 20;

    private ListView tb_listview;

    /**
     * Holds only the most recently fetched page; the parser replaces it wholesale.
     */
    private ArrayList<Z_MingX> shanZs = new ArrayList<>();

    /**
     * All rows fetched so far; the adapter keeps a reference to this list, so pages must be
     * appended to it, not assigned over it.
     */
    private ArrayList<Z_MingX> shanZs_load = new ArrayList<>();

    private MingXAdpater mingXAdpater;

    private View footerView;// 底部布局

    private int visibleLastIndex;// 当前最后可见的那个条目的位置

    /**
     * Empty while more pages may exist; set to "loads" after a short page, after which scrolling
     * requests nothing more.
     */
    private String load = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_balance);
        initview();
        load();
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }

    private void initview() {
        View view = findViewById(R.id.tb_top);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.top_text)).setText("余额明细");
        tb_listview = (ListView) findViewById(R.id.tb_listview);
        footerView = getLayoutInflater().inflate(R.layout.menu_layout, null);
        // The footer sits at the position just after the last row, which the check in
        // onScrollStateChanged relies on.
        tb_listview.addFooterView(footerView);
        tb_listview.setOnScrollListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 数据 加载
     */
    private void load() {
        JSONObject object = new JSONObject();
        try {
            object.put("PageIndex", PageIndex);
            object.put("PageSize", PageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();

        final String url = "https://m.shop.example/API/Customer/GetUserAccountList";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            // Appending and then notifying keeps the adapter on the same list; the
                            // first successful page creates the adapter instead.
                            shanZs_load.addAll(shanZs);
                            if (mingXAdpater != null) {
                                mingXAdpater.notifyDataSetChanged();
                            } else {
                                mingXAdpater = new MingXAdpater(TouchBalanceActivity.this, shanZs_load);
                                tb_listview.setAdapter(mingXAdpater);
                            }

                            // A full page of 20 leaves load empty, so when the total is exactly 20
                            // one more request is made, it returns 0 rows, and that marks the end.
                            if (shanZs.size() < 20) {
                                load = "loads";
                                footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                                ((TextView) footerView.findViewById(R.id.textView2)).setText("---  到底啦  ---");
                            }
                        }
                    }
                });
    }

    /**
     * 加载 余额数据
     */
    private abstract class Load extends com.zhy.http.okhttp.callback.Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                String Data = object.getString("Data");
                JSONObject object1 = new JSONObject(Data);
                String List = object1.getString("List");
                Type type = new TypeToken<ArrayList<Z_MingX>>() {
                }.getType();

                shanZs = new Gson().fromJson(List, type);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 20 rows the footer is at position 20; if the first visible item is 12 and 9 are
        // visible, visibleLastIndex is 12+9-1=20, equal to getCount() of 20, so an idle stop
        // fetches the next page.
        if (mingXAdpater != null && mingXAdpater.getCount() == visibleLastIndex && scrollState == SCROLL_STATE_IDLE) {// 判断是否滚到最后一个条目
            if ("".equals(load)) {
                PageIndex++;
                load();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The index counts the footer, so it can reach the adapter's row count only when the
        // footer is on screen.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
