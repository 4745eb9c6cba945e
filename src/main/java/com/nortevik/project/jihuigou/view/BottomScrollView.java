package com.nortevik.project.jihuigou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when the scroll reaches the bottom of its content (true) and
 * when it leaves it again (false); each change is reported once.
 */
public class BottomScrollView extends ScrollView {
    private OnScrollToBottomListener listener;
    private boolean atBottom;

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        // t > 0 means content no taller than the view never counts as bottom; with height 800 and
        // content 2000 (no padding), t = 1200 is the bottom.
        boolean bottom = child != null && t > 0 && t + getHeight() >= child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        // Only a change is reported, not every scroll step.
        if (bottom != atBottom) {
            atBottom = bottom;
            if (listener != null) listener.onScrollBottomListener(bottom);
        }
    }

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }
}
