/*
 * Fills a grid of product categories, each with a name and an image from the image host. With
 * exactly seven categories, getCount adds one more cell that shows a local "查看全部" drawable, which
 * getView serves when position equals the list size.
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
import com.nortevik.project.jihuigou.entiey.home.Cate;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LayoutInflater inflate;
	private ArrayList<Cate> cates;

	public MyAdapter(Context context, ArrayList<Cate> cates,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.cates = new ArrayList<>();
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		// The caller's list replaces the one allocated above, so later changes to it show up here.
		this.cates = cates;
		inflate = LayoutInflater.from(context);
	}

	// With exactly 7 categories an extra "view all" cell is appended
	@Override
	public int getCount() {
		return cates.size()!=7?cates.size():cates.size()+1;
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
		ViewHoder viewHoder;
		if (convertView == null) {
			viewHoder = new ViewHoder();
			convertView = inflate.inflate(R.layout.grid_item_top, null);
			viewHoder.image_item = (ImageView) convertView
					.findViewById(R.id.image_item);
			viewHoder.text_item = (TextView) convertView
					.findViewById(R.id.text_item);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}
		ViewGroup.LayoutParams para;
		para = viewHoder.image_item.getLayoutParams();
		// Each bind forces the image to 130 by 130 pixels, overriding the layout's own size.
		para.height = 130;
		para.width = 130;
		viewHoder.image_item.setLayoutParams(para);
		// Both checks are needed. With 7 categories, position 7 is the extra cell. With any other
		// count, position never reaches cates.size(), so every cell maps to a category.
		if (position == cates.size()&&cates.size()==7) {
			viewHoder.text_item.setText("查看全部");
			imageLoader.displayImage("drawable://" + R.drawable.chakanquanbu,
					viewHoder.image_item, options);
		} else {
			Cate cate = cates.get(position);
			viewHoder.text_item.setText(cate.getProdCateName());
			imageLoader.displayImage("http://img.shop.example/" + cate.getImgPath(),
					viewHoder.image_item, options);
		}


		
		return convertView;
	}

	class ViewHoder {
		ImageView image_item;
		TextView text_item;
	}

}
