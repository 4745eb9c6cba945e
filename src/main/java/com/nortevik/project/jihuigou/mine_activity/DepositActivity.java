/*
 * Shows a four-tab screen where a row of labels with underline indicators and a ViewPager of
 * fragments stay in step, plus a header back button and a row that opens TX_ZFBActivity. Tapping a
 * label sets the pager's current item and recolours the labels, while swiping reaches the same
 * styling through MyPagerOnPageChangeListener. FragmentAdapter builds one fragment per tab index,
 * and setViewPagerScrollSpeed swaps the pager's internal scroller for a FixedSpeedScroller. All
 * widget fields are filled in initview, so they are only usable after onCreate has run.
 */
package com.nortevik.project.jihuigou.mine_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.fragment.TiX_aFragment;
import com.nortevik.project.jihuigou.fragment.TiX_bFragment;
import com.nortevik.project.jihuigou.fragment.TiX_cFragment;
import com.nortevik.project.jihuigou.fragment.TiX_dFragment;
import com.nortevik.project.jihuigou.utils.BaseFragment;
import com.nortevik.project.jihuigou.utils.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DepositActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager viewpager;
    /**
     * Tab labels in display order; index n - 1 of o_t_n matches pager position n - 1, and the
     * selected one is painted red while the others are black.
     */
    private TextView o_t_1;
    private TextView o_t_2;
    private TextView o_t_3;
    private TextView o_t_4;
    /**
     * Indicator views under each label; exactly one is VISIBLE for positions 0 to 3, and the rest
     * are INVISIBLE so the row keeps its layout space.
     */
    private View o_t_1_p;
    private View o_t_2_p;
    private View o_t_3_p;
    private View o_t_4_p;
    private FragmentAdapter adapter;
    private TiX_aFragment tiX_aFragment;
    private TiX_bFragment tiX_bFragment;
    private TiX_cFragment tiX_cFragment;
    private TiX_dFragment tiX_dFragment;
    /**
     * Holds the index, as a string, of the last page that getItem built, for example "2" after the
     * third tab's fragment is created.
     */
    private String Status;
    /**
     * Static handle to the running instance, set in onCreate, so code holding no reference can
     * reach this activity.
     */
    public static Activity activity;

    @Override
    public void onBackPressed() {
        // Finishes with a slide-left-in/slide-right-out pair, the reverse of the transition used
        // when opening TX_ZFBActivity.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        // Assigned before initview so the static handle is set as soon as the views exist.
        activity = this;
        initview();
    }

    private void initview() {
        // The shared top bar layout is looked up first, and its back button and title are searched
        // inside it rather than in the whole window.
        View view = findViewById(R.id.tixian_top);
        View black = view.findViewById(R.id.top_black);
        black.setOnClickListener(this);
        TextView text = (TextView) view.findViewById(R.id.top_text);
        text.setText("提现");
        o_t_1 = (TextView) findViewById(R.id.o_t_1_tix);
        o_t_2 = (TextView) findViewById(R.id.o_t_2_tix);
        o_t_3 = (TextView) findViewById(R.id.o_t_3_tix);
        o_t_4 = (TextView) findViewById(R.id.o_t_4_tix);
        o_t_1.setOnClickListener(this);
        o_t_2.setOnClickListener(this);
        o_t_3.setOnClickListener(this);
        o_t_4.setOnClickListener(this);
        o_t_1_p = findViewById(R.id.o_t_1_p_tix);
        o_t_2_p = findViewById(R.id.o_t_2_p_tix);
        o_t_3_p = findViewById(R.id.o_t_3_p_tix);
        o_t_4_p = findViewById(R.id.o_t_4_p_tix);
        viewpager = (ViewPager) findViewById(R.id.tix_viewpager);
        // The adapter uses the support FragmentManager because this is a FragmentActivity, which
        // keeps the fragments tied to this activity's lifecycle.
        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // With four pages and the preload limit of 3 set next, every page stays within range of
        // the current one, e.g. from page 0 pages 1 to 3 are all kept, so swiping never has to
        // rebuild a fragment.
        viewpager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
        //设置viewpager的预加载数量
        viewpager.setOffscreenPageLimit(3);
        // Runs after setAdapter, so the replaced scroller drives every later page change,
        // including setCurrentItem calls from the tab labels.
        setViewPagerScrollSpeed();
        // The withdraw-entry row shares this activity's click handler; its case opens
        // TX_ZFBActivity.
        findViewById(R.id.tx_lin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the four tab labels, the header back button and the withdraw row,
        // told apart by view id.
        switch (v.getId()) {
            case R.id.o_t_1_tix:
                // The labels are restyled here directly as well as in onPageSelected, because
                // setCurrentItem reports a selection only when the page actually changes.
                viewpager.setCurrentItem(0);
                o_t_1.setTextColor(getResources().getColor(R.color.red));
                o_t_2.setTextColor(getResources().getColor(R.color.black));
                o_t_3.setTextColor(getResources().getColor(R.color.black));
                o_t_4.setTextColor(getResources().getColor(R.color.black));
                o_t_1_p.setVisibility(View.VISIBLE);
                o_t_2_p.setVisibility(View.INVISIBLE);
                o_t_3_p.setVisibility(View.INVISIBLE);
                o_t_4_p.setVisibility(View.INVISIBLE);
                break;
            case R.id.o_t_2_tix:
                viewpager.setCurrentItem(1);
                o_t_1.setTextColor(getResources().getColor(R.color.black));
                o_t_2.setTextColor(getResources().getColor(R.color.red));
                o_t_3.setTextColor(getResources().getColor(R.color.black));
                o_t_4.setTextColor(getResources().getColor(R.color.black));
                o_t_1_p.setVisibility(View.INVISIBLE);
                o_t_2_p.setVisibility(View.VISIBLE);
                o_t_3_p.setVisibility(View.INVISIBLE);
                o_t_4_p.setVisibility(View.INVISIBLE);
                break;
            case R.id.o_t_3_tix:
                viewpager.setCurrentItem(2);
                o_t_1.setTextColor(getResources().getColor(R.color.black));
                o_t_2.setTextColor(getResources().getColor(R.color.black));
                o_t_3.setTextColor(getResources().getColor(R.color.red));
                o_t_4.setTextColor(getResources().getColor(R.color.black));
                o_t_1_p.setVisibility(View.INVISIBLE);
                o_t_2_p.setVisibility(View.INVISIBLE);
                o_t_3_p.setVisibility(View.VISIBLE);
                o_t_4_p.setVisibility(View.INVISIBLE);
                break;
            case R.id.o_t_4_tix:
                viewpager.setCurrentItem(3);
                o_t_1.setTextColor(getResources().getColor(R.color.black));
                o_t_2.setTextColor(getResources().getColor(R.color.black));
                o_t_3.setTextColor(getResources().getColor(R.color.black));
                o_t_4.setTextColor(getResources().getColor(R.color.red));
                o_t_1_p.setVisibility(View.INVISIBLE);
                o_t_2_p.setVisibility(View.INVISIBLE);
                o_t_3_p.setVisibility(View.INVISIBLE);
                o_t_4_p.setVisibility(View.VISIBLE);
                break;

            // The header back button finishes without overriding the transition, unlike
            // onBackPressed, which adds the slide animation.
            case R.id.top_black:
                finish();
                break;
            case R.id.tx_lin:
                Intent intent = new Intent(DepositActivity.this,TX_ZFBActivity.class);
                startActivity(intent);
                // Slides the new screen in from the right, mirroring the pair used in
                // onBackPressed.
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
        }
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller with a FixedSpeedScroller; if the
     * field is absent or cannot be set, the exceptions are caught and the pager keeps its default
     * scroller.
     */
    private void setViewPagerScrollSpeed() {
        try {
            //通过反射得到Scroller的mScroller属性
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            //设置可访问
            mScroller.setAccessible(true);
            //把自定义的Scroller设置给viewPager
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewpager.getContext());
            // The scroller is built from the pager's own context and assigned to this pager
            // instance, so other ViewPagers are unaffected.
            mScroller.set(viewpager, scroller);
        } catch (NoSuchFieldException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Only onPageSelected does work; it runs on swipes and on setCurrentItem changes and applies
     * the same red label and visible indicator as the matching onClick case.
     */
    class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                o_t_1.setTextColor(getResources().getColor(R.color.red));
                o_t_2.setTextColor(getResources().getColor(R.color.black));
                o_t_3.setTextColor(getResources().getColor(R.color.black));
                o_t_4.setTextColor(getResources().getColor(R.color.black));
                o_t_1_p.setVisibility(View.VISIBLE);
                o_t_2_p.setVisibility(View.INVISIBLE);
                o_t_3_p.setVisibility(View.INVISIBLE);
                o_t_4_p.setVisibility(View.INVISIBLE);
            } else if (position == 1) {
                o_t_1.setTextColor(getResources().getColor(R.color.black));
                o_t_2.setTextColor(getResources().getColor(R.color.red));
                o_t_3.setTextColor(getResources().getColor(R.color.black));
                o_t_4.setTextColor(getResources().getColor(R.color.black));
                o_t_1_p.setVisibility(View.INVISIBLE);
                o_t_2_p.setVisibility(View.VISIBLE);
                o_t_3_p.setVisibility(View.INVISIBLE);
                o_t_4_p.setVisibility(View.INVISIBLE);
            } else if (position == 2) {
                o_t_1.setTextColor(getResources().getColor(R.color.black));
                o_t_2.setTextColor(getResources().getColor(R.color.black));
                o_t_3.setTextColor(getResources().getColor(R.color.red));
                o_t_4.setTextColor(getResources().getColor(R.color.black));
                o_t_1_p.setVisibility(View.INVISIBLE);
                o_t_2_p.setVisibility(View.INVISIBLE);
                o_t_3_p.setVisibility(View.VISIBLE);
                o_t_4_p.setVisibility(View.INVISIBLE);
            } else if (position == 3) {
                o_t_1.setTextColor(getResources().getColor(R.color.black));
                o_t_2.setTextColor(getResources().getColor(R.color.black));
                o_t_3.setTextColor(getResources().getColor(R.color.black));
                o_t_4.setTextColor(getResources().getColor(R.color.red));
                o_t_1_p.setVisibility(View.INVISIBLE);
                o_t_2_p.setVisibility(View.INVISIBLE);
                o_t_3_p.setVisibility(View.INVISIBLE);
                o_t_4_p.setVisibility(View.VISIBLE);
            } else if (position == 4) {
                o_t_1.setTextColor(getResources().getColor(R.color.black));
                o_t_2.setTextColor(getResources().getColor(R.color.black));
                o_t_3.setTextColor(getResources().getColor(R.color.black));
                o_t_4.setTextColor(getResources().getColor(R.color.black));
                o_t_1_p.setVisibility(View.INVISIBLE);
                o_t_2_p.setVisibility(View.INVISIBLE);
                o_t_3_p.setVisibility(View.INVISIBLE);
                o_t_4_p.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Supplies a fixed four pages; the base FragmentPagerAdapter calls getItem for a position only
     * when the FragmentManager holds no fragment for it yet.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        public static final int TAB_COUNT = 4;
        /**
         * Holds pages that destroyItem removed, but only objects that are Views; instantiateItem
         * reads from it by position once it is non-empty.
         */
        private List<View> mReusableViews = new ArrayList<>(TAB_COUNT);
        //构造
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Starts as null and stays null for any position outside 0 to 3, since the switch has
            // no default case.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    // Each case records its index in Status and keeps the new fragment in the
                    // matching field, so the field refers to the most recently built fragment for
                    // that tab.
                    Status = "0";
                    tiX_aFragment = new TiX_aFragment();
                    fragment = tiX_aFragment;
                    break;
                case 1:
                    Status = "1";
                    tiX_bFragment = new TiX_bFragment();
                    fragment = tiX_bFragment;
                    break;
                case 2:
                    Status = "2";
                    tiX_cFragment = new TiX_cFragment();
                    fragment = tiX_cFragment;
                    break;
                case 3:
                    Status = "3";
                    tiX_dFragment = new TiX_dFragment();
                    fragment = tiX_dFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Acts only when the page object is a View: it detaches it from the container and
            // stores it for reuse, while other objects get no handling here.
            if (object instanceof View) {
                container.removeView((View) object);
                mReusableViews.add((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object;
            // Reuse is tried only when the list has entries, and the entry is taken at index
            // position, so the list must hold at least position + 1 items for that lookup to
            // succeed.
            if (mReusableViews != null && mReusableViews.size() != 0) {
                object = mReusableViews.get(position);
                container.addView((View) object);
            } else {
                // With nothing stored, the base class looks up or creates the fragment through
                // getItem and returns it as the page object.
                object = super.instantiateItem(container, position);
            }
            return object;
        }
    }

}
