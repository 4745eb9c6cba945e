/*
 * Pages through withdrawal records by posting PageIndex, PageSize and Status 4 as JSON to
 * CustWithdrawalList with the user's Authorize header. onCreateView builds the list and footer
 * through initview, then load asks for page 1. Load.parseNetworkResponse keeps the server Code and
 * puts the page's rows in tices, and onResponse appends them to tices_load, which the adapter
 * shows. Stopping the scroll with the footer in view asks for the next page, until a page shorter
 * than PageSize ends the paging.
 */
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
import com.nortevik.project.jihuigou.entiey.store_e.TiX;
import com.nortevik.project.jihuigou.utils.BaseFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TiX_cFragment extends BaseFragment implements AbsListView.OnScrollListener {
	private TiX_Adpater tiX_adpater;
	private View ti_x_c;
	private ListView ti_a_list;
	private View footerView;// 加载条
	/**
	 * Position of the last row on screen, footer included; onScrollStateChanged compares it with
	 * the adapter count to tell whether the footer is showing.
	 */
	private int visibleLastIndex;
	private int PageIndex = 1;
	private int PageSize = 20;
	private int Status = 4;
	/**
	 * Holds only the latest page and is replaced by Load on each Code 1 reply; tices_load gathers
	 * every page.
	 */
	private ArrayList<TiX> tices = new ArrayList<TiX>();
	private ArrayList<TiX> tices_load = new ArrayList<TiX>();
	/**
	 * Stays "" while more pages may exist and becomes "loads" after a short page, which stops
	 * further requests until initview resets it.
	 */
	private String load = "";
	// True while a page request is out, so stopping at the bottom again does not ask twice.
	private boolean pending;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ti_x_c = inflater.inflate(R.layout.fragment_ti_x_c, container, false);
		initview();
		load();
		return ti_x_c;
	}

	private void initview() {
		ti_a_list = (ListView) ti_x_c.findViewById(R.id.ti_c_list);
		footerView = getActivity().getLayoutInflater().inflate(
				R.layout.menu_layout, null);
		// The footer is added before any adapter is set, and it sits at position getCount() of the
		// list.
		ti_a_list.addFooterView(footerView);
		ti_a_list.setOnScrollListener(this);
		// A view built again starts over from the first page, with an adapter for its new list.
		PageIndex = 1;
		load = "";
		tices_load.clear();
		tiX_adpater = null;
	}

	private void load() {
		String url = http + "API/Customer/CustWithdrawalList";
		JSONObject object = new JSONObject();
		try {
			object.put("PageIndex", PageIndex);
			object.put("PageSize", PageSize);
			object.put("Status", Status);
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
				if ("1".equals(response)) {
					// Only an empty first page shows the placeholder; an empty later page falls
					// through and just ends the paging.
					if (PageIndex==1&&tices.size()==0) {

						ti_x_c.findViewById(R.id.tix_null_c).setVisibility(View.VISIBLE);
						ti_a_list.setVisibility(View.GONE);
					}else{
						// With 20 per page, a page of 7 rows is the last one: it sets the end flag
						// and footer text, and the 7 rows are still appended.
						if (tices.size()<PageSize) {
							load="loads";
							footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
							((TextView) footerView.findViewById(R.id.textView2)).setText("---  到底啦  ---");
						}
						tices_load.addAll(tices);
						if(tiX_adpater == null){
							tiX_adpater = new TiX_Adpater(getActivity(), tices_load,"1");
							ti_a_list.setAdapter(tiX_adpater);
						}else{
							tiX_adpater.notifyDataSetChanged();
						}
						return;
					}
					
				} else if (PageIndex > 1) {
					// A refused page, like a failed one, is asked for again.
					PageIndex--;
				}
			}
		});
	}

	// 在什么时候显示footer 的条件是 滚动到底部&&停止滑动
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// For 20 rows, first visible 12 and 9 visible, visibleLastIndex is 12+9-1=20, which equals
		// getCount() 20, so the footer is on screen.
		if (tiX_adpater != null && tiX_adpater.getCount() == visibleLastIndex
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if ("".equals(load) && !pending) {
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

	private abstract class Load extends Callback<String> {
		@Override
		public String parseNetworkResponse(Response response) throws IOException {
			String red = response.body().string();
			JSONObject jsonObject;
			String Code = "";
			try {
				jsonObject = new JSONObject(red);
				Code = jsonObject.getString("Code");
				// Rows are read from Data.List only for Code 1, and any other code leaves tices
				// unread by onResponse.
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
