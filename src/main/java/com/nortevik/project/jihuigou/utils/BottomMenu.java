/*
 * Shows a bottom popup of share choices over an activity and dims that activity's window while the
 * popup is open. The constructor inflates the layout, sets profit text and button labels from lir
 * and type, and routes every button to onClick. onClick closes the popup and passes all taps
 * except the close image to the caller's listener. show and the dismiss listener each start a
 * thread that steps the shared alpha field by 0.01 every 4 ms and posts each value to mHandler,
 * which applies it to the window on the thread that created this object.
 */
package com.nortevik.project.jihuigou.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nortevik.project.jihuigou.R;

public class BottomMenu implements View.OnClickListener,  View.OnTouchListener{
		private Activity mContext;
		private PopupWindow popupWindow;
		private View.OnClickListener clickListener;
		private View mMenuView;
		private String type;
		private String lir;
		private RadioButton WX_p,WX_h,QQ_h,QQ_k,DP_l,Dp_e;
		private TextView ppw_lir,ppw_lir_s;
		private ImageView btnCancel;
		private float alpha;

		
		/**
		 * Must be created on the main thread, because mHandler is bound to the looper of the
		 * thread that constructs it.
		 */
		public BottomMenu(Activity context,
				View.OnClickListener clickListener,String type,String lir) {
			LayoutInflater inflater = LayoutInflater.from(context);
			this.clickListener = clickListener;
			this.mContext = context;
			this.lir =lir;//获取利润
			this.type = type;
			this.mMenuView = inflater.inflate(R.layout.share_view, null);
			WX_p = (RadioButton) mMenuView.findViewById(R.id.WX_p);
			WX_h = (RadioButton) mMenuView.findViewById(R.id.WX_h);
			QQ_h = (RadioButton) mMenuView.findViewById(R.id.QQ_h);
			QQ_k = (RadioButton) mMenuView.findViewById(R.id.QQ_k);
			DP_l = (RadioButton) mMenuView.findViewById(R.id.Dp_l);
			Dp_e = (RadioButton) mMenuView.findViewById(R.id.Dp_e);
			ppw_lir = (TextView) mMenuView.findViewById(R.id.ppw_lir);
			ppw_lir_s = (TextView) mMenuView.findViewById(R.id.ppw_lir_s);
			// An empty lir hides the profit strip; otherwise it shows lir as plain text and again
			// in red inside the HTML sentence.
			if(!"".equals(lir))
			{
				mMenuView.findViewById(R.id.pp_ling).setVisibility(View.VISIBLE);
				ppw_lir.setText("赚"+lir);
				ppw_lir_s.setText(Html.fromHtml("至少<font color=\"#D81418\">"+lir+"</font>元的利润哦～"));
			}
			else {
				mMenuView.findViewById(R.id.pp_ling).setVisibility(View.GONE);
			}
			// Type codes "2", "3" and "5" relabel the two link and QR buttons; any other value
			// keeps the labels from the layout.
			if("2".equals(type))
			{
				DP_l.setText("商品链接");
				Dp_e.setText("商品二维码");
			}
			else if("3".equals(type)){
				DP_l.setText("品牌链接");
				Dp_e.setText("品牌二维码");
			}
			else if ("5".equals(type)){
				DP_l.setText("邀请链接");
				Dp_e.setText("邀请二维码");
			}
			btnCancel = (ImageView) mMenuView.findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(this);
			WX_h.setOnClickListener(this);
			WX_p.setOnClickListener(this);
			QQ_h.setOnClickListener(this);
			QQ_k.setOnClickListener(this);
			DP_l.setOnClickListener(this);
			Dp_e.setOnClickListener(this);
			// 设置PopupWindow的View
			this.popupWindow = new PopupWindow(mMenuView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,true
					);
			// 设置PopupWindow弹出窗体动画效果
			this.popupWindow.setAnimationStyle(R.style.AnimBottom);

			ColorDrawable dw = new ColorDrawable(context.getResources()
					.getColor(R.color.white));
			// 设置PopupWindow弹出窗体的背景
			this.popupWindow.setBackgroundDrawable(dw);
			// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
			mMenuView.setOnTouchListener(this);
			// Raises alpha from where dimming stopped back to 1 in 0.01 steps, so the window
			// brightens over roughly 50 steps after a close.
			this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					

					new Thread(new Runnable() {
						@Override
						public void run() {
							while (alpha < 1) {
								try {
									Thread.sleep(4);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Message msg = mHandler.obtainMessage();
								msg.what = 1;
								alpha = alpha +(float) 0.01;
								msg.obj = alpha;

								mHandler.sendMessage(msg);
							}
						}
					}).start();
				}
			});

		}




		public void show() {
			
			//显示窗口,设置layout在PopupWindow中显示的位置
			View rootView = ((ViewGroup)mContext.findViewById(android.R.id.content)).getChildAt(0);
			// Opens the popup focused, which lets it take key events such as back, and anchors it
			// to the bottom centre of the content view's first child.
			popupWindow.showAtLocation(rootView,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			WindowManager.LayoutParams lp =  mContext.getWindow().getAttributes();
			alpha = lp.alpha;
			// 逐步调暗背景
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Starting from an alpha of 1.0 the loop runs about 50 times, dimming the
					// window to about 0.5 over roughly 200 ms.
					while (alpha > 0.5) {
						try {
							Thread.sleep(4);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						alpha = alpha - (float) 0.01;
						msg.obj = alpha;

						mHandler.sendMessage(msg);
					}

				}
			}).start();
		}

		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						backgroundAlpha((float) msg.obj);
						break;
					default:
						break;
				}
			}
		};


		/**
		 * 设置添加屏幕的背景透明度
		 *
		 * @param bgAlpha
		 */
		public void backgroundAlpha(float bgAlpha) {
			// lp.alpha ranges from 0.0 to 1.0; setting it re-applies the window attributes, so
			// this must run on the UI thread, which mHandler ensures.
			WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
			lp.alpha = bgAlpha; //0.0-1.0
			mContext.getWindow().setAttributes(lp);
		}

		// 实现OnClickListener接口重写的方法
		public void onClick(View v) {
			// 销毁弹出框
			popupWindow.dismiss();
			// The popup is closed before dispatching, so the caller's listener runs after the menu
			// has gone away.
			switch (v.getId()) {
				case R.id.btn_cancel:

					break;

				default:
					clickListener.onClick(v);
					break;
			}
		}

		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			// 获取点击时Y坐标范围
			int height = mMenuView.findViewById(R.id.pop_layout).getTop();
			int y = (int) event.getY();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (y < height) {
					// 如果点击位置在选择框上方则销毁弹出框
					popupWindow.dismiss();
				}
			}
			// Consumes every touch on the menu view, including those inside the sheet.
			return true;
		}
	}
