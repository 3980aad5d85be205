/*
 * Stand-in for android.support.v4.view.PagerAdapter (old support library): the pages of a ViewPager.
 * instantiateItem/destroyItem make and drop a page's object (the ViewGroup form of destroyItem hands on to
 * the deprecated View form unless overridden); notifyDataSetChanged makes the pager ask getItemPosition again.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    ViewPager pager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Unlike the support library, this does not hand on to a View form; it throws.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("instantiateItem is not implemented");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("destroyItem is not implemented");
    }

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.dataSetChanged();
        }
    }
}
