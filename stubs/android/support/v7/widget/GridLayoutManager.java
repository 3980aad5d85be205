/*
 * Stand-in for android.support.v7.widget.GridLayoutManager (old recyclerview library): tells RecyclerView to
 * show its items as a vertical grid with spanCount equal columns.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }
}
