/*
 * Shows sales records as rows of the sell_item layout, where each row carries a creation time, a
 * total amount, a rebate total and a nested Scro_Listview filled by Sell_b_Adpater with that
 * record's detail entries. A checkbox on each row opens or collapses the nested list. Records that
 * are open are kept in a set owned by the adapter, so every bind, including a recycled row,
 * restores the right checkbox and visibility. Each toggle also posts a "list_sx" MYEvenBus event
 * through the default EventBus.
 */
package com.nortevik.project.jihuigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.Sell_a;
import com.nortevik.project.jihuigou.utils.Scro_Listview;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class Sell_Adpater extends BaseAdapter {

    private Context context;
    private ArrayList<Sell_a> sell_as;
    private LayoutInflater layoutInflater;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Expanded records, decided by Sell_a's equals and hashCode. The set lives in the adapter
     * rather than in a row, so expanded state survives scrolling and view recycling.
     */
    private HashSet<Sell_a> opened = new HashSet<Sell_a>();// 展开明细的日期

    public Sell_Adpater(Context context, ImageLoader imageLoader, DisplayImageOptions options, ArrayList<Sell_a> sell_as) {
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
        // Hands back the position boxed as an Integer, not the Sell_a record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewH viewH;
        // Inflate and look up the child views once, then reuse them through the tag when ListView
        // passes back a recycled row.
        if (convertView == null) {
            viewH = new ViewH();
            convertView = layoutInflater.inflate(R.layout.sell_item, null);
            viewH.sell_a = (TextView) convertView.findViewById(R.id.sell_a);
            viewH.sell_b = (TextView) convertView.findViewById(R.id.sell_b);
            viewH.sell_c = (TextView) convertView.findViewById(R.id.sell_c);
            viewH.ckb = (CheckBox) convertView.findViewById(R.id.ckb);
            viewH.sell_sclist = (Scro_Listview) convertView.findViewById(R.id.sell_sclist);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }
        final Sell_a sell_a = sell_as.get(position);
        viewH.sell_a.setText(sell_a.getShowCreateTime());
        viewH.sell_b.setText("¥" + sell_a.getTotalAmount());
        viewH.sell_c.setText("¥" + sell_a.getTotalRebateAmount());
        // A fresh child adapter is built on every bind, so a recycled row's nested list always
        // shows the current record's details.
        Sell_b_Adpater adpater = new Sell_b_Adpater(context, imageLoader, options, sell_a.getCustRebateRecordInfoLsit());
        viewH.sell_sclist.setAdapter(adpater);

        final ViewH finalViewH = viewH;
        // The old listener must be removed before setChecked. Otherwise restoring state would fire
        // the listener left from the record this view showed before, changing that record in
        // `opened` and posting an event.
        viewH.ckb.setOnCheckedChangeListener(null);
        viewH.ckb.setChecked(opened.contains(sell_a));
        // Visibility is re-derived from `opened` on every bind. This keeps a recycled row from
        // showing the nested list left open by another record.
        viewH.sell_sclist.setVisibility(opened.contains(sell_a) ? View.VISIBLE : View.GONE);
        viewH.ckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    opened.add(sell_a);
                    finalViewH.sell_sclist.setVisibility(View.VISIBLE);
                } else {
                    opened.remove(sell_a);
                    finalViewH.sell_sclist.setVisibility(View.GONE);
                }
                // Posted on both check and uncheck, with an empty payload.
                EventBus.getDefault().post(new MYEvenBus("list_sx", ""));
            }
        });
        return convertView;
    }

    class ViewH {
        TextView sell_a;
        TextView sell_b;
        TextView sell_c;
        CheckBox ckb;
        Scro_Listview sell_sclist;
    }
}
