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
import com.nortevik.project.jihuigou.entiey.home.FanKe;

import java.util.ArrayList;

public class FanKe_Adpater extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ArrayList<FanKe> fanArrayList;

    public FanKe_Adpater(Context context, ImageLoader imageLoader,
                         DisplayImageOptions options, ArrayList<FanKe> fanArrayList) {
        super();
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;

        // The caller's list is held by reference, so adding to it and calling notifyDataSetChanged
        // updates the list.
        this.fanArrayList = fanArrayList;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return fanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem hands back the position, not the FanKe.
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
            convertView = layoutInflater.inflate(R.layout.fanke_item, null);
            viewH.fan_img_fanke = (ImageView) convertView
                    .findViewById(R.id.fan_img_fanke);
            viewH.fanke_name = (TextView) convertView
                    .findViewById(R.id.fanke_name);
            viewH.fanke_time = (TextView) convertView
                    .findViewById(R.id.fanke_time);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }
        FanKe fanKe = fanArrayList.get(position);
        // Null is tested first, so equals is never called on null. Both branches call
        // displayImage, which also replaces whatever image a recycled row showed before.
        if (null == fanKe.getImgPath()
                || (fanKe.getImgPath().equals(""))) {
            // no avatar: show the bundled default picture
            imageLoader.displayImage("drawable://" + R.drawable.default_fan, viewH.fan_img_fanke,
                    options);
        } else {
            imageLoader.displayImage("http://img.shop.example/"
                    + fanKe.getImgPath(), viewH.fan_img_fanke, options);
        }
        viewH.fanke_name.setText(fanKe.getNickName());
        // The creation time is shown exactly as the server formatted it, with no label or parsing.
        String sa = fanKe.getCreateTimeStr();
        viewH.fanke_time.setText(sa);
        return convertView;
    }

    class ViewH {
        ImageView fan_img_fanke;
        TextView fanke_name;
        TextView fanke_time;
    }
}
