package velvelin.vidinc.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager of ThemeTabActivity: 0 is the ALL page, any other index the RECOMMENDED page.
 */
public class ViewPagerThemeAdapter extends FragmentStatePagerAdapter
{
	int numOfTabs;

	public ViewPagerThemeAdapter(FragmentManager fm, int numOfTabs) {
		super(fm);
		this.numOfTabs = numOfTabs;
	}

	@Override
	public Fragment getItem(int position)
	{
		// Every index other than 0 builds a RECOMMENDED page, so a numOfTabs above 2 repeats that
		// page.
		return position == 0 ? new AllThemeFragment() : new RecommedateThemeFragment();
	}

	@Override
	public int getCount()
	{
		return numOfTabs;
	}
}
