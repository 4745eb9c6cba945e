/*
 * Shows the cart grouped by shop, one row per Shop_item, with its title, a group checkbox and a
 * nested Scro_Listview of its items filled by Shop_Cart_b_adpater. Tapping a nested item opens
 * Goods_detailsActivity for that product. The group box is shown checked unless some item's
 * IsSelected is "0". Clicking it calls goux, which shows the shared progress dialog and POSTs the
 * group's agent ID and the new flag to ModifyIsSelectedByAgent. On Code "1" goux posts a
 * "shopcart" event. On any other code or an error it redraws, so the box falls back to the state
 * derived from the unchanged items.
 */
package com.nortevik.project.jihuigou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.shopcart_e.Shop_item;
import com.nortevik.project.jihuigou.entiey.shopcart_e.Shop_item_b;
import com.nortevik.project.jihuigou.home.Goods_detailsActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.Scro_Listview;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop_Cart_a_adpater extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ArrayList<Shop_item> shop;
    private boolean isshow = true;


    public Shop_Cart_a_adpater(Context context, ArrayList<Shop_item> shop, ImageLoader imageLoader,
                               DisplayImageOptions options) {
        this.context = context;
        this.shop = shop;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public int getCount() {
        return shop.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must index the shop list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewH viewH;
        if (convertView == null) {
            viewH = new ViewH();
            convertView = inflater.inflate(R.layout.shop_item, null);
            viewH.shop_textname_item = (TextView) convertView.findViewById(R.id.shop_textname_item);
            viewH.shop_item_list = (Scro_Listview) convertView.findViewById(R.id.shop_item_list);
            viewH.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }
        final Shop_item shop_item = shop.get(position);
        // For example, a title "ABC" is shown as "ABC旗舰店".
        viewH.shop_textname_item.setText(shop_item.getTitle() + "旗舰店");
        final ArrayList<Shop_item_b> arrayList = shop_item.getList();
        // A fresh child adapter is built on every bind, so a recycled row shows this shop's items.
        Shop_Cart_b_adpater shop_cart_b_adpater = new Shop_Cart_b_adpater(context, arrayList, imageLoader, options);
        viewH.shop_item_list.setAdapter(shop_cart_b_adpater);
        // The listener's own position parameter hides the row position and indexes the nested item
        // list.
        viewH.shop_item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String shop_id = arrayList.get(position).getProItemInfo().getProductID();
                Intent intent = new Intent(context, Goods_detailsActivity.class);
                intent.putExtra("id", shop_id);
                // The transition call casts context to Activity, so this adapter must be built
                // with an Activity context.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        ArrayList<Shop_item_b> shop_item_bs = shop_item.getList();
        // An empty item list leaves is_s true, so a shop with no items shows its box checked.
        boolean is_s = true;
        for (Shop_item_b shop_item_b : shop_item_bs) {
            if ("0".equals(shop_item_b.getIsSelected())) {
                is_s = false;
                break;
            }
        }
        viewH.item_cb.setChecked(is_s);
        final ViewH holder = viewH;
        // A click listener rather than a checked-change listener, so the setChecked above never
        // sends a request. By the time onClick runs, isChecked already reflects the toggle the
        // user just made.
        viewH.item_cb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String type;
                if (holder.item_cb.isChecked()) {
                    type = "1";
                } else {
                    type = "0";
                }
                goux(shop_item, type);
            }
        });
        return convertView;
    }

    /**
     * The argument is not used; calling it only redraws every row.
     */
    public void gai(boolean isshows) {
        notifyDataSetChanged();
    }

    public void goux(final Shop_item shop_item, final String type) {
        // The dialog is shown only when none is visible, so repeated taps don't stack dialogs.
        if (BaseActivity.mypDialog == null || !BaseActivity.mypDialog.isShowing()) {
            BaseActivity.showProgressDialog(context, "");
        }

        JSONObject object = new JSONObject();
        try {
            // The ID is the group's agent ID, so one request changes selection for every item of
            // this shop on the server.
            object.put("ID", shop_item.getAgentID());
            object.put("Selected", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        String url = "https://m.shop.example/API/ShopCart/ModifyIsSelectedByAgent";
        if (BaseActivity.share == null) {
            BaseActivity.share = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        String user_id = BaseActivity.share.getString("app_user_id", "");
        OkHttpUtils.postString().url(url).addHeader("Authorize", user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json).build().execute(new GouX() {

            @Override
            public void onError(Request request, Exception e) {
                // the items keep their old IsSelected: redraw the box from them
                notifyDataSetChanged();
                // Dismissed here on error and on a non-"1" code, but not on success.
                BaseActivity.mypDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                if ("1".equals(response)) {
                    // Local items are not changed on success, and the box keeps the state the user
                    // clicked until the next redraw.
                    EventBus.getDefault().post(new MYEvenBus("shopcart", "1"));
                } else {
                    // Redrawing re-derives the box from the unchanged IsSelected values, undoing
                    // the user's toggle.
                    notifyDataSetChanged();
                    BaseActivity.mypDialog.dismiss();
                }
            }
        });
    }


    /**
     * Returns the response's Code string, or "" when the body is not JSON or has no Code.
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

    class ViewH {
        TextView shop_textname_item;
        Scro_Listview shop_item_list;
        CheckBox item_cb;
    }
}
