/*
 * Stand-in for android.support.v7.widget.LinearLayoutManager (old recyclerview library): tells RecyclerView
 * to show its items as one list in the given orientation (vertical by default).
 */
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = LinearLayout.VERTICAL;

    final int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** reverseLayout: every caller passes false. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored, unlike the library.
        this.orientation = orientation;
    }

    /** Extra room laid out beyond the screen; RecyclerView here lays out every item, so it is unused. */
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return 0;
    }
}
