/*
 * Shows the brands of one product category. The category id arrives as the "cateId" intent extra
 * and is sent to the GetCateAndBrand endpoint. The reply's first category supplies both the
 * red-highlighted title and the brand grid. Parsing and display are split:
 * Load.parseNetworkResponse fills the cates field and returns only the reply's Code, and
 * onResponse reads cates once it sees Code "1". Tapping a brand opens BrandActivity with that
 * brand's ID.
 */
package com.nortevik.project.jihuigou.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Grid_viewAdpater;
import com.nortevik.project.jihuigou.brand.BrandActivity;
import com.nortevik.project.jihuigou.entiey.home.Brand;
import com.nortevik.project.jihuigou.entiey.home.Cate;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.view.Sc_Gridview;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Bran_InteActivity extends BaseActivity implements View.OnClickListener {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Sc_Gridview gridview_strong;
    private ArrayList<Brand> brands = new ArrayList<>();
    private ArrayList<Cate> cates = new ArrayList<>();
    private Grid_viewAdpater grid_viewAdpater;
    private String cateId;
    private TextView branname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bran__inte);
        // Read before load, which sends it as the cateId query parameter.
        cateId = getIntent().getStringExtra("cateId");
        // Must run before load, because the response callback writes into branname and
        // gridview_strong, which are found here.
        initview();
        load();
    }

    private void initview() {
        imageLoader = getImageLoader();
        options = getOptions();
        branname = (TextView) findViewById(R.id.branname);
        gridview_strong = (Sc_Gridview) findViewById(R.id.gridview_bran);
        View view = findViewById(R.id.into_bran_top);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        view.findViewById(R.id.top_lin).setVisibility(View.VISIBLE);
        ImageView appcd_top = (ImageView) view.findViewById(R.id.appcd_top);
        appcd_top.setImageResource(R.mipmap.search_wdfd);
        appcd_top.setVisibility(View.VISIBLE);
        appcd_top.setOnClickListener(this);
    }

    private void load() {
        String url = "https://m.shop.example/API/Product/GetCateAndBrand";
        // The Authorize header carries getapp_user_id(); the String the callback receives is the
        // reply Code returned by Load, not the raw body.
        OkHttpUtils.get().url(url).addParams("cateId", cateId).addHeader("Authorize", getapp_user_id()).build().execute(new Load() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if ("1".equals(response)) {
                    // Only the first category of the reply is shown; brands is replaced here so
                    // the item-click lookup below uses the same list the adapter shows.
                    brands = cates.get(0).getBrand();
                    // Html.fromHtml renders the category name in red followed by plain text, e.g.
                    // a name of "Shoes" shows "Shoes" in red, then "品牌".
                    branname.setText(Html.fromHtml("<font color=\"#D81418\">" + cates.get(0).getProdCateName() + "</font>品牌"));
                    grid_viewAdpater = new Grid_viewAdpater(Bran_InteActivity.this, imageLoader, options, brands, "1");
                    gridview_strong.setAdapter(grid_viewAdpater);
                    gridview_strong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(Bran_InteActivity.this, BrandActivity.class);
                            // position indexes brands, the list given to the adapter, so the
                            // tapped cell maps to its own brand's ID.
                            intent.putExtra("ID", brands.get(position).getID());
                            startActivity(intent);
                            inacvivity(Bran_InteActivity.this);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the whole body as JSON and keeps Code as the callback result; only when Code is "1"
     * does it deserialise Data into a list of Cate stored in cates. A body that is not JSON or
     * lacks Code yields "", so onResponse draws nothing.
     */
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            JSONObject object;
            try {
                object = new JSONObject(res);
                code = object.getString("Code");
                if ("1".equals(code)) {
                    String data = object.getString("Data");
                    Type type = new TypeToken<ArrayList<Cate>>() {
                    }.getType();
                    cates = new Gson().fromJson(data, type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Takes the same exit path as the top_black button: it finishes, then calls outacvivity on
        // this activity.
        finish();
        outacvivity(this);
    }
}
