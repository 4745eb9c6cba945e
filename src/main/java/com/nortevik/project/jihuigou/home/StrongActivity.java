/*
 * Shows a page built from a JSON string passed in the "cates" intent extra and parsed into
 * Home_Obj. One radio button per first-level cate switches a carousel and two grids between that
 * cate's brands and sub-cates by clearing and refilling shared lists, then notifying both
 * adapters. Grid taps, the search field, the search icon and the brand entry start other
 * activities. They carry the selected cate's ID, title and index along with the raw JSON string.
 * Cate 0 is shown first, so the JSON must contain at least one cate.
 */
package com.nortevik.project.jihuigou.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Grid_viewAdpater;
import com.nortevik.project.jihuigou.brand.BrandActivity;
import com.nortevik.project.jihuigou.entiey.home.Brand;
import com.nortevik.project.jihuigou.entiey.home.Cate;
import com.nortevik.project.jihuigou.entiey.home.Home_Obj;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.view.CycleViewPager;
import com.nortevik.project.jihuigou.view.Sc_Gridview;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * <br>
 * 类描述:精品强档的页面
 */
public class StrongActivity extends BaseActivity implements OnClickListener {
	private Sc_Gridview gridview_strong;
	private Sc_Gridview gridview_strong_tow;
	private CycleViewPager cycleViewPager;// viewpager页面轮播
	/**
	 * Image paths of the selected cate's brands; cleared and refilled on each cate switch and
	 * handed to the carousel.
	 */
	private ArrayList<String> getmDatas = new ArrayList<String>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Raw JSON kept so it can be forwarded unchanged to Strong_SouActivity.
	 */
	private String str;
	private Home_Obj cates;
	private Grid_viewAdpater grid_viewAdpater;
	private Grid_viewAdpater grid_viewAdpater_tow;
	private EditText ed_top;
	private String ID="";
	private String CateIDA="";
	private String Tilite="";
	private RadioGroup lay;
	/**
	 * Both lists are refilled in place by the button handler, which then calls
	 * notifyDataSetChanged on the adapters built from them.
	 */
	private ArrayList<Brand>brands=new ArrayList<Brand>();
	private ArrayList<Cate>catess=new ArrayList<Cate>();
	/**
	 * One-based position of the last tapped sub-cate, sent as the string extra "morenxz"; for
	 * example, a tap on position 2 sends "3".
	 */
	private int id_moren=0;
	/**
	 * Position of the selected first-level button; it stays 0 until a button is clicked and is
	 * sent as the "index" extra.
	 */
	private int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strong);
		initview();
	}

	private void initview() {
		View view=findViewById(R.id.shong_top);
		ImageView top_black=(ImageView) view.findViewById(R.id.top_black);
		TextView textView=(TextView) view.findViewById(R.id.top_text);
		textView.setVisibility(View.GONE);
		top_black.setOnClickListener(this);
		ed_top=(EditText) view.findViewById(R.id.ed_top);
		ed_top.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action is consumed; returning false for other actions
				// leaves them to default handling.
				boolean check=false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					InputMethodManager inputMethodManager = (InputMethodManager) ed_top.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(StrongActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					Intent intent=new Intent(StrongActivity.this,Strong_SouActivity.class);
					intent.putExtra("sous", true);
					intent.putExtra("str", str);
					intent.putExtra("Keywords", ed_top.getText().toString());
					startActivity(intent);
					inacvivity(StrongActivity.this);
					check=true;
				}
				return check;
			}
		});
		view.findViewById(R.id.top_lin).setVisibility(View.VISIBLE);
		ImageView appcd_top=(ImageView) view.findViewById(R.id.appcd_top);
		appcd_top.setImageResource(R.mipmap.search_wdfd);
		appcd_top.setVisibility(View.VISIBLE);
		appcd_top.setOnClickListener(this);
		// Parses the passed JSON; get(0) below fails unless at least one cate is present.
		str = getIntent().getStringExtra("cates");
		cates = new Gson().fromJson(str,Home_Obj.class);
		ID=cates.getCate().get(0).getID();
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.strong_fragment);
		imageLoader=getImageLoader();
		options=getOptions();
		ArrayList<Brand> s= cates.getCate().get(0).getBrand();
		for(Brand brand:s){
			getmDatas.add(brand.getImgPath());
		}
		// The carousel gets the image list here and again on every cate switch.
		myApplication.initialize(StrongActivity.this,cycleViewPager,getmDatas, imageLoader, options);
		// Buttons are added before the adapters exist; this works because their listeners only
		// touch the adapters when clicked.
		addview();
		gridview_strong=(Sc_Gridview) findViewById(R.id.gridview_strong);
		gridview_strong_tow=(Sc_Gridview) findViewById(R.id.gridview_strong_tow);
		brands.addAll(cates.getCate().get(0).getBrand());
		// This call and the one for the second grid differ in argument order, so each selects a
		// different Grid_viewAdpater constructor by argument type.
		grid_viewAdpater=new Grid_viewAdpater(this, imageLoader, options, brands);
		gridview_strong.setAdapter(grid_viewAdpater);
		gridview_strong.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StrongActivity.this, BrandActivity.class);
				// The position indexes brands, which always holds the selected cate's brands after
				// a switch.
				intent.putExtra("ID", brands.get(position).getID());
				startActivity(intent);
				inacvivity(StrongActivity.this);
			}
		});
		catess.addAll(cates.getCate().get(0).getCates());
		grid_viewAdpater_tow=new Grid_viewAdpater(this, imageLoader, catess, options);
		gridview_strong_tow.setAdapter(grid_viewAdpater_tow);
		gridview_strong_tow.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				id_moren=position+1;
				Intent intent = new Intent(StrongActivity.this, Strong_SouActivity.class);
				intent.putExtra("CateIDB",catess.get(position).getID());
				// ID holds the selected first-level cate, set to cate 0 in initview and changed by
				// the buttons.
				intent.putExtra("CateIDA", ID);
				intent.putExtra("Tilite", Tilite);
				intent.putExtra("str", str);
				intent.putExtra("index",index);
				intent.putExtra("morenxz",""+id_moren);
				startActivity(intent);
				inacvivity(StrongActivity.this);
			}
		});
		// The brand entry view opens Bran_InteActivity through onClick below.
		findViewById(R.id.into_branD).setOnClickListener(this);
	}

	/**
	 * 添加一级点击的分类按钮
	 */
	@SuppressWarnings("deprecation")
	private void addview() {
		lay=(RadioGroup) findViewById(R.id.lay);
		Cate pp;
		// This local shadows the index field and only numbers the buttons, so a button's ID equals
		// its cate's position in getCate().
		int index=0;
		for(Iterator iterator = cates.getCate().iterator(); iterator.hasNext();){
			pp=(Cate) iterator.next();
			RadioButton category = new RadioButton(this);
			setRaidBtnAttribute(category, pp, index);
			lay.addView(category);
			index++;
		}
	}

	/**
	 * 设置公共属性
	 */
	@SuppressWarnings("deprecation")
	private void setRaidBtnAttribute(RadioButton codeBtn, final Cate pp, final int id) {
		if (codeBtn != null) {
		codeBtn.setBackgroundResource(R.drawable.leibie_kk);
		codeBtn.setTextColor(getResources().getColorStateList(R.color.leibie_textcolor));
		codeBtn.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
		// The list position is used as the view ID; the click handler reads the same value through
		// id.
		codeBtn.setId(id);
		codeBtn.setText(pp.getProdCateName());
		codeBtn.setGravity(Gravity.CENTER);
		codeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// For example, tapping the second button (id 1) sets ID and Tilite from cate 1 and
				// sets index to 1. It then reloads the carousel with cate 1's brand images and
				// refills both grids.
				ID = pp.getID();
				index=id;
				Tilite=pp.getProdCateName();
				getmDatas.clear();
				ArrayList<Brand> s= cates.getCate().get(id).getBrand();
				for(Brand brand:s){
					getmDatas.add(brand.getImgPath());
				}
				myApplication.initialize(StrongActivity.this,cycleViewPager,getmDatas, imageLoader, options);
				brands.clear();
				brands.addAll(s);
				catess.clear();
				catess.addAll(cates.getCate().get(id).getCates());
				grid_viewAdpater.notifyDataSetChanged();
				grid_viewAdpater_tow.notifyDataSetChanged();
			}
		});
		// The first button starts checked and supplies the initial title, matching cate 0 loaded
		// in initview.
		if (id == 0) {
			Tilite=pp.getProdCateName();
			codeBtn.setChecked(true);
		}
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow finishes the same way as onBackPressed.
		case R.id.top_black:
			finish();
			outacvivity(this);
			break;
		// Repeats the keyboard search path: it sends "sous" true, the JSON and the typed keywords.
		case R.id.appcd_top:
			InputMethodManager inputMethodManager = (InputMethodManager) ed_top.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(StrongActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			Intent intent=new Intent(StrongActivity.this,Strong_SouActivity.class);
			intent.putExtra("sous", true);
			intent.putExtra("str", str);
			intent.putExtra("Keywords", ed_top.getText().toString());
			startActivity(intent);
			inacvivity(StrongActivity.this);
			break;
		case R.id.into_branD:
			Intent intent2 = new Intent(StrongActivity.this, Bran_InteActivity.class);
			// Sends the currently selected first-level cate's ID.
			intent2.putExtra("cateId", ID);
			startActivity(intent2);
			inacvivity(StrongActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called; the back key finishes and runs outacvivity, like the back arrow.
		finish();
		outacvivity(this);
	}
}
