/*
 * Home screen of the shop: fetches the mall index, shows it, and pages product lists per category.
 * load() posts to GetMallIndex_APP; Load.parseNetworkResponse turns the reply into home_obj and
 * hands only the Code string to onResponse, which caches the index in ACache under "home_obj".
 * onError rebuilds from that cache instead. bandata() then fills the banner, the category strip,
 * the time-slot radio buttons and the product list. Picking a category tab runs Load_lei, whose
 * parser fills list_load, cached per category as "lei_<index>". type_leibie, PageIndex, load, type
 * and isRefresh are the shared state steering refresh and load-more, and initview must run before
 * any request because every callback uses the views and cache it creates.
 */
package com.nortevik.project.jihuigou.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.AsimpleCache_hxy.ACache;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Home_ListViewAdpater;
import com.nortevik.project.jihuigou.adapter.Home_ListViewTopAdpater;
import com.nortevik.project.jihuigou.adapter.MyAdapter;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.home.Banner;
import com.nortevik.project.jihuigou.entiey.home.Cate;
import com.nortevik.project.jihuigou.entiey.home.File;
import com.nortevik.project.jihuigou.entiey.home.Home_Obj;
import com.nortevik.project.jihuigou.entiey.home.ProductData;
import com.nortevik.project.jihuigou.entiey.home.Shopobj;
import com.nortevik.project.jihuigou.home.Goods_detailsActivity;
import com.nortevik.project.jihuigou.home.Strong_SouActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.BaseFragment;
import com.nortevik.project.jihuigou.utils.CenterShowHorizontalScrollView;
import com.nortevik.project.jihuigou.utils.RefreshLayout;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.nortevik.project.jihuigou.view.Sc_Gridview;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Root layout inflated from fragment_home; stateLayout wraps it, and onCreateView returns
     * stateLayout rather than this view.
     */
    private View home;

    /**
     * Pull-to-refresh around the home tab content; visible only while the first strip tab is
     * selected.
     */
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Horizontal category strip; bandata fills it with one title item per category plus a leading
     * home tab.
     */
    private CenterShowHorizontalScrollView mScrollView;

    /**
     * Footer text under the home list; shown after an index load and hidden while a category tab
     * is open.
     */
    private TextView textv_home;

    /**
     * listview_home_top lists category products with vHead as its header row; listview_home lists
     * the products of the selected time slot on the home tab.
     */
    private ListView listview_home_top, listview_home;

    /**
     * Holds one generated RadioButton per time slot; each button's id equals its slot index.
     */
    private RadioGroup radio_home;

    /**
     * Wraps the category product list and offers both pull refresh and load-more through its
     * OnLoadListener.
     */
    private RefreshLayout swipeLayou_top;

    /**
     * Title items of the category strip, appended in bandata in strip order, so index j here
     * matches strip position j in the click handler.
     */
    private List<View> views = new ArrayList<View>();

    /**
     * Adapter for listview_home; it is built over ProList, so ProList is changed in place and
     * followed by notifyDataSetChanged.
     */
    private Home_ListViewAdpater home_listViewAdpater;

    /**
     * Backing list of home_listViewAdpater; onItemClick of listview_home indexes into it by
     * position.
     */
    private ArrayList<Shopobj> ProList = new ArrayList<>();

    /**
     * Time slots taken from home_obj; an index here matches the id of the radio button that shows
     * it.
     */
    private ArrayList<ProductData> ProductDatas = new ArrayList<>();

    /**
     * True while a pull refresh runs. It stops a second refresh from starting, and it makes
     * bandata skip rebuilding the strip and radio buttons.
     */
    private boolean isRefresh = false;

    /**
     * Grid inside vHead showing at most seven subcategories of the selected category.
     */
    private Sc_Gridview gridView;

    /**
     * Switches between loading, error, empty and success views around the home layout.
     */
    private StateLayout stateLayout;

    /**
     * Error panel for category loading; its click_again button retries the current category.
     */
    private View errsa;

    /**
     * Shared by the list adapters, the subcategory grid and the banner holder.
     */
    protected ImageLoader imageLoader;

    protected DisplayImageOptions options;

    /**
     * Latest index data. Load.parseNetworkResponse sets it on Code "1", and Load.onError sets it
     * from the cache.
     */
    private Home_Obj home_obj;

    /**
     * Rebuilt on each category switch over list1.
     */
    private MyAdapter myAdapter;

    /**
     * Holds the index JSON under "home_obj" and the last page of each category under
     * "lei_<index>".
     */
    private ACache aCache;

    private ConvenientBanner convenientBanner;

    /**
     * getmDatas holds the banner image paths passed to setPages; getmDatas_item is refilled with
     * the category file paths on a category switch.
     */
    ArrayList<String> getmDatas = new ArrayList<>();
    ArrayList<String> getmDatas_item = new ArrayList<>();

    /**
     * "" means another category page may be requested; "loads" means the last page was reached,
     * and onLoad then does nothing.
     */
    private String load = "";

    /**
     * "Refresh" or "Load"; only "Load" makes the Load_lei callbacks append to list instead of
     * replacing it.
     */
    String type = "";

    /**
     * 头部总布局
     */
    private View vHead;


    // 分类数据
    private ArrayList<Cate> list1 = new ArrayList<>();

    // 分类 参数数据
    int PageIndex = 1;
    /**
     * -1 while the home tab is selected; otherwise the index into home_obj.getCate() of the open
     * category (strip position minus one).
     */
    int type_leibie = -1;

    /**
     * Scratch list whose contents are copied into ProList.
     */
    private ArrayList<Shopobj> arrayList = new ArrayList<>();

    //每页数据的 个数
    private int PageSize = 20;

    /**
     * 加载分类
     * aCache.put("lei_" + index, list)
     */
    private ArrayList<Shopobj> list_load = new ArrayList<>();

    /**
     * Backing list of adpater. Clicks on listview_home_top read it at position - 1 because vHead
     * takes row 0.
     */
    private ArrayList<Shopobj> list = new ArrayList<>();

    /**
     * Builds the views, starts the first index request and returns the state wrapper, which shows
     * the loading view until a callback switches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        home = inflater.inflate(R.layout.fragment_home, container, false);

        initview();

        load();

        return stateLayout;
    }

    /**
     * Requests the mall index with an empty body and the user's Authorize header; parsing happens
     * in Load before either callback runs.
     */
    private void load() {
        String url = http + "API/Product/GetMallIndex_APP";

        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id(getActivity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(
                        new Load() {
                            // Network failure: rebuilds the screen from the last cached index, or
                            // shows the error view when none can be parsed.
                            @Override
                            public void onError(Request request, Exception e) {

                                // The cache is written only by onResponse after a Code "1" reply,
                                // so this is the most recent successful index.
                                String data = aCache.getAsString("home_obj");
                                home_obj = new Gson().fromJson(data, Home_Obj.class);

                                if (home_obj != null) {
                                    bandata();  // 绑定数据

                                    EventBus.getDefault().post(new MYEvenBus("sum", home_obj.getCustCount()));

                                    textv_home.setText("---  到底了  ---");

                                    mSwipeLayout.setRefreshing(false);

                                    stateLayout.showSuccessView();

                                } else {
                                    // ends a pull refresh, so the next one loads again
                                    isRefresh = false;
                                    stateLayout.showErrorView();
                                }

                            }

                            // response is the Code returned by Load.parseNetworkResponse, not the
                            // body; "" means the body had no readable Code.
                            @Override
                            public void onResponse(String response) {

                                // A body that is not JSON or lacks Code leaves the parser's code
                                // as "", which lands here as the empty view.
                                if (TextUtils.isEmpty(response)) {

                                    stateLayout.showEmptyView();

                                } else {

                                    // Only Code "1" means parseNetworkResponse refreshed home_obj;
                                    // any other code still shows the success view, built from
                                    // whatever home_obj held before, and ends a pull refresh.
                                    if ("1".equals(response)) {

                                        // Re-serializes the freshly parsed home_obj so onError can
                                        // rebuild the screen offline.
                                        aCache.remove("home_obj");
                                        aCache.put("home_obj", new Gson().toJson(home_obj));

                                        bandata();

                                        EventBus.getDefault().post(new MYEvenBus("sum", home_obj.getCustCount()));
                                    }
                                    textv_home.setText("---  到底了  ---");

                                    mSwipeLayout.setRefreshing(false);
                                    isRefresh = false;

                                    stateLayout.showSuccessView();


                                }


                            }
                        }

                );


    }

    /**
     * Both mSwipeLayout and swipeLayou_top call this. On the home tab it reloads the index; in a
     * category it refetches page 1 in "Refresh" mode.
     */
    @Override
    public void onRefresh() {

        // The 2000 ms delay keeps the pull spinner visible. isRefresh blocks a second pull until
        // the running request clears it; bandata, load's other outcomes and both Load_lei
        // callbacks reset it to false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRefresh) {
                    isRefresh = true;

                    if (type_leibie == -1) {
                        load();
                    } else {

                        type = "Refresh";
                        PageIndex = 1;
                        Load_lei(type_leibie);

                    }

                }

            }
        }, 2000);


    }


    /**
     * Sizes a ListView to its full content by measuring each row and adding the dividers. For
     * example, three rows measuring 200 px each with a 2 px divider give 600 + 2 * 2 = 604 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Each row gets at most the list's current width, and the height spec 0 is
            // UNSPECIFIED, so rows report their natural height.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST),
                    0);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence one fewer than the row count.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Creates the cache, state wrapper, swipe layouts, lists and the detached header; load and
     * Load_lei rely on all of these existing.
     */
    private void initview() {

        imageLoader = getImageLoader(getActivity());
        options = getOptions();

        aCache = ACache.get(getActivity());

        errsa = home.findViewById(R.id.errsa);

        radio_home = (RadioGroup) home.findViewById(R.id.radio_home);

        // stateLayout takes the inflated home layout as its success view, so all later visibility
        // changes for the page go through it.
        stateLayout = new StateLayout(getActivity());
        stateLayout.bindSuccessView(home);
        // Retry from the error view only re-requests the index, not a category page.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                load();
            }
        });

        stateLayout.showLoadingView();


        mSwipeLayout = (SwipeRefreshLayout) home
                .findViewById(R.id.swipeLayout);
        mSwipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
        // 300 is the pull distance, in pixels, needed to trigger a refresh.
        mSwipeLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Shares onRefresh with swipeLayou_top; type_leibie decides what is reloaded.
        mSwipeLayout.setOnRefreshListener(this);

        //加载下拉事件
        swipeLayou_top = (RefreshLayout) home.findViewById(R.id.swipeLayou_top);
        swipeLayou_top.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
        swipeLayou_top.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        swipeLayou_top.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeLayou_top.setSize(SwipeRefreshLayout.DEFAULT);
        swipeLayou_top.setOnRefreshListener(this);

        // Load-more fires at the list end; it is honoured only inside a category and only while
        // load is "", so it stops after a short page.
        swipeLayou_top.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {

                if (type_leibie != -1 && ("".equals(load))) {

                    // PageIndex is advanced before the request, and the "Load" type makes the
                    // callbacks append the new page.
                    PageIndex = PageIndex + 1;
                    type = "Load";
                    Load_lei(type_leibie);
                }

            }
        });


        listview_home = (ListView) home.findViewById(R.id.listview_home);

        listview_home_top = ((ListView) home.findViewById(R.id.listview_home_top));

        listview_home_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // position - 1 skips vHead, which Load_lei adds as the header view of
                // listview_home_top. A click on the header itself opens nothing.
                if (position < 1) {
                    return;
                }
                // list holds only the products; the header occupies adapter position 0.
                String shop_id = list.get(position - 1).getID();
                Intent intent = new Intent(getActivity(), Goods_detailsActivity.class);
                intent.putExtra("id", shop_id);
                startActivity(intent);
                inacvivity(getActivity());
            }
        });

        textv_home = (TextView) home.findViewById(R.id.textv_home);

        convenientBanner = (ConvenientBanner) home
                .findViewById(R.id.cycleViewPager_home);

        mScrollView = (CenterShowHorizontalScrollView) home
                .findViewById(R.id.scrollView);

        // Inflated without a parent; the first category result adds it as the header of
        // listview_home_top.
        vHead = View.inflate(getActivity(), R.layout.home_top_gridview, null);
        gridView = (Sc_Gridview) vHead
                .findViewById(R.id.mygridview);
    }


    /**
     * Category adapter; null until the first category result, which is also when vHead is added as
     * header.
     */
    private Home_ListViewTopAdpater adpater;

    /**
     * Needs a non-null home_obj. The banner and the home product list are rebuilt on every call,
     * while the strip and radio buttons are built only when no pull refresh is running. Ends by
     * clearing isRefresh and loading slot 0.
     */
    private void bandata() {


        home_listViewAdpater = new Home_ListViewAdpater(getActivity(), ProList, imageLoader, options);

        ArrayList<Banner> banners = home_obj.getBanner();
        getmDatas.clear();

        // One banner page per Banner entry, in server order.
        for (Banner banner : banners) {
            getmDatas.add(banner.getImgPath());
        }

        //自定义你的Holder，实现更多复杂的界面，不一定是图片展示
        convenientBanner.setPages(
                new CBViewHolderCreator() {
                    // Each banner page gets its own LocalImageHolderView, which loads the image
                    // path it is given.
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, getmDatas)
                .setPointViewVisible(true)
                        //设置自动切换
                .startTurning(2000)
                .setPageIndicator(new int[]{R.mipmap.dot2, R.mipmap.dot1})
                //设置指示器的位置，默认是居中
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                        //设置可手动切换
                .setManualPageable(true);


        //设置点击监听事件
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {


            }
        });

        // On a pull refresh the strip built earlier is kept as it is, so its items are not added a
        // second time.
        if (!isRefresh) {


            //-----------新的处理水平滚动的 二级分类的开始-----------

            final ArrayList<Cate> cates_xin = home_obj.getCate();

            // Clears the strip's container before adding the new title items.
            mScrollView.getLinear().removeAllViews();

            // One extra item for the leading home tab: item 0 is the home tab and item i shows
            // category i - 1, so three categories give four items.
            for (int i = 0; i < cates_xin.size() + 1; i++) {
                View titleItem = View.inflate(getActivity(), R.layout.work_time_title_item,
                        null);

                mScrollView.addItemView(titleItem, i);

                // 绘制的内容
                TextView textView = ((TextView) titleItem.findViewById(R.id.textsa));
                View t_home_view = titleItem.findViewById(R.id.t_home_view);

                // The home tab starts selected, with its underline shown and red text.
                if (i == 0) {

                    textView.setText("今日特推");
                    t_home_view.setVisibility(View.VISIBLE);
                    textView.setTextColor(getResources().getColor(R.color.red));
                } else {
                    t_home_view.setVisibility(View.INVISIBLE);
                    textView.setText(cates_xin.get(i - 1).getProdCateName());
                }

                // Captured copy of the strip position for the click handler below.
                final int finalI = i;
                titleItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        //使ListView滑动停止
                        listview_home_top.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));

                        // Lets the strip react to the click on this item.
                        mScrollView.onClicked(v);

                        // Highlights only the clicked item; every other item in views gets a
                        // hidden underline and black text.
                        for (int j = 0; j < views.size(); j++) {

                            if (j == finalI) {
                                views.get(j).findViewById(R.id.t_home_view)
                                        .setVisibility(View.VISIBLE);
                                ((TextView) views.get(j).findViewById(
                                        R.id.textsa)).setTextColor(getResources()
                                        .getColor(R.color.red));
                            } else {
                                views.get(j).findViewById(R.id.t_home_view)
                                        .setVisibility(View.INVISIBLE);
                                ((TextView) views.get(j).findViewById(
                                        R.id.textsa)).setTextColor(getResources()
                                        .getColor(R.color.black));
                            }
                        }

                        // The category list is cleared on every tab click, so a following "Load"
                        // page cannot mix with another category.
                        list.clear();

                        // Compares the strip position with the open category: clicking the already
                        // open tab changes nothing else. For example, strip item 3 maps to
                        // category 2.
                        if (type_leibie != finalI - 1) {  //切换分类类别 才去加载

                            // Home tab: shows the home swipe layout and footer and hides the
                            // category views.
                            if (finalI == 0) { //主页
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                swipeLayou_top.setVisibility(View.GONE);
                                textv_home.setVisibility(View.VISIBLE);

                                errsa.setVisibility(View.GONE);


                            } else {

                                // Category tab: the home content is hidden before the category
                                // grid and list are prepared.
                                mSwipeLayout.setVisibility(View.GONE);

                                getmDatas_item.clear();

                                if (finalI == 0) {

                                    ArrayList<Banner> banners = home_obj.getBanner();

                                    for (Banner banner : banners) {
                                        getmDatas_item.add(banner.getImgPath());
                                    }

                                } else {

                                    // Fills getmDatas_item from the files of the chosen category.
                                    ArrayList<File> brands = cates_xin.get(finalI - 1).getFile();

                                    for (File brand : brands) {
                                        getmDatas_item.add(brand.getSourcePath());
                                    }
                                }


                                list1.clear();

                                // Subcategories of the chosen category, cut to the first seven for
                                // the grid.
                                ArrayList<Cate> list1s = home_obj.getCate().get(finalI - 1).getCates();

                                for (int j = 0; j < list1s.size(); j++) {
                                    if (j < 7) {  // 获取前7个 值
                                        list1.add(list1s.get(j));
                                    }
                                }

                                // A new adapter over list1 replaces the grid's previous one.
                                myAdapter = new MyAdapter(getActivity(), list1, imageLoader, options);

                                gridView.setAdapter(myAdapter);

                                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent, View view,
                                            int position, long id) {

                                        if (share == null) {
                                            share = getActivity().getSharedPreferences(
                                                    "preference", Context.MODE_PRIVATE);
                                        }

                                        String str = share.getString("home_obj", "");

                                        // With seven subcategories shown, position 7 is past them
                                        // and acts as the "more" entry: it opens the search with
                                        // no CateIDB and morenxz "0".
                                        if (list1.size() == 7 && position == 7) {          //点击最后一个按钮 点击更多
                                            Intent intent = new Intent(getActivity(),
                                                    Strong_SouActivity.class);

                                            intent.putExtra("CateIDB", "");
                                            intent.putExtra("CateIDA", home_obj.getCate().get(finalI - 1).getID());
                                            intent.putExtra("Tilite", home_obj.getCate().get(finalI - 1).getProdCateName());
                                            intent.putExtra("str", str);
                                            intent.putExtra("index", finalI - 1);
                                            int id_moren = 0;
                                            intent.putExtra("morenxz", id_moren + "");
                                            startActivity(intent);
                                            inacvivity(getActivity());
                                        } else {
                                            // morenxz is one-based for a subcategory, so position
                                            // 2 sends "3"; "0" is kept for the "more" entry.
                                            int id_moren = position + 1;
                                            Intent intent = new Intent(getActivity(),
                                                    Strong_SouActivity.class);
                                            intent.putExtra("CateIDB", list1.get(position).getID());
                                            intent.putExtra("CateIDA", home_obj.getCate().get(finalI - 1).getID());
                                            intent.putExtra("Tilite", home_obj.getCate().get(finalI - 1).getProdCateName());
                                            intent.putExtra("str", str);
                                            intent.putExtra("index", finalI - 1);
                                            intent.putExtra("morenxz", id_moren + "");
                                            startActivity(intent);
                                            inacvivity(getActivity());
                                        }

                                    }
                                });


                                // Both stay hidden until Load_lei succeeds and shows
                                // swipeLayou_top again, or fails and shows errsa.
                                swipeLayou_top.setVisibility(View.GONE);
                                textv_home.setVisibility(View.GONE);

                                // A category switch restarts paging at page 1.
                                PageIndex = 1;

                                // Retry requests the same category again with the current
                                // PageIndex.
                                errsa.findViewById(R.id.click_again).
                                        setOnClickListener(
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        Load_lei(finalI - 1);
                                                    }
                                                });

                                Load_lei(finalI - 1);


                            }
                            // Records the selection; the home tab stores -1, which onRefresh and
                            // onLoad check.
                            type_leibie = finalI - 1;
                        }


                    }
                });

                // Appended after the click handler is set, keeping views in the same order as the
                // strip positions.
                views.add(titleItem);

            }
            //-----------新的处理水平滚动的 二级分类的结束-----------
        }

        //-----------水平滚动按钮的开始-------------

        if (!isRefresh) {

            // One button per time slot, labelled with the slot's time.
            ArrayList<ProductData> productData = home_obj.getProductData();

            for (int i = 0; i < productData.size(); i++) {
                RadioButton radioButton = new RadioButton(getActivity());

                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1);

                radioButton.setLayoutParams(layoutParams);
                radioButton.setText(productData.get(i).getTime());
                radioButton.setPadding(0, 25, 0, 25);
                radioButton.setTextSize(12);
                // The id equals the slot index, so check(i) below and the captured finalI refer to
                // the same slot.
                radioButton.setId(i);
                // A transparent button drawable hides the radio circle, leaving the text and the
                // background selector.
                radioButton.setButtonDrawable(android.R.color.transparent);

                radioButton.setGravity(Gravity.CENTER);  // 居中显示

                radioButton.setTextColor(getResources().getColorStateList(R.color.homecolor));
                radioButton.setBackground(getResources().getDrawable(
                        R.drawable.home_radio_bg)); // 设置背景选择器

                final int finalI = i;
                radioButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Shows only the slot's first product at once; showProductList swaps in
                        // the whole slot 50 ms later.
                        ProList.clear();  //清空数据


                        arrayList.clear();

                        // Shows only the first product of the slot straight away (none for an
                        // empty slot). showProductList then swaps in the whole list 50 ms later.
                        if (!ProductDatas.get(finalI).getProList().isEmpty()) {
                            arrayList.add(ProductDatas.get(finalI).getProList().get(0));
                        }

                        ProList.addAll(arrayList);


                        home_listViewAdpater.notifyDataSetChanged();

                        showProductList(finalI);

                    }
                });

                // Buttons are added in slot order, so their position in the group matches their
                // id.
                radio_home.addView(radioButton);


                if (i == 0) {

                    // The first slot starts checked, matching showProductList(0) at the end of
                    // bandata.
                    radio_home.check(radioButton.getId());

                }
            }
            //--------水平滚动按钮-------------
        }


        // 设置首次启动显示的数据


        ProList.clear();

        // ProductDatas is replaced here, after the radio buttons were built from the same
        // getProductData(). An empty first slot shows no product straight away.
        ProductDatas = home_obj.getProductData();

        // Slot 0 is the initial selection; only its first product is shown until
        // showProductList(0) runs.
        if (!ProductDatas.get(0).getProList().isEmpty()) {
            arrayList.add(ProductDatas.get(0).getProList().get(0));
        }

        ProList.addAll(arrayList);


        // The list gets its adapter and a height fitted to the rows present now; showProductList
        // resizes it again after the full slot is loaded.
        listview_home.setAdapter(home_listViewAdpater);

        setListViewHeightBasedOnChildren(listview_home);


        // listview_home has no header view, so position indexes ProList directly.
        listview_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                //根据点击的商品进入其详细界面

                String shop_id = ProList.get(position).getID();
                Intent intent = new Intent(getActivity(), Goods_detailsActivity.class);
                intent.putExtra("id", shop_id);
                startActivity(intent);
                inacvivity(getActivity());
            }
        });

        // Posts the whole index to EventBus subscribers under the "cates" tag.
        EventBus.getDefault().post(new MYEvenBus("cates", home_obj));

        textv_home.setVisibility(View.VISIBLE);
        // Both bandata outcomes end a pull refresh here.
        isRefresh = false;

        showProductList(0);
    }

    /**
     * After 50 ms, replaces ProList with every product of the slot at index and refits the list
     * height. index must be a valid slot in ProductDatas.
     */
    private void showProductList(final int index) {


        listview_home.postDelayed(new Runnable() {
            @Override
            public void run() {

                ProList.clear();  //清空数据

                arrayList.clear();

                arrayList.addAll(ProductDatas.get(index).getProList());

                ProList.addAll(arrayList);

                home_listViewAdpater.notifyDataSetChanged();

                setListViewHeightBasedOnChildren(listview_home);

            }
        }, 50);


    }

    //上拉还是下拉 进行分类
    private void Load_lei(final int index) {

        // The progress dialog is dismissed in both callbacks below, whatever the outcome.
        BaseActivity.showProgressDialog(getActivity(), "");

        JSONObject object = new JSONObject();
        try {

            // Body example: {"CateIDA": <category ID>, "PageSize": 20, "PageIndex": 1}; the index
            // must be valid in home_obj.getCate().
            object.put("CateIDA", home_obj.getCate().get(index).getID());
            object.put("PageSize", PageSize);
            object.put("PageIndex", PageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = object.toString();
        String url = http + "API/Product/GetAppProductList";

        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id(getActivity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(
                        new LoadLei() {
                            // Network failure: falls back to the page cached for this category,
                            // which holds only the last page fetched, not all pages.
                            @Override
                            public void onError(Request request, Exception e) {

                                if (BaseActivity.mypDialog != null) {
                                    BaseActivity.mypDialog.dismiss();
                                }

                                // "lei_" + index keys the cache by the position of the category,
                                // not by its ID.
                                String liststr = aCache.getAsString("lei_" + index);
                                Type types = new TypeToken<ArrayList<Shopobj>>() {
                                }.getType();
                                list_load = new Gson().fromJson(liststr, types);

                                if (list_load != null) {

                                    errsa.setVisibility(View.GONE);
                                    listview_home_top.setVisibility(View.VISIBLE);

                                    //分类加载数据
                                    if (!"Load".equals(type)) {
                                        // Only "Load" keeps the earlier pages; "Refresh" and a
                                        // fresh tab replace them.
                                        list.clear();
                                    }
                                    list.addAll(list_load);
                                    // The first result adds vHead before setAdapter, and only
                                    // once, since adpater is non-null afterwards.
                                    if (adpater == null) {

                                        listview_home_top.addHeaderView(vHead);
                                        adpater = new Home_ListViewTopAdpater(getActivity(), list, imageLoader, options);

                                        listview_home_top.setAdapter(adpater);

                                    } else {

                                        // Page 1 gets a fresh adapter over list; later pages only
                                        // notify the existing one.
                                        if (PageIndex == 1) { //第一次 刷新

                                            adpater = new Home_ListViewTopAdpater(getActivity(), list, imageLoader, options);

                                            listview_home_top.setAdapter(adpater);

                                        } else {
                                            adpater.notifyDataSetChanged();
                                        }
                                    }

                                    // A page shorter than PageSize is taken as the last one. With
                                    // PageSize 20, a page of 20 keeps load at "" so onLoad may
                                    // fetch more, while 12 or 0 set "loads" and stop it.
                                    if (list_load.size() == 0) {
                                        load = "loads";
                                        swipeLayou_top.load_null();
                                    } else {
                                        if (list_load.size() >= PageSize) { //数据大于等于 指定的填充的数据
                                            load = "";
                                            swipeLayou_top.loads();
                                            swipeLayou_top.setLoading(false);
                                        } else {
                                            load = "loads";
                                            swipeLayou_top.load_null();
                                        }
                                    }


                                    swipeLayou_top.setVisibility(View.VISIBLE);  //数据填充布局显示出来
                                    // The shared refresh spinner stops once the cached page is
                                    // shown.
                                    swipeLayou_top.setRefreshing(false);
                                    // Reached only when a cached page exists; a miss ends the
                                    // spinner and isRefresh below.
                                    isRefresh = false;

                                } else {
                                    errsa.setVisibility(View.VISIBLE);
                                    listview_home_top.setVisibility(View.GONE);
                                    swipeLayou_top.setRefreshing(false);
                                    isRefresh = false;
                                }


                            }

                            @Override
                            public void onResponse(String response) {

                                if (BaseActivity.mypDialog !=
                                        null) {
                                    BaseActivity.mypDialog.dismiss
                                            ();
                                }

                                // Only Code "1" means LoadLei filled list_load; any other code
                                // leaves the list as it was and only ends the refresh.
                                if ("1".equals(response)) {

                                    aCache.remove("lei_" + index);
                                    // Caches just this page under "lei_<index>", replacing the
                                    // earlier one.
                                    aCache.put("lei_" + index, new Gson().toJson(list_load));

                                    errsa.setVisibility(View.GONE);
                                    listview_home_top.setVisibility(View.VISIBLE);

                                    //分类加载数据
                                    if (!"Load".equals(type)) {
                                        list.clear();
                                    }
                                    list.addAll(list_load);
                                    if (adpater == null) {

                                        listview_home_top.addHeaderView(vHead);
                                        adpater = new Home_ListViewTopAdpater(getActivity(), list, imageLoader, options);

                                        listview_home_top.setAdapter(adpater);

                                    } else {

                                        if (PageIndex == 1) { //第一次 刷新

                                            adpater = new Home_ListViewTopAdpater(getActivity(), list, imageLoader, options);

                                            listview_home_top.setAdapter(adpater);

                                        } else {
                                            adpater.notifyDataSetChanged();
                                        }
                                    }

                                    if (list_load.size() == 0) {
                                        load = "loads";
                                        swipeLayou_top.load_null();
                                    } else {
                                        if (list_load.size() >= PageSize) { //数据大于等于 指定的填充的数据
                                            load = "";
                                            swipeLayou_top.loads();
                                            swipeLayou_top.setLoading(false);
                                        } else {
                                            load = "loads";
                                            swipeLayou_top.load_null();
                                        }
                                    }


                                    swipeLayou_top.setVisibility(View.VISIBLE);  //数据填充布局显示出来
                                }

                                // Runs for every reply, so a pull refresh ends even when the
                                // server returns another code.
                                swipeLayou_top.setRefreshing(false);
                                isRefresh = false;
                            }
                        }

                );
    }

    // 解析首页数据
    private abstract class Load extends Callback<String> {

        /**
         * Reads the body, takes its Code, and on "1" stores the Data string in shared preferences
         * and parses it into home_obj. Returns the code for onResponse; a JSONException returns ""
         * unless the Code was already read.
         */
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String str = response.body().string();
            String code = "";

            try {
                JSONObject jsonObject = new JSONObject(str);
                code = jsonObject.getString("Code");

                if ("1".equals(code)) {
                    String dataStr = jsonObject.getString("Data");

                    // Stored under "home_obj", the key the grid click handler later reads and
                    // passes on as "str".
                    saveSharedPerferences("home_obj", dataStr, getActivity());

                    home_obj = new Gson().fromJson(dataStr, Home_Obj.class);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return code;
        }

    }


    /**
     * Callback for Load_lei: on Code "1" it parses Data.List into list_load, which onResponse then
     * shows and caches. Returns the Code as Load does.
     */
    private abstract class LoadLei extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String str = response.body().string();
            String code = "";

            try {
                JSONObject jsonObject = new JSONObject(str);
                code = jsonObject.getString("Code");


                if ("1".equals(code)) {

                    String dataStr = jsonObject.getString("Data");

                    // Data is itself an object whose "List" field holds the product array.
                    JSONObject jsonObject1 = new JSONObject(dataStr);

                    String list = jsonObject1.getString("List");

                    Type types = new TypeToken<ArrayList<Shopobj>>() {
                    }.getType();

                    // Replaces list_load instead of appending; the callbacks decide whether list
                    // keeps earlier pages.
                    list_load = new Gson().fromJson(list, types);


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return code;
        }

    }


    /**
     * Banner page holder: builds one ImageView and loads a path from getmDatas into it.
     */
    private class LocalImageHolderView implements Holder<String> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            // FIT_XY stretches each image to fill the banner.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {

            // Banner paths are relative, so the image host is prefixed before loading.
            imageLoader.displayImage("http://img.shop.example/" + data, imageView, options);
        }
    }

}
