/*
 * Binds a list of order line items into list rows, reusing each inflated row through a ViewH
 * holder stored as the row's tag. Each row shows the item image, name, quantity, unit price, an
 * optional status, one or two spec lines and the amount.
 */
package com.nortevik.project.jihuigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.order.Order_item;

import java.util.ArrayList;

public class Order_Itemadpater extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list is held directly, so changes the caller makes show up on the next redraw.
     */
    private ArrayList<Order_item>  order_items;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public Order_Itemadpater(ArrayList<Order_item> order_items,Context context, ImageLoader imageLoader,
                             DisplayImageOptions options){
        this.order_items=order_items;
        this.inflater=LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public int getCount() {
        // The row count follows the list's current size.
        return order_items.size();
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
        // Inflates and looks up the child views only for a new row. Recycled rows get their holder
        // back from the tag, which keeps findViewById out of the scroll path.
        if (convertView==null){
            viewH = new ViewH();
            // Inflated with no parent, so the layout's root layout params are not applied from a
            // parent.
            convertView = inflater.inflate(R.layout.order_item_lists, null);
            viewH.order_img = (ImageView)convertView.findViewById(R.id.order_img);
            viewH.order_name=(TextView) convertView.findViewById(R.id.order_name);
            viewH.order_num=(TextView) convertView.findViewById(R.id.order_num);
            viewH.order_djia=(TextView) convertView.findViewById(R.id.order_djia);
            viewH.order_gu=(TextView) convertView.findViewById(R.id.order_gu);
            viewH.order_zduos=(TextView) convertView.findViewById(R.id.order_zduos);
            viewH.Status=(TextView) convertView.findViewById(R.id.Status);
            convertView.setTag(viewH);

        }else {
            viewH=(ViewH)convertView.getTag();
        }
        Order_item order_item = order_items.get(position);
        // The stored image path is joined to a fixed host prefix. The shared loader and options
        // decide caching and placeholders.
        imageLoader.displayImage("http://img.mall.example/"+order_item.getImgPath(), viewH.order_img, options);

        viewH.order_name.setText(order_item.getProductName());
        // Quantity gets an "x" prefix, e.g. 3 becomes "x3".
        viewH.order_num.setText("x"+order_item.getNum());
        viewH.order_djia.setText("单价："+order_item.getPrice());
        // Hides the status view when the status is empty or null. Because rows are recycled, the
        // visible branch must set it back to VISIBLE.
        if("".equals(order_item.getStatus())||order_item.getStatus()==null){
            viewH.Status.setVisibility(View.GONE);

        }else {
            viewH.Status.setVisibility(View.VISIBLE);
            viewH.Status.setText(order_item.getStatus());
        }
        // A second spec line is added only when both spec name 2 and spec value 2 are non-null and
        // non-empty. For example, Color/Red plus Size/L gives "Color：Red\nSize：L". Otherwise only
        // the first pair is shown.
        if(order_item.getSpecName2()!=null&&order_item.getSpecValueName2()!=null&&!order_item.getSpecName2().equals("")&&!order_item.getSpecValueName2().equals("")){
            viewH.order_gu.setText(order_item.getSpecName1()+"："+order_item.getSpecValueName1()+"\n"
                    +order_item.getSpecName2()+"："+order_item.getSpecValueName2());
        }else {
            viewH.order_gu.setText(order_item.getSpecName1()+"："+order_item.getSpecValueName1());
        }
        viewH.order_zduos.setText("¥"+order_item.getCommAmount());

        return convertView;
    }
    /**
     * Holds the row's child views so a recycled row can be rebound without new lookups.
     */
    class ViewH{
        private ImageView order_img;
        private TextView order_name,order_gu,order_djia,order_num,order_zduos,Status;

    }
}
