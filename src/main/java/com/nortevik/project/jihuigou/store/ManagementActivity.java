/*
 * Shows a paged list of return orders fetched by POSTing JSON to the ReturnOrderList endpoint, and
 * loads more rows as the user scrolls to the list footer. load() sends the current PageIndex. The
 * Load callback parses the reply into the field man, and onResponse then appends it to man_load,
 * the list the adapter displays. The string field load gates paging: "" means idle, "loading"
 * means a page is in flight, and "loads" means the last page has arrived. A "man_qxS" EventBus
 * event restarts paging from page 1.
 */
package com.nortevik.project.jihuigou.store;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Man_Adpater;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.Man;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagementActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Position of the last visible row, counting the footer, set by onScroll and compared with the
	 * adapter count to tell that the footer is on screen.
	 */
	private int visibleLastIndex;
	private String IsMyOrder = "true";
	private int PageIndex = 1, PageSize = 20;
	/**
	 * Holds only the page most recently parsed by Load. man_load accumulates every page and is the
	 * list handed to the adapter.
	 */
	private ArrayList<Man> man = new ArrayList<Man>();
	private ArrayList<Man> man_load = new ArrayList<Man>();
	private ListView m_list;
	private Man_Adpater man_adpater;
	private View footerView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String load = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_management);
		EventBus.getDefault().register(this);// 注册事件
		initview();
		load();
	}

	@Override
	public void onBackPressed() {
		finish();
		outacvivity(this);
	}

	// 收到刷新事件时重新加载数据
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(MYEvenBus event) {
		// Clearing man_load and resetting PageIndex makes the page 1 reply replace the old rows
		// instead of being appended after them. Resetting load lets scrolling page again.
		if ("man_qxS".equals(event.getTag())) {
			PageIndex = 1;
			load = "";
			man_load.clear();
			load();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);// 取消注册
		super.onDestroy();
	}

	private void initview() {
		m_list = (ListView) findViewById(R.id.m_list);
		footerView = getLayoutInflater().inflate(R.layout.menu_layout, null);
		m_list.addFooterView(footerView);
		m_list.setOnScrollListener(this);
		imageLoader = getImageLoader();
		options = getOptions();
		View view = findViewById(R.id.manag_top);
		view.findViewById(R.id.top_black).setOnClickListener(this);
		TextView top_text = (TextView) view.findViewById(R.id.top_text);
		top_text.setText("退单管理");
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

	private void load() {
		String url = "https://m.mall.example/API/Order/ReturnOrderList";
		JSONObject object = new JSONObject();
		try {
			object.put("PageIndex", PageIndex);
			object.put("PageSize", PageSize);
			object.put("IsMyOrder", IsMyOrder);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = object.toString();
		OkHttpUtils.postString().url(url)
				.addHeader("Authorize", getapp_user_id())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(json).build().execute(new Load() {

					@Override
					public void onError(Request request, Exception e) {
						// Undoes the increment made in onScrollStateChanged so the next scroll
						// retries the same page. Page 1 is not decremented.
						if (PageIndex > 1) {
							PageIndex--;
						}
						load = "";
					}

					@Override
					public void onResponse(String response) {
						if ("1".equals(response)) {
							// A page shorter than PageSize, e.g. 7 rows with PageSize 20, counts
							// as the last one, so paging stops and the footer swaps its spinner
							// for the end text.
							if (man == null || man.size() < PageSize) {
								load = "loads";
								footerView.findViewById(R.id.progressBar)
										.setVisibility(View.GONE);
								((TextView) footerView
										.findViewById(R.id.textView2))
										.setText("---  到底啦  ---");
							} else {
								load = "";
								footerView.findViewById(R.id.progressBar)
										.setVisibility(View.VISIBLE);
								((TextView) footerView
										.findViewById(R.id.textView2))
										.setText("正在加载...");
							}
							if (man != null) {
								man_load.addAll(man);
							}
							if (man_adpater == null) {
								man_adpater = new Man_Adpater(
										ManagementActivity.this, imageLoader,
										options, man_load);
								m_list.setAdapter(man_adpater);
							} else {
								man_adpater.notifyDataSetChanged();
							}
						} else {
							// Any Code other than "1" is handled like a network error, including
							// the empty string returned when parsing fails.
							onError(null, null);
						}
					}
				});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits at position getCount() in the ListView, so equality means the footer is
		// visible. With 20 rows and rows 12 to 20 shown, onScroll gives 12 + 9 - 1 = 20.
		if (man_adpater != null
				&& man_adpater.getCount() == visibleLastIndex
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if ("".equals(load)) {
				load = "loading";// 这一页回来之前不再加载下一页
				PageIndex++;
				load();
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	private abstract class Load extends
			com.zhy.http.okhttp.callback.Callback<String> {
		@Override
		public String parseNetworkResponse(Response response)
				throws IOException {
			// Returns only the Code for onResponse to compare with "1". The parsed rows travel
			// through the field man instead.
			String res = response.body().string();
			String code = "";
			try {
				JSONObject object = new JSONObject(res);
				code = object.getString("Code");
				String data = object.getString("Data");
				JSONObject object2 = new JSONObject(data);
				String list = object2.getString("List");
				Type type = new TypeToken<ArrayList<Man>>() {
				}.getType();
				man = new Gson().fromJson(list, type);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return code;
		}
	}
}
