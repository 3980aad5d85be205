/*
 * Supplies numOfTabs pages whose fragment type is fixed by the index given at construction:
 * FreeMusicListFragment when it is 0, MusicListFragment otherwise.
 */
package velvelin.vidinc.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ViewPagerAudioAdapter extends FragmentStatePagerAdapter
{
	int numOfTabs;
	Context mContext;
	int index = 0;
	public ViewPagerAudioAdapter(FragmentManager fm) {
		super(fm);
	}
	public ViewPagerAudioAdapter(FragmentManager fm, int numOfTabs, Context context, int index) {
		super(fm);
		this.mContext= context;
		this.index = index;
		this.numOfTabs = numOfTabs;
	}
	
	@Override
	public Fragment getItem(int position)
	{
		// The position is ignored, so every page of one adapter has the same fragment type.
		if(index == 0) {
				return new FreeMusicListFragment(mContext);
		} else {
				return new MusicListFragment(mContext);
		}

	}
	@Override
	public int getCount()
	{
		return numOfTabs;
	}
	@Override
	public CharSequence getPageTitle(int position)
	{
		return null;
	}
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager rebuild every page whenever the data set is
		// reported as changed.
		return POSITION_NONE;
	}
	
}
