package com.nortevik.project.jihuigou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base for adapters behind a drag-to-reorder view. Subclasses must reorder their backing data in
 * onDataModelMove so the data matches the new order.
 */
public abstract class DragAdapter extends BaseAdapter {
    /**
     * DataModel move
     * 
     * @param fromIndex
     * @param toIndex
     */
    public abstract void onDataModelMove(int fromIndex, int toIndex);

    /**
     * If you want to use copy view for moving item, override and return true. Then override
     * {#link copyView}.
     * 
     * The default implementation returns false.
     */
    public boolean isUseCopyView() {
        return false;
    }

    /**
     * Return copy view. If you want use {#link
     * getView(int, View, ViewGroup)}, not override this method.
     */
    public View copyView(int position, View convertView, ViewGroup parent) {
        // Returning null here goes with isUseCopyView returning false.
        return null;
    }
}
