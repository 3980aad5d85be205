/*
 * Lists suggested apps that are not installed on the device. onCreate sets up the image loader,
 * the views and the RecyclerView; then, only when connected, it shows a non-cancelable dialog and
 * runs GetImageBanner. That task records this app's package name in Constants, fetches a package
 * name list in the background and stores it in Constants, and keeps in packArr the names
 * checkPackageExist reports absent. Back on the UI thread it dismisses the dialog and binds
 * packArr to a GiftBannerListAdapter; offline, a toast is shown and the list stays empty.
 */
package velvelin.vidinc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import velvelin.vidinc.adapter.GiftBannerListAdapter;
import velvelin.vidinc.adsbanner.Constants;
import velvelin.vidinc.adsbanner.BannerListClient;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class GiftAppsListActivity extends Activity {

	RecyclerView recyclerView;
	CustomTextView toolbarTitle;
	ImageButton ivBtnBack, ivBtnNext;

	GiftBannerListAdapter giftBannerAdapter;
	Context mContext;
	ProgressDialog pDialog;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order, so
	 * the adapter receives the finished list.
	 */
	ArrayList<String> packArr;
	/**
	 * Passed to the adapter for loading images; its caches are emptied in onDestroy.
	 */
	ImageLoader imageLoader;

	View.OnClickListener onclickBack = new BackClickListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_giftapps_list);
		mContext = this;

		// Imageloader Intilization
		initImageLoader();

		FindByID();

		setupRecyclerFeed();

		if (Utils.isInternetConnected(mContext)) {

			pDialog = new ProgressDialog(mContext, R.style.AppDialogTheme);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();
			new GetImageBanner().execute();
		} else {
			Toast.makeText(mContext, "Please Connect to Internet...",
					Toast.LENGTH_LONG).show();
		}

	}

	private void FindByID() {
		toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
		toolbarTitle.setText("Apps Suggestion");

		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);
		ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
		ivBtnNext.setVisibility(View.GONE);
	}

	private void setupRecyclerFeed() {

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				// Lays out 300 extra pixels beyond the visible area, so upcoming rows are built
				// before they scroll into view.
				return 300;
			}
		});
	}

	// Check App Installed or Not
	private boolean checkPackageExist(String packName) {
		boolean res = false;
		try {
			// Throws when the package is not installed, leaving res false; any other exception
			// also yields false, so that app is then listed.
			getPackageManager().getPackageInfo(packName,
					PackageManager.GET_META_DATA);
			res = true;
		} catch (Exception e) {
		}
		return res;
	}

	// Back Button Click
	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// finish lets onDestroy clear the image caches and the screen-on flag once.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (imageLoader != null) {
			// Both caches are emptied on leaving, so banner images load again on the next visit.
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
	}

	/**
	 * Intilize Image loader with following options)
	 */
	private void initImageLoader() {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(
						new DisplayImageOptions.Builder()
								.cacheInMemory(true)
								.cacheOnDisk(true)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.displayer(new FadeInBitmapDisplayer(400))
								.build()).build();

		// ImageLoader is a process-wide singleton; init is called with this config each time the
		// activity is created.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/***
	 * Loads the banner app package list and keeps the apps that are not installed.
	 * */
	public class GetImageBanner extends AsyncTask<Void, Void, Boolean> {

		/***
		 * Store this app's package name in Constants.
		 */
		@Override
		protected void onPreExecute() {
			try {
				Constants.PACKAGE_NAME = getApplicationContext()
						.getPackageName();
			} catch (Exception e) {
				// Fallback used only when reading the package name throws.
				Constants.PACKAGE_NAME = "images.vidinc.videomaker";
			}
		}

		/***
		 * Fetch the package name list and collect the packages not installed
		 * into packArr.
		 */
		@Override
		public Boolean doInBackground(Void... arg0) {

			BannerListClient appSearchObj = new BannerListClient();
			Constants.apppackagenamelistbanner = appSearchObj
					.get_app_packagename_listbanner();

			packArr = new ArrayList<>();

			// A null list makes onPostExecute skip setting an adapter; an empty array still
			// returns true and shows an empty list.
			if (Constants.apppackagenamelistbanner == null) {
				return false;
			} else {
				for (int i = 0; i < Constants.apppackagenamelistbanner.length; i++) {
					if (!checkPackageExist(Constants.apppackagenamelistbanner[i])) {
						packArr.add(Constants.apppackagenamelistbanner[i]);
					}
				}
				return true;
			}

		}

		/***
		 * Hide the progress dialog and show the collected apps in the list.
		 */
		@Override
		protected void onPostExecute(Boolean result) {

			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			if (result) {

				giftBannerAdapter = new GiftBannerListAdapter(mContext,
						packArr, imageLoader);
				recyclerView.setAdapter(giftBannerAdapter);
			}
		}
	}

}
