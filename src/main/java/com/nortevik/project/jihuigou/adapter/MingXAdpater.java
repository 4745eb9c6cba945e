/*
 * Shows balance history rows: signed amount, income or spending type, date and an optional order
 * code. The direction comes from the string IsPlus, which also sets the amount color and the type
 * label.
 */
package com.nortevik.project.jihuigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.store_e.Z_MingX;

import java.util.ArrayList;

public class MingXAdpater extends BaseAdapter {
    private Context context;

    private LayoutInflater layoutInflater;
    /**
     * Entries are read by position straight from the caller's list.
     */
    private ArrayList<Z_MingX> z_mingXes;

    public MingXAdpater(Context context, ArrayList<Z_MingX> z_mingXes) {
        this.context = context;
        this.z_mingXes = z_mingXes;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return z_mingXes.size();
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
        // Views are inflated once per recycled row and found again through the holder tag.
        if (convertView == null) {
            viewH = new ViewH();
            convertView = layoutInflater.inflate(R.layout.mingxi_item, null);

            viewH.jiege_mingx = (TextView) convertView.findViewById(R.id.jiege_mingx);
            viewH.mingx_type = (TextView) convertView.findViewById(R.id.mingx_type);
            viewH.mingxi_date = (TextView) convertView.findViewById(R.id.mingxi_date);
            viewH.mingxi_code = (TextView) convertView.findViewById(R.id.mingxi_code);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }

        Z_MingX z_mingX = z_mingXes.get(position);

        // Only the exact string "true" counts as income. Null or any other value is treated as
        // spending. For example, IsPlus "true" with Num "5.00" shows "+5.00" in the mingxi color.
        if ("true".equals(z_mingX.getIsPlus())) {
            viewH.jiege_mingx.setText("+" + z_mingX.getNum());
            viewH.jiege_mingx.setTextColor(context.getResources().getColor(R.color.mingxi));
            viewH.mingx_type.setText("余额收入（" + z_mingX.getObjType() + "）");
        } else {
            // The minus sign is added here, so Num is expected without its own sign.
            viewH.jiege_mingx.setText("-" + z_mingX.getNum());
            viewH.jiege_mingx.setTextColor(context.getResources().getColor(R.color.red));
            viewH.mingx_type.setText("使用余额（" + z_mingX.getObjType() + "）");

        }
        viewH.mingxi_date.setText( z_mingX.getCreateTime());
        // A null or empty ObjCode hides the code line.
        if(z_mingX.getObjCode()==null||"".equals(z_mingX.getObjCode())){
            viewH.mingxi_code.setVisibility(View.GONE);
        }else{
            viewH.mingxi_code.setText( "订单编号" + z_mingX.getObjCode());
            // The line is made visible again because a recycled row may have been hidden by an
            // earlier entry without a code.
            viewH.mingxi_code.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewH {
        TextView jiege_mingx;
        TextView mingx_type;
        TextView mingxi_date;
        TextView mingxi_code;


    }
}
