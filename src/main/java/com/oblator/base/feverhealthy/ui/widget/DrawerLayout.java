/*
 * Lets the user drag a vertical two-child layout so the top child shrinks or grows between a
 * folded height and its first measured height. onInterceptTouchEvent decides whether a vertical
 * drag over the SwipeRefreshLayout belongs to this view. onTouchEvent then resizes the top child
 * on each move and, on release, calls startAnimation, which snaps it to folded or expanded. A
 * fling sets the speed used by later snap animations. State changes are reported through
 * DrawerStateCallBack.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dolphin.tools.util.DensityUtil;

public class DrawerLayout extends LinearLayout implements GestureDetector.OnGestureListener {

    /**
     * The top child's height at the first layout pass. It is the upper bound for every drag and
     * the expanded target of the snap.
     */
    private int PAGER_ORIGINAL_HEIGHT = 0;
    /**
     * The lower bound in pixels. It starts as a placeholder and is replaced by 30dp in initView.
     */
    private int PAGER_FOLD_HEIGHT = 30;

    /**
     * The top child's height when the current gesture went down. Drags are measured from this
     * value, and startAnimation uses it to tell whether the gesture began folded.
     */
    private int pagerHeightInMove = 0;

    private SwipeRefreshLayout childList;
    private View childPager;

    private float interceptDownY = 0;
    private float interceptDownX = 0;

    private float distance = 0;
    private int VALID_DISTANCE = 20;
    /**
     * The divisor that turns pixel distance into animation milliseconds. It changes only in
     * onFling, so a fling's speed carries over to later releases.
     */
    private double animateSpeed = 20;

    private ValueAnimator progressAnimator;

    private boolean loadOnce;
    private boolean ableToPull;

    private ViewGroup.LayoutParams pagerParams;

    private DrawerStateCallBack drawer = null;

    private Context context;

    private boolean moveNotify = false;

    GestureDetector gestureDetector;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initView(context);
    }

    public DrawerLayout(Context context) {
        super(context);
        this.context = context;
        this.initView(context);
    }

    private int TOUCH_SLOP = 5;

    private void initView(Context context) {
        PAGER_FOLD_HEIGHT = DensityUtil.dip2px(context, 30);

        ViewConfiguration mViewConfiguration = ViewConfiguration.get(context);
        TOUCH_SLOP = mViewConfiguration.getScaledTouchSlop();

        setOrientation(VERTICAL);

        // The detector is used only for onFling. The other listener callbacks do nothing.
        gestureDetector = new GestureDetector(this);
    }

    /**
     * 抽屉拖动触发事件
     */
    private void onDrawerEventDown() {
        // moveNotify limits OnStateTouchDown to once per gesture. It is cleared when a touch
        // starts or ends.
        if (drawer != null) {
            if (!moveNotify) {
                drawer.OnStateTouchDown();
                moveNotify = true;
            }
        }
    }

    /**
     * 抽屉完全展开触发
     */
    private void onDrawerEventExpand() {
        if (drawer != null)
            drawer.OnStateExpand();
    }

    /**
     * 抽屉收起触发
     */
    private void onDrawerEventFold() {
        if (drawer != null)
            drawer.OnStateFold();
    }

    /**
     * 抽屉拖动结束触发
     */
    private void onDrawerEventUp() {
        if (drawer != null)
            drawer.OnStateTouchUp();
    }

    /**
     * Sets the top child's height to its height at touch-down plus the total vertical drag,
     * clamped between the fold and original heights. Example: original 600, fold 90, start 600 and
     * a 150 px drag up gives 450. A 700 px drag up gives -100, which is clamped to 90.
     */
    private void onMove(MotionEvent event) {
        if (ableToPull) {
            distance = event.getRawY() - interceptDownY;
            int temp;
            //上滑
            if (distance < 0) {
                temp = (int) (pagerHeightInMove + distance);
                if (temp < PAGER_FOLD_HEIGHT) {
                    temp = PAGER_FOLD_HEIGHT;
                }
                pagerParams.height = temp;
            }
            //下滑
            else if (distance > 0) {
                temp = (int) (pagerHeightInMove + distance);
                if (temp > PAGER_ORIGINAL_HEIGHT) {
                    temp = PAGER_ORIGINAL_HEIGHT;
                }
                pagerParams.height = temp;
            }
            childPager.setLayoutParams(pagerParams);

        }
    }

    /**
     * ableToPull is true only when the touch starts inside the list child's vertical bounds,
     * measured in this layout's coordinates. Touches on the top child are never taken over.
     */
    private void setIsAbleToPull(MotionEvent event) {
        if (event.getY() > childList.getTop() && event.getY() < childList.getBottom()) {
            ableToPull = true;
        } else {
            ableToPull = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // getAction() keeps pointer-index bits, so only plain down and move actions match these
        // cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptDownY = event.getRawY();
                interceptDownX = event.getRawX();
                pagerHeightInMove = childPager.getHeight();
                moveNotify = false;

                setIsAbleToPull(event);
                break;

            case MotionEvent.ACTION_MOVE:
                if (ableToPull) {
                    onDrawerEventDown();

                    /**
                     * 解决滑动冲突，让 ViewPager 保持滑动
                     */
                    int roughYDistance = (int) (event.getRawY() - interceptDownY);
                    int roughXDistance = (int) (event.getRawX() - interceptDownX);
                    // The horizontal test has no abs, so any leftward movement passes it. The
                    // event then stays with the children while vertical travel is under 5 px.
                    if (Math.abs(roughYDistance) < 5 && roughXDistance < 5) {
                        return false;
                    }
                    // While the height is outside the bounds, the decision falls through to the
                    // default LinearLayout behaviour.
                    if (childPager.getHeight() > PAGER_ORIGINAL_HEIGHT || childPager.getHeight() < PAGER_FOLD_HEIGHT)
                        break;
                    // When fully expanded, a downward drag cannot grow the top child, so the event
                    // is left to the list, for example for pull-to-refresh.
                    if (childPager.getHeight() == PAGER_ORIGINAL_HEIGHT && roughYDistance > 0)
                        return false;
                    // When folded, an upward drag cannot shrink the top child further, so the list
                    // keeps the event and can scroll.
                    if (childPager.getHeight() == PAGER_FOLD_HEIGHT && roughYDistance < 0)
                        return false;
                    // Returning true routes the rest of the gesture to onTouchEvent, where onMove
                    // resizes the top child.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only once. Children are read by position, so child 0 must be the resizable view and
        // child 1 a SwipeRefreshLayout, or the cast fails. The original height is whatever the top
        // child measured on this first pass.
        if (!loadOnce) {
            childPager = getChildAt(0);
            childList = (SwipeRefreshLayout) getChildAt(1);
            pagerHeightInMove = PAGER_ORIGINAL_HEIGHT = childPager.getHeight();
            pagerParams = childPager.getLayoutParams();
            loadOnce = true;
        }
    }

    /**
     * 自由拖动
     *
     * @param event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed before the switch. On release it calls onFling first, so
        // animateSpeed is already updated when startAnimation runs in the default branch.
        gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;

            // Every action other than down and move, including up and cancel, ends the drag. It
            // resets the once-per-gesture flag, reports touch-up and snaps the height.
            default:
                moveNotify = false;
                onDrawerEventUp();
                startAnimation(childPager.getHeight());
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 动画函数
     */
    private void startAnimation(final float height) {
        // run() rather than start() executes the Runnable on the calling thread, so the animator
        // is built and started on the thread delivering touch events.
        new Thread(new Runnable() {
            @Override
            public void run() {
                float start = height;
                float end = PAGER_ORIGINAL_HEIGHT;
                boolean fromFold = false;
                // Example with original 600 and fold 90. A drag that starts folded and is released
                // at 105 is only 15 px above the fold, under VALID_DISTANCE of 20, so it snaps
                // back folded. One released at 200 expands. A drag that starts expanded and is
                // released at 570 is 30 px down, so it folds.
                if (pagerHeightInMove == PAGER_FOLD_HEIGHT) {
                    fromFold = true;
                }
                if (fromFold) {
                    if (height - PAGER_FOLD_HEIGHT < VALID_DISTANCE) {
                        end = PAGER_FOLD_HEIGHT;
                    }
                } else {
                    if (PAGER_ORIGINAL_HEIGHT - height > VALID_DISTANCE) {
                        end = PAGER_FOLD_HEIGHT;
                    }
                }
                // Duration in ms is the distance divided by animateSpeed, clamped to 10–500.
                // Example: 480 px at the default speed of 20 gives 24 ms.
                int duration = (int) (Math.abs(start - end) / animateSpeed);
                if (duration > 500) {
                    duration = 500;
                }
                if (duration < 10) {
                    duration = 10;
                }
                progressAnimator = ValueAnimator.ofFloat(start, end);
                progressAnimator.setDuration(duration);
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float mHeight = (float) animation.getAnimatedValue();
                        updateLayoutHeight(mHeight);
                    }
                });
                progressAnimator.start();
            }
        }).run();

    }

    /**
     * 更新 ViewPager 高度
     */
    private void updateLayoutHeight(float height) {
        // Each animation frame sets the truncated height. The expand or fold callback fires on
        // every frame whose height equals a bound, including the final frame when it lands on the
        // target.
        pagerParams.height = (int) height;
        childPager.setLayoutParams(pagerParams);
        if (pagerParams.height == PAGER_ORIGINAL_HEIGHT) {
            onDrawerEventExpand();
        } else if (pagerParams.height == PAGER_FOLD_HEIGHT) {
            onDrawerEventFold();
        }
    }

    public int getViewPagerOriginHeight() {
        return PAGER_ORIGINAL_HEIGHT;
    }

    /**
     *
     * 以下为 OnGestureListener 接口必须实现的 6 个方法
     */

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Only the fling callback does any work. Its return value, like those of the other callbacks,
     * is ignored by onTouchEvent.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        double speed = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
        // The speed is the velocity magnitude in px/s divided by 100. Example: a vertical fling at
        // 3000 px/s gives 30, so 480 px then takes 16 ms.
        animateSpeed = speed / 100;
        return false;
    }

    public interface DrawerStateCallBack {
        void OnStateTouchDown();

        void OnStateTouchUp();

        void OnStateExpand();

        void OnStateFold();
    }

    public void setDrawer(DrawerStateCallBack drawer) {
        this.drawer = drawer;
    }
}
