/*
 * Binds the products of one return order into rows showing image, name, quantity and unit price.
 * Man_Adpater builds one for each order's nested list.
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
import com.nortevik.project.jihuigou.entiey.store_e.Man_i;

import java.util.ArrayList;

public class Man_item_Adpater extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LayoutInflater layoutInflater;
    /**
     * Holds the order's product list by reference.
     */
    private ArrayList<Man_i> manArrayList;

    public Man_item_Adpater(Context context, ImageLoader imageLoader, DisplayImageOptions options, ArrayList<Man_i> manArrayList) {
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
        ViewH viewH;
        // The first bind inflates the row and caches its views in a holder tag; later binds reuse
        // them.
        if (convertView == null) {
            viewH = new ViewH();
            convertView = layoutInflater.inflate(R.layout.m_list_item, null);
            viewH.m_img_item = (ImageView) convertView.findViewById(R.id.m_img_item);
            viewH.m_name = (TextView) convertView.findViewById(R.id.m_name);
            viewH.m_x = (TextView) convertView.findViewById(R.id.m_x);
            viewH.m_item_dajia = (TextView) convertView.findViewById(R.id.m_item_dajia);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }

        Man_i man = manArrayList.get(position);
        viewH.m_name.setText(man.getProductName());
        // Quantity is prefixed with "x", so a Num of 2 shows "x2".
        viewH.m_x.setText("x" + man.getNum());
        // The unit price is shown with a "¥" prefix.
        viewH.m_item_dajia.setText("单价：¥" + man.getPrice());
        // The image URL is the image host followed by the product's relative ImgPath.
        imageLoader.displayImage("http://img.shop.example/" + man.getImgPath(), viewH.m_img_item, options);
        return convertView;
    }

    class ViewH {
        ImageView m_img_item;
        TextView m_name;
        TextView m_x;
        TextView m_item_dajia;
    }
}
