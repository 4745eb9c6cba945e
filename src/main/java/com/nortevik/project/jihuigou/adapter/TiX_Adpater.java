/*
 * Binds withdrawal records to list rows, one row per TiX in the caller's list, showing time,
 * amount, account and status. Rows are inflated once and then recycled, with their text views
 * cached in a ViewH that is held as the view's tag. The status colour comes from the type given to
 * the constructor, not from the record, so every row in one adapter shares the same colour.
 */
package com.nortevik.project.jihuigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.store_e.TiX;

import java.util.ArrayList;

// 提现记录列表的适配器，状态颜色按 type 区分

public class TiX_Adpater extends BaseAdapter {

    private String type;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Kept by reference, so getCount and getView see the caller's later changes once
     * notifyDataSetChanged is called.
     */
    private ArrayList<TiX> tices;

    public TiX_Adpater(Context context, ArrayList<TiX> tices, String type) {
        this.context = context;
        this.tices = tices;
        this.type = type;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tices.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewH viewH = null;
        // Only a new row pays for inflation and the four lookups; a recycled row gets them back
        // from its tag.
        if (convertView == null) {
            viewH = new ViewH();
            convertView = layoutInflater.inflate(R.layout.tix_item, null);
            viewH.tix_date = (TextView) convertView.findViewById(R.id.tix_date);
            viewH.tix_jine = (TextView) convertView.findViewById(R.id.tix_jine);
            viewH.tix_zh = (TextView) convertView.findViewById(R.id.tix_zh);
            viewH.tix_zt = (TextView) convertView.findViewById(R.id.tix_zt);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }
        TiX tiX = tices.get(position);
        viewH.tix_date.setText("时间：" + tiX.getCreateTime());
        viewH.tix_jine.setText(tiX.getAmount());
        viewH.tix_zh.setText("支付宝账号：" + tiX.getBankCard());
        viewH.tix_zt.setText(tiX.getStatusName());
        // Example: type "1" makes every status red, while a type other than "0", "1" or "2" leaves
        // the layout's own colour.
        if ("0".equals(type)) {
            viewH.tix_zt.setTextColor(context.getResources().getColor(R.color.saddlebrown));
        } else if ("1".equals(type)) {
            viewH.tix_zt.setTextColor(context.getResources().getColor(R.color.red));
        } else if ("2".equals(type)) {
            viewH.tix_zt.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    class ViewH {
        TextView tix_date;
        TextView tix_jine;
        TextView tix_zh;
        TextView tix_zt;
    }
}
