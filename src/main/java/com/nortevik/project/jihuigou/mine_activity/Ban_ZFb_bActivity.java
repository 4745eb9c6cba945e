/*
 * Lists the user's bound accounts. onCreate stores itself in the static activity field, registers
 * with EventBus, wires the header and the add button, then loads the list. The Load callback
 * replaces bankInfo with the parsed Data array when Code is "1". onResponse then either switches
 * to the empty-state view or sets a new ZFBAdpater over that list. A "del_zfb" event reloads the
 * list on the main thread, and onDestroy unregisters.
 */
package com.nortevik.project.jihuigou.mine_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.ZFBAdpater;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.BankInfo;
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

public class Ban_ZFb_bActivity extends BaseActivity implements View.OnClickListener {

    private ListView banzfbb_listview;
    /**
     * Starts empty and is replaced, not appended to, each time Load parses a "1" reply.
     */
    private ArrayList<BankInfo> bankInfo = new ArrayList<>();
    /**
     * Created again on every non-empty load, over the list object current at that moment.
     */
    private ZFBAdpater zfbAdpater;
    // Last created instance, so the add screen can close it before reopening the list
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ban__zfb_b);
        // Set on each onCreate so Ban_ZFbActivity can finish this instance before opening a new
        // one.
        activity = this;
        // Paired with the unregister in onDestroy; without it onDataSynEvent would never be
        // called.
        EventBus.getDefault().register(this);
        initview();
        load();
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(Ban_ZFb_bActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus event) {
        // Events with any other tag are ignored.
        if ("del_zfb".equals(event.getTag())) {
            load();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no further events reach the closing screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initview() {
        View view = findViewById(R.id.ban_btop);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        TextView top_text = (TextView) view.findViewById(R.id.top_text);
        top_text.setText("绑定支付宝");
        banzfbb_listview = (ListView) findViewById(R.id.banzfbb_listview);
        findViewById(R.id.zfb_com_xinz).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                break;
            case R.id.zfb_com_xinz:
                // This screen stays open underneath; the add screen closes it on success through
                // the static activity field.
                Intent intent = new Intent(this, Ban_ZFbActivity.class);
                startActivity(intent);
                inacvivity(Ban_ZFb_bActivity.this);
                break;
        }
    }

    private void load() {
        String url = "https://m.shop.example/API/Customer/GetCustBankList";
        OkHttpUtils.postString().url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build().execute(new Load() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if ("1".equals(response)) {
                    // For example, a Data value of [] gives size 0, which hides zfb_vs and shows
                    // zfb_v instead of setting an adapter.
                    if (bankInfo.size() == 0) {
                        findViewById(R.id.zfb_vs).setVisibility(View.GONE);
                        findViewById(R.id.zfb_v).setVisibility(View.VISIBLE);
                    } else {
                        zfbAdpater = new ZFBAdpater(Ban_ZFb_bActivity.this, bankInfo);
                        banzfbb_listview.setAdapter(zfbAdpater);
                    }
                }
            }
        });
    }

    // Returns the response's "Code" and stores the parsed account list when it is "1"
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
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds an
                    // ArrayList of BankInfo rather than generic maps.
                    Type type = new TypeToken<ArrayList<BankInfo>>() {
                    }.getType();
                    // Assigned during parsing, before onResponse runs, so onResponse sees the new
                    // list.
                    bankInfo = new Gson().fromJson(data, type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }
}
