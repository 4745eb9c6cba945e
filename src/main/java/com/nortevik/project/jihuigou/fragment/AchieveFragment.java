/*
 * Shows a paged list of orders for one Status, "5" unless the arguments say otherwise, fetched
 * from API/Customer/GetOrderList. load posts the filters and PageIndex as JSON. The Load
 * callback's parse step reads the reply, puts the page into orders and returns its Code, and
 * onResponse then merges that page into orders_load, which backs the Order_adpater. A StateLayout
 * wraps the inflated view and switches between loading, error and success, and its retry calls
 * load again. Reaching the end of the list raises PageIndex through the RefreshLayout listener,
 * while EventBus events reset PageIndex to 1 and fetch again with the new filters.
 */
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
 * Two lists share the paging: orders holds only the most recent parsed page, and orders_load
 * gathers the rows shown on screen.
 */
public class AchieveFragment extends BaseFragment {
    private View achi;
    private ListView oblig_fragment_listview;
    private Order_adpater adpater;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * An empty Keywords or IsMyOrder is left out of the request body, while Status is put into
     * each request.
     */
    private String Keywords = "";
    private String Status = "5";
    private String IsMyOrder = "";

    private ArrayList<Order> orders = new ArrayList<Order>();
    private ArrayList<Order> orders_load = new ArrayList<Order>();

    /**
     * Pages are numbered from 1; the end-of-list listener adds one before each fetch, and view
     * rebuilds and events set it back to 1.
     */
    private int PageIndex = 1;
    /**
     * Also serves as the last-page test: a reply with fewer than 20 rows ends paging.
     */
    private int PageSize = 20;
    private RefreshLayout mSwipeLayout;

    /**
     * Needed when the system re-creates the fragment; onCreate then restores Status and IsMyOrder
     * from the saved arguments.
     */
    public AchieveFragment() {
    }

    /**
     * The values are kept as arguments too, so a fragment the system re-creates after process
     * death lists the same orders.
     */
    public AchieveFragment(String Status, String IsMyOrder) {
        this.Status = Status;
        this.IsMyOrder = IsMyOrder;
        Bundle args = new Bundle();
        args.putString("Status", Status);
        args.putString("IsMyOrder", IsMyOrder);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If a key is missing, getString's default hands back the current field value, so the
        // defaults stand.
        if (getArguments() != null) {
            Status = getArguments().getString("Status", Status);
            IsMyOrder = getArguments().getString("IsMyOrder", IsMyOrder);
        }
    }

    /**
     * This is the view that onCreateView returns, and the inflated layout is bound inside it as
     * the success view.
     */
    private StateLayout stateLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        achi = inflater.inflate(R.layout.fragment_achieve, container, false);
        // Registration here is paired with unregister in onDestroy; a second onCreateView without
        // onDestroy finds the fragment still registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // initview must come first, because load's callbacks use stateLayout, mSwipeLayout and the
        // list view that it sets up.
        initview();
        load();
        return stateLayout;
    }

    private void init_load() {
        stateLayout = new StateLayout(getActivity());
        stateLayout.bindSuccessView(achi);
        // Starts paging from the first page each time the view is built, since the fields outlive
        // the view; the first page then makes an adapter for the new list view.
        PageIndex = 1;
        adpater = null;
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                load();
            }
        });
        stateLayout.showLoadingView();
    }

    /**
     * Delivered on the main thread, so views may be touched here; equals is called on getTag()
     * directly, so the tag must not be null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus event) {
        if (event.getTag().equals("delete_order")) {
            // The adapter is null until a page with rows has loaded.
            if (adpater != null)
                adpater.notifyDataSetChanged();
        }
        if (event.getTag().equals("IsMyOrder")) {
            // Filter and keyword changes, like the reload below, start again from the first page.
            IsMyOrder = event.getMsg();
            PageIndex = 1;
            load();
        }
        if (event.getTag().equals("IsMyOrder_ss")) {
            Keywords = event.getMsg();
            PageIndex = 1;
            load();
        }
        if (event.getTag().equals("shou")) {
            PageIndex = 1;
            load();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Pulling down is turned off with setEnabled(false), so new pages come only through the load
     * listener.
     */
    private void initsload() {
        mSwipeLayout = (RefreshLayout) achi.findViewById(R.id.swipeLayout_achi);
        mSwipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Raised before load is called, so while page 1 is shown the request asks for page
                // 2.
                PageIndex++;
                load();
            }
        });
    }

    /**
     * init_load runs first so that stateLayout exists and paging is reset; initsload then looks up
     * its view in achi, which onCreateView inflated.
     */
    private void initview() {
        init_load();
        imageLoader = getImageLoader(getActivity());
        options = getOptions();
        oblig_fragment_listview = (ListView) achi.findViewById(R.id.achi_fragment_listview);
        initsload();
    }

    /**
     * Posts the filters as JSON and sends the getapp_user_id value as the Authorize header. With
     * no filters on the second page, the body holds PageIndex 2, PageSize 20 and Status "5".
     */
    private void load() {
        String url = http + "API/Customer/GetOrderList";
        JSONObject object = new JSONObject();
        try {
            if (!"".equals(IsMyOrder))
                object.put("IsMyOrder", IsMyOrder);
            if (!"".equals(Keywords))
                object.put("Keywords", Keywords);
            object.put("PageIndex", PageIndex);
            object.put("PageSize", PageSize);
            object.put("Status", Status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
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
                        // The callback receives the Code parsed below, not the body; empty means
                        // parsing failed. It and any refused call show the error view, whose retry
                        // asks for the same page again.
                        if (!"1".equals(response)) {
                            stateLayout.showErrorView();
                            return;
                        } else {
                            // Only an empty first page shows the achi_gone placeholder; an empty
                            // later page goes to the else branch, adds no rows and ends paging
                            // through load_null.
                            if (orders.size() == 0 && PageIndex == 1) {
                                mSwipeLayout.setVisibility(View.GONE);
                                achi.findViewById(R.id.achi_gone).setVisibility(View.VISIBLE);
                            } else {
                                // Page 1 replaces the shown rows, so a fetch after a filter change
                                // keeps none of the old ones.
                                if (PageIndex == 1)
                                    orders_load.clear();
                                // With PageSize 20, a reply of 7 rows calls load_null, while a
                                // full reply of 20 keeps paging open through loads and
                                // setLoading(false).
                                if (orders.size() < PageSize)
                                    mSwipeLayout.load_null();
                                else {
                                    mSwipeLayout.loads();
                                    mSwipeLayout.setLoading(false);
                                }
                                orders_load.addAll(orders);
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                achi.findViewById(R.id.achi_gone).setVisibility(View.GONE);
                                // Created once per view build, on the first page that has rows;
                                // later pages only change orders_load and send a notify.
                                if (adpater == null) {
                                    adpater = new Order_adpater(orders_load, getActivity(), imageLoader, options);
                                    oblig_fragment_listview.setAdapter(adpater);
                                } else adpater.notifyDataSetChanged();
                            }
                        }
                        // Runs for every response with Code 1, replacing the loading view.
                        stateLayout.showSuccessView();
                    }
                });
    }

    /**
     * Subclassed inline in load; its parse step fills orders, which onResponse reads afterwards.
     */
    private abstract class Load extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            // An OkHttp response body can be read only once, so the text is kept in res for all of
            // the parsing below.
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                // getString throws when Code is missing, and the catch below then returns the
                // empty failure code.
                code = object.getString("Code");
                if ("1".equals(code)) {
                    String data = object.getString("Data");
                    JSONObject o_data = new JSONObject(data);
                    // Data is parsed as its own object, and its List text is handed to Gson as an
                    // ArrayList<Order>; a missing Data or List key also ends in the catch.
                    String list = o_data.getString("List");
                    Type type = new TypeToken<ArrayList<Order>>() {
                    }.getType();
                    // Only a Code of 1 replaces orders; any other code or a JSON error leaves the
                    // previous page in place, and onResponse then draws nothing.
                    orders = new Gson().fromJson(list, type);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                // A page that did not parse is a failure, not the previous page again.
                code = "";
            }
            return code;
        }
    }
}
