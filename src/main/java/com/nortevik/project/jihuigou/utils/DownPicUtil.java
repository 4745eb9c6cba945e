/*
 * Fetches an image URL on a new thread, decodes it to a Bitmap and saves it through
 * BaseActivity.saveimg. The listener gets the returned path on that same background thread, so any
 * UI work in it must be posted to the main thread.
 */
package com.nortevik.project.jihuigou.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 在子线程下载图片并存成文件，完成后在该子线程回调文件的绝对路径
 */
public class DownPicUtil {

    public interface DownFinishListener {
        void getDownPath(String path);
    }

    public static void downPic(final String url, final DownFinishListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // A stream that fails to decode gives null and the listener is not called. IO
                    // failures are only printed, so the caller gets no callback in that case
                    // either.
                    if (bitmap != null) {
                        listener.getDownPath(BaseActivity.saveimg(bitmap));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
