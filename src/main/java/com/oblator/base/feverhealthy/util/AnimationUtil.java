/*
 * Moves or reveals views with short animations. slideDown and slideUp drive a ValueAnimator from 0
 * to the view's height and re-lay the view on every frame, so its real position changes and the
 * optional callback runs at the end. slideInFromTop and slideInFromBottom instead attach a
 * TranslateAnimation that draws the view sliding into its current place, and they make it visible.
 */
package com.oblator.base.feverhealthy.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * 逐渐下移view
     * @param callback 动画结束后回调
     */
    public static void slideDown(final View v, int duration, final AnimationEndCallback callback) {
        // The offset runs from 0 to the current height, so the view ends exactly one height below
        // its start. A view of height 0 does not move.
        final ValueAnimator va = ValueAnimator.ofFloat(0, v.getHeight());
        va.setDuration(duration);
        // The starting top is captured once, so each frame offsets from the original position
        // rather than adding to the last one.
        final int beforeTop = v.getTop();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // Top and bottom move by the same offset, which keeps the height unchanged. For
                // example, with top 100 and height 50, the halfway value 25 gives top 125 and
                // bottom 175.
                v.layout(v.getLeft(), beforeTop + (int) ((float) animation.getAnimatedValue()), v.getRight(),
                        beforeTop + v.getHeight() + (int) ((float) animation.getAnimatedValue()));
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                if(callback!=null) callback.end();
            }

        });
        va.start();
    }

    /**
     * 逐渐上移view
     * @param callback 动画结束后回调
     */
    public static void slideUp(final View v, int duration, final AnimationEndCallback callback) {
        ValueAnimator va = ValueAnimator.ofFloat(0, v.getHeight());
        va.setDuration(duration);
        final int beforeTop = v.getTop();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // This mirrors slideDown with the offset subtracted, so the view ends one height
                // above where it started.
                v.layout(v.getLeft(), beforeTop - (int) ((float) animation.getAnimatedValue()), v.getRight(),
                        beforeTop + v.getHeight() - (int) ((float) animation.getAnimatedValue()));
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                if(callback!=null) callback.end();

            }

        });
        va.start();
    }
    public static void slideInFromTop(View view, int duration) {
        int height = view.getHeight();
        // Before the first layout getHeight is 0, so the height from the layout params is used.
        // That value is negative for MATCH_PARENT or WRAP_CONTENT, so then the offset is taken
        // from the view's own height once it has been laid out.
        if(height==0)height =view.getLayoutParams().height;
        // A non-negative pixel height starts the animation that many pixels above the final place.
        // A negative value instead starts one full own height above, using relative values.
        TranslateAnimation animation = height >= 0 ? new TranslateAnimation(0, 0, -height, 0)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(duration); // 动画持续时间（毫秒）
        view.setAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }
    public static void slideInFromBottom(View view, int duration) {
        int height = view.getHeight();
        if(height==0)height =view.getLayoutParams().height;
        // This makes the same choice as slideInFromTop, but the start offset lies below the view:
        // the pixel height, or one own height.
        TranslateAnimation animation = height >= 0 ? new TranslateAnimation(0, 0, height, 0)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(duration); // 动画持续时间（毫秒）
        view.setAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }
    public interface AnimationEndCallback{
        void end();
    }
}
