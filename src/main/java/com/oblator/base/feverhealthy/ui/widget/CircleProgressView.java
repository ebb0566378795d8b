/*
 * Hold-to-confirm button: a press starts a 1.5 s animation that grows a white arc around a grey
 * ring and shrinks the centre image by up to 10%, and if the press lasts the full period the
 * listener's onEnd fires. Lifting, a cancelled gesture or a drag of more than 40 px cancels the
 * hold, and a release animation then shrinks the arc back to zero over a time proportional to the
 * progress reached. Both animations write the shared animationProgress field and call invalidate,
 * and onDraw reads that field on each frame. The view always sizes itself to its bitmap.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

import com.oblator.base.feverhealthy.R;

public class CircleProgressView extends AppCompatImageView {
    /**
     * Distance in pixels, on either axis, from the ACTION_DOWN position beyond which a press stops
     * counting as a hold.
     */
    private static final int TOUCH_SLOP = 40;
    private boolean isMoved;
    private boolean isReleased;
    private Paint bitmapPaint;
    private Paint centerCirclePaint;
    private Paint outMostWhiteCirclePaint;
    private Bitmap bitmap;
    /**
     * Gets onClick on every press, and onEnd only when the hold animation runs its full period
     * without being cancelled.
     */
    private endListener endListener;
    private int mCounter;
    private Runnable mLongPressRunnable;
    private releaseAnimation releaseAnimation;
    private circleAnimation ani;
    private int mLastMotionX, mLastMotionY;
    /**
     * Set by lifting, cancelling or dragging; the animation end callback reads it to choose
     * between firing onEnd and starting the release animation.
     */
    private boolean isCancel = false;
    private long TimeInterval = 1500;// 长按周期
    private float scale = 0.1f;     //未长按之前图片缩放倍数
    private float ArcWidth = 5f;
    /**
     * Shared by both animations and onDraw: 0 draws no white arc and a full-size image, and 1
     * draws a full white ring.
     */
    private float animationProgress = 0f;   //进度
    private long releaseInterval = 1500;    //手指离开后，白色回归的动画周期

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        // An absent centerImage attribute yields resource id 0, which selects the bundled
        // run_end_ic drawable.
        int imgId = typedArray.getResourceId(R.styleable.CircleProgressView_centerImage, 0);
        typedArray.recycle();
        if (imgId != 0)
            bitmap = BitmapFactory.decodeResource(this.getResources(), imgId);
        else
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.run_end_ic);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.STROKE);
        centerCirclePaint = new Paint();
        centerCirclePaint.setColor(Color.parseColor("#55525c"));
        centerCirclePaint.setAntiAlias(true);
        centerCirclePaint.setStyle(Paint.Style.STROKE);
        // Both rings use this stroke width, and onDraw insets their bounds by the same amount so
        // the stroke is not clipped at the view edge.
        centerCirclePaint.setStrokeWidth(ArcWidth);

        outMostWhiteCirclePaint = new Paint();
        outMostWhiteCirclePaint.setColor(Color.WHITE);
        outMostWhiteCirclePaint.setAntiAlias(true);
        outMostWhiteCirclePaint.setStyle(Paint.Style.STROKE);
        outMostWhiteCirclePaint.setStrokeWidth(ArcWidth);

        releaseAnimation = new releaseAnimation();
        releaseAnimation.setDuration(releaseInterval);

        ani = new circleAnimation();
        ani.setDuration(TimeInterval);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs both when the hold finishes and when cancel() stops it early; only this
                // flag tells the two cases apart.
                if (isCancel == false) {
                    if (endListener != null)
                        endListener.onEnd();
                } else {
                    releaseInterval = TimeInterval;
                    // The release time scales with the progress reached: cancelling at 0.4 gives
                    // 1500 * 0.4 = 600 ms to empty the arc.
                    releaseInterval = (long) (TimeInterval * (animationProgress / 1.0f)); //归零时间(根据进度定)
                    releaseAnimation.setDuration(releaseInterval);
                    startAnimation(releaseAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mLongPressRunnable = new Runnable() {
            public void run() {
                mCounter++;
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            // Ending the gesture cancels the hold; if the hold had already completed, onEnd has
            // already fired.
            case MotionEvent.ACTION_UP: {
                isCancel = true;
                ani.cancel();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Checked only until the first slop breach, so the cancel is issued at most once
                // per gesture.
                if (isMoved == false) {
                    int deltaX = mLastMotionX - x;
                    int deltaY = mLastMotionY - y;
                    if ((Math.abs(deltaX) > TOUCH_SLOP
                            || Math.abs(deltaY) > TOUCH_SLOP)) {
                        isMoved = true;
                        isCancel = true;//超过了一定的距离，应该将长按动画给取消
                        ani.cancel();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // onClick fires at touch-down, before it is known whether the press will become a
                // full hold.
                if (endListener != null)
                    endListener.onClick();
                mLastMotionX = x;
                mLastMotionY = y;
                isCancel = false;
                isMoved = false;
                // Resetting progress makes a new press start from an empty arc, even if a release
                // animation was still shrinking it when startAnimation replaced it.
                animationProgress = 0;
                startAnimation(ani);// 1.5s的长按加载动画启动
                break;
            }
        }
        // Always consuming the event keeps the rest of the gesture (move, up, cancel) coming to
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        RectF centerArc = new RectF();
        //绘制内部圆弧
        centerArc.top = 0 + ArcWidth;
        centerArc.left = 0 + ArcWidth;
        centerArc.right = width - ArcWidth;  //需要有失误值
        centerArc.bottom = height - ArcWidth;
        // A full 360° grey track starting at the top (270°), drawn first so the white progress arc
        // paints over it.
        canvas.drawArc(centerArc, 270, 360, false, centerCirclePaint);

        Matrix matrix = new Matrix();
        // The image shrink reaches its 10% limit a quarter of the way in: progress 0.1 gives
        // tmpScale 0.04 (96% size), and progress 0.25 or more clamps to 0.1 (90% size).
        float tmpScale = scale * animationProgress * 4;
        if (tmpScale >= scale)
            tmpScale = scale;
        matrix.setScale(1f - tmpScale, 1f - tmpScale);
        Bitmap currentBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
        // Offset that keeps the shrunk image centred, clamped the same way: a 200 px wide bitmap
        // has a limit of 0.1 * 100 = 10 px, and 10 + 180 + 10 restores 200. The same offset is
        // used for both x and y.
        float currentY = scale * animationProgress * (bitmap.getWidth() / 2) * 4;
        if (currentY >= scale * 1 * (bitmap.getWidth() / 2))
            currentY = scale * 1 * (bitmap.getWidth() / 2);
        canvas.drawBitmap(currentBitmap, currentY, currentY, bitmapPaint);

        RectF outRect = new RectF();
        outRect.top = 0 + ArcWidth;
        outRect.left = 0 + ArcWidth;
        outRect.right = width - ArcWidth;  //需要有失误值
        outRect.bottom = height - ArcWidth;
        // The sweep grows clockwise from the top in step with progress, so 0.5 draws a half
        // circle.
        canvas.drawArc(outRect, 270, animationProgress * 360, false, outMostWhiteCirclePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size always follows the bitmap, whatever the parent's measure spec asks for.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    public void setEndListener(endListener endListener) {
        this.endListener = endListener;
    }

    public interface endListener {
        void onEnd();

        void onClick();
    }

    /**
     * Drives the hold: on each frame it copies the interpolated time into animationProgress,
     * leaves the value unchanged at time 0, and pins it to 1 at the end.
     */
    private class circleAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f) {
                if (interpolatedTime > 0)
                    animationProgress = interpolatedTime;    //0-1之间
            } else {
                animationProgress = 1.0f;
            }
            invalidate();
        }

    }

    /**
     * Drives the return to zero: each frame multiplies the current progress by (1 - t) instead of
     * scaling the starting value, so the arc falls faster than linearly before it is set to 0 at
     * the end.
     */
    private class releaseAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f) {
                animationProgress = animationProgress * (1 - interpolatedTime);    //0-1之间
            } else {
                animationProgress = 0.0f;
            }
            invalidate();
        }
    }
}
