/*
 * Adds load-more to a SwipeRefreshLayout. After layout it searches its view tree depth-first for
 * the first ListView and becomes that list's scroll listener. The first loads, load_null or
 * load_nulls call inflates a footer, which both shows the status and arms loading: once the footer
 * exists, scrolling to the last item sets isLoading and posts onLoad. The caller must call
 * setLoading(false) when a page arrives or no further load fires. load_null keeps isLoading true,
 * so reaching the end of the data stops loading.
 */
package com.nortevik.project.jihuigou.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevik.project.jihuigou.R;

/**
 * 下拉刷新 + 上拉加载：给内部的 ListView 加一个底部 footer，列表滚到底部时回调 onLoad。
 * 回调后处于 loading 状态，直到调用 setLoading(false)；setLoading(true) 可阻止再次加载。
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    /**
     * Found once and cached; a ListView added later is not picked up.
     */
    private ListView mListView;
    private View mFooter;
    private OnLoadListener mOnLoadListener;
    /**
     * True from the moment onLoad is posted until the caller clears it with setLoading(false).
     * While true, reaching the bottom fires nothing.
     */
    private boolean isLoading;

    public interface OnLoadListener {
        void onLoad();
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout, but the search happens only until a ListView is found, because
        // getListView then returns the cached one.
        getListView();
    }

    private ListView getListView() {
        if (mListView == null) {
            mListView = findListView(this);
            if (mListView != null) {
                // This replaces any scroll listener set on the list earlier, and a listener set on
                // the list later replaces this one and stops load-more.
                mListView.setOnScrollListener(this);
            }
        }
        return mListView;
    }

    /**
     * Searches depth-first in child index order, so when there are several lists the first one
     * reached wins.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findListView(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /** 还有下一页：footer 显示加载中 */
    public void loads() {
        footer(true, "加载中...");
    }

    /** 已是最后一页：不再加载，直到 setLoading(false) */
    public void load_null() {
        isLoading = true;
        footer(false, "---  到底啦  ---");
    }

    /** 第一页就没有数据 */
    public void load_nulls() {
        footer(false, "暂无数据");
    }

    private void footer(boolean progress, String text) {
        if (mFooter == null) {
            // Before a ListView is found the call does nothing, so a status set before the first
            // layout is not shown.
            if (getListView() == null) {
                return;
            }
            mFooter = LayoutInflater.from(getContext()).inflate(R.layout.menu_layout, mListView, false);
            // Added as a non-selectable footer without data. It raises totalItemCount by one, so
            // the last item that onScroll waits for is the footer itself.
            mListView.addFooterView(mFooter, null, false);
        }
        mFooter.findViewById(R.id.progressBar).setVisibility(progress ? VISIBLE : GONE);
        ((TextView) mFooter.findViewById(R.id.textView2)).setText(text);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // footer 出现（已加载过一页）且滚到最后一项时加载下一页
        if (!isLoading && mOnLoadListener != null && mFooter != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before posting, so later scroll callbacks in the same pass cannot queue a second
            // onLoad.
            isLoading = true;
            // Posting runs onLoad after the current scroll callback returns, outside the list's
            // own scroll handling.
            post(new Runnable() {
                @Override
                public void run() {
                    mOnLoadListener.onLoad();
                }
            });
        }
    }
}
