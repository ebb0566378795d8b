package anim.compat.animator;

import app.animation.core.Animator;

/**
 * A listener for CompatAnimatorBase that only cares about the end of the animation.
 */
public abstract class CompatAnimatorListener implements Animator.AnimatorListener {
    public abstract void onEnd(Animator animation);

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onEnd(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
