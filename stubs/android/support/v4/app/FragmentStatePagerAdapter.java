/*
 * Stand-in for android.support.v4.app.FragmentStatePagerAdapter (old support library): a PagerAdapter whose
 * pages are fragments. It makes each page's fragment with getItem, keeps it while the page exists, and adds
 * it to the pager (by the pager's id) through the platform fragment manager, committed at once so that its
 * view is there; a destroyed page's fragment is removed and dropped.
 */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = getItem(position);
            fragments.set(position, fragment);
        }
        if (!fragment.isAdded()) {
            fragmentManager.platform.beginTransaction().add(container.getId(), fragment)
                    .commitNowAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (position < fragments.size() && fragments.get(position) == fragment) {
            fragments.set(position, null);
        }
        // Unlike the support library, the destroyed fragment's state is not saved, so a page that
        // is made again starts fresh.
        fragmentManager.platform.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
