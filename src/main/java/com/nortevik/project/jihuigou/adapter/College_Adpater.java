/*
 * Shows one cell per Coll item with its title and its image, loaded through the shared ImageLoader
 * from the image host prefix plus the item's relative path. Rows are recycled through a ViewH
 * holder stored as the view's tag, so findViewById runs only when a row is first inflated.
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
import com.nortevik.project.jihuigou.entiey.store_e.Coll;

import java.util.ArrayList;

public class College_Adpater extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;
    private ArrayList<Coll> colls;
    private DisplayImageOptions options;

    public College_Adpater(Context context, ImageLoader imageLoader,
                           DisplayImageOptions options, ArrayList<Coll> colls) {
        super();
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        // The caller's list is held by reference, not copied, so the caller's later changes appear
        // once notifyDataSetChanged is called.
        this.colls = colls;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return colls.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position itself as an Integer rather than the Coll.
        return position;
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
            convertView = layoutInflater.inflate(R.layout.college_item, null);
            viewH.college_img = (ImageView) convertView.findViewById(R.id.college_img);
            viewH.college_name = (TextView) convertView.findViewById(R.id.college_name);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }
        Coll coll = colls.get(position);
        imageLoader.displayImage("http://img.shop.example/"
                + coll.getImgPath(), viewH.college_img, options);
        // Each bind sets both the image and the title, so a recycled row never shows the previous
        // item's content.
        viewH.college_name.setText(coll.getTitle());
        return convertView;
    }

    class ViewH {
        ImageView college_img;
        TextView college_name;
    }
}
