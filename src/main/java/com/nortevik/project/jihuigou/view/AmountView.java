/*
 * Builds its three cells in code, all as TextViews, so the count cannot be typed in. update() is
 * the single place that writes the count text and enables or greys each button from amount and
 * goods_storage, and every state change calls it. Clicks move the count by one within range.
 * settext and setGoods_storage change the state without notifying the listener.
 */
package com.nortevik.project.jihuigou.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity stepper: "-", the count and "+". The count stays between 1 and the stock set with
 * setGoods_storage; each change made with the buttons is reported to the listener.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {
    /**
     * Starts at 1 with a stock of 1, so both buttons are disabled until setGoods_storage raises
     * the stock.
     */
    private int amount = 1;
    private int goods_storage = 1;
    private OnAmountChangeListener listener;
    private final TextView btnDecrease, etAmount, btnIncrease;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        btnDecrease = cell("－", 28);
        etAmount = cell("1", 40);
        btnIncrease = cell("＋", 28);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        update();
    }

    private TextView cell(String text, int widthDip) {
        // Sizes are in dip scaled by density. On a 3.0-density screen the count cell is 120 x 84
        // px and the border 3 px; the border is never thinner than 1 px.
        float d = getResources().getDisplayMetrics().density;
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.parseColor("#333333"));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setStroke((int) Math.max(1, d), Color.parseColor("#CCCCCC"));
        tv.setBackgroundDrawable(bg);
        addView(tv, new LayoutParams((int) (widthDip * d), (int) (28 * d)));
        return tv;
    }

    private void update() {
        etAmount.setText(String.valueOf(amount));
        btnDecrease.setEnabled(amount > 1);
        // With amount 3 and stock 3, plus is disabled and greyed while minus stays enabled; a
        // stock of 0 or less also disables plus.
        btnIncrease.setEnabled(amount < goods_storage);
        btnDecrease.setTextColor(amount > 1 ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
        btnIncrease.setTextColor(amount < goods_storage ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    /** The stock: the most that can be chosen. */
    public void setGoods_storage(int goods_storage) {
        // The count is not clamped here. A stock below the current amount leaves the amount as it
        // is and only disables plus.
        this.goods_storage = goods_storage;
        update();
    }

    /** Shows the given count (as set by the caller, not reported to the listener). */
    public void settext(String amount) {
        // The value is shown as given, without clamping to the 1..stock range; non-numeric text
        // throws NumberFormatException.
        this.amount = Integer.parseInt(amount);
        update();
    }

    @Override
    public void onClick(View v) {
        // The bounds are checked again here as well as through the disabled state. A click that
        // changes nothing returns before update and the listener.
        if (v == btnDecrease && amount > 1) {
            amount--;
        } else if (v == btnIncrease && amount < goods_storage) {
            amount++;
        } else {
            return;
        }
        update();
        // The listener gets the new count after the display is updated, e.g. 3 after a plus click
        // from 2.
        if (listener != null) listener.onAmountChange(this, amount);
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
