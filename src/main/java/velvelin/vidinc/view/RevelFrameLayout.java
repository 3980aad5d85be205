package velvelin.vidinc.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

/**
 * Frame layout with a circular reveal animation when hiding
 */
public class RevelFrameLayout extends FrameLayout {

    public RevelFrameLayout(Context context) {
        super(context);
    }

    public RevelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RevelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The press of a touch starts a reveal, centred on the view, that shrinks from a radius equal
     * to the view width down to zero.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // only gets triggered for touch nothing else
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN)
            return true;
        Animator anim = ViewAnimationUtils.createCircularReveal(
                this, getWidth() / 2, getHeight() / 2, this.getWidth(), 0);
        anim.addListener(new HideOnAnimationEndListener());
        anim.start();
        // Returning true consumes the event, so nothing beneath this layout receives it.
        return true;
    }

    class HideOnAnimationEndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The reveal only clips while it runs, so the view is hidden at the end to keep it
            // from drawing in full again.
            setVisibility(INVISIBLE);
        }
    }


}
