/*
 * Lists the cart's invalid items in shixiao_item rows, each with an image, a title, one or two
 * spec lines and a red unit price. The row's delete icon asks for confirmation, then calls delete.
 * delete POSTs the item ID to DelShopCart as JSON, with the saved user id in the Authorize header.
 * When the server's Code is "1", it shows a toast and posts "delete_shixiao" carrying the ID. load
 * POSTs a quantity change to ModifyShopCart and, on Code "1", stores the new Num on the
 * Shop_item_b and posts "jiagehe". The Load and Delete callbacks parse the response body and pass
 * only the Code string on to onResponse.
 */
package com.nortevik.project.jihuigou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.shop.Invalids;
import com.nortevik.project.jihuigou.entiey.shop.ProItemInfos;
import com.nortevik.project.jihuigou.entiey.shopcart_e.Shop_item_b;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车无效商品
 */

public class ShiXiao_adpater extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    ArrayList<Invalids> Invalid;
    /**
     * Written only by Load.parseNetworkResponse, when the response Code is "1".
     */
    private String data;

    public ShiXiao_adpater(Context context, ArrayList<Invalids> Invalid, ImageLoader imageLoader,
                           DisplayImageOptions options) {
        this.context = context;
        this.Invalid = Invalid;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public int getCount() {
        return Invalid.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must read from the Invalid list directly.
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
            convertView = inflater.inflate(R.layout.shixiao_item, null);

            viewH.shop_name_s = (TextView) convertView.findViewById(R.id.shop_name_s_shixiao);
            viewH.item_img_s = (ImageView) convertView.findViewById(R.id.item_img_s_shixiao);
            viewH.guige_shop_s = (TextView) convertView.findViewById(R.id.guige_shop_s_shixiao);
            viewH.guige_shop_ssa = (TextView) convertView.findViewById(R.id.guige_shop_ssa_shixiao);
            viewH.textview_shop_s = (TextView) convertView.findViewById(R.id.textview_shop_s_shixiao);
            viewH.item_cb_s = (TextView) convertView.findViewById(R.id.item_cb_s_shixiao);
            viewH.delete = (ImageView) convertView.findViewById(R.id.delete_shixiao);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }

        ProItemInfos item = Invalid.get(position).getProItemInfo();
        // The stored image name is appended to a fixed host prefix. The ImageLoader then loads it
        // into the row's ImageView using the shared display options.
        imageLoader
                .displayImage("http://img.shop.example/" + item.getProdImg(), viewH.item_img_s,
                        options);
        viewH.shop_name_s.setText(item.getProdTitle());
        // The second spec line appears only when both its name and its value are non-null.
        // Otherwise it is hidden, so a recycled row never shows the previous item's second spec.
        if (item.getSpecName2() != null && item.getSpecValueName2() != null) {
            viewH.guige_shop_s.setText(item.getSpecName1() + ":"
                    + item.getSpecValueName1());
            viewH.guige_shop_ssa.setVisibility(View.VISIBLE);
            viewH.guige_shop_ssa.setText(item.getSpecName2() + ":"
                    + item.getSpecValueName2());
        } else {
            viewH.guige_shop_s.setText(item.getSpecName1() + ":"
                    + item.getSpecValueName1());
            viewH.guige_shop_ssa.setVisibility(View.GONE);
        }

        // Html.fromHtml colours only the amount. A price of 12.5 shows as "单价：¥12.5", with "¥12.5"
        // in red.
        viewH.textview_shop_s.setText(Html.fromHtml("单价："+
                "<font color=\"#FF0000\">¥" + item.getProdPrice() + "</font>"));

        // A new listener is set on every bind, so it captures the position this view is bound to
        // now.
        viewH.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("");
                builder.setMessage("确定要删除该商品吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ID is read from the list only when the user confirms, using the
                        // row's bound position.
                        delete(Invalid.get(position).getProdItemID());
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        return convertView;
    }

    public void delete(final String ProdItemIDs) {
        // BaseActivity.share is a shared static SharedPreferences, created lazily here if nothing
        // has set it yet.
        if (BaseActivity.share == null) {
            BaseActivity.share = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        // With no stored user id, the Authorize header is sent as an empty string.
        String user_id = BaseActivity.share.getString("app_user_id", "");
        JSONObject object = new JSONObject();
        String url = "https://m.shop.example/API/ShopCart/DelShopCart";
        try {
            object.put("ProdItemIDs", ProdItemIDs);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        // OkHttpUtils runs the request in the background. The body is turned into a code by
        // Delete.parseNetworkResponse, and that code reaches onResponse.
        OkHttpUtils.postString().url(url).addHeader("Authorize", user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json).build().execute(new Delete() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // Any other code counts as failure. This includes "" from a body that is not JSON
                // or has no Code.
                if ("1".equals(response)) {
                    CustomToast.showToast(context, "删除成功");
                    EventBus.getDefault().post(new MYEvenBus("delete_shixiao", ProdItemIDs));
                } else {
                    CustomToast.showToast(context, "删除失败");
                }
            }
        });

    }

    /**
     * Num is sent as a string and copied onto shopItemB only after the server accepts it.
     */
    public void load(final String Num, final Shop_item_b shopItemB) {
        if (BaseActivity.share == null) {
            BaseActivity.share = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        String user_id = BaseActivity.share.getString("app_user_id", "");
        String url = "https://m.shop.example/API/ShopCart/ModifyShopCart";
        JSONObject object = new JSONObject();
        try {
            object.put("Num", Num);
            object.put("ProdItemID", shopItemB.getProdItemID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        OkHttpUtils.postString().url(url).addHeader("Authorize", user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json).build().execute(new Load() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // The local item changes only on success. "jiagehe" then lets listeners recompute
                // prices from the updated quantity.
                if ("1".equals(response)) {
                    shopItemB.setNum(Num);
                    EventBus.getDefault().post(new MYEvenBus("jiagehe", ""));
                }
            }
        });
    }


    /**
     * Reads the body once and returns its Code, or "" if the body is not JSON or lacks Code. On
     * Code "1" it also stores Data into the adapter's data field.
     */
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                if ("1".equals(code)) {
                    data = object.getString("Data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }

    }


    /**
     * Like Load, but returns only the Code string and keeps no Data.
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

    class ViewH {
        TextView shop_name_s, guige_shop_s, guige_shop_ssa;

        TextView item_cb_s, textview_shop_s;

        ImageView item_img_s, delete;

    }
}
