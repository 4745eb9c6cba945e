/*
 * Lets the shop owner reorder the shop's product or brand images by dragging, and remove single
 * entries, sending each change to the server. load fetches the shop, fills ProList and BrandList
 * and copies the product image names into list, which is the only data the grid adapter shows. The
 * two tabs switch type and refill list from the matching collection. After a drop, onPutDown
 * rebuilds the active collection in the dragged order and sortProducts posts both ID orders;
 * removeItem deletes one entry on the server and then locally. list, type and the two collections
 * are shared state that must stay aligned by index.
 */
package com.nortevik.project.jihuigou.store;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.DragAdapter;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.BrandList;
import com.nortevik.project.jihuigou.entiey.store_e.MyStore;
import com.nortevik.project.jihuigou.entiey.store_e.ProList;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.nortevik.project.jihuigou.utils.DragSortGridView;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺排序
 */
public class Dp_PxActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Four-column grid whose items can be dragged after a 500 ms long press, as configured in
     * initview.
     */
    private DragSortGridView dragSortGridView;
    private MyAdapter dragAdapter;
    /**
     * Image names of the entries on the active tab, in display order; its order is the source for
     * rebuilding ProList or BrandList after a drop.
     */
    private ArrayList<String> list = new ArrayList<>();
    private TextView px_dp, px_pp;
    private View px1, px2;
    private StateLayout stateLayout;
    /**
     * Filled by RemoveCallback from the removal response and read back for the toast in
     * removeItem.
     */
    private String num, Message;
    /**
     * Parsed Data of the shop load response, set in LoadCallback before onResponse copies its
     * lists.
     */
    private MyStore myStore;
    /**
     * Brand entries; position i here matches position i in list while the brand tab is active.
     */
    private ArrayList<BrandList> BrandList = new ArrayList<>();
    /**
     * Product entries; position i here matches position i in list while the product tab is active.
     */
    private ArrayList<ProList> ProList = new ArrayList<>();
    //判断当前选中是品牌还是商品，0：商品
    private String type="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initview must run before load, because the load callbacks use the StateLayout and grid
        // it sets up.
        initview();
        load();
    }

    /**
     * Inflates the page content that StateLayout shows on success, titles it and wires the back
     * button to onClick.
     */
    public View getsuccessView() {
        View successView = View.inflate(this, R.layout.activity_dp__px, null);
        View view = successView.findViewById(R.id.pax_tiop);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.top_text)).setText("排序");
        return successView;
    }

    /**
     * Wraps a StateLayout in a vertical LinearLayout, makes it the content view and starts on the
     * loading view; its reload action repeats load.
     */
    private void load_c_s_c() {
        LinearLayout lin = new LinearLayout(this);
        lin.setOrientation(LinearLayout.VERTICAL);
        stateLayout = new StateLayout(this);
        lin.addView(stateLayout);
        stateLayout.bindSuccessView(getsuccessView());
        // The content view is set here, before initview's findViewById calls look up views from
        // the success layout bound just above.
        setContentView(lin);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                load();
            }
        });
        stateLayout.showLoadingView();
    }

    private void initview() {
        load_c_s_c();
        dragSortGridView = (DragSortGridView) findViewById(R.id.dragSort1);
        dragSortGridView.setNumColumns(4);
        dragSortGridView.setOnDragSelectListener(new DragSortGridView.OnDragSelectListener() {

            @Override
            public void onDragSelect(View mirror) {
            }

            @Override
            public void onPutDown(View itemView) {
                // The dropped order in list is applied to the active collection. For each name in
                // list, every entry with that image name is appended; for example, list [b, a]
                // over ProList [a, b] gives ProList [b, a]. An entry whose name is missing from
                // list is left out, and a name shared by two entries appends both at each
                // occurrence.
                if ("0".equals(type)){
                    ArrayList<ProList> proLists=new ArrayList<>();
                    for (int i=0;i<list.size();i++){
                        for (int i1 = 0; i1 < ProList.size(); i1++) {
                            if (list.get(i).equals(ProList.get(i1).getSmallImg())){
                                proLists.add(ProList.get(i1));
                            }
                        }
                    }
                    ProList.clear();
                    ProList.addAll(proLists);
                }else if ("1".equals(type)){
                    ArrayList<BrandList> brandLists=new ArrayList<>();
                    for (int i=0;i<list.size();i++){
                        for (int i1 = 0; i1 < BrandList.size(); i1++) {
                            if (list.get(i).equals(BrandList.get(i1).getSmallImg())){
                                brandLists.add(BrandList.get(i1));
                            }
                        }
                    }
                    BrandList.clear();
                    BrandList.addAll(brandLists);
                }
                // Posts the new order to the server after each drop handled here.
                sortProducts();
            }
        });
        dragSortGridView.setDragLongPressTime(500);
        dragSortGridView.setDragModel(DragSortGridView.DRAG_BY_LONG_CLICK);
        px_dp = (TextView) findViewById(R.id.px_dp);
        px_dp.setOnClickListener(this);
        px_pp = (TextView) findViewById(R.id.px_pp);
        px_pp.setOnClickListener(this);
        px1 = findViewById(R.id.px1);
        px2 = findViewById(R.id.px2);
    }

    @Override
    public void onClick(View v) {
        // Each tab click sets type and refills list from the matching collection. It then marks
        // its own label and underline red and resets the other tab to black and view_color.
        switch (v.getId()) {
            case R.id.px_dp:  //店铺排序
                type="0";
                list.clear();
                for (int i=0;i<ProList.size();i++){
                    list.add(ProList.get(i).getSmallImg());
                }
                px_dp.setTextColor(getResources().getColor(R.color.red));
                px1.setBackgroundColor(getResources().getColor(R.color.red));
                px_pp.setTextColor(getResources().getColor(R.color.black));
                px2.setBackgroundColor(getResources().getColor(R.color.view_color));
                // Tab clicks expect load to have succeeded, since dragAdapter is created only in
                // its success branch.
                dragAdapter.notifyDataSetChanged();
                break;
            case R.id.px_pp://品牌排序
                type="1";
                list.clear();
                for (int i=0;i<BrandList.size();i++){
                    list.add(BrandList.get(i).getSmallImg());
                }
                px_pp.setTextColor(getResources().getColor(R.color.red));
                px2.setBackgroundColor(getResources().getColor(R.color.red));
                px_dp.setTextColor(getResources().getColor(R.color.black));
                px1.setBackgroundColor(getResources().getColor(R.color.view_color));
                dragAdapter.notifyDataSetChanged();
                break;
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
        }
    }

    /**
     * 店铺信息
     */
    private void load() {
        // Posts an empty body with the Authorize header; LoadCallback keeps the reply's Data in
        // myStore and hands only the Code string to onResponse.
        String url = "https://m.shop.example/API/MicroShop/GetMicroShopManage";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new LoadCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        stateLayout.showErrorView();
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty code is also what LoadCallback returns when the body is not
                        // JSON or lacks Code, so those replies show the empty view too.
                        if (TextUtils.isEmpty(response)) {
                            stateLayout.showEmptyView();
                            return;
                        } else {
                            // Code "1" replaces both collections from myStore, appends the product
                            // tab's images to list and attaches a new adapter; any other code
                            // shows the error view.
                            if ("1".equals(response)) {
                                ProList.clear();
                                BrandList.clear();
                                ProList.addAll(myStore.getProList());
                                BrandList.addAll(myStore.getBrandList());
                                for (int i = 0; i < ProList.size(); i++) {
                                    list.add(ProList.get(i).getSmallImg());
                                }
                                dragAdapter = new MyAdapter();
                                dragSortGridView.setAdapter(dragAdapter);
                            } else {
                                stateLayout.showErrorView();
                                return;
                            }
                        }
                        // The success view appears 1000 ms after the data is set, so the loading
                        // view stays up until then.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                stateLayout.showSuccessView();
                            }
                        }, 1000);
                    }
                });
    }

    /**
     * Builds one JSON object holding both ID orders, whichever tab is active. With type "0",
     * jsonArray1 holds brand IDs and goes under BrandIDs; otherwise it holds product IDs and goes
     * under ProductIDs. Either way, BrandIDs carries BrandList's order and ProductIDs carries
     * ProList's.
     */
    private void sortProducts() {
        JSONArray jsonArray1 = new JSONArray();
        JSONArray jsonArray = new JSONArray();
        if ("0".equals(type)) {
            for (int i = 0; i < BrandList.size(); i++) {
                jsonArray1.put(BrandList.get(i).getID());
            }
            for (int i = 0; i < ProList.size(); i++) {
                jsonArray.put(ProList.get(i).getID());
            }
        } else {
            for (int i = 0; i < ProList.size(); i++) {
                jsonArray1.put(ProList.get(i).getID());
            }
            for (int i = 0; i < BrandList.size(); i++) {
                jsonArray.put(BrandList.get(i).getID());
            }
        }
        JSONObject object = new JSONObject();
        try {
            if ("0".equals(type)) {
                object.put("BrandIDs", jsonArray1);
                object.put("ProductIDs", jsonArray);
            } else {
                object.put("ProductIDs", jsonArray1);
                object.put("BrandIDs", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();

        String url = "https://m.shop.example/API/MicroShop/OrderByShopPro";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new SortCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        CustomToast.showToast(Dp_PxActivity.this, "排序失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Code "1" posts a px_ok event with an empty string on the default
                        // EventBus; any other code, including "" from an unreadable body, shows
                        // the failure toast.
                        if ("1".equals(response)) {
                            EventBus.getDefault().post(new MYEvenBus("px_ok", ""));
                        } else {
                            CustomToast.showToast(Dp_PxActivity.this, "排序失败");
                        }
                    }
                });
    }

    /**
     * index is the grid position captured in getView and is used against ProList or BrandList, so
     * those must be in the same order as list. The server gets the entry's ID and Type "p" for a
     * product or "b" for a brand.
     */
    private void removeItem(final int index) {
        final String url = "https://m.shop.example/API/MicroShop/OperShopPro";
        String id;
        String pb;
        JSONObject object = new JSONObject();
        if ("0".equals(type)) {
            id = ProList.get(index).getID();
            pb = "p";
        } else {
            id = BrandList.get(index).getID();
            pb = "b";
        }
        try {
            object.put("ID", id);
            object.put("Type", pb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new RemoveCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Only on code "1" is the entry removed locally: the active collection
                        // drops index, list is rebuilt from it and the grid refreshes. The toast
                        // shows the server Message and the Data count, and the px_ok event carries
                        // the remaining product count.
                        if ("1".equals(response)) {
                            list.clear();
                            if ("0".equals(type)){
                                ProList.remove(index);
                                for (int i=0;i<ProList.size();i++){
                                    list.add(ProList.get(i).getSmallImg());
                                }
                            }else{
                                BrandList.remove(index);
                                for (int i=0;i<BrandList.size();i++){
                                    list.add(BrandList.get(i).getSmallImg());
                                }
                            }
                            dragAdapter.notifyDataSetChanged();
                            CustomToast.showToast(Dp_PxActivity.this, "\t\t\t" + Message + "\n\n已上架" + num + "个商品");
                            EventBus.getDefault().post(new MYEvenBus("px_ok", ProList.size()));
                        }
                    }
                });
    }

    /**
     * Parses the load body, keeps Data as myStore via Gson and returns Code. A missing Code or a
     * non-JSON body returns "", and if only Data cannot be read, myStore keeps its earlier value.
     */
    private abstract class LoadCallback extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject jsonobject = new JSONObject(res);
                code = jsonobject.getString("Code");
                String data = jsonobject.getString("Data");
                myStore = new Gson().fromJson(data, MyStore.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Returns only the Code field, or "" when it cannot be read.
     */
    private abstract class SortCallback extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject jsonobject = new JSONObject(res);
                code = jsonobject.getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Besides returning Code, stores Message in the activity field and, only for code "1", stores
     * Data in num for the toast built in removeItem.
     */
    private abstract class RemoveCallback extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject jsonobject = new JSONObject(res);
                code = jsonobject.getString("Code");
                Message = jsonobject.getString("Message");
                if ("1".equals(code)) {
                    num = jsonobject.getString("Data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Adapter over list only; its positions are the indexes that removeItem and onPutDown rely on.
     */
    class MyAdapter extends DragAdapter {

        @Override
        public void onDataModelMove(int startPos, int newPos) {
            final String item = list.remove(startPos);
            list.add(newPos, item);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports the id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FrameLayout layout = null;
            View inflate = null;
            // A new cell is a FrameLayout wrapping the inflated img_img layout; a recycled cell
            // reuses that layout as its child 0.
            if (convertView == null) {
                layout = new FrameLayout(Dp_PxActivity.this);
                convertView = layout;
                inflate = LayoutInflater.from(Dp_PxActivity.this).inflate(R.layout.img_img, null);
                layout.addView(inflate);
            } else {
                layout = (FrameLayout) convertView;
                inflate = layout.getChildAt(0);
            }
            ImageView img_imga = (ImageView) inflate.findViewById(R.id.img_imga);
            ViewGroup.LayoutParams para = img_imga.getLayoutParams();
            // Image cells are fixed at 200 by 200 pixels, and the picture URL is the host followed
            // by the item's image name.
            para.height = 200;
            para.width = 200;
            img_imga.setLayoutParams(para);
            imageLoader.displayImage("http://img.shop.example/" + getItem(position), img_imga, options);

            ImageView img_imgb = (ImageView) inflate.findViewById(R.id.img_imgb);
            // The listener is set again on each bind, so the captured position matches the cell's
            // current item.
            img_imgb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(position);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }
}
