/*
 * Lists after-sales return orders, each showing its code, status, date, red refund amount and a
 * nested list of its products. getView binds a row, gives the nested list its own Man_item_Adpater
 * and picks the labels of two buttons from the order's status, its first product's ROType and the
 * local cancelled set. The click handlers read those labels back to choose an action. Most labels
 * open SaleJdActivity, and "取消" runs qux. qux asks the server to set status 7. On Code "1" it
 * records the order in cancelled and updates the row if the row still shows that order.
 */
package com.nortevik.project.jihuigou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.store_e.Man;
import com.nortevik.project.jihuigou.home.Goods_detailsActivity;
import com.nortevik.project.jihuigou.store.SaleJdActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.Scro_Listview;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class Man_Adpater extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LayoutInflater layoutInflater;
    private ArrayList<Man> manArrayList;
    /**
     * Membership follows Man's equals and hashCode, and the set lives only as long as this
     * adapter.
     */
    private HashSet<Man> cancelled = new HashSet<Man>();// 本页已取消的售后单

    public Man_Adpater(Context context, ImageLoader imageLoader, DisplayImageOptions options, ArrayList<Man> manArrayList) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.manArrayList = manArrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return manArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listeners and the async callback can reach the same holder.
        final ViewH viewH;
        if (convertView == null) {
            viewH = new ViewH();
            convertView = layoutInflater.inflate(R.layout.m_item, null);

            viewH.m_code = (TextView) convertView.findViewById(R.id.m_code);
            viewH.StatusName = (TextView) convertView.findViewById(R.id.StatusName);
            viewH.m_date = (TextView) convertView.findViewById(R.id.m_date);
            viewH.m_tuihuojiage = (TextView) convertView.findViewById(R.id.m_tuihuojiage);
            viewH.m_item_list = (Scro_Listview) convertView.findViewById(R.id.m_item_list);
            viewH.m_qux = (TextView) convertView.findViewById(R.id.m_qux);
            viewH.xianqing_m = (TextView) convertView.findViewById(R.id.xianqing_m);

            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }

        final Man man = manArrayList.get(position);
        // Records which order the recycled row now shows, so the qux callback can tell whether the
        // row still belongs to the order it cancelled.
        viewH.man = man;
        viewH.m_code.setText("订单编号：" + man.getCode());
        // A locally cancelled order shows "取消" whatever status the loaded data still carries,
        // because the list data is not reloaded after cancelling.
        viewH.StatusName.setText(cancelled.contains(man) ? "取消" : man.getStatusName());
        viewH.m_date.setText(man.getCreateTime());
        viewH.m_tuihuojiage.setText(Html.fromHtml("退款：<font color=\"FF0000\" >¥" + man.getPayAmount() + "</font>"));
        // A fresh nested adapter is built on each bind because the product list differs per order.
        Man_item_Adpater man_item_adpater = new Man_item_Adpater(context, imageLoader, options, man.getItemList());
        viewH.m_item_list.setAdapter(man_item_adpater);
        viewH.m_item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, Goods_detailsActivity.class);
                intent.putExtra("id", man.getItemList().get(position).getProductID());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

        // Only orders with Status "1" that were not cancelled here can be cancelled; they get "取消"
        // plus a visible "详情" button.
        if (man.getStatus().equals("1") && !cancelled.contains(man)) {
            viewH.m_qux.setText("取消");
            viewH.xianqing_m.setText("详情");
            viewH.xianqing_m.setVisibility(View.VISIBLE);
        } else {

            // Otherwise the first button shows "详情". The second shows "填写收货地址" only when the first
            // product's ROType is not "2" and Status is "2". For example, Status "2" with ROType
            // "1" shows it, and ROType "2" hides it.
            viewH.m_qux.setText("详情");
            if (man.getItemList().size() > 0) {
                if (!man.getItemList().get(0).getROType().equals("2")) {
                    if (man.getStatus().equals("2")) {

                        viewH.xianqing_m.setText("填写收货地址");
                        viewH.xianqing_m.setVisibility(View.VISIBLE);
                    } else {

                        viewH.xianqing_m.setVisibility(View.GONE);
                    }
                } else {
                    viewH.xianqing_m.setVisibility(View.GONE);
                }
            }


        }

        // The action follows the button's current text rather than the order data, so these labels
        // and the ones set in qux's callback decide what a tap does.
        viewH.m_qux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("详情".equals(viewH.m_qux.getText().toString())) {
                    Intent intent = new Intent(context, SaleJdActivity.class);
                    intent.putExtra("id", man.getID());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);


                } else if ("取消".equals(viewH.m_qux.getText().toString())) {
                    qux(man, viewH);


                }


            }
        });
        viewH.xianqing_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both labels of the second button open the same detail screen with the order ID.
                if ("详情".equals(viewH.xianqing_m.getText().toString())) {


                    Intent intent = new Intent(context, SaleJdActivity.class);
                    intent.putExtra("id", man.getID());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } else if ("填写收货地址".equals(viewH.xianqing_m.getText().toString())) {


                    Intent intent = new Intent(context, SaleJdActivity.class);
                    intent.putExtra("id", man.getID());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        });


        return convertView;
    }

    /**
     * Sends a GET with query parameters id and status=7 and the stored user ID as the Authorize
     * header.
     */
    private void qux(final Man man, final ViewH viewH) {
        if (BaseActivity.share == null) {

            BaseActivity.share = context.getSharedPreferences("preference",
                    Context.MODE_PRIVATE);
        }
        String app_user_id = BaseActivity.share.getString("app_user_id", "");

        String url = "https://m.shop.example/API/Order/ModifyReturnOrderStatus";
        OkHttpUtils
                .get()
                .url(url)
                .addParams("id", man.getID())
                .addParams("status", "7")
                .addHeader("Authorize", app_user_id)
                .build()
                .execute(new Qx() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Any Code other than "1", including a failed parse in Qx, leaves the row
                        // unchanged.
                        if (!"1".equals(response)) {
                            return;
                        }
                        // Recorded before touching views so that later rebinds of this order show
                        // it as cancelled, whichever row displays it.
                        cancelled.add(man);
                        // A reference comparison: if the holder has since been recycled for
                        // another order, only the set is updated and the next bind shows the
                        // change.
                        if (viewH.man == man) {
                            viewH.m_qux.setText("详情");
                            viewH.xianqing_m.setVisibility(View.GONE);
                            viewH.StatusName.setText("取消");
                        }

                    }
                });

    }

    /**
     * Reduces the response to its Code field. A body that is not JSON, or one without Code, yields
     * a value that is not "1".
     */
    private abstract class Qx extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String code = "";
            try {
                code = new JSONObject(response.body().string()).getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Besides the views, the holder keeps the order currently bound to it so async callbacks can
     * check it.
     */
    class ViewH {
        Man man;
        TextView m_code;
        TextView StatusName;
        TextView m_date;
        TextView m_tuihuojiage;
        Scro_Listview m_item_list;
        TextView m_qux;
        TextView xianqing_m;

    }
}
