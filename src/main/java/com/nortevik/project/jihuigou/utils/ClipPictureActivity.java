/*
 * ClipPictureActivity builds a crop screen in code from a matrix-scaled image, a dimming overlay
 * that receives the touches, and a bottom bar. The matrix is the one state shared by layout, drag,
 * pinch and export. The layout listener sets its starting fit, drag and pinch post changes that
 * fix() then clamps, and clipBytes inverts it to find the source pixels. The result is sent only
 * when the user confirms.
 */
package com.nortevik.project.jihuigou.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevik.project.jihuigou.entiey.MYEvenBus;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * 头像裁剪：图片（intent 的 "path"）可拖动、双指缩放，取正方形框内的部分，
 * 以 PNG 字节经 EventBus 发出 "dimc" 后关闭
 */
public class ClipPictureActivity extends BaseActivity {
    /**
     * The side length, in pixels, of the square PNG that is sent.
     */
    private static final int OUT_SIZE = 300;
    private ImageView imageView;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final RectF clip = new RectF();
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private boolean reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmap = decode(getIntent().getStringExtra("path"));
        if (bitmap == null) {
            CustomToast.showToast(this, "图片读取失败");
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageBitmap(bitmap);
        root.addView(imageView);
        imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Returns early when the size is unchanged, so a layout pass that keeps the same
                // size does not undo the user's zoom and drag.
                if (r - l == or - ol && b - t == ob - ot) {
                    return;
                }
                // The crop square is the smaller of the width minus 40 dp and the height. On a
                // 1080x1920 screen at density 3, 1080 - 120 = 960, so the square spans (60,480) to
                // (1020,1440).
                int w = r - l, h = b - t, side = Math.min(w - dip2px(ClipPictureActivity.this, 40), h);
                clip.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
                // The larger ratio makes the image cover the square. For a 1280x960 bitmap, s =
                // max(0.75, 1.0) = 1.0, and centring gives a translation of (540 - 640, 960 - 480)
                // = (-100, 480).
                float s = Math.max(side / (float) bitmap.getWidth(), side / (float) bitmap.getHeight());
                matrix.setScale(s, s);
                matrix.postTranslate(clip.centerX() - bitmap.getWidth() * s / 2, clip.centerY() - bitmap.getHeight() * s / 2);
                imageView.setImageMatrix(matrix);
            }
        });
        View frame = new View(this) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0x99000000);
                // Four rectangles dim everything outside the square without overlapping: above,
                // below, left and right. A white outline is then drawn on the square itself.
                canvas.drawRect(0, 0, getWidth(), clip.top, paint);
                canvas.drawRect(0, clip.bottom, getWidth(), getHeight(), paint);
                canvas.drawRect(0, clip.top, clip.left, clip.bottom, paint);
                canvas.drawRect(clip.right, clip.top, getWidth(), clip.bottom, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                paint.setColor(Color.WHITE);
                canvas.drawRect(clip, paint);
            }
        };
        root.addView(frame);
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                fix();
                return true;
            }
        });
        frame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // The scale detector sees every event first. A single-finger move drags the image,
                // while moves with two fingers are left to the pinch handler.
                scaleDetector.onTouchEvent(e);
                if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The first move after a finger lifts only records a new start point. Without
                    // this, the image would jump by the distance between the lifted finger and the
                    // one still down.
                    if (e.getPointerCount() == 1 && !reset) {
                        matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
                        fix();
                    }
                    reset = false;
                } else if (e.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    reset = true;
                }
                lastX = e.getX();
                lastY = e.getY();
                return true;
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.addView(button("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(button("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MYEvenBus("dimc", clipBytes()));
                onBackPressed();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // The bar is added after the overlay, so it is drawn above it and gets touches over its
        // own area first.
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(this, 50), Gravity.BOTTOM));
        setContentView(root);
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(17);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(listener);
        return tv;
    }

    /** 按采样率读入，长边不超过约 1280 像素 */
    private static Bitmap decode(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample size until the long side fits within 1280. A 4000x3000 file gives
        // 4000 and then 2000, both too large, then 1000, so the sample is 4 and the bitmap is
        // about 1000x750. An unreadable file makes the second decode return null, which onCreate
        // handles.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** 图片始终铺满裁剪框：不够大时放大，露出空白时平移回来 */
    private void fix() {
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(r);
        // s is above 1 only when the displayed image is smaller than the square in some direction.
        // The scale is then made about the square's centre, and the bounds are mapped again.
        float s = Math.max(clip.width() / r.width(), clip.height() / r.height());
        if (s > 1) {
            matrix.postScale(s, s, clip.centerX(), clip.centerY());
            r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(r);
        }
        // Pulls back an edge that has moved inside the square. With r.left = 100 and clip.left =
        // 60, dx = -40. Left and top are checked before right and bottom. After the scale above,
        // the image is at least as large as the square, so at most one side of each axis can gap.
        float dx = r.left > clip.left ? clip.left - r.left : r.right < clip.right ? clip.right - r.right : 0;
        float dy = r.top > clip.top ? clip.top - r.top : r.bottom < clip.bottom ? clip.bottom - r.bottom : 0;
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    private byte[] clipBytes() {
        Matrix inverse = new Matrix();
        // The inverse maps the on-screen square back into bitmap pixels. Using the example matrix
        // (scale 1, translation -100,480), the square (60,480,1020,1440) maps to (160,0,1120,960).
        matrix.invert(inverse);
        RectF src = new RectF(clip);
        inverse.mapRect(src);
        int left = Math.max(0, Math.round(src.left)), top = Math.max(0, Math.round(src.top));
        // The source square is clamped so it stays inside the bitmap. In the example, left = 160
        // and top = 0, and side = min(960, 1280 - 160, 960 - 0) = 960. That square is then scaled
        // to 300x300.
        int side = Math.min(Math.round(src.width()), Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
        Bitmap square = Bitmap.createBitmap(bitmap, left, top, side, side);
        Bitmap out = Bitmap.createScaledBitmap(square, OUT_SIZE, OUT_SIZE, true);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        out.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }
}
