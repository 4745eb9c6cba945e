/*
 * ActionSheetDialog builds a bottom sheet entirely in code. builder() creates the dialog, an empty
 * items column and a cancel row below it. addSheetItem then appends rows to that column, and
 * show() displays it. Every method other than the constructor reads dialog or itemsLayout, so
 * builder() must be called first. The setters return this, so a sheet can be built as one chain.
 */
package com.nortevik.project.jihuigou.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的操作菜单：若干选项 + 取消
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;

    /**
     * Each constant holds a hex colour string that addSheetItem parses with Color.parseColor. Only
     * one colour is defined.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The grey root background shows through the 1-pixel bottom margin under each row as a
        // divider line, and through the 8 dp margin as the gap above the cancel row.
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemsLayout);
        TextView cancel = item("取消", Color.BLACK);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = dip(8);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(cancel);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent window background, bottom gravity and a full-width, content-height layout
        // make the sheet sit flush along the bottom edge of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    private TextView item(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(18);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        // Each row is 48 dp high and fills the width. The bottom margin is 1 raw pixel, not dp, so
        // the divider stays one pixel thick on every screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(48));
        lp.bottomMargin = 1;
        tv.setLayoutParams(lp);
        return tv;
    }

    private int dip(int dp) {
        return BaseActivity.dip2px(context, dp);
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** which 为选项序号，从 1 起 */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The number is fixed when the row is added: the child count before adding, plus one. The
        // first item gets 1 and the third gets 3. The cancel row is outside itemsLayout and is
        // never counted.
        final int which = itemsLayout.getChildCount() + 1;
        TextView tv = item(strItem, Color.parseColor(color.color));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before the dialog is dismissed, so it still runs while
                // the sheet is on screen.
                listener.onClick(which);
                dialog.dismiss();
            }
        });
        itemsLayout.addView(tv);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
