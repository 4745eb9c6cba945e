/*
 * Shows one brand's storefront: a banner and title from the brand's agent record, then a paged
 * product list that grows as the user scrolls to the bottom. onCreate reads the brand id, and
 * initview wraps the layout in a StateLayout that starts on its loading view. Load then fetches
 * the agent, and only on Code "1" does it fill the header and call List for the first page. Each
 * List reply replaces liststr through the Listss parser, and onResponse appends it to liststr_abc,
 * which backs the adapter. PageIndex, load and loading together decide whether scrolling may
 * request another page.
 */
package com.nortevik.project.jihuigou.brand;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Home_ListViewTopAdpater;
import com.nortevik.project.jihuigou.entiey.brand.Bran_B;
import com.nortevik.project.jihuigou.entiey.home.Shopobj;
import com.nortevik.project.jihuigou.home.Goods_detailsActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.Scro_Listview;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.nortevik.project.jihuigou.view.BottomScrollView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private ImageView brand_a_img;
	private BottomScrollView brand_scv;
	private Scro_Listview brand_a_list;
	/**
	 * Page size sent to the server and also the threshold for detecting the last page.
	 */
	private String PageSize = "20";
	private TextView top_text;
	private TextView text_brand_meila;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * The page most recently parsed by Listss, replaced on every reply.
	 */
	private ArrayList<Shopobj> liststr = new ArrayList<Shopobj>();
	/**
	 * All rows shown so far. The adapter keeps this same list, so it is cleared and appended in
	 * place rather than reassigned.
	 */
	private ArrayList<Shopobj> liststr_abc = new ArrayList<Shopobj>();
	private int PageIndex = 1;
	private Home_ListViewTopAdpater adpater;
	private Bran_B bran_b;
	/**
	 * Empty while more pages may exist. It is set to "loads" once a short page arrives, which
	 * stops further scroll loads.
	 */
	private String load = "";
	// true while a page started by the scroll listener is pending; the reply or failure clears it
	private boolean loading;
	private String BrandId;
	private StateLayout stateLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BrandId = getIntent().getStringExtra("ID");
		initview();
		Load();
	}

	/**
	 * Builds the view StateLayout shows on success, with the back button wired and the logo
	 * visible, and keeps top_text for Load to fill.
	 */
	public View getsuccessView() {
		View successView = View.inflate(this, R.layout.activity_brand, null);
		View view = successView.findViewById(R.id.bransa_top);
		ImageView top_black = (ImageView) view.findViewById(R.id.top_black);
		ImageView log_top = (ImageView) view.findViewById(R.id.log_top);
		log_top.setVisibility(View.VISIBLE);
		top_black.setOnClickListener(this);
		top_text = (TextView) view.findViewById(R.id.top_text);
		return successView;
	}

	/**
	 * Must run first in initview: the later findViewById calls find the success layout's views
	 * only because that view is already bound into the content view. Reloading from the state
	 * layout restarts with Load.
	 */
	private void load_c_s_c() {
		LinearLayout lin = new LinearLayout(this);
		lin.setOrientation(LinearLayout.VERTICAL);
		stateLayout = new StateLayout(this);
		lin.addView(stateLayout);
		stateLayout.bindSuccessView(getsuccessView());
		setContentView(lin);
		stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
			@Override
			public void onReload() {
				Load();
			}
		});
		stateLayout.showLoadingView();
	}

	private void initview() {
		load_c_s_c();
		brand_scv = (BottomScrollView) findViewById(R.id.brand_scv);
		brand_scv.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				// Requests the next page only while more pages may exist and none is pending.
				// loading is set here and cleared by the reply or failure of List.
				if (isBottom && "".equals(load) && !loading) {
					loading = true;
					// PageIndex is incremented before List reads it, so the request carries the
					// next page number, e.g. 1 becomes 2.
					new Thread(new Runnable() {
						@Override
						public void run() {
							PageIndex++;
							List();
						}
					}).start();
				}
			}
		});
		imageLoader = getImageLoader();
		options = getOptions();
		brand_a_list = (Scro_Listview) findViewById(R.id.brand_a_list);
		text_brand_meila = (TextView) findViewById(R.id.text_brand_meila);
		brand_a_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes liststr_abc, the accumulated list the adapter displays.
				String shop_id = liststr_abc.get(position).getID();
				Intent intent = new Intent(BrandActivity.this, Goods_detailsActivity.class);
				intent.putExtra("id", shop_id);
				startActivity(intent);
				inacvivity(BrandActivity.this);
			}
		});
		// 图片的宽高度
		brand_a_img = (ImageView) findViewById(R.id.brand_a_img);
		// 获取屏幕宽度
		WindowManager wm = BrandActivity.this.getWindowManager();
		int w = wm.getDefaultDisplay().getWidth();
		// The banner height is 10/22 of the screen width with integer division: a 1080 px screen
		// gives 10800 / 22 = 490 px.
		int img_h = w * 10 / 22;
		ViewGroup.LayoutParams para = brand_a_img.getLayoutParams();
		para.height = img_h;
		brand_a_img.setLayoutParams(para);
	}

	/**
	 * 获品牌商
	 */
	private void Load() {
		JSONObject object = new JSONObject();
		try {
			object.put("BrandId", BrandId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = object.toString();
		String url = "https://m.mall.example/API/Agent/GetAgentByBrandId";
		// Sends the stored user id in the Authorize header, as List also does.
		OkHttpUtils.postString().url(url).addHeader("Authorize", getapp_user_id())
				.mediaType(MediaType.parse("application/json; charset=utf-8")).content(json).build()
				.execute(new Load() {
					@Override
					public void onError(Request request, Exception e) {
						stateLayout.showErrorView();
					}

					@Override
					public void onResponse(String response) {
						// An empty string comes back when the reply was not JSON or lacked Code,
						// so that case shows the empty view rather than the error view.
						if (TextUtils.isEmpty(response)) {
							stateLayout.showEmptyView();
						} else {
							if ("1".equals(response)) {
								// bran_b is set from Data by the Load parser before this callback
								// runs, and the header is filled before the first page is
								// requested.
								top_text.setText(bran_b.getAgentTitle() + "旗舰店");
								imageLoader.displayImage("http://img.mall.example/" + bran_b.getBrandImgPath(),
										brand_a_img, options);
								List();
							} else {
								stateLayout.showEmptyView();
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_black:
			this.finish();
			outacvivity(BrandActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
		outacvivity(BrandActivity.this);
	}

	@Override
	public void onRefresh() {
		// Restarts from page 1 after a 3000 ms delay, and the page-1 reply clears liststr_abc
		// before appending.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				PageIndex = 1;
				List();
			}
		}, 3000);
	}

	private void List() {
		JSONObject object = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray();
			// BrandID goes out as a one-element JSON array, while PageIndex and PageSize are sent
			// as strings, e.g. {"BrandID":[id],"PageIndex":"2","PageSize":"20"}.
			jsonArray.put(BrandId);
			object.put("BrandID", jsonArray);
			object.put("PageIndex", PageIndex + "");
			object.put("PageSize", PageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = object.toString();
		String url = "https://m.mall.example/API/Product/GetAppProductList";
		OkHttpUtils.postString().url(url).addHeader("Authorize", getapp_user_id())
				.mediaType(MediaType.parse("application/json; charset=utf-8")).content(json).build()
				.execute(new Listss() {
					@Override
					public void onError(Request request, Exception e) {
						loading = false;
						stateLayout.showErrorView();
					}

					@Override
					public void onResponse(String response) {
						loading = false;
						// The success view is shown first so that the empty view below can replace
						// it for a blank reply.
						stateLayout.showSuccessView();
						if (TextUtils.isEmpty(response)) {
							stateLayout.showEmptyView();
						} else {
							if ("1".equals(response)) {
								// Page 1 replaces the accumulated rows instead of appending to
								// them.
								if (PageIndex == 1) {
									liststr_abc.clear();
								}
								// 如果返回数据的数量小于设置的数量，则已经到底
								if (liststr.size() < Integer.parseInt(PageSize)) {
									text_brand_meila.setText("--- 到底啦 ---");
									// Setting load here blocks the scroll listener from asking for
									// more, e.g. a page of 12 rows against a PageSize of 20 marks
									// the end.
									load = "loads";
									text_brand_meila.setVisibility(View.VISIBLE);
								} else {
									text_brand_meila.setVisibility(View.VISIBLE);
									text_brand_meila.setText("正在加载...");
								}
								liststr_abc.addAll(liststr);
								// The adapter is created once, on the first successful page, and
								// the view scrolls to the top. Later pages only notify the
								// adapter, which works because liststr_abc stays the same list
								// instance.
								if (adpater == null) {
									adpater = new Home_ListViewTopAdpater(BrandActivity.this, liststr_abc, imageLoader,
											options);
									brand_a_list.setAdapter(adpater);
									brand_a_list.setFocusable(false);
									brand_scv.smoothScrollTo(0, 0);
								} else {
									adpater.notifyDataSetChanged();
								}
							}
						}
					}
				});
	}

	/**
	 * Parses the agent reply: it returns Code and fills bran_b from Data with Gson. On a JSON
	 * error, bran_b keeps its earlier value.
	 */
	private abstract class Load extends Callback<String> {

		@Override
		public String parseNetworkResponse(final Response response) throws IOException {
			String res = response.body().string();
			String code = "";
			try {
				JSONObject object = new JSONObject(res);
				code = object.getString("Code");
				String Data = object.getString("Data");
				bran_b = new Gson().fromJson(Data, Bran_B.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
	}

	/**
	 * Parses a product page: it reads Code, then Data as a JSON object whose List field Gson maps
	 * to ArrayList<Shopobj>. The result is stored in liststr for onResponse to use.
	 */
	private abstract class Listss extends Callback<String> {
		@Override
		public String parseNetworkResponse(final Response response) throws IOException {
			String res = response.body().string();
			String code = "";
			try {
				JSONObject object = new JSONObject(res);
				code = object.getString("Code");
				String Data = object.getString("Data");
				JSONObject data = new JSONObject(Data);
				String listsa = data.getString("List");
				// 自定义的封装类型
				Type type = new TypeToken<ArrayList<Shopobj>>() {
				}.getType();
				liststr = (ArrayList<Shopobj>) new Gson().fromJson(listsa, type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
	}
}
