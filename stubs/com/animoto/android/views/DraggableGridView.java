/*
 * Stand-in for animoto's DraggableGridView (the library is served by no registry here), written from its
 * caller SelectImageActivity: a grid of square cells that scrolls vertically. A long-pressed cell follows
 * the finger; on drop the listener hears onRearrange(old, new) first, then the cell moves to its new place.
 * Children keep their own touch listeners: every event is dispatched to them as usual until a drag or a
 * scroll starts, which sends them ACTION_CANCEL.
 */
package com.animoto.android.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class DraggableGridView extends ViewGroup {

    private static final int COLUMNS = 3;

    private OnRearrangeListener onRearrangeListener;
    private final int gap;
    private final int touchSlop;
    private int cell;
    private int contentHeight;
    private float downX, downY, lastY;
    private int pressed = -1;
    private int dragged = -1;
    private boolean scrolling;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            if (pressed < 0 || pressed >= getChildCount()) {
                return;
            }
            cancelChildren();
            dragged = pressed;
            getChildAt(dragged).setAlpha(0.7f);
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        }
    };

    public DraggableGridView(Context context) {
        this(context, null);
    }

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = Math.round(4 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        onRearrangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        cell = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS + 1)) / COLUMNS);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        contentHeight = getPaddingTop() + getPaddingBottom() + gap + rows * (cell + gap);
        setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + gap + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + gap + (i / COLUMNS) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
        scrollTo(0, Math.max(0, Math.min(getScrollY(), maxScroll())));
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The dragged cell is drawn last, above the others.
        if (dragged < 0 || dragged >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return dragged;
        }
        return i >= dragged ? i + 1 : i;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            downY = y;
            lastY = y;
            dragged = -1;
            scrolling = false;
            boolean handled = super.dispatchTouchEvent(ev);
            // A cell whose own listener took the touch (a corner tap) is not dragged.
            pressed = handled ? -1 : indexAt(x, y, false);
            if (pressed >= 0) {
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            if (dragged >= 0) {
                View child = getChildAt(dragged);
                child.setTranslationX(x - downX);
                child.setTranslationY(y - downY);
                return true;
            }
            if (!scrolling && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                removeCallbacks(startDrag);
                if (Math.abs(y - downY) > touchSlop && maxScroll() > 0) {
                    scrolling = true;
                    cancelChildren();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            if (scrolling) {
                scrollTo(0, Math.max(0, Math.min(getScrollY() + Math.round(lastY - y), maxScroll())));
                lastY = y;
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            removeCallbacks(startDrag);
            if (dragged >= 0) {
                drop(ev.getActionMasked() == MotionEvent.ACTION_UP ? indexAt(x, y, true) : -1);
                return true;
            }
            if (scrolling) {
                scrolling = false;
                return true;
            }
            break;
        default:
            break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void drop(int target) {
        int from = dragged;
        View child = getChildAt(from);
        dragged = -1;
        child.setTranslationX(0);
        child.setTranslationY(0);
        child.setAlpha(1f);
        if (target >= 0 && target != from) {
            // The listener sees the old order of the children.
            if (onRearrangeListener != null) {
                onRearrangeListener.onRearrange(from, target);
            }
            removeViewAt(from);
            addView(child, target);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Index of the cell under (x, y) in this view's coordinates. Outside every cell: -1, or with nearest
     * the nearest cell's index.
     */
    private int indexAt(float x, float y, boolean nearest) {
        int step = cell + gap;
        if (step <= 0 || getChildCount() == 0) {
            return -1;
        }
        int px = (int) x - getPaddingLeft() - gap;
        int py = (int) y + getScrollY() - getPaddingTop() - gap;
        boolean inCell = px >= 0 && py >= 0 && px % step < cell && py % step < cell && px / step < COLUMNS;
        if (!inCell && !nearest) {
            return -1;
        }
        int col = Math.max(0, Math.min(px / step, COLUMNS - 1));
        int index = Math.max(0, py / step) * COLUMNS + col;
        if (index >= getChildCount()) {
            return nearest ? getChildCount() - 1 : -1;
        }
        return index;
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - getHeight());
    }

    private void cancelChildren() {
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }
}
