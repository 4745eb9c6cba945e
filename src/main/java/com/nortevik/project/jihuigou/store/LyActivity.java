/*
 * Form for leaving a message for customer service. onCreate takes the User passed in the Intent
 * and prefills the name and mobile fields from it. The submit button checks that content, name and
 * mobile are all filled, then posts them as Content, CreateName and Mobile. On code "1" a
 * thank-you toast is shown and the page closes; any other result leaves the form open.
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
import com.nortevik.project.jihuigou.entiey.store_e.User;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.nortevik.project.jihuigou.view.ScrollEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言 页面
 */
public class LyActivity extends BaseActivity implements View.OnClickListener {

    private TextView but_lyi;
    private ScrollEditText add_content;
    private EditText nema_ly, nema_lyc;
    /**
     * Comes from the serializable "user" extra; ban reads its nickname and mobile, so the extra
     * must be present.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ly);
        user = (User) getIntent().getSerializableExtra("user");
        initview();
        ban();
    }

    private void initview() {
        View view = findViewById(R.id.top_ly);
        ImageView top_black = (ImageView) view.findViewById(R.id.top_black);
        top_black.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.top_text)).setText("留言");

        nema_ly = (EditText) findViewById(R.id.nema_ly);
        nema_lyc = (EditText) findViewById(R.id.nema_lyc);
        add_content = (ScrollEditText) findViewById(R.id.add_content);
        but_lyi = (TextView) findViewById(R.id.but_lyi);
        but_lyi.setOnClickListener(this);
    }

    /**
     * Prefills the name and mobile fields from user, so most users only type the content.
     */
    private void ban(){
        nema_ly.setText(user.getNickName());
        nema_lyc.setText(user.getMobile());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_lyi:  //提交留言
                String add_contentstr = add_content.getText().toString();
                String nema_lystr = nema_ly.getText().toString();
                String nema_lycstr = nema_lyc.getText().toString();
                // Only an exact empty string fails this check, so text made only of spaces passes;
                // all three fields are required.
                if ("".equals(add_contentstr) || "".equals(nema_lystr) || "".equals(nema_lycstr)) {
                    CustomToast.showToast(this, "请填写完整信息");
                    return;
                }
                load(add_contentstr, nema_lystr, nema_lycstr);
                break;
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
        }
    }

    private void load(String add_contentstr, String nema_lystr, String nema_lycstr) {
        String url = "https://m.shop.example/API/WebSite/SaveLeaveMsgInfo";
        JSONObject object = new JSONObject();
        try {
            object.put("Content", add_contentstr);
            object.put("CreateName", nema_lystr);
            object.put("Mobile", nema_lycstr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new SaveCallback() {
                    // A network failure does nothing, leaving the filled form on screen.
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Any code other than "1" also leaves the page open with no message.
                        if ("1".equals(response)) {
                            CustomToast.showToast(LyActivity.this, "\t\t\t\t\t感谢您的留言，\n我们的客服将在第一时间联络您");
                            finish();
                        }
                    }
                });
    }

    /**
     * Returns Code, or "" if the body is not JSON or has no Code.
     */
    private abstract class SaveCallback extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject jsonObject = new JSONObject(res);
                code = jsonObject.getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }
}
