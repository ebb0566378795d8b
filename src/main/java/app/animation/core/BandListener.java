package app.animation.core;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * A value animator over float values, on the platform's ValueAnimator.
 */
public class BandListener extends Animator {
    private final ValueAnimator animator;

    private BandListener(ValueAnimator animator) {
        this.animator = animator;
    }

    public static BandListener ofFloat(float... values) {
        return new BandListener(ValueAnimator.ofFloat(values));
    }

    public float getAnimatedFraction() {
        return animator.getAnimatedFraction();
    }

    public void addUpdateListener(final UpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                listener.onAnimationUpdate(BandListener.this);
            }
        });
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    @Override
    public void setStartDelay(long startDelay) {
        animator.setStartDelay(startDelay);
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    @Override
    public void addListener(final AnimatorListener listener) {
        animator.addListener(new android.animation.Animator.AnimatorListener() {
            public void onAnimationStart(android.animation.Animator a) { listener.onAnimationStart(BandListener.this); }
            public void onAnimationEnd(android.animation.Animator a) { listener.onAnimationEnd(BandListener.this); }
            public void onAnimationCancel(android.animation.Animator a) { listener.onAnimationCancel(BandListener.this); }
            public void onAnimationRepeat(android.animation.Animator a) { listener.onAnimationRepeat(BandListener.this); }
        });
    }

    public interface UpdateListener {
        void onAnimationUpdate(BandListener animation);
    }
}
