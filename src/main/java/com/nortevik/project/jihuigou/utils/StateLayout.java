/*
 * Holds a loading view, an error view, an empty view and an optional content view as children, and
 * shows at most one at a time. show() walks every child and hides all but the chosen one, so any
 * other child added to this frame is hidden too. It starts in the loading state. Tapping the error
 * view switches back to loading and calls the reload listener.
 */
package com.nortevik.project.jihuigou.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载状态布局：在加载中、加载失败（点击重试）、暂无数据和内容（success view）之间切换。
 * 所有状态视图都是它的子视图，findViewById 因此也能找到内容视图里的控件。
 */
public class StateLayout extends FrameLayout {
    private View loadingView, errorView, emptyView, successView;
    private OnReloadListener listener;

    public interface OnReloadListener {
        void onReload();
    }

    public StateLayout(Context context) {
        super(context);
        // Fills its parent by default; params the parent passes to addView replace these.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(context));
        loading.addView(text(context, "加载中..."));
        loadingView = loading;
        errorView = text(context, "加载失败，点击重试");
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing and the error stays. With one, loading
                // shows first, so the reload's outcome can then switch to success, empty or error.
                if (listener != null) {
                    showLoadingView();
                    listener.onReload();
                }
            }
        });
        emptyView = text(context, "暂无数据");
        addView(loadingView);
        addView(errorView);
        addView(emptyView);
        showLoadingView();
    }

    private TextView text(Context context, String s) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(15);
        tv.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, while the text size above is in sp.
        tv.setPadding(0, 20, 0, 20);
        return tv;
    }

    /**
     * Each call adds another child, and only the latest is the one showSuccessView shows. The view
     * starts hidden so the current state stays on screen.
     */
    public void bindSuccessView(View view) {
        successView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setVisibility(GONE);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.listener = listener;
    }

    public void showLoadingView() {
        show(loadingView);
    }

    public void showErrorView() {
        show(errorView);
    }

    public void showEmptyView() {
        show(emptyView);
    }

    public void showSuccessView() {
        // Before bindSuccessView, successView is null, no child matches, and every state view is
        // hidden.
        show(successView);
    }

    private void show(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == view ? VISIBLE : GONE);
        }
    }
}
