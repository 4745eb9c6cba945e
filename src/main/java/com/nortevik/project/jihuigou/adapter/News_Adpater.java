/*
 * Shows news entries as rows with a title, a description, a relative creation time and a read
 * count. Each field is copied from the list element at that position into a recycled row. The
 * round logo view is looked up but nothing is shown in it here.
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
import com.nortevik.project.jihuigou.entiey.store_e.New;
import com.nortevik.project.jihuigou.view.XCRoundImageView;

import java.util.ArrayList;

public class News_Adpater extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * The caller's list is kept by reference and read by position.
     */
    private ArrayList<New> news;
    private LayoutInflater layoutInflater;

    public News_Adpater(Context context, ImageLoader imageLoader, DisplayImageOptions options, ArrayList<New> news) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.news = news;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return news.size();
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
        // A new row inflates news_item and stores a holder so recycled rows skip the lookups.
        if (convertView == null) {
            viewH = new ViewH();
            convertView = layoutInflater.inflate(R.layout.news_item, null);
            viewH.log = (XCRoundImageView) convertView.findViewById(R.id.log);
            viewH.new_tile = (TextView) convertView.findViewById(R.id.new_tile);
            viewH.CreateTimeDiftime = (TextView) convertView.findViewById(R.id.CreateTimeDiftime);
            viewH.date_news = (TextView) convertView.findViewById(R.id.date_news);
            viewH.num_news = (TextView) convertView.findViewById(R.id.num_news);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }
        New new_i = news.get(position);
        viewH.new_tile.setText(new_i.getTitle());
        // The description goes into the view whose ID is date_news, and the relative time goes
        // into CreateTimeDiftime.
        viewH.date_news.setText(new_i.getDescription());
        viewH.CreateTimeDiftime.setText(new_i.getCreateTimeDiftime());
        // The click count is wrapped in text, so a ClickNum of 12 shows "阅读12人".
        viewH.num_news.setText("阅读" + new_i.getClickNum() + "人");

        return convertView;
    }

    class ViewH {
        XCRoundImageView log;
        TextView new_tile;
        TextView CreateTimeDiftime;
        TextView date_news;
        TextView num_news;

    }
}
