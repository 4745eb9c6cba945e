package com.nortevik.project.jihuigou.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo grid of the after-sale form: the same full-height grid as Sc_Gridview.
 */
public class SourceGridView extends Sc_Gridview {
    /**
     * Adds nothing of its own. Its measuring comes from Sc_Gridview.
     */
    public SourceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
