/*
 * Supplies numOfTabs photo pages for one bucket id. The first page is a DisplayPhotoFragment and
 * every later page an AllPhotoFragment; both receive the same context, image loader and bucket id.
 */
package velvelin.vidinc.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPagerDisplayPhotoAdapter extends FragmentStatePagerAdapter
{
	
	FragmentManager mFragmentManager;
	int numOfTabs;
	int bucketid;
	ImageLoader imgLoader;
	Context pagerContext;
/**
 * Leaves numOfTabs at 0 and bucketid at 0, so getCount reports no pages.
 */
public ViewPagerDisplayPhotoAdapter(FragmentManager fm) {
    super(fm);
}
 
public ViewPagerDisplayPhotoAdapter(FragmentManager fm, int numOfTabs, Context context, ImageLoader imageloader, int bucketId) {
    super(fm);

    this.mFragmentManager = fm;
    this.pagerContext = context;
    this.numOfTabs = numOfTabs;
    this.imgLoader = imageloader; 
    this.bucketid = bucketId;
}
	
    @Override
    public Fragment getItem(int position)
    {
          	// Only position 0 gets DisplayPhotoFragment; with three tabs, positions 1 and 2 are
          	// both AllPhotoFragment.
          	if(position == 0) {
          		return new DisplayPhotoFragment(pagerContext, imgLoader, bucketid);
				
			} else {
				return new AllPhotoFragment(pagerContext,imgLoader, bucketid);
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
       // Treats every page as changed, so each data set change recreates the fragments with the
       // current bucket id.
       return POSITION_NONE;
    }
    
    @Override
	public void destroyItem(View container, int position, Object object)
	{
		
		 super.destroyItem(container, position, object);
    }
}
