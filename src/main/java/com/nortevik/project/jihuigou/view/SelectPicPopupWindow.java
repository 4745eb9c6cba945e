/*
 * Shows a bottom popup for choosing one of several product variants. The constructor inflates the
 * layout, turns each product into a radio button whose id is its list index, and shows product 0.
 * Tapping a button calls setp with that index, which posts a "guige" event carrying the index on
 * the default EventBus and refreshes the image, price and stock text. The commit button runs the
 * caller's listener, and releasing a touch above the option panel closes the popup.
 */
package com.nortevik.project.jihuigou.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.Product;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SelectPicPopupWindow extends PopupWindow
{

    private TextView p_pr, p_kucun, textview_guige;
    private ImageView pp_imager;
    private View mMenuView;
    private Context context;
    private AmountView mAmountView;
    private Button commit;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Must hold at least one product, because setp(0) runs in the constructor and radio ids index
     * into this list.
     */
    private ArrayList<Product> products = null;

    public SelectPicPopupWindow(Activity context, ArrayList<Product> products, View.OnClickListener itemsOnClick, ImageLoader imageLoader, DisplayImageOptions options)
    {
        super(context);
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.products = products;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog, null);

        // Buttons are added before the image and text views are looked up; this works because
        // setp, which uses those views, runs only later, from setp(0) and from clicks.
        FlowRadioGroup radioGroup = (FlowRadioGroup) mMenuView.findViewById(R.id.gadio_shul);
        addview(radioGroup);

        mAmountView = (AmountView) mMenuView.findViewById(R.id.amount_view);
        mAmountView.setGoods_storage(50);
        mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener()
        {
            @Override
            public void onAmountChange(View view, int amount)
            {
            }
        });
        commit = (Button) mMenuView.findViewById(R.id.commit);
        pp_imager = (ImageView) mMenuView.findViewById(R.id.pp_imager);
        p_pr = (TextView) mMenuView.findViewById(R.id.p_pr);
        p_kucun = (TextView) mMenuView.findViewById(R.id.p_kucun);
        textview_guige = (TextView) mMenuView.findViewById(R.id.textview_guige);


        // Shows the first product and posts index 0, matching the button that setRaidBtnAttribute
        // checks.
        setp(0);
        // 设置按钮监听
        commit.setOnClickListener(itemsOnClick);
        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // PopupWindow needs a background drawable to react to outside touches on older Android
        // versions; a fully transparent one keeps the layout's own look.
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));// 实例化一个透明的ColorDrawable
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener()
        {

            public boolean onTouch(View v, MotionEvent event)
            {

                // The panel's top edge is compared with the touch y in pixels; for example, with
                // the top at 300, a release at y=120 dismisses and one at y=400 does not.
                int height = mMenuView.findViewById(R.id.guigeniaoxz_rela).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height)
                    {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, so only the release
                // position decides anything here.
                return true;
            }
        });

    }

    /**
     * i is a list index; the event carries it as a string (2 is posted as "2"), and the same index
     * selects the image path, price and stock shown.
     */
    public void setp(int i)
    {
        EventBus.getDefault().post(new MYEvenBus("guige", i + ""));
        imageLoader.displayImage("http://img.shop.example/" + products.get(i).getImgPath(), pp_imager, options);
        p_pr.setText("￥" + products.get(i).getPrice());
        p_kucun.setText("库存  " + products.get(i).getWHNum());
    }

    /**
     * Adds one button per product in list order, so the counter i equals the product's index and
     * becomes the button id.
     */
    public void addview(FlowRadioGroup radioGroup)
    {
        int i = 0;
        for (Product pp : products)
        {
            RadioButton rb = new RadioButton(context);
            setRaidBtnAttribute(rb, pp, i);
            final float scale = context.getResources().getDisplayMetrics().density;
            RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);

            // 10dp converted to pixels by truncation, e.g. density 2.75 gives 27, applied as right
            // and bottom margins between buttons.
            int allpadding = (int) (10 * scale);
            params_rb.setMargins(0, 0, allpadding, allpadding);
            radioGroup.addView(rb, params_rb);
            i++;
        }
    }

    private void setRaidBtnAttribute(RadioButton codeBtn, Product pp,final int id)
    {
        if (codeBtn == null)
        {
            return;
        }

        codeBtn.setBackgroundResource(R.drawable.guige); // 设置背景图
        codeBtn.setTextColor(context.getResources().getColorStateList(
                R.color.guige_textcolor));
        codeBtn.setButtonDrawable(context.getResources().getDrawable(android.R.color.transparent));// 隐藏单选圆点
        // The id is the product index, and the click listener captures the same id to pass to
        // setp.
        codeBtn.setId(id);
        codeBtn.setText(pp.getSpecValueName1());
        codeBtn.setGravity(Gravity.CENTER);
        codeBtn.setOnClickListener(new RadioButton.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                setp(id);
            }
        });
        // Only the first button starts checked, which matches the constructor's setp(0).
        if (id == 0)
        {
            codeBtn.setChecked(true);
        }

    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 10dp at density 1.5 gives
     * (int)15.5 = 15, and 3dp gives (int)5.0 = 5.
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding, e.g. 45px at density 2 gives (int)(22.5 + 0.5) =
     * 23dp.
     */
    public static int px2dip(Context context, float pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
