/*
 * Stand-in for android.support.v7.widget.Toolbar (old appcompat library): the platform android.widget.Toolbar,
 * inflated from layouts (its OnMenuItemClickListener and LayoutParams are the platform's, inherited).
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
