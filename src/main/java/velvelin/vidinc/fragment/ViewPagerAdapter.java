/*
 * Supplies a ViewPager with numOfTabs pages, each a new MyVideoFragment built with the same
 * context and image loader.
 */
package velvelin.vidinc.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPagerAdapter extends FragmentStatePagerAdapter
{
	int numOfTabs;
	Context pagerContext;
	ImageLoader imgLoader;

	/**
	 * Leaves numOfTabs at 0, so a pager built this way shows no pages.
	 */
	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	public ViewPagerAdapter(FragmentManager fm, int numOfTabs, Context context, ImageLoader imageloader) {
		super(fm);
		this.pagerContext = context;
		this.numOfTabs = numOfTabs;
		this.imgLoader = imageloader;
	}
	@Override
	public void destroyItem(View container, int position, Object object)
	{

		super.destroyItem(container, position, object);
	}
	
	
	@Override
	public Fragment getItem(int position)
	{
		return new MyVideoFragment(pagerContext,imgLoader);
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
		// POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages through
		// getItem.
		return POSITION_NONE;
	}
	
}
