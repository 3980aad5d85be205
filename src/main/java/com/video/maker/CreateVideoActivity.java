/*
 * Runs the preview and export screen for a slideshow video. It shows the selected images in a
 * ViewPager and can play a timed full-screen preview with optional music. The user picks a frame
 * overlay, a filter, the timing and music, and the screen then renders and encodes the video.
 * Preview playback chains getImage, ImageLoaderCallBack, setImage and animate: each animation
 * start loads the next numbered image from the temporary folder, and each animation end displays
 * it. Export runs openStoryNameDialog, optionally through an interstitial ad, then
 * processVideoCreate, CreateImage's one-image-at-a-time load-compose-write loop, SaveExtraBitmap,
 * ProcessVideoAsync and FinishVideoRunnable. State is shared through the static Utils lists,
 * PreferenceManager's image mode, selectFramePos and fields such as slidePerSecond, vMaxLength,
 * path and folderpath.
 */
package com.video.maker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import velvelin.editpack.IEditImageInfo;
import velvelin.editpack.PhotoEditorActivity;
import velvelin.previewpack.PreviewFilterLayoutMenu;
import velvelin.previewpack.PreviewMusicLayoutMenu;
import velvelin.previewpack.PreviewTimeLayoutMenu;
import velvelin.vidinc.activity.AudioSelectActivity;
import velvelin.vidinc.activity.Max_Const;
import velvelin.vidinc.activity.SelectImageActivity;
import velvelin.vidinc.activity.VideoViewActivity;
import velvelin.vidinc.drawtext.PhotoThumb;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.MainActivity;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

/**
 * Preview and export share fields such as path, slidePerSecond and the player. onclickNext stops a
 * running preview before the save dialog opens, so the preview timer and animation chain are not
 * running when export starts.
 */
public class CreateVideoActivity extends ActionBarActivity {
	// Output Video Path
	String outputPath;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int RESULT_FROM_MUSIC = 97;
	public static final int RESULT_FROM_THEMES = 98;
	public static final int RESULT_FROM_EDIT = 99;
	// Audio name
	String audioName = null;
	// Audio Path
	String audioPath = null;
	// Posts the finish step after video creation
	Handler handler = new Handler();
	// Output out folder
	String folderpath;
	// Preview seek bar timer
	Timer mTimer;
	// Audio Max Duration
	int mDuration;
	// Paly Back MediaPlayer
	MediaPlayer mPlayer = null;
	// Audio start offset
	int startAudioProgress;
	/**
	 * Bitmap that setImage shows next in the preview. ImageLoaderCallBack fills it, with the
	 * filter already applied. getImage sets it to null once the index passes the last image, and
	 * setImage treats that null as the end of the preview.
	 */
	Bitmap previewBitmap;
	// Image priew layout
	FrameLayout flPreview;
	// Image preview imageview
	ImageView ivPreview;
	/**
	 * Shows the chosen frame overlay, scaled to the preview size, over ivPreview while the preview
	 * plays.
	 */
	ImageView ivPreviewTheme;
	// SeekBar
	SeekBar seekPlayer;
	// Time Counter Text view
	CustomTextView tvSeekPlayer;
	// Create image counter
	int frameIndex = 1;
	// loop size
	int length;
	// Temporary image folder
	String path;
	// Seconds each slide is shown
	float slidePerSecond;
	// Total video length in seconds
	float vMaxLength;
	/**
	 * Activity reference used where an inner listener or task needs a Context.
	 */
	Context vContext;
	// Image loader
	ImageLoader imageLoader = null;
	// Default music not applied yet
	boolean isFirst = true;
	// Control MenuLayout
	LinearLayout llEditMenu, llSubMenu;
	// Control preview music
	PreviewMusicLayoutMenu previewmusicLayout;
	/**
	 * Holds 1 while a time, music or filter sub-menu is open in llSubMenu, and 0 otherwise. The
	 * back and minimize handlers check it so they close the sub-menu first.
	 */
	int submenuOpen;
	// Preview Button
	ImageButton ivbtnPreview;
	// Minimize Button
	ImageButton ivbtnminimize;
	// Sticker Button
	ImageButton ivbtnsticker;
	// Is Preview Start
	boolean isPlay = false;
	// Preview seek progress
	int seekindex;
	// Preview seek progress step per tick
	int seekaddval;
	// Preview Last image
	int lastimageidx = -1;
	/**
	 * Pixel size of the pager, of the preview frame and of every rendered output frame, set in
	 * prepareViewPager from the image mode. Both values stay 0 until then, so CreateImage and the
	 * overlay scaling depend on prepareViewPager having run in onCreate.
	 */
	int layoutheight = 0;
	int layoutwidth = 0;
	/**
	 * Progress dialog shown for the whole export; FinishVideoRunnable dismisses it.
	 */
	ProgressDialog pd;
	/**
	 * Story-name dialog. It is a field because the ad's dismiss callback must close it after
	 * validation passes.
	 */
	Dialog dialog;
	EditText edName;
	/**
	 * Page index last reported by the pager listener. The sticker button opens the editor for this
	 * index.
	 */
	public static int pos;
	ViewPager mViewPager;
	int OverlayPos;
	boolean IsOverlay;
	int FramePos;
	boolean IsFrame;
	/**
	 * Index of the selected image that CreateImage is rendering. It advances whether or not a
	 * frame file was written for that image.
	 */
	int processCnt = 0;
	/**
	 * Radio choice handed to the time menu: 1 for the fixed 15-second branch in onCreate, 0
	 * otherwise.
	 */
	int radioSelect = 0;
	Toolbar mToolbar;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * Interstitial shown from the save button when an ad has loaded. Its dismiss callback then
	 * runs the same name check and export as the path without an ad.
	 */
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation is locked before setContentView when the stored image mode is landscape.
		if (PreferenceManager.getImageMode().equals("landscape"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_create_movie);

		// instaidx is static, so the value read here is also what the ad listener, the save
		// handler and processVideoCreate see.
		instaidx = getIntent().getIntExtra("instaidx", 0);
		vContext = this;
		interstitialAd = new InterstitialAd(this, Max_Const.FB_INTRESTITIAL_AD_PUB_ID);
		// The listener and the first load are set up only when this flag is on; otherwise no ad is
		// loaded here.
		if (Max_Const.isActive_adMob) {

			interstitialAd = new InterstitialAd(this, Max_Const.FB_INTRESTITIAL_AD_PUB_ID);
			try {
				interstitialAd.setAdListener(new InterstitialAdListener() {
					@Override
					public void onInterstitialDisplayed(Ad ad) {

					}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						// Repeats the save button's validation, because the tap went to the ad. An
						// empty name, or an existing <name>.mp4 in the folder for the current
						// mode, shows a toast and keeps the dialog open.
						boolean canCreate = true;
						final String videoName = String.valueOf(edName.getText());
						if (videoName.equals("")) {
							Toast.makeText(vContext, "Please Enter Story Name.", Toast.LENGTH_LONG).show();
							edName.setFocusable(true);
							edName.setSelected(true);
							canCreate = false;
						} else {
							folderpath = Environment.getExternalStorageDirectory().getPath() + "/"
									+ getResources().getString(R.string.app_folder_name);
							// With instaidx 2, no existing-file check is made. The other cases
							// look in the Square, Portrait or Landscape folder that matches the
							// image mode.
							if (instaidx == 2) {
								File folder = new File(folderpath + "/Square");
							} else {
								File folder = null;
								if (PreferenceManager.getImageMode().equals("square"))
									folder = new File(folderpath + "/Square");
								else if (PreferenceManager.getImageMode().equals("portrait"))
									folder = new File(folderpath + "/Portrait");
								else
									folder = new File(folderpath + "/Landscape");

								File f = new File(folder, videoName + ".mp4");
								if (f.exists()) {
									Toast.makeText(vContext, "Story Name Already Exist.", Toast.LENGTH_LONG).show();
									edName.setFocusable(true);
									edName.setSelected(true);
									canCreate = false;
								}
							}
						}
						if (canCreate) {
							dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
							dialog.dismiss();
							// folderpath was assigned above, and processVideoCreate builds
							// outputPath from it, so it must be set before this call.
							processVideoCreate(videoName);
						}
						// Loads another ad so a later save can show one again.
						interstitialAd.loadAd();
					}

					@Override
					public void onError(Ad ad, AdError adError) {

					}

					@Override
					public void onAdLoaded(Ad ad) {

					}

					@Override
					public void onAdClicked(Ad ad) {

					}

					@Override
					public void onLoggingImpression(Ad ad) {

					}
				});
				// Any exception while setting up the ad is swallowed, and the screen continues
				// without it.
				interstitialAd.loadAd();

			} catch (Exception e) {

			}
		}

		// Find View by id
		FindById();
		// The image loader must exist before prepareViewPager builds an adapter with it.
		initImageLoader();
		prepareViewPager();
		if (PreferenceManager.getImageMode().equals("landscape"))
			ivbtnminimize.setVisibility(View.GONE);
		// For instaidx 11, the theme name comes from Utils.notifyThemeName with "thumb_" removed
		// and ".png" added, so "thumb_x1" becomes "x1.png". processVideoCreate later picks the
		// output folder from the first character of this name.
		if (instaidx == 11) {
			String filename = Utils.notifyThemeName;
			String gifName = filename.replace("thumb_", "");
			Utils.themeName = gifName + ".png";
		}
		slidePerSecond = 2;
		// Fixed 15-second video: 5 images give 3 s per slide. In the other branches each slide
		// lasts 2 s, so 6 images make a 12 s video.
		if (instaidx == 2) {
			slidePerSecond = 15.0f / Utils.selectImageList.size();
			vMaxLength = 15;
			radioSelect = 1;
		} else {
			if (PreferenceManager.getImageMode().equals("square")) {
				slidePerSecond = 2;
				vMaxLength = slidePerSecond * Utils.selectImageList.size();
				radioSelect = 0;
			} else {
				vMaxLength = slidePerSecond * Utils.selectImageList.size();
				radioSelect = 0;
			}
		}
		// Pushes the values into the fields, the length label and the seek bar maximum.
		setTimeMenuUpdation(slidePerSecond, vMaxLength, radioSelect);
		// ll_frames must be looked up before fillUpFrames fills it.
		ll_frames = (LinearLayout) findViewById(R.id.ll_frames);
		fillUpFrames();
	}

	/**
	 * Adds one thumbnail per entry of frames to the horizontal strip. Each view's tag holds its
	 * index. The click handler parses the tag back into selectFramePos and recreates the pager
	 * adapter so the pages are rebuilt. The preview overlay and CreateImage both read
	 * frames[selectFramePos].
	 */
	private void fillUpFrames() {
		ll_frames.removeAllViews();
		for (int i = 0; i < frames.length; i++) {
			View frameItemView = getLayoutInflater().inflate(R.layout.adapter_frame_image, null);
			frameItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					selectFramePos = position;
					mViewPager.setAdapter(new CustomViewPagerAdapter(CreateVideoActivity.this, imageLoader));
				}
			});
			ImageView ivFrame = (ImageView) frameItemView.findViewById(R.id.img_frame);
			ivFrame.setImageResource(frames[i]);
			frameItemView.setTag(i);
			ll_frames.addView(frameItemView);
		}
	}
	LinearLayout ll_frames;

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops the preview timer, the music and the animation chain.
		if (isPlay) {
			previewStop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Edit data is created only when the list is empty, so an existing list, with its edits,
		// survives a return from the editor.
		if (Utils.editImageList.size() <= 0)
			prepareEditData();
		// With no images selected the screen has nothing to show, so it returns to MainActivity in
		// a new, cleared task.
		if (Utils.selectImageList.size() <= 0) {
			Intent mainintent = new Intent(this, MainActivity.class);
			mainintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mainintent);
			finish();
		}
		// Recreates the adapter so the pages reflect edits and filters made on other screens.
		if (mViewPager != null) {
			mViewPager.setAdapter(new CustomViewPagerAdapter(this, imageLoader));
		}
	}

	/**
	 * Wires the toolbar and menu buttons to the listener fields. Those fields are instance
	 * initialisers, so they are already set when onCreate calls this method.
	 */
	private void FindById() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);

		// set toolbar button
		((ImageButton) findViewById(R.id.ivBtnBack)).setOnClickListener(onclickBack);
		ImageButton btn_next = ((ImageButton) findViewById(R.id.ivBtnNext));
		btn_next.setImageResource(android.R.drawable.ic_media_next);
		btn_next.setOnClickListener(onclickNext);

		CustomTextView tvTitle = (CustomTextView) (findViewById(R.id.toolbar_title));
		// The title shows the image count, for example "Preview (6)".
		tvTitle.setText("Preview (" + Utils.selectImageList.size() + ")");

		flPreview = (FrameLayout) findViewById(R.id.fl_preview);

		ivPreview = (ImageView) findViewById(R.id.iv_preview);
		ivPreviewTheme = (ImageView) findViewById(R.id.iv_preview_theme);
		seekPlayer = (SeekBar) findViewById(R.id.seekbar_player);
		// Returning true consumes every touch, so the bar moves only under the preview timer.
		seekPlayer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		tvSeekPlayer = (CustomTextView) findViewById(R.id.tv_seek_player);

		llEditMenu = (LinearLayout) findViewById(R.id.ll_edit_menu);
		llSubMenu = (LinearLayout) findViewById(R.id.ll_sub_menu);

		ivbtnminimize = (ImageButton) findViewById(R.id.ivbtn_minimize);
		ivbtnminimize.setOnClickListener(onclickMiniMize);

		ImageButton ivbtnTime = (ImageButton) findViewById(R.id.ivbtn_preview_time);
		ivbtnTime.setOnClickListener(onclickTime);

		ImageButton ivbtnMusic = (ImageButton) findViewById(R.id.ivbtn_preview_music);
		ivbtnMusic.setOnClickListener(onclickMusic);

		ImageButton ivbtnFilter = (ImageButton) findViewById(R.id.ivbtn_preview_filter);
		ivbtnFilter.setOnClickListener(onclickFilter);

		ImageButton ivbtnThemes = (ImageButton) findViewById(R.id.ivbtn_preview_theme);
		ivbtnThemes.setOnClickListener(onclickThemes);

		ImageButton ivbtnsticker = (ImageButton) findViewById(R.id.ivbtn_preview_sticker);
		ivbtnsticker.setOnClickListener(onclickSticker);

		ivbtnPreview = (ImageButton) findViewById(R.id.ivbtn_preview);
		ivbtnPreview.setOnClickListener(onclickPreview);
	}

	View.OnClickListener onclickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	View.OnClickListener onclickNext = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stops the preview first so the timer and the player are not running behind the
			// dialog.
			if (isPlay) {
				previewStop();
			}
			openStoryNameDialog();
		}
	};

	View.OnClickListener onclickPreview = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the preview. Starting it hides the frame strip and both menus so only the
			// slideshow is visible.
			if (isPlay) {
				previewStop();
				llSubMenu.setVisibility(View.GONE);
				llEditMenu.setVisibility(View.VISIBLE);
				ivbtnminimize.setImageResource(R.drawable.ic_preview_menuminimize);

			} else {
				previewPlay();

				findViewById(R.id.scroll_frames).setVisibility(View.GONE);
				llSubMenu.setVisibility(View.GONE);
				llEditMenu.setVisibility(View.GONE);
				ivbtnminimize.setImageResource(R.drawable.ic_preview_menuminimize);

			}
		}
	};

	View.OnClickListener onclickMiniMize = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (isPlay) {
				previewStop();
			}
			// An open sub-menu closes back to the edit menu. Otherwise the button toggles the edit
			// menu, and its icon shows whether a tap will minimize or maximize. In landscape mode
			// the button stays hidden.
			if (submenuOpen == 1) {
				submenuOpen = 0;
				llSubMenu.setVisibility(View.GONE);
				llEditMenu.setVisibility(View.VISIBLE);
				ivbtnminimize.setImageResource(R.drawable.ic_preview_menuminimize);
				if (PreferenceManager.getImageMode().equals("landscape"))
					ivbtnminimize.setVisibility(View.GONE);

			} else {
				if (PreferenceManager.getImageMode().equals("landscape"))
					ivbtnminimize.setVisibility(View.GONE);
				if (llEditMenu.getVisibility() == View.GONE) {
					llEditMenu.setVisibility(View.VISIBLE);
					ivbtnminimize.setImageResource(R.drawable.ic_preview_menuminimize);
				} else {
					llEditMenu.setVisibility(View.GONE);
					ivbtnminimize.setImageResource(R.drawable.ic_preview_menumaximize);
				}

			}
		}
	};

	View.OnClickListener onclickSticker = new StickerClickListener();
	View.OnClickListener onclickThemes = new ThemesClickListener();
	View.OnClickListener onclickFilter = new FilterClickListener();
	View.OnClickListener onclickMusic = new MusicClickListener();
	View.OnClickListener onclickTime = new TimeClickListener();

	class StickerClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Opens the editor for the page the pager last reported as current.
			callEditImage(pos);
		}
	}

	class ThemesClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Shows or hides the frame strip built by fillUpFrames.
			if (findViewById(R.id.scroll_frames).getVisibility() == View.GONE) {
				findViewById(R.id.scroll_frames).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.scroll_frames).setVisibility(View.GONE);
			}
		}
	}

	class FilterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// While a sub-menu is open, the minimize button shows a close icon.
			ivbtnminimize.setVisibility(View.VISIBLE);
			ivbtnminimize.setImageResource(R.drawable.ic_preview_menuclose);
			addPreviewFilterLayoutView();
		}
	}

	class MusicClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			ivbtnminimize.setVisibility(View.VISIBLE);
			ivbtnminimize.setImageResource(R.drawable.ic_preview_menuclose);
			addPreviewMusicLayoutView();
		}
	}

	class TimeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			ivbtnminimize.setVisibility(View.VISIBLE);
			ivbtnminimize.setImageResource(R.drawable.ic_preview_menuclose);
			addPreviewTimeLayoutView();
		}
	}

	// Stop preview Video
	void previewStop() {
		// Undoes previewPlay. It restores the toolbar and menus, marks playback stopped, hides the
		// slideshow, rewinds the music, cancels the timer and rebuilds the pager adapter. Setting
		// lastimageidx to -1 is what ends the animate chain, because its listener continues only
		// while the value is not -1.
		mToolbar.setVisibility(View.VISIBLE);
		if (!PreferenceManager.getImageMode().equals("landscape"))
			ivbtnminimize.setVisibility(View.VISIBLE);
		llSubMenu.setVisibility(View.GONE);
		llEditMenu.setVisibility(View.VISIBLE);

		isPlay = false;
		seekPlayer.setProgress(seekPlayer.getMax());
		flPreview.setVisibility(View.GONE);
		ivbtnPreview.setBackgroundResource(R.drawable.preview_play);
		lastimageidx = -1;
		// Only a playing player is rewound. seekTo(startAudioProgress) makes the next preview
		// start from the chosen offset.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			mPlayer.seekTo(startAudioProgress);
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		seekPlayer.setProgress(0);
		mViewPager.setAdapter(new CustomViewPagerAdapter(this, imageLoader));

		if (previewBitmap != null)
			previewBitmap.recycle();
	}

	/**
	 * Starts the slideshow. getImage(0) loads temp image 0.jpg, and its callback draws the overlay
	 * and starts the animate chain. Music starts at the chosen offset, and a Timer advances the
	 * seek bar every 100 ms on the UI thread.
	 */
	void previewPlay() {
		mToolbar.setVisibility(View.GONE);
		mViewPager.removeAllViews();
		ivbtnminimize.setVisibility(View.GONE);
		ivbtnPreview.setBackgroundResource(R.drawable.preview_stop);

		// The preview reads the numbered images 0.jpg, 1.jpg and so on from this temporary folder
		// under the app folder.
		path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name) + "/QyzxcTmp";
		getImage(0);
		if (mPlayer != null) {
			// A position of 0 means playback has not advanced, so the player first jumps to the
			// chosen start.
			if (mPlayer.getCurrentPosition() == 0)
				mPlayer.seekTo(startAudioProgress);
			mPlayer.start();
		}
		// The seek bar counts milliseconds. Example: vMaxLength 10 gives seekval 10000, seekval /
		// 100 = 100 and seekaddval = 10000 / 100 = 100, so 100 ticks of 100 ms reach 10000 after
		// 10 s.
		final int seekval = Math.round(vMaxLength * 1000);
		seekaddval = seekval / (seekval / 100);
		seekPlayer.setMax(seekval);
		seekindex = 0;
		seekPlayer.setProgress(0);
		isPlay = true;
		mTimer = new Timer();

		mTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						seekindex = seekindex + seekaddval;
						seekPlayer.setProgress(seekindex);
						// The timer cancels itself once the accumulated value equals seekval,
						// which is after seekval / seekaddval ticks.
						if (seekindex == seekval) {
							seekPlayer.setProgress(seekPlayer.getMax());
							if (mTimer != null)
								mTimer.cancel();
						}
					}
				});
			}
		}, 100, 100);
	}

	/* Time Menu Updation and calculatation */
	public void setTimeMenuUpdation(float slidesec, float maxlength, int radiosel) {
		// Public; stores the timing, shows the length as mm:ss and sets the seek bar maximum in
		// milliseconds. The label casts vMaxLength to long before multiplying, so 12.5 s shows as
		// 12000 ms, "00:12". The maximum uses Math.round(12500.0) = 12500.
		slidePerSecond = slidesec;
		vMaxLength = maxlength;
		radioSelect = radiosel;
		try {
			tvSeekPlayer.setText(formatTimeUnit((long) vMaxLength * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		seekPlayer.setMax(Math.round(vMaxLength * 1000));
	}

	public static String formatTimeUnit(long millis) throws ParseException {
		// Whole minutes, then the seconds left over. Example: 75000 ms gives 1 minute and 75 - 60
		// = 15 seconds, "01:15". Minutes are not capped at 59, so 3600000 ms gives "60:00".
		return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	}

	/* Initiate Preview Time Menu Layout */
	void addPreviewTimeLayoutView() {
		// Opens the time sub-menu and fills it with the current per-slide seconds, total length
		// and radio choice. The values are set after the view is added to llSubMenu.
		submenuOpen = 1;
		llEditMenu.setVisibility(View.GONE);
		llSubMenu.setVisibility(View.VISIBLE);
		// Callin Time Layout View to Adjust time duration
		PreviewTimeLayoutMenu previewtimeLayout = new PreviewTimeLayoutMenu(this);
		View viewtime = previewtimeLayout.getLayoutView();
		viewtime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		llSubMenu.removeAllViews();
		llSubMenu.addView(viewtime);
		previewtimeLayout.setTimeViewParameter(slidePerSecond, vMaxLength);
		previewtimeLayout.setRadioButton(radioSelect);
	}

	/* Initiate Preview Filter Menu Layout */
	void addPreviewFilterLayoutView() {
		// Replaces any open sub-menu with the filter menu.
		submenuOpen = 1;
		llEditMenu.setVisibility(View.GONE);
		llSubMenu.setVisibility(View.VISIBLE);
		llSubMenu.removeAllViews();
		// Preview FilterMenu Call
		PreviewFilterLayoutMenu previewfilterLayout = new PreviewFilterLayoutMenu(this);
		llSubMenu.addView(previewfilterLayout.getLayoutView());
	}

	/* Menu Filter Item Updation Callback */
	public void applyFilterMenuUpdation() {
		// Recreates the pager adapter so the pages are redrawn after a filter change.
		if (mViewPager != null) {
			mViewPager.setAdapter(new CustomViewPagerAdapter(CreateVideoActivity.this, imageLoader));
		}
	}
	/* Initiate Preview Music Menu Layout */
	void addPreviewMusicLayoutView() {
		// Replaces any open sub-menu with the music menu.
		submenuOpen = 1;
		llEditMenu.setVisibility(View.GONE);
		llSubMenu.setVisibility(View.VISIBLE);
		llSubMenu.removeAllViews();
		previewmusicLayout = new PreviewMusicLayoutMenu(this);
		View viewmusic = previewmusicLayout.getLayoutView();
		viewmusic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// If music is already chosen, the new menu shows its path, name, start offset and
		// duration.
		if (audioPath != null)
			previewmusicLayout.setMusicView(audioPath, audioName, startAudioProgress, mDuration);
		
		// Only on the first open within this activity instance is a "Happy" track looked up in the
		// app's music folder; it is selected if the file exists.
		if(isFirst){			
			isFirst = false;
			String music = Environment.getExternalStorageDirectory().getPath() + "/"
					+ getResources().getString(R.string.app_folder_name) + "/music/Happy.mp3";
			File f = new File(music);
			if (f.exists()) {
				setSelectedMusic(music, "Happy");
			}
		}
		
		llSubMenu.addView(viewmusic);
	}

	/* Menu Music Add or Selection Callback Function */
	public void callMusicIntent(int mindex) {
		// Opens the music list. mindex is passed through unchanged, and the choice comes back in
		// onActivityResult under RESULT_FROM_MUSIC.
		Intent intentmusic = new Intent(this, AudioSelectActivity.class);
		// Music list screen
		intentmusic.putExtra("mindex", mindex);
		startActivityForResult(intentmusic, RESULT_FROM_MUSIC);
	}

	// Show selected music data in preview and prepare music data to combined
	// into Output video
	public void setSelectedMusic(final String mediapath, final String name) {
		// Path and name are stored first. ProcessVideoAsync later reads audioPath, and the music
		// flag set at the end selects its audio branch.
		audioPath = mediapath;
		audioName = name;
		// The old player is released; the new one is prepared synchronously before the listeners
		// are set.
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mediapath);
			mPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Records the track length in ms and resets the start offset to the beginning of
				// the track.
				mDuration = mPlayer.getDuration();
				startAudioProgress = 0;
				if (previewmusicLayout != null) {
					previewmusicLayout.setMusicView(mediapath, name, startAudioProgress, mDuration);
				}
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				// When the track ends, the position returns to the chosen start rather than to 0.
				mPlayer.seekTo(startAudioProgress);
			}
		});
		PreferenceManager.setisMusic(true);
	}
	
	public void downloadMusic(String music){
		
	}

	// Audio Star Progress Updation Callback
	public void setMusicStartPosition(int startProgress) {
		// Offset in ms, used by the preview seeks and by the -ss value in ProcessVideoAsync.
		startAudioProgress = startProgress;
	}

	// Audio Remove Callback
	public void removeMusic() {
		// Clears the music and the music flag, so export takes the video-only branch.
		audioPath = null;
		audioName = null;
		startAudioProgress = 0;
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = null;
		PreferenceManager.setisMusic(false);
	}

	// Close the sub menu and show the edit menu
	void removePreviewLayoutView() {
		// Closes the sub-menu and brings back the edit menu.
		llSubMenu.removeAllViews();
		llEditMenu.setVisibility(View.VISIBLE);
		llSubMenu.setVisibility(View.GONE);
	}

	/* Preview ViewPager initialize */
	void prepareViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.pager);

		// Size depends on the mode. Square uses the square width for both sides, and portrait uses
		// its own width and height. Landscape swaps the portrait values, so a 720x1280 portrait
		// size gives a 1280x720 box. Any other mode leaves both sizes at 0.
		if (PreferenceManager.getImageMode().equals("square")) {
			layoutwidth = PreferenceManager.getSquareWidth();
			layoutheight = PreferenceManager.getSquareWidth();
		} else if (PreferenceManager.getImageMode().equals("portrait")) {
			layoutwidth = PreferenceManager.getPortraitWidth();
			layoutheight = PreferenceManager.getPortraitHeight();
		} else if (PreferenceManager.getImageMode().equals("landscape")) {
			layoutwidth = PreferenceManager.getPortraitHeight();
			layoutheight = PreferenceManager.getPortraitWidth();
		}
		mViewPager.setLayoutParams(new FrameLayout.LayoutParams(layoutwidth, layoutheight, Gravity.CENTER_HORIZONTAL));
		mViewPager.setAdapter(new CustomViewPagerAdapter(this, imageLoader));

		// flPreview gets the same size as the pager and stays hidden until previewPlay's first
		// image arrives.
		flPreview.setVisibility(View.VISIBLE);
		flPreview.setLayoutParams(new FrameLayout.LayoutParams(layoutwidth, layoutheight, Gravity.CENTER));
		flPreview.setVisibility(View.GONE);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// pos is updated both while scrolling and on selection, so it tracks the page
				// under the finger.
				pos = position;

			}

			@Override
			public void onPageSelected(int position) {
				pos = position;
			}
		});
	}

	/**
	 * Frame overlay drawables in strip order. The index is both the view tag in fillUpFrames and
	 * the value stored in selectFramePos.
	 */
	public static final int[] frames = { R.drawable.frame1, R.drawable.frame2, R.drawable.frame_1, R.drawable.frame3,
			R.drawable.frame_2, R.drawable.frame4, R.drawable.frame_3, R.drawable.frame5, R.drawable.frame_4,
			R.drawable.frame6, R.drawable.frame_5, R.drawable.frame7, R.drawable.frame_6, R.drawable.frame8,
			R.drawable.frame_7, R.drawable.frame9, R.drawable.frame_8, R.drawable.frame10, R.drawable.frame_9,
			R.drawable.frame11, R.drawable.frame_10, R.drawable.frame12, R.drawable.frame_11, R.drawable.frame13,
			R.drawable.frame_12 };
	/**
	 * Static, so the chosen frame is shared by the preview and export and survives a new instance
	 * of this activity in the same process.
	 */
	public static int selectFramePos = 0;

	@Override
	public void onBackPressed() {
		// Back first stops a running preview, then closes an open sub-menu. Only after that does
		// it leave: it clears the theme, deletes the temp folder and returns to image selection in
		// a new, cleared task.
		if (isPlay) {
			previewStop();
			llSubMenu.setVisibility(View.GONE);
			llSubMenu.removeAllViews();
			llEditMenu.setVisibility(View.VISIBLE);
			if (PreferenceManager.getImageMode().equals("landscape"))
				ivbtnminimize.setVisibility(View.GONE);
			ivbtnminimize.setImageResource(R.drawable.ic_preview_menuminimize);
		} else if (submenuOpen == 1) {
			removePreviewLayoutView();
			if (PreferenceManager.getImageMode().equals("landscape"))
				ivbtnminimize.setVisibility(View.GONE);
			ivbtnminimize.setImageResource(R.drawable.ic_preview_menuminimize);
			submenuOpen = 0;
			if (previewmusicLayout != null) {
				previewmusicLayout = null;
			}
		} else {
			Utils.themeName = null;
			deleteTempFile();
			Intent intent = new Intent(this, SelectImageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}

	/* Initiate Image Loader Object */
	private void initImageLoader() {
		// Configures the shared ImageLoader singleton once per activity instance. It uses a weak
		// memory cache, memory and disk caching, RGB_565 bitmaps at 2 bytes per pixel, and a 400
		// ms fade-in.
		if (imageLoader == null) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build())
					.build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
	}

	/* Open the image editor for the given position */
	public void callEditImage(int position) {
		// Opens the editor for one image. viewsave is 1 here, and the "position" returned in the
		// result selects the pager page afterwards.
		Intent editintent = new Intent(vContext, PhotoEditorActivity.class);
		editintent.putExtra("position", position);
		editintent.putExtra("viewsave", 1);
		startActivityForResult(editintent, RESULT_FROM_EDIT);
	}

	@Override
	protected void onActivityResult(int requestcode, final int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		// Image editor callback
		if (requestcode == RESULT_FROM_EDIT) {
			// After an edit the adapter is rebuilt and the pager moves to the position the editor
			// returned.
			if (mViewPager != null) {
				mViewPager.setAdapter(new CustomViewPagerAdapter(this, imageLoader));
				mViewPager.setCurrentItem(data.getIntExtra("position", 0));
			}
		} else if (requestcode == RESULT_FROM_THEMES) {
			// Theme Select CallBack
			if (mViewPager != null) {
				mViewPager.setAdapter(new CustomViewPagerAdapter(this, imageLoader));
			}
		}
		// Music select callback
		if (resultcode == RESULT_OK && requestcode == RESULT_FROM_MUSIC) {
			String musicPath = data.getStringExtra("audiopath");
			String musicName = data.getStringExtra("audioname");
			setSelectedMusic(musicPath, musicName);
		}
	}

	void setImage(int pos) {
		// A null bitmap means the list ran out or the image failed. That ends the preview and
		// restores whichever menu was open; otherwise the bitmap is shown and animated for one
		// slide.
		if (previewBitmap == null) {
			flPreview.setVisibility(View.GONE);
			previewStop();
			if (submenuOpen == 1)
				llSubMenu.setVisibility(View.VISIBLE);
			else
				llEditMenu.setVisibility(View.VISIBLE);
		} else {
			flPreview.setVisibility(View.VISIBLE);
			ivPreview.setImageBitmap(previewBitmap);
			animate(ivPreview, pos, true);
		}
	}

	// Preview Image get and set imageview to display
	void getImage(final int i) {
		// The runnable runs at once on the calling thread. Images are addressed by index as 0.jpg,
		// 1.jpg and so on in path. An index at or past the list size sets previewBitmap to null,
		// so the following setImage ends the preview.
		Runnable loading = new Runnable() {
			@Override
			public void run() {
				if (i >= Utils.selectImageList.size()) {
					previewBitmap = null;
				} else {
					String url = ("file://" + path) + "/" + i + ".jpg";
					imageLoader.loadImage(url, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {
							// Failure and cancellation pass null, so the callback decodes the file
							// itself.
							ImageLoaderCallBack(null, i);
						}

						@Override
						public void onLoadingComplete(String url, View view, Bitmap bitmap) {
							ImageLoaderCallBack(bitmap, i);
						}

						@Override
						public void onLoadingCancelled(String s, View view) {
							ImageLoaderCallBack(null, i);
						}
					});
				}
			}
		};
		loading.run();
	}

	// Get Bitmap From ImageLoader
	void ImageLoaderCallBack(Bitmap bitmap, int posindex) {
		// When the loader returned nothing, the file is decoded in two passes: bounds only, then
		// at a power-of-two sample size near the layout size. Only index 0 draws the overlay and
		// starts the display; later indices just fill previewBitmap for the animation end to show.
		String url = ("file://" + path) + "/" + posindex + ".jpg";
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url.replace("file://", ""), options);
			options.inSampleSize = calculateInSampleSize(options, layoutwidth, layoutheight);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(url.replace("file://", ""), options);
		}
		previewBitmap = bitmap;
		// The filter runs on whichever bitmap was obtained. A null bitmap stays null, so the
		// preview ends there.
		if (Utils.filterIndex != -1 && bitmap != null) {
			PhotoThumb thumb = new PhotoThumb(this, bitmap);
			previewBitmap = thumb.applyEffectToImg(Utils.filterIndex, false);
		}

		if (posindex == 0) {
			Bitmap themebitmap = BitmapFactory.decodeResource(getResources(), frames[selectFramePos]);
			themebitmap = Bitmap.createScaledBitmap(themebitmap, layoutwidth, layoutheight, false);
			ivPreviewTheme.setImageBitmap(themebitmap);
			setImage(0);
		}
	}

	// Image Size calculation and Optimized Size
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Doubles the sample size while both halved dimensions, divided by it, still exceed the
		// target. Example: 4000x3000 with a 1080x1080 target gives halves of 2000 and 1500, both
		// above 1080 at sample 1, so the size becomes 2. 1500 / 2 = 750 fails the test, so 2 is
		// returned. An image already within the target returns 1.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	// Animation and callback previewImage
	private void animate(ImageView imageView, int index, boolean forever) {
		// Image loop index
		final int imageIndex = index;
		// Animation duration
		int displayTime = (int) (slidePerSecond * 1000);
		// Records the current slide. The fade-in is instant, and the fade-out starts after
		// slidePerSecond seconds and lasts 1 ms, so at 2 s per slide each image stays for 2000 ms.
		// The listener loads the next image when the animation starts and shows it when the
		// animation ends.
		lastimageidx = imageIndex;
		// Fade in
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(0);

		// Fade out
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(displayTime);
		fadeOut.setDuration(1);

		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(1);
		imageView.setAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// The chain continues only while previewStop has not reset lastimageidx to -1.
				if (lastimageidx != -1) {
					setImage(imageIndex + 1);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				// Load the next image into the bitmap
				if (lastimageidx != -1) {
					getImage(imageIndex + 1);
				}
			}
		});
	}

	/**
	 * Read in onCreate from the "instaidx" extra, defaulting to 0. The values 2 and 11 select
	 * separate timing, naming and output-folder branches.
	 */
	public static int instaidx = 0;

	/* Story Name Gating View to enter short Description */
	private void openStoryNameDialog() {
		dialog = new Dialog(this, R.style.AppDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		dialog.setContentView(R.layout.dialog_story_caption);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		// Screens at least 720 px wide get a 320 dp dialog; narrower ones get full width with an 8
		// dp margin.
		if (Utils.getScreenWidth() >= 720) {
			lp.width = Utils.dpToPx(320);
		} else {
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.horizontalMargin = Utils.dpToPx(8);
		}
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		edName = (EditText) dialog.findViewById(R.id.edStoryName);
		// The name is prefilled as "My Video Story " plus the current time in the pattern "MMM dd
		// yyyy HH mm ss". It is fully selected so typing replaces it. The pattern contains no
		// slashes or colons.
		long timeInMillis = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy HH mm ss");
		edName.setText("My Video Story " + dateFormat.format(calendar.getTime()));
		edName.selectAll();
		edName.requestFocus();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		ImageView ivStory = (ImageView) dialog.findViewById(R.id.ivStoryThumb);

		String url;
		if (Utils.selectImageList.get(0).isDropBox) {
			url = "file://" + Utils.selectImageList.get(0).imgUri;
		} else {
			url = Utils.selectImageList.get(0).imgUri;
		}
		imageLoader.displayImage(url, ivStory);

		CustomTextView tvSave = (CustomTextView) dialog.findViewById(R.id.tvSave);
		CustomTextView tvCancel = (CustomTextView) dialog.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When an ad is ready it is shown, and validation waits for its dismiss callback.
				// Otherwise the same checks run immediately.
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					interstitialAd.show();
				} else {
					boolean canCreate = true;
					final String videoName = String.valueOf(edName.getText());
					if (videoName.equals("")) {
						Toast.makeText(vContext, "Please Enter Story Name.", Toast.LENGTH_LONG).show();
						edName.setFocusable(true);
						edName.setSelected(true);
						canCreate = false;
					} else {
						folderpath = Environment.getExternalStorageDirectory().getPath() + "/"
								+ getResources().getString(R.string.app_folder_name);
						if (instaidx == 2) {
							File folder = new File(folderpath + "/Square");
						} else {
							File folder = null;
							if (PreferenceManager.getImageMode().equals("square"))
								folder = new File(folderpath + "/Square");
							else if (PreferenceManager.getImageMode().equals("portrait"))
								folder = new File(folderpath + "/Portrait");
							else
								folder = new File(folderpath + "/Landscape");

							File f = new File(folder, videoName + ".mp4");
							if (f.exists()) {
								Toast.makeText(vContext, "Story Name Already Exist.", Toast.LENGTH_LONG).show();
								edName.setFocusable(true);
								edName.setSelected(true);
								canCreate = false;
							}
						}
					}

					if (canCreate) {
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						dialog.dismiss();
						processVideoCreate(videoName);
					}
				}
			}
		});
		dialog.show();
	}

	private void processVideoCreate(String videoName) {
		pd = new ProgressDialog(vContext, R.style.AppDialogTheme);
		pd.setMessage("Creating your Video Story.. ");
		pd.setCancelable(false);
		pd.show();
		// The preview player is released before encoding starts, and mPlayer is set to null.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}

		// ExternalStorageDirectory path to save Output video
		if (instaidx == 2) {
			outputPath = folderpath + "/Square";
			File outputDir = new File(outputPath);
			if (!outputDir.exists())
				outputDir.mkdirs();
			outputPath = outputDir.getAbsolutePath() + "/" + videoName + ".mp4";
		} else if (instaidx == 11) {
			if (Utils.themeName.charAt(0) == 'p') {
				outputPath = folderpath + "/Portrait";
			} else if (Utils.themeName.charAt(0) == 'n') {
				outputPath = folderpath + "/Square";
			} else {
				outputPath = folderpath + "/Landscape";
			}
			File outputDir = new File(outputPath);
			if (!outputDir.exists())
				outputDir.mkdirs();
			outputPath = outputDir.getAbsolutePath() + "/" + videoName + ".mp4";
		} else {
			if (PreferenceManager.getImageMode().equals("square")) {
				outputPath = folderpath + "/Square";
				File outputDir = new File(outputPath);
				if (!outputDir.exists())
					outputDir.mkdirs();
				outputPath = outputDir.getAbsolutePath() + "/" + videoName + ".mp4";
			} else if (PreferenceManager.getImageMode().equals("portrait")) {
				outputPath = folderpath + "/Portrait";
				File outputDir = new File(outputPath);
				if (!outputDir.exists())
					outputDir.mkdirs();
				outputPath = outputDir.getAbsolutePath() + "/" + videoName + ".mp4";
			} else {
				outputPath = folderpath + "/Landscape";
				File outputDir = new File(outputPath);
				if (!outputDir.exists())
					outputDir.mkdirs();
				outputPath = outputDir.getAbsolutePath() + "/" + videoName + ".mp4";
			}
		}

		// Processing for video conversion
		CreateImage createImage = new CreateImage();
		createImage.prepareImage();
	}

	/* Renders each selected image with filter and frame into numbered frame files */
	public class CreateImage {

		/**
		 * Composed frame for the current image, or null when it could not be decoded.
		 * callFurtherLoop writes a file only when this is non-null.
		 */
		Bitmap frameBitmap = null;
		Bitmap themebitmap = null;

		public CreateImage() {
			// Resets the counters, so a new export starts at image 0 and frame 1. The overlay is
			// decoded once and scaled to the layout size for use on every frame.
			length = Utils.selectImageList.size();
			frameIndex = 1;
			processCnt = 0;
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name)
					+ "/QyzxcTmp";
			themebitmap = BitmapFactory.decodeResource(getResources(), frames[selectFramePos]);
			themebitmap = Bitmap.createScaledBitmap(themebitmap, layoutwidth, layoutheight, false);
		}

		// Image loop Callback getImage();
		void prepareImage() {
			// Requests the image at processCnt; its callback leads back to callFurtherLoop, which
			// calls this again for the next index.
			getImage(processCnt);
		}

		// Image loop Callback process
		private void callFurtherLoop() {
			// Each image arrives here once. A null frame only advances the index, so it takes no
			// frame number: if image 2 of 4 cannot be decoded, frames 00001 to 00003 are written.
			// When processCnt reaches length, SaveExtraBitmap starts.
			if (frameBitmap == null) {
				processCnt++;
				if (processCnt < length) {
					prepareImage();
				} else {
					new SaveExtraBitmap().execute();
				}
			} else {
				File fname = null;
				File directory = new File(folderpath);
				if (!directory.exists()) {
					directory.mkdirs();
				}
				// Five-digit zero padding: frameIndex 7 gives frame_00007.jpg, written in
				// folderpath rather than the temporary folder.
				fname = new File(directory, "frame_" + String.format(Locale.US, "%05d", frameIndex) + ".jpg");
				frameIndex++;
				try {
					FileOutputStream out = new FileOutputStream(fname);
					try {
						// JPEG at quality 70.
						frameBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
						out.flush();
						out.close();
					} catch (Exception e) {
						// A failed write moves on to the next image, the same way a successful one
						// does.
						e.printStackTrace();
						processCnt++;
						if (processCnt < length) {
							prepareImage();
						} else {
							new SaveExtraBitmap().execute();
						}
						return;
					}
				} catch (Exception e) {
					// Failing to open the output stream also moves on to the next image.
					e.printStackTrace();
					processCnt++;
					if (processCnt < length) {
						prepareImage();
					} else {
						new SaveExtraBitmap().execute();
					}
					return;
				}
				processCnt++;
				if (processCnt < length) {
					prepareImage();
				} else {
					new SaveExtraBitmap().execute();
				}
			}
		}

		// Process getImage() bitmap in imageloader
		public void getImage(final int position) {

			// Reads the same numbered temp images as the preview.
			imageLoader.loadImage("file://" + path + "/" + position + ".jpg", new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					ImageLoaderCallBack(null, position);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					ImageLoaderCallBack(loadedImage, position);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					ImageLoaderCallBack(null, position);
				}
			});
		}

		// ImageLoader callback to process each image index, applying the
		// filter and frame to the output
		public void ImageLoaderCallBack(Bitmap bitmap, int posindex) {
			// Uses the same fallback decode and filter as the activity's own callback. The result
			// is then composed onto a new ARGB_8888 canvas of layout size at 4 bytes per pixel,
			// about 4.7 MB for 1080x1080.
			String url = ("file://" + path) + "/" + posindex + ".jpg";
			if (bitmap == null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(url.replace("file://", ""), options);
				options.inSampleSize = calculateInSampleSize(options, layoutwidth, layoutheight);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(url.replace("file://", ""), options);
			}

			if (Utils.filterIndex != -1 && bitmap != null) {
				PhotoThumb thumb = new PhotoThumb(vContext, bitmap);
				bitmap = thumb.applyEffectToImg(Utils.filterIndex, false);
			}

			// An image that could not be decoded leaves no composed bitmap, so it is skipped.
			frameBitmap = null;
			if (bitmap != null) {
				frameBitmap = Bitmap.createBitmap(layoutwidth, layoutheight, Bitmap.Config.ARGB_8888);
				Canvas drawcanvas = new Canvas(frameBitmap);
				// The photo is drawn unscaled at (0,0), so anything beyond the frame's right or
				// bottom edge is cut off. The overlay is drawn on top of it.
				drawcanvas.drawBitmap(bitmap, 0, 0, null);

				if (themebitmap != null) {
					drawcanvas.drawBitmap(themebitmap, 0, 0, null);
				}
			}
			callFurtherLoop();
		}

		// Copies the first frame as frame_00000 before the video is encoded
		class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				// Runs off the UI thread. It decodes frame_00001.jpg and saves it again as
				// frame_00000.jpg in folderpath, so the numbered sequence also has a frame 0 equal
				// to the first frame. A failed open returns true and decode errors are only
				// printed, so onPostExecute goes on to encoding either way.
				File fname = null;
				FileOutputStream out;
				try {
					File directory = new File(folderpath);
					if (directory.exists()) {
						fname = new File(directory, "frame_" + String.format(Locale.US, "%05d", 0) + ".jpg");
					}
					try {
						out = new FileOutputStream(fname);
					} catch (Exception e) {
						e.printStackTrace();
						return true;
					}
					try {
						Bitmap firstFrame = BitmapFactory.decodeFile(folderpath + "/frame_00001.jpg");
						firstFrame.compress(Bitmap.CompressFormat.JPEG, 70, out);
						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Before encoding, the edit data and the preview bitmap are dropped and both
				// loader caches are cleared. Encoding then runs in its own task.
				Utils.editImageList.clear();
				if (previewBitmap != null)
					previewBitmap.recycle();
				if (imageLoader != null) {
					imageLoader.clearDiskCache();
					imageLoader.clearMemoryCache();
				}
				new ProcessVideoAsync().execute();
			}
		}
	}

	/**
	 * Runs on the handler 2 s after encoding. It dismisses the progress dialog, opens
	 * VideoViewActivity with the output path in a new cleared task, finishes, and System.exit(0)
	 * ends the process.
	 */
	class FinishVideoRunnable implements Runnable {
		@Override
		public void run() {
			if (pd != null && pd.isShowing())
				pd.dismiss();
			handler.removeCallbacks(finishVideo);
			Intent in = new Intent(vContext, VideoViewActivity.class);
			in.putExtra("videourl", outputPath);
			in.putExtra("fromactivity", "vmaker");
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(in);
			finish();
			System.exit(0);
		}
	}

	/**
	 * Kept in a field so the same instance can be posted and removed from the handler.
	 */
	Runnable finishVideo = new FinishVideoRunnable();

	/* AsyncTask Whole Output Video Calculate and Process to get Output */
	class ProcessVideoAsync extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Argument array passed to makevideo.
		 */
		String[] args = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// The arguments follow ffmpeg command-line form. Frames are read at 1/slidePerSecond
			// fps, so "1/2.0" shows each frame for 2 s, and the video is H.264, yuv420p, 2 fps
			// output with the ultrafast preset. With music, -ss skips whole seconds of audio (an
			// offset of 2500 ms gives "2"), and the two -map options take the first stream of each
			// input.
			VMaker vmake = new VMaker();
			if (PreferenceManager.getisMusic() && audioPath != null) {
				// The length is rounded before scaling: 12.5 s becomes 13, so 13000 ms.
				int videoMillis = Math.round(vMaxLength) * 1000;
				// mDuration is overwritten here, and from now on holds only the audio left after
				// the start offset.
				mDuration = mDuration - startAudioProgress;
				if (mDuration < videoMillis) {
					// mDuration becomes the audio left after the start offset, in ms; when it is
					// shorter than the video (videoMillis) the command omits -shortest, otherwise
					// -shortest cuts output to the shorter stream. Example: 60000 ms track, offset
					// 50000, 20 s video gives 10000 < 20000.
					args = new String[] { "ve", "-y", "-r", "1/" + slidePerSecond, "-i", folderpath + "/frame_%5d.jpg", "-ss",
							String.valueOf(startAudioProgress / 1000), "-i", audioPath, "-map", "0:0", "-map", "1:0", "-vcodec",
							"libx264", "-acodec", "aac", "-r", "2", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset",
							"ultrafast", outputPath };
					vmake.makevideo(args);
				} else {
					args = new String[] { "ve", "-y", "-r", "1/" + slidePerSecond, "-i", folderpath + "/frame_%5d.jpg", "-ss",
							String.valueOf(startAudioProgress / 1000), "-i", audioPath, "-map", "0:0", "-map", "1:0", "-vcodec",
							"libx264", "-acodec", "aac", "-r", "2", "-pix_fmt", "yuv420p", "-strict", "experimental", "-shortest",
							"-preset", "ultrafast", outputPath };
					vmake.makevideo(args);
				}
			} else {
				// Without music, only the frame sequence is encoded, with no audio input.
				args = new String[] { "ve", "-y", "-r", "1/" + slidePerSecond, "-i", folderpath + "/frame_%5d.jpg", "-vcodec", "libx264",
						"-r", "2", "-pix_fmt", "yuv420p", "-preset", "ultrafast", outputPath };
				vmake.makevideo(args);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Cleanup after encoding: it deletes the frame images in folderpath and the temp
			// folder, and resets the counter. It also registers the mp4 with the media scanner so
			// media apps can find it, then posts finishVideo for 2000 ms later.
			removeFrameImage(folderpath);
			deleteTempFile();
			PreferenceManager.setCounter(0);
			MediaScannerConnection.scanFile(vContext, new String[] { outputPath }, new String[] { "mp4" }, null);
			handler.postDelayed(finishVideo, 2000);
		}
	}

	//remove Image frame
	private void removeFrameImage(String vPath) {
		// Deletes only the entries directly inside vPath whose names end in .jpg or .png; it does
		// not look inside nested folders.
		File folder = new File(vPath);
		if (folder.exists()) {
			File files[] = folder.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png")) {
						f.delete();
					}
				}
			}
		}
	}

	// selected image object to initiate only one time
	void prepareEditData() {
		// Replaces the list with one default IEditImageInfo per selected image, at the same index:
		// no matrix or paths, brightness and contrast 0, saturation 256.
		Utils.editImageList = new ArrayList<IEditImageInfo>();
		int size = Utils.selectImageList.size();
		for (int i = 0; i < size; i++) {
			IEditImageInfo editobj = new IEditImageInfo();
			editobj.matrix = null;
			editobj.patharr = null;
			editobj.brightness = 0;
			editobj.contrast = 0;
			editobj.saturation = 256;
			Utils.editImageList.add(editobj);
		}
	}

	// Delete the temporary image folder
	private void deleteTempFile() {
		// The same temporary image folder that previewPlay and CreateImage read from.
		File f = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name)
				+ "/QyzxcTmp");
		deleteTempDir(f);
	}

	// Recursively delete the temp dir
	public static boolean deleteTempDir(File dir) {
		// Depth-first: children are deleted before the directory itself. The first child that
		// fails to delete stops the walk and returns false, leaving the rest in place. A path that
		// is not a directory simply returns the result of its own delete.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (String file : children) {
				boolean success = deleteTempDir(new File(dir, file));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	@Override
	protected void onDestroy() {
		// Clears the loader's disk and memory caches when the screen is destroyed.
		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
		super.onDestroy();
	}

}
