/*
 * Shows a short toast from a custom layout, built new on each call.
 */
package com.nortevik.project.jihuigou.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevik.project.jihuigou.R;

public class CustomToast {

    private static TextView mTextView;

    public static void showToast(Context context, String message) {
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        mTextView = (TextView) toastRoot.findViewById(R.id.toast_text);
        mTextView.setText(message);
        Toast toastStart = new Toast(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Bottom gravity with a Y offset of half the display height lifts the toast to mid-screen;
        // on a 1920 px display it sits 960 px above the bottom.
        toastStart.setGravity(Gravity.BOTTOM, 0, wm.getDefaultDisplay().getHeight() / 2);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(toastRoot);
        toastStart.show();
    }
}
