/*
 * Shows the shopping cart's product rows in a list and turns row actions into cart requests to the
 * mall API. getView fills each recycled row from a Shop_item_b and wires three controls: the
 * AmountView calls load to change the quantity, the check box calls goux to change the selection
 * flag, and the delete icon asks for confirmation before delete removes the item. Each request
 * posts JSON with the stored app_user_id in the Authorize header. A small Callback subclass per
 * request reduces the reply body to its Code field. Results go back out as MYEvenBus events tagged
 * "shopcart" rather than by editing the list here.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.shopcart_e.Shop_item_b;
import com.nortevik.project.jihuigou.entiey.shopcart_e.Shop_item_c;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.nortevik.project.jihuigou.view.AmountView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop_Cart_b_adpater extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Filled by Load.parseNetworkResponse with the reply's Data string when the quantity change
     * succeeds with Code "1".
     */
    private String data;
    /**
     * No method in this class assigns it, so it stays false and every bind loads the product
     * image.
     */
    private boolean isshow = false;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Held by reference: getCount and getView read it directly, so changes made to it by the owner
     * appear after notifyDataSetChanged.
     */
    ArrayList<Shop_item_b> shop_item_bs;

    public Shop_Cart_b_adpater(Context context, ArrayList<Shop_item_b> shop_item_bs, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.shop_item_bs = shop_item_bs;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public int getCount() {
        return shop_item_bs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewH viewH;
        if (convertView == null) {
            viewH = new ViewH();
            convertView = inflater.inflate(R.layout.shop_item_b, null);
            viewH.shop_name_s = (TextView) convertView.findViewById(R.id.shop_name_s);
            viewH.item_img_s = (ImageView) convertView.findViewById(R.id.item_img_s);
            viewH.guige_shop_s = (TextView) convertView.findViewById(R.id.guige_shop_s);
            viewH.guige_shop_ssa = (TextView) convertView.findViewById(R.id.guige_shop_ssa);
            viewH.textview_shop_s = (TextView) convertView.findViewById(R.id.textview_shop_s);
            viewH.amount_s = (AmountView) convertView.findViewById(R.id.amount_s);
            viewH.item_cb_s = (CheckBox) convertView.findViewById(R.id.item_cb_s);
            viewH.delete = (ImageView) convertView.findViewById(R.id.delete);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }
        Shop_item_c ProItemInfo = shop_item_bs.get(position).getProItemInfo();
        // The image URL is the image host prefix plus getProdImg(); with isshow at its only value,
        // false, this runs for every row.
        if (!isshow) {
            imageLoader.displayImage("http://img.mall.example/" + ProItemInfo.getProdImg(), viewH.item_img_s, options);
        }
        viewH.shop_name_s.setText(ProItemInfo.getProdTitle());
        // A second spec line appears only when both its name and value are non-null; otherwise
        // guige_shop_ssa is hidden, so a recycled row does not keep an older item's second spec.
        if (ProItemInfo.getSpecName2() == null || ProItemInfo.getSpecValueName2() == null) {
            viewH.guige_shop_s.setText(ProItemInfo.getSpecName1() + ":" + ProItemInfo.getSpecValueName1());
            viewH.guige_shop_ssa.setVisibility(View.GONE);
        } else {
            viewH.guige_shop_s.setText(ProItemInfo.getSpecName1() + ":" + ProItemInfo.getSpecValueName1());
            viewH.guige_shop_ssa.setVisibility(View.VISIBLE);
            viewH.guige_shop_ssa.setText(ProItemInfo.getSpecName2() + ":" + ProItemInfo.getSpecValueName2());
        }
        // Html.fromHtml renders the price in red after the label, e.g. a price of 12.5 shows as
        // the label followed by a red ¥12.5.
        viewH.textview_shop_s.setText(Html.fromHtml("单价：<font color=\"#FF0000\">" + "¥" + ProItemInfo.getProdPrice() + "</font>"));
        viewH.amount_s.settext(shop_item_bs.get(position).getNum());
        // WHNum must be a decimal integer string: Integer.parseInt throws NumberFormatException on
        // null, empty or other text, which would abort drawing the row.
        viewH.amount_s.setGoods_storage(Integer.parseInt(shop_item_bs.get(position).getProItemInfo().getWHNum()));
        //数量加减
        viewH.amount_s.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                load(amount + "", shop_item_bs.get(position));
            }
        });
        //勾选空间
        final String type = shop_item_bs.get(position).getIsSelected();

        // Only the exact string "1" counts as selected; "0", null or any other value leaves the
        // box clear.
        if ("1".equals(type)) {
            viewH.item_cb_s.setChecked(true);

        } else {
            viewH.item_cb_s.setChecked(false);
        }
        // The delete icon only opens a confirmation dialog; the request starts from the positive
        // button, and the negative button just closes the dialog.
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
                        //点击了删除
                        delete(shop_item_bs.get(position).getProdItemID(), position);

                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });


        // A final copy of the holder, so the click listener below can read the check box state.
        final ViewH h = viewH;
        viewH.item_cb_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String types;
                // By the time onClick runs, the CheckBox has already toggled itself, so isChecked
                // gives the new state: checked sends "1", unchecked sends "0".
                if (h.item_cb_s.isChecked()) {
                    types = "1";
                } else {
                    types = "0";
                }

                goux(shop_item_bs.get(position), types);
            }
        });
        return convertView;
    }

    class ViewH {
        ImageView item_img_s;
        TextView shop_name_s;
        TextView guige_shop_s;
        TextView guige_shop_ssa;
        TextView textview_shop_s;
        AmountView amount_s;
        CheckBox item_cb_s;
        ImageView delete;
    }

    /**
     * Asks the list to rebind every visible row, so changes already made to shop_item_bs become
     * visible.
     */
    public void gai(boolean isshows) {

        notifyDataSetChanged();

    }

    /**
     * Sends {"ID": item ID, "Selected": "1" or "0"} to ModifyIsSelected. The shared progress
     * dialog is opened only when none is showing, so rapid clicks do not stack dialogs. Any reply
     * posts a "shopcart" event with value "1", even when its Code is not "1"; only an error
     * redraws the rows and dismisses the dialog.
     */
    public void goux(Shop_item_b shop_b, String type) {
        if (null == BaseActivity.mypDialog || !BaseActivity.mypDialog.isShowing()) {
            BaseActivity.showProgressDialog(context, "");
        }
        JSONObject object = new JSONObject();
        try {
            object.put("ID", shop_b.getID());
            object.put("Selected", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        String url = "https://m.mall.example/API/ShopCart/ModifyIsSelected";
        // The preferences are created lazily on first use and kept in the static
        // BaseActivity.share for the other requests; a missing app_user_id yields an empty
        // Authorize header.
        if (null == BaseActivity.share) {
            BaseActivity.share = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        String app_user_id = BaseActivity.share.getString("app_user_id", "");
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", app_user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new GouX() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // the item keeps its old IsSelected: redraw the box from it
                        notifyDataSetChanged();
                        BaseActivity.mypDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        EventBus.getDefault().post(new MYEvenBus("shopcart", "1"));

                    }
                });


    }

    /**
     * Reads the whole HTTP body once and returns its Code field; a body that is not JSON or lacks
     * Code gives an empty string.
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

    //删除商品
    public void delete(final String ProdItemIDs, final int po) {
        // Always opens the progress dialog, then posts {"ProdItemIDs": id} to DelShopCart. On Code
        // "1" it posts a "shopcart" event carrying the deleted ID. shop_item_bs is not changed
        // here, so the row stays until the list is updated and the adapter notified. Any other
        // code or a network error shows a failure toast, and every outcome dismisses the dialog.
        BaseActivity.showProgressDialog(context, "");
        if (null == BaseActivity.share) {
            BaseActivity.share = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        String app_user_id = BaseActivity.share.getString("app_user_id", "");
        JSONObject object = new JSONObject();
        try {
            object.put("ProdItemIDs", ProdItemIDs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        String url = "https://m.mall.example/API/ShopCart/DelShopCart";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", app_user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Delete() {
                    @Override
                    public void onError(Request request, Exception e) {
                        CustomToast.showToast(context, "删除失败");
                        BaseActivity.mypDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            EventBus.getDefault().post(new MYEvenBus("shopcart", ProdItemIDs));

                        } else {

                            CustomToast.showToast(context, "删除失败");
                        }
                        BaseActivity.mypDialog.dismiss();

                    }
                });
    }

    /**
     * Same Code extraction as GouX; delete compares the result with "1".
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
     * Posts {"Num", "ProdItemID"} to ModifyShopCart without a progress dialog; Num is the
     * AmountView value as text, e.g. an amount of 3 is sent as "3". Only Code "1" posts a
     * "shopcart" event, with an empty value; errors and other codes leave everything as it was.
     */
    public void load(String Num, final Shop_item_b Shop_item_b1) {
        if (null == BaseActivity.share) {
            BaseActivity.share = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        String app_user_id = BaseActivity.share.getString("app_user_id", "");
        String url = "https://m.mall.example/API/ShopCart/ModifyShopCart";


        JSONObject object = new JSONObject();
        try {
            object.put("Num", Num);

            object.put("ProdItemID", Shop_item_b1.getProdItemID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", app_user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {

                            EventBus.getDefault().post(new MYEvenBus("shopcart", ""));

                        }

                    }
                });


    }

    /**
     * Besides returning Code, stores the reply's Data string in the adapter's data field when Code
     * is "1". If Data is missing, getString throws after code was already set, so the catch still
     * returns "1" and load treats the change as done.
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


}
