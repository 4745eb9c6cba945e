/*
 * Lists registered fans with an avatar, the nickname with an optional mobile, and the registration
 * time. The avatar choice matches FanKe_Adpater: a null or empty path uses the bundled default
 * drawable, and any other path gets the image host prefix. The name line is built as HTML, so the
 * nickname is black and the mobile, when present, follows in the view's default colour.
 */
package com.nortevik.project.jihuigou.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.fins.Fan;

import java.util.ArrayList;

public class Fans_Adpater extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ArrayList<Fan> fanArrayList;

	public Fans_Adpater(Context context, ImageLoader imageLoader,
			DisplayImageOptions options, ArrayList<Fan> fanArrayList) {
		super();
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
		ViewH viewH;
		if (convertView == null) {
			viewH = new ViewH();
			convertView = layoutInflater.inflate(R.layout.fans_item, null);
			viewH.fan_img = (ImageView) convertView.findViewById(R.id.fan_img);
			viewH.fan_name_phone = (TextView) convertView
					.findViewById(R.id.fan_name_phone);
			viewH.fan_date = (TextView) convertView.findViewById(R.id.fan_date);
			convertView.setTag(viewH);
		} else {
			viewH = (ViewH) convertView.getTag();
		}
		// The item is re-read from the list by position for each field. Null is checked before
		// equals, so an absent path never throws.
		if (null == fanArrayList.get(position).getImgPath()|| fanArrayList.get(position).getImgPath().equals("")) {
			// no avatar: show the bundled default picture
			imageLoader.displayImage("drawable://" + R.drawable.default_fan, viewH.fan_img, options);
        } else {
            imageLoader.displayImage("http://img.shop.example/"
                    + fanArrayList.get(position).getImgPath(), viewH.fan_img, options);
        }

        // The mobile is left out both when it is null and when it is the literal text "null", so a
        // null written as a string is never printed. An empty mobile still takes the second branch
        // and adds only a trailing space.
        if (fanArrayList.get(position).getMobile()==null||"null".equals(fanArrayList.get(position).getMobile())) {
            viewH.fan_name_phone.setText(Html
                    .fromHtml("<font color=\"#000000\">"
                            + fanArrayList.get(position).getNickName() + "</font>"));
        }else {
            viewH.fan_name_phone.setText(Html
                    .fromHtml("<font color=\"#000000\">"
                            + fanArrayList.get(position).getNickName() + "</font> "
                            + fanArrayList.get(position).getMobile()));
        }

		// The registration time is appended after a fixed label, as given, with no formatting.
		viewH.fan_date.setText("注册时间：" +fanArrayList.get(position).getCraeteTime());
		return convertView;
	}

	class ViewH {
		ImageView fan_img;
		TextView fan_name_phone;
		TextView fan_date;
	}
}
