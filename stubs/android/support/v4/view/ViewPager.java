/*
 * Stand-in for android.support.v4.view.ViewPager (old support library): a ViewGroup that shows its adapter's
 * current page. Pages sit side by side, one pager width apart, and the pager scrolls to the current one; the
 * current page and one on each side exist. setCurrentItem or a horizontal swipe changes the page and tells
 * the OnPageChangeListener; notifyDataSetChanged re-asks getItemPosition (POSITION_NONE rebuilds the page).
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Unlike the support library's ViewPager, a page change jumps straight to its target, with no
 * smooth scroll and no settling state, and the adapter's startUpdate, finishUpdate and
 * setPrimaryItem are never called.
 */
public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;

    private static class Page {
        Object object;
        int position;
    }

    private final ArrayList<Page> pages = new ArrayList<Page>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int curItem;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    /**
     * This is the only constructor, the one used by XML inflation; the support library also offers
     * ViewPager(Context).
     */
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.pager = null;
            for (Page page : pages) {
                this.adapter.destroyItem(this, page.position, page.object);
            }
            pages.clear();
            curItem = 0;
            scrollTo(0, 0);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.pager = this;
            populate();
        }
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != curItem;
        curItem = item;
        populate();
        // The scroll jumps at once, whereas the support library's setCurrentItem scrolls smoothly
        // once the pager has been laid out.
        scrollTo(curItem * getWidth(), 0);
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Drops the pages out of range (the current one plus one each side) and makes the missing ones. */
    private void populate() {
        int count = adapter.getCount();
        int first = Math.max(0, curItem - 1);
        int last = Math.min(count - 1, curItem + 1);
        for (Iterator<Page> it = pages.iterator(); it.hasNext();) {
            Page page = it.next();
            if (page.position < first || page.position > last) {
                it.remove();
                adapter.destroyItem(this, page.position, page.object);
            }
        }
        if (curItem < count) {
            addPage(curItem);
        }
        for (int position = first; position <= last; position++) {
            addPage(position);
        }
        requestLayout();
    }

    private void addPage(int position) {
        for (Page page : pages) {
            if (page.position == position) {
                return;
            }
        }
        Page page = new Page();
        page.position = position;
        page.object = adapter.instantiateItem(this, position);
        pages.add(page);
    }

    void dataSetChanged() {
        for (Iterator<Page> it = pages.iterator(); it.hasNext();) {
            Page page = it.next();
            int position = adapter.getItemPosition(page.object);
            if (position == PagerAdapter.POSITION_NONE) {
                it.remove();
                adapter.destroyItem(this, page.position, page.object);
            } else if (position != PagerAdapter.POSITION_UNCHANGED) {
                if (page.position == curItem) {
                    curItem = position;
                }
                page.position = position;
            }
        }
        curItem = Math.max(0, Math.min(curItem, adapter.getCount() - 1));
        populate();
        scrollTo(curItem * getWidth(), 0);
    }

    private int positionOf(View child) {
        for (Page page : pages) {
            if (adapter.isViewFromObject(child, page.object)) {
                return page.position;
            }
        }
        return curItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (adapter == null ? curItem : positionOf(child)) * width;
            child.layout(left, 0, left + width, b - t);
        }
        if (!dragging) {
            scrollTo(curItem * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = Math.abs(ev.getX() - downX);
            if (adapter != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                startDrag(ev);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev);
                }
                if (dragging) {
                    int width = getWidth();
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    x = Math.max(0, Math.min(x, (adapter.getCount() - 1) * width));
                    lastX = ev.getX();
                    scrollTo(x, 0);
                    if (listener != null && width > 0) {
                        listener.onPageScrolled(x / width, (x % width) / (float) width, x % width);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float dx = ev.getX() - downX;
                    int target = curItem;
                    // Only distance decides the page here: a release past a quarter of the width
                    // turns it; the support library also weighs fling velocity.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 4) {
                        target += dx < 0 ? 1 : -1;
                    }
                    setCurrentItem(target);
                    scrollTo(curItem * getWidth(), 0);
                    if (listener != null) {
                        listener.onPageScrolled(curItem, 0, 0);
                        // Only idle and dragging are ever reported; the support library's settling
                        // state, which comes between release and rest, never occurs.
                        listener.onPageScrollStateChanged(STATE_IDLE);
                    }
                }
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        lastX = ev.getX();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(STATE_DRAGGING);
        }
    }
}
