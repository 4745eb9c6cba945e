package com.nortevik.project.jihuigou.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Order_adpater;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.order.Order;
import com.nortevik.project.jihuigou.utils.BaseFragment;
import com.nortevik.project.jihuigou.utils.RefreshLayout;
import com.nortevik.project.jihuigou.utils.StateLayout;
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
 * Order list for the Status passed in, with optional IsMyOrder and Keywords filters and load-more
 * paging through RefreshLayout.
 */
public class WaitforreceivingFragment extends BaseFragment {

	private View wait;
	private ListView oblig_fragment_listview;
	private Order_adpater adpater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private StateLayout stateLayout;
	private RefreshLayout mSwipeLayout;
	private String Keywords="";
	private String IsMyOrder="";
	private String Status="3";
	private ArrayList<Order> orders = new ArrayList<>();
	/**
	 * All pages shown by the adapter. It is cleared when PageIndex is 1 and appended to for later
	 * pages.
	 */
	private ArrayList<Order> orders_load = new ArrayList<>();
	private int PageIndex=1;
	private int PageSize=20;

	public WaitforreceivingFragment() {
	}
	/**
	 * Status and IsMyOrder are sent with every request. An empty IsMyOrder is left out of the
	 * body.
	 */
	public WaitforreceivingFragment(String Status,String IsMyOrder) {
		this.Status=Status;
		this.IsMyOrder=IsMyOrder;
		// Kept as arguments too, so a fragment the system re-creates lists the same orders.
		Bundle args = new Bundle();
		args.putString("Status", Status);
		args.putString("IsMyOrder", IsMyOrder);
		setArguments(args);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			Status = getArguments().getString("Status", Status);
			IsMyOrder = getArguments().getString("IsMyOrder", IsMyOrder);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		wait = inflater.inflate(R.layout.fragment_waitforreceiving,
				container, false);
		// The view may be built again while the fragment, still registered, lives on.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// initview builds stateLayout before load() runs, because every callback path calls into
		// it.
		initview();
		load();
		// The StateLayout wraps the inflated view, so it, not wait, is the fragment's root.
		return stateLayout;
	}
	private void init_load(){
		stateLayout = new StateLayout(getActivity());
		stateLayout.bindSuccessView(wait);
		// Starts paging from the first page each time the view is built, since the fields outlive
		// the view; the first page then makes an adapter for the new list view.
		PageIndex=1;
		adpater = null;
		stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
			@Override
			public void onReload() {
				load();
			}
		});
		// Shows loading until the first response or error replaces it.
		stateLayout.showLoadingView();
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(MYEvenBus bus) {
		// These tags are compared one after another, so a single event can match at most one
		// branch. Reloads here, like a new filter or keyword, start again from page 1.
		if (bus.getTag().equals("delete_order")) {
			// The adapter exists only once a non-empty page has been shown.
			if (adpater != null) {
				adpater.notifyDataSetChanged();
			}
		}
		if (bus.getTag().equals("delete_wanl")) {
			oblig_fragment_listview.setVisibility(View.GONE);
			wait.findViewById(R.id.wait_gone).setVisibility(View.VISIBLE);
		}
		if (bus.getTag().equals("IsMyOrder")) {
			IsMyOrder=bus.getMsg();
			PageIndex=1;
			load();
		}
		if (bus.getTag().equals("shou")) {
			PageIndex=1;
			load();
		}
		if (bus.getTag().equals("IsMyOrder_ss")) {
			Keywords=bus.getMsg();
			PageIndex=1;
			load();
		}
	}
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	private void initsload() {
		mSwipeLayout = (RefreshLayout) wait.findViewById(R.id.swipeLayout_wait);
		mSwipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
		// Pull-to-refresh is turned off, so the layout is used only for load-more via onLoad.
		mSwipeLayout.setEnabled(false);
		mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
		// default indicator size
		mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
		mSwipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Advances the page before load() so the request asks for the next page.
				PageIndex++;
				load();
			}
		});
	}
	private void initview() {
		init_load();
		imageLoader = getImageLoader(getActivity());
		options = getOptions();
		oblig_fragment_listview = (ListView) wait
				.findViewById(R.id.wait_fragment_listview);

		initsload();

	}

	private void load() {
		String url = http + "API/Customer/GetOrderList";
		JSONObject object = new JSONObject();
		try {
			// Empty filters are left out of the request body rather than sent as "".
			if (!"".equals(IsMyOrder)) {
				object.put("IsMyOrder", IsMyOrder);
			}
			if (!"".equals(Keywords)) {
				object.put("Keywords",Keywords);
			}
			object.put("PageIndex", PageIndex);
			object.put("PageSize", PageSize);
			object.put("Status",Status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = object.toString();
		OkHttpUtils
				.postString()
				.url(url)
				.addHeader("Authorize", getapp_user_id(getActivity()))
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(json).build().execute(new Load() {
			@Override
			public void onError(Request request, Exception e) {
				stateLayout.showErrorView();
		}

			@Override
			public void onResponse(String response) {
				// An empty code means the body could not be parsed; it and any refused call show the
				// error view, whose retry asks for the same page again.
				if (!"1".equals(response)) {
					stateLayout.showErrorView();
					return;
				} else {
					// Page 1 with no orders shows the wait_gone placeholder instead of the list.
					if (orders.size() == 0 && PageIndex == 1) {
						mSwipeLayout.setVisibility(View.GONE);
						wait.findViewById(R.id.wait_gone).setVisibility(View.VISIBLE);
					} else {
						// Page 1 replaces earlier results, so a reload does not duplicate orders.
						if (PageIndex==1) {
							orders_load.clear();
						}
						// A page shorter than PageSize ends load-more. A full page resets loading
						// so the next onLoad can fire.
						if (orders.size()<PageSize) {
							mSwipeLayout.load_null();
						}else {
							mSwipeLayout.loads();
							mSwipeLayout.setLoading(false);
						}
						orders_load.addAll(orders);
						mSwipeLayout.setVisibility(View.VISIBLE);
						wait.findViewById(R.id.wait_gone).setVisibility(View.GONE);
						if (adpater == null) {
							adpater = new Order_adpater(orders_load,
									getActivity(), imageLoader, options);
							oblig_fragment_listview.setAdapter(adpater);
						} else {
							adpater.notifyDataSetChanged();

						}
					}
				}
				// Reached for every response with Code 1, replacing the loading view.
				stateLayout.showSuccessView();
			}
		});
	}



	private abstract class Load extends Callback<String> {
		@Override
		public String parseNetworkResponse(Response response) throws IOException {
			String res = response.body().string();
			String code = "";
			try {
				JSONObject object = new JSONObject(res);
				code = object.getString("Code");
				if ("1".equals(code)) {
					String data = object.getString("Data");
					JSONObject jsonObject = new JSONObject(data);
					String list = jsonObject.getString("List");

					Type type = new TypeToken<ArrayList<Order>>() {
					}.getType();
					orders = new Gson().fromJson(list, type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A page that did not parse is a failure, not the previous page again.
				code = "";
			}
			return code;
		}
	}
}
