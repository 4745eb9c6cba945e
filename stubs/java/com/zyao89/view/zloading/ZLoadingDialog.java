// Stand-in for ZLoading's ZLoadingDialog (com.zyao89.view.zloading): a plain dialog with a spinning
// ProgressBar in the loading colour and the hint text.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZLoadingDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView hint;

    public ZLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        hint = new TextView(context);
        hint.setTextColor(Color.DKGRAY);
        root.addView(progressBar);
        root.addView(hint);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The type argument is ignored in this stub, which always shows the same spinning ProgressBar;
     * in ZLoading this call chooses which loading animation is drawn.
     */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        hint.setText(text);
        return this;
    }
}
