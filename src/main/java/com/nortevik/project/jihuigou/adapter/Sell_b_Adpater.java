/*
 * Fills the nested list inside each Sell_Adpater row from a list of Sell_b entries, reusing the
 * sell_item layout. Each entry shows its creation time, its order amount and its rebate amount,
 * each amount prefixed with "¥". The row checkbox is hidden and the background is set to
 * view_color once, when the view is inflated. Recycled views come only from this adapter, so they
 * keep that look.
 */
package com.nortevik.project.jihuigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.store_e.Sell_b;

import java.util.ArrayList;

public class Sell_b_Adpater extends BaseAdapter {

    private Context context;
    private ArrayList<Sell_b> sell_as;
    private LayoutInflater layoutInflater;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public Sell_b_Adpater(Context context, ImageLoader imageLoader, DisplayImageOptions options, ArrayList<Sell_b> sell_as) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.sell_as = sell_as;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return sell_as.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Sell_b entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewH viewH;
        if (convertView == null) {
            viewH = new ViewH();
            convertView = layoutInflater.inflate(R.layout.sell_item, null);
            viewH.sell_a = (TextView) convertView.findViewById(R.id.sell_a);
            viewH.sell_b = (TextView) convertView.findViewById(R.id.sell_b);
            viewH.sell_c = (TextView) convertView.findViewById(R.id.sell_c);
            viewH.ckb = (CheckBox) convertView.findViewById(R.id.ckb);
            // Set only at inflation, since every view this adapter reuses was inflated here with
            // the checkbox already hidden.
            viewH.ckb.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.color.view_color);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }
        Sell_b sell_b = sell_as.get(position);
        // Uses getCreateTime, where the parent row uses getShowCreateTime.
        viewH.sell_a.setText(sell_b.getCreateTime());
        viewH.sell_b.setText("¥" + sell_b.getOrderAmount());
        viewH.sell_c.setText("¥" + sell_b.getRebateAmount());

        return convertView;
    }

    class ViewH {
        TextView sell_a;
        TextView sell_b;
        TextView sell_c;
        CheckBox ckb;
    }
}
