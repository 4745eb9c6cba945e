/*
 * Shows the shopping cart: it fetches the cart from the server, lists the valid items with a total
 * price and count, and lists expired items in a separate section with a bulk delete. load() is the
 * hub. It runs when the view is built, on pull-to-refresh, on retry from the error view, after the
 * select-all request and on a "shopcart" event. Its callback's parseNetworkResponse fills shopa,
 * and onResponse copies that into shop and the views. Deleting expired items comes back as
 * EventBus events that trim the Invalid list, and the fragment is registered on EventBus from view
 * creation until onDestroy.
 */
package com.nortevik.project.jihuigou.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.ShiXiao_adpater;
import com.nortevik.project.jihuigou.adapter.Shop_Cart_a_adpater;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.shop.Invalids;
import com.nortevik.project.jihuigou.entiey.shopcart_e.Shop;
import com.nortevik.project.jihuigou.entiey.shopcart_e.Shop_item;
import com.nortevik.project.jihuigou.entiey.shopcart_e.Shop_item_b;
import com.nortevik.project.jihuigou.home.Goods_detailsActivity;
import com.nortevik.project.jihuigou.home.ZfActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.BaseFragment;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.nortevik.project.jihuigou.utils.Scro_Listview;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShpopingFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView gouwjies,qingkongshixiao;
    private View shopping;
    private ImageView wdlogin_top, appcd_top, top_black;
    private TextView top_text, zjmai_s, shop_num;

    /**
     * Total quantity of the selected lines, rebuilt by every load; checkout only proceeds while it
     * is nonzero.
     */
    private int num = 0;
    /**
     * True while a refresh-triggered load is queued or running; cleared by both callbacks of load
     * so the next pull can fire.
     */
    private boolean isRefresh = false;
    /**
     * Reassigned in load to shop.getData(), so it is the same list the cart adapter shows.
     */
    ArrayList<Shop_item> shop_items = new ArrayList<Shop_item>();
    /**
     * Expired items; this one list is cleared and refilled rather than replaced, so the adapter
     * holding it sees removals after notifyDataSetChanged.
     */
    private ArrayList<Invalids> Invalid = new ArrayList<Invalids>();

    /**
     * Long-lived cart whose data list is refilled from shopa on each successful load.
     */
    private Shop shop = new Shop();
    /**
     * Replaced by the Gson result of each parsed response before onResponse reads it.
     */
    private Shop shopa = new Shop();

    private Shop_Cart_a_adpater shop_cart_a_adpater;
    private ShiXiao_adpater shiXiao_adpater;
    private Scro_Listview shop_list, shop_list_shix;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private SwipeRefreshLayout mSwipeLayout;
    private CheckBox shopcart_cb;
    /**
     * Sum of price × quantity over selected lines, e.g. 12.5 × 2 plus 3 × 1 gives 28.0.
     */
    private float jiage;
    /**
     * Starts true on each load and turns false as soon as any line is unselected; it then sets the
     * select-all box.
     */
    boolean is_xuanz = true;
    private StateLayout stateLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again while the fragment is still registered, and EventBus throws
        // on a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        shopping = inflater.inflate(R.layout.fragment_shpoping, container, false);
        initview();
        load();
        // The StateLayout wrapping the inflated layout is returned, so loading, error and empty
        // states can cover the cart.
        return stateLayout;
    }

    /**
     * Must run before load(), because the load callbacks switch the views of this stateLayout; it
     * starts in the loading state.
     */
    private void init_load() {
        stateLayout = new StateLayout(getActivity());
        stateLayout.bindSuccessView(shopping);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                load();
            }
        });
        stateLayout.showLoadingView();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus even) {
        // Another screen reports a cart change; the whole cart is fetched again.
        if (even.getTag().equals("shopcart")) {
            load();
        }
        // Reads order values saved in shared preferences, creating the shared instance if none
        // exists yet, and sends them on as a broadcast with action "com.wxr".
        if ("oppo".equals(even.getTag())) {
            if (BaseActivity.share == null) {
                BaseActivity.share = getActivity().getSharedPreferences("preference", getActivity().MODE_PRIVATE);
            }
            String OrderCode = BaseActivity.share.getString("OrderCode", "");
            boolean html = BaseActivity.share.getBoolean("html", false);
            boolean is_kd = BaseActivity.share.getBoolean("is_kd", false);
            Intent kk = new Intent();
            kk.setAction("com.wxr");
            kk.putExtra("OrderCode", OrderCode);
            kk.putExtra("html", html);
            kk.putExtra("is_kd", is_kd);
            getActivity().sendBroadcast(kk);
        }
        // Removes only the first expired item whose ProdItemID equals the event message, then
        // hides the section once nothing is left.
        if (even.getTag().equals("delete_shixiao")) {
            for (int i = 0; i < Invalid.size(); i++) {
                if (Invalid.get(i).getProdItemID().equals(even.getMsg())) {
                    Invalid.remove(i);
                    break;
                }
            }
            shiXiao_adpater.notifyDataSetChanged();
            //删除如果没数据
            if (Invalid == null || Invalid.size() == 0) {
                shopping.findViewById(R.id.youshixiao).setVisibility(View.GONE);
            }
        }
        // Sent by delete() after a successful bulk delete; clears every expired item and hides the
        // section.
        if ("delete_all".equals(even.getTag())) {
            Invalid.clear();
            shiXiao_adpater.notifyDataSetChanged();
            //删除如果没数据
            if (Invalid == null || Invalid.size() == 0) {
                shopping.findViewById(R.id.youshixiao).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initview() {
        // Creates the StateLayout first so later code and load() can use it.
        init_load();
        gouwjies = (TextView) shopping.findViewById(R.id.gouwjies);
        gouwjies.setOnClickListener(this);
        zjmai_s = (TextView) shopping.findViewById(R.id.zjmai_s);
        qingkongshixiao = (TextView) shopping.findViewById(R.id.qingkongshixiao);
        qingkongshixiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dia =new AlertDialog.Builder(getActivity());
                dia.setTitle("");
                dia.setMessage("确定要删除该商品吗？");
                dia.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Joins all expired IDs with commas and cuts the last one, e.g. IDs 11 and
                        // 12 give "11,12," and then "11,12".
                        String ids="";
                        for (Invalids invalids:Invalid){
                            ids+=invalids.getProdItemID()+",";
                        }
                        String ProdItemIDs=ids.substring(0,ids.lastIndexOf(","));
                        delete(ProdItemIDs);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert=dia.create();
                alert.show();
            }
        });
        shop_num = (TextView) shopping.findViewById(R.id.shop_num);
        shopcart_cb = (CheckBox) shopping.findViewById(R.id.shopcart_cb);
        // A click listener, not a change listener, so load's setChecked call does not send a
        // request.
        shopcart_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type="";
                // "1" asks the server to select every line and "0" to clear every selection,
                // matching the box's new state.
                if (shopcart_cb.isChecked()){
                    type="1";
                }else{
                    type="0";
                }
                goux(type);
            }
        });
        imageLoader = getImageLoader(getActivity());
        options = getOptions();
        // The top bar is looked up in the activity's layout, so the activity must already hold
        // app_top.
        View view = getActivity().findViewById(R.id.app_top);
        wdlogin_top = (ImageView) view.findViewById(R.id.wdlogin_top);
        appcd_top = (ImageView) view.findViewById(R.id.appcd_top);
        top_black = (ImageView) view.findViewById(R.id.top_black);
        top_text = (TextView) view.findViewById(R.id.top_text);
        shop_list = (Scro_Listview) shopping.findViewById(R.id.shop_list);
        shop_list_shix = (Scro_Listview) shopping.findViewById(R.id.shop_list_shix);
        shop_list_shix.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes Invalid directly; the expired item's ProductID opens its
                // details page.
                String shop_id = Invalid.get(position).getProItemInfo().getProductID();
                Intent goshop = new Intent(getActivity(), Goods_detailsActivity.class);
                goshop.putExtra("id", shop_id);
                startActivity(goshop);
                inacvivity(getActivity());
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) shopping.findViewById(R.id.swipeLayout_shop_list);
        //以下这些方法可以使你又个更好的视觉效果
        mSwipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
        mSwipeLayout.setDistanceToTriggerSync(300);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeLayout.setOnRefreshListener(this);
    }

    public void goux(String type) {
        // Only one progress dialog is shown; load's callbacks dismiss it.
        if (BaseActivity.mypDialog == null
                || !BaseActivity.mypDialog.isShowing()) {
            BaseActivity.showProgressDialog(getActivity(), "");
        }
        JSONObject obj=new JSONObject();
        try {
            obj.put("Selected",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mess=obj.toString();
        String url= "https://m.mall.example/API/ShopCart/ModifyIsSelectedByAgent";
        OkHttpUtils.postString()
                .url(url).addHeader("Authorize",getapp_user_id(getActivity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(mess)
                .build()
                .execute(new GouX() {
                    @Override
                    public void onError(Request request, Exception e) {
                            // the cart reloaded from the server sets the box back and ends the dialog
                            load();
                    }

                    // The reload recomputes totals and the select-all box from the new server
                    // state.
                    @Override
                    public void onResponse(String response) {
                            load();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms, then loads once; pulls made while isRefresh is set are dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRefresh) {
                    isRefresh = true;
                    load();
                }
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.gouwjies:
                // num holds the selected quantity from the last load, so zero means nothing is
                // chosen.
                if (num != 0) {
                    intent = new Intent(getActivity(), ZfActivity.class);
                    startActivity(intent);
                    inacvivity(getActivity());
                } else {
                    CustomToast.showToast(getActivity(), "请选择商品");
                }
                break;
        }
    }

    private void load() {
        // Totals are reset before the request and rebuilt only in a successful onResponse.
        is_xuanz = true;
        jiage=0;
        num=0;
        String url = http + "API/ShopCart/GetShopCartList";
        OkHttpUtils.postString()
                .url(url).addHeader("Authorize",getapp_user_id(getActivity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("").build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {
                         // A network failure shows the error view with retry and ends the spinner,
                         // the refresh flag and the dialog.
                         stateLayout.showErrorView();
                         mSwipeLayout.setRefreshing(false);
                         isRefresh=false;
                         if (BaseActivity.mypDialog != null) {
                             BaseActivity.mypDialog.dismiss();
                         }
                    }

                    @Override
                    public void onResponse(String response) {
                        // The success view is shown first and swapped for the empty view when
                        // parsing yields an empty code, e.g. a body that is not JSON.
                        stateLayout.showSuccessView();
                        if (TextUtils.isEmpty(response)){
                            stateLayout.showEmptyView();
                        }else {
                            // Only code "1" updates the cart; any other code leaves the views as
                            // they were.
                            if ("1".equals(response)) {
                                shop.getData().clear();
                                shop.getData().addAll(shopa.getData());
                                if (shopa.getData() == null || shopa.getData().size() == 0) {
                                    shopping.findViewById(R.id.gwc_r).setVisibility(View.VISIBLE);
                                    shopping.findViewById(R.id.gwc_s_c).setVisibility(View.GONE);
                                } else {
                                    shopping.findViewById(R.id.gwc_r).setVisibility(View.GONE);
                                    shopping.findViewById(R.id.gwc_s_c).setVisibility(View.VISIBLE);
                                    // A new adapter is built on each load over the refreshed list.
                                    shop_items = shop.getData();
                                    shop_cart_a_adpater = new Shop_Cart_a_adpater(getActivity(), shop_items, imageLoader, options);
                                    shop_list.setAdapter(shop_cart_a_adpater);
                                    ArrayList<Shop_item> shop_items = shop.getData();
                                    for (Shop_item shop_item : shop_items) {
                                        ArrayList<Shop_item_b> item_bs = shop_item.getList();
                                        for (Shop_item_b item_b : item_bs) {
                                            // Only selected lines count, e.g. price "9.90" with
                                            // Num "3" adds 29.7 to jiage and 3 to num.
                                            if (item_b.getIsSelected().equals("1")) {
                                                jiage = jiage + Float.parseFloat(item_b.getProItemInfo().getProdPrice()) * Integer.parseInt(item_b.getNum());
                                                num = num + Integer.parseInt(item_b.getNum());
                                            } else {
                                                is_xuanz = false;
                                            }
                                        }
                                    }
                                    shopcart_cb.setChecked(is_xuanz);
                                    // "#.00" drops the leading zero below 1: 0 gives ".00", turned
                                    // into "0.00", and 0.5 gives ".50", turned into "0.50".
                                    DecimalFormat df = new DecimalFormat("#.00");
                                    String jj = df.format(jiage);
                                    if(".00".equals(jj)){
                                        jj="0.00";
                                    }
                                    if(jj.contains(".")&&jj.indexOf(".")==0){
                                        jj="0"+jj;
                                    }
                                    zjmai_s.setText(Html.fromHtml("总金额：<font color=\"#FF0000\">¥" + jj + "</font>"));
                                    shop_num.setText(Html.fromHtml("共<font color=\"#FF0000\">" + num + "</font>件"));
                                }
                                // An empty expired list leaves the section and Invalid as they
                                // were.
                                if (shopa.getInvalid() == null || shopa.getInvalid().size() == 0) {
                                } else {
                                    shopping.findViewById(R.id.youshixiao).setVisibility(View.VISIBLE);
                                    Invalid.clear();
                                    Invalid.addAll(shopa.getInvalid());
                                    shiXiao_adpater = new ShiXiao_adpater(getActivity(), Invalid, imageLoader, options);
                                    shop_list_shix.setAdapter(shiXiao_adpater);
                                }
                            }
                        }
                        // Runs after every response, whatever its code, so the spinner, refresh
                        // flag and dialog always end.
                        mSwipeLayout.setRefreshing(false);
                        isRefresh=false;
                        if (BaseActivity.mypDialog != null) {
                            BaseActivity.mypDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Deletes the given comma-joined item IDs on the server, using app_user_id read straight from
     * shared preferences as the Authorize header.
     */
    public void delete(String ProdItemIDs) {
        if (BaseActivity.share == null) {
            BaseActivity.share = getActivity().getSharedPreferences("preference", getActivity().MODE_PRIVATE);
        }
        JSONObject obj=new JSONObject();
        try {
            obj.put("ProdItemIDs",ProdItemIDs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mess=obj.toString();
        String app_user_id = BaseActivity.share.getString("app_user_id", "");
        String url= "https://m.mall.example/API/ShopCart/DelShopCart";
        OkHttpUtils.postString()
                .url(url).addHeader("Authorize",app_user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(mess)
                .build()
                .execute(new Delete() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }
                    @Override
                    public void onResponse(String response) {
                        // On success the fragment posts "delete_all" to itself, which clears the
                        // expired list on the main thread.
                        if ("1".equals(response)){
                            CustomToast.showToast(getActivity(),"删除成功");
                            EventBus.getDefault().post(new MYEvenBus("delete_all",""));
                        }else{
                            CustomToast.showToast(getActivity(),"删除失败");
                        }
                    }
                });
    }
    /**
     * Returns the response's "Code" field, or "" when the body is not JSON or lacks it.
     */
    private abstract class Delete extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }
    /**
     * Besides returning "Code", replaces shopa with Data.List parsed by Gson; if Data or List is
     * missing, the code already read is returned and shopa keeps the previous cart.
     */
    private abstract class Load extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                String data = object.getString("Data");
                String list = new JSONObject(data).getString("List");
                shopa = new Gson().fromJson(list, Shop.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }
    /**
     * Returns only "Code"; goux reloads on both outcomes, so the value is not checked.
     */
    private abstract class GouX extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }
}
