/*
 * Shows a paged list of articles of category "3" from the GetArticleList endpoint, and opens a
 * tapped one in News_WebActivity. load() posts the page request. The Load callback parses the list
 * into the field news only when Code is "1", and onResponse merges it into news_load, which the
 * adapter displays. Reaching the bottom of the BottomScrollView requests the next page, while the
 * load flag blocks another request until the current one ends. text_news under the list shows
 * either the loading text or the end-of-list text.
 */
package com.nortevik.project.jihuigou.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.News_Adpater;
import com.nortevik.project.jihuigou.entiey.store_e.New;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.Scro_Listview;
import com.nortevik.project.jihuigou.view.BottomScrollView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements View.OnClickListener {

	private BottomScrollView new_scl;
	/**
	 * PageIndex is raised before each next-page request and lowered again on failure, so a failed
	 * page is asked for again on the next bottom scroll.
	 */
	private int PageIndex = 1, PageSize = 20;
	private ArrayList<New> news = new ArrayList<New>();
	private ArrayList<New> news_load = new ArrayList<New>();
	private Scro_Listview news_listview;
	private News_Adpater news_adpater;
	private TextView text_news;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String load = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		initview();
		load("3");
	}

	private void initview() {
		imageLoader = getImageLoader();
		options = getOptions();
		new_scl = (BottomScrollView) findViewById(R.id.new_scl);
		new_scl.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				// Setting load before starting the thread keeps later bottom callbacks from
				// starting duplicate requests while this page is pending.
				if (isBottom && "".equals(load)) {
					load = "loading";// 等这一页回来再加载下一页
					new Thread(new Runnable() {
						@Override
						public void run() {
							PageIndex++;
							load("3");
						}
					}).start();
				}
			}
		});
		text_news = (TextView) findViewById(R.id.text_news);
		news_listview = (Scro_Listview) findViewById(R.id.news_listview);
		news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewsActivity.this,
						News_WebActivity.class);
				// position indexes news_load directly, the same list given to the adapter, so a
				// tapped row maps to its article. Its APPContent and CreateTimeDiftime are passed
				// under the keys html and text.
				intent.putExtra("html", news_load.get(position).getAPPContent());
				intent.putExtra("text", news_load.get(position)
						.getCreateTimeDiftime());
				startActivity(intent);
			}
		});
		View view2 = findViewById(R.id.news_top);
		ImageView top_black = (ImageView) view2
				.findViewById(R.id.top_black);
		top_black.setOnClickListener(this);
		TextView top_text = (TextView) view2.findViewById(R.id.top_text);
		top_text.setText("消息盒子");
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

	// 获取消息
	private void load(String ArticleCateType) {
		JSONObject object = new JSONObject();
		try {
			object.put("ArticleCateType", ArticleCateType);
			object.put("PageIndex", PageIndex);
			object.put("PageSize", PageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = object.toString();
		String url = "https://m.mall.example/API/WebSite/GetArticleList";
		OkHttpUtils.postString().url(url)
				.addHeader("Authorize", getapp_user_id())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(json).build().execute(new Load() {

					@Override
					public void onError(Request request, Exception e) {
						// Undoes the page increment so the next bottom scroll requests the same
						// page again. Page 1 is not decremented.
						if (PageIndex > 1) {
							PageIndex--;
						}
						load = "";
					}

					@Override
					public void onResponse(String response) {
						if ("1".equals(response)) {
							// A page 1 reply replaces whatever is shown rather than being
							// appended.
							if (PageIndex == 1) {
								news_load.clear();
							}
							news_load.addAll(news);
							if (news_adpater == null) {
								news_adpater = new News_Adpater(
										NewsActivity.this, imageLoader,
										options, news_load);
								news_listview.setAdapter(news_adpater);
							} else {
								news_adpater.notifyDataSetChanged();
							}
							// Fewer than PageSize rows, e.g. 5 of 20, marks the last page. It sets
							// load to "loads", which the bottom listener never resets, so paging
							// stops. A full page sets load back to "" to allow the next request.
							if (news.size() < PageSize) {
								load = "loads";
								text_news.setText("--- 到底啦 ---");
								text_news.setVisibility(View.VISIBLE);
							} else {
								load = "";
								text_news.setText("加载中...");
								text_news.setVisibility(View.VISIBLE);
							}
						} else {
							// A Code other than "1" is treated as a failure, including the empty
							// one left when the body is not valid JSON.
							onError(null, null);
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		finish();
		outacvivity(this);
	}

	private abstract class Load extends
			com.zhy.http.okhttp.callback.Callback<String> {
		@Override
		public String parseNetworkResponse(Response response)
				throws IOException {
			String res = response.body().string();
			String code = "";
			try {
				JSONObject object = new JSONObject(res);
				code = object.getString("Code");
				// news is replaced only when Code is "1". After any other reply, news still holds
				// the previous page, and onResponse does not use it.
				if ("1".equals(code)) {
					String data = object.getString("Data");
					JSONObject object2 = new JSONObject(data);
					String list = object2.getString("List");
					Type type = new TypeToken<ArrayList<New>>() {
					}.getType();
					news = new Gson().fromJson(list, type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
	}
}
