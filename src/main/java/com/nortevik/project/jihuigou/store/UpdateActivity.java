/*
 * Edits one shop text field, chosen by the "type" extra: "0" for the shop name and "1" for the
 * signature. The field is prefilled from the "str" extra. On confirm, up_qianmin posts the text to
 * the customer-info save endpoint. On code "1" it closes and posts "update_name" or
 * "update_qianming" with the new text, plus "sx", so StortInfoActivity can update its view without
 * reloading.
 */
package com.nortevik.project.jihuigou.store;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改集
 */

public class UpdateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent in initview. Any value other than "0" or "1" leaves the title and field
     * untouched and makes up_qianmin send "{}".
     */
    private String type = "";
    private EditText ed_but_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initview();
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }

    private void initview() {
        View view = findViewById(R.id.update_top);// 返回
        ImageView top_black = (ImageView) view.findViewById(R.id.top_black);
        top_black.setOnClickListener(this);
        TextView top_text = (TextView) view.findViewById(R.id.top_text);

        ed_but_update = (EditText) findViewById(R.id.ed_but_update);
        findViewById(R.id.update_commit).setOnClickListener(this);
        // Read here so onClick and the response handler can branch on it later.
        type = getIntent().getStringExtra("type");
        String str = getIntent().getStringExtra("str");

        if ("0".equals(type)) {
            top_text.setText("修改店铺名称");
            // A missing or empty value shows a hint instead, so the field starts blank.
            if (str == null || "".equals(str)) {
                ed_but_update.setHint("新名称");
            } else {
                ed_but_update.setText(str);
            }

        } else if ("1".equals(type)) {
            top_text.setText("修改个性签名");
            if (str == null || "".equals(str)) {
                ed_but_update.setHint("个性签名15个字符之内");
            } else {
                ed_but_update.setText(str);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black://返回
                finish();
                outacvivity(this);
                break;
            case R.id.update_commit://确定
                up_qianmin();
                break;
        }
    }

    /**
     * Picks the JSON key from type: "0" sends ShopName and "1" sends Description. The text is sent
     * as typed. A network error is ignored and the screen stays open.
     */
    private void up_qianmin() {
        String url = "https://m.shop.example/API/Customer/SaveCustomerInfo";
        JSONObject jsonObject = new JSONObject();
        try {
            if ("0".equals(type)) {
                jsonObject.putOpt("ShopName", ed_but_update.getText().toString());
            } else if ("1".equals(type)) {
                jsonObject.putOpt("Description", ed_but_update.getText().toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String example = jsonObject.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(example)
                .build()
                .execute(new SaveInfoCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            // finish() only schedules the close, so ed_but_update can still be
                            // read for the events below.
                            finish();
                            if ("0".equals(type)) {
                                EventBus.getDefault().post(new MYEvenBus("update_name", ed_but_update.getText().toString()));
                            } else if ("1".equals(type)) {
                                EventBus.getDefault().post(new MYEvenBus("update_qianming", ed_but_update.getText().toString()));
                            }
                            // Posted after either field change, the same signal StortInfoActivity
                            // sends after saving the head image.
                            EventBus.getDefault().post(new MYEvenBus("sx", ""));

                        } else {
                            // A non-"1" code, including "" from an unparsable body, keeps the
                            // screen open so the user can retry.
                            CustomToast.showToast(UpdateActivity.this, "修改失败");
                        }
                    }
                });
    }


    /**
     * Returns only the "Code" string, or "" when the body is not JSON or has no Code.
     */
    private abstract class SaveInfoCallback extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return code;
        }
    }
}
