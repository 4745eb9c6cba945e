package com.nortevik.project.jihuigou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures to the full height of all its rows, for use inside a ScrollView or a
 * ListView header, where it does not scroll by itself.
 */
public class Sc_Gridview extends GridView {
    public Sc_Gridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets GridView measure every row. The shift by 2 keeps the size
        // clear of the two high bits, where a MeasureSpec holds its mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
