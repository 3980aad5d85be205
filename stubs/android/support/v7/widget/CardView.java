/*
 * Stand-in for android.support.v7.widget.CardView (old cardview library): a FrameLayout inflated from
 * layouts, drawn as a white card with rounded corners unless the layout gives it a background.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            // Draws no shadow, unlike the cardview library's card.
            GradientDrawable card = new GradientDrawable();
            card.setColor(Color.WHITE);
            card.setCornerRadius(2 * getResources().getDisplayMetrics().density);
            setBackground(card);
        }
    }
}
