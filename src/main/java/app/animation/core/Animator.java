package app.animation.core;

import android.view.animation.Interpolator;

/**
 * An animation that runs over time and tells its listeners when it starts, repeats, ends or is
 * cancelled.
 */
public abstract class Animator {
    public abstract void start();

    public abstract void cancel();

    public abstract void setDuration(long duration);

    public abstract void setStartDelay(long startDelay);

    public abstract void setInterpolator(Interpolator interpolator);

    public abstract void addListener(AnimatorListener listener);

    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationRepeat(Animator animation);
    }
}
