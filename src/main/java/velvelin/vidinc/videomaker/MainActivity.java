/*
 * Serves as the home screen of a video maker. On creation it requests storage and phone-state
 * permissions, clears the Themes folder and sets an alarm when the app version changes, and
 * configures the shared image loader. It then removes stray images and temporary folders before an
 * AsyncTask copies bundled music and theme assets to external storage. Each resume empties the
 * static selection lists in Utils and resets counters in PreferenceManager, so each visit starts a
 * new project. The create button or a "createmore" intent extra opens the album list, and a share
 * sheet lists apps that accept a video; several helpers share the lazily built folderPath.
 */
package velvelin.vidinc.videomaker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import velvelin.tovide.drawerview.BaseActivity;
import velvelin.tovide.drawerview.GlobalMenuView;
import velvelin.vidinc.activity.AdActivityFirst;
import velvelin.vidinc.activity.AlbumListActivity;
import velvelin.vidinc.activity.FacebookShareActivity;
import velvelin.vidinc.activity.GiftAppsListActivity;
import velvelin.vidinc.fragment.ViewPagerAdapter;
import velvelin.vidinc.schedular.SAlarmReceiver;
import velvelin.vidinc.utils.AdjustImagePreviewSize;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;

public class MainActivity extends BaseActivity implements GlobalMenuView.OnHeaderClickListener {

	/**
	 * Static and set to this activity in onCreate; used for permission checks, toasts, the alarm
	 * and the pager adapter, so it holds the most recently created instance.
	 */
	static Context mainContext;

	/**
	 * Passed to ViewPagerAdapter in setViewPager.
	 */
	int numOfTabs = 1;
	ViewPager pager;
	ViewPagerAdapter adapter;
	BottomSheet sheet;


	ImageButton ivBtnCreate;

	/**
	 * Path of the app folder on external storage, built from the app_folder_name string; null
	 * until createimagesdir, a checker or onResume fills it, which is why each helper tests for
	 * null first.
	 */
	String folderPath = null;

	private Activity activity;
	/**
	 * Sent by requestPermission and matched in onRequestPermissionsResult; the overlay settings
	 * screen uses the literal 1 instead, matched in onActivityResult.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;
	private static final int PERMISSION_REQUEST_CODE_READ = 2;
	private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
	ImageLoader imageLoader;
	/**
	 * Durations in milliseconds; ANIM_DURATION_FAB also sets the image loader's fade-in time.
	 */
	private static final int ANIM_DURATION_TOOLBAR = 300;
	private static final int ANIM_DURATION_FAB = 400;
	Toolbar mToolBar;
	/**
	 * Set by openBottomSheetShare, then read when the share intent is built and when the dedicated
	 * share screen is started.
	 */
	private String videoPath;

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);

		// Cleared again in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main_view);

		activity = this;

		mainContext=this;
		// Only on API levels above 21 are the three permissions checked and, if any is missing,
		// requested; onCreate does not wait for the answer, which arrives later in
		// onRequestPermissionsResult.
		if (android.os.Build.VERSION.SDK_INT > 21) {
			if (!checkPermission()) {
				requestPermission();
			}
		}
		mainContext = this;
		mToolBar = (Toolbar) findViewById(R.id.maintoolbar);


		mToolBar.setOnMenuItemClickListener(new ToolbarMenuItemClickListener());
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Runs only when the version code saved in preferences differs from the installed one;
			// saving the new code afterwards makes this block run once per version change.
			if (PreferenceManager.getVersion() != info.versionCode) {

				// The Themes folder is deleted unless the saved version equals 33; the cleanup
				// below then copies the themes again, because checkThemeExist finds no folder,
				// recreates it and returns false.
				if (PreferenceManager.getVersion() != 33) {
					deleteThemeFile();

				}
				PreferenceManager.setVersion(info.versionCode);
				SAlarmReceiver alarmReceiver = new SAlarmReceiver();
				alarmReceiver.setAlarm(mainContext);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Preview sizes are computed once: while no square width is stored, the theme's action bar
		// height (−1 if the attribute is missing) is passed to AdjustImagePreviewSize.
		if ( PreferenceManager.getSquareWidth() == 0) {
			TypedArray styledAttrs = obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
			int actionBarHeight = styledAttrs.getDimensionPixelSize(0, -1);
			AdjustImagePreviewSize.initParameters(actionBarHeight);
		}


		// The loader must be set up before setViewPager hands it to the adapter, and FindByID must
		// run before onResume's intro animation touches ivBtnCreate.
		initImageLoader();
		FindByID();

		// run() is called directly, so the file cleanup happens on the main thread; only the asset
		// copy it starts runs in the background.
		Runnable runnable = new ImageFolderCleanupRunnable();
		runnable.run();
		setViewPager();
	}
	private boolean checkPermission() {
		int writeResult = ContextCompat.checkSelfPermission(mainContext,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readResult = ContextCompat.checkSelfPermission(mainContext,
				android.Manifest.permission.READ_EXTERNAL_STORAGE);
		int phoneStateResult= ContextCompat.checkSelfPermission(mainContext,
				android.Manifest.permission.READ_PHONE_STATE);

		// Returns true only when all three permissions are granted.
		return  writeResult == PackageManager.PERMISSION_GRANTED &&  readResult == PackageManager.PERMISSION_GRANTED && phoneStateResult == PackageManager.PERMISSION_GRANTED;
	}

	private void requestPermission() {
		ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				// Success needs all three results granted, in the order requested by
				// requestPermission: write, read, phone state.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(mainContext, "Permission Granted.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mainContext, "Permission Denied.", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}


	@TargetApi(23)
	public void checkdrawPermission() {

		// Opens the system overlay permission screen for this package only when drawing over other
		// apps is not yet allowed; the result returns with request code 1.
		if (Build.VERSION.SDK_INT >= 23) {
			if (!Settings.canDrawOverlays(this)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, 1);

			}
		}


	}

	@TargetApi(23)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (Build.VERSION.SDK_INT >= 23) {
				if (Settings.canDrawOverlays(this)) {

				}
			}
		}
	}
	@Override
	protected void onResume() {

		super.onResume();

		// Rebuilt on every resume, replacing whatever value a helper stored earlier.
		folderPath =""+ Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
		// The picture count, the four shared lists in Utils and the preference counters are reset
		// here, so anything selected in a previous visit is dropped when the user comes back.
		Utils.noOfPics =0;

		if (Utils.imageUri.size() > 0) {
			Utils.imageUri.clear();
		}
		if (Utils.selectImageList.size() > 0) {
			Utils.selectImageList.clear();
		}
		if (Utils.editImageList.size() > 0) {
			Utils.editImageList.clear();
		}
		if (Utils.arrlink.size() > 0) {
			Utils.arrlink.clear();
		}

		PreferenceManager.setCounter(0);
		PreferenceManager.setCropIndex(0);
		PreferenceManager.setIndexId(0);
		PreferenceManager.setisMusic(false);
		// Replayed on every resume, so the toolbar and button slide in each time the screen
		// returns.
		startIntroAnimation();

	}


	private void FindByID() {
		ivBtnCreate=(ImageButton)findViewById(R.id.ivBtnCreate);
		ivBtnCreate.setOnClickListener(onclickCreate);
		findViewById(R.id.ivBtnGiftMore).setOnClickListener(onclickActionGiftMore);
		// An intent with createmore equal to 1 opens the album list at once; without the extra the
		// default 0 leaves the home screen showing.
		if(getIntent()!=null&&getIntent().getIntExtra("createmore", 0)==1){
			startAlbumActivity();
		}

	}

	void startAlbumActivity() {
		// Uses the screen width and height as the location handed to the album list, where the
		// create button passes its own on-screen position.
		int	location[] = { Utils.getScreenWidth(), Utils.getScreenHeight() };
		AlbumListActivity.startAlbumListFromLocation(location,MainActivity.this, 0);
		overridePendingTransition(0, 0);
	}

	/**
	 * Click listener of the create button, opens the album list from the button's position.
	 */
	@SuppressWarnings("deprecation")
	View.OnClickListener onclickCreate = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Empties the /temp folder before a new project starts.
			deleteTempFile();
			// location becomes the button's horizontal center at its top edge: a button at x=900
			// with width 160 gives x=980.
			int location[] = new int[2];
			ivBtnCreate.getLocationOnScreen(location);
			location[0] += ivBtnCreate.getWidth() / 2;
			AlbumListActivity.startAlbumListFromLocation(location, MainActivity.this, 0);
			overridePendingTransition(0, 0);
		}
	};

	View.OnClickListener onclickActionGiftMore = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			startActivity(new Intent(MainActivity.this, GiftAppsListActivity.class));
		}
	};

	private void setViewPager() {
		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), numOfTabs, mainContext,imageLoader);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);

	}


	/** copy the music assets into the music folder if it is not filled yet */
	private void loadFromAssets() {
		// Skipped when checkMusicExist reports the folder filled; that check also creates the
		// folder and its .nomedia file when missing, so the copy target exists.
		if (!checkMusicExist()) {
			if(folderPath==null)
				folderPath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
			String storePath = folderPath + "/music";
			String[] files = null;
			try {
				files = getAssets().list("music");
			} catch (IOException e) {
				e.printStackTrace();
			}
			for (String filename : files) {
				createFileFromInputStream(filename, storePath);

			}
		}
	}

	/**
	 * Copy a music asset into the given folder unless the file already exists there.
	 *
	 * @param filename
	 *            : String , full name of file
	 * @param storepath
	 *            : String , full path.
	 */

	private void createFileFromInputStream(String filename, String storepath) {

		// Files already present are left as they are, so a partial set is completed without
		// overwriting.
		String outpath = storepath + "/" + filename;
		File outfile = new File(outpath);

		InputStream inputStream = null;
		OutputStream out = null;
		try {
			inputStream = getAssets().open("music/" + filename);

			if (!outfile.exists()) {
				out = new FileOutputStream(storepath + "/" + filename);

				byte[] buffer = new byte[1024];
				int read;
				// Copies in 1 KB chunks until read returns -1 at the end of the asset.
				while ((read = inputStream.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
			}

		} catch (IOException e) {

		} finally {
			// Both streams are closed on every path (file already there, or a read or write failed).
			Utils.closeAll(out, inputStream);
		}

	}

	private void loadThemeFromAssets() {
		// Works like loadFromAssets for the themes assets, and also ensures Themes holds a
		// .nomedia file.
		if (!checkThemeExist()) {
			if(folderPath==null)
				folderPath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
			String themesPath = folderPath + "/Themes";
			File nomediafile = new File(new File(themesPath), ".nomedia");
			try {
				if (!nomediafile.exists())
					nomediafile.createNewFile();

			} catch (IOException e) {

				e.printStackTrace();
			}

			String[] files = null;
			try {
				files = getAssets().list("themes");
			} catch (IOException e) {
				e.printStackTrace();
			}
			for (String filename : files) {
				createThemeFileFromInputStream(filename, themesPath);


			}
		}

	}

	/**
	 * Same copy as createFileFromInputStream, reading from the themes asset folder instead of
	 * music.
	 */
	private void createThemeFileFromInputStream(String filename, String storepath) {

		String outpath = storepath+"/" +filename;
		File outfile = new File(outpath);
		InputStream inputStream = null;
		OutputStream out = null;
		try {
			inputStream = getAssets().open("themes/"+filename);

			if (!outfile.exists()) {
				out = new FileOutputStream(storepath + "/" + filename);

				byte[] buffer = new byte[1024];
				int read;
				while ((read = inputStream.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
			}

		} catch (IOException e) {

		} finally {
			Utils.closeAll(out, inputStream);
		}

	}

	/** check audio folder if exist then return true else create one and return false */
	private Boolean checkMusicExist() {
		if(folderPath==null)
			folderPath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
		File musicfile = new File(folderPath + "/music");
		Boolean exists = false;
		if (!musicfile.exists()) {
			musicfile.mkdirs();
			try {
				new File(musicfile, ".nomedia").createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		} else {
			// An existing folder counts as filled only with exactly two entries, .nomedia
			// included; one entry or three entries make the caller copy again, and that copy skips
			// files already there.
			exists = musicfile.list().length==2 ? true : false;
		}
		return exists;
	}

	/** check themes folder if it has files then return true else create one and return false */
	private Boolean checkThemeExist() {
		if(folderPath==null)
			folderPath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
		File themesFolder = new File(folderPath + "/Themes");
		Boolean exists = false;
		if (!themesFolder.exists()) {
			themesFolder.mkdirs();
			try {
				new File(themesFolder, ".nomedia").createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		} else {
			// Any entry, even .nomedia alone, makes the folder count as filled.
			exists = themesFolder.list().length > 0 ? true : false;
		}
		return exists;
	}


	/** delete the QyzxcTmp folder of the app folder */
	private void deleteTmpFile() {
		File tmpFolder=new File(Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name)+"/QyzxcTmp");
		deleteTmpDir(tmpFolder);

	}

	/** delete a folder with all its content.*/
	public static boolean deleteTmpDir(File dir) {
		File file;
		// Depth-first: children are deleted before their directory, and the first failure stops
		// the walk and returns false, leaving the remaining entries in place; a plain file goes
		// straight to delete.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				file =new File(dir, children[i]);
				boolean success = deleteTmpDir(file);
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/** delete the Themes folder of the app folder */
	private void deleteThemeFile() {
		File themeFile=new File(Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name)+"/Themes");
		deleteThemeDir(themeFile);

	}

	/** delete a folder with all its content.*/
	public static boolean deleteThemeDir(File dir) {
		File file;
		// Same depth-first walk as deleteTmpDir, stopping at the first entry that cannot be
		// deleted.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (String aChildren : children) {
				file = new File(dir, aChildren);
				boolean success = deleteThemeDir(file);
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/** delete the temp folder and its files */
	private void deleteTempFile() {
		// Only top-level files are deleted, so the final folder delete fails if a subfolder
		// remains.
		File deletefolder = new File(Environment.getExternalStorageDirectory() + "/temp");
		if(deletefolder.exists()){
			File[] files = deletefolder.listFiles();
			if(files!=null){
			for(File f:files){
				f.delete();
			}
			}
			deletefolder.delete();
		}


	}

	/** delete the jpg and png images in the app folder */
	private void removeFrameImage() {

		// Only direct children are checked, and names ending in .jpg or .png are matched
		// case-sensitively, so a .JPG file stays.
		File appimages = new File(""+Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name));
		if(appimages.exists()){
			File[] files= appimages.listFiles();
			if(files!=null){
				for(File f: files){
					if(f.getName().endsWith(".jpg")||f.getName().endsWith(".png"))
						f.delete();

				}
			}
		}
	}

	/** runnable class used for delete previous tmp files from directory */
	class ImageFolderCleanupRunnable implements Runnable {

		@Override
		public void run() {
			// Order: create the app folder (dropping old .jpg files), remove .jpg and .png images,
			// delete QyzxcTmp, clear /temp, then start the background asset copy, which reuses the
			// folderPath set by createimagesdir.
			createimagesdir();
			removeFrameImage();
			deleteTmpFile();
			deleteTempFile();
			loadFromAssetTask loadFromAssetTask=new loadFromAssetTask();
			loadFromAssetTask.execute();
		}
	}

	/** create the app folder, or delete its jpg files if it already exists. */
	private void createimagesdir() {
		if(folderPath==null)
			folderPath =""+ Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
		File appFolder = new File(folderPath);
		// On an existing folder only .jpg files go here; removeFrameImage, run next, also removes
		// .png files.
		if (!appFolder.exists()) {
			appFolder.mkdirs();
		} else if (appFolder.exists()) {
			String jpgPattern = ".jpg";
			File[] files = appFolder.listFiles();
			if(files!=null){
				for (File f : files) {
				if (f.getName().endsWith(jpgPattern)) {
						f.delete();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {

		// Drops the keep-screen-on flag added in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onDestroy();
	}

	/* opens the exit ad activity */
	@Override
	public void onBackPressed() {

		// super is not called, so Back does not finish this screen itself; it opens
		// AdActivityFirst without animation and with CLEAR_TOP.
		Intent exitAdIntent = new Intent(getApplicationContext(),AdActivityFirst.class);
		exitAdIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		exitAdIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(exitAdIntent);

	}


	/**
	 * Runs both asset copies off the main thread, music before themes; the result is always null
	 * and onPostExecute does nothing with it.
	 */
	private class loadFromAssetTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			loadFromAssets();
			loadThemeFromAssets();
			return null;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);


		}

	}

	/**
	 * initalize universal image loader library and configure it.
	 */
	private void initImageLoader() {

		// Weak references let cached bitmaps be collected when nothing else holds them; RGB_565
		// stores 2 bytes per pixel instead of 4 for ARGB_8888, and images fade in over
		// ANIM_DURATION_FAB, 400 ms.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new FadeInBitmapDisplayer(ANIM_DURATION_FAB)).build())
				.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	private void startIntroAnimation() {
		// Both views start off screen, the button pushed down by twice the FAB size and the
		// toolbar up by 56 dp, then slide back after a 300 ms delay; the toolbar animation has no
		// start() call and begins on the next frame.
		ivBtnCreate.setTranslationY(2 * getResources().getDimensionPixelOffset(R.dimen.btn_fab_size));
		mToolBar.setTranslationY(-Utils.dpToPx(56));

		mToolBar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
		ivBtnCreate.animate().translationY(0).setInterpolator(new OvershootInterpolator(1.f)).setStartDelay(300)
				.setDuration(ANIM_DURATION_FAB).start();
	}





	/**
	 * Opens the album list the same way the createmore extra does.
	 */
	public void onVideoCreate() {
		startAlbumActivity();
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle args) {
		// A grid sheet titled Share whose rows come from getShareActions, limited to the
		// bs_initial_grid_row value.
		sheet = getShareActions(new BottomSheet.Builder(this).grid().title("Share"), "Share with").limit(R.integer.bs_initial_grid_row).build();
		return sheet;
	}
	public void openBottomSheetShare(String videourl) {
		videoPath=videourl;
		// The sheet is built anew for each share (showDialog(0) would keep the first one), so it
		// carries this videoPath.
		onCreateDialog(0, null).show();
	}
	private BottomSheet.Builder getShareActions(BottomSheet.Builder builder, String txt) {

		PackageManager pm = getPackageManager();
		final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("video/*");
		sharingIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(videoPath)));
		builder.sheet(0, getResources().getDrawable(R.drawable.ic_fb_share), "Facebook");
		final List<ResolveInfo> list = pm.queryIntentActivities(sharingIntent, 0);
		for (int i = 0; i < list.size(); i++) {

			// Apps whose package name contains the filtered word are left out, since entry 0
			// covers them; ids stay i + 1, so the listener maps an id back with which − 1. If list
			// index 2 is skipped, ids 1, 2 and 4 appear, and id 4 resolves to list index 3.
			if(list.get(i).activityInfo.packageName.contains("facebook"))
				continue;
			else {
				builder.sheet(i + 1, list.get(i).loadIcon(pm), list.get(i).loadLabel(pm));

			}
		}

		builder.listener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==0){
					Intent facebookShareIntent= new Intent(MainActivity.this, FacebookShareActivity.class);
					facebookShareIntent.putExtra("videourl",videoPath);
					startActivity(facebookShareIntent);
				}else {
					// The clone keeps the type and stream extra; the explicit component sends it
					// to the chosen app, and NEW_TASK with RESET_TASK_IF_NEEDED starts it in its
					// own task.
					final ActivityInfo activity = list.get(which-1).activityInfo;
					final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
					Intent targetIntent=(Intent) sharingIntent.clone();
					targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					targetIntent.setComponent(name);
					startActivity(targetIntent);
				}
			}
		});

		return builder;
	}

	@Override
	public void onGlobalMenuHeaderClick(View v) {
		// A header click only closes the drawer, using the drawerLayout inherited from
		// BaseActivity.
		drawerLayout.closeDrawer(Gravity.START);
	}


	class ToolbarMenuItemClickListener implements Toolbar.OnMenuItemClickListener{

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Settings does nothing, the share item opens a chooser and ignores any failure, and
			// the three follow and more-apps items open fixed web pages with ACTION_VIEW; true is
			// always returned, so every click counts as handled.
			int id = item.getItemId();
			Intent i;
			switch (id) {
				case R.id.action_settings:

					break;
				case R.id.action_tellasfriend:
					try {
						i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, "Video Maker App");
						i.putExtra(Intent.EXTRA_TEXT,
								"Create your Video Story By - https://apps.example/details?id=sample.app");
						startActivity(Intent.createChooser(i,
								"Share Application"));
					} catch (Exception e) {
					}
					break;
				case R.id.action_followusfb:
					i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/pages/sample-page"));
					startActivity(i);
					break;
				case R.id.action_followustwitter:

					i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://microblog.example/sampledev"));
					startActivity(i);
					break;
				case R.id.action_morebydev:

					i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/developer?id=Sample+Dev"));
					startActivity(i);
					break;

			}
			return true;
		}
	}
}
