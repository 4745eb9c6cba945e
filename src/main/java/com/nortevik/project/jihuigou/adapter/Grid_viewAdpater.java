/*
 * Feeds a grid of image-and-text cells from either a Brand list or a Cate list, depending on which
 * constructor was used. getCount and getView both choose the source by checking which list is
 * non-null. Brands alone give the brand small images and names, and cates alone give the category
 * images and names. Any other combination yields zero cells.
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
import com.nortevik.project.jihuigou.entiey.home.Brand;
import com.nortevik.project.jihuigou.entiey.home.Cate;

import java.util.ArrayList;

public class Grid_viewAdpater extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private ImageLoader imageLoader;
    private String type;
    private DisplayImageOptions options;
    private ArrayList<Brand> brands;
    private ArrayList<Cate> cates;

    public Grid_viewAdpater(Context context, ImageLoader imageLoader,
                            DisplayImageOptions options, ArrayList<Brand> brands) {
        super();
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.brands = brands;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * type matters only when a cell is first inflated: "1" gives a white background, while any
     * other value, or null from the other constructors, keeps the layout's own background.
     */
    public Grid_viewAdpater(Context context, ImageLoader imageLoader,
                            DisplayImageOptions options, ArrayList<Brand> brands, String type) {
        super();
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.brands = brands;
        this.type = type;
        layoutInflater = LayoutInflater.from(context);
    }

    public Grid_viewAdpater(Context context, ImageLoader imageLoader, ArrayList<Cate> cates,
                            DisplayImageOptions options) {
        super();
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.cates = cates;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * This constructor leaves both lists and the inflater null, so getCount returns 0 and no cell
     * is requested.
     */
    public Grid_viewAdpater() {
    }

    @Override
    public int getCount() {
        // No constructor sets both lists, and if both were set, the count would fall through to 0.
        if (brands != null && cates == null) {
            return brands.size();
        } else if (brands == null && cates != null) {
            return cates.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null for both sources.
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
            convertView = layoutInflater.inflate(R.layout.gridview_item, null);
            // The colour is applied only at inflation, so a recycled cell keeps it. Because type
            // is fixed per adapter, every cell agrees.
            if ("1".equals(type)) {
                convertView.setBackgroundColor(context.getResources().getColor(
                        R.color.white));
            }
            viewH.imageView = (ImageView) convertView
                    .findViewById(R.id.gridview_ima);
            viewH.textView = (TextView) convertView
                    .findViewById(R.id.gridview_text);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }
        // Uses the same source test as getCount, so a cell is filled only from the list that
        // produced the count.
        if (brands != null && cates == null) {
            imageLoader.displayImage("http://img.shop.example/"
                    + brands.get(position).getSmallImg(), viewH.imageView, options);
            viewH.textView.setText(brands.get(position).getBrandName());
        } else if (brands == null && cates != null) {
            imageLoader.displayImage("http://img.shop.example/"
                    + cates.get(position).getImgPath(), viewH.imageView, options);
            viewH.textView.setText(cates.get(position).getProdCateName());
        }
        return convertView;
    }

    class ViewH {
        ImageView imageView;
        TextView textView;
    }
}
