/*
 * A ViewPager whose touch handling can be switched off. With noScroll set, both touch hooks return
 * false without calling the pager, so touches go to the child pages and to parents instead.
 */
package com.nortevik.project.jihuigou.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (setNoScroll(true)); pages then change only through
 * setCurrentItem.
 */
public class CustomViewPager extends ViewPager {
    private boolean noScroll;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Can be toggled at any time and takes effect from the next touch event.
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
