/*
 * Animates view properties by grouping the property changes requested before a posted Runnable
 * runs into one batch, and running each batch on its own BandListener animator. Each request
 * records the current value and the distance to its target. On every update the proxy listener
 * writes start plus distance times the animated fraction into ViewTransformAnimation. A newer
 * request for a property takes it away from running batches. The shared duration, delay and
 * interpolator are read only when a batch starts.
 */
package app.animation.compat;

import android.view.View;
import android.view.animation.Interpolator;

import app.animation.compat.view.ViewTransformAnimation;
import app.animation.core.Animator;
import app.animation.core.BandListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

class CompatPropertyAnimator extends CompatAnimatorBase {
    // property flags, one bit each
    private static final int TRANSLATION_X = 1;
    private static final int TRANSLATION_Y = 2;
    private static final int SCALE_X = 4;
    private static final int SCALE_Y = 8;
    private static final int ROTATION = 16;
    private static final int ROTATION_X = 32;
    private static final int ROTATION_Y = 64;
    private static final int X = 128;
    private static final int Y = 256;
    private static final int ALPHA = 512;

    private long duration;
    private Interpolator interpolator;
    /**
     * It is reposted on every enqueueOp, so one pending run picks up all ops queued before it.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            startPendingAnimations();
        }
    };

    /**
     * Running animators and the ops each one drives. An entry is added when a batch starts and
     * removed in onAnimationEnd.
     */
    private HashMap<Animator, PendingOps> animatorOps = new HashMap<Animator, PendingOps>();

    /**
     * The has flags let options that were never set keep the animator's own defaults.
     */
    private boolean hasDuration = false;
    private long startDelay = 0;
    private boolean hasStartDelay = false;
    private boolean hasInterpolator = false;

    private Animator.AnimatorListener listener = null;

    private ProxyAnimatorListener proxyListener = new ProxyAnimatorListener();

    /**
     * Ops waiting for the next posted start.
     */
    ArrayList<PropertyOp> pendingOps = new ArrayList<>();

    /**
     * Weak so the animator does not keep the view alive; once the view is gone, nothing is posted
     * or invalidated.
     */
    private final WeakReference<View>  viewRef;
    private final ViewTransformAnimation transformer;
    CompatPropertyAnimator(View v) {
        viewRef = new WeakReference<>(v);
        transformer = ViewTransformAnimation.getInstance(v);
    }

    /**
     * Example: translationX is 10 and the target is 50, so the op stores start 10 and delta 40.
     */
    private void animateValueTo(int targetFlag, float targetVal) {
        float startValue = getValue(targetFlag);
        float delta = targetVal - startValue;
        enqueueOp(targetFlag, startValue, delta);
    }

    /**
     * An unknown flag reads as 0 here and writes nothing in setValue.
     */
    private float getValue(int targetFlag) {
        float val = 0;
        switch (targetFlag) {
            case TRANSLATION_X:
                val = transformer.getTranslationX();
                break;
            case TRANSLATION_Y:
                val = transformer.getTranslationY();
                break;
            case X:
                val = transformer.getX();
                break;
            case Y:
                val = transformer.getY();
                break;
            case SCALE_X:
                val = transformer.getScaleX();
                break;
            case SCALE_Y:
                val = transformer.getScaleY();
                break;
            case ROTATION:
                val = transformer.getRotation();
                break;
            case ROTATION_X:
                val = transformer.getRotationX();
                break;
            case ROTATION_Y:
                val = transformer.getRotationY();
                break;
            case ALPHA:
                val = transformer.getAlpha();
                break;
        }
        return val;
    }

    private void setValue(int targetFlag, float val) {
        switch (targetFlag) {
            case TRANSLATION_X:
                transformer.setTranslationX(val);
                break;
            case TRANSLATION_Y:
                transformer.setTranslationY(val);
                break;
            case X:
                transformer.setX(val);
                break;
            case Y:
                transformer.setY(val);
                break;
            case SCALE_X:
                transformer.setScaleX(val);
                break;
            case SCALE_Y:
                transformer.setScaleY(val);
                break;
            case ROTATION:
                transformer.setRotation(val);
                break;
            case ROTATION_X:
                transformer.setRotationX(val);
                break;
            case ROTATION_Y:
                transformer.setRotationY(val);
                break;
            case ALPHA:
                transformer.setAlpha(val);
                break;
        }
    }


    /**
     * Only stored here. It affects batches started after this call, including ops already queued
     * whose start has not run yet.
     */
    @Override
    public CompatAnimatorBase setDuration(long duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " +
                duration);
        }
        hasDuration = true;
        this.duration = duration;
        return this;
    }

    @Override
    public CompatAnimatorBase setInterpolator(Interpolator value) {
        hasInterpolator = true;
        interpolator = value;
        return this;
    }

    @Override
    public CompatAnimatorBase setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public CompatAnimatorBase setStartDelay(long startDelay) {
        if (startDelay < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " +
                startDelay);
        }
        hasStartDelay = true;
        this.startDelay = startDelay;
        return this;
    }

    /**
     * Copies and clears pendingOps first, so ops queued after this point form the next batch.
     * flags is the OR of the op bits; for example, TRANSLATION_X with ROTATION gives 1 | 16 = 17.
     */
    private void startPendingAnimations() {
        BandListener animator = BandListener.ofFloat(1.0f);
        ArrayList<PropertyOp> ops = (ArrayList<PropertyOp>) pendingOps.clone();
        pendingOps.clear();
        int flags = 0;
        for (int i = 0, count = ops.size(); i < count; ++i) {
            flags |= ops.get(i).targetFlag;
        }
        animatorOps.put(animator, new PendingOps(flags, ops));
        animator.addListener(proxyListener);
        animator.addUpdateListener(proxyListener);
        if (hasStartDelay) {
            animator.setStartDelay(startDelay);
        }
        if (hasDuration) {
            animator.setDuration(duration);
        }
        if (hasInterpolator) {
            animator.setInterpolator(interpolator);
        }
        animator.start();
    }

    /**
     * Removes this property from running batches so the new op drives it. The loop stops at the
     * first batch that loses its last flag and cancels that animator.
     */
    private void enqueueOp(int targetFlag, float startVal, float delta) {

        //if there are active animations, remove same property anim.
        //if flag matches 0, cancel it
        if (animatorOps.size() > 0) {
            Animator toCancel = null;
            for (Animator animator : animatorOps.keySet()) {
                //get list of ops for each and check if flag is set
                PendingOps ops = animatorOps.get(animator);
                boolean removed = ops.removeOp(targetFlag);
                if (removed && ops.flags == 0) {
                    toCancel = animator;
                    break;
                }
            }
            if (toCancel != null) {
                toCancel.cancel();
            }
        }

        PropertyOp op = new PropertyOp(targetFlag, startVal, delta);
        pendingOps.add(op);
        final View v = viewRef.get();
        if (v != null) {
            // Removing before posting leaves one pending start, so several calls made before it
            // runs end up in a single batch.
            v.removeCallbacks(updateRunnable);
        }
        if (v != null) {
            v.post(updateRunnable);
        }
    }

    /**
     * Forwards lifecycle events to the caller's listener and applies the ops of the batch owned by
     * the updating animator.
     */
    private class ProxyAnimatorListener implements Animator.AnimatorListener, BandListener.UpdateListener {
        @Override
        public void onAnimationStart(Animator animator) {
            if (CompatPropertyAnimator.this.listener != null) {
                CompatPropertyAnimator.this.listener.onAnimationStart(animator);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            if (CompatPropertyAnimator.this.listener != null) {
                CompatPropertyAnimator.this.listener.onAnimationCancel(animator);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            if (CompatPropertyAnimator.this.listener != null) {
                CompatPropertyAnimator.this.listener.onAnimationRepeat(animator);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (CompatPropertyAnimator.this.listener != null) {
                CompatPropertyAnimator.this.listener.onAnimationEnd(animator);
            }
            animatorOps.remove(animator);
            if (animatorOps.isEmpty()) {
                CompatPropertyAnimator.this.listener = null;
            }
        }

        @Override
        public void onAnimationUpdate(BandListener animator) {
            // Example: start 10, delta 40 and fraction 0.25 give 10 + 40 * 0.25 = 20.
            float t = animator.getAnimatedFraction();
            PendingOps pendingOps = animatorOps.get(animator);
            // any flag other than ALPHA
            if ((pendingOps.flags & 0x1ff) != 0) {
                View v = viewRef.get();
                if (v != null) {
                    v.invalidate();
                }
            }
            ArrayList<PropertyOp> ops = pendingOps.ops;
            if (ops != null) {
                for (int i = 0, count = ops.size(); i < count; ++i) {
                    PropertyOp op = ops.get(i);
                    final float next = op.startValue + op.delta * t;
                    setValue(op.targetFlag, next);
                }
            }
            View v = viewRef.get();
            if (v != null) {
                v.invalidate();
            }
        }
    }

    /**
     * One property change, applied as startValue + delta * fraction.
     */
    private static class PropertyOp {
        int targetFlag;
        float startValue;
        float delta;
        PropertyOp(int targetFlag, float startValue, float delta) {
            this.targetFlag = targetFlag;
            this.startValue = startValue;
            this.delta = delta;
        }
    }

    /**
     * A batch's ops and the OR of their property bits; removeOp keeps the two in step.
     */
    private static class PendingOps {
        int flags;
        ArrayList<PropertyOp> ops;
        PendingOps(int flags, ArrayList<PropertyOp> ops) {
            this.flags = flags;
            this.ops = ops;
        }
        /**
         * Removes the first op with this flag and clears its bit. Returns false when the bit is
         * not set, so a property already taken away is not scanned again.
         */
        boolean removeOp(int targetFlag) {
            if ((flags & targetFlag) != 0 && ops != null) {
                for (int j = 0, size = ops.size(); j < size; ++j) {
                    if (ops.get(j).targetFlag == targetFlag) {
                        ops.remove(j);
                        flags = flags & ~targetFlag;
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public CompatAnimatorBase translationX(float value) {
        animateValueTo(TRANSLATION_X, value);
        return this;
    }

    @Override
    public CompatAnimatorBase rotation(float value) {
        animateValueTo(ROTATION, value);
        return this;
    }
}
