/*
 * Shows the signed-in user's customer list with a summary header above it. onCreate fires two POST
 * requests: load() fetches totals, grade and director data, and load_list() fetches one page of
 * customers. Each callback's parseNetworkResponse stores the parsed values in this activity's
 * fields and returns only the response Code, so onResponse, which sees just that code, reads the
 * fields afterwards. Paging is driven by onScrollStateChanged, with the load flag gating requests
 * and PageIndex naming the page asked for; a search restarts at page 1.
 */
package com.nortevik.project.jihuigou.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Client_Adpater;
import com.nortevik.project.jihuigou.entiey.store_e.Client;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientActivity extends BaseActivity implements OnClickListener,OnScrollListener{
	private TextView client_cout,c_type_name,c_xz_shouyi,upgradeDateText,hehead,trainingLinkText,checkDetailText;
	private TextView client_cout_s,client_xse;
	private ListView client_listview;
	private View footerView;
	private EditText ed_client;
	private ImageView client_img;
	/**
	 * Search text; while it is empty, load_list leaves the Keywords key out of the request.
	 */
	private String Keywords="";
	//lazyloading
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private Client_Adpater client_adpater;
	/**
	 * Position of the last on-screen row, footer included, set by onScroll and compared with the
	 * adapter's item count.
	 */
	private int visibleLastIndex;
	/**
	 * PageIndex is the page of the latest request and counts from 1; PageSize is both the page
	 * size sent to the server and the threshold used to spot the last page.
	 */
	private int PageIndex=1,PageSize=20;
	/**
	 * Holds only the most recently parsed page and is replaced on each list response; clients_load
	 * below accumulates pages and backs the adapter.
	 */
	private ArrayList<Client> clients=new ArrayList<Client>();
	private String type="";
	/**
	 * Paging gate: "" allows the next page, "loading" marks a request in flight, "loads" marks the
	 * end of the list; only onScrollStateChanged checks it.
	 */
	private String load="";
	private ArrayList<Client> clients_load=new ArrayList<Client>();
	/**
	 * Summary values written by Load.parseNetworkResponse and shown by load()'s onResponse; these
	 * defaults hold until a successful summary response overwrites them.
	 */
	private String ShopCount="0";
	private String Official="0";
	private String TotalOrderAmount="0.00";
	private String GradeName="";
	private String DirectorAmount="0.00";
	private String UpShopTime="";
	private boolean IsDirector;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client);
		initview();
		// Summary and first page are requested independently, so their responses may arrive in
		// either order.
		load();
		load_list();
	}
	private void initview() {
		imageLoader = getImageLoader();
   		options = getOptions();
		View top=findViewById(R.id.client_top);
		top.findViewById(R.id.top_black).setOnClickListener(this);
		((TextView)top.findViewById(R.id.top_text)).setText("我的客户");
		TextView yaoqing=(TextView)top.findViewById(R.id.yaoqing);
		yaoqing.setOnClickListener(this);
		yaoqing.setVisibility(View.VISIBLE);
		yaoqing.setText("邀请开店");
		yaoqing.setTextColor(getResources().getColor(R.color.black));
		client_cout=(TextView)findViewById(R.id.client_cout);
		c_type_name=(TextView)findViewById(R.id.c_type_name);
		c_xz_shouyi=(TextView)findViewById(R.id.c_xz_shouyi);
		upgradeDateText=(TextView)findViewById(R.id.shoujirq);
		hehead=(TextView)findViewById(R.id.hehead);
		checkDetailText=(TextView)findViewById(R.id.cahkak);
		trainingLinkText=(TextView)findViewById(R.id.crsj);
		client_cout_s=(TextView)findViewById(R.id.client_cout_s);
		client_xse=(TextView)findViewById(R.id.client_xse);
		client_listview=(ListView)findViewById(R.id.client_listview);
		// The footer serves as both the loading indicator and the end-of-list message, and its
		// list position equals the data row count, which the scroll check relies on.
		footerView = getLayoutInflater().inflate(R.layout.menu_layout, null);
		client_listview.addFooterView(footerView);
		client_listview.setOnScrollListener(this);
		ed_client=(EditText)findViewById(R.id.ed_client);
		client_img=(ImageView)findViewById(R.id.client_img);
		client_img.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_black:
			finish();
			outacvivity(ClientActivity.this);
			break;
		case R.id.client_img:
			// A new search restarts at page 1, so onResponse clears the accumulated rows before
			// adding the results.
			Keywords=ed_client.getText().toString();
			PageIndex=1;
			load_list();
			break;
		case R.id.yaoqing:
			Intent intent=new Intent(ClientActivity.this, YaollllActivity.class);
			startActivity(intent);
			inacvivity(ClientActivity.this);
			break;
		default:
			break;
		}
	}
	@Override
    public void onBackPressed() {
		finish();
		outacvivity(ClientActivity.this);
    }
	private void load_list() {
		String url="https://m.shop-app.example/API/MicroShop/GetMyShopsList";
		JSONObject jsonObject=new JSONObject();
		try {
			// Empty keywords mean an unfiltered list, so the key is omitted.
			if(!"".equals(Keywords)){
				jsonObject.put("Keywords", Keywords);
			}
			jsonObject.put("PageIndex", PageIndex);
			jsonObject.put("PageSize", PageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonObject_=jsonObject.toString();
		OkHttpUtils
		.postString()
		.url(url)
		.addHeader("Authorize", getapp_user_id())
		.mediaType(MediaType.parse("application/json; charset=utf-8"))
		.content(jsonObject_)
		.build()
       .execute(new Load_List() {

		@Override
		public void onError(Request request, Exception e) {
			// Rolls back the page advanced by onScrollStateChanged so the same page is requested
			// again on the next scroll; page 1 is never decremented. Resetting load to "" lets
			// scrolling retry.
			if(PageIndex>1){
				PageIndex--;
			}
			load="";
		}

		@Override
		public void onResponse(String response) {
			// response is the Code returned by Load_List.parseNetworkResponse; the page itself is
			// already in clients.
			if("1".equals(response)){
				if(PageIndex==1){
					clients_load.clear();
				}
				// A page shorter than PageSize is taken as the last: 45 customers at 20 per page
				// give pages of 20, 20 and 5, and the 5 sets load to "loads" so scrolling stops. A
				// total that is an exact multiple of PageSize needs one more request, which
				// returns an empty page.
				if(clients.size()<PageSize){
					load="loads";
					//已到底，隐藏加载进度
					footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
					((TextView)footerView.findViewById(R.id.textView2)).setText("---  到底啦  ---");
				}else{
					load="";
					footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
					((TextView)footerView.findViewById(R.id.textView2)).setText("正在加载...");
				}
				// Appending keeps earlier pages while scrolling; on page 1 the list was already
				// cleared above.
				clients_load.addAll(clients);
				// The adapter is created once around clients_load, so later pages only need
				// notifyDataSetChanged.
				if(client_adpater!=null){
					client_adpater.notifyDataSetChanged();
				}else{
					client_adpater=new Client_Adpater(ClientActivity.this, imageLoader, options, clients_load);
					client_listview.setAdapter(client_adpater);
				}
				// Runs after the end-of-list branch, so an empty first page replaces that message
				// with the no-results text.
				if(PageIndex==1&&clients.size()==0){
					footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
					((TextView)footerView.findViewById(R.id.textView2)).setText("暂无该用户信息");
				}
			}else{
				// Any code other than "1", including "" when the body is not valid JSON, is
				// handled like a network failure.
				onError(null, null);
			}
		}
    } );
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the list has come to rest with the footer as the last
		// visible row, no request is in flight and the end has not been reached. Example: 20 rows
		// fill positions 0 to 19 and the footer sits at 20; with firstVisibleItem 12 and 9 visible
		// rows, visibleLastIndex is 20, matching an adapter count of 20.
		if(client_adpater!=null&&client_adpater.getCount()==visibleLastIndex && scrollState == OnScrollListener.SCROLL_STATE_IDLE && "".equals(load)){
			type="Load";
			load="loading";//这一页回来之前不再加载下一页
			PageIndex++;
			load_list();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	private void load() {
		// Summary request with an empty body; only the Authorize header identifies the user.
		String url="https://m.shop-app.example/API/MicroShop/GetMyShops";
		OkHttpUtils
		.postString()
		.url(url)
		.addHeader("Authorize", getapp_user_id())
		.mediaType(MediaType.parse("application/json; charset=utf-8"))
		.content("")
		.build()
       .execute(new Load() {

		// Failures are ignored, leaving the layout's default header text.
		@Override
		public void onError(Request request, Exception e) {
			
		}

		@Override
		public void onResponse(String response) {
			if("1".equals(response)){
				// The numbers sit inside font tags so that Html.fromHtml renders only them in red.
				client_cout.setText(Html.fromHtml("客户数<font color=\"#FF0000\">"+ShopCount+"</font>个"));
				client_xse.setText(Html.fromHtml("总销售额<font color=\"#FF0000\">"+TotalOrderAmount+"</font>元"));
				client_cout_s.setText(Html.fromHtml("正式客户<font color=\"#FF0000\">"+Official+"</font>个"));
				c_type_name.setText(GradeName);
				// Directors see their amount, upgrade date and a link to the detail screen; all
				// other users get the amount hidden, a hint text and a link to the training page.
				if(IsDirector){
					c_xz_shouyi.setText(DirectorAmount);
					// An empty upgrade time hides the date rather than showing empty brackets.
					if("".equals(UpShopTime)){
						upgradeDateText.setVisibility(View.GONE);
					}else{
						upgradeDateText.setText("[升级日期"+UpShopTime+"]");
					}
					checkDetailText.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(ClientActivity.this, Check_DetailActivity.class);
							startActivity(intent);
							inacvivity(ClientActivity.this);
						}
					});
				}else{
					upgradeDateText.setVisibility(View.GONE);
					c_xz_shouyi.setVisibility(View.GONE);
					findViewById(R.id.yuan).setVisibility(View.GONE);
					hehead.setText("暂无团队培训收益，邀请好友开店可获得培训主管资格！");
					hehead.setTextSize(13);
					checkDetailText.setVisibility(View.GONE);
					//跳转到培训链接
					trainingLinkText.setVisibility(View.VISIBLE);
					trainingLinkText.setTextSize(14);
					trainingLinkText.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(ClientActivity.this, CollegeActivity.class);
							// The "xz_c" type makes CollegeActivity open its training-standard
							// page.
							intent.putExtra("type", "xz_c");
							startActivity(intent);
							inacvivity(ClientActivity.this);
						}
					});
				}
			}
		}
    } );
	}
	/**
	 * Parses the summary response; the fields are assigned only when Code is "1" and are read
	 * afterwards by the onResponse in load().
	 */
	private abstract class Load extends Callback<String>{

		@Override
		public String parseNetworkResponse(Response response) throws IOException {
			// The body can be read only once, so it is kept as a string before parsing.
			String res=response.body().string();
			String code="";
			try { 
				JSONObject jsonObject;
				jsonObject=new JSONObject(res);
				// A missing Code key throws JSONException and leaves code as "", which onResponse
				// treats as failure.
				code=jsonObject.getString("Code");
				if("1".equals(code)){
					String data=jsonObject.getString("Data");
					JSONObject jsonObject2=new JSONObject(data);
					ShopCount=jsonObject2.getString("ShopCount");
					Official=jsonObject2.getString("Official");
					TotalOrderAmount=jsonObject2.getString("TotalOrderAmount");
					GradeName=jsonObject2.getString("GradeName");
					DirectorAmount=jsonObject2.getString("DirectorAmount");
					UpShopTime=jsonObject2.getString("UpShopTime");
					IsDirector=jsonObject2.getBoolean("IsDirector");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
		
	}
	/**
	 * Parses a list page; on Code "1" it replaces clients with the decoded List array, which the
	 * onResponse in load_list then appends to the shown rows.
	 */
	private abstract class Load_List extends Callback<String> {
		 @Override
		    public String parseNetworkResponse(Response response) throws IOException {
			 String res=response.body().string();
			String code="";
				try {
					JSONObject jsonObject;
					jsonObject=new JSONObject(res);
					code=jsonObject.getString("Code");
					if("1".equals(code)){
						String data=jsonObject.getString("Data");
						JSONObject jsonObject2=new JSONObject(data);
						String client=jsonObject2.getString("List");
						 
						 // TypeToken captures the generic ArrayList<Client> type, which Gson needs
						 // in order to build Client objects rather than untyped maps.
						 Type type = new TypeToken<ArrayList<Client>>() {
					        }.getType();
					       clients = new Gson().fromJson(client, type);
					       
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        return code;
		    }
		}
}
