/*
 * Shows theme choices in a three-tab ViewPager after a push notification opens the app. The theme
 * name is parsed from the notification text (or a fixed fallback), and LoadThemesTask fetches
 * matching theme names from a SOAP web service into the static themeNameArr. Each entry points at
 * a local PNG if one exists, otherwise at a remote one. DownloadThemeTask fetches a chosen theme
 * in two chained stages sharing the noOfImg counter, then signals an adapter through a local
 * broadcast. Tab highlighting is kept in step by the tab click listeners and the page-change
 * listener, which all go through setTabSelection.
 */
package velvelin.vidinc.theme.notify;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.parse.ParseAnalytics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import velvelin.vidinc.activity.AlbumListActivity;
import velvelin.vidinc.object.ThemeListObject;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class NotifyThemeListActivity extends ActionBarActivity {

	/**
	 * Set up in onCreate from the Universal Image Loader singleton, handed to the pager adapter,
	 * and cleared and nulled in onDestroy.
	 */
	ImageLoader imageLoader;

	private static final int RESULT_FROM_ALBUM_ACTIVITY = 98;

	/**
	 * Matches the three tabs; pages are indexed 0 to 2.
	 */
	int numOfTabs = 3;

	CustomTextView tvTabFirst, tvTabSecond, tvTabThird;

	View viewFirst, viewSecond, viewThird;

	ViewPager pager;
	/**
	 * Static and filled by LoadThemesTask in the background, so it outlives this activity instance
	 * and is recreated only on the online path of onCreate.
	 */
	public static ArrayList<ThemeListObject> themeNameArr;
	/**
	 * The value -1 makes setThemeSelection hide the Next button; any other value shows it.
	 */
	public static int selPosition = -1;
	View.OnClickListener onclickBack = new BackButtonListener();
	View.OnClickListener onclickFirstTab = new FirstTabListener();
	View.OnClickListener onclickNext = new NextButtonListener();
	View.OnClickListener onclickSecondTab = new SecondTabListener();
	View.OnClickListener onclickThirdTab = new ThirdTabListener();
	ProgressDialog pDialog;
	ViewPageNotifyThemeAdapter adapter;
	Context mContext;
	Toolbar mToolBar;
	String themeName;
	
	CustomTextView tvHeaderTitle;
	ImageButton ivBtnBack;
	ImageButton ivBtnNext;
	/**
	 * Download stage counter: 0 fetches the theme name as given, 1 fetches it with "thumb_"
	 * removed; reset to 0 after the second stage and in downloadTheme.
	 */
	int noOfImg = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Keeps the display on while themes load or download; the flag is cleared again in
		// onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = this;
		setContentView(R.layout.activity_notify_theme_list);

		if (imageLoader == null) {
			initImageLoader();
		}
		mToolBar = (Toolbar) findViewById(R.id.toolbar);
		FindByID();
		// the theme name is the second-to-last word of the notification message
		if (getIntent() != null & getIntent().getExtras() != null) {
		// Runs of whitespace are collapsed first so that double spaces cannot create empty words;
		// e.g. "Create  story with Love themes" splits to five words and index 3 gives "love".
		String message = getIntent().getStringExtra("message").replaceAll("\\s+", " ");
		String[] arr = message.split(" ");
		themeName = arr[arr.length-2].toLowerCase();
		Utils.notifyMessage = message;			
		// Records with Parse Analytics that the app was opened from this notification intent.
		ParseAnalytics.trackAppOpenedInBackground(getIntent());
		}else{
			// Without extras a fixed message is used, so themeName ends up as "birthday".
			String message = "Create  story with birthday themes";
			String[] arr = message.split(" ");
			themeName = arr[arr.length-2].toLowerCase();
			Utils.notifyMessage = message;
		}

		// Only when online is the list reset and the SOAP load started; its onPostExecute builds
		// the pager.
		if (Utils.isInternetConnected(mContext)) {
			pDialog = new ProgressDialog(mContext,
					R.style.AppDialogTheme);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();
			// Must exist before the task runs, because doInBackground appends to it.
			themeNameArr = new ArrayList<ThemeListObject>();
			new LoadThemesTask().execute();
		} else {

			// Offline, the pager is built at once without loading the theme list.
			setViewPager();
			Toast.makeText(mContext, "Please Connect to Internet...",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Resets all three tab labels to black and hides their underlines; callers then highlight
	 * exactly one tab.
	 */
	private void setTabSelection() {
		tvTabFirst.setTextColor(Color.BLACK);
		viewFirst.setVisibility(View.INVISIBLE);
		tvTabSecond.setTextColor(Color.BLACK);
		viewSecond.setVisibility(View.INVISIBLE);
		tvTabThird.setTextColor(Color.BLACK);
		viewThird.setVisibility(View.INVISIBLE);

	}

	/**
	 * Binds the header, buttons and tab views and attaches listeners; it runs before setViewPager,
	 * which needs these views.
	 */
	private void FindByID() {

		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);
		
		ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickNext);

		tvHeaderTitle = (CustomTextView) findViewById(R.id.tvHeader);
		tvHeaderTitle.setText("Themes");

		tvTabFirst = (CustomTextView) findViewById(R.id.tvTabFirst);
		tvTabFirst.setOnClickListener(onclickFirstTab);

		tvTabSecond = (CustomTextView) findViewById(R.id.tvTabSecond);
		tvTabSecond.setOnClickListener(onclickSecondTab);

		tvTabThird = (CustomTextView) findViewById(R.id.tvTabThird);
		tvTabThird.setOnClickListener(onclickThirdTab);

		viewFirst = findViewById(R.id.vFirstUnderline);

		viewSecond = findViewById(R.id.vSecondUnderline);

		viewThird = findViewById(R.id.vThirdUnderline);

	}

	/**
	 * Creates the adapter with the shared image loader and opens the tab matching the stored image
	 * mode.
	 */
	private void setViewPager() {

		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new ViewPageNotifyThemeAdapter(getSupportFragmentManager(),
				numOfTabs, mContext, imageLoader);
		pager.setAdapter(adapter);

		// "square" opens tab 0, "portrait" opens tab 1, and any other mode falls through to tab 2.
		if (PreferenceManager.getImageMode().equals("square")) {
			setTabSelection();
			pager.setCurrentItem(0);
			tvTabFirst.setTextColor(getResources().getColor(R.color.primary_color));
			viewFirst.setVisibility(View.VISIBLE);
		} else if (PreferenceManager.getImageMode().equals("portrait")) {
			setTabSelection();
			pager.setCurrentItem(1);
			tvTabSecond.setTextColor(getResources().getColor(R.color.primary_color));
			viewSecond.setVisibility(View.VISIBLE);
		} else {
			setTabSelection();
			pager.setCurrentItem(2);
			tvTabThird.setTextColor(getResources().getColor(R.color.primary_color));
			viewThird.setVisibility(View.VISIBLE);

		}

		// Registered after the initial page is set, so the starting highlight is applied directly
		// in the branches above.
		pager.setOnPageChangeListener(new PageChangeListener());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (imageLoader != null) {
			// Empties both the disk and the memory cache of the shared singleton before dropping
			// the reference.
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
			imageLoader = null;
		}
	}

	/**
	 * Weak memory cache with in-memory and on-disk caching, RGB_565 bitmaps at two bytes per
	 * pixel, and a 400 ms fade-in.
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

		// The loader is a process-wide singleton; init applies this configuration to it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Highlights the tab for the new page and refreshes the adapter; positions outside 0 to 2
		 * only clear every tab.
		 */
		public void onPageSelected(int position) {

			setTabSelection();

			if (position == 0) {
				tvTabFirst.setTextColor(getResources().getColor(R.color.primary_color));
				viewFirst.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else if (position == 1) {
				tvTabSecond.setTextColor(getResources().getColor(R.color.primary_color));
				viewSecond.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else if (position == 2) {
				tvTabThird.setTextColor(getResources().getColor(R.color.primary_color));
				viewThird.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}

		}
	}

	// ///////////////////////////////Load theme ////////////////////////////////
	class LoadThemesTask extends AsyncTask<Void, Void, Boolean> {

		protected void onPreExecute() {

		}

		/**
		 * Calls get_themelist_bythemename with themeName and turns each returned property into a
		 * ThemeListObject appended to themeNameArr.
		 */
		protected Boolean doInBackground(Void... voids) {

			boolean success = true;
			String soapAction = "ns_songlist/get_themelist_bythemename";
			SoapObject request = new SoapObject("ns_songlist",
					"get_themelist_bythemename");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			PropertyInfo propertyInfo = new PropertyInfo();
			propertyInfo.setName("name");
			propertyInfo.setValue(themeName);
			propertyInfo.setType(String.class);
			request.addProperty(propertyInfo);

			envelope.setOutputSoapObject(request);
			// Tells ksoap2 to use .NET-style encoding for the ASMX service.
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;

			try {
				HttpTransportSE httpTransportSE = new HttpTransportSE(
						"http://www.themes-service.example/vm/ws_songlist.asmx");
				httpTransportSE.call(soapAction, envelope);
				try {
					SoapObject response = (SoapObject) envelope.getResponse();
					// A null response counts as failure; no entries are added.
					if (response == null) {
						success = false;
					} else {

						for (int i = 0; i < response.getPropertyCount(); i++) {
							String themename = response.getProperty(i).toString();

							ThemeListObject obj = new ThemeListObject();
							obj.themeName = themename;
							File f = new File(Environment
									.getExternalStorageDirectory().getPath()
									+ "/"
									+ mContext.getResources().getString(
											R.string.app_folder_name)
									+ "/Themes/" + themename + ".png");
							// A local copy is used only if it exists and its canonical path lies
							// directly inside a folder named "Themes"; otherwise the remote URL is
							// stored and isDownload marks it for download.
							if (f.exists()
									&& isInsideFolder(f.getParentFile(), f)
									&& f.getParentFile().getName().equals("Themes")) {
								obj.themeUrl = f.getAbsolutePath();
								obj.isDownload = false;
							} else {
								obj.themeUrl = "http://www.themes-service.example/vm/themes/"
										+ themename + ".png";
								obj.isDownload = true;
							}
							themeNameArr.add(obj);
						}

					}

				} catch (SoapFault s) {
					// SOAP faults, timeouts, I/O, parse and other errors all end up as a false
					// result.
					success = false;
				} catch (Exception e) {
					e.printStackTrace();
					success = false;
				}

			} catch (SocketTimeoutException e) {
				success = false;
			} catch (IOException | XmlPullParserException e) {
				success = false;
			}
			return success;
		}

		/**
		 * The pager is built whether or not loading succeeded; a failure only adds a toast.
		 */
		protected void onPostExecute(Boolean success) {

			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			if (success == false)
				Toast.makeText(mContext, "Error in Downloading File...",
						Toast.LENGTH_SHORT).show();

			setViewPager();
		}
	}

	// ///////////////////////////Download theme in
	// background///////////////////////

	class DownloadThemeTask extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * Each task instance owns its own horizontal progress dialog.
		 */
		ProgressDialog mProgressDialog = null;
		String themename;
		int position;

		public DownloadThemeTask(String name, int pos) {
			// Lower-cased so the remote name, local file name and broadcast prefix check all use
			// the same form.
			themename = name.toLowerCase();
			position = pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext,
					R.style.AppDialogTheme);
			mProgressDialog.setMessage("Downloading Themes..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			String uri = "", storepath = null;
			boolean success = false;

			String folderpath = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/"
					+ mContext.getResources().getString(R.string.app_folder_name)
					+ "/Themes";

			// Stage 0 also creates the Themes folder and its .nomedia marker; e.g. "thumb_love"
			// downloads "thumb_love.png" first and "love.png" in stage 1.
			switch (noOfImg) {
			case 0:

				File themeFolder = new File(folderpath);
				if (!themeFolder.exists()) {
					themeFolder.mkdirs();
					try {
						// A .nomedia file stops the Android media scanner from listing these
						// images in galleries.
						new File(folderpath, ".nomedia").createNewFile();
					} catch (IOException e) {
					}
				}
				uri = "http://www.themes-service.example/vm/themes/" + themename + ".png";
				storepath = folderpath + "/" + themename + ".png";

				break;
			case 1:
				uri = "http://www.themes-service.example/vm/themes/"
						+ themename.replace("thumb_", "") + ".png";
				storepath = folderpath + "/"
						+ themename.replace("thumb_", "") + ".png";
				break;
			}
			InputStream input = null;
			OutputStream output = null;
			try {
				// A null storepath (noOfImg outside 0 and 1) or a path that resolves outside the
				// Themes folder ends the task with false before any network access.
				if (storepath == null
						|| !isInsideFolder(new File(folderpath), new File(storepath))) {
					return false;
				}
				URL url = new URL(uri);
				URLConnection connection = url.openConnection();
				connection.connect();
				// May be -1 when the server sends no length; progress is then not published.
				int lengthOfFile = connection.getContentLength();

				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(storepath);

				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					if (lengthOfFile > 0) {
						// E.g. 512 of 2048 bytes gives 512 * 100 / 2048 = 25 percent.
						this.publishProgress((int) (total * 100 / lengthOfFile));
					}
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				success = true;

			} catch (Exception e) {
				// On any failure the open streams and target path are handed to
				// Utils.dropPartialDownload and the task reports false.
				Utils.dropPartialDownload(input, output, storepath);
				success = false;
			}
			return success;
		}

		protected void onProgressUpdate(Integer... progress) {
			if (this.mProgressDialog != null) {
				this.mProgressDialog.setProgress(progress[0]);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// After a successful stage 0 a new task runs stage 1 with the same name and
				// position; only after stage 1 is the result broadcast.
				if (noOfImg < 1) {
					noOfImg++;
					new DownloadThemeTask(themename, position).execute();
				} else {
					noOfImg = 0;
					Intent intent;
					// The action is chosen by the first letter: "p" gives prefreshadapter, "l"
					// gives lrefreshadapter, anything else nrefreshadapter.
					if(themename.startsWith("p")){
					intent = new Intent("prefreshadapter");
					}else if (themename.startsWith("l")){
						intent = new Intent("lrefreshadapter");
					}else{
						intent = new Intent("nrefreshadapter");
					}
					
				// Carries the list position and the local path built from the name as given,
				// including any "thumb_" prefix.
				intent.putExtra("pos", position);
				intent.putExtra("themeurl", Environment
						.getExternalStorageDirectory().getPath() + "/"
						+ mContext.getResources().getString(R.string.app_folder_name)
						+ "/Themes/"+themename+".png");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						intent);
				}
			} else {

				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(mContext,
						"File Download Error",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Both paths are made canonical, so ".." segments are resolved; the added separator means a
	 * sibling such as "Themes2" does not match "Themes".
	 */
	private static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	 /**
	  * Stores the chosen name in Utils.notifyThemeName for later screens and shows Next only when
	  * selPosition is not -1.
	  */
	 public void setThemeSelection(String themename) {
		Utils.notifyThemeName = themename;
		if (selPosition == -1) {
			ivBtnNext.setVisibility(View.GONE);
		} else {
			ivBtnNext.setVisibility(View.VISIBLE);
		}

	}

	 public void downloadTheme(String themename, int position) {
		if (Utils.isInternetConnected(mContext)) {
			// Resets the stage counter so every download starts at stage 0, even if an earlier
			// chain was cut short.
			noOfImg = 0;
			new DownloadThemeTask(themename, position).execute();
		} else {
			Toast.makeText(mContext, "Please Connect to Internet...",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * All three tab listeners share one pattern: clear every tab, highlight one, then move the
	 * pager.
	 */
	class FirstTabListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			setTabSelection();

			tvTabFirst.setTextColor(getResources().getColor(R.color.primary_color));
			viewFirst.setVisibility(View.VISIBLE);

			pager.setCurrentItem(0);
		}

	}

	class SecondTabListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			setTabSelection();

			tvTabSecond.setTextColor(getResources().getColor(R.color.primary_color));
			viewSecond.setVisibility(View.VISIBLE);

			pager.setCurrentItem(1);
		}

	}

	class ThirdTabListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			setTabSelection();

			tvTabThird.setTextColor(getResources().getColor(R.color.primary_color));
			viewThird.setVisibility(View.VISIBLE);
			pager.setCurrentItem(2);
		}

	}


	class NextButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int[] startingLocation = new int[2];
			ivBtnNext.getLocationOnScreen(startingLocation);
			// Passes the horizontal centre of the Next button as the starting point for the album
			// screen's opening effect.
			startingLocation[0] += ivBtnNext.getWidth() / 2;
			AlbumListActivity.startAlbumListFromLocationAdd(startingLocation,
					NotifyThemeListActivity.this, RESULT_FROM_ALBUM_ACTIVITY,11);
			// Zero animations suppress the default window transition.
			overridePendingTransition(0, 0);

		}
	}

	class BackButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Same behaviour as the system Back key.
			onBackPressed();
		}
	}

}
