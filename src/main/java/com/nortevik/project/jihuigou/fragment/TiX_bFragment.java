package com.nortevik.project.jihuigou.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.TiX_Adpater;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.TiX;
import com.nortevik.project.jihuigou.utils.BaseFragment;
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

/**
 * Paged list of records fetched with Status 1. Each response replaces tices with one page, and
 * tices_load accumulates all pages for the adapter.
 */
public class TiX_bFragment extends BaseFragment implements AbsListView.OnScrollListener  {
	private TiX_Adpater tiX_adpater;
	private View ti_x_b;
	private ListView ti_a_list;
	private View footerView;// 加载条  
	private int visibleLastIndex;
	private int PageIndex=1;
	private int PageSize=20;
	private int Status=1;
	/**
	 * Holds only the most recent page parsed in Load. It is read in onResponse to decide whether
	 * this was the last page.
	 */
	private ArrayList<TiX> tices = new ArrayList<TiX>();
	/**
	 * The adapter is built on this list once, so later pages must be appended here and then
	 * announced with notifyDataSetChanged.
	 */
	private ArrayList<TiX> tices_load = new ArrayList<TiX>();
	/**
	 * An empty string means more pages may exist. "loads" is set once a short page arrives and
	 * stops further paging.
	 */
	private String load="";
	// True while a page request is out, so stopping at the bottom again does not ask twice.
	private boolean pending;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		ti_x_b = inflater.inflate(R.layout.fragment_ti_x_b, container, false);
		// Registered here and unregistered in onDestroy; the view may be built again while the
		// fragment, still registered, lives on.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initview();
		load();
		return ti_x_b;
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(MYEvenBus bus) {
	}
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	private void initview() {
		ti_a_list = (ListView) ti_x_b.findViewById(R.id.ti_b_list);
		footerView=getActivity().getLayoutInflater().inflate(R.layout.menu_layout, null);
		// The footer counts as a list row, which the scroll check in onScrollStateChanged relies
		// on.
		ti_a_list.addFooterView(footerView);
		ti_a_list.setOnScrollListener(this);
		// A view built again starts over from the first page, with an adapter for its new list.
		PageIndex = 1;
		load = "";
		tices_load.clear();
		tiX_adpater = null;
	}
	private void load() {
		String url = http+"API/Customer/CustWithdrawalList";
		JSONObject object = new JSONObject();
		try {
			object.put("PageIndex", PageIndex);
			object.put("PageSize", PageSize);
			object.put("Status",Status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = object.toString();
		pending = true;
		OkHttpUtils
				.postString()
				.url(url)
				.addHeader("Authorize", getapp_user_id(getActivity()))
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(json).build().execute(new Load() {
			@Override
			public void onError(Request request, Exception e) {
				pending = false;
				// The failed page is asked for again at the next stop at the bottom.
				if (PageIndex > 1) {
					PageIndex--;
				}
			}

			@Override
			public void onResponse(String response) {
				pending = false;
				// Load returns only the server Code. "" (unparseable body) and any non-"1" code
				// leave the view unchanged, and that page is asked for again.
				if ("1".equals(response)) {
					// An empty first page swaps the list for the empty placeholder, and paging
					// never starts.
					if (PageIndex==1&&tices.size()==0) {
						ti_x_b.findViewById(R.id.tix_null_b).setVisibility(View.VISIBLE);
						ti_a_list.setVisibility(View.GONE);

					}else{
						// Fewer than 20 rows marks the last page. For example, 45 records arrive
						// as 20, 20 and 5, and the page of 5 sets the flag and shows the end text.
						if (tices.size()<PageSize) {
							load="loads";
							footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
							((TextView) footerView.findViewById(R.id.textView2)).setText("---  到底啦  ---");
						}
						tices_load.addAll(tices);
						if(tiX_adpater == null){
							tiX_adpater = new TiX_Adpater(getActivity(), tices_load,"0");
							ti_a_list.setAdapter(tiX_adpater);
						}else{
							tiX_adpater.notifyDataSetChanged();
						}
					}
				} else if (PageIndex > 1) {
					PageIndex--;
				}
			}
		});
	}
	// 在什么时候显示footer 的条件是 滚动到底部&&停止滑动
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// The footer sits at position getCount(), so with 20 items and rows 10 to 20 visible, 10 +
		// 11 - 1 = 20 means the footer is on screen.
		if (tiX_adpater != null && tiX_adpater.getCount() == visibleLastIndex
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The flags block requests after the last page and while one is out. PageIndex is
			// advanced before load() so the request body asks for the next page.
			if ("".equals(load) && !pending) {
				PageIndex++;
				load();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This is the index of the last visible row, footer included.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	private abstract class Load extends Callback<String> {
		@Override
		public String parseNetworkResponse(Response response) throws IOException {
			String red = response.body().string();
			JSONObject jsonObject;
			String Code = "";
			try {
				jsonObject = new JSONObject(red);
				Code = jsonObject.getString("Code");
				if ("1".equals(Code)) {
					String Data = jsonObject.getString("Data");
					JSONObject data = new JSONObject(Data);
					String List = data.getString("List");
					Type type = new TypeToken<ArrayList<TiX>>() {
					}.getType();
					tices = new Gson().fromJson(List, type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return Code;
		}
	}
}
