package com.nortevik.project.jihuigou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn (background and image) clipped to the largest circle that fits the view (avatars).
 */
public class XCRoundImageView extends ImageView {
    private final Path path = new Path();

    public XCRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is reused across frames and reset each time, because the view's size can
        // change.
        path.reset();
        // The radius is half the shorter side. A 100×60 view gets a circle of radius 30 centred at
        // (50, 30).
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save/restore keeps the clip from reaching later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restore();
    }
}
