/*
 * Shows the account-security screen by wrapping the inflated layout in a StateLayout, then posting
 * an empty JSON body to the shop-info endpoint with the value of getapp_user_id as the Authorize
 * header. The Load callback parses the body into the shared user field and passes only the Code
 * string on to onResponse. onResponse fills the phone button from that user and switches the
 * StateLayout view. A reload from the StateLayout repeats the same request.
 */
package com.nortevik.project.jihuigou.mine_activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.store_e.User;
import com.nortevik.project.jihuigou.store.Zf_MMActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in init_liad and used by every load callback, so it must exist before load is first
     * called.
     */
    private StateLayout stateLayout;
    /**
     * Set only by Load.parseNetworkResponse when Code is "1"; onResponse reads it only in that
     * same case.
     */
    private User user;
    private RadioButton hone_haoma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initview runs first because load's callbacks use stateLayout and hone_haoma.
        initview();
        load();
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(AccountActivity.this);
    }

    /**
     * Inflates the screen layout with no parent so it can be handed to the StateLayout; the
     * header's back button is routed to onClick.
     */
    public View getsuccessView() {
        View successView = View.inflate(AccountActivity.this, R.layout.activity_account, null);
        View view = successView.findViewById(R.id.account_tiop);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        TextView textView = (TextView) view.findViewById(R.id.top_text);
        textView.setText("账户安全");
        return successView;
    }

    // Wraps the content view in a StateLayout that shows loading, error, empty and success states
    private void init_liad() {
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
    }

    private void initview() {
        init_liad();
        // Looked up only after init_liad has set the content view.
        hone_haoma = (RadioButton) findViewById(R.id.hone_haoma);
        findViewById(R.id.into_mm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(AccountActivity.this);
                break;
            case R.id.into_mm:
                Intent intent1 = new Intent(AccountActivity.this, Zf_MMActivity.class);
                startActivity(intent1);
                inacvivity(AccountActivity.this);
                break;
        }
    }

    private void load() {
        String url = "https://m.shop.example/API/MicroShop/GetShopInfo";
        OkHttpUtils.postString().url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build().execute(new Load() {
            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {
                stateLayout.showErrorView();
            }

            @Override
            public void onResponse(String response) {
                // The parser returns "" when the body is not JSON or has no "Code" key, so this
                // branch covers those replies.
                if (TextUtils.isEmpty(response)) {
                    stateLayout.showEmptyView();
                } else if ("1".equals(response)) {
                    if (user.getWeiXin() != null && !"".equals(user.getWeiXin())) {
                    }
                    if (user.getTelephone() != null && !"".equals(user.getTelephone())) {
                        hone_haoma.setText(user.getTelephone());
                    }
                }
                stateLayout.showSuccessView();
            }
        });
    }

    // Returns the response's "Code" and stores the parsed user when it is "1"
    private abstract class Load extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            // The body is read once as a whole string and parsed as one JSON object.
            String res = response.body().string();
            String Code = "";
            try {
                JSONObject object = new JSONObject(res);
                // getString throws JSONException if "Code" is missing, so Code keeps its ""
                // default.
                Code = object.getString("Code");
                if ("1".equals(Code)) {
                    String  Data = object.getString("Data");
                    // getString returns the Data value as JSON text even when it is a nested
                    // object, which Gson then maps onto User.
                    user = new Gson().fromJson(Data, User.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Code;
        }
    }
}
