/*
 * Builds its own pager and dot row in onCreateView, so setData, setWheel, setTime and
 * setIndicatorCenter need that to have run first. setData supplies the image views and the
 * matching ADInfo list. In cycle mode the code treats the views as n pages plus two copies:
 * position 0 shows the last image and n+1 the first. indexOf maps positions back to 0..n-1, and
 * when scrolling goes idle on a copy the pager jumps without animation to the real page. select()
 * colours the dots and records the current index. The wheel runnable reschedules itself on the
 * handler while the wheel is on, and onDestroyView drops every pending message.
 */
package com.nortevik.project.jihuigou.view;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortevik.project.jihuigou.entiey.MYEvenBus;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel fragment (declared in XML): a pager of image views with a dot indicator. In
 * cycle mode the views carry a copy of the last image first and of the first image last, and the
 * pager jumps over the copies so it turns round endlessly. With the wheel on it turns by itself
 * every setTime ms. After settext() every page change posts MYEvenBus("lunbo_fa", index).
 */
public class CycleViewPager extends Fragment {
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private CycleViewPagerHandler handler;
    /**
     * Replaced by copies of the caller's lists in setData. The caller builds the image views,
     * including the two copies in cycle mode.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private ImageCycleViewListener listener;
    private boolean isCycle, isWheel, isText, isDragging;
    private int time = 5000;
    /**
     * -1 means no page has been selected yet, so the first select after setData always runs.
     */
    private int index = -1;

    private final Runnable wheel = new Runnable() {
        @Override
        public void run() {
            // Returning here ends the loop without rescheduling; a later setWheel(true) starts it
            // again. With one page or none there is nothing to turn.
            if (!isWheel || viewPager == null || views.size() <= 1) return;
            // While the user drags, this tick skips the page change but still reschedules itself.
            if (!isDragging) {
                int cur = viewPager.getCurrentItem();
                // With 5 views (3 pages), a pager resting on the trailing copy at position 4 first
                // jumps to position 1, so the animated step goes to position 2.
                if (isCycle && cur >= views.size() - 1) {
                    viewPager.setCurrentItem(cur = 1, false);
                }
                // Without cycle the step wraps by modulo, e.g. from 2 back to 0 with 3 views. With
                // cycle, cur+1 can land on the trailing copy, which the idle handler then swaps
                // for position 1.
                viewPager.setCurrentItem(isCycle ? cur + 1 : (cur + 1) % views.size(), true);
            }
            handler.postDelayed(this, time);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new CycleViewPagerHandler(getActivity());
        FrameLayout root = new FrameLayout(getActivity());
        viewPager = new ViewPager(getActivity());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(getActivity());
        int pad = dip(6);
        indicatorLayout.setPadding(pad, pad, pad, pad);
        root.addView(indicatorLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // True only in the dragging state, so settling after release no longer blocks the
                // wheel.
                isDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
                // Idle on position 0, the copy of the last page, jumps to last-1; idle on the
                // final position jumps to 1. Both jumps are unanimated, and each copy shows the
                // same image as its real page, so the jump cannot be seen.
                if (state == ViewPager.SCROLL_STATE_IDLE && isCycle) {
                    int pos = viewPager.getCurrentItem(), last = views.size() - 1;
                    if (pos == 0) {
                        viewPager.setCurrentItem(last - 1, false);
                    } else if (pos == last) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        return root;
    }

    private int dip(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    /** Index in infos of the page at pager position pos. */
    private int indexOf(int pos) {
        if (!isCycle) return pos;
        int n = views.size() - 2;
        // With 5 views (n=3): position 0 maps to 2, position 4 to 0, and position 2 to 1.
        return pos == 0 ? n - 1 : pos == n + 1 ? 0 : pos - 1;
    }

    private void select(int position) {
        int i = indexOf(position);
        // A copy and its real page map to the same index, so the silent jump after a wrap neither
        // re-colours the dots nor posts the event a second time.
        if (i == index) return;
        index = i;
        // Every dot's background is the GradientDrawable set in setData. The selected dot turns
        // white and the others half-transparent grey.
        for (int k = 0; k < indicatorLayout.getChildCount(); k++) {
            ((GradientDrawable) indicatorLayout.getChildAt(k).getBackground())
                    .setColor(k == i ? Color.WHITE : Color.argb(128, 128, 128, 128));
        }
        if (isText) {
            // The index is sent as a decimal string, e.g. "2".
            EventBus.getDefault().post(new MYEvenBus("lunbo_fa", i + ""));
        }
    }

    public void setCycle(boolean cycle) {
        isCycle = cycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /** Page changes post "lunbo_fa" with the page index from now on. */
    public void settext() {
        isText = true;
    }

    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        // The lists are copied, so later changes to the caller's lists do not reach the pager; the
        // ImageViews themselves are shared.
        this.views = new ArrayList<ImageView>(views);
        this.infos = new ArrayList<ADInfo>(list);
        this.listener = listener;
        // Reset so that select(start) below re-colours the dots and posts the event for the new
        // data.
        index = -1;
        indicatorLayout.removeAllViews();
        // With one page or none, no dots are added. In cycle mode the two copies get no dot, so 5
        // views give 3 dots.
        int count = isCycle ? views.size() - 2 : views.size();
        for (int k = 0; count > 1 && k < count; k++) {
            View dot = new View(getActivity());
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            dot.setBackgroundDrawable(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip(7), dip(7));
            lp.setMargins(dip(3), 0, dip(3), 0);
            indicatorLayout.addView(dot, lp);
        }
        for (final ImageView v : this.views) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CycleViewPager.this.listener != null) {
                        // Reports the page under the pager's current item rather than the clicked
                        // view's own slot. The position passed is the real page's pager position
                        // in cycle mode (index plus 1) and the plain index otherwise.
                        int i = indexOf(viewPager.getCurrentItem());
                        CycleViewPager.this.listener.onImageClick(infos.get(i), isCycle ? i + 1 : i, view);
                    }
                }
            });
        }
        // A new adapter is created on every call. instantiateItem adds the supplied view itself,
        // so each ImageView must not already have another parent.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return CycleViewPager.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = CycleViewPager.this.views.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Starts on the first real page, which is position 1 in cycle mode.
        int start = isCycle ? 1 : 0;
        viewPager.setCurrentItem(start, false);
        // ViewPager reports onPageSelected only when the position changes, so select is called
        // directly to colour the dots and set index.
        select(start);
    }

    public void setWheel(boolean wheel) {
        isWheel = wheel;
        // Removing first keeps at most one tick pending, so repeated calls never make the wheel
        // turn faster.
        handler.removeCallbacks(this.wheel);
        if (wheel) handler.postDelayed(this.wheel, time);
    }

    /** Turn interval of the wheel in ms. */
    public void setTime(int time) {
        this.time = time;
        // Restarts the pending tick so the new interval counts from now; with the wheel on,
        // setTime(3000) turns the page 3 s later.
        setWheel(isWheel);
    }

    /**
     * Changes the dot row's gravity in place, from bottom-right to bottom-centre.
     */
    public void setIndicatorCenter() {
        ((FrameLayout.LayoutParams) indicatorLayout.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.requestLayout();
    }

    @Override
    public void onDestroyView() {
        // Drops the wheel ticks so the runnable stops touching the pager once the view is gone.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
