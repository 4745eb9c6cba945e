package com.nortevik.project.jihuigou.mine_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.store_e.User;
import com.nortevik.project.jihuigou.store.LyActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置: account security, and leave a message (needs the shop info, loaded on open, as extra "user").
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        View view = findViewById(R.id.set_top);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.top_text)).setText("设置");
        findViewById(R.id.set_account).setOnClickListener(this);
        findViewById(R.id.set_ly).setOnClickListener(this);
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
            case R.id.set_account:
                startActivity(new Intent(this, AccountActivity.class));
                inacvivity(this);
                break;
            case R.id.set_ly:
                if (user == null) {
                    CustomToast.showToast(this, "正在获取用户信息，请稍后");
                    load();
                    return;
                }
                Intent intent = new Intent(this, LyActivity.class);
                intent.putExtra("user", user);
                startActivity(intent);
                inacvivity(this);
                break;
        }
    }

    private void load() {
        String url = "https://m.shop.example/API/MicroShop/GetShopInfo";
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
                        user = new Gson().fromJson(object.getString("Data"), User.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return code;
            }

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }
}
