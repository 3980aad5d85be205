/*
 * Shows the photos of one album, chosen by the "bucketid" index into the shared static list
 * Utils.imageUri, on two ViewPager pages: the first is labelled by the stored image mode and the
 * second is labelled ALL. Selection state lives in that shared list, where a non-negative imgPos
 * marks a picked image. Back counts this album's picks into its count field and returns RESULT_OK.
 * Next runs getSelection, which copies every picked image from all albums into the database and
 * Utils.selectImageList; SortSelectionTask then sorts that list and opens SelectImageActivity. A
 * one-time tutorial overlay is shown while the showcase counter is 0.
 */
package velvelin.vidinc.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;

import velvelin.vidinc.dbhelper.AssetsDataBaseHelper;
import velvelin.vidinc.fragment.ViewPagerDisplayPhotoAdapter;
import velvelin.vidinc.object.ImageSelect;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class DisplayAlbumActivity extends ActionBarActivity
{
	/* CustomTextView's */
	static CustomTextView toolbarTitle;
	/* Context */
	Context mContext;
	/* TextView's */
	TextView tvTabFirst, tvTabSecond;
	/* View's */
	View viewFirst, viewSecond;
	/* Linear Layout's */
	LinearLayout llParentView;
	/* Button's */
	ImageButton ivBtnBack, ivBtnNext;
	/* ViewPager */
	ViewPager pager;
	/**
	 * Built in setViewPager with the current imageLoader, so initImageLoader must run before
	 * setViewPager.
	 */
	ViewPagerDisplayPhotoAdapter adapter;
	/**
	 * An index into Utils.imageUri, not an id to search for; it defaults to 0 when the extra is
	 * missing.
	 */
	int bucketid;
	/**
	 * Matches the two tab labels and the page positions 0 and 1 handled in PageChangeListener.
	 */
	int numOfTabs = 2;
	/**
	 * Used as both the duration and the start delay, so the intro slide ends 600 ms after it is
	 * set up.
	 */
	private static final int ANIM_DURATION_ACTIVITY = 300;
	ImageLoader imageLoader;
	/**
	 * Not used on this screen; it is passed on unchanged to SelectImageActivity.
	 */
	int instaidx=0;
	ProgressDialog pdSelection = null;
	/**
	 * Guards Next against repeated taps: it turns false when the selection task starts and is set
	 * back to true only when nothing was selected.
	 */
	Boolean isNext = true;


	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Cleared again in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_display_album);
		mContext=this;
		Intent intent = getIntent();
		bucketid = intent.getIntExtra("bucketid", 0);
		instaidx = intent.getIntExtra("instaidx", 0);
		llParentView = (LinearLayout)findViewById(R.id.llParentView);
		startIntroAnimation();
		FindByID();
		// Must come before setViewPager, because the adapter receives the imageLoader reference
		// when it is built.
		initImageLoader();
		String imageMode = PreferenceManager.getImageMode();
		// Any mode other than "square" or "portrait" falls through to the landscape label.
		if(imageMode.equals("square"))
		{
			tvTabFirst.setText("ONLY SQUARE");
		}
		else if(imageMode.equals("portrait"))
			tvTabFirst.setText("ONLY PORTRAIT");
		else
			tvTabFirst.setText("ONLY LANDSCAPE");
		tvTabSecond.setText("ALL");
		setViewPager();


		//ShowCase for user to help

		if(PreferenceManager.getShowCaseCounter()==0)
		{
			((ViewStub)findViewById(R.id.stub_import)).inflate();
			final ImageView ivHand = (ImageView)findViewById(R.id.ivHand);
			final ImageView ivSwipe = (ImageView)findViewById(R.id.ivSwipe);
			final ImageView ivUnderline = (ImageView)findViewById(R.id.vStubUnderline);
			

			final Animation animationSlide = AnimationUtils.loadAnimation(this, R.anim.slide_right_toleft);

			// Scales X from 0 to full width with the pivot at the left edge and the vertical
			// centre, so the underline grows rightwards over 2000 ms.
			final ScaleAnimation animRight = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
			animRight.setDuration(2000);
			ivHand.setAnimation(animationSlide);
			ivUnderline.setAnimation(animRight);

			// The pivot sits at 70% of the width, so this view grows outwards from that point
			// rather than from the left edge.
			final ScaleAnimation animLeft = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f);
			animLeft.setDuration(2000);
			animLeft.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// repeat the tutorial animations after a pause
					animLeft.setStartOffset(2000);
					animationSlide.setStartOffset(2000);
					animRight.setStartOffset(2000);

					ivSwipe.startAnimation(animLeft);
					ivHand.startAnimation(animationSlide);
					ivUnderline.startAnimation(animRight);

				}
			});

			ivSwipe.setAnimation(animLeft);

			findViewById(R.id.ivBtnOk).setOnClickListener(new HideImportPanelClickListener());
		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			// The value is not used; the lookup serves to test that the shared list still holds
			// this album. Any exception from it sends the user back to a fresh album list task.
			String bucketid1 = Utils.imageUri.get(bucketid).bucketid;
			if (imageLoader == null)
			{
				initImageLoader();
			}
		}
		catch(Exception e)
		{
			Intent in = new Intent(mContext,AlbumListActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(in);
			finish();
		}


	}
	private void FindByID()
	{
		toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
		// Needs toolbarTitle to be assigned first.
		setHeaderText();
		ivBtnBack = (ImageButton)findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);
		ivBtnNext = (ImageButton)findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickNext);
		tvTabFirst = (TextView)findViewById(R.id.tvTabFirst);
		tvTabFirst.setOnClickListener(onclickFirstTab);
		tvTabSecond = (TextView)findViewById(R.id.tvTabSecond);
		tvTabSecond.setOnClickListener(onclickSecondTab);
		viewFirst = findViewById(R.id.vFirstUnderline);
		viewSecond = findViewById(R.id.vSecondUnderline);
	}
	/** displays the selected photos header */
	public static void setHeaderText()
	{
		toolbarTitle.setText("Photos ("+Utils.noOfPics+")");
	}
	/** Sets the text color of both tabs to black
	 * and hides the underline views
	 */
	private void setTabSelection()
	{
		// Resets both tabs; each caller then highlights one of them.
		tvTabFirst.setTextColor(getResources().getColor(R.color.black));
		viewFirst.setVisibility(View.INVISIBLE);
		tvTabSecond.setTextColor(getResources().getColor(R.color.black));
		viewSecond.setVisibility(View.INVISIBLE);
	}
	/** sets the view pager and its adapter and its listener */
	private void setViewPager()
	{
		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new ViewPagerDisplayPhotoAdapter(getSupportFragmentManager(),numOfTabs,this,imageLoader,bucketid);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new PageChangeListener());
	}
	/** Returns to the album list */
	View.OnClickListener onclickBack=new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			BackPressed();
		}
	};
	/** Stores the number of selected images of this album and closes the screen */
	private void BackPressed()
	{
		if(PreferenceManager.getShowCaseCounter()==0)
			PreferenceManager.setShowCaseCounter(1);


		// Counts the images with a non-negative imgPos. For example, positions {-1, 0, 3} give a
		// count of 2.
		int imageCount = Utils.imageUri.get(bucketid).imgUri.size();		
		int count = 0;
		for(int i=0;i<imageCount;i++)
		{
			int imgpos=Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
			if(imgpos>=0){
				count++;
			}
		}
		Utils.imageUri.get(bucketid).count=count;

		if(imageLoader!=null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
		// Tells the caller that this album's count may have changed.
		setResult(RESULT_OK);
		finish();
	}
	/** Collects the selected images once and moves on to the image selection screen */
	View.OnClickListener onclickNext=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(isNext)
			{
				pdSelection = new ProgressDialog(mContext,R.style.AppDialogTheme);
				pdSelection.setMessage("Preparing...");
				pdSelection.setCancelable(false);
				pdSelection.show();
				// The dialog cannot be cancelled; it is dismissed in getSelection's empty branch
				// or after sorting.
				new getSelection().execute();
				isNext = false;
			}
		}
	};
	View.OnClickListener onclickFirstTab=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			setTabSelection();
			tvTabFirst.setTextColor(getResources().getColor(R.color.primary_color));
			viewFirst.setVisibility(View.VISIBLE);
			pager.setCurrentItem(0);

		}
	};
	View.OnClickListener onclickSecondTab=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			setTabSelection();
			tvTabSecond.setTextColor(getResources().getColor(R.color.primary_color));
			viewSecond.setVisibility(View.VISIBLE);
			pager.setCurrentItem(1);
		}
	};
	/**
	 * Highlights the tab of the newly selected page
	 * and refreshes the adapter.
	 */
	class PageChangeListener  implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}
		@Override
		public void onPageSelected(int position)
		{
			setTabSelection();
			if(position==0)
			{
				tvTabFirst.setTextColor(getResources().getColor(R.color.primary_color));
				viewFirst.setVisibility(View.VISIBLE);
				// Called on every page switch so the adapter can refresh its pages after
				// selections made on the other page.
				adapter.notifyDataSetChanged();
			}
			else if(position==1){
				tvTabSecond.setTextColor(getResources().getColor(R.color.primary_color));
				viewSecond.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		}
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

	};
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The static title lets the adapters reach this screen; it is let go with the screen
		// unless a newer one has already taken its place.
		if(toolbarTitle == findViewById(R.id.toolbar_title))
			toolbarTitle = null;
		if(imageLoader!=null)
		{
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
			imageLoader=null;
		}
	}
	@Override
	public void onBackPressed()
	{
		BackPressed();
	}

	@SuppressWarnings("deprecation")
	private void startIntroAnimation()
	{
		// Starts one screen width to the left and slides to 0 over 300 ms after a 300 ms delay.
		llParentView.setTranslationX(-Utils.getScreenWidth());
		llParentView.animate().translationX(0.0F).setDuration(ANIM_DURATION_ACTIVITY).setStartDelay(ANIM_DURATION_ACTIVITY);
	}
	
	private class getSelection extends AsyncTask<Void, Void, String>
	{
		AssetsDataBaseHelper db=null;

		protected void onPreExecute()
		{
			try
			{
				// Runs on the UI thread; the table is emptied first, so afterwards it holds only
				// this run's selection.
				db = new AssetsDataBaseHelper(mContext);
				db.deleteAll();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		protected String doInBackground(Void... params)
		{
			try{
				// Walks every album, not only this one, so images picked in other albums are
				// included too.
				int albumCount = Utils.imageUri.size();
				int imgcount = 0;
				for(int i=0;i<albumCount;i++)
				{
					imgcount = Utils.imageUri.get(i).imgUri.size();
					for(int j=0;j<imgcount;j++)
					{
						int imgpos=Utils.imageUri.get(i).imgUri.get(j).imgPos;
						if(imgpos>=0)
						{
							ImageSelect selectedImage = new ImageSelect();
							// Ids come from a persisted counter that is bumped once per image.
							// Starting at 5 with three picks gives ids 5, 6 and 7, and the counter
							// is left at 8.
							int index = PreferenceManager.getIndexId();
							selectedImage.indexId=(index);
							PreferenceManager.setIndexId((index+1));
							selectedImage.imgId=Utils.imageUri.get(i).imgUri.get(j).imgId;
							selectedImage.imgUri=Utils.imageUri.get(i).imgUri.get(j).imgUri.toString();
							selectedImage.cropIndex=(-1);
							selectedImage.isFb=(false);
							selectedImage.imgPos=(imgpos);
							selectedImage.isDropBox=(false);
							db.addImageDetail(selectedImage);
							// The list is not emptied here, so entries are added to any that are
							// already in it.
							Utils.selectImageList.add(selectedImage);
						}
					}
				}
			}catch (ArrayIndexOutOfBoundsException e){}
			
			return null;
		}
		protected void onPostExecute(String result)
		{
			// The album data and links are dropped only when something was selected; otherwise
			// they stay, and isNext is set again, so the user can keep choosing and tap Next.
			if(Utils.selectImageList.size()>0)
			{
				if(Utils.imageUri.size() > 0)
					Utils.imageUri.clear();
				if(Utils.arrlink.size() > 0)
					Utils.arrlink.clear();
				if(db!=null)
					db.close();
				// The progress dialog stays up through this second task and is dismissed in its
				// onPostExecute.
				new SortSelectionTask().execute();
			}
			else
			{
				if (pdSelection != null && pdSelection.isShowing()) 
					pdSelection.dismiss();
				if(db!=null)
					db.close();
				isNext = true;
				
				Toast.makeText(mContext, "Select At Least One Image", Toast.LENGTH_LONG).show();	
			}
		}
	}
	
	class SortSelectionTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// Orders by ascending imgPos across all albums; Collections.sort is stable, so entries
			// with equal positions keep their collection order.
			Collections.sort(Utils.selectImageList,new ImgPosComparator());

			return null;
		}
		
		class ImgPosComparator implements Comparator<ImageSelect> {
			
			@Override
			public int compare(ImageSelect first, ImageSelect second) {
				// Integer.compareTo gives the sign without subtraction, so extreme values cannot
				// overflow.
				return Integer.valueOf(first.getImgPos())
						.compareTo(second.getImgPos());
			}

		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pdSelection != null && pdSelection.isShowing()) 
				pdSelection.dismiss();
			Intent intent = new Intent(DisplayAlbumActivity.this,SelectImageActivity.class);
			intent.putExtra("instaidx", instaidx);
			// Clearing the task removes this screen and the album list, so Back from the next
			// screen does not return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}
	private void initImageLoader() {
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. Cached bitmaps are held
		// through weak references and fade in over 400 ms.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(
						new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new FadeInBitmapDisplayer(400))
						.build()
						).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}
	class HideImportPanelClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View arg0)
		{
			// Hides the overlay and stores 1, so the tutorial does not appear on later visits;
			// BackPressed stores the same value.
			findViewById(R.id.panel_import).setVisibility(View.GONE);
			PreferenceManager.setShowCaseCounter(1);
		}

	}

}
