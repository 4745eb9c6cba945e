/*
 * Lists the orders of one Status page by page inside a StateLayout that switches between loading,
 * error and content views. The filters are Status and IsMyOrder, taken from the constructor or
 * from arguments, plus Keywords. load posts them with PageIndex and PageSize, Load parses the page
 * into orders, and onResponse appends it to orders_load, which backs the list adapter. The
 * load-more listener advances PageIndex, while EventBus events change a filter and restart from
 * page 1; registration happens when the view is built and lasts until onDestroy.
 */
package com.nortevik.project.jihuigou.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.nortevik.project.jihuigou.utils.BaseActivity;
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

public class ObligationFragment extends BaseFragment{
    /**
     * Status defaults to "1"; an empty IsMyOrder or Keywords is left out of the request body.
     */
    private  String Status="1",IsMyOrder="",Keywords="";
    /**
     * Holds only the most recently parsed page; orders_load holds every page shown so far and is
     * the list the adapter is built on.
     */
    private ArrayList<Order> orders=new ArrayList<Order>();
    /**
     * After the adapter is made, this list is only cleared and appended to, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Order> orders_load=new ArrayList<Order>();
    /**
     * A page shorter than PageSize (20) is taken as the last one.
     */
    private int PageIndex=1,PageSize=20;
    private RefreshLayout mSwipeLayout;
    private Order_adpater adpater;
    private StateLayout stateLayout;
    private View oblig;
    /**
     * Used with no arguments, the fragment lists Status "1" with no IsMyOrder filter.
     */
    public ObligationFragment(){
    }
    public ObligationFragment(String Status,String IsMyOrder){
        this.Status=Status;
        this.IsMyOrder=IsMyOrder;
        // Kept as arguments too, so a fragment the system re-creates lists the same orders.
        Bundle args=new Bundle();
        args.putString("Status",Status);
        args.putString("IsMyOrder",IsMyOrder);
        setArguments(args);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            Status=getArguments().getString("Status",Status);
            IsMyOrder=getArguments().getString("IsMyOrder",IsMyOrder);
        }
    }
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        oblig=inflater.inflate(R.layout.fragment_obligation,container,false);
        // The view may be built again while the fragment, still registered, lives on.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initview();
        load();
        // The StateLayout built in init_load, not the inflated layout, is the fragment's root
        // view, so initview must run before this return.
        return stateLayout;
    }
    private void init_load(){
        stateLayout=new StateLayout(getActivity());
        stateLayout.bindSuccessView(oblig);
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
        // The loading view stays until load's onResponse or onError picks the success or error
        // view.
        stateLayout.showLoadingView();
    }
    //EventBus订阅的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus event) {
        // These refresh events, like a new filter or keyword, reload from page 1.
        if(event.getTag().equals("delete_order")){
            PageIndex=1;
            load();
        }
        if(event.getTag().equals("order_quxiao")){
            // Only this event empties both lists at once; the other events rely on a successful
            // page 1 to clear orders_load.
            orders.clear();
            orders_load.clear();
            PageIndex=1;
            load();
        }
        if(event.getTag().equals("shou")){
            PageIndex=1;
            load();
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
        if("oppo".equals(event.getTag())){
            // share is a static field on BaseActivity, created here from the "preference" file if
            // nothing has set it yet.
            if(BaseActivity.share==null){
                BaseActivity.share=getActivity().getSharedPreferences("preference", Context.MODE_PRIVATE);
            }
            String OrderCode=BaseActivity.share.getString("OrderCode","");
            boolean html=BaseActivity.share.getBoolean("html",false);
            boolean is_kd=BaseActivity.share.getBoolean("is_kd",false);
            Intent intent=new Intent();
            // Broadcasts the stored OrderCode, html and is_kd values under the action "com.wxr";
            // missing keys are sent as "" and false.
            intent.setAction("com.wxr");
            intent.putExtra("OrderCode",OrderCode);
            intent.putExtra("html",html);
            intent.putExtra("is_kd",is_kd);
            getActivity().sendBroadcast(intent);
        }
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    private void initsload(){
        mSwipeLayout= (RefreshLayout) oblig.findViewById(R.id.swipeLayout_oblig);
        mSwipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);//设置颜色
        // Disabling the layout switches off its pull-down gesture, so new pages come only through
        // the load listener below.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Advances to the next page before the request; a failed request shows the error
                // view, whose retry asks for this page again.
                PageIndex++;
                load();
            }
        });
    }
    private ListView oblig_fragment_listview;
    private void initview() {
        init_load();
        imageLoader=getImageLoader(getActivity());
        options=getOptions();
        oblig_fragment_listview=(ListView) oblig.findViewById(R.id.oblig_fragment_listview);
        initsload();
    }
    private void load(){
        String url=http+"API/Customer/GetOrderList";
        JSONObject object=new JSONObject();
        try {
            // Status, PageIndex and PageSize are always sent; for example, page 2 of Status "1"
            // with no filters posts {"PageIndex":2,"PageSize":20,"Status":"1"}.
            if(!"".equals(IsMyOrder)){
                object.put("IsMyOrder",IsMyOrder);
            }
            if(!"".equals(Keywords)){
                object.put("Keywords",Keywords);
            }
            object.put("PageIndex",PageIndex);
            object.put("PageSize",PageSize);
            object.put("Status",Status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json=object.toString();
        OkHttpUtils.postString().url(url).addHeader("Authorize",getapp_user_id(getActivity())).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json).build().execute(new Load() {
            @Override
            public void onError(Request request, Exception e) {
                stateLayout.showErrorView();
            }

            @Override
            public void onResponse(String response) {
                // An unparseable body (empty Code) or a refused call shows the error view, whose
                // retry asks for the same page again.
                if(!"1".equals(response)){
                    stateLayout.showErrorView();
                    return;
                }else if(orders.size()==0&&PageIndex==1){
                    mSwipeLayout.setVisibility(View.GONE);
                    oblig.findViewById(R.id.oblig_gone).setVisibility(View.VISIBLE);
                }else{
                    // A later page that comes back empty lands in this branch: it adds nothing and
                    // marks the end with load_null.
                    if(PageIndex==1){
                        orders_load.clear();
                    }
                    // With 45 orders, pages 1 and 2 each return 20 and call loads, and page 3
                    // returns 5 and calls load_null, which leaves 45 in orders_load.
                    if(orders.size()<PageSize){
                        mSwipeLayout.load_null();
                    }else{
                        mSwipeLayout.loads();
                        mSwipeLayout.setLoading(false);
                    }
                    orders_load.addAll(orders);
                    mSwipeLayout.setVisibility(View.VISIBLE);
                    oblig.findViewById(R.id.oblig_gone).setVisibility(View.GONE);
                    // The adapter is made on the first non-empty page after each view build,
                    // because init_load reset it to null; later pages only notify it.
                    if(adpater==null){
                        adpater=new Order_adpater(orders_load,getActivity(),imageLoader,options);
                        oblig_fragment_listview.setAdapter(adpater);
                    }else {
                        adpater.notifyDataSetChanged();
                    }
                }
                // Runs on every response with Code 1, including an empty first page.
                stateLayout.showSuccessView();
            }
        });
    }
    /**
     * Turns the reply into the Code string that onResponse checks, reading the order array from
     * the List key inside the Data object.
     */
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res=response.body().string();//获取返回字符串
            String code="";
            try {
                JSONObject object=new JSONObject(res);
                code=object.getString("Code");
                // orders is replaced only when Code is "1"; onResponse draws nothing for any other
                // Code.
                if("1".equals(code)){
                    String data=object.getString("Data");
                    JSONObject object1=new JSONObject(data);
                    String list=object1.getString("List");
                    Type type=new TypeToken<ArrayList<Order>>(){}.getType();
                    orders=new Gson().fromJson(list,type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A page that did not parse is a failure, not the previous page again.
                code="";
            }
            return code;
        }
    }
}
