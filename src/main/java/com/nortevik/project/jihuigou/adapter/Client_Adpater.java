/*
 * Backs a list of shops, one row each, showing the avatar, the name and mobile, the opening time
 * with the shop type, and the total sales. Each row's checkbox opens a panel of today's figures.
 * Toggling it calls dian, which posts to the profit endpoint for that customer ID. On a success
 * code it stores or drops the figures in the today map and refreshes the list. getView rebuilds
 * every row from that map, so the map, not the checkbox widget, decides which rows are open.
 */
package com.nortevik.project.jihuigou.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.store_e.Client;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Client_Adpater extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private ArrayList<Client> clients;
	private DisplayImageOptions options;
    private String TotalOrderAmount = "0";// 今日销售额
    private String ShopCount = "0"; // 总客户数 ；
    private String TodayShopCount = "0";// 正式客户数
    private HashMap<String, String[]> today = new HashMap<String, String[]>();// 展开的客户 → 今日数据

	public Client_Adpater(Context context, ImageLoader imageLoader,
			DisplayImageOptions options, ArrayList<Client> clients) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.clients = clients;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return clients.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewH viewH;
		if (convertView == null) {
			viewH = new ViewH();
			convertView = layoutInflater.inflate(R.layout.client_item, null);
			viewH.client_img = (ImageView) convertView
					.findViewById(R.id.client_img);
			viewH.client_name_phone = (TextView) convertView
					.findViewById(R.id.client_name_phone);
			viewH.client_date = (TextView) convertView
					.findViewById(R.id.client_date);
			viewH.client_cb = (CheckBox) convertView
					.findViewById(R.id.client_cb);
			viewH.client_lin = (LinearLayout) convertView
					.findViewById(R.id.client_lin);
			viewH.item_xse = (TextView) convertView
					.findViewById(R.id.item_xse);
			viewH.item_jxse = (TextView) convertView
					.findViewById(R.id.item_jxse);
			viewH.item_xseb = (TextView) convertView
					.findViewById(R.id.item_xseb);
			viewH.item_jxseb = (TextView) convertView
					.findViewById(R.id.item_jxseb);
			convertView.setTag(viewH);
		} else {
			viewH = (ViewH) convertView.getTag();
		}

		// Image paths from the server are relative and are appended to the image host prefix,
		// which the other adapters here also use.
		imageLoader.displayImage("http://img.shop.example/"
				+ clients.get(position).getShopHeadImg(), viewH.client_img,
				options);
		viewH.client_name_phone.setText(Html.fromHtml("<font color=\"#000000\">"
				+ clients.get(position).getShopName()
				+ "的小店</font> "
				+ clients.get(position).getMobile()));
		String time = clients.get(position).getShopSetUpTimeStr();
		viewH.client_date.setText("开店时间："+time+" 【"+clients.get(position).getShopTypeName()+"】");
		viewH.item_xse.setText(Html
				.fromHtml("总销售额 <font color=\"#D81418\">"
						+ clients.get(position).getOrderAmount()
						+ "</font>元"));
		
		// A non-null array means this customer's panel is open. Lookup is by customer ID rather
		// than by position, so the open state stays with the shop if the list order changes.
		String[] figures = today.get(clients.get(position).getCustomerID());
		// The old listener is removed before setChecked. A recycled row still carries the previous
		// position's listener, and changing the state would otherwise fire it and send a request
		// for the wrong shop.
		viewH.client_cb.setOnCheckedChangeListener(null);
		viewH.client_cb.setChecked(figures != null);
		if (figures != null) {
			viewH.item_jxse.setText(Html
					.fromHtml("今日销售额 <font color=\"#D81418\">"
							+ figures[0]
							+ "</font>元"));
			viewH.item_xseb.setText(Html
					.fromHtml("总客户数 <font color=\"#D81418\">"
							+ figures[1]
							+ "</font>个"));
			viewH.item_jxseb.setText(Html
					.fromHtml("正式客户数 <font color=\"#D81418\">"
							+ figures[2]
							+ "</font>个"));
			viewH.client_lin.setVisibility(View.VISIBLE);
		} else {
			viewH.client_lin.setVisibility(View.GONE);
		}
		viewH.client_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// position is captured when the row is bound, so the toggle acts on the shop shown
				// at that time.
				dian(isChecked,clients.get(position).getCustomerID(),viewH);
			}
		});
		return convertView;
	}

	class ViewH {
		ImageView client_img;
		TextView client_name_phone;
		TextView client_date;
		CheckBox client_cb;
		LinearLayout client_lin;
		TextView item_xse, item_jxse, item_xseb, item_jxseb;
	}
	
	   /**
	    * parseNetworkResponse returns the Code string, which the library passes to onResponse. The
	    * three figures are kept on the callback instance, so the anonymous subclass in dian can
	    * read them after parsing.
	    */
	   private abstract class Load extends com.zhy.http.okhttp.callback.Callback<String> {
	        // 每个请求自己的今日数据，同时勾选的两个客户不会互相覆盖
	        String TotalOrderAmount = "0", ShopCount = "0", TodayShopCount = "0";

	        @Override
	        public String parseNetworkResponse(Response response) throws IOException {
	            String res = response.body().string();
	            String code = "";
	            try {
	                JSONObject object = new JSONObject(res);
	                // Code is read first. If Code is "1" but Data or a figure is missing, the
	                // JSONException leaves the unread figures at "0", and the row still opens with
	                // those zeros. A body that is not JSON leaves code empty, so nothing changes.
	                code = object.getString("Code");
	                if ("1".equals(code)) {
	                    String data = object.getString("Data");
	                    // Data is read with getString and parsed again, which handles both a
	                    // nested object and a JSON-encoded string.
	                    JSONObject object1 = new JSONObject(data);
	                    TotalOrderAmount = object1.getString("TotalOrderAmount");// 今日销售额
	                    ShopCount = object1.getString("ShopCount"); // 总客户数；
	                    TodayShopCount = object1.getString("TodayShopCount");// 正式客户数

	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	            return code;
	        }
	    }
	   
	   /**
	    * Runs on both check and uncheck, so closing a panel also sends a request. The map changes
	    * only when the server answers Code "1". Otherwise the map stays as it was, and the next
	    * refresh resets the checkbox to match it.
	    */
	   private void dian(final boolean isChecked,final String shopId,final ViewH finalViewH) {
		   String app_user_id="";

	        // The preferences handle is a static on BaseActivity. It is created here when still
	        // null, so the read below has something to read from.
	        if ( BaseActivity.share == null) {
	             BaseActivity.share = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
	        }
	        // The stored user id becomes the Authorize header; when nothing is stored, it is an
	        // empty string.
	        app_user_id = BaseActivity.share.getString("app_user_id", "");
	        String  url="https://m.shop.example/API/MicroShop/GetProfitToday?shopId="+shopId;

	        OkHttpUtils.postString()
	                .url(url)
	                .addHeader("Authorize", app_user_id)
	                .mediaType(MediaType.parse("application/json; charset=utf-8"))
	                .content("")
	                .build()
	                .execute(new Load() {
	                    @Override
	                    public void onError(Request request, Exception e) {
	                    	
	                        // Transport failures only show the exception text, and the map is left
	                        // untouched.
	                        CustomToast.showToast(context, e.toString());
	                    }

	                    @Override
	                    public void onResponse(String response) {
	                        if ("1".equals(response)) {
	                        	if (isChecked) {
	                        		// Slots 0, 1 and 2 hold today's sales, the total customer
	                        		// count and the formal customer count, matching the labels in
	                        		// getView.
	                        		today.put(shopId, new String[]{TotalOrderAmount, ShopCount, TodayShopCount});
	                        	}else {
	                        		today.remove(shopId);
								}
	                        	// Rebinds the visible rows so that each panel and checkbox follows
	                        	// the updated map.
	                        	notifyDataSetChanged();
	                        }
	                    }
	                });

	    }

}
