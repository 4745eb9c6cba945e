/*
 * AnimUtil wraps a linear float ValueAnimator. Each frame's value goes to UpdateListener, and the
 * end of the run goes to EndListener. setValueAnimator must be called before startAnimator,
 * because start does nothing while no animator exists. The listener fields are read at callback
 * time, so they can be set before or after the animator is created.
 */
package com.nortevik.project.jihuigou.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * ValueAnimator 的简单封装（弹窗时窗口变暗/变亮用）
 */
public class AnimUtil {
    private ValueAnimator valueAnimator;
    private UpdateListener updateListener;
    private EndListener endListener;

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }

    public AnimUtil() {
    }

    /**
     * Each call replaces the animator with a new one. With a linear interpolator, a run from 1.0
     * to 0.5 over 300 ms reports about 0.75 at 150 ms.
     */
    public void setValueAnimator(float start, float end, long duration) {
        valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (updateListener != null) {
                    updateListener.progress((Float) animation.getAnimatedValue());
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A null check on each callback lets the animation run with no listener attached.
                if (endListener != null) {
                    endListener.endUpdate(animation);
                }
            }
        });
    }

    public void addUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void addEndListner(EndListener endListener) {
        this.endListener = endListener;
    }

    public void startAnimator() {
        if (valueAnimator != null) {
            valueAnimator.start();
        }
    }
}
