/*
 * Lets the user reorder grid cells by dragging a floating copy. dispatchTouchEvent records each
 * touch point, and a press on a cell schedules startDrag either at once or after the long-press
 * delay; moving past the touch slop before then cancels it. startDrag hides the cell and adds a
 * mirror to the overlay. moveMirror follows the finger, asks the DragAdapter to swap data whenever
 * the finger enters another cell, and scrolls near the edges. stopDrag removes the mirror and
 * shows all cells, while layoutChildren keeps the dragged cell hidden after each swap's relayout.
 */
package com.nortevik.project.jihuigou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;

import com.nortevik.project.jihuigou.adapter.DragAdapter;

/**
 * 可拖动排序的 GridView：按下（DRAG_WHEN_TOUCH）或长按（DRAG_BY_LONG_CLICK）后拖起一个镜像，
 * 经过别的格子时通过 DragAdapter.onDataModelMove 交换数据，松手时回调 onPutDown
 */
public class DragSortGridView extends GridView {
    public static final int DRAG_WHEN_TOUCH = 0;
    public static final int DRAG_BY_LONG_CLICK = 1;
    /**
     * Long press is the default; setDragModel takes DRAG_WHEN_TOUCH or DRAG_BY_LONG_CLICK.
     */
    private int dragModel = DRAG_BY_LONG_CLICK;
    private long dragLongPressTime = 600;
    private DragAdapter adapter;
    private OnDragSelectListener listener;
    private View mirror;
    /**
     * Adapter position of the dragged item; it is updated to the item's new slot after each swap.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * lastX/lastY hold the latest touch point in this view's coordinates. offsetX/offsetY are the
     * finger's distance from the dragged cell's top-left, so the same grab point stays under the
     * finger.
     */
    private float downX, downY, lastX, lastY, offsetX, offsetY;
    /**
     * Movement up to this many pixels still counts as a press and does not cancel a pending drag.
     */
    private final int touchSlop;
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public interface OnDragSelectListener {
        /** 拖起时，mirror 为跟随手指的镜像 */
        void onDragSelect(View mirror);

        /** 放下时，itemView 为放下位置的格子 */
        void onPutDown(View itemView);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * startDrag and moveMirror call the adapter stored here, so it must be set through this
     * overload.
     */
    public void setAdapter(DragAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    public void setOnDragSelectListener(OnDragSelectListener listener) {
        this.listener = listener;
    }

    public void setDragLongPressTime(long time) {
        dragLongPressTime = time;
    }

    public void setDragModel(int model) {
        dragModel = model;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastX = ev.getX();
        lastY = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX;
                downY = lastY;
                // pointToPosition gives INVALID_POSITION when the press lands between cells or
                // below the last one, and then no drag is scheduled.
                dragPosition = pointToPosition((int) lastX, (int) lastY);
                if (dragPosition != INVALID_POSITION) {
                    // With DRAG_WHEN_TOUCH the delay is 0, so the drag starts on a later
                    // message-loop turn rather than inside this event.
                    postDelayed(startDrag, dragModel == DRAG_WHEN_TOUCH ? 0 : dragLongPressTime);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While dragging, moves are consumed here and never reach the GridView, so the
                // grid does not scroll with the finger.
                if (mirror != null) {
                    moveMirror();
                    return true;
                }
                // For example, with a slop of 24 px, moving 30 px sideways within the 600 ms
                // cancels the drag and lets the grid scroll normally.
                if (Math.abs(lastX - downX) > touchSlop || Math.abs(lastY - downY) > touchSlop) {
                    removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting before the delay ends cancels the pending drag, so a short tap stays a
                // normal click.
                removeCallbacks(startDrag);
                if (mirror != null) {
                    stopDrag();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag() {
        // Child indices count from the first visible cell: position 7 with first visible 4 is
        // child 3. Null means the cell has scrolled off screen.
        View item = getChildAt(dragPosition - getFirstVisiblePosition());
        if (item == null) {
            return;
        }
        // 取消 GridView 自身（及格子里控件）对这次按下的处理
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, lastX, lastY, 0);
        // Going through super skips this class's override, so the synthetic cancel leaves
        // lastX/lastY and the pending-drag state alone.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            // Stops parents such as a ScrollView from taking over the following moves while the
            // mirror is dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // With a copy view, the adapter builds the mirror, falling back to getView when copyView
        // returns null. Otherwise the cell is drawn into an ARGB_8888 bitmap shown by an
        // ImageView.
        if (adapter.isUseCopyView()) {
            mirror = adapter.copyView(dragPosition, null, this);
            if (mirror == null) {
                mirror = adapter.getView(dragPosition, null, this);
            }
        } else {
            Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
            item.draw(new Canvas(bitmap));
            ImageView image = new ImageView(getContext());
            image.setImageBitmap(bitmap);
            mirror = image;
        }
        // Overlay views are not laid out by a parent, so the mirror is measured and laid out by
        // hand at the cell's exact size.
        mirror.measure(MeasureSpec.makeMeasureSpec(item.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(item.getHeight(), MeasureSpec.EXACTLY));
        mirror.layout(0, 0, item.getWidth(), item.getHeight());
        mirror.setAlpha(0.8f);
        // Scaling uses the default centre pivot, so the mirror grows 10% around its middle.
        mirror.setScaleX(1.1f);
        mirror.setScaleY(1.1f);
        // A press at (150, 320) on a cell whose top-left is (120, 300) gives offsets (30, 20).
        offsetX = lastX - item.getLeft();
        offsetY = lastY - item.getTop();
        getOverlay().add(mirror);
        item.setVisibility(INVISIBLE);
        moveMirror();
        if (listener != null) {
            listener.onDragSelect(mirror);
        }
    }

    private void moveMirror() {
        // The mirror sits at the overlay origin after layout(0,0,...), so its left edge becomes
        // lastX minus offsetX, e.g. 170 - 30 = 140.
        mirror.setTranslationX(lastX - offsetX);
        mirror.setTranslationY(lastY - offsetY);
        int to = pointToPosition((int) lastX, (int) lastY);
        // Data moves one step per cell entered. dragPosition then points at the item's new slot,
        // and notifyDataSetChanged triggers the relayout in which layoutChildren hides that slot.
        if (to != INVALID_POSITION && to != dragPosition) {
            adapter.onDataModelMove(dragPosition, to);
            dragPosition = to;
            adapter.notifyDataSetChanged();
        }
        // 拖到上下边缘时滚动
        if (lastY < getHeight() / 8) {
            smoothScrollBy(-getHeight() / 20, 50);
        } else if (lastY > getHeight() * 7 / 8) {
            smoothScrollBy(getHeight() / 20, 50);
        }
    }

    private void stopDrag() {
        getOverlay().remove(mirror);
        mirror = null;
        // Looked up before the loop. It is null when the drop slot is off screen, and onPutDown
        // then receives null.
        View item = getChildAt(dragPosition - getFirstVisiblePosition());
        // 换位后若还没重新布局，被隐藏的可能是原来那一格，所以放下时所有格子都显示
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onPutDown(item);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // 拖动中数据换位后，被拖的那一格跟着隐藏
        if (mirror != null) {
            for (int i = 0; i < getChildCount(); i++) {
                // Only the child at dragPosition's on-screen index stays invisible; every other
                // child is made visible again, because scrolling and swaps reuse child views.
                getChildAt(i).setVisibility(i == dragPosition - getFirstVisiblePosition() ? INVISIBLE : VISIBLE);
            }
        }
    }
}
