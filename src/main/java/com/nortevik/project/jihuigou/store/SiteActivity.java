/*
 * Shows the user's shipping address list. When opened with type "1", a tap makes that address the
 * default and closes the screen. The list is fetched in both onCreate and onResume, so returning
 * from AddSiteActivity refetches it. An EventBus subscription, registered in onCreate and removed
 * in onDestroy, reloads on a "site" event and redraws on "site_delate". Callbacks parse JSON in
 * parseNetworkResponse and give onResponse only the "Code" string, which counts as success only
 * when it is "1".
 */
package com.nortevik.project.jihuigou.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.SiteAdpater;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.Site_Add;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteActivity extends BaseActivity implements View.OnClickListener {
    private ListView site_list;
    private String type;
    private SiteAdpater siteAdpater;
    /**
     * Replaced by each successful load; row clicks index into it by position, so it must match the
     * list the adapter holds.
     */
    private ArrayList<Site_Add> site_adds=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site);
        // Paired with the unregister in onDestroy; without it the bus would keep delivering to a
        // finished activity.
        EventBus.getDefault().register(this);
        initview();
        load();
    }
    /**
     * ThreadMode.MAIN delivers on the UI thread whatever thread posted, so adapter and view calls
     * here are on the main thread.
     */
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus myEvenBus){
        if ("site_delate".equals(myEvenBus.getTag())){
            // "site_delate" only redraws the existing adapter; it does not refetch from the
            // server.
            siteAdpater.notifyDataSetChanged();
        }
        if ("site".equals(myEvenBus.getTag())){
            load();
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Stores the parsed address list and returns the response's result code
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res=response.body().string();

            String Code="";
            try {
                JSONObject object=new JSONObject(res);
                Code=object.getString("Code");
                Type type= new TypeToken<ArrayList<Site_Add>>(){}.getType();
                String data=object.getString("Data");
                Gson gson=new Gson();
                site_adds=  gson.fromJson(data,type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Code;
        }
    }

    @Override
    protected void onResume() {
        // Together with the call in onCreate, a fresh start issues two list requests; each success
        // replaces the adapter.
        load();
        super.onResume();
    }

    // Makes the given address the default one and closes the screen
    private void moren(String id) {
        JSONObject object=new JSONObject();
        try {
            object.put("ID",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json=object.toString();
        // The preferences handle is fetched lazily; an unset "app_user_id" sends an empty
        // Authorize header.
        if (share==null){
            share=getSharedPreferences("preference",MODE_PRIVATE);
        }
        String app_user_id=share.getString("app_user_id","");
        String url="https://m.shopapp.example/API/Customer/SaveAddressDefault";
        OkHttpUtils.postString().url(url).addHeader("Authorize",app_user_id).mediaType(MediaType.parse("application/json; charset=utf-8")).content(json).build().execute(new Moren() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if ("1".equals(response)){
                    // Posts tag "xuanz_add" with "1" so subscribers learn a default was chosen,
                    // then closes the picker.
                    EventBus.getDefault().post(new MYEvenBus("xuanz_add","1"));
                    finish();
                    outacvivity(SiteActivity.this);
                }
            }
        });
    }

    private void initview() {
        type=getIntent().getStringExtra("type");
        site_list=(ListView)findViewById(R.id.site_list);
        // Rows get a click handler only in picking mode ("1"); otherwise the list is display-only
        // here.
        if ("1".equals(type)){
            site_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final  int position, long id) {
                     moren(site_adds.get(position).getID());
                }
            });
        }
        View view = findViewById(R.id.site_top);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        TextView top_text = (TextView) view.findViewById(R.id.top_text);
        top_text.setText("收货地址管理");
        findViewById(R.id.add_site).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
            case R.id.add_site:
                Intent intent=new Intent(this,AddSiteActivity.class);
                startActivity(intent);
                inacvivity(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }
    private void load() {
        String url="https://m.shopapp.example/API/Customer/GetUserAddressList";
        // The list request is a POST with an empty string body; the user is identified only by the
        // Authorize header.
        OkHttpUtils.postString().url(url).addHeader("Authorize",getapp_user_id()).mediaType(MediaType.parse("application/json; charset=utf-8")).content("").build().execute(new Load() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if ("1".equals(response)){
                    // A new adapter is created on each success, so the list view always shows the
                    // latest site_adds reference.
                    siteAdpater=new SiteAdpater(SiteActivity.this,site_adds);
                    site_list.setAdapter(siteAdpater);
                }
            }
        });
    }


    /**
     * Reads only the "Code" field from the set-default reply; an unparseable body yields "" and no
     * action.
     */
    private abstract class Moren extends Callback<String>{

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res=response.body().string();
            String Code="";
            try {
                JSONObject object=new JSONObject(res);
                Code=object.getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Code;
        }
    }
}
