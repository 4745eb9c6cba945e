/*
 * Hosts the five-tab main screen: a header bar above a ViewPager of fragments, switched by radio
 * buttons at the bottom. On start it either builds the tabs at once or first fetches the app
 * config; the config callback builds them and may show an update dialog. EventBus messages set a
 * fan-count badge, cache category data in SharedPreferences and switch pages, while onClick and
 * the page listener keep the pager, header and radio buttons in step. initview must run before
 * anything touches viewpager, top_black or the radio buttons, because it is where those fields are
 * set.
 */
package com.nortevik.project.jihuigou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solidfire.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.home.Home_Obj;
import com.nortevik.project.jihuigou.fragment.BrandFragment;
import com.nortevik.project.jihuigou.fragment.HomeFragment;
import com.nortevik.project.jihuigou.fragment.MimeFragment;
import com.nortevik.project.jihuigou.fragment.ShpopingFragment;
import com.nortevik.project.jihuigou.fragment.StoreFragment;
import com.nortevik.project.jihuigou.home.FansActivity;
import com.nortevik.project.jihuigou.home.StrongActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.BaseFragment;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.nortevik.project.jihuigou.utils.FixedSpeedScroller;
import com.nortevik.project.jihuigou.view.BadgeView;
import com.nortevik.project.jihuigou.view.CustomViewPager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App首页
 */
public class AppActivity extends FragmentActivity implements View.OnClickListener {
	
	// static获取上下文
	public static SharedPreferences share;
	/**
	 * Set to the current instance in onCreate; nothing here clears it.
	 */
	public static Activity appactivity = null;
	private TextView top_text;
	private RadioButton rb_home, rb_brand,rb_shopping,rb_store, rb_mine;
	private BrandFragment brand;
	private ShpopingFragment shopping;
	private HomeFragment home;
	private StoreFragment store;
	private MimeFragment mine;
	private FragmentAdapter adapter;
	private CustomViewPager viewpager;
	private ImageView top_black;
	private ImageView appcd_top;
	private ImageView wdlogin_top;
	/**
	 * sum holds the last count from a "sum" event, shown on the badge with 人 appended.
	 */
	private String isgx,Ver_name,sum;
	private BadgeView badgeView2;
	private Home_Obj cates;
	/**
	 * Filled by Load.parseNetworkResponse from the config reply. A value of 1 hides the dialog's
	 * ban_no view and 2 shows it.
	 */
	private double APP_ForceUpdate;
	private String APP_DownLoadUrl;
	private String APP_AndroidVersionName;
	private View view;
	/**
	 * Consumes the first Back press so the update dialog cannot be closed with that key; repeats
	 * and other keys get the default handling.
	 */
	private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app);
		// Registered before any request so that events posted while the screen is built reach
		// onDataSynEvent; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		isgx=getIntent().getStringExtra("isgx");
		appactivity = this;
		// An isgx extra of "1" skips the config request. Any other value, or no extra, goes
		// through code_name, whose callback calls initview.
		if(!"1".equals(isgx)) {//判断是否有更新
			code_name();
		}else{
			initview();
		}
	}

	/**
	 * Fetches the app config. The tabs are built from the callback on error and on every reply, so
	 * each path ends with the screen set up.
	 */
	public void code_name() {
		String url = "https://m.mall.example/API/Basic/GetSysConfigByApp";
		OkHttpUtils.get().url(url).build().execute(new Load() {
			@Override
			public void onError(Request request, Exception e) {
				AppActivity.this.initview();
			}
			@Override
			public void onResponse(String response) {
				int vercode = BaseActivity.getVerCode(AppActivity.this);
				// Every reply builds the tabs; only a Code of "1" may show the update prompt.
				// Any other code, including "" from unparsable JSON, only builds the tabs.
				AppActivity.this.initview();
				if ("1".equals(response)) {
					// Compares the server's version name, parsed as an integer, with the installed
					// version code. For example, "12" against 11 shows the prompt, and "11"
					// against 11 does not; a name that is not a whole number (e.g. "1.2") or is
					// missing shows no prompt.
					if (APP_AndroidVersionName != null && APP_AndroidVersionName.matches("\\d{1,9}")
							&& Integer.parseInt(APP_AndroidVersionName) > vercode) {

						final AlertDialog alertDialog;
						View view = LayoutInflater.from(AppActivity.this).inflate(R.layout.ban_x_dialog, null);
						// A value other than 1 or 2 leaves ban_no as the layout defines it.
						if (APP_ForceUpdate == 1) {
							view.findViewById(R.id.ban_no).setVisibility(View.GONE);
						} else if (APP_ForceUpdate == 2) {
							view.findViewById(R.id.ban_no).setVisibility(View.VISIBLE);
						}
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AppActivity.this);
						alertDialog = alertDialogBuilder.create();
						alertDialog.setView(view);
						alertDialog.setOnKeyListener(keylistener);
						alertDialog.setCanceledOnTouchOutside(false);
						// An empty ColorDrawable replaces the dialog's default window background,
						// so only the inflated layout is visible.
						alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
						view.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
						view.findViewById(R.id.comit_xiaz).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A missing or empty link closes the dialog and shows a toast.
								// Otherwise the link opens in whatever app handles ACTION_VIEW,
								// and the dialog stays open.
								if (APP_DownLoadUrl == null || "".equals(APP_DownLoadUrl)) {
									alertDialog.dismiss();
									Toast.makeText(AppActivity.this, "下载链接无效", Toast.LENGTH_SHORT).show();
								} else {
									Uri uri = Uri.parse(APP_DownLoadUrl);
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							}
						});
						alertDialog.show();
					}
				}
			}
		});
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public  void onDataSynEvent(MYEvenBus event) {
		// The badge on top_black is made on the first "sum" event; later ones only change its text.
		if(event.getTag().equals("sum")){
			sum=event.getMsg();
			if(badgeView2==null){
				badgeView2=new BadgeView(this);
				badgeView2.setTargetView(top_black);
				badgeView2.setBadgeMargin(30, 0, 0, 0);
				badgeView2.setBackground(12, getResources().getColor(R.color.red));
				badgeView2.setTextSize(8);
			}
			badgeView2.setText(sum + "人");
		}
		// Stores the categories as JSON under "goods_sou". Fetching share here also sets the
		// static field for later readers.
		if(event.getTag().equals("cates")){
			cates=event.getCates();
			share=getSharedPreferences("preference",MODE_PRIVATE);
			saveSharedPerferences("goods_sou",new Gson().toJson(cates));
		}
		// Both "qiehua" and "intogwc" show page 2, the shopping tab. setCurrentItem fires
		// onPageSelected, which checks rb_shopping and shows the header.
		if(event.getTag().equals("qiehua")){
			viewpager.setCurrentItem(2);
		}
		if(event.getTag().equals("intogwc")){
			viewpager.setCurrentItem(2);
		}
		if(event.getTag().equals("home")){
			viewpager.setCurrentItem(0);
		}
	}

	// 将数据保存到sharedprefference中
	public void saveSharedPerferences(String name,String huancun) {
		// share is static and stays null until some caller sets it.
		if (share == null) {
			share = this.getSharedPreferences("preference", MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = share.edit();
		editor.putString(name, huancun);
		// commit writes synchronously, so the value is stored before this method returns.
		editor.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void initview() {
		view = this.findViewById(R.id.app_top);
		top_text = (TextView) view.findViewById(R.id.top_text);
		top_text.setVisibility(View.GONE);
		top_text.setText("购物车");
		wdlogin_top = (ImageView) view.findViewById(R.id.wdlogin_top);
		wdlogin_top.setVisibility(View.VISIBLE);
		top_black = (ImageView) view.findViewById(R.id.top_black);
		top_black.setImageResource(R.mipmap.appp);
		top_black.setOnClickListener(this);
		appcd_top = (ImageView) view.findViewById(R.id.appcd_top);
		appcd_top.setVisibility(View.VISIBLE);
		appcd_top.setOnClickListener(this);
		// Swiping is turned off, so pages change only through setCurrentItem from clicks and
		// events.
		viewpager = (CustomViewPager) this.findViewById(R.id.viewpager);
		adapter = new FragmentAdapter(getSupportFragmentManager());
		viewpager.setNoScroll(true);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		initclick();
		// Runs after the adapter is set. It swaps in FixedSpeedScroller so that setCurrentItem
		// animates with it.
		setViewPagerScrollSpeed();
	}

	public void initclick() {
		rb_home = (RadioButton) this.findViewById(R.id.rb_home);
		rb_home.setOnClickListener(this);
		rb_brand = (RadioButton) this.findViewById(R.id.rb_brand);
		rb_brand.setOnClickListener(this);
		rb_shopping = (RadioButton) this.findViewById(R.id.rb_shopping);
		rb_shopping.setOnClickListener(this);
		rb_store = (RadioButton) this.findViewById(R.id.rb_store);
		rb_store.setOnClickListener(this);
		rb_mine = (RadioButton) this.findViewById(R.id.rb_mine);
		rb_mine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.appcd_top:
				// Reads the cached "home_obj" string, or "" if it was never saved, and passes it
				// to StrongActivity as the "cates" extra.
				if (share == null) {
					share = this
							.getSharedPreferences("preference", MODE_PRIVATE);
				}
				String cates = share.getString("home_obj", "");
				Intent intent1 = new Intent(AppActivity.this,
						StrongActivity.class);
				intent1.putExtra("cates", cates);
				startActivity(intent1);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				break;
			case R.id.top_black://粉丝
				Intent intent = new Intent(AppActivity.this, FansActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				break;
			// Home and brand show the header icons and badge and hide the title. Shopping does the
			// reverse and shows the 购物车 title. Store and mine hide the whole header.
			case R.id.rb_home://首页
				top_black.setVisibility(View.VISIBLE);
				appcd_top.setVisibility(View.VISIBLE);
				wdlogin_top.setVisibility(View.VISIBLE);
				if(badgeView2!=null){
					badgeView2.setVisibility(View.VISIBLE);
				}
				top_text.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				viewpager.setCurrentItem(0);
				break;
			case R.id.rb_brand://品牌
				top_black.setVisibility(View.VISIBLE);
				appcd_top.setVisibility(View.VISIBLE);
				wdlogin_top.setVisibility(View.VISIBLE);
				if(badgeView2!=null){
					badgeView2.setVisibility(View.VISIBLE);
				}
				top_text.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				viewpager.setCurrentItem(1);
				break;
			case R.id.rb_shopping://购物车
				top_black.setVisibility(View.GONE);
				appcd_top.setVisibility(View.GONE);
				wdlogin_top.setVisibility(View.GONE);
				if(badgeView2!=null){
					badgeView2.setVisibility(View.GONE);
				}
				top_text.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				viewpager.setCurrentItem(2);
				break;
			case R.id.rb_store://门店
				view.setVisibility(View.GONE);
				viewpager.setCurrentItem(3);
				break;
			case R.id.rb_mine://我的
				view.setVisibility(View.GONE);
				viewpager.setCurrentItem(4);
				break;
		}
	}


	/**
	 * Replaces ViewPager's private mScroller by reflection. If the field is missing or cannot be
	 * set, the exception is swallowed and the default scroller stays.
	 */
	private void setViewPagerScrollSpeed() {
		Field mScroller = null;
		try {
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					viewpager.getContext());
			mScroller.set(viewpager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	// 再按一次退出程序
	private long exitTime = 0;
	/**
	 * Back exits only when pressed twice within 2000 ms. For example, a press at t=10000 shows the
	 * toast and stores 10000. A press at 11500 gives 1500, which is not more than 2000, so the
	 * activity finishes. A press at 12500 instead gives 2500 and shows the toast again. Because
	 * exitTime starts at 0, the first press always shows the toast.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				CustomToast.showToast(getApplicationContext(), "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a new fragment for each position and records it in the matching activity field.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {
		public static final int TAB_COUNT = 5;
		private List<View> mReusableViews = new ArrayList<View>(TAB_COUNT);

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentPagerAdapter calls this only when the fragment for a position is not already in
		 * the manager, so each field is overwritten when that fragment is re-created. A position
		 * outside 0 to 4 returns null.
		 */
		@Override
		public Fragment getItem(int position) {
			BaseFragment fragmentNew = null;
			switch (position) {
				case 0:
					home = new HomeFragment();
					fragmentNew = home;
					break;
				case 1:
					brand = new BrandFragment();
					fragmentNew = brand;
					break;
				case 2:
					shopping=new ShpopingFragment();
					fragmentNew = shopping;
					break;
				case 3:
					store = new StoreFragment();
					fragmentNew = store;
					break;
				case 4:
					mine = new MimeFragment();
					fragmentNew = mine;
					break;
			}
			return fragmentNew;
		}

		@Override
		public int getCount() {
			return TAB_COUNT;
		}

		/**
		 * Only View pages are removed and pooled. Fragments fail the instanceof check, so nothing
		 * happens for them and super.destroyItem is not called.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object instanceof View) {
				container.removeView((View) object);
				mReusableViews.add((View) object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// While the pool is empty, every page comes from the superclass, which attaches or
			// re-creates the fragment.
			if (mReusableViews != null && mReusableViews.size() != 0) {
				View view = mReusableViews.get(position);
				container.addView(view);
				return view;
			} else {
				return super.instantiateItem(container, position);
			}
		}
	}

	/**
	 * Keeps the bottom radio buttons and the header's visibility matching the shown page, whether
	 * a tab click or an EventBus message changed it. Unlike onClick, it does not toggle the
	 * individual header icons.
	 */
	class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				AppActivity.this.view.setVisibility(View.VISIBLE);
				rb_home.setChecked(true);
			} else if (position == 1) {
				AppActivity.this.view.setVisibility(View.VISIBLE);
				rb_brand.setChecked(true);
			} else if (position == 2) {
				AppActivity.this.view.setVisibility(View.VISIBLE);
				rb_shopping.setChecked(true);
			} else if (position == 3) {
				AppActivity.this.view.setVisibility(View.GONE);
				rb_store.setChecked(true);
			} else if (position == 4) {
				AppActivity.this.view.setVisibility(View.GONE);
				rb_mine.setChecked(true);
			}
		}
	}

	/**
	 * Runs before onResponse: it stores the config fields on the activity and hands back only the
	 * Code string.
	 */
	private abstract class Load extends com.zhy.http.okhttp.callback.Callback<String> {
		@Override
		public String parseNetworkResponse(Response response) throws IOException {
			String res = response.body().string();
			String code = "";
			try {
				JSONObject obj = new JSONObject(res);
				// If Code parses but a later key fails, that code is still returned. Fields set
				// before the failure keep their new values, and the rest keep their old ones.
				code = obj.getString("Code");
				String data = obj.getString("Data");
				JSONObject dataobj = new JSONObject(data);
				Ver_name = dataobj.getString("APP_AndroidVersion");
				APP_ForceUpdate = dataobj.getDouble("APP_ForceUpdate");
				APP_DownLoadUrl = dataobj.getString("APP_DownLoadUrl");
				APP_AndroidVersionName = dataobj.getString("APP_AndroidVersionName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
	}

}
