/*
 * Shows a grid of images whose source list and tile shape depend on a type string. The
 * four-argument constructor leaves type empty and shows Sz_2 images as tall tiles. The
 * five-argument constructor stores its last argument as type, and "0" selects ShanZ images as wide
 * tiles. getCount and getView branch on type the same way, and each tile is sized from the screen
 * width before ImageLoader fetches its image from the image host.
 */
package com.nortevik.project.jihuigou.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.store_e.ShanZ;
import com.nortevik.project.jihuigou.entiey.store_e.Sz_2;

import java.util.ArrayList;

public class Sz_gridviewdpater extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ArrayList<ShanZ> shanZs;
    private ArrayList<Sz_2> sz_2s;
    /**
     * Only "0" is tested; every other value, including the empty default, selects sz_2s.
     */
    private String type="";

    public Sz_gridviewdpater(Context context, ImageLoader imageLoader, DisplayImageOptions options, ArrayList<Sz_2> sz_2s) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.sz_2s = sz_2s;
        layoutInflater = LayoutInflater.from(context);
    }
    public Sz_gridviewdpater(Context context, ImageLoader imageLoader, DisplayImageOptions options, ArrayList<ShanZ> shanZs,String s) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.shanZs = shanZs;
        layoutInflater = LayoutInflater.from(context);
        type = s ;
    }
    @Override
    public int getCount() {
        // Must agree with the branch in getView, so that each position indexes the same list it
        // was counted from.
        return "0".equals(type)?shanZs.size():sz_2s.size();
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
        if (null == convertView) {
            viewH = new ViewH();
            convertView = layoutInflater.inflate(R.layout.gridview_imag, null);
            viewH.fan_img = (ImageView) convertView.findViewById(R.id.gv_imag);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }
        // context must be an Activity for the window manager cast. Width is half the display
        // width; e.g. with w = 1080, type "0" gives 540 wide by 1080/2/3 = 180 high, a 3:1 tile,
        // and integer division makes w = 1081 give the same 540 by 180.
        if ("0".equals(type)) {
            WindowManager wm = ((Activity) context).getWindowManager();
            int w = wm.getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams para;
            para = viewH.fan_img.getLayoutParams();
            para.width = w / 2 ;
            para.height = w /2/3;
            viewH.fan_img.setLayoutParams(para);
            imageLoader.displayImage("http://img.mall.example/" + shanZs.get(position).getSourcePath(), viewH.fan_img, options);

        } else {
            // Here height is twice the width: w = 1080 gives 540 by 1080. The expression evaluates
            // as (w / 2) * 2, so an odd width loses a pixel, e.g. 1081 gives 540 by 1080.
            WindowManager wm = ((Activity) context).getWindowManager();
            int w = wm.getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams para;
            para = viewH.fan_img.getLayoutParams();
            para.width = w / 2 ;
            para.height = w /2*2 ;
            viewH.fan_img.setLayoutParams(para);
            imageLoader.displayImage("http://img.mall.example/" + sz_2s.get(position).getImgPath(), viewH.fan_img, options);
        }

        return convertView;
    }

    class ViewH {
        ImageView fan_img;
    }
}
