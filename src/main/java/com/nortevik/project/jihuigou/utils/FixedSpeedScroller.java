/*
 * Every scroll lasts mDuration (300 ms): both startScroll overloads ignore any requested duration,
 * so each page change of a pager driven by this scroller takes the same time.
 */
package com.nortevik.project.jihuigou.utils;

import android.content.Context;
import android.widget.Scroller;

/**
 * 换页时长固定的 Scroller，经反射替换 ViewPager 的 mScroller
 */
public class FixedSpeedScroller extends Scroller {
    private int mDuration = 300;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
