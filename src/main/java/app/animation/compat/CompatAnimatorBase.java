package app.animation.compat;

import android.view.View;
import android.view.animation.Interpolator;

import app.animation.core.Animator;

import java.util.WeakHashMap;

/**
 * Property animation of a view: animate(view) gives the view's one animator, whose calls chain.
 */
public abstract class CompatAnimatorBase {
    private static final WeakHashMap<View, CompatAnimatorBase> ANIMATORS = new WeakHashMap<View, CompatAnimatorBase>();

    public static CompatAnimatorBase animate(View view) {
        CompatAnimatorBase animator = ANIMATORS.get(view);
        if (animator == null) {
            animator = new CompatPropertyAnimator(view);
            ANIMATORS.put(view, animator);
        }
        return animator;
    }

    public abstract CompatAnimatorBase setDuration(long duration);

    public abstract CompatAnimatorBase setInterpolator(Interpolator value);

    public abstract CompatAnimatorBase setListener(Animator.AnimatorListener listener);

    public abstract CompatAnimatorBase setStartDelay(long startDelay);

    public abstract CompatAnimatorBase translationX(float value);

    public abstract CompatAnimatorBase rotation(float value);
}
