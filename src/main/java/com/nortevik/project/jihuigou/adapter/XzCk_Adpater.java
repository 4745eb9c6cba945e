/*
 * Shows a list of Xzck records, one row per entry, with a store remark, an object type, a number,
 * a creation time and an order code. Rows are inflated once and recycled, with their five text
 * views cached in a ViewH stored as the view's tag.
 */
package com.nortevik.project.jihuigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.Xzck;

import java.util.ArrayList;

public class XzCk_Adpater extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Kept by reference; getCount reads its size on each call, so the view shows the list as the
     * caller currently holds it.
     */
    private ArrayList<Xzck> fanArrayList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public XzCk_Adpater(Context context, ImageLoader imageLoader, DisplayImageOptions options, ArrayList<Xzck> fanArrayList) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.fanArrayList = fanArrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return fanArrayList.size();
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
        ViewH viewH = null;
        // Only a new row inflates c_xz_item and does the five lookups; a reused row takes the
        // holder from its tag.
        if (convertView == null) {
            viewH = new ViewH();
            convertView = layoutInflater.inflate(R.layout.c_xz_item, null);
            viewH.mmdian = (TextView) convertView.findViewById(R.id.mmdian);
            viewH.type_cxz = (TextView) convertView.findViewById(R.id.type_cxz);
            viewH.num_xz = (TextView) convertView.findViewById(R.id.num_xz);
            viewH.time = (TextView) convertView.findViewById(R.id.time);
            viewH.objcode = (TextView) convertView.findViewById(R.id.objcode);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }
        Xzck xzck = fanArrayList.get(position);
        // The remark is wrapped in full-width brackets with 店 after it, so a remark of A shows as
        // （A店）.
        viewH.mmdian.setText("（" + xzck.getRemark() + "店）");
        viewH.type_cxz.setText(xzck.getObjType());
        viewH.num_xz.setText(xzck.getNum());
        viewH.time.setText(xzck.getCreateTime());
        // The code gets a fixed 订单编号： label, while the other fields are shown exactly as Xzck
        // returns them.
        viewH.objcode.setText("订单编号：" + xzck.getObjCode());
        return convertView;
    }

    class ViewH {
        TextView mmdian;
        TextView type_cxz;
        TextView num_xz;
        TextView time;
        TextView objcode;
    }

}
