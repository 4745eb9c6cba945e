/*
 * Shows the team training earnings as a paged list, with the total amount above it. The first page
 * is fetched on create, and each pull-up from the load listener fetches the next one. The response
 * callback stores the total in ExtAttr and the new rows in xzcks_load, which onResponse then
 * merges into the displayed list. The row count tells it when the last page has been reached. A
 * failure steps the page index back so the same page is requested again.
 */
package com.nortevik.project.jihuigou.store;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.XzCk_Adpater;
import com.nortevik.project.jihuigou.entiey.Xzck;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.RefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Check_DetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView              zongzz;
    private RefreshLayout         swipeLayou;
    private ListView              ckxz_listview;
    /**
     * The page index starts at 1, goes up by one on each pull-up and is rolled back after a
     * failure, never below 1.
     */
    private int                   PageIndex = 1;
    private int                   PageSize  = 20;
    /**
     * The pull-up listener skips fetching while this holds "no".
     */
    private String                load;
    /**
     * xzcks is the list the adapter shows and grows page by page; xzcks_load is replaced by each
     * response with just that page's rows.
     */
    private ArrayList<Xzck>       xzcks     = new ArrayList<>();
    private ArrayList<Xzck>       xzcks_load = new ArrayList<>();
    private XzCk_Adpater          xzCk_adpater;
    private ImageLoader           imageLoader;
    private DisplayImageOptions   options;
    /**
     * The total earnings string from the response's ExtAttr; it is shown with "元" appended.
     */
    private String                ExtAttr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check__detail);
        initview();
        load();

    }

    private void initview() {
        View view = findViewById(R.id.c_d_top);
        TextView textView = (TextView) view.findViewById(R.id.top_text);
        textView.setText("团队培训收益明细 ");
        view.findViewById(R.id.top_black).setOnClickListener(this);
        imageLoader = getImageLoader();
        options = getOptions();
        zongzz = (TextView) findViewById(R.id.zongzz);
        swipeLayou = (RefreshLayout) findViewById(R.id.swipeLayou_ckxz);
        swipeLayou.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
        swipeLayou.setEnabled(false);
        swipeLayou.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeLayou.setSize(RefreshLayout.DEFAULT);
        swipeLayou.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (!"no".equals(load)) {
                    PageIndex++;
                    load();
                }
            }
        });
        ckxz_listview = (ListView) findViewById(R.id.ckxz_listview);
    }

    /**
     * Posts the current PageIndex and PageSize with the Authorize header; the Load callback
     * decodes the total and rows before onResponse.
     */
    private void load() {
        String url = "https://m.store.example/API/Customer/GetDirectorAccountList";
        JSONObject object = new JSONObject();
        try {
            object.put("PageIndex", PageIndex);
            object.put("PageSize", PageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = object.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(s)
                .build()
                .execute(new Load() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // the page did not come: the next pull-up asks for it again
                        if (PageIndex > 1) {
                            PageIndex--;
                        }
                        swipeLayou.setLoading(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            zongzz.setText(ExtAttr+"元");
                            // Page 1 replaces the list and sets a new adapter; a later page
                            // appends and refreshes the existing adapter. An empty page changes
                            // neither.
                            if (PageIndex == 1 && xzcks_load.size() != 0) {
                                xzcks.clear();
                                xzcks.addAll(xzcks_load);
                                xzCk_adpater = new XzCk_Adpater(Check_DetailActivity.this, imageLoader, options, xzcks);
                                ckxz_listview.setAdapter(xzCk_adpater);
                            } else if (PageIndex != 1 && xzcks_load.size() != 0) {
                                xzcks.addAll(xzcks_load);
                                xzCk_adpater.notifyDataSetChanged();
                            }
                            // Fewer rows than PageSize means no further page. Example: with
                            // PageSize 20, if page 2 returns 7 rows they are appended, load_null
                            // is called and setLoading(true) is set. If it returns 20, loads is
                            // called and setLoading(false) allows the next pull-up.
                            if (xzcks_load.size() < PageSize) {
                                // An empty first page calls load_nulls instead of load_null.
                                if (PageIndex == 1 && xzcks_load.size() == 0) {
                                    swipeLayou.load_nulls();

                                } else {
                                    swipeLayou.load_null();
                                }
                                swipeLayou.setLoading(true);
                            } else {
                                swipeLayou.loads();
                                swipeLayou.setLoading(false);
                            }
                        } else {
                            // Any code other than "1" is handled like a network failure, so the
                            // page index rolls back as well.
                            onError(null, null);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(Check_DetailActivity.this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(Check_DetailActivity.this);
    }

    /**
     * Reads Code first, then Data.ExtAttr and Data.List. The rows are decoded into a new ArrayList
     * of Xzck. If the JSON is malformed, the Code stays "" or whatever had been read before the
     * failure.
     */
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String s = response.body().string();
            String code = "";
            try {
                JSONObject jsonObject = new JSONObject(s);
                code = jsonObject.getString("Code");
                String data = jsonObject.getString("Data");
                JSONObject o = new JSONObject(data);
                ExtAttr = o.getString("ExtAttr");
                String list = o.getString("List");
                Type type = new TypeToken<ArrayList<Xzck>>() {
                }.getType();
                Gson gson = new Gson();
                xzcks_load = gson.fromJson(list, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }
}
