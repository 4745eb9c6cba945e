/*
 * Hosts an order list split across five tabbed pages in a ViewPager, with a header of five labels
 * and underline views that follow the current page whether the user taps a label or swipes.
 * FragmentAdapter builds each page's fragment from a status code and the current IsMyOrder filter,
 * and MyPagerOnPageChangeListener repaints the header on each page change. A dropdown of three
 * options and a search icon publish MYEvenBus events on the default EventBus, carrying the filter
 * value or the search text. initview must run after setContentView because every view lookup
 * depends on that layout.
 */
package com.nortevik.project.jihuigou.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.fragment.AchieveFragment;
import com.nortevik.project.jihuigou.fragment.AllFragment;
import com.nortevik.project.jihuigou.fragment.ObligationFragment;
import com.nortevik.project.jihuigou.fragment.OverhangFragment;
import com.nortevik.project.jihuigou.fragment.WaitforreceivingFragment;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.BaseFragment;
import com.nortevik.project.jihuigou.utils.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单管理
 * 
 *
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener{
	private ViewPager viewpager;
	FragmentAdapter adapter;
	private AllFragment allFragment;
	private AchieveFragment achieveFragment;
	private ObligationFragment obligationFragment;
	private OverhangFragment overhangFragment;
	private WaitforreceivingFragment waitforreceivingFragment;
	/**
	 * Written by getItem just before each fragment is constructed; positions 0 to 3 map to "0" to
	 * "3", but position 4 maps to "5".
	 */
	private String Status;
	/**
	 * o_t_1 to o_t_5 label pager positions 0 to 4, spinner1 is the tappable text that opens the
	 * option panel, and s_1 to s_3 are the three options inside it.
	 */
	private TextView o_t_1,o_t_2,o_t_3,o_t_4,o_t_5,spinner1,s_1,s_2,s_3;
	/**
	 * One underline view per tab label, shown only under the selected label; sp_rlin is the option
	 * panel toggled by spinner1.
	 */
	private View o_t_1_p,o_t_2_p,o_t_3_p,o_t_4_p,o_t_5_p,sp_rlin;
	/**
	 * Holds "", "true" or "false" depending on the last option tapped; fragments built later
	 * receive the value in their constructor, and already built ones only learn of a change
	 * through the posted event.
	 */
	private String IsMyOrder="";
	private ArrayAdapter adapters;
	/**
	 * Its text is read only when order_img is tapped.
	 */
	private EditText ed_order;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initview();
		
	}


	// Swap the ViewPager's private scroller for a FixedSpeedScroller via reflection
	private void setViewPagerScrollSpeed() {
		try {
			Field mField;
			// The private field name must match the support ViewPager's; if it does not, the
			// exception is caught below and the pager keeps its default scroll animation without
			// any sign of failure.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(viewpager.getContext());
			// Needs viewpager to be assigned already, which is why initview calls this only after
			// finding and configuring the pager.
			mField.set(viewpager, mScroller);
		} catch (NoSuchFieldException e) {} catch (IllegalArgumentException e) {} catch (IllegalAccessException e) {}
	}
	private void initview() {
		ed_order = (EditText) findViewById(R.id.ed_order);
		spinner1 = (TextView) findViewById(R.id.spinner1);
		sp_rlin = findViewById(R.id.sp_rlin);
		s_1 = (TextView) findViewById(R.id.s_1);
		s_2 = (TextView) findViewById(R.id.s_2);
		s_3 = (TextView) findViewById(R.id.s_3);
		spinner1.setOnClickListener(this);
		s_1.setOnClickListener(this);
		s_2.setOnClickListener(this);
		s_3.setOnClickListener(this);
		viewpager = (ViewPager) findViewById(R.id.o_viewpager);
		// The adapter and the page listener are set before setCurrentItem at the end of this
		// method, so a start page other than 0 repaints the header through onPageSelected.
		adapter = new FragmentAdapter(getSupportFragmentManager());
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		// One page on each side of the current one is kept alive, so with five pages at most three
		// fragments have live views at a time.
		viewpager.setOffscreenPageLimit(1);
		setViewPagerScrollSpeed();
		//吊顶
		View view = findViewById(R.id.order_top);
		ImageView top_black = (ImageView) view.findViewById(R.id.top_black);
		top_black.setOnClickListener(this);
		TextView top_text = (TextView) view.findViewById(R.id.top_text);
		top_text.setText("订单管理");
		o_t_1 = (TextView) findViewById(R.id.o_t_1);
		o_t_2 = (TextView) findViewById(R.id.o_t_2);
		o_t_3 = (TextView) findViewById(R.id.o_t_3);
		o_t_4 = (TextView) findViewById(R.id.o_t_4);
		o_t_5 = (TextView) findViewById(R.id.o_t_5);
		o_t_1.setOnClickListener(this);
		o_t_2.setOnClickListener(this);
		o_t_3.setOnClickListener(this);
		o_t_4.setOnClickListener(this);
		o_t_5.setOnClickListener(this);
		o_t_1_p = findViewById(R.id.o_t_1_p);
		o_t_2_p = findViewById(R.id.o_t_2_p);
		o_t_3_p = findViewById(R.id.o_t_3_p);
		o_t_4_p = findViewById(R.id.o_t_4_p);
		o_t_5_p = findViewById(R.id.o_t_5_p);
		Intent intent = getIntent();
		// The caller chooses the start tab with the "index" extra; a missing extra means 0, the
		// first tab.
		int index = intent.getIntExtra("index", 0);
		viewpager.setCurrentItem(index);
		findViewById(R.id.order_img).setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// Branches are chosen by the clicked view's id; every view given this listener in initview
		// has a case here.
		switch (v.getId()) {
		case R.id.top_black:
			finish();
			// Same pair of calls as onBackPressed, so the header back icon and the system back key
			// leave the screen in the same way.
			outacvivity(OrderActivity.this);
			break;
		//顶部
		case R.id.o_t_1:
			// Repainting here matters when the tapped tab is already the current page, because
			// then setCurrentItem does not change the page and onPageSelected does not run;
			// otherwise the same colors are applied twice.
			viewpager.setCurrentItem(0);
			o_t_1.setTextColor(getResources().getColor(R.color.red));
			o_t_2.setTextColor(getResources().getColor(R.color.black));
			o_t_3.setTextColor(getResources().getColor(R.color.black));
			o_t_4.setTextColor(getResources().getColor(R.color.black));
			o_t_5.setTextColor(getResources().getColor(R.color.black));
			o_t_1_p.setVisibility(View.VISIBLE);
			o_t_2_p.setVisibility(View.INVISIBLE);
			o_t_3_p.setVisibility(View.INVISIBLE);
			o_t_4_p.setVisibility(View.INVISIBLE);
			o_t_5_p.setVisibility(View.INVISIBLE);
			break;
		case R.id.o_t_2:
			viewpager.setCurrentItem(1);
			o_t_1.setTextColor(getResources().getColor(R.color.black));
			o_t_2.setTextColor(getResources().getColor(R.color.red));
			o_t_3.setTextColor(getResources().getColor(R.color.black));
			o_t_4.setTextColor(getResources().getColor(R.color.black));
			o_t_5.setTextColor(getResources().getColor(R.color.black));
			o_t_1_p.setVisibility(View.INVISIBLE);
			o_t_2_p.setVisibility(View.VISIBLE);
			o_t_3_p.setVisibility(View.INVISIBLE);
			o_t_4_p.setVisibility(View.INVISIBLE);
			o_t_5_p.setVisibility(View.INVISIBLE);
			break;
		case R.id.o_t_3:
			viewpager.setCurrentItem(2);
			o_t_1.setTextColor(getResources().getColor(R.color.black));
			o_t_2.setTextColor(getResources().getColor(R.color.black));
			o_t_3.setTextColor(getResources().getColor(R.color.red));
			o_t_4.setTextColor(getResources().getColor(R.color.black));
			o_t_5.setTextColor(getResources().getColor(R.color.black));
			o_t_1_p.setVisibility(View.INVISIBLE);
			o_t_2_p.setVisibility(View.INVISIBLE);
			o_t_3_p.setVisibility(View.VISIBLE);
			o_t_4_p.setVisibility(View.INVISIBLE);
			o_t_5_p.setVisibility(View.INVISIBLE);
			break;
		case R.id.o_t_4:
			viewpager.setCurrentItem(3);
			o_t_1.setTextColor(getResources().getColor(R.color.black));
			o_t_2.setTextColor(getResources().getColor(R.color.black));
			o_t_3.setTextColor(getResources().getColor(R.color.black));
			o_t_4.setTextColor(getResources().getColor(R.color.red));
			o_t_5.setTextColor(getResources().getColor(R.color.black));
			o_t_1_p.setVisibility(View.INVISIBLE);
			o_t_2_p.setVisibility(View.INVISIBLE);
			o_t_3_p.setVisibility(View.INVISIBLE);
			o_t_4_p.setVisibility(View.VISIBLE);
			o_t_5_p.setVisibility(View.INVISIBLE);
			break;
		case R.id.o_t_5:
			viewpager.setCurrentItem(4);
			o_t_1.setTextColor(getResources().getColor(R.color.black));
			o_t_2.setTextColor(getResources().getColor(R.color.black));
			o_t_3.setTextColor(getResources().getColor(R.color.black));
			o_t_4.setTextColor(getResources().getColor(R.color.black));
			o_t_5.setTextColor(getResources().getColor(R.color.red));
			o_t_1_p.setVisibility(View.INVISIBLE);
			o_t_2_p.setVisibility(View.INVISIBLE);
			o_t_3_p.setVisibility(View.INVISIBLE);
			o_t_4_p.setVisibility(View.INVISIBLE);
			o_t_5_p.setVisibility(View.VISIBLE);
			break;
		case R.id.spinner1:
			// A second tap on spinner1 closes the panel; GONE removes it from the layout rather
			// than just hiding it.
			if (sp_rlin. getVisibility() == View.VISIBLE) {
				sp_rlin.setVisibility(View.GONE);
			}else{
				sp_rlin.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.order_img:
			// Adding an empty string turns the Editable into a String, so a blank field posts ""
			// under the key "IsMyOrder_ss".
			EventBus.getDefault().post(new MYEvenBus("IsMyOrder_ss", ed_order.getText()+""));
			break;
		case R.id.s_1:
			// Each option sets the filter, announces it, closes the panel and copies its own label
			// into spinner1 with a trailing arrow; for an option labelled "X", spinner1 then reads
			// "X  ▼".
			IsMyOrder="";
			EventBus.getDefault().post(new MYEvenBus("IsMyOrder", IsMyOrder));
			sp_rlin.setVisibility(View.GONE);
			spinner1.setText(s_1.getText()+"  ▼");
			break;
		case R.id.s_2:
			IsMyOrder="true";
			EventBus.getDefault().post(new MYEvenBus("IsMyOrder", IsMyOrder));
			sp_rlin.setVisibility(View.GONE);
			spinner1.setText(s_2.getText()+"  ▼");
			break;
		case R.id.s_3:
			IsMyOrder="false";
			EventBus.getDefault().post(new MYEvenBus("IsMyOrder", IsMyOrder));
			sp_rlin.setVisibility(View.GONE);
			spinner1.setText(s_3.getText()+"  ▼");
			break;

		default:
			break;
		}
		
	}
	/**
	 * Supplies the five order pages; TAB_COUNT fixes how many pages the pager can show.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {

		public static final int TAB_COUNT = 5;
		/**
		 * Filled only by destroyItem, and only with objects that are Views.
		 */
		private List<View> mReusableViews = new ArrayList<View>(TAB_COUNT);
		
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		
		}

		@Override
		public Fragment getItem(int id) {
			// Each case sets the shared Status field and passes it with IsMyOrder into a new
			// fragment, whose reference is also kept in the matching activity field.
			switch (id) {
			case 0:
				Status = "0";
				allFragment = new AllFragment(Status,IsMyOrder);
				return allFragment;
			case 1:		
				Status = "1";
				obligationFragment = new ObligationFragment(Status,IsMyOrder);
				return obligationFragment;
			case 2:
				Status = "2";
				overhangFragment = new OverhangFragment(Status,IsMyOrder);
				return overhangFragment;
			
			case 3:
				Status = "3";
				waitforreceivingFragment = new WaitforreceivingFragment(Status,IsMyOrder);
				return waitforreceivingFragment;
			case 4:
				// The last tab uses status "5", not "4", so the status code does not equal the
				// position here.
				Status = "5";
				achieveFragment = new AchieveFragment(Status,IsMyOrder);
				return achieveFragment;
			default:
				break;
			}
			// Reached only for positions outside 0 to 4, which the pager does not request because
			// getCount returns 5.
			return null;
			
		}

		@Override
		public int getCount() {

			return TAB_COUNT;
		}
		
		/**
		 * Objects that are not Views are neither removed from the container nor stored here, since
		 * super.destroyItem is not called.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if(object instanceof View){
				container.removeView((View) object);
				mReusableViews.add((View) object);
			}
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// When stored views exist, the one at the list index equal to position is added back;
			// while the list is empty, FragmentPagerAdapter finds the fragment already attached
			// for this position or calls getItem to create it.
			if(mReusableViews != null && mReusableViews.size() != 0){
				View view = mReusableViews.get(position);
				container.addView(view);
				return view;
			}else{
				return super.instantiateItem(container, position);
			}
		}
		
	}

	/**
	 * Only onPageSelected does any work; scroll progress and scroll state changes are ignored.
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
			// Each branch mirrors the onClick case for the same position: the selected label turns
			// red and its underline becomes VISIBLE, while the rest turn black and INVISIBLE,
			// which keeps their space in the header layout.
			if (position == 0) {
				o_t_1.setTextColor(getResources().getColor(R.color.red));
				o_t_2.setTextColor(getResources().getColor(R.color.black));
				o_t_3.setTextColor(getResources().getColor(R.color.black));
				o_t_4.setTextColor(getResources().getColor(R.color.black));
				o_t_5.setTextColor(getResources().getColor(R.color.black));
				o_t_1_p.setVisibility(View.VISIBLE);
				o_t_2_p.setVisibility(View.INVISIBLE);
				o_t_3_p.setVisibility(View.INVISIBLE);
				o_t_4_p.setVisibility(View.INVISIBLE);
				o_t_5_p.setVisibility(View.INVISIBLE);
			} else if (position == 1) {
				o_t_1.setTextColor(getResources().getColor(R.color.black));
				o_t_2.setTextColor(getResources().getColor(R.color.red));
				o_t_3.setTextColor(getResources().getColor(R.color.black));
				o_t_4.setTextColor(getResources().getColor(R.color.black));
				o_t_5.setTextColor(getResources().getColor(R.color.black));
				o_t_1_p.setVisibility(View.INVISIBLE);
				o_t_2_p.setVisibility(View.VISIBLE);
				o_t_3_p.setVisibility(View.INVISIBLE);
				o_t_4_p.setVisibility(View.INVISIBLE);
				o_t_5_p.setVisibility(View.INVISIBLE);
			} else if (position == 2) {
				o_t_1.setTextColor(getResources().getColor(R.color.black));
				o_t_2.setTextColor(getResources().getColor(R.color.black));
				o_t_3.setTextColor(getResources().getColor(R.color.red));
				o_t_4.setTextColor(getResources().getColor(R.color.black));
				o_t_5.setTextColor(getResources().getColor(R.color.black));
				o_t_1_p.setVisibility(View.INVISIBLE);
				o_t_2_p.setVisibility(View.INVISIBLE);
				o_t_3_p.setVisibility(View.VISIBLE);
				o_t_4_p.setVisibility(View.INVISIBLE);
				o_t_5_p.setVisibility(View.INVISIBLE);
			} else if (position == 3) {
				o_t_1.setTextColor(getResources().getColor(R.color.black));
				o_t_2.setTextColor(getResources().getColor(R.color.black));
				o_t_3.setTextColor(getResources().getColor(R.color.black));
				o_t_4.setTextColor(getResources().getColor(R.color.red));
				o_t_5.setTextColor(getResources().getColor(R.color.black));
				o_t_1_p.setVisibility(View.INVISIBLE);
				o_t_2_p.setVisibility(View.INVISIBLE);
				o_t_3_p.setVisibility(View.INVISIBLE);
				o_t_4_p.setVisibility(View.VISIBLE);
				o_t_5_p.setVisibility(View.INVISIBLE);
			} else if (position == 4) {
				o_t_1.setTextColor(getResources().getColor(R.color.black));
				o_t_2.setTextColor(getResources().getColor(R.color.black));
				o_t_3.setTextColor(getResources().getColor(R.color.black));
				o_t_4.setTextColor(getResources().getColor(R.color.black));
				o_t_5.setTextColor(getResources().getColor(R.color.red));
				o_t_1_p.setVisibility(View.INVISIBLE);
				o_t_2_p.setVisibility(View.INVISIBLE);
				o_t_3_p.setVisibility(View.INVISIBLE);
				o_t_4_p.setVisibility(View.INVISIBLE);
				o_t_5_p.setVisibility(View.VISIBLE);
			}
		}

	}
	@Override
	public void onBackPressed() {
		// Finishes the activity and then calls outacvivity, the same two steps as the top_black
		// click.
		finish();
		outacvivity(OrderActivity.this);
	}

}
