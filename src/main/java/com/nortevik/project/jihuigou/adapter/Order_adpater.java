/*
 * Renders each order as a card with a header, a nested list of its items, and up to three action
 * buttons. The buttons' labels and visibility depend on the order's status code and its buy/sell
 * flag. Each click handler acts on the button's current label: it opens payment, details,
 * logistics or product screens, or asks for confirmation before quxiao, delete or queren. Those
 * three send the stored user id as a header and a target status to one endpoint. Sh turns the
 * reply into its Code string, and a Code of "1" removes the order from the held list and posts
 * EventBus messages so other screens can react.
 */
package com.nortevik.project.jihuigou.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.order.Order;
import com.nortevik.project.jihuigou.entiey.order.Order_item;
import com.nortevik.project.jihuigou.home.Goods_detailsActivity;
import com.nortevik.project.jihuigou.setshop.pay_allActivity;
import com.nortevik.project.jihuigou.store.LogisticsActivity;
import com.nortevik.project.jihuigou.store.Order_XianQActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.Scro_Listview;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_adpater extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The list is stored by reference, so removals after a successful status change also change
     * the caller's list.
     */
    private ArrayList<Order> orders;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Only the value "ds" changes behaviour. It hides every action button and the buy/sell tag at
     * the end of getView. With the first constructor this stays null, so all controls are shown as
     * the status rules decide.
     */
    private String type;
    public Order_adpater(ArrayList<Order> orders,Context context, ImageLoader imageLoader,
                         DisplayImageOptions options){
        this.orders=orders;
        this.inflater=LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.options = options;
        this.context=context;
    }
    public Order_adpater(String type,ArrayList<Order> orders,Context context, ImageLoader imageLoader,
                         DisplayImageOptions options){
        this.orders=orders;
        this.inflater=LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.options = options;
        this.context=context;
        this.type=type;
    }

    @Override
    public int getCount() {
        return orders.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewH viewH;
        // New rows inflate the layout and cache their views in a ViewH. Recycled rows reuse the
        // holder from the tag, so every field below must be set again on each bind.
        if (convertView==null){
            viewH = new ViewH();
            convertView = inflater.inflate(R.layout.order_adpater, null);
            viewH.type_order =(TextView) convertView.findViewById(R.id.type_order);
            viewH.order_bianhao =(TextView) convertView.findViewById(R.id.order_bianhao);
            viewH.order_dd=(TextView) convertView.findViewById(R.id.order_dd);
            viewH.order_goumaiz=(TextView) convertView.findViewById(R.id.order_goumaiz);
            viewH.order_date=(TextView) convertView.findViewById(R.id.order_date);
            viewH.order_sum=(TextView) convertView.findViewById(R.id.order_sum);
            viewH.order_item_list= (Scro_Listview) convertView.findViewById(R.id.order_item_list);
            viewH.o_fuk = (TextView) convertView.findViewById(R.id.o_fuk);
            viewH.view_order= convertView.findViewById(R.id.view_order);
            viewH.o_qux = (TextView) convertView.findViewById(R.id.o_qux);
            viewH.o_xianq = (TextView) convertView.findViewById(R.id.o_xianq);
            convertView.setTag(viewH);
        }else {
            viewH=(ViewH)convertView.getTag();
        }

        // Declared final so the anonymous click listeners below can capture this row's order.
        final Order order=orders.get(position);
            viewH.order_bianhao.setText("订单编号："+order.getOrderCode());
            viewH.order_dd.setText(order.getStatusName());
            viewH.order_goumaiz.setText("购买者："+order.getContactName());
            viewH.order_date.setText(order.getCreateTime());
            // Html.fromHtml colours the label black and the amount red. For example, a pay amount
            // of 25.5 shows as "实付款:¥25.5（运费）".
            viewH.order_sum.setText(Html.fromHtml("<font color=\"#000000\">实付款</font>:<font color=\"#D81418\">¥" +order.getPayAmount()+"</font>（运费）"));

        final ArrayList<Order_item> order_items = orders.get(position).getOrderItem();
            // A new item adapter is built on every bind, sharing this adapter's image loader and
            // display options.
            Order_Itemadpater order_itemadpater= new Order_Itemadpater(order_items,context,imageLoader,options);

        viewH.order_item_list.setAdapter(order_itemadpater);
        viewH.order_item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the tapped row in the nested item list, shadowing the outer
                // order position. It picks which product id is sent to the detail screen.
                String shop_id= order_items.get(position).getProductID();
                Intent intent = new Intent(context, Goods_detailsActivity.class);
                intent.putExtra("id", shop_id);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        // A final copy of the holder lets the listener read the button's label at click time, not
        // at bind time.
        final ViewH h=viewH;
        viewH.o_fuk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts on the label set by the status rules below: "付款" opens payment for this
                // order code, and "确认收货" asks for confirmation first. Any other label does
                // nothing.
                if("付款".equals(h.o_fuk.getText().toString())){
                    Intent intent = new Intent(context, pay_allActivity.class);
                    intent.putExtra("OrderCode", order.getOrderCode());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }else if("确认收货".equals(h.o_fuk.getText().toString())){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("");
                    builder.setMessage("你确定要确认收货吗？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming sends status "4" through queren and then closes
                                    // the dialog.
                                    queren(order);
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        // The buy flag is a string, and only the exact value "true" counts as a buy order.
        // Anything else, null included, is shown as a sell order with the red style.
        if("true".equals(order.getIsBuy())){
            viewH.type_order.setText("买");
            viewH.type_order.setTextColor(context.getResources().getColor(R.color.order_type_color));
            viewH.type_order.setBackgroundResource(R.drawable.order_type);
        }else {
            viewH.type_order.setText("卖");
            viewH.type_order.setTextColor(context.getResources().getColor(R.color.red));
            viewH.type_order.setBackgroundResource(R.drawable.order_typeb);
        }

        // Reset to visible on every bind because the status 6 sell branch hides it. Without this,
        // a recycled row would keep the bar hidden.
        viewH.view_order.setVisibility(View.VISIBLE);
        //已取消
        if("6".equals(order.getStatus())){
            // Status 6 is the value quxiao sends. For a buyer, o_qux becomes delete and o_xianq
            // details. For a seller, the whole action bar is hidden.
            if("true".equals(order.getIsBuy())){
                viewH.o_qux.setText("删除");
                viewH.o_qux.setVisibility(View.VISIBLE);
                viewH.o_fuk.setVisibility(View.GONE);
                viewH.o_xianq.setVisibility(View.VISIBLE);
                viewH.o_xianq.setText("详情");
            }else{

                viewH.o_fuk.setVisibility(View.GONE);
                viewH.o_xianq.setVisibility(View.GONE);
                viewH.o_qux.setVisibility(View.GONE);
                viewH.view_order.setVisibility(View.GONE);
            }
        }else if("2".equals(order.getStatus())){

            // Status 2 shows only o_qux, labelled details, whatever the buy flag is.
            viewH.o_qux.setText("详情");
            viewH.o_qux.setVisibility(View.VISIBLE);
            viewH.o_xianq.setVisibility(View.GONE);
            viewH.o_fuk.setVisibility(View.GONE);
        }else if("1".equals(order.getStatus())){

            // Buyers at status 1 get all three buttons: details, cancel and pay. Cancel and pay
            // route to quxiao and the payment screen through the labels.
            if("true".equals(order.getIsBuy())){
                viewH.o_fuk.setVisibility(View.VISIBLE);
                viewH.o_qux.setVisibility(View.VISIBLE);
                viewH.o_xianq.setVisibility(View.VISIBLE);
                viewH.o_xianq.setText("详情");
                viewH.o_qux.setText("取消");
                viewH.o_fuk.setText("付款");
            }else {

                // Sellers at status 1 can only open the details.
                viewH.o_xianq.setVisibility(View.GONE);
                viewH.o_fuk.setVisibility(View.GONE);
                viewH.o_qux.setVisibility(View.VISIBLE);
                viewH.o_qux.setText("详情");


            }
        }else if("3".equals(order.getStatus())){
            // Buyers at status 3 get details, logistics lookup and the confirm-receipt button,
            // which leads to queren.
            if("true".equals(order.getIsBuy())){
                viewH.o_qux.setText("详情");
                viewH.o_qux.setVisibility(View.VISIBLE);
                viewH.o_xianq.setVisibility(View.VISIBLE);
                viewH.o_xianq.setText("物流查询");
                viewH.o_fuk.setVisibility(View.VISIBLE);
                viewH.o_fuk.setText("确认收货");
            }else {
                //详情。物流查询
                viewH.o_qux.setText("详情");
                viewH.o_qux.setVisibility(View.VISIBLE);

                // Sellers see the logistics button only when the order says so.
                if(order.isShowExpress()){
                    viewH.o_xianq.setVisibility(View.VISIBLE);
                    viewH.o_xianq.setText("物流查询");
                }else {
                    // The label is still set while hidden, so the click handler keeps a known
                    // value on recycled rows.
                    viewH.o_xianq.setVisibility(View.GONE);
                    viewH.o_xianq.setText("物流查询");
                }

                viewH.o_fuk.setVisibility(View.GONE);
            }
        }else if("5".equals(order.getStatus())||"4".equals(order.getStatus())){
            if("true".equals(order.getIsBuy())){
                viewH.o_fuk.setVisibility(View.GONE);
                viewH.o_xianq.setVisibility(View.VISIBLE);
                viewH.o_qux.setText("详情");
                viewH.o_xianq.setText("物流查询");
                viewH.o_qux.setVisibility(View.VISIBLE);
            }else {
                viewH.o_qux.setVisibility(View.VISIBLE);
                viewH.o_qux.setText("详情");

                if(order.isShowExpress()){
                    viewH.o_xianq.setVisibility(View.VISIBLE);
                    viewH.o_xianq.setText("物流查询");
                }else {
                    viewH.o_xianq.setVisibility(View.GONE);
                    viewH.o_xianq.setText("物流查询");
                }

                viewH.o_fuk.setVisibility(View.GONE);
            }

        }
        // Listeners are attached on every bind, replacing those from the row's previous use, so
        // each one always refers to the current order.
        final ViewH h1=viewH;
        viewH.o_xianq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // o_xianq carries "详情" at statuses 6 and 1 for buyers, and "物流查询" elsewhere.
                if("详情".equals(h1.o_xianq.getText().toString())){
                    Intent intent = new Intent(context, Order_XianQActivity.class);
                    intent.putExtra("id",order.getID());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }else if("物流查询".equals(h1.o_xianq.getText().toString())){
                    Intent intent = new Intent(context, LogisticsActivity.class);
                    // The express number is sent under both "num" and "enums", together with the
                    // carrier code, carrier name and order code.
                    intent.putExtra("com",order.getCode());
                    intent.putExtra("num",order.getExpressNum());
                    intent.putExtra("ExpressName",order.getExpressName());
                    intent.putExtra("OrderCode", order.getOrderCode());
                    intent.putExtra("enums",order.getExpressNum());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }

            }
        });
        viewH.o_qux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // o_qux can carry details, cancel or delete. Cancel and delete share one
                // confirmation dialog whose message depends on the label.
                if("详情".equals(h1.o_qux.getText().toString())){
                    Intent intent = new Intent(context, Order_XianQActivity.class);
                    intent.putExtra("id",order.getID());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

                }else if("取消".equals(h1.o_qux.getText().toString())||"删除".equals(h1.o_qux.getText().toString())){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("");
                    if("取消".equals(h1.o_qux.getText().toString())) {
                        builder.setMessage("确定要取消该订单吗？");
                    }else{
                        builder.setMessage("确定要删除该订单吗？");
                    }
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The label is read again when the user confirms, to choose
                                    // between cancel (status 6) and delete (status -1).
                                    if("取消".equals(h1.o_qux.getText().toString())) {
                                        quxiao(h1.o_qux,h1.o_fuk,order);
                                    }else{
                                        delete(order);
                                    }
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        // Runs after all status rules so the "ds" mode overrides them. The action bar container
        // itself is left as set above.
        if("ds".equals(type)){
            viewH.o_qux.setVisibility(View.GONE);
            viewH.o_fuk.setVisibility(View.GONE);
            viewH.o_xianq.setVisibility(View.GONE);
            viewH.type_order.setVisibility(View.GONE);
        }


        return convertView;
    }
    /**
     * Caches the card's views, including the nested item list, for reuse across binds.
     */
    class ViewH{
        private TextView order_dd,order_bianhao,order_goumaiz,order_date,order_sum, o_qux,o_fuk,o_xianq,type_order;
        private View view_order;
        private Scro_Listview order_item_list;

    }
    /**
     * Asks the server to set this order to status 6. The two views passed in are not used by the
     * request.
     */
    private void quxiao(final TextView o_qux,final TextView o_fuk,final Order order){
        // The preferences handle is a static field shared through BaseActivity. It is created here
        // only if no other code has set it yet.
        if(BaseActivity.share==null){
            BaseActivity.share=context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        // If no user id has been stored, an empty string is sent as the Authorize header.
        String app_user_id=BaseActivity.share.getString("app_user_id","");
        String url="https://m.mall.example/API/Order/ModifyStatus";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("Authorize",app_user_id)
                .addParams("id",order.getID())
                .addParams("status","6")
                .build()
                .execute(new QuX() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Only a Code of "1" counts as success. Any other code, including the
                        // empty one Sh returns for unreadable JSON, leaves the list unchanged.
                        if(!"1".equals(response)){
                            return;
                        }
                        // The order is removed from the list, but this adapter does not notify its
                        // view. The posted "delete_order" and "sx" events are left for subscribers
                        // to handle.
                        orders.remove(order);
                        EventBus.getDefault().post(new MYEvenBus("delete_order",""));
                        EventBus.getDefault().post(new MYEvenBus("sx",""));

                    }
                });

    }
    // reads the reply's Code like Sh
    private abstract class QuX extends Sh
    {
    }

    /**
     * Same request as quxiao, but with status "-1" for an order the buyer deletes.
     */
    private void delete(final Order order){
        if(BaseActivity.share==null){
            BaseActivity.share=context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        String app_user_id=BaseActivity.share.getString("app_user_id","");
        String url="https://m.mall.example/API/Order/ModifyStatus";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("Authorize",app_user_id)
                .addParams("id",order.getID())
                .addParams("status","-1")
                .build()
                .execute(new Delete() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Failures are ignored here as well, and onError has an empty body.
                        if(!"1".equals(response)){
                            return;
                        }
                        orders.remove(order);
                        EventBus.getDefault().post(new MYEvenBus("delete_order",""));
                        EventBus.getDefault().post(new MYEvenBus("sx",""));

                    }
                });

    }
    // reads the reply's Code like Sh
    private abstract class Delete extends Sh
    {
    }
    /**
     * Sends status "4" after the buyer confirms receipt.
     */
    private void queren(final Order order){
        if(BaseActivity.share==null){
            BaseActivity.share=context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        String app_user_id=BaseActivity.share.getString("app_user_id","");
        String url="https://m.mall.example/API/Order/ModifyStatus";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("Authorize",app_user_id)
                .addParams("id",order.getID())
                .addParams("status","4")
                .build()
                .execute(new Sh() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if(!"1".equals(response)){
                            return;
                        }
                        // After removal, "sx" is always posted. Then "delete_order" is posted
                        // while orders remain, or "delete_wanl" once the list is empty.
                        orders.remove(order);
                        EventBus.getDefault().post(new MYEvenBus("sx",""));
                        if(orders!=null&&orders.size()!=0){
                            EventBus.getDefault().post(new MYEvenBus("delete_order",""));

                        }else {
                            EventBus.getDefault().post(new MYEvenBus("delete_wanl",""));

                        }

                    }
                });

    }
    /**
     * A shared callback base whose parse step turns the HTTP body into the reply's "Code" field,
     * so each onResponse receives just that code string.
     */
    private abstract class Sh extends Callback<String>
    {
        @Override
            public String parseNetworkResponse(Response response) throws IOException {
                String code="";
                // The body can be read only once, so it is kept in a local string before parsing.
                String res= response.body().string();

                try {
                    JSONObject jsonObject=new JSONObject(res);
                    // A non-JSON body or a missing "Code" field throws JSONException. It is caught
                    // below, leaving code as the empty string.
                    code=jsonObject.getString("Code");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return  code;
        }
    }



}
