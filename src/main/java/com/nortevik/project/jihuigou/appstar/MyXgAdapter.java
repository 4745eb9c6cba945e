/*
 * Binds a list of PopList items to grid cells, each showing the product's small image, name,
 * stock, and price with earnings. A view holder lets recycled cells skip the child lookups. Cells
 * are sized from the screen: a square image half the screen wide and a fixed row height scaled by
 * display density.
 */
package com.nortevik.project.jihuigou.appstar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.PopList;
import com.nortevik.project.jihuigou.entiey.ProductInfoResp_XG;

import java.util.ArrayList;

public class MyXgAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflate;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ArrayList<PopList> ProdOfProdInfoRespList;

	public MyXgAdapter(Context context, ArrayList<PopList> ProdOfProdInfoRespList, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.ProdOfProdInfoRespList = ProdOfProdInfoRespList;
		this.inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ProdOfProdInfoRespList.size();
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
		ViewHoder viewHoder = null;
		if (convertView == null) {
			viewHoder = new ViewHoder();
			convertView = inflate.inflate(R.layout.grid_x_item, null);
			viewHoder.gimg = (ImageView) convertView.findViewById(R.id.gimg);
			viewHoder.gtext = (TextView) convertView.findViewById(R.id.gtext);
			viewHoder.gjiage = (TextView) convertView.findViewById(R.id.gjiage);
			viewHoder.gkec = (TextView) convertView.findViewById(R.id.gkec);
			// The holder rides on the view's tag so the else branch can recover it without
			// repeating findViewById.
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}
		ProductInfoResp_XG productInfoResp_xg = ProdOfProdInfoRespList.get(position).getProductInfoResp();
		imageLoader.displayImage("http://img.mall.example/" + productInfoResp_xg.getSmallImg(), viewHoder.gimg, options);
		// 图片的宽高度
		// 获取屏幕宽度
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams para = viewHoder.gimg.getLayoutParams();
		// The image becomes a square half the screen width, e.g. a 1080 px screen gives 540 x 540.
		para.height = width / 2;
		para.width = width / 2;
		viewHoder.gimg.setLayoutParams(para);
		viewHoder.gtext.setText(productInfoResp_xg.getProductName());
		// Stock falls back to 0 when WHNum is null, the literal text "null", or empty.
		if (productInfoResp_xg.getWHNum() != null && !"null".equals(productInfoResp_xg.getWHNum())
				&& !"".equals(productInfoResp_xg.getWHNum())) {
			viewHoder.gkec.setText("库存 " + productInfoResp_xg.getWHNum());
		} else {
			viewHoder.gkec.setText("库存 " + 0);
		}
		viewHoder.gjiage.setText("¥" + productInfoResp_xg.getMinPrice() + " / " + "赚"
				+ productInfoResp_xg.getMinMakePriceStr());
		float scale = context.getResources().getDisplayMetrics().density;
		// The row height is 740 times density divided by 3, truncated to int: at density 2.0, 740
		// * 2.0 / 3 = 493.3, giving 493 px.
		int sa = (int) (740 * scale / 3);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, sa);
		convertView.setLayoutParams(param);
		return convertView;
	}

	/**
	 * Caches the four child views of one cell; it is filled once per inflated view.
	 */
	class ViewHoder {
		ImageView gimg;
		TextView gtext;
		TextView gkec;
		TextView gjiage;
	}
}
