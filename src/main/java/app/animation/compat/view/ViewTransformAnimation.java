/*
 * Emulates view translation, rotation, scale and alpha on older Android versions. It attaches a
 * zero-length, fill-after Animation to the view and rebuilds the Transformation from stored
 * fields. Setters store a value and invalidate the parent over the union of the view's bounds
 * before and after the change, so both areas repaint. getInstance keeps one instance per view in a
 * weak map and replaces it once the view's animation is no longer this one.
 */
package app.animation.compat.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Compatibility implementation for several features of Android 3.0's {@link android.view.View} class.
 */
public final class ViewTransformAnimation extends Animation {

    /**
     * Parses the SDK string; true below API level 11.
     */
    public static final boolean legacyCompat = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
    /**
     * Weak keys, so a view that is collected drops its entry.
     */
    private static final WeakHashMap<View, ViewTransformAnimation> instances =
            new WeakHashMap<View, ViewTransformAnimation>();
    /**
     * Scratch objects reused by computeBounds, applyMatrix and invalidateBounds, so a change
     * allocates nothing.
     */
    private final Camera camera = new Camera();
    /**
     * Bounds before the latest change, filled by saveBounds.
     */
    private final RectF lastBounds = new RectF();
    private final Matrix matrix = new Matrix();
    private final WeakReference<View> viewRef;
    private final RectF tempBounds = new RectF();
    private float alpha = 1.0F;
    /**
     * When false, applyMatrix pivots on the view centre.
     */
    private boolean hasPivot;
    private float pivotX;
    private float pivotY;
    private float rotation;
    private float rotationX;
    private float rotationY;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float translationX;
    private float translationY;

    /**
     * Zero duration with fill-after keeps the transformation in effect after the animation ends,
     * so the view keeps drawing with the stored values.
     */
    private ViewTransformAnimation(View view) {
        setDuration(0L);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    /**
     * Maps the view's local rect through the current matrix and moves it into parent coordinates.
     * Inverted edges are swapped so that left <= right and top <= bottom.
     */
    private void computeBounds(RectF bounds, View view) {
        bounds.set(0.0F, 0.0F, view.getWidth(), view.getHeight());
        Matrix localMatrix;
        localMatrix = this.matrix;
        localMatrix.reset();
        applyMatrix(localMatrix, view);
        localMatrix.mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());
        if (bounds.right < bounds.left) {
            float f = bounds.right;
            bounds.right = bounds.left;
            bounds.left = f;
        }
        if (bounds.bottom < bounds.top) {
            float f = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f;
            return;
        }
    }

    /**
     * Floor and ceil round outward, so pixels only partly covered by the old or new bounds repaint
     * too.
     */
    private void invalidateBounds() {
        View view = this.viewRef.get();
        if ((view != null) && (view.getParent() != null)) {
            RectF localRectF = this.tempBounds;
            computeBounds(localRectF, view);
            localRectF.union(this.lastBounds);
            ((View)view.getParent()).invalidate((int) Math.floor(localRectF.left), (int) Math.floor(localRectF.top), (int) Math.ceil(localRectF.right),
                    (int) Math.ceil(localRectF.bottom));
        }
    }

    private void saveBounds() {
        View view = this.viewRef.get();
        if (view != null) {
            computeBounds(this.lastBounds, view);
        }
    }

    /**
     * Builds the transform in this order: rotation around the pivot, then scale with a shift that
     * keeps the pivot fixed, then translation. Example: width 100, pivot 50 and scaleX 2 move the
     * pivot to 100, and the shift -(50/100)*(200-100) = -50 brings it back to 50.
     */
    private void applyMatrix(Matrix matrix, View view) {
        float w = view.getWidth();
        float h = view.getHeight();
        float px = this.hasPivot ? this.pivotX : w / 2.0F;
        float py = this.hasPivot ? this.pivotY : h / 2.0F;
        float rotationX = this.rotationX;
        float rotationY = this.rotationY;
        float rotation = this.rotation;
        if ((rotationX != 0.0F) || (rotationY != 0.0F) || (rotation != 0.0F)) {
            Camera localCamera = this.camera;
            localCamera.save();
            localCamera.rotateX(rotationX);
            localCamera.rotateY(rotationY);
            localCamera.rotateZ(-rotation);
            localCamera.getMatrix(matrix);
            localCamera.restore();
            // Moves the pivot to the origin before the camera rotation and back after it, so the
            // view turns about the pivot.
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
        }
        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        if ((scaleX != 1.0F) || (scaleY != 1.0F)) {
            matrix.postScale(scaleX, scaleY);
            matrix.postTranslate(-(px / w) * ((scaleX * w) - w), -(py / h) * ((scaleY * h) - h));
        }
        matrix.postTranslate(this.translationX, this.translationY);
    }

    /**
     * A new instance replaces the stored one when the view's animation was changed, since only the
     * view's current animation is applied.
     */
    public static ViewTransformAnimation getInstance(View view) {

        ViewTransformAnimation a = instances.get(view);
        if (a == null || a != view.getAnimation()) {
            a = new ViewTransformAnimation(view);
            instances.put(view, a);
        }
        return a;
    }

    @Override
    protected void applyTransformation(float time, Transformation transformation) {
        View view = viewRef.get();
        if (view != null) {
            transformation.setAlpha(alpha);
            applyMatrix(transformation.getMatrix(), view);
        }
    }

    public float getAlpha() {
        return this.alpha;
    }

    public float getRotation() {
        return this.rotation;
    }

    public float getRotationX() {
        return this.rotationX;
    }

    public float getRotationY() {
        return this.rotationY;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getTranslationX() {
        return this.translationX;
    }

    public float getTranslationY() {
        return this.translationY;
    }

    /**
     * Position in the parent is left plus translation, so left 20 with translation 30 gives 50.
     * Returns 0 once the view is gone.
     */
    public float getX() {
        View view = this.viewRef.get();
        if (view == null) {
            return 0.0F;
        }
        return view.getLeft() + this.translationX;
    }

    public float getY() {
        View view = this.viewRef.get();
        if (view == null) {
            return 0.0F;
        }
        return view.getTop() + this.translationY;
    }

    /**
     * Alpha changes no bounds, so only the view itself is invalidated.
     */
    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    /**
     * Each geometric setter does nothing for an unchanged value. Otherwise it records the old
     * bounds before changing the field and invalidates afterwards.
     */
    public void setRotation(float value) {
        if (this.rotation != value) {
            saveBounds();
            rotation = value;
            invalidateBounds();
        }
    }

    public void setRotationX(float value) {
        if (this.rotationX != value) {
            saveBounds();
            this.rotationX = value;
            invalidateBounds();
        }
    }

    public void setRotationY(float value) {
        if (this.rotationY != value) {
            saveBounds();
            this.rotationY = value;
            invalidateBounds();
        }
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            saveBounds();
            this.scaleX = scaleX;
            invalidateBounds();
        }
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            saveBounds();
            this.scaleY = scaleY;
            invalidateBounds();
        }
    }

    public void setTranslationX(float value) {
        if (this.translationX != value) {
            saveBounds();
            translationX = value;
            invalidateBounds();
        }
    }

    public void setTranslationY(float value) {
        if (this.translationY != value) {
            saveBounds();
            this.translationY = value;
            invalidateBounds();
        }
    }

    /**
     * Converts to a translation: with left 20, setX(50) sets translationX to 30. Does nothing once
     * the view is gone.
     */
    public void setX(float value) {
        View view = this.viewRef.get();
        if (view != null) {
            setTranslationX(value - view.getLeft());
        }
    }

    public void setY(float value) {
        View view = this.viewRef.get();
        if (view != null) {
            setTranslationY(value - view.getTop());
        }
    }
}
