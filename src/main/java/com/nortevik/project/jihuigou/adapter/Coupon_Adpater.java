/*
 * Lists coupons, picking a background picture for each by its state and showing the title, the
 * amount, a fixed no-limit label and the validity range. The used and expired flags arrive as
 * strings and are compared to "true", so any other value, null included, counts as false.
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
import com.nortevik.project.jihuigou.entiey.mine.Coupon;

import java.util.ArrayList;

public class Coupon_Adpater extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ArrayList<Coupon> coupons;

    public Coupon_Adpater(Context context, ImageLoader imageLoader,
                          DisplayImageOptions options, ArrayList<Coupon> coupons) {
        super();
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        layoutInflater = LayoutInflater.from(context);
        this.coupons=coupons;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null; rows read the list directly by position.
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
            convertView = layoutInflater.inflate(R.layout.coupon_item, null);
            viewH.cou_name = (TextView) convertView
                    .findViewById(R.id.cou_name);
            viewH.cou_type = (TextView) convertView
                    .findViewById(R.id.cou_type);
            viewH.is_xiane = (TextView) convertView
                    .findViewById(R.id.is_xiane);
            viewH.cou_date = (TextView) convertView
                    .findViewById(R.id.cou_date);
            viewH.item_bg_img = (ImageView) convertView
                    .findViewById(R.id.item_bg_img);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }

        Coupon coupon = coupons.get(position);
        // Used is checked before expired, so a coupon that is both gets the used background, and
        // only a coupon with neither flag set to "true" gets the valid one. The image is set on
        // every bind, so a recycled row never keeps the previous coupon's background.
        if ("true".equals(coupon.getUsed())) {// 已经使用
            viewH.item_bg_img.setImageResource(R.mipmap.yhq_ysy);
        } else if ("true".equals(coupon.getOverdue())) {// 已经过期
            viewH.item_bg_img.setImageResource(R.mipmap.yhq_ygq);
        } else {
            viewH.item_bg_img.setImageResource(R.mipmap.yhq_bg);// 有效（未使用并未过期）
        }
        viewH.cou_type.setText(coupon.getTitle());
        viewH.cou_name.setText(coupon.getUseAmount());
        // The limit label is the same constant for every coupon.
        viewH.is_xiane.setText("不限额");
        // Start and end times are cut at the first T, so only the date part before the time is
        // shown; for example, yyyy-MM-ddThh:mm:ss shows as yyyy-MM-dd. A value with no T is shown
        // whole, and a null time would throw on split.
        String[] satr = coupon.getStartTime().split("T");
        String[] end = coupon.getEndTime().split("T");
        viewH.cou_date.setText("有效期：" + satr[0] + "--" + end[0]);
        return convertView;
    }

    class ViewH {
        TextView is_xiane;
        TextView cou_type;
        TextView cou_name;
        TextView cou_date;
        ImageView item_bg_img;
    }
}
