/*
 * News_WebActivity shows a message's time line in a text view and its HTML body in a WebView. The
 * body is wrapped by getHtmlData first so it gets a viewport and width-limited images. The back
 * arrow and the system back key both close the screen with the slide-out animation.
 */
package com.nortevik.project.jihuigou.store;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.utils.BaseActivity;

/**
 * 消息详情: shows a message's HTML (extra "html") under its time line (extra "text").
 */
public class News_WebActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news__web);
        View view = findViewById(R.id.news_web_top);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.top_text)).setText("消息详情");
        ((TextView) findViewById(R.id.news_web_time)).setText(getIntent().getStringExtra("text"));
        WebView webview = (WebView) findViewById(R.id.news_webview);
        WebSettings webSettings = webview.getSettings();
        // With wide viewport and overview mode both on, the page is laid out at its viewport width
        // and zoomed out to fit the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The encoding argument is null because the charset is already given in the MIME type. The
        // wrapper from getHtmlData keeps images no wider than the screen.
        webview.loadData(getHtmlData(getIntent().getStringExtra("html")), "text/html;charset=UTF-8", null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_black) {
            finish();
            outacvivity(this);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }
}
