/*
 * Lists order items for selection, each with an image, name, quantity, price and a selection box.
 * Only items whose status is "1" can be selected; the others show a 售后中 label in place of the box.
 * Selected items are kept in the checked set, and every change to that set is announced on the
 * default EventBus with the item's price, so another screen can keep a running total. Because rows
 * are recycled, each getView rebuilds the box's state from that set before attaching a new
 * listener.
 */
package com.nortevik.project.jihuigou.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWChannel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.TuiH_b;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class Tuihuo_Adpater extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<TuiH_b> OrderItemList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Membership relies on TuiH_b's equals and hashCode. It survives scrolling, unlike the box
     * itself, which belongs to whichever row view is reused.
     */
    private HashSet<TuiH_b> checked = new HashSet<TuiH_b>();// 已勾选退货的商品

    public Tuihuo_Adpater(Context context, ImageLoader imageLoader, DisplayImageOptions options, ArrayList<TuiH_b> OrderItemList) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.OrderItemList = OrderItemList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return OrderItemList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewH viewH = null;
        if (convertView == null) {
            viewH = new ViewH();
            convertView = layoutInflater.inflate(R.layout.tuihuo_item, null);
            viewH.sale_item_img = (ImageView) convertView.findViewById(R.id.sale_item_img);
            viewH.sale_name = (TextView) convertView.findViewById(R.id.sale_name);
            viewH.sale_num = (TextView) convertView.findViewById(R.id.sale_num);
            viewH.sale_jiages = (TextView) convertView.findViewById(R.id.sale_jiages);
            viewH.sale_item_cb = (CheckBox) convertView.findViewById(R.id.sale_item_cb);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }
        // A reused row starts from this item's own state: no old listener, its own checked state.
        viewH.sale_item_cb.setOnCheckedChangeListener(null);
        // This is done while no listener is attached, so restoring the box never posts a price
        // event.
        viewH.sale_item_cb.setChecked(checked.contains(OrderItemList.get(position)));
        // equals is called on getStatus, so every item's status must be non-null.
        if (OrderItemList.get(position).getStatus().equals("1")) {
            viewH.sale_item_cb.setText("");
            Drawable img_off = YWChannel.getResources().getDrawable(R.drawable.bb_img_selector);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size.
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            viewH.sale_item_cb.setCompoundDrawables(img_off, null, null, null);
            viewH.sale_item_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The set and the events move together: checking posts "tuih_jia" with the
                    // price and unchecking posts "tuih_jian". A subscriber that adds and subtracts
                    // these prices ends back at zero once everything is unchecked.
                    if (isChecked) {
                        checked.add(OrderItemList.get(position));
                        EventBus.getDefault().post(new MYEvenBus("tuih_jia", OrderItemList.get(position).getPrice()));
                    } else {
                        checked.remove(OrderItemList.get(position));
                        EventBus.getDefault().post(new MYEvenBus("tuih_jian", OrderItemList.get(position).getPrice()));
                    }
                }
            });
        } else {
            viewH.sale_item_cb.setText("售后中");
            // An empty ColorDrawable hides the box graphic. With no listener attached, these items
            // can never enter checked.
            viewH.sale_item_cb.setButtonDrawable(new ColorDrawable());
            viewH.sale_item_cb.setCompoundDrawables(null, null, null, null);
        }

        // The image address is a fixed host followed by the item's relative path.
        imageLoader.displayImage("http://img.shop.example/" + OrderItemList.get(position).getImgPath(), viewH.sale_item_img, options);
        viewH.sale_name.setText(OrderItemList.get(position).getProductName());
        viewH.sale_num.setText("x" + OrderItemList.get(position).getNum());
        viewH.sale_jiages.setText("¥" + OrderItemList.get(position).getPrice());

        return convertView;
    }

    class ViewH {
        ImageView sale_item_img;
        TextView sale_name;
        TextView sale_num;
        TextView sale_jiages;
        CheckBox sale_item_cb;
    }
}
