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

public class OverhangFragment extends BaseFragment{
	
	private ListView oblig_fragment_listview;
	private ArrayList<Order> orders=new ArrayList<Order>();
	private Order_adpater adpater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private StateLayout stateLayout;
	private View over;
	private String Keywords="";
	private RefreshLayout mSwipeLayout;
	private String IsMyOrder="";
	private String Status="2";
	private int PageIndex=1;
	private int PageSize=20;
	private ArrayList<Order> orders_load=new ArrayList<Order>();
	public OverhangFragment(){
	}
	public OverhangFragment(String Status,String IsMyOrder){
		this.Status=Status;
		this.IsMyOrder=IsMyOrder;
		// Kept as arguments too, so a fragment the system re-creates lists the same orders.
		Bundle args=new Bundle();
		args.putString("Status", Status);
		args.putString("IsMyOrder", IsMyOrder);
		setArguments(args);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			Status=getArguments().getString("Status", Status);
			IsMyOrder=getArguments().getString("IsMyOrder", IsMyOrder);
		}
	}
	private void initsload(){
		mSwipeLayout=(RefreshLayout) over.findViewById(R.id.swipeLayout_over);
		mSwipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
		// Pull-to-refresh stays off; only the load-more listener pages data.
		mSwipeLayout.setEnabled(false);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // default indicator size
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // 设置加载更多监听
        mSwipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
            	// PageIndex is increased here; the keyword and filter events start again from
            	// page 1.
            	PageIndex+=1;
				load();
            }
        });
	}
	private void initview(){
		init_load();
		imageLoader=getImageLoader(getActivity());
		options=getOptions();
		oblig_fragment_listview=(ListView) over.findViewById(R.id.over_fragment_listview);
		initsload();
	}
	private void init_load(){
		stateLayout = new StateLayout(getActivity());
		stateLayout.bindSuccessView(over);
		// Starts paging from the first page each time the view is built, since the fields outlive
		// the view; the first page then makes an adapter for the new list view.
		PageIndex=1;
		adpater=null;
		stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
			@Override
			public void onReload() {
				load();
			}
		});
		stateLayout.showLoadingView();
	}
	/**
	 * Delivered on the main thread, so the handler may touch the adapter and views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(MYEvenBus event){
		if(event.getTag().equals("delete_order")){
			if(adpater!=null){
				adpater.notifyDataSetChanged();
			}
		}
		if(event.getTag().equals("IsMyOrder")){
			IsMyOrder=event.getMsg();
			PageIndex=1;
			load();
		}
		if(event.getTag().equals("IsMyOrder_ss")){
			Keywords=event.getMsg();
			PageIndex=1;
			load();
		}
		if(event.getTag().equals("shou")){
			PageIndex=1;
			load();
		}
	}
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		over=inflater.inflate(R.layout.fragment_overhang,container,false);
		// Registered here and unregistered in onDestroy; the view may be built again while the
		// fragment, still registered, lives on.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		initview();
		load();
		// The state layout wraps the inflated view, so it, not over, becomes the fragment's root
		// view.
		return stateLayout;
	}

	private void load(){
		String url=http+"API/Customer/GetOrderList";
		JSONObject object=new JSONObject();
		try {
			// Empty IsMyOrder and Keywords are left out of the request body rather than sent as
			// empty strings.
			if(!"".equals(IsMyOrder)){
				object.put("IsMyOrder", IsMyOrder);
			}
			if(!"".equals(Keywords)){
				object.put("Keywords", Keywords);
			}
			object.put("PageIndex", PageIndex);
			object.put("PageSize", PageSize);
			object.put("Status", Status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json=object.toString();
		OkHttpUtils
		.postString()
		.url(url)
		.addHeader("Authorize", getapp_user_id(getActivity()))
		.mediaType(MediaType.parse("application/json; charset=utf-8"))
		.content(json)
		.build()
		.execute(new Load() {
			@Override
			public void onError(Request request, Exception e) {
				stateLayout.showErrorView();
			}
			@Override
			public void onResponse(String response) {
				// An unparseable body (empty Code) or a refused call shows the error view, whose retry
				// asks for the same page again.
				if(!"1".equals(response)){
					stateLayout.showErrorView();
					return;
				}else{
					// This checks the page just parsed into orders, not the accumulated list; an
					// empty first page hides the list and shows the over_gone view instead.
					if(orders.size()==0&&PageIndex==1){
						mSwipeLayout.setVisibility(View.GONE);
						over.findViewById(R.id.over_gone).setVisibility(View.VISIBLE);
					}else{
						// A first-page response replaces earlier results, so a new keyword or
						// filter starts from an empty list.
						if(PageIndex==1){
							orders_load.clear();
						}
						// A page shorter than PageSize means the server has no more rows, e.g. 12
						// results with PageSize 20 ends loading more.
						if(orders.size()<PageSize){
							mSwipeLayout.load_null();
						}else{
							mSwipeLayout.loads();
							mSwipeLayout.setLoading(false);
						}
						// orders_load is the list the adapter holds, so pages are appended to it
						// and the adapter is only notified, never rebuilt.
						orders_load.addAll(orders);
						mSwipeLayout.setVisibility(View.VISIBLE);
						over.findViewById(R.id.over_gone).setVisibility(View.GONE);
						if(adpater==null){
							adpater=new Order_adpater(orders_load, getActivity(), imageLoader, options);
							oblig_fragment_listview.setAdapter(adpater);
						}else{
							adpater.notifyDataSetChanged();
						}
					}
				}
				stateLayout.showSuccessView();
			}
		});
	}
	private abstract class Load extends Callback<String>{  
        @Override  
        public String parseNetworkResponse(Response response) throws IOException {  
        	// Runs on the OkHttpUtils worker thread, so the parsed list is written into the orders
        	// field before onResponse runs; a non-"1" Code or a JSON error leaves orders holding
        	// the previous page, and onResponse then draws nothing.
        	String res = response.body().string();
			JSONObject object;
			String code="";
			try {
				object = new JSONObject(res);
				 code=object.getString("Code");
				if("1".equals(code)){
					 String data=object.getString("Data");
					 JSONObject object1=new JSONObject(data);
					 String list=object1.getString("List");
					 Type type = new TypeToken<ArrayList<Order>>(){}.getType();
					 orders=new Gson().fromJson(list, type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A page that did not parse is a failure, not the previous page again.
				code="";
			}
        	// The returned Code string is what onResponse receives, so an empty response there
        	// means the body had no Code or failed to parse.
        	return code;  
        }  
    }
}
