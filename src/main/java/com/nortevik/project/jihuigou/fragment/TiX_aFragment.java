/*
 * Shows withdrawal records page by page. load() posts PageIndex, PageSize and Status, the Load
 * callback parses one page into tices, and onResponse appends it to tices_load, which the adapter
 * shows. The scroll callbacks track the last visible row and request the next page when the list
 * stops at its end. No page is requested while one is pending or after the last page has been
 * seen. A failed or refused page steps PageIndex back so it is requested again.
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
 * 提现记录
 */
public class TiX_aFragment extends BaseFragment implements AbsListView.OnScrollListener{
    private   View ti_x_a;
    /**
     * Twenty rows per page; Status is always sent as 0.
     */
    private int PageIndex = 1,PageSize = 20,Status=0;
    private ListView ti_a_list;
    private TiX_Adpater tiX_adpater;
    /**
     * tices holds only the last parsed page and is replaced each time; tices_load accumulates
     * every page shown.
     */
    private ArrayList<TiX> tices=new ArrayList<>();
    private ArrayList<TiX> tices_load=new ArrayList<>();
    private int visibleLastIndex;
    private View footerView;
    /**
     * "loads" marks that the last page arrived and stops further paging; "" means more pages may
     * follow.
     */
    private String load="";
    // True while a page request is out, so stopping at the bottom again does not ask twice.
    private boolean pending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ti_x_a=inflater.inflate(R.layout.fragment_ti_x_a,container,false);
        // The view may be built again while the fragment, still registered, lives on.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initview();
        load();
        return ti_x_a;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus even) {

    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    private void initview() {
        ti_a_list= (ListView) ti_x_a.findViewById(R.id.ti_a_list);
        // The footer holds a progress bar and text, replaced by an end message once the last page
        // arrives.
        footerView=getActivity().getLayoutInflater().inflate(R.layout.menu_layout,null);
        ti_a_list.addFooterView(footerView);
        ti_a_list.setOnScrollListener(this);
        // A view built again starts over from the first page, with an adapter for its new list.
        PageIndex = 1;
        load = "";
        tices_load.clear();
        tiX_adpater = null;
    }

    private void load() {
        String url= http+"API/Customer/CustWithdrawalList";
        JSONObject object=new JSONObject();
        try {
            object.put("PageIndex", PageIndex);
            object.put("PageSize", PageSize);
            object.put("Status", Status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mess=object.toString();
        pending = true;
        OkHttpUtils.postString()
                .url(url).addHeader("Authorize",getapp_user_id(getActivity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(mess)
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {
                        pending = false;
                        // The failed page is asked for again at the next stop at the bottom.
                        if (PageIndex > 1)
                            PageIndex--;
                    }

                    @Override
                    public void onResponse(String response) {
                        pending = false;
                        if ("1".equals(response)){
                            // An empty first page shows the placeholder instead of the list; an
                            // empty later page falls to the else branch and only marks the end.
                            if (PageIndex==1&&tices.size()==0){
                                ti_x_a.findViewById(R.id.tix_null_a).setVisibility(View.VISIBLE);
                                ti_a_list.setVisibility(View.GONE);
                            }else {
                                // A short page ends paging, e.g. 13 rows when 20 were asked for.
                                if (tices.size() < PageSize) {
                                    load = "loads";
                                    footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                                    ((TextView) footerView.findViewById(R.id.textView2)).setText("---  到底啦  ---");
                                }
                                tices_load.addAll(tices);
                                // The adapter is built once, on the first non-empty page, over
                                // tices_load; later pages only notify it.
                                if (tiX_adpater == null) {
                                    tiX_adpater = new TiX_Adpater(getActivity(), tices_load,"0");
                                    ti_a_list.setAdapter(tiX_adpater);
                                } else {
                                    tiX_adpater.notifyDataSetChanged();
                                }
                            }
                        } else if (PageIndex > 1) {
                            // A refused page, like a failed one, is asked for again.
                            PageIndex--;
                        }
                    }
                });
    }

    private abstract class Load extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String red = response.body().string();
            String Code = "";
            try {
                JSONObject object = new JSONObject(red);
                Code = object.getString("Code");
                // tices is replaced only on code "1"; for other codes onResponse ignores it.
                if ("1".equals(Code)){
                    String Data=object.getString("Data");
                    String List=new JSONObject(Data).getString("List");
                    Type type = new TypeToken<ArrayList<TiX>>() {}.getType();
                    tices = new Gson().fromJson(List,type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Code;
        }

    }
@Override
public void onScrollStateChanged(AbsListView view, int scrollState) {
    // The adapter count excludes the footer, e.g. 20 rows plus the footer, with rows 10 to 20
    // visible, gives index 20, equal to the count of 20, so page 2 is requested.
    if (tiX_adpater != null && tiX_adpater.getCount() == visibleLastIndex && scrollState == SCROLL_STATE_IDLE && "".equals(load) && !pending) {
        //滚动到底部且还有数据时加载下一页
        PageIndex++;
        load();
    }
}


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //我们需要知道当前ListView最后一条数据的索引
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
