/*
 * Shows a paged, searchable list of brands from the server, wrapped in a StateLayout that switches
 * between loading, success, empty and error views. Pull-to-refresh, the search button and the
 * keyboard search action reset PageIndex to 1 before calling load(), while reaching the bottom
 * raises it first. load() posts the page number, page size and current search text as JSON. The
 * Load callback parses the reply into brands, then onResponse merges that page into brands_load,
 * which backs the adapter and the item clicks. The first page's raw list is kept in ACache so a
 * failed request can still show it.
 */
package com.nortevik.project.jihuigou.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.AsimpleCache_hxy.ACache;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Brand_Adpater;
import com.nortevik.project.jihuigou.brand.BrandActivity;
import com.nortevik.project.jihuigou.entiey.home.Brand;
import com.nortevik.project.jihuigou.utils.BaseFragment;
import com.nortevik.project.jihuigou.utils.RefreshLayout;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private ImageLoader imageLoader;
    private EditText ed_brand;
    private ListView brand_fragment_list;
    private ACache aCache;
    private DisplayImageOptions options;
    private Brand_Adpater brand_adpater;
    private RefreshLayout swipeLayou_top;
    private String load = "";
    /**
     * 1-based page number sent with each request, compared with 1 to decide whether the list is
     * cleared and whether the reply is cached.
     */
    private int PageIndex = 1;
    /**
     * Page length sent to the server and also the end-of-data threshold: a reply with fewer than
     * 20 items is treated as the last page.
     */
    private int PageSize = 20;
    private String Keywords;
    /**
     * Latest page only, replaced by each parse in Load and by the cache fallback, then read by
     * onResponse to append to brands_load.
     */
    private ArrayList<Brand> brands = new ArrayList<>();
    /**
     * Every row shown so far; the adapter holds this same list, so it is cleared and refilled in
     * place, and item clicks index into it by position.
     */
    private ArrayList<Brand> brands_load = new ArrayList<>();
    /**
     * Inflated content layout; onCreateView returns stateLayout, which wraps it, not this view.
     */
    private View brand;
    private StateLayout stateLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        brand = inflater.inflate(R.layout.fragment_brand, container, false);
        // initview must run before load(), since it builds stateLayout, aCache and the list view
        // that the callbacks use.
        initview();
        load();
        return stateLayout;
    }

    /**
     * The retry button reruns load() with the current PageIndex and search text, and the loading
     * view stays up until the first reply.
     */
    private void init_load() {
        stateLayout = new StateLayout(getActivity());
        stateLayout.bindSuccessView(brand);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                load();
            }
        });
        stateLayout.showLoadingView();
    }

    private void initview() {
        swipeLayou_top = (RefreshLayout) brand.findViewById(R.id.swipeLayou_brand);
        swipeLayou_top.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
        swipeLayou_top.setDistanceToTriggerSync(300);
        swipeLayou_top.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeLayou_top.setSize(SwipeRefreshLayout.DEFAULT);
        swipeLayou_top.setOnRefreshListener(this);
        swipeLayou_top.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The index is raised before the request; a failure that falls back to the cached
                // page 1 sets it back to 1.
                PageIndex++;
                load();
            }
        });
        aCache = ACache.get(getActivity());
        // Runs before any load(), so the state views exist when the first response arrives.
        init_load();
        imageLoader = getImageLoader(getActivity());
        options = getOptions();
        brand_fragment_list = (ListView) brand.findViewById(R.id.brand_fragment_list);
        brand_fragment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BrandActivity.class);
                // position matches brands_load because that list backs the adapter; the chosen
                // brand's ID goes to BrandActivity as the "ID" extra.
                intent.putExtra("ID", brands_load.get(position).getID());
                startActivity(intent);
                inacvivity(getActivity());
            }
        });
        ed_brand = (EditText) brand.findViewById(R.id.ed_brand);
        brand.findViewById(R.id.appcd_bradn).setOnClickListener(this);
        ed_brand.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) ed_brand.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // A new keyword starts from page 1, so the reply replaces the list instead of
                    // appending to it.
                    PageIndex = 1;
                    load();
                    return true;
                }
                return false;
            }
        });
    }

    private void load() {
        // Read on every call, so retries, refreshes and later pages all use whatever is in the
        // search box at that moment.
        Keywords = ed_brand.getText().toString();
        String url = http + "API/Product/GetBrandList";
        JSONObject object = new JSONObject();
        try {
            object.put("PageIndex", PageIndex);
            object.put("PageSize", PageSize);
            object.put("Keywords", Keywords);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Authorize header carries the user id from BaseFragment and the body is the JSON
        // built above, for example PageIndex 2, PageSize 20 and the search text.
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id(getActivity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(object.toString())
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Stops the spinner and lets paging start again.
                        swipeLayou_top.setRefreshing(false);
                        swipeLayou_top.setLoading(false);
                        // Falls back to the cached first page, shown through brands_load like a loaded one.
                        String data = aCache.getAsString("brands");
                        if (data != null) {
                            Type type = new TypeToken<ArrayList<Brand>>() {
                            }.getType();
                            // Overwrites brands as well, so both lists hold the cached page.
                            brands = new Gson().fromJson(data, type);
                            brands_load.clear();
                            brands_load.addAll(brands);
                            PageIndex = 1;
                            // Unlike onResponse, this path always builds and sets a new adapter.
                            brand_adpater = new Brand_Adpater(getActivity(), brands_load, imageLoader, options);
                            brand_fragment_list.setAdapter(brand_adpater);
                            brand_fragment_list.setDividerHeight(1);
                            brand_fragment_list.setDivider(new ColorDrawable(Color.WHITE));
                            stateLayout.showSuccessView();
                        } else {
                            stateLayout.showErrorView();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // parseNetworkResponse returns an empty code when the reply had no
                        // readable Code, and that case shows the empty view.
                        if (TextUtils.isEmpty(response)) {
                            stateLayout.showEmptyView();
                        } else if ("1".equals(response)) {
                            // A code of "1" is the only branch that updates the list; any other
                            // non-empty code is handled below like a failed request.
                            if (PageIndex == 1) {
                                brands_load.clear();
                            }
                            brands_load.addAll(brands);
                            // The adapter is built on the first successful page and afterwards
                            // only notified, since it already holds brands_load.
                            if (brand_adpater == null) {
                                brand_adpater = new Brand_Adpater(getActivity(), brands_load, imageLoader, options);
                                brand_fragment_list.setAdapter(brand_adpater);
                                brand_fragment_list.setDividerHeight(1);
                                brand_fragment_list.setDivider(new ColorDrawable(Color.WHITE));
                            } else {
                                brand_adpater.notifyDataSetChanged();
                            }
                            // With PageSize 20, a page 3 of 7 rows takes the load_null branch and
                            // a page 1 of 0 rows takes load_nulls; both leave loading set to true,
                            // while a full page of 20 calls loads() and clears it.
                            if (brands.size() < PageSize) {
                                if (PageIndex == 1 && brands.size() == 0) {
                                    swipeLayou_top.setLoading(false);
                                    swipeLayou_top.load_nulls();
                                    swipeLayou_top.setLoading(true);
                                } else {
                                    swipeLayou_top.setLoading(false);
                                    swipeLayou_top.load_null();
                                    swipeLayou_top.setLoading(true);
                                }
                            } else {
                                swipeLayou_top.loads();
                                swipeLayou_top.setLoading(false);
                            }
                            swipeLayou_top.setRefreshing(false);
                            stateLayout.showSuccessView();
                        } else {
                            // Like a failed request with no cache: the spinner stops and the
                            // retry view loads the same page again.
                            swipeLayou_top.setRefreshing(false);
                            swipeLayou_top.setLoading(false);
                            stateLayout.showErrorView();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 1 with the current search text.
        PageIndex = 1;
        load();
    }

    /**
     * Runs on the reply before onResponse, turning the body into its Code string and storing the
     * parsed Data.List array in brands along the way.
     */
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String Code = "";
            try {
                JSONObject object = new JSONObject(res);
                // Code is read first, so it is still returned when Data or List cannot be parsed.
                Code = object.getString("Code");
                String data = object.getString("Data");
                JSONObject object_data = new JSONObject(data);
                String list = object_data.getString("List");
                Type type = new TypeToken<ArrayList<Brand>>() {
                }.getType();
                brands = new Gson().fromJson(list, type);
                // The search keyword is not part of the key, so the cached page is whatever the
                // latest page-1 reply held, whether or not a search was active.
                if (PageIndex == 1) {
                    // cache the first page's list for offline fallback in onError
                    aCache.remove("brands");
                    aCache.put("brands", list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Code;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appcd_bradn:
                ((InputMethodManager) ed_brand.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Same as the keyboard search action: hide the keyboard, go back to page 1 and
                // reload with the box's text.
                PageIndex = 1;
                load();
                break;
        }
    }

}
