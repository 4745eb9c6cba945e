package com.nortevik.project.jihuigou.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small count badge drawn over the top-right corner of a target view. setTargetView puts the
 * target in a FrameLayout (in its old place) unless it already sits in one, and adds the badge
 * there.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        // RIGHT|TOP takes effect only inside the FrameLayout that setTargetView provides.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setPadding(dip(5), dip(1), dip(5), dip(1));
        // Default badge: 9 dip corner radius on red.
        setBackground(9, Color.RED);
    }

    private int dip(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** Rounded background with the given corner radius (dip) and colour. */
    public void setBackground(int radiusDip, int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dip(radiusDip));
        bg.setColor(color);
        setBackgroundDrawable(bg);
    }

    /** Margins (dip) of the badge inside the target's frame. */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        // Needs FrameLayout.LayoutParams, as set in the constructor.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.setMargins(dip(left), dip(top), dip(right), dip(bottom));
        setLayoutParams(lp);
    }

    public void setTargetView(View target) {
        // The badge is first taken from any earlier target, so calling again moves it; a null
        // target only removes it.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) return;
        ViewGroup parent = (ViewGroup) target.getParent();
        // An existing FrameLayout parent is reused, and the badge is drawn over the target's
        // siblings too.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
        } else if (parent != null) {
            // The index and params are kept so the new frame takes the target's exact place and
            // size.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.setLayoutParams(lp);
            int w = ViewGroup.LayoutParams.WRAP_CONTENT, m = ViewGroup.LayoutParams.MATCH_PARENT;
            // WRAP_CONTENT stays; any other size becomes MATCH_PARENT so the target fills a frame
            // of its old size, e.g. 48 dip wide gives a 48 dip frame.
            target.setLayoutParams(new FrameLayout.LayoutParams(lp.width == w ? w : m, lp.height == w ? w : m));
            frame.addView(target);
            frame.addView(this);
            parent.addView(frame, index);
        }
    }
}
