/*
 * Supplies the pages of the notify-theme pager. Position 0 is the square tab, position 1 is the
 * portrait tab, and every other position is a LandscapeNotifyFragment; all of them get the same
 * context and image loader.
 */
package velvelin.vidinc.theme.notify;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPageNotifyThemeAdapter extends FragmentStatePagerAdapter
{

  
    int numOfTabs;
    FragmentManager mFragmentManager;
    Context mContext;
    ImageLoader imgLoader;

    public ViewPageNotifyThemeAdapter(FragmentManager fm) { super(fm); }

    public ViewPageNotifyThemeAdapter(FragmentManager fm,int numOfTabs,Context context,ImageLoader imageloader) {
        super(fm);
        mFragmentManager = fm;
        mContext = context;
        this.numOfTabs = numOfTabs;
        this.imgLoader = imageloader;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? (new SquareNotifyFragment(mContext,imgLoader)) : position == 1 ? (new PortraitNotifyFragment(mContext,imgLoader)) : (new LandscapeNotifyFragment(mContext,imgLoader));
    }

    /**
     * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so all
     * pages are recreated.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * The page count comes from the caller, so pages from position 2 up exist only when numOfTabs
     * is above 2.
     */
    @Override
    public int getCount() {
        return numOfTabs;
    }
}
