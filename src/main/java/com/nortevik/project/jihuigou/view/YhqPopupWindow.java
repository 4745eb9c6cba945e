/*
 * Shows a bottom popup listing the given coupons and reports the user's choice over EventBus.
 * Tapping a coupon posts its title, use amount and ID under "yohuiq_doo", and the yhq_d button
 * posts "is_yhq" with an empty value; both then dismiss. A touch released above the gaodu view
 * also dismisses, without posting anything.
 */
package com.nortevik.project.jihuigou.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Coupon_Adpater;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.mine.Coupon;
import com.nortevik.project.jihuigou.utils.Scro_Listview;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("WrongViewCast")
public class YhqPopupWindow extends PopupWindow {
	private View mMenuView;
	private Button yhq_d;
	private Scro_Listview youhuiquan_list;
	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();
	private Coupon_Adpater coupon_adpater;

	@SuppressWarnings("deprecation")
	public YhqPopupWindow(final Activity context,
			OnClickListener itemsOnClick, final ArrayList<Coupon> coupons,
			ImageLoader imageLoader, DisplayImageOptions options) {
		super(context);
		this.coupons = coupons;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.youhuiquan_item, null);

		yhq_d = (Button) mMenuView.findViewById(R.id.yhq_d);
		youhuiquan_list = (Scro_Listview) mMenuView
				.findViewById(R.id.youhuiquan_list);
		// The adapter shows the same coupons list that the item click handler later indexes by
		// position.
		coupon_adpater = new Coupon_Adpater(context, imageLoader,options,coupons);
		youhuiquan_list.setAdapter(coupon_adpater);

		youhuiquan_list.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is used as an index into the list passed to the
				// constructor, the same one given to the adapter.
				String Title = coupons.get(position).getTitle();
				String sum = coupons.get(position).getUseAmount();
				String CouponItemID = coupons.get(position).getID();
				// Subscribers get title, use amount and coupon item ID together under the
				// "yohuiq_doo" tag.
				EventBus.getDefault().post(new MYEvenBus("yohuiq_doo", Title,sum,CouponItemID));
				dismiss();
			}
		});
		yhq_d.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// Posts "is_yhq" with an empty value, giving subscribers an event that carries no
				// coupon.
				EventBus.getDefault().post(
						new MYEvenBus("is_yhq",""));
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(android.graphics.Color.argb(0, 0,
				0, 0));
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("static-access")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch is consumed; a release above the top of gaodu closes the popup, e.g.
				// with its top at 400px a release at y=150 dismisses and one at y=500 does not.
				int height = mMenuView.findViewById(R.id.gaodu).getTop();
				int y = (int) event.getY();
				if (event.getAction() == event.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
