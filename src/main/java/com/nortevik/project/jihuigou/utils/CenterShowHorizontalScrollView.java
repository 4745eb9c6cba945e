/*
 * CenterShowHorizontalScrollView holds a single horizontal LinearLayout that callers fill with
 * tabs. When a tab is reported through onClicked, the bar scrolls so that tab sits in the middle.
 * The horizontal scroll bar is hidden.
 */
package com.nortevik.project.jihuigou.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向标签栏：点中的标签滚动到中间显示
 */
public class CenterShowHorizontalScrollView extends HorizontalScrollView {
    private LinearLayout mLinear;

    public CenterShowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mLinear = new LinearLayout(context);
        mLinear.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLinear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getLinear() {
        return mLinear;
    }

    public void addItemView(View itemView, int position) {
        // position is an index into the row of tabs and must lie between 0 and the current tab
        // count.
        mLinear.addView(itemView, position);
    }

    public void onClicked(View itemView) {
        // The target scroll is the tab's centre minus half this view's width. A tab at left 600
        // and width 200 in a 1080-pixel view gives 700 - 540 = 160. The scroll is kept within
        // range, so tabs near either end stay against that edge.
        smoothScrollTo(itemView.getLeft() + itemView.getWidth() / 2 - getWidth() / 2, 0);
    }
}
