package com.nortevik.project.jihuigou.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.nortevik.project.jihuigou.photopicker.PhotoPickerActivity;
import com.nortevik.project.jihuigou.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * Intent that opens PhotoPickerActivity; start it for a result and read the chosen paths from the
 * extra "select_result".
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model);
    }

    public void setMaxTotal(int total) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_TOTAL, total);
    }

    public void setShowCarema(boolean show) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, show);
    }

    /** Paths shown as already ticked. */
    public void setSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPickerActivity.EXTRA_DEFAULT_SELECTED_LIST, paths);
    }
}
