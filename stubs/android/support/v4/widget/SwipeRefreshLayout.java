/*
 * Stand-in for android.support.v4.widget.SwipeRefreshLayout (old support library): a FrameLayout around one
 * scrolling child. A downward pull while the child is at its top calls the OnRefreshListener; while
 * refreshing, a spinner (tinted with the first scheme colour) shows at the top.
 */
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final int touchSlop;
    private final int triggerDistance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private ProgressBar spinner;
    private int spinnerColor;
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeColors(int... colors) {
        // Only the first colour is used, whereas the support library's spinner cycles through all
        // the scheme colours.
        spinnerColor = colors.length > 0 ? colors[0] : 0;
        if (spinner != null && spinnerColor != 0) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(spinnerColor));
        }
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing && spinner == null) {
            spinner = new ProgressBar(getContext());
            if (spinnerColor != 0) {
                spinner.setIndeterminateTintList(ColorStateList.valueOf(spinnerColor));
            }
            addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        if (spinner != null) {
            spinner.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }

    private boolean childAtTop() {
        View child = getChildAt(0);
        return child == null || child == spinner || !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a listener no pull is tracked at all, whereas the support library still lets the
        // spinner be pulled down.
        if (!isEnabled() || refreshing || listener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && ev.getY() - downY > touchSlop && childAtTop()) {
                    pulling = true;
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || listener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                // Nothing follows the finger during the pull, unlike the support library's
                // spinner, which is dragged down with it; here the spinner appears only after
                // release.
                if (pulling && ev.getY() - downY > triggerDistance) {
                    setRefreshing(true);
                    listener.onRefresh();
                }
                pulling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
            default:
                // down and move: the same tracking as the intercept
                onInterceptTouchEvent(ev);
        }
        return true;
    }
}
