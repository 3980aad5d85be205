/*
 * Stand-in for android.support.v4.widget.ViewDragHelper (old support library), for BottomSheet 1.3.1's
 * ClosableSlidingLayout: drags a captured child of the parent up and down with the finger (its Callback
 * clamps the top and hears each move and the release with the fling velocity) and slides a child to a
 * place with an OverScroller, advanced by continueSettling from the parent's computeScroll.
 */
package android.support.v4.widget;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

public class ViewDragHelper {

    public static abstract class Callback {

        public abstract boolean tryCaptureView(View child, int pointerId);

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }

    private final ViewGroup parent;
    private final Callback callback;
    private final int touchSlop;
    private final int maxVelocity;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private View capturedView;
    private boolean dragging;
    private boolean settling;
    private float lastY;

    private ViewDragHelper(ViewGroup parent, float sensitivity, Callback callback) {
        this.parent = parent;
        this.callback = callback;
        ViewConfiguration configuration = ViewConfiguration.get(parent.getContext());
        touchSlop = (int) (configuration.getScaledTouchSlop() / sensitivity);
        maxVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(parent.getContext());
    }

    public static ViewDragHelper create(ViewGroup parent, float sensitivity, Callback callback) {
        return new ViewDragHelper(parent, sensitivity, callback);
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    public View getCapturedView() {
        return capturedView;
    }

    /**
     * The pointer id is ignored and the view's parent is not checked, unlike the support library,
     * which throws IllegalArgumentException for a view that is not a child of the parent and tells
     * the callback onViewCaptured.
     */
    public void captureChildView(View childView, int activePointerId) {
        capturedView = childView;
        dragging = true;
    }

    /** Forgets the gesture under way (a settling slide goes on). */
    public void cancel() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * This never starts a drag itself and is true only once a child is captured, unlike the
     * support library, which captures a child here once the finger passes the touch slop.
     */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            cancel();
        } else {
            lastY = ev.getY();
        }
        return dragging;
    }

    public void processTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                View child = childUnder((int) ev.getX(), (int) ev.getY());
                if (child != null && callback.tryCaptureView(child, ev.getPointerId(0))) {
                    captureChildView(child, ev.getPointerId(0));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int dy = (int) (ev.getY() - lastY);
                    int oldTop = capturedView.getTop();
                    int top = callback.clampViewPositionVertical(capturedView, oldTop + dy, dy);
                    lastY = ev.getY();
                    if (top != oldTop) {
                        capturedView.offsetTopAndBottom(top - oldTop);
                        callback.onViewPositionChanged(capturedView, capturedView.getLeft(), top, 0, top - oldTop);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float xvel = 0;
                    float yvel = 0;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        // No minimum fling velocity is applied, unlike the support library, which
                        // reports a speed below its minimum as zero.
                        velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                        xvel = velocityTracker.getXVelocity();
                        yvel = velocityTracker.getYVelocity();
                    }
                    dragging = false;
                    callback.onViewReleased(capturedView, xvel, yvel);
                }
                cancel();
                break;
        }
    }

    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        capturedView = child;
        int dx = finalLeft - child.getLeft();
        int dy = finalTop - child.getTop();
        if (dx == 0 && dy == 0) {
            scroller.abortAnimation();
            settling = false;
            return false;
        }
        // The slide always takes 250 ms, unlike the support library, which works out the duration
        // from the distance and the callback's drag ranges.
        scroller.startScroll(child.getLeft(), child.getTop(), dx, dy, 250);
        settling = true;
        return true;
    }

    public boolean continueSettling(boolean deferCallbacks) {
        if (!settling) {
            return false;
        }
        boolean more = scroller.computeScrollOffset();
        int dx = scroller.getCurrX() - capturedView.getLeft();
        int dy = scroller.getCurrY() - capturedView.getTop();
        capturedView.offsetLeftAndRight(dx);
        capturedView.offsetTopAndBottom(dy);
        if (!more) {
            settling = false;
        }
        if (dx != 0 || dy != 0) {
            callback.onViewPositionChanged(capturedView, capturedView.getLeft(), capturedView.getTop(), dx, dy);
        }
        return settling;
    }

    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private View childUnder(int x, int y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
