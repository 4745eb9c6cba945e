/*
 * Feeds a RecyclerView of single-text rows in one of two modes chosen by type. A non-empty type
 * lists the time of each ProductData, while the empty default shows a fixed leading row followed
 * by one row per Cate. Row 0 is drawn highlighted in both modes and every other row plain. Each
 * inflated row view is kept, and a row click hands that list, the clicked view and its adapter
 * position to the supplied listener.
 */
package com.nortevik.project.jihuigou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.home.Cate;
import com.nortevik.project.jihuigou.entiey.home.ProductData;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder>{
    private Context mContext;
    ArrayList<ProductData> strings;
    ArrayList<Cate> Cate;
    private onRecyclerViewItemClick mOnRvItemClick;
    /**
     * Grows by one on every inflation and is never trimmed. With recycling it holds the views the
     * RecyclerView has created, and the click listener receives it, giving access to rows other
     * than the clicked one.
     */
    private List<View> views=new ArrayList<>();
    private List<Integer> Livelist =new ArrayList<>();
private String type="";
    private String date;
    public HomeAdapter(Context ctx ,String type,String date,ArrayList<ProductData> strings, onRecyclerViewItemClick onRvItemClick) {
        this.mContext = ctx;
        mOnRvItemClick = onRvItemClick;
        this.strings = strings;
        this.type=type;
        this.date=date;
    }
    /**
     * Leaves type empty, which selects category mode throughout the adapter.
     */
    public HomeAdapter(Context ctx ,ArrayList<Cate> Cate, onRecyclerViewItemClick onRvItemClick) {
        this.mContext = ctx;
        mOnRvItemClick = onRvItemClick;
        this.Cate = Cate;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_recy_item, parent, false);
        views.add(view);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        // In category mode the count adds the fixed leading row: 3 categories give 4 rows, and
        // position 2 later binds Cate.get(1).
        return !"".equals(type)?strings.size():Cate.size()+1;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
TextView textView;
        public ViewHolder(View itemView) {
            super(itemView);
             textView=(TextView)itemView.findViewById(R.id.id_num);
            itemView.setOnClickListener(this);
        }

        public void setData(int position) {

            if(!"".equals(type)){
                // Both branches set color and background because holders are recycled; without the
                // reset, a holder that once showed row 0 would keep its red background at another
                // position.
                if(position==0){
                    textView.setTextColor(mContext.getResources().getColor(R.color.white));
                    itemView.setBackgroundResource(R.color.red);
                }else{
                    textView.setTextColor(mContext.getResources().getColor(R.color.black));
                    itemView.setBackgroundResource(0);
                }
                textView.setText(strings.get(position).getTime());
            }
            else{
                if(position==0){
                    textView.setTextColor(mContext.getResources().getColor(R.color.white));
                    itemView.setBackgroundResource(R.color.red);
                    textView.setText("今日特推"); 
                }else{
                    textView.setTextColor(mContext.getResources().getColor(R.color.black));
                    itemView.setBackgroundResource(0);
                    textView.setText(Cate.get(position-1).getProdCateName());
                }
            }
           
        }


        @Override
        public void onClick(View view) {
            if (mOnRvItemClick != null) {
                mOnRvItemClick.onItemClick(view, getAdapterPosition(),views);
            }
        }
    }

    public interface onRecyclerViewItemClick {
        void onItemClick(View view, int position, List<View> views);
    }


}
