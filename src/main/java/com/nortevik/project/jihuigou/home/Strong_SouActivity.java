/*
 * Shows a product list for either a keyword search or a category browse, with a horizontal strip
 * of category tabs, a sort-option group and paged loading. The launching intent supplies the mode
 * flag sous, the category JSON, the default tab and the category IDs. initview builds the header,
 * tab strip and list, and sous() then posts the current filters, page and sort to the product-list
 * endpoint. Tab clicks, the search action, sort choices and the load-more listener all change
 * shared fields (CateIDA, CateIDB, PageIndex, SortDir, SortField) before calling sous() again.
 * Each reply is parsed into list, merged into list_load, and list_load backs both the adapter and
 * item clicks.
 */
package com.nortevik.project.jihuigou.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Home_ListViewTopAdpater;
import com.nortevik.project.jihuigou.entiey.home.Cate;
import com.nortevik.project.jihuigou.entiey.home.Home_Obj;
import com.nortevik.project.jihuigou.entiey.home.Shopobj;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CenterShowHorizontalScrollView;
import com.nortevik.project.jihuigou.utils.RefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Strong_SouActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ArrayList<Cate> catess = new ArrayList<Cate>();
    private CenterShowHorizontalScrollView mScrollView;
    private String str;
    private Home_Obj cates;
    /**
     * Position in the top-level category list whose subcategories form the tabs in browse mode.
     */
    private int index;
    /**
     * Tab views in the order they were added, so position i is tab i; tab 0 is "全部" and tab i
     * above 0 stands for category i - 1.
     */
    private List<View> views = new ArrayList<View>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * morenxz holds the default tab number as a string and is parsed with Integer.parseInt when
     * the strip scrolls to it.
     */
    private String Tilite, morenxz = "0";
    private ListView home_shous;
    /**
     * PageIndex is 1-based: every new query resets it to 1 and load-more increments it. PageSize
     * also marks the end of paging, since a reply with fewer items is taken as the last page.
     */
    private int PageIndex = 1, PageSize = 20;
    /**
     * Chooses search mode (keyword box, top-level category tabs, CateIDA filter) over browse mode
     * (title text, subcategory tabs, CateIDB filter).
     */
    private boolean sous = false;
    /**
     * CateIDA_B keeps the parent category passed in and is used in browse mode when no subcategory
     * is chosen; CateIDA and CateIDB hold the tab the user picked, with empty meaning all.
     */
    private String CateIDB = "", CateIDA = "", CateIDA_B = "", Keywords = "", SortDir = "", SortField = "";
    /**
     * list holds only the page just parsed; list_load accumulates every page shown and is what the
     * adapter and item clicks read.
     */
    private ArrayList<Shopobj> list = new ArrayList<Shopobj>();
    private ArrayList<Shopobj> list_load = new ArrayList<Shopobj>();
    private Home_ListViewTopAdpater adpater;
    private EditText ed_top;
    private RadioGroup px_grbut;
    private RefreshLayout mSwipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strong__sou);

        imageLoader = getImageLoader();
        options = getOptions();

        morenxz = getIntent().getStringExtra("morenxz");
        // Only an empty string falls back to tab 0; a missing extra leaves morenxz null, which the
        // search-mode branches test for.
        if ("".equals(morenxz)) {
            morenxz = "0";
        }

        CateIDB = getIntent().getStringExtra("CateIDB");
        // The extras are crossed over: "CateIDA" goes to CateIDA_B, the browse-mode fallback,
        // while "CateIDA_g" goes to CateIDA, the search-mode filter.
        CateIDA_B = getIntent().getStringExtra("CateIDA");
        CateIDA = getIntent().getStringExtra("CateIDA_g");
        Tilite = getIntent().getStringExtra("Tilite");
        index = getIntent().getIntExtra("index", 0);
        Keywords = getIntent().getStringExtra("Keywords");
        sous = getIntent().getBooleanExtra("sous", false);
        initview();

        // The first load uses whatever filters the intent supplied, starting at page 1.
        sous();
    }

    public void onBackPressed() {
        finish();
        outacvivity(this);
    }


    private void initview() {
        findViewById(R.id.ppxx).setOnClickListener(this);
        px_grbut = (RadioGroup) findViewById(R.id.px_grbut);
        // The listener is attached before the first button is checked, so that check reaches
        // onCheckedChanged, which only queries while the group is visible.
        px_grbut.setOnCheckedChangeListener(this);
        ((RadioButton) px_grbut.getChildAt(0)).setChecked(true);

        View view = findViewById(R.id.shong_sou_top);
        ImageView top_black = (ImageView) view.findViewById(R.id.top_black);
        TextView top_text = (TextView) view.findViewById(R.id.top_text);
        // Search mode swaps the title for the keyword field and a search icon; both the keyboard's
        // search action and the icon start a fresh query from page 1.
        if (sous) {
            top_text.setVisibility(View.GONE);
            top_black.setOnClickListener(this);
            ed_top = (EditText) view.findViewById(R.id.ed_top);
            if (!"".equals(Keywords) && Keywords != null) {
                ed_top.setText(Keywords);
            }
            ed_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // 先隐藏键盘
                        ((InputMethodManager) ed_top.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        sous = true;
                        //再进行搜索
                        PageIndex = 1;
                        sous();
                        return true;
                    }
                    return false;
                }
            });
            view.findViewById(R.id.top_lin).setVisibility(View.VISIBLE);
            ImageView appcd_top = (ImageView) view.findViewById(R.id.appcd_top);
            appcd_top.setImageResource(R.mipmap.search_wdfd);
            appcd_top.setVisibility(View.VISIBLE);
            appcd_top.setOnClickListener(this);
        } else {
            top_text.setText(Tilite);
            top_black.setOnClickListener(this);
        }

        mSwipeLayout = (RefreshLayout) findViewById(R.id.swipeLayout_strong);
        mSwipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
        // Pull-to-refresh is off; the layout is used only for its load-more callback.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setSize(RefreshLayout.DEFAULT);
        mSwipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Advances to the next page before requesting it; while PageIndex is above 1 the
                // reply is appended to list_load instead of replacing it.
                PageIndex++;
                sous();
            }
        });
        home_shous = (ListView) findViewById(R.id.home_shous);
        home_shous.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map onto list_load, which holds every loaded page, not onto list,
                // which holds only the last one.
                final String shop_id = list_load.get(position).getID();
                Intent mIntent = new Intent(Strong_SouActivity.this, Goods_detailsActivity.class);
                mIntent.putExtra("id", shop_id);
                startActivity(mIntent);
                inacvivity(Strong_SouActivity.this);
            }
        });

        mScrollView = (CenterShowHorizontalScrollView) findViewById(R.id.scrollView_sou);
        str = getIntent().getStringExtra("str");
        // The "str" extra must be JSON for a Home_Obj; the category at position index supplies the
        // browse-mode tabs.
        cates = new Gson().fromJson(str, Home_Obj.class);

        final ArrayList<Cate> cates_xin = cates.getCate();
        // This local shadows the field catess; in browse mode index must be a valid position in
        // the top-level list.
        final ArrayList<Cate> catess = cates.getCate().get(index).getCates();


        int size = 0;
        if (sous) {
            size = cates_xin.size();
        } else {
            size = catess.size();
        }

        mScrollView.getLinear().removeAllViews();

        // Runs size + 1 times: tab 0 is "全部" and tab i maps to entry i - 1. With three categories,
        // four tabs are built and tab 2 shows the second category's name.
        for (int i = 0; i <= size; i++) {
            View titleItem = View.inflate(this, R.layout.work_time_title_item, null);
            mScrollView.addItemView(titleItem, i);
            TextView view_id = (TextView) titleItem.findViewById(R.id.textsa);
            if (sous) {
                // With a default tab given, the tab whose number equals morenxz is drawn selected
                // (red background, white text) and scrolled to; with none, tab 0 is selected.
                if (!"".equals(morenxz) && morenxz != null) {
                    if (i == 0) {
                        titleItem.setBackgroundColor(getResources().getColor(R.color.white));
                        view_id.setTextColor(getResources().getColor(R.color.black));
                        view_id.setText("全部");
                    } else {
                        if ((i + "").equals(morenxz)) {
                            mScrollView.onClicked(titleItem);
                            titleItem.setBackgroundColor(getResources().getColor(R.color.red));
                            view_id.setTextColor(getResources().getColor(R.color.white));
                            view_id.setText(cates_xin.get(i - 1).getProdCateName());
                        } else {
                            titleItem.setBackgroundColor(getResources().getColor(R.color.white));
                            view_id.setTextColor(getResources().getColor(R.color.black));
                            view_id.setText(cates_xin.get(i - 1).getProdCateName());
                        }
                    }
                } else {
                    if (i == 0) {
                        mScrollView.onClicked(titleItem);
                        titleItem.setBackgroundColor(getResources().getColor(R.color.red));
                        view_id.setTextColor(getResources().getColor(R.color.white));
                        view_id.setText("全部");
                    } else {
                        titleItem.setBackgroundColor(getResources().getColor(R.color.white));
                        view_id.setTextColor(getResources().getColor(R.color.black));
                        view_id.setText(cates_xin.get(i - 1).getProdCateName());
                    }
                }
            } else {
                // Browse mode compares every tab, tab 0 included, with morenxz, so "0" selects 全部.
                if (i == 0) {
                    if ((i + "").equals(morenxz)) {
                        mScrollView.onClicked(titleItem);
                        titleItem.setBackgroundColor(getResources().getColor(R.color.red));
                        view_id.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        titleItem.setBackgroundColor(getResources().getColor(R.color.white));
                        view_id.setTextColor(getResources().getColor(R.color.black));
                    }
                    view_id.setText("全部");
                } else {
                    if ((i + "").equals(morenxz)) {
                        mScrollView.onClicked(titleItem);
                        titleItem.setBackgroundColor(getResources().getColor(R.color.red));
                        view_id.setTextColor(getResources().getColor(R.color.white));
                        view_id.setText(catess.get(i - 1).getProdCateName());
                    } else {
                        titleItem.setBackgroundColor(getResources().getColor(R.color.white));
                        view_id.setTextColor(getResources().getColor(R.color.black));
                        view_id.setText(catess.get(i - 1).getProdCateName());
                    }
                }
            }

            final int finalI = i;
            titleItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends a cancel event to the list so any touch in progress on it ends before
                    // its contents are reloaded.
                    home_shous.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));

                    mScrollView.onClicked(view);
                    // Recolours every tab: only the one at finalI, the clicked tab, gets the
                    // selected colours.
                    for (int i = 0; i < views.size(); i++) {
                        if (i == finalI) {
                            views.get(i).setBackgroundColor(getResources().getColor(R.color.red));
                            TextView text = (TextView) views.get(i).findViewById(R.id.textsa);
                            text.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            views.get(i).setBackgroundColor(getResources().getColor(R.color.white));
                            TextView text = (TextView) views.get(i).findViewById(R.id.textsa);
                            text.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                    // Only the last parsed page is cleared here; list_load is replaced when the
                    // page-1 reply arrives.
                    list.clear();
                    // Search mode filters by top-level category (CateIDA), browse mode by
                    // subcategory (CateIDB); tab 0 empties the filter, which sous() then leaves
                    // out or replaces with the parent category.
                    if (sous) {
                        if (finalI == 0) {
                            CateIDA = "";
                        } else {
                            CateIDA = cates_xin.get(finalI - 1).getID();
                        }
                    } else {
                        if (finalI == 0) {
                            CateIDB = "";
                        } else {
                            CateIDB = catess.get(finalI - 1).getID();
                        }
                    }
                    PageIndex = 1;
                    sous();

                }
            });


            // Adding in loop order keeps views.get(i) equal to tab i, which the click handler and
            // the delayed scroll rely on.
            views.add(titleItem);

            if (!sous) {
                final int finalI1 = i;
                // Each pass posts a task, but only the pass with i equal to catess.size() - 1
                // acts: 500 ms later, after initview has returned and the strip is filled, it
                // scrolls to the morenxz tab. With four subcategories that is the pass where i is
                // 3.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finalI1 + 1 == catess.size()) {
                            mScrollView.onClicked(views.get(Integer.parseInt(morenxz)));
                        }
                    }
                },500);
            }

            // Search-mode counterpart, posted only when a default tab was given; it compares
            // against size, the top-level category count.
            if (sous && !"".equals(morenxz) && morenxz != null) {
                final int finalI1 = i;
                final int finalSize = size;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finalI1 + 1 == finalSize) {
                            mScrollView.onClicked(views.get(Integer.parseInt(morenxz)));
                        }
                    }
                },500);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaves the screen the same way as the back key.
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
            // Same steps as the keyboard's search action: hide the keyboard, restart at page 1 and
            // query with the typed keywords.
            case R.id.appcd_top:
                // 先隐藏键盘
                ((InputMethodManager) ed_top.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                sous = true;
                //再进行搜索
                PageIndex = 1;
                sous();
                break;
            case R.id.ppxx:
                // The sort group's visibility also gates onCheckedChanged, so sort choices only
                // trigger a query while it is shown.
                if (px_grbut.getVisibility() == View.VISIBLE) {
                    px_grbut.setVisibility(View.GONE);
                } else {
                    px_grbut.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /*
     * 判断返回状态码
     */
    private abstract class Sous extends com.zhy.http.okhttp.callback.Callback<String> {
        /**
         * Turns the reply body into the code string that onResponse receives; the page itself is
         * parsed from Data.List into the field list instead of being returned. A body such as
         * {"Code":"1","Data":{"List":[...]}} gives "1" with list holding the items, while a body
         * without Code gives "", which onResponse treats as a failure.
         */
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String string = response.body().string();
            String code = "";
            try {
                JSONObject nb = new JSONObject(string);
                code = nb.getString("Code");
                String date = nb.getString("Data");
                JSONObject json = new JSONObject(date);
                String lists = json.getString("List");
                Type type = new TypeToken<ArrayList<Shopobj>>() {
                }.getType();
                list = new Gson().fromJson(lists, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Posts the current filters, page and sort as JSON, with the user id in the Authorize header;
     * the callback merges the page into list_load and updates the load-more state.
     */
    public void sous() {
        final String url = "https://m.shop.example/API/Product/GetAppProductList";
        JSONObject jn = new JSONObject();
        try {
            // Search mode sends CateIDA only when a category tab is chosen, plus the keywords
            // currently typed; browse mode sends the chosen subcategory as CateIDB, or otherwise
            // the parent category as CateIDA.
            if (sous) {
                if (!"".equals(CateIDA)) {
                    jn.put("CateIDA", CateIDA);
                }
                jn.put("Keywords", ed_top.getText().toString());
            } else {
                if ("".equals(CateIDB)) {
                    jn.put("CateIDA", CateIDA_B);
                } else {
                    jn.put("CateIDB", CateIDB);
                }
            }
            jn.put("PageIndex", PageIndex);
            jn.put("PageSize", PageSize);
            // SortDir and SortField stay empty until a sort option other than pax_as is picked.
            jn.put("SortDir", SortDir);
            jn.put("SortField", SortField);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String string = jn.toString();

        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(string)
                .build()
                .execute(new Sous() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // the page did not come: the next pull-up asks for it again
                        if (PageIndex > 1) {
                            PageIndex--;
                        }
                        // Ends the loading state so another load-more can start.
                        mSwipeLayout.setLoading(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Any code other than "1" goes through the same rollback as a network
                        // error.
                        if (!"1".equals(response)) {
                            onError(null, null);
                            return;
                        }
                        // A page shorter than PageSize is taken as the last one: with PageSize 20,
                        // a reply of 12 items ends paging. An empty first page takes the separate
                        // load_nulls path.
                        if (list.size() < PageSize) {
                            if (PageIndex == 1&&list.size()==0) {
                                mSwipeLayout.load_nulls();
                            } else {
                                mSwipeLayout.load_null();
                            }
                            mSwipeLayout.setLoading(false);
                            mSwipeLayout.setLoading(true);

                        } else {
                            // A full page means more may follow, so loading is reset to allow the
                            // next pull-up.
                            mSwipeLayout.loads();
                            mSwipeLayout.setLoading(false);
                        }
                        // The first successful reply swaps the lay_p view for the list container.
                        if(mSwipeLayout.getVisibility()==View.GONE){
                            mSwipeLayout.setVisibility(View.VISIBLE);
                            findViewById(R.id.lay_p).setVisibility(View.GONE);
                        }

                        // Page 1 replaces everything shown and later pages append; after pages 1
                        // and 2 of 20 items each, list_load holds 40.
                        if (PageIndex == 1) {
                            list_load.clear();
                        }
                        list_load.addAll(list);
                        // The adapter is built once over list_load itself, so later replies only
                        // need notifyDataSetChanged.
                        if (adpater == null) {
                            adpater = new Home_ListViewTopAdpater(Strong_SouActivity.this, list_load, imageLoader, options);
                            home_shous.setAdapter(adpater);
                            home_shous.setDividerHeight(1);
                            home_shous.setDivider(new ColorDrawable(Color.WHITE));
                        } else {
                            adpater.notifyDataSetChanged();
                        }
                        // Closing the sort group after each successful load also stops
                        // onCheckedChanged from querying until ppxx reopens it.
                        px_grbut.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Each sort option restarts at page 1 with its own order: pax_as clears the sort, pax_bs sorts
     * by ShopFirstCommAmount descending, pax_cs by Price descending and pax_ds by Price ascending.
     * Changes made while the group is hidden, such as the check in initview, set nothing and send
     * no request.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkId) {
        switch (checkId) {
            case R.id.pax_as:
                if (px_grbut.getVisibility() == View.VISIBLE) {
                    PageIndex = 1;
                    SortDir = "";
                    SortField = "";
                    sous();
                }
                break;
            case R.id.pax_bs:
                if (px_grbut.getVisibility() == View.VISIBLE) {
                    PageIndex = 1;
                    SortDir = "desc";
                    SortField = "ShopFirstCommAmount";
                    sous();
                }
                break;
            case R.id.pax_cs:
                if (px_grbut.getVisibility() == View.VISIBLE) {
                    PageIndex = 1;
                    SortDir = "desc";
                    SortField = "Price";
                    sous();
                }
                break;
            case R.id.pax_ds:
                if (px_grbut.getVisibility() == View.VISIBLE) {
                    PageIndex = 1;
                    SortDir = "asc";
                    SortField = "Price";
                    sous();
                }
                break;
        }
    }
}
