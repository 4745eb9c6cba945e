// Stand-in for Android-PickerView 3.x's OptionsPickerView (com.bigkoo.pickerview): a dialog with up to
// three linked NumberPickers; the 确定 button reports the chosen positions to OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private int dividerColor = Color.LTGRAY;
        private int textColorCenter = Color.BLACK;
        private int textSize = 18;
        private int option1, option2, option3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            title = text;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        public Builder setContentTextSize(int size) {
            textSize = size;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder b;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    private OptionsPickerView(Builder builder) {
        b = builder;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
    }

    /**
     * This stub uses a Dialog at the bottom of the screen with framework NumberPickers in place of
     * the library's wheel view, which is laid over the activity's content instead.
     */
    public void show() {
        Context c = b.context;
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(c);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(c);
        cancel.setText("取消");
        TextView title = new TextView(c);
        title.setText(b.title);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        Button ok = new Button(c);
        ok.setText("确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        root.addView(bar);
        View divider = new View(c);
        // setDividerColor colours only this line under the title bar. In the library it colours
        // the lines around each wheel's selected row.
        divider.setBackgroundColor(b.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        LinearLayout row = new LinearLayout(c);
        for (int i = 0; i < 3; i++) {
            pickers[i] = new NumberPicker(c);
            // setTextColorCenter colours every item of the picker here, where the library colours
            // only the selected centre row.
            pickers[i].setTextColor(b.textColorCenter);
            pickers[i].setTextSize(b.textSize * c.getResources().getDisplayMetrics().scaledDensity);
            pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            row.addView(pickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        fill(0, items1, b.option1);
        fill(1, items2 == null ? null : at(items2, pickers[0].getValue()), b.option2);
        fill(2, items3 == null ? null : at(at(items3, pickers[0].getValue()), pickers[1].getValue()), b.option3);
        pickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (items2 != null) {
                    fill(1, at(items2, newVal), 0);
                }
                if (items3 != null) {
                    fill(2, at(at(items3, newVal), pickers[1].getValue()), 0);
                }
            }
        });
        pickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (items3 != null) {
                    fill(2, at(at(items3, pickers[0].getValue()), newVal), 0);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                b.listener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue(), v);
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private static <E> List<E> at(List<List<E>> lists, int i) {
        return lists != null && i < lists.size() ? lists.get(i) : null;
    }

    /** Shows items in picker `which` (hidden when there are none) and selects `selected`. */
    private void fill(int which, List<?> items, int selected) {
        NumberPicker p = pickers[which];
        if (items == null || items.isEmpty()) {
            p.setVisibility(View.GONE);
            p.setDisplayedValues(null);
            p.setMinValue(0);
            p.setMaxValue(0);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        p.setVisibility(View.VISIBLE);
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(texts.length - 1);
        p.setDisplayedValues(texts);
        p.setValue(Math.min(Math.max(selected, 0), texts.length - 1));
    }
}
