/*
 * Shows one article, chosen by the "id" intent extra, inside a StateLayout that switches between
 * loading, error, empty and content views. initview must run before load: it builds the
 * StateLayout, makes it the content view and only then looks up the WebView inside the bound
 * content layout. load fetches GetArticleInfoByID; its parser stores Title and APPContent and
 * returns the Code, and onResponse fills the toolbar and WebView through banview on Code "1" and
 * shows the error or empty view otherwise. The StateLayout's reload action calls load again with
 * the same id.
 */
package com.nortevik.project.jihuigou.mine_activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Web_FwActivity extends BaseActivity implements View.OnClickListener {

    private WebView webview_fu;

    private String APPContent, Title;

    private TextView top_text;

    private String id = "";

    private StateLayout stateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once; every reload from the error view reuses this value.
        id = getIntent().getStringExtra("id");

        initview();
        load();
    }

    /**
     * Inflates the content layout and wires the toolbar; top_text is kept so banview can set the
     * title after loading.
     */
    public View getsuccessView() {

        View successView = View.inflate(this, R.layout.activity_web__fw, null);

        View view = successView.findViewById(R.id.webs_tiop);

        ImageView top_black = (ImageView) view.findViewById(R.id.top_black);
        top_black.setOnClickListener(this);
        top_text = (TextView) view.findViewById(R.id.top_text);
        return successView;
    }

    /**
     * The layout starts in its loading view, and the reload listener lets the error view retry
     * load.
     */
    private void load_c_s_c() {
        LinearLayout lin = new LinearLayout(this);
        lin.setOrientation(LinearLayout.VERTICAL);

        stateLayout = new StateLayout(this);
        lin.addView(stateLayout);

        stateLayout.bindSuccessView(getsuccessView());

        // Setting the content here puts the bound content layout into the window, which is why
        // initview can find webview_fu with findViewById right after.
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
        load_c_s_c();

        webview_fu = (WebView) findViewById(R.id.webview_fu);
        //开启javascript
        WebSettings webSettings = webview_fu.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // 详细缩放的设置
        webSettings.setSupportZoom(true);// 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);// 设置出现缩放工具
        webSettings.setDisplayZoomControls(false);//隐藏webview缩放按钮
        // Cached resources are used whenever present, even if expired, and the network only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        webSettings.setAllowFileAccess(true);//允许访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//让JavaScript自动打开窗口，默认为false
        webSettings.setLoadsImagesAutomatically(true);  //加载网络上的图片
        webSettings.setDefaultTextEncodingName("utf-8");
        webview_fu.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 根据传入的参数再去加载新的网页
                return true;// 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
            }
        });
    }

    private void banview() {
        top_text.setText(Title);
        String html = getHtmlData(APPContent);
        // The MIME type carries the charset so non-ASCII article text renders correctly.
        webview_fu.loadData(html, "text/html;charset=UTF-8", null);
    }


    private void load() {
        final String url = "https://m.shop.example/API/WebSite/GetArticleInfoByID";
        // GET request with the article id as a query parameter.
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .addParams("id", id)
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {
                        stateLayout.showErrorView();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Empty means the parser found no Code, for example a body that is not
                        // JSON or has no Code field.
                        if (TextUtils.isEmpty(response)) {
                            stateLayout.showEmptyView();
                        } else {
                            // Only Code "1" fills the page; a refusal shows the error view with reload.
                            if ("1".equals(response)) {
                                banview();
                            } else {
                                stateLayout.showErrorView();
                                return;
                            }
                        }

                        // Reached only after banview has filled the title and page.
                        stateLayout.showSuccessView();
                    }

                });

    }

    /**
     * Returns Code; Title and APPContent are written only when Data parses and holds both fields,
     * otherwise they keep their previous values, null on the first load.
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

                APPContent = object1.getString("APPContent");
                Title = object1.getString("Title");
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
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }
}
