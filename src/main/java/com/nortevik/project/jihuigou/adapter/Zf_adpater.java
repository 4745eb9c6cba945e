/*
 * Binds the cart entries of a payment screen to rows showing each product's image, title,
 * specification, price and quantity. Product data comes from each ShopCartInfo's ProItemInfo,
 * while the quantity comes from the ShopCartInfo itself. Rows are inflated once and recycled, with
 * their views cached in a ViewH stored as the view's tag.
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
import com.nortevik.project.jihuigou.entiey.zf.ProItemInfo;
import com.nortevik.project.jihuigou.entiey.zf.ShopCartInfo;

import java.util.ArrayList;

public class Zf_adpater extends BaseAdapter {

    private ArrayList<ShopCartInfo> ShopCartInfo;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public Zf_adpater(ArrayList<ShopCartInfo> ShopCartInfo, Context context, ImageLoader imageLoader, DisplayImageOptions options) {
        this.ShopCartInfo = ShopCartInfo;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public int getCount() {
        return ShopCartInfo.size();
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
        ViewH viewH = null;
        if (convertView == null) {
            viewH = new ViewH();
            convertView = inflater.inflate(R.layout.zf_list_item, null);
            // The generic findViewById infers each view's type from the holder field, so no casts
            // are written.
            viewH.zf_img = convertView.findViewById(R.id.zf_img);
            viewH.zf_item_name = convertView.findViewById(R.id.zf_item_name);
            viewH.zf_guige = convertView.findViewById(R.id.zf_guige);
            viewH.zf_kuc = convertView.findViewById(R.id.zf_kuc);
            viewH.zf_sum = convertView.findViewById(R.id.zf_sum);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }
        // getProItemInfo must not return null, because its fields are read straight away.
        ProItemInfo info = ShopCartInfo.get(position).getProItemInfo();
        // The image address is a fixed host plus the product's relative image path.
        imageLoader.displayImage("http://img.shop.example/" + info.getProdImg(), viewH.zf_img, options);
        viewH.zf_item_name.setText(info.getProdTitle());
        // A second spec line is added only when both its name and value are non-null. With
        // Color:Red and Size:L set, the text is Color:Red on one line and Size:L on the next;
        // otherwise it is just Color:Red.
        if (info.getSpecName2() != null && info.getSpecValueName2() != null) {
            viewH.zf_guige.setText(info.getSpecName1() + ":" + info.getSpecValueName1() + "\n" + info.getSpecName2() + ":" + info.getSpecValueName2());
        } else {
            viewH.zf_guige.setText(info.getSpecName1() + ":" + info.getSpecValueName1());
        }
        viewH.zf_kuc.setText("¥" + info.getProdPrice());
        // Quantity comes from the cart entry, not the product, and is shown as x followed by the
        // count, e.g. x2.
        viewH.zf_sum.setText("x" + ShopCartInfo.get(position).getNum());
        return convertView;
    }

    class ViewH {
        ImageView zf_img;
        TextView zf_item_name;
        TextView zf_guige;
        TextView zf_kuc;
        TextView zf_sum;
    }


}
