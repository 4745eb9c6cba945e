/*
 * Lists orders page by page for one Status, "0" by default, from API/Customer/GetOrderList. load
 * posts the filters and PageIndex as JSON, Load's parse step stores the page in orders and returns
 * the Code, and onResponse appends the page to orders_load behind an Order_adpater. A StateLayout
 * wraps the inflated fragment_all layout, shows loading, error or success, and calls load again on
 * retry. EventBus events keep the list current: several reset to page 1 and fetch again, while the
 * "oppo" tag instead rebroadcasts values kept in shared preferences. The fragment registers with
 * EventBus in onCreateView and unregisters in onDestroy.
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

/**
 * Order list for one status, with pages added as the list is scrolled. Rows are drawn only when
 * the parsed Code is 1.
 */
public class AllFragment extends BaseFragment {
    /**
     * The inflated layout; stateLayout wraps it, and the host receives the wrapper, not this view.
     */
    private View all;
    private ListView all_fragment_listview;
    /**
     * Null until the first page with rows arrives, and set back to null on each view build.
     */
    private Order_adpater adpater;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Sent with each request; Keywords and IsMyOrder are added to the body only when they are not
     * empty.
     */
    private String Status = "0";
    private String IsMyOrder = "";
    private String Keywords = "";

    /**
     * Numbered from 1; onLoad raises it before fetching, and each reset puts it back to 1.
     */
    private int PageIndex = 1;
    /**
     * Also the last-page test: a reply with fewer rows than this ends paging.
     */
    private int PageSize = 20;

    /**
     * orders holds only the last parsed page, while orders_load collects every page shown since
     * the last page 1.
     */
    private ArrayList<Order> orders = new ArrayList<Order>();
    private ArrayList<Order> orders_load = new ArrayList<Order>();
    private RefreshLayout mSwipeLayout;

    /**
     * Lets the system re-create the fragment; Status and IsMyOrder then come back from the
     * arguments in onCreate.
     */
    public AllFragment() {
    }

    public AllFragment(String Status, String IsMyOrder) {
        this.Status = Status;
        this.IsMyOrder = IsMyOrder;
        // Kept as arguments too, so a fragment the system re-creates lists the same orders.
        Bundle args = new Bundle();
        args.putString("Status", Status);
        args.putString("IsMyOrder", IsMyOrder);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a key is absent, getString returns the current field value, so the defaults stand.
        if (getArguments() != null) {
            Status = getArguments().getString("Status", Status);
            IsMyOrder = getArguments().getString("IsMyOrder", IsMyOrder);
        }
    }

    /**
     * Created anew in init_load each time the view is built.
     */
    private StateLayout stateLayout;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        all = inflater.inflate(R.layout.fragment_all, container, false);
        // The view may be built again while the fragment, still registered, lives on.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // initview sets up stateLayout, mSwipeLayout and the list view, all of which load's
        // callbacks use, so it has to run before load.
        initview();
        load();
        return stateLayout;
    }

    private void init_load() {
        stateLayout = new StateLayout(getActivity());
        stateLayout.bindSuccessView(all);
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
     * Delivered on the main thread; equals is called on getTag() directly, so the tag must not be
     * null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus event) {
        if (event.getTag().equals("delete_order")) {
            // The adapter is created lazily, so there is none until a page with rows has shown.
            if (adpater != null)
                adpater.notifyDataSetChanged();
        }
        // Cancel and receipt events, like a new filter or keyword, refetch from page 1.
        if (event.getTag().equals("order_quxiao_oblig")) {
            PageIndex = 1;
            load();
        }
        if (event.getTag().equals("shou")) {
            PageIndex = 1;
            load();
        }
        if (event.getTag().equals("IsMyOrder")) {
            IsMyOrder = event.getMsg();
            PageIndex = 1;
            load();
        }
        if (event.getTag().equals("IsMyOrder_ss")) {
            Keywords = event.getMsg();
            PageIndex = 1;
            load();
        }
        // Rebuilds no list. It reads OrderCode, html and is_kd from the preference store and sends
        // them as extras of a broadcast with the action com.wxr; missing keys give an empty code
        // and false flags.
        if ("oppo".equals(event.getTag())) {
            // The shared store on BaseActivity is opened here if nothing has set it yet, and it
            // stays in that static field for later calls.
            if (BaseActivity.share == null) {
                BaseActivity.share = getActivity().getSharedPreferences("preference", Context.MODE_PRIVATE);
            }
            String OrderCode = BaseActivity.share.getString("OrderCode", "");
            boolean html = BaseActivity.share.getBoolean("html", false);
            boolean is_kd = BaseActivity.share.getBoolean("is_kd", false);
            Intent intent = new Intent();
            intent.setAction("com.wxr");
            intent.putExtra("OrderCode", OrderCode);
            intent.putExtra("html", html);
            intent.putExtra("is_kd", is_kd);
            // getActivity() must be non-null here, so the fragment has to still be attached when
            // this event arrives.
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Pulling down is switched off with setEnabled(false), so only the load listener adds pages.
     */
    private void initsload() {
        mSwipeLayout = (RefreshLayout) all.findViewById(R.id.swipeLayout_all);
        mSwipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Raised first, so the request asks for the page after the ones shown; a failed
                // request leaves it raised.
                PageIndex++;
                load();
            }
        });
    }

    /**
     * Order matters: init_load builds stateLayout and resets paging, and then the list and swipe
     * views are looked up in all.
     */
    private void initview() {
        init_load();
        imageLoader = getImageLoader(getActivity());
        options = getOptions();
        all_fragment_listview = (ListView) all.findViewById(R.id.all_fragment_listview);
        initsload();
    }

    /**
     * Posts the current filters and sends the getapp_user_id value as the Authorize header. With
     * Keywords "abc" on page 3, the body holds Keywords "abc", PageIndex 3, PageSize 20 and Status
     * "0".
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
                        // A network failure leaves orders and orders_load as they were.
                        stateLayout.showErrorView();
                    }

                    @Override
                    public void onResponse(String response) {
                        // An unparseable body or a refused call shows the error view, whose retry
                        // asks for the same page again.
                        if (!"1".equals(response)) {
                            stateLayout.showErrorView();
                            return;
                        } else {
                            // An empty first reply hides the list and shows all_gone; an empty
                            // later reply is handled below, where it adds no rows and calls
                            // load_null.
                            if (orders.size() == 0 && PageIndex == 1) {
                                mSwipeLayout.setVisibility(View.GONE);
                                all.findViewById(R.id.all_gone).setVisibility(View.VISIBLE);
                            } else {
                                // Clearing only on page 1 keeps earlier pages while scrolling but
                                // drops them after any reset.
                                if (PageIndex == 1)
                                    orders_load.clear();
                                // For example, a reply of 20 rows keeps paging open through loads
                                // and setLoading(false), while 19 or fewer ends it with load_null.
                                if (orders.size() < PageSize)
                                    mSwipeLayout.load_null();
                                else {
                                    mSwipeLayout.loads();
                                    mSwipeLayout.setLoading(false);
                                }
                                orders_load.addAll(orders);
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                all.findViewById(R.id.all_gone).setVisibility(View.GONE);
                                // The list view from each build gets its adapter here, on the
                                // first page that has rows; after that a notify is enough.
                                if (adpater == null) {
                                    adpater = new Order_adpater(orders_load, getActivity(), imageLoader, options);
                                    all_fragment_listview.setAdapter(adpater);
                                } else
                                    adpater.notifyDataSetChanged();
                            }
                        }
                        // Reached after both the empty and the non-empty branch, and never after
                        // the error return.
                        stateLayout.showSuccessView();
                    }
                });
    }

    /**
     * Its parse step returns the Code and, when the Code is 1, sets orders before onResponse reads
     * it.
     */
    private abstract class Load extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            // The body can be read only once, so its text is held in res.
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                // A missing Code throws here and ends in the catch, which returns the empty code.
                code = object.getString("Code");
                if ("1".equals(code)) {
                    String data = object.getString("Data");
                    JSONObject o_data = new JSONObject(data);
                    // Data is parsed as its own object; a missing Data or List key also throws a
                    // JSONException.
                    String list = o_data.getString("List");
                    Type type = new TypeToken<ArrayList<Order>>() {
                    }.getType();
                    // Left unchanged when Code is not 1 or the JSON is malformed; onResponse then
                    // draws nothing.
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
