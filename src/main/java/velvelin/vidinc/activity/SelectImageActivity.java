/*
 * Shows the user's chosen photos as a reorderable grid in which a tile can be edited, deleted or
 * dragged. It also renders every photo with its stored edits into a fixed-size frame bitmap, used
 * for grid thumbnails, for numbered JPEG frames of a saved draft, or for temporary frames handed
 * to the video-creation screen. Utils.selectImageList and Utils.editImageList are shared lists
 * kept index-aligned: entry i of each describes the same photo, and each grid tile's tag is that
 * index. Rendering runs one photo at a time: CreateImage.prepareImage loads the photo at
 * processCnt, ImageLoaderCallBack composes it, then posts PreviewRunnable, which draws the overlay
 * and calls the continuation chosen by isdraft and isnext.
 */
package velvelin.vidinc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.animoto.android.views.DraggableGridView;
import com.animoto.android.views.OnRearrangeListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.video.maker.CreateVideoActivity;

import esc.dragtextview.DragTextView;
import esc.dragtextview.TextManagerListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import velvelin.editpack.DrawingView;
import velvelin.editpack.IEditImageInfo;
import velvelin.editpack.IPathInfo;
import velvelin.editpack.PhotoEditorActivity;
import velvelin.vidinc.dbhelper.AssetsDataBaseHelper;
import velvelin.vidinc.object.ImageSelect;
import velvelin.vidinc.theme.notify.NotifyThemeListActivity;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.MainActivity;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class SelectImageActivity extends Activity implements OnTouchListener,TextManagerListener {
	/**
	 * Request codes that let onActivityResult tell a return from the album picker (98) apart from
	 * a return from the photo editor (99).
	 */
	private static final int RESULT_FROM_ADD_ACTIVITY = 98;
	private static final int RESULT_FROM_MOVE_ACTIVITY = 99;
	/**
	 * Static so the whole class shares one grid; each child view's tag must equal its index in the
	 * two shared lists, because onTouch passes that tag on as a list position.
	 */
	public static DraggableGridView dragGridView;
	/**
	 * Root folder of the app on external storage; several paths below recompute it when it is null
	 * before building draft or frame paths from it.
	 */
	private static String folderPath = null;
	private InterstitialAd mInterstitialAd;
	private AdView adView;
	FrameLayout fl_tmanager, flview, flcontainer;
	ImageView  ivMatrix;
	Toolbar mToolBar;
	ImageButton ivBtnAddPhoto;
	ImageButton ivBtnBack,ivBtnNext;
	CustomTextView toolbarTitle;
	Context mContext;
	ProgressDialog pdProcess;
	AssetsDataBaseHelper db = null;
	/**
	 * Index of the tile awaiting delete confirmation, held between deleteImageClick and
	 * deletePerform.
	 */
	int   delPos=0;
	/**
	 * Counter used in the names of written frame files. It starts at 1, so a draft's first frame
	 * is frame_00001.jpg; the Next flow resets it to 0, so its files start at 0.jpg.
	 */
	int frameIndex = 1;
	String savePath;
	ImageLoader imageLoader = null;
	/**
	 * Taken from the "instaidx" extra. A value of 0 makes back open the save-draft dialog and any
	 * other value the start-again dialog; 11 also keeps Utils.themeName on Next and routes YES in
	 * start-again to the theme list.
	 */
	int   instaidx=0;
	
	/**
	 * Pick the continuation PreviewRunnable runs after each frame: isdraft wins over isnext, and
	 * with both false the frames become grid tiles. Nothing in this class sets either one back to
	 * false.
	 */
	boolean isdraft=false,isnext=false;
	/**
	 * Output frame size in pixels, set by the CreateImage constructor from the stored image mode
	 * and used for every frame bitmap and overlay container.
	 */
	int layoutheight = 0,layoutwidth = 0;
	/**
	 * Bounds of the render loop: length is the photo count taken when a CreateImage is built, and
	 * processCnt is the position of the photo being rendered.
	 */
	int length;
	int processCnt=0;
	View.OnClickListener onclickAddPhoto=new AddPhotoClickListener();
	View.OnClickListener onclickBack=new BackClickListener();
	View.OnClickListener onclickNext=new NextClickListener();
	/**
	 * Loads the next interstitial ad. It is called at setup and again after each Next run started
	 * from onAdClosed, so a later Next tap can find an ad ready.
	 */
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder()
	            .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
	            .build();

	    mInterstitialAd.loadAd(adRequest);
	} 
	 
	 @Override
	    public void onStart() {
	        super.onStart();
	      
	    }

	    @Override
	    public void onStop() {
	        super.onStop();
	        
	    }
	

	/** Called when the activity is first created. */ 
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// Keeps the screen on while frames render; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_edit_photo);
		mContext = this;
		 // Must run before any CreateImage, because getImage calls imageLoader without a null
		 // check.
		 initImageLoader();
		 
		// Admob
		if(Max_Const.isActive_adMob){
			RelativeLayout adViewContainer =(RelativeLayout)findViewById(R.id.adViewContainer);
			 adView = new AdView(this, Max_Const.FB_BANNER_AD_PUB_ID, AdSize.BANNER_320_50);
			  adViewContainer.addView(adView);

			  // Request an ad
			  adView.loadAd();
				      
					
				try {
					// Create and set properties for the InterstitialAd object.
					mInterstitialAd = new InterstitialAd(SelectImageActivity.this);
					mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
					// Closing the ad runs the same preview preparation as the no-ad branch of
					// NextClickListener, so the render starts only after the ad is dismissed.
					mInterstitialAd.setAdListener(new AdListener() {
					    @Override
					    public void onAdClosed() {
					    	// A null saveFolder marks this run as a preview, not a named draft;
					    	// callDraftSaveIntent only navigates when saveFolder is set.
					    	saveFolder = null;
							Utils.filterIndex=-1;
							if(instaidx!=11){
							Utils.themeName=null;} 
							if(Utils.editImageList.size()<=0){
								prepareEditData();
							}
							// A preview needs at least two photos; with zero or one only a toast
							// is shown and nothing renders.
							if(Utils.selectImageList.size()<=1)
							 {
								 Toast.makeText(mContext, "Select at Least 2 images", Toast.LENGTH_LONG).show();
								 
							 }
							 else{
				             pdProcess = new ProgressDialog(mContext, R.style.AppDialogTheme);
							 pdProcess.setMessage("Preparing Preview.. ");
							 pdProcess.setCancelable(false);
							 pdProcess.show();
							 // Both image caches are emptied before the chain loads every photo
							 // again.
							 if(imageLoader!=null){
								 imageLoader.clearDiskCache();
								 imageLoader.clearMemoryCache();
							 }
							 CreateImage c= new CreateImage();
							 // Must come after the CreateImage constructor, which sets savePath to
							 // folderPath plus saveFolder; this line replaces that with the fixed
							 // temporary folder for the preview frames.
							 savePath =Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name)+"/QyzxcTmp";
							 // Deletes leftover .jpg and .png files in the temporary folder, so
							 // only this run's 0.jpg, 1.jpg and so on remain.
							 removeFrameImage(savePath);
							 isnext = true;
							 frameIndex = 0;
								
								File f = new File(savePath);
								 if (!f.exists()) {
									f.mkdirs();
								 }
								 try{
									 // An empty .nomedia file tells Android's media scanner not to
									 // index the frame images in this folder.
									 new File(f, ".nomedia").createNewFile();
								 }catch(Exception e){
									e.printStackTrace();
								 }
								 // Starts the chain at processCnt 0; because isnext is true, each
								 // frame goes through callFurtherLoopVmaker.
								 c.prepareImage();
								 requestNewInterstitial();
							 }
					      
					    }
					});
		 
					 requestNewInterstitial();
				} catch (Exception ef) {
				}
		}
		//End of Admob
		
		Utils.noOfPics=0;
		if (getIntent() != null && getIntent().getExtras() != null) {
			// Optional name of the draft folder to reopen; it prefills the save dialog, and
			// CreateImage joins it into savePath.
			saveFolder = getIntent().getStringExtra("foldername");
			instaidx=getIntent().getIntExtra("instaidx",0);
		
		}
		
		folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
		
		mToolBar = (Toolbar) findViewById(R.id.toolbar);
		// The add-photo button is built in code: 24dp square, centred vertically at the toolbar's
		// right edge with an 8dp right margin.
		ivBtnAddPhoto = new ImageButton(mContext);
		int btnwidth = Utils.dpToPx(24);
		Toolbar.LayoutParams params = new Toolbar.LayoutParams(btnwidth,
				btnwidth);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		params.setMargins(0, 0, Utils.dpToPx(8), 0);
		ivBtnAddPhoto.setLayoutParams(params);
		ivBtnAddPhoto.setBackgroundResource(R.drawable.ic_insert_photo);
		ivBtnAddPhoto.setOnClickListener(onclickAddPhoto);

		mToolBar.addView(ivBtnAddPhoto);

		FindByID();
		
		// Order matters here: editImageList must have an entry for every selected photo before
		// addViewToGrid starts rendering, because ImageLoaderCallBack reads the entry at each
		// position.
		prepareEditData();
		ShowCaseView();
		addViewToGrid();

	}
	@Override
	protected void onResume() {
		// The database helper is created lazily here and kept until onDestroy; the rearrange code
		// and loadDBcursor both call it.
		super.onResume();
		
		try {
			if(db==null){
				db = new AssetsDataBaseHelper(getApplicationContext());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// With no selection in memory, the selection is reloaded from the database in the
		// background; onPostExecute then checks Utils.selectImageList again.
		if(Utils.selectImageList.size()<=0)
		new loadDBcursor().execute();
		if(Utils.editImageList.size()<=0){
			prepareEditData();
		}
		if(folderPath==null){
			folderPath=Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
		}
		// Called on every resume: deletes any .jpg files directly inside the app folder and
		// creates that folder if it is missing.
		createimagesdir();
	}

	private void FindByID() {
		dragGridView = (DraggableGridView)findViewById(R.id.dragView);
		dragGridView.setOnRearrangeListener(new GridRearrangeListener());
		
		// Clears tiles left in the grid, so the later render adds exactly one tile per selected
		// photo.
		if (dragGridView.getChildCount() > 0) {
			dragGridView.removeAllViews();
		}
		toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
		setHeaderText();
		ivBtnBack=(ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);
		// The toolbar back button stays hidden; leaving goes through onBackPressed.
		ivBtnBack.setVisibility(View.GONE);
		ivBtnNext=(ImageButton) findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickNext);
		fl_tmanager = (FrameLayout) findViewById(R.id.fl_tmanager);
		flcontainer = (FrameLayout) findViewById(R.id.flcontainer);
		flview = (FrameLayout) findViewById(R.id.fl_view);
		ivMatrix = (ImageView) findViewById(R.id.iv_matrix);
	}

	void setHeaderText() {
		toolbarTitle.setPadding(Utils.dpToPx(16), 0, 0, 0);
		// The title shows the current photo count, for example "(5)" with five photos selected.
		toolbarTitle.setText(getResources().getString(R.string.editphoto_title)+" ("  +Utils.selectImageList.size()+")");
	}
	
	/**
	 * Hit-tests a tile's two bottom corners. The y test uses the view's width, so a tile is
	 * treated as square. With a 300px tile and a 64px corner size, a touch at x < 64 and y > 236
	 * opens the editor, and x > 236 with y > 236 asks to delete. Only ACTION_DOWN acts; touches
	 * outside both corners return false and are left to other handlers.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean isTouchDone = false;
		final int cornerSize = Utils.dpToPx(32);
		final int width = view.getWidth();
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		if ((x < cornerSize && y > width - cornerSize)) {
			isTouchDone = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The tag holds the tile's list index; rearrange and delete keep the tags in step
				// with the lists.
				editImageClick(Integer.parseInt(view.getTag().toString()));
				break;
			default:

				break;
			}
		} else if ((x > width - cornerSize && y > width - cornerSize)) {
			isTouchDone = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				deleteImageClick(Integer.parseInt(view.getTag().toString()));
				break;
			default:

				break;
			}
		}
		return isTouchDone;
	}

	/**
	 * Starts the tile-building chain. With isdraft and isnext false, each rendered frame is added
	 * to the grid by callFurtherLoopInflate.
	 */
	private void addViewToGrid() {
		setHeaderText();
		 if(imageLoader!=null){
			 imageLoader.clearDiskCache();
			 imageLoader.clearMemoryCache();
		 }
		 if(Utils.selectImageList.size()>0)
		 {
			 pdProcess = new ProgressDialog(mContext, R.style.AppDialogTheme);
			 pdProcess.setMessage("Loading images.. ");
			 pdProcess.setCancelable(false);
			 pdProcess.show();
			 CreateImage c= new CreateImage();
			 c.prepareImage();
		 }
		
	}

	/**
	 * Puts the rendered frame in the tile background and the frame drawable on top as its image,
	 * both stretched to the tile by FIT_XY.
	 */
	private void dragViewInflate(Bitmap bitmap,int position)
	{
		ImageView iview = new ImageView(mContext);
		iview.setScaleType(ScaleType.FIT_XY);
		iview.setBackground(new BitmapDrawable(getResources(), bitmap));
		iview.setImageResource(R.drawable.drag_image_frame);
		iview.setOnTouchListener(this);
		// The position passed in is processCnt, so tiles are tagged in list order as the chain
		// adds them.
		iview.setTag(position);
		dragGridView.addView(iview);
		dragGridView.invalidate();
	}
	
	/**
	 * Rebuilds every tile after the editor returns; the caller has already removed the old tiles.
	 */
	private void dragViewUpdate(){
		 if(imageLoader!=null){
			 imageLoader.clearDiskCache();
			 imageLoader.clearMemoryCache();
		 }
		 if(Utils.selectImageList.size()>0)
		 {
			 pdProcess = new ProgressDialog(mContext, R.style.AppDialogTheme);
			 pdProcess.setMessage("Loading images.. ");
			 pdProcess.setCancelable(false);
			 pdProcess.show();
			 CreateImage c= new CreateImage();
			 c.prepareImage();
		 }
	}
	
	class GridRearrangeListener implements OnRearrangeListener {

		@Override
		public void onRearrange(int oldIndex, int newIndex) {
			draggableRearrangeAdapter(oldIndex, newIndex);
		}
	}
	
	/**
	 * Moves one photo from oldPos to newPos in both shared lists, shifting the photos between them
	 * by one slot. Example, moving back (3 to 1): slots 1 and 2 shift to 2 and 3, and the former
	 * slot 3 lands in slot 1. Tile tags and database positions follow each shift, and the final
	 * loop then renumbers every entry.
	 */
	void draggableRearrangeAdapter(int oldPos, int newPos) {
		if (oldPos != newPos) {

			if (oldPos > newPos) {
				// The moved entries are held aside because the shift loop overwrites slot oldPos
				// before they are placed at newPos.
				ArrayList<ImageSelect> temp = new ArrayList<ImageSelect>();
				ArrayList<IEditImageInfo> etemp = new ArrayList<IEditImageInfo>();
				
				temp.add(Utils.selectImageList.get(oldPos));
				etemp.add(Utils.editImageList.get(oldPos));
					// The moved tile is retagged first; the loop below retags only the tiles it
					// shifts.
					dragGridView.getChildAt(oldPos).setTag(newPos);
				for (int i = oldPos; i > newPos; i--) {
					Utils.selectImageList.get(i - 1).imgPos = i;
					db.updateImgPos(Utils.selectImageList.get(i - 1).indexId,i);
					Utils.selectImageList.set(i,Utils.selectImageList.get(i - 1));
					Utils.editImageList.set(i, Utils.editImageList.get(i - 1));
					dragGridView.getChildAt(i - 1).setTag(i);
				
				}
				temp.get(0).imgPos = newPos;
				db.updateImgPos(temp.get(0).indexId,newPos);
				Utils.selectImageList.set(newPos, temp.get(0));
				Utils.editImageList.set(newPos, etemp.get(0));
			} else {
				ArrayList<ImageSelect> temp = new ArrayList<ImageSelect>();
				ArrayList<IEditImageInfo> etemp = new ArrayList<IEditImageInfo>();
				
				temp.add(Utils.selectImageList.get(oldPos));
				etemp.add(Utils.editImageList.get(oldPos));
				dragGridView.getChildAt(oldPos).setTag(newPos);
				for (int i = oldPos; i < newPos; i++) {
					Utils.selectImageList.get(i + 1).imgPos = i;
					db.updateImgPos(Utils.selectImageList.get(i + 1).indexId,i);
					Utils.selectImageList.set(i,Utils.selectImageList.get(i + 1));
					Utils.editImageList.set(i, Utils.editImageList.get(i + 1));
					dragGridView.getChildAt(i + 1).setTag(i);
				}
				temp.get(0).imgPos = newPos;
				db.updateImgPos(temp.get(0).indexId,newPos);
				Utils.selectImageList.set(newPos, temp.get(0));
				Utils.editImageList.set(newPos, etemp.get(0));
			}

			// Every entry takes its shown place as imgPos, so a later sort by imgPos keeps this order.
			for (int i = 0; i < Utils.selectImageList.size(); i++) {
				Utils.selectImageList.get(i).imgPos = i;
				db.updateImgPos(Utils.selectImageList.get(i).indexId, i);
			}
		}
	}
	

	class AddPhotoClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The grid is emptied before the album opens because onActivityResult rebuilds the
			// tiles only when the grid has no children.
			if (dragGridView.getChildCount() > 0) {
				dragGridView.removeAllViews();
			}
			int[] startingLocation = new int[2];
			ivBtnAddPhoto.getLocationOnScreen(startingLocation);
			// Passes the button's on-screen top edge at its horizontal centre as the starting
			// point for the album list.
			startingLocation[0] += ivBtnAddPhoto.getWidth() / 2;
			AlbumListActivity.startAlbumListFromLocationAdd(startingLocation, SelectImageActivity.this, RESULT_FROM_ADD_ACTIVITY,instaidx);
			overridePendingTransition(0, 0);
		}
	}
	/**
	 * Opens the editor for one list position. The result returns with RESULT_FROM_MOVE_ACTIVITY,
	 * and onActivityResult then redraws all tiles so the edits show.
	 */
	public void editImageClick(int pos) {
		 Intent intent = new Intent(this, PhotoEditorActivity.class);
		 intent.putExtra("position", pos); 
		 intent.putExtra("viewsave", 0); 
		 startActivityForResult(intent, RESULT_FROM_MOVE_ACTIVITY);
	}

	/**
	 * Remembers the position, then asks for confirmation. Screens at least 720px wide get a 320dp
	 * dialog; narrower screens get a full-width dialog with an 8dp horizontal margin.
	 */
	public void deleteImageClick(int pos) {
		delPos=pos;
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppDialogTheme);
		builder.setMessage("Are you sure to delete this photo?");
		builder.setPositiveButton("OK", new ConfirmDeleteListener());
		builder.setNegativeButton("Cancel",	new CancelDeleteListener());
		Dialog alertDialog = builder.create();
		alertDialog.show();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alertDialog.getWindow().getAttributes());
		if (Utils.getScreenWidth() >= 720) {
			lp.width = Utils.dpToPx(320);
		} else {
			lp.width = LayoutParams.FILL_PARENT;
			lp.horizontalMargin=Utils.dpToPx(8);
		}
		lp.height = LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(lp);
	}

	class ConfirmDeleteListener implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int arg1) {
			deletePerform();
			dialog.dismiss();
		}
	}

	class CancelDeleteListener implements
			android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int arg1) {
			dialog.dismiss();
		}
	}

	/**
	 * Removes the same index from both shared lists so they stay aligned, then retags the tiles
	 * after it. Example: deleting position 2 of 5 moves the tiles tagged 3 and 4 to tags 2 and 3.
	 * Database positions are not changed here.
	 */
	public void deletePerform() {
		Utils.selectImageList.remove(delPos);
		Utils.editImageList.remove(delPos);
		setHeaderText();
		dragGridView.removeViewAt(delPos);
		dragGridView.invalidate();
		if(Utils.selectImageList.size()>0){
			for (int i = delPos; i< Utils.selectImageList.size(); i++) {
				dragGridView.getChildAt(i).setTag(i);
			}
			dragGridView.invalidate();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles a return from the album picker when the result code is not RESULT_OK. Tiles are
		// rebuilt only if the grid is empty, and new selections past the end of editImageList get
		// default edit entries.
		if (resultCode != Activity.RESULT_OK && requestCode == RESULT_FROM_ADD_ACTIVITY) {
			if (dragGridView.getChildCount() <= 0) {
				addViewToGrid();
			}
			prepareEditDataonAdd();
		}
		// Any return from the editor rebuilds every tile, provided at least one photo is selected.
		if (requestCode == RESULT_FROM_MOVE_ACTIVITY){
			if(Utils.selectImageList.size()>0){
				dragGridView.removeAllViews();
				dragViewUpdate();
			}
		}
		
	}

	@Override
	public void onBackPressed() {
		// Setting the counter to 2 stops ShowCaseView from showing the tutorial again.
		PreferenceManager.setShowCaseCounter(2);
		if(instaidx==0){
		openSaveProjectDialog();
		}
		else
		{
			openStartAgainDialog();
		}
	}
	@Override
	protected void onDestroy() {
		// Empties both image caches before the screen goes away.
		if(imageLoader!=null){
			 imageLoader.clearDiskCache();
			 imageLoader.clearMemoryCache();
			 imageLoader.clearDiskCache();
		 }
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		if(db!=null){
			try{
				db.close();
			}catch(Exception e){}
		}
	}

	/**
	 * Reloads the selection from the database. Either an exception or an empty selection
	 * afterwards sends the user to MainActivity in a fresh task and closes this screen; otherwise
	 * any missing edit entries are made and the tiles are built.
	 */
	class loadDBcursor extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b;
			try{
				db.getAllImageDetail();
				b= true;
			}catch(Exception e){
				b = false;
			}
			return b;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(!result)
			{
				Intent in=new Intent(SelectImageActivity.this,MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(in);
				finish();
			}
			else
			{
				if(Utils.selectImageList.size()>0)
				{
					if(Utils.editImageList.size()<=0){
						prepareEditData();
					}
					addViewToGrid();
				}
				else
				{
					Intent in=new Intent(SelectImageActivity.this,MainActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(in);
					finish();
				}
				
			}
		}
	}
	
	// Create Draft Dialog
		String saveFolder = null;
		/**
		 * Asks for a draft name. The field shows saveFolder if one is set; otherwise it shows
		 * "Draft " plus the current time down to the second, so saves a second or more apart get
		 * different default names. The dialog is 320dp wide on screens at least 720px wide and
		 * full width otherwise.
		 */
		private void openSaveProjectDialog() {
			final Dialog dialog = new Dialog(mContext, R.style.AppDialogTheme);
			dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.setContentView(R.layout.dialog_ask_savedrafts);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			Window window = dialog.getWindow();
			lp.copyFrom(window.getAttributes());
			if (Utils.getScreenWidth() >= 720) {
				lp.width = Utils.dpToPx(320);
			} else {
				lp.width = LayoutParams.FILL_PARENT;
				lp.horizontalMargin=Utils.dpToPx(8);
			}
			lp.height = LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			final EditText edName = (EditText) dialog
					.findViewById(R.id.edDraftName);

			if (saveFolder != null) {
				edName.setText(saveFolder);
			} else {
				long timeInMillis = (new Date()).getTime();
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(timeInMillis);
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"MMM dd yyyy HH mm ss");
				edName.setText("Draft " + dateFormat.format(calendar.getTime()));
			}

			edName.requestFocus();
			edName.selectAll();
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			CustomTextView tvDiscard = (CustomTextView) dialog
					.findViewById(R.id.tvDiscard);
			CustomTextView tvSave = (CustomTextView) dialog
					.findViewById(R.id.tvSave);
			CustomTextView tvCancel = (CustomTextView) dialog
					.findViewById(R.id.tvCancel);

			tvCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			tvDiscard.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Discard leaves without writing anything, returning to MainActivity in a
					// fresh task.
					Intent in = new Intent(SelectImageActivity.this, MainActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(in);
					finish();
					dialog.dismiss();
				}
			});

			tvSave.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					if (folderPath == null) {
						folderPath = Environment.getExternalStorageDirectory()
								.getPath()
								+ "/"
								+ getResources().getString(
										R.string.app_folder_name);
					}

					boolean isContinue = true;
					saveFolder = String.valueOf(edName.getText());
					// An empty name, or one that matches an existing folder under folderPath, is
					// rejected and saveFolder is cleared, so a draft never writes into an existing
					// folder.
					if (saveFolder.equals("")) {
						Toast.makeText(mContext, "Please Enter Story Name.",
								Toast.LENGTH_LONG).show();
						edName.setFocusable(true);
						edName.setSelected(true);
						isContinue = false;
						saveFolder = null;
					} else {

						if (new File(folderPath, saveFolder).exists()) {
							Toast.makeText(mContext,
									"Story Name Already Exist.",
									Toast.LENGTH_LONG).show();
							edName.setFocusable(true);
							edName.setSelected(true);
							isContinue = false;
							saveFolder = null;
						}
					}

					if (isContinue) {
						saveStory(dialog);
					}

				}
			});

			dialog.show();
		}

		/**
		 * Needs at least two photos. It sets isdraft, creates the draft folder with a .nomedia
		 * file and starts the chain; each frame then goes through callFurtherLoop into
		 * frame_NNNNN.jpg files. The dialog is dismissed right away while the progress dialog
		 * stays up.
		 */
		private void saveStory(Dialog dialog) {
			int imageCount = Utils.selectImageList.size();
			if (imageCount == 0) {
				Toast.makeText(mContext, "Select At Least 1 Images.",
						Toast.LENGTH_LONG).show();
			} else if (imageCount == 1) {
				Toast.makeText(mContext,
						"Select At Least 2 Images For Good Video Story.",
						Toast.LENGTH_LONG).show();
			} else {
				isdraft=true;
				File f;
				if(Utils.selectImageList.size()>0)
				 {
	            pdProcess = new ProgressDialog(mContext, R.style.AppDialogTheme);
				pdProcess.setMessage("Saving Draft.. ");
				pdProcess.setCancelable(false);
				pdProcess.show();
				folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
				 // The folder built here matches the savePath the CreateImage constructor derives
				 // from folderPath and saveFolder, so the frames land in it.
				 if (saveFolder == null) {
					f = new File(folderPath + "/" + "tmp");
				} else {
					f = new File(folderPath + "/" + saveFolder);
				}
				 if (!f.exists()) {
					f.mkdirs();
				 }
				 try{
					 new File(f, ".nomedia").createNewFile();
				 }catch(Exception e){
					e.printStackTrace();
				 }
				 CreateImage c= new CreateImage();
				 c.prepareImage();}
				dialog.dismiss();
			}
		}
	// End

		private String createimagesdir()
		{
			// Deletes every .jpg file directly in the app folder; subfolders such as drafts are
			// only listed, not entered. Then it makes sure the folder exists.
			String imgpath=Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
			File appimages = new File(imgpath);
			if(appimages.exists())
			{
			    String jpgPattern = ".jpg";
			    File[] files = appimages.listFiles();
			    if(files!=null){
				    for (File f : files)
				    {
				        if (f.getName().endsWith(jpgPattern))
				        {
				        	f.delete();
				        }
				    }
			    }
			}
			if(!appimages.exists()){
				appimages.mkdirs();
			}
			return imgpath;
		}
	
	/**
	 * Sets up the image loader singleton once, with a weak-reference memory cache, disk caching,
	 * RGB_565 bitmaps and a 400ms fade-in.
	 */
	private void initImageLoader() {
		if(imageLoader==null){
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
	        .memoryCache(new WeakMemoryCache())
	        .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
		    .cacheInMemory(true)
		    .cacheOnDisk(true)
		    .bitmapConfig(Bitmap.Config.RGB_565)
		    .displayer(new FadeInBitmapDisplayer(400))
		    .build())
				.build();

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
	}

	/**
	 * Runs when a draft's frames are all written: it dismisses the progress dialog, empties the
	 * caches and, with a named draft, returns to MainActivity in a fresh task.
	 */
	public void callDraftSaveIntent(){
		if (pdProcess != null) {
			pdProcess.dismiss();
		}
		if(imageLoader!=null){
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
		if(saveFolder!=null){
			Intent intent = new Intent(this, MainActivity.class);
		 	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		 	startActivity(intent);
			finish();
		}
		this.onDestroy();
	}
	
	/**
	 * One render pass. The constructor records the photo count, resets processCnt to 0 and picks
	 * the frame size from the image mode. For example, portrait 720 by 1280 becomes 1280 by 720 in
	 * landscape, and square uses the square width for both sides. Any other mode keeps the
	 * previous size. Three overlay containers are resized to the frame so they draw at frame
	 * scale.
	 */
	public class CreateImage{
		public CreateImage(){
			 length = Utils.selectImageList.size();
			 processCnt=0;
			if(PreferenceManager.getImageMode().equals("square")){
				layoutwidth = PreferenceManager.getSquareWidth();
				layoutheight = PreferenceManager.getSquareWidth();
			}
			else if(PreferenceManager.getImageMode().equals("portrait")){
				layoutwidth = PreferenceManager.getPortraitWidth();
				layoutheight = PreferenceManager.getPortraitHeight();
			}
			else if(PreferenceManager.getImageMode().equals("landscape")){
				layoutwidth = PreferenceManager.getPortraitHeight();
				layoutheight = PreferenceManager.getPortraitWidth();
			}		  
			
			fl_tmanager.setLayoutParams(new RelativeLayout.LayoutParams(layoutwidth, layoutheight));
			flcontainer.setLayoutParams(new RelativeLayout.LayoutParams(layoutwidth, layoutheight));
			flview.setLayoutParams(new RelativeLayout.LayoutParams(layoutwidth, layoutheight));
			savePath =folderPath + "/"+saveFolder;
		}
		
		void prepareImage(){
			getImage(processCnt);
		}
		
		
		
		/**
		 * Frame composed for the current photo; it is null when no bitmap could be decoded, and
		 * the continuations then skip writing for that photo.
		 */
		Bitmap frameBitmap;
		public void getImage(final int position){
			String url;
		  	if(Utils.selectImageList.get(position).isDropBox)
		  	{
		  	 url="file://"+Utils.selectImageList.get(position).imgUri;
		  	}
		  	else
		  	{
		  	 url=Utils.selectImageList.get(position).imgUri;
		  	}
		 imageLoader.loadImage(url, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					ImageLoaderCallBack(null,position);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					ImageLoaderCallBack(loadedImage,position);
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					ImageLoaderCallBack(null,position);
				}
			});
		}

		/**
		 * Handler for this thread, used to run PreviewRunnable after a 120ms delay.
		 */
		Handler handler=new Handler();
		Runnable rcanvas=new PreviewRunnable();
		
		/**
		 * Draft continuation: writes the frame as frame_ plus the five-digit frameIndex, for
		 * example frameIndex 7 gives frame_00007.jpg, at JPEG quality 70. Whether the write
		 * succeeds or fails, it moves on to the next photo, and after the last photo
		 * SaveExtraBitmap runs. frameIndex grows before the write, so a failed write leaves a gap
		 * in the numbering.
		 */
		private void callFurtherLoop(){
			if(frameBitmap==null){
				processCnt++;
				if (processCnt < length) {
					prepareImage();
				}
				else{
					new SaveExtraBitmap().execute();
				}
			}
			else{
				
				
				File file = new File(savePath,"frame_"+String.format(Locale.US, "%05d", frameIndex)+".jpg");
				frameIndex++;
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
					try{
						frameBitmap.compress(CompressFormat.JPEG, 70, fos);
						fos.flush();
						fos.close();
					}catch(Exception e){
						e.printStackTrace();
						processCnt++;
						if (processCnt < length) {
							prepareImage();
						}
						else{
							new SaveExtraBitmap().execute();
						}
						return;
					}
		           
				} catch (Exception e) {
					e.printStackTrace();
					processCnt++;
					if (processCnt < length) {
						prepareImage();
					}
					else{
						new SaveExtraBitmap().execute();
					}
					return;
				}
				
				processCnt++;
				if (processCnt < length) {
					prepareImage();
				}
				else{
					new SaveExtraBitmap().execute();
				}
			
			}
		}
		/**
		 * Preview continuation: writes frames named from frameIndex alone (0.jpg, 1.jpg, ...).
		 * After the last photo it dismisses the progress dialog and opens CreateVideoActivity in a
		 * fresh task, passing instaidx along.
		 */
		private void callFurtherLoopVmaker(){
			if(frameBitmap==null){
				processCnt++;
				if (processCnt < length) {
					prepareImage();
				}
				else{
					if (pdProcess != null) {
						pdProcess.dismiss();
					}
					 Intent intent = new Intent(SelectImageActivity.this, CreateVideoActivity.class);
					 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					 intent.putExtra("instaidx", instaidx);
					 startActivity(intent);
					 finish();
				}
			}
			else{
				
				String fileName=String.valueOf(frameIndex)+".jpg";
				
				File file = new File(savePath,fileName);
				frameIndex++;
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
					try{
						frameBitmap.compress(CompressFormat.JPEG, 70, fos);
						fos.flush();
						fos.close();
					}catch(Exception e){
						e.printStackTrace();
						processCnt++;
						if (processCnt < length) {
							prepareImage();
						}
						else{
							if (pdProcess != null) {
								pdProcess.dismiss();
							}
							 Intent intent = new Intent(SelectImageActivity.this, CreateVideoActivity.class);
							 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							 intent.putExtra("instaidx", instaidx);
							 startActivity(intent);
							 finish();
						}
						return;
					}
		           
				} catch (Exception e) {
					e.printStackTrace();
					processCnt++;
					if (processCnt < length) {
						prepareImage();
						return;
					}
					else{
						if (pdProcess != null) {
							pdProcess.dismiss();
						}
						 Intent intent = new Intent(SelectImageActivity.this, CreateVideoActivity.class);
						 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						 intent.putExtra("instaidx", instaidx);
						 startActivity(intent);
						 finish();
						 return;
					}
				}
			
				processCnt++;
				if (processCnt < length) {
					prepareImage();
				}
				else{
					if (pdProcess != null) {
						pdProcess.dismiss();
					}
					 Intent intent = new Intent(SelectImageActivity.this, CreateVideoActivity.class);
					 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					 intent.putExtra("instaidx", instaidx);
					 startActivity(intent);
					 finish();
				}
			}
		}
		/**
		 * Grid continuation: adds the frame as a tile tagged with processCnt, and after the last
		 * photo dismisses the progress dialog. A photo with no bitmap adds no tile.
		 */
		private void callFurtherLoopInflate(){
			if(frameBitmap==null){
				processCnt++;
				if (processCnt < length) {
					prepareImage();
				}
				else{

					if (pdProcess != null) {
						pdProcess.dismiss();
					}
				}
			}
			else{
				dragViewInflate(frameBitmap, processCnt);
				processCnt++;
				if (processCnt < length) {
					prepareImage();
				}
				else{

					if (pdProcess != null) {
						pdProcess.dismiss();
					}
				}
			}
		}
		/**
		 * Runs 120ms after ImageLoaderCallBack posts it, then hands control to one continuation,
		 * which starts the next photo or ends the pass.
		 */
		class PreviewRunnable implements Runnable{
			@Override
			public void run() {
				// Draws the overlay layer on top of the photo; a photo that failed to load has none.
				if(frameBitmap!=null)
				drawcanvas.drawBitmap(getTextBitmap(layoutwidth,layoutheight), 0, 0, null);
				// Drops any other pending run of the same runnable, so only one continuation runs
				// per photo.
				handler.removeCallbacks(rcanvas);
				if(isdraft)
				callFurtherLoop();
				else if(isnext)
				callFurtherLoopVmaker();
				else
				callFurtherLoopInflate();	
			}
		}
		/**
		 * Canvas over frameBitmap, created in ImageLoaderCallBack and drawn on again in
		 * PreviewRunnable.
		 */
		Canvas drawcanvas;
		
	    /**
	     * Chains brightness, contrast and saturation in that order. Contrast goes through integer
	     * division by 20, so stored values 0 to 19 give no change and 40 gives a scale of 3.
	     */
	    private ColorMatrix setAdjustPreviewInfo(int position){
	    	ColorMatrix colorFilterMatrix = new ColorMatrix();
	    	colorFilterMatrix.postConcat(setBrightness(Utils.editImageList.get(position).brightness));
	    	colorFilterMatrix.postConcat(setContrast(Utils.editImageList.get(position).contrast/20));
	    	colorFilterMatrix.postConcat(setSaturation(Utils.editImageList.get(position).saturation));
	    	return colorFilterMatrix;
	    }
	    
	    /**
	     * Draws the overlay container into a new ARGB bitmap of frame size; areas with no drawing
	     * or text stay transparent, so the photo shows through once it is drawn over the frame.
	     */
	    private Bitmap getTextBitmap(int width , int height){
	    	Bitmap bm=Bitmap.createBitmap(width, height, Config.ARGB_8888);
	    	Canvas c=new Canvas(bm);
	    	fl_tmanager.draw(c);
	    	return bm;
	    }
	    /**
	     * Rebuilds the photo's overlays inside fl_tmanager: a DrawingView holding its stored
	     * paths, then a layer with one DragTextView per stored text entry, restored with its text,
	     * colour, font, position and rotation. An empty font name keeps the default font, and a
	     * font that fails to load is ignored. Borders are hidden so they do not show in the frame.
	     */
	    private void setTextPreviewInfo(int position,int layoutwidth,int layoutheight,ArrayList<IPathInfo> data){
    		DrawingView drawView = new DrawingView (mContext,0,layoutwidth,layoutheight);
            drawView.setDrawingCacheEnabled(true);
            fl_tmanager.addView(drawView);
          
            drawView.setPathArr(data);
			FrameLayout flTextManager = new FrameLayout(mContext);
			flTextManager.setLayoutParams(new LayoutParams(layoutwidth,layoutheight));
			fl_tmanager.addView(flTextManager);
			if (flTextManager != null) {
				flTextManager.removeAllViews(); 
				if(Utils.editImageList.get(position).textarr!=null)
				{
					final int length=Utils.editImageList.get(position).textarr.size(); 
					for(int i=0;i<length;i++){
						DragTextView tview=new DragTextView(mContext,"Some Text Here...");
						tview.initializeView(R.drawable.ic_photo_tview_zoom, R.drawable.ic_photo_tview_delete, R.drawable.border_textview, Utils.dpToPx(24) );
						tview.SetTextString(Utils.editImageList.get(position).textarr.get(i).usertext);
						tview.SetTextColor(Utils.editImageList.get(position).textarr.get(i).usercolor);
						String fontstring=Utils.editImageList.get(position).textarr.get(i).userfont;
						if(!fontstring.equals("")){
							try{
								Typeface tf=Typeface.createFromAsset(getAssets(), fontstring);
								tview.SetTextFontStyle(tf, fontstring);
							}catch(Exception e){}
						}
						tview.setLayoutParamsExistView(Utils.editImageList.get(position).textarr.get(i).params,Utils.editImageList.get(position).textarr.get(i).paramsRotation);
						flTextManager.addView(tview);
						tview.HideBorderView();
					}
				}
				
			}
	    }
	    
	   
	    
	    /**
	     * Adds the value to each of R, G and B; 30 brightens every channel by 30 on the 0 to 255
	     * scale, and alpha is left unchanged.
	     */
	    public ColorMatrix setBrightness(int progress)
		{
			float valuef=progress *1;
			return new ColorMatrix(new float[]
					{ 
						1,0,0,0,valuef,
					0, 1,0,0,valuef,
					0,0, 1,0,valuef,
					0,0,0,1,0
					});
		}
    	
	  /**
	   * Scales the colour channels by progress + 1 about mid-grey. For example, 1 gives a scale of
	   * 2 and a shift of -127.5, so 127.5 maps to 127.5 while other values spread away from it; 0
	   * leaves colours unchanged.
	   */
	  public ColorMatrix setContrast(int progress)
		{
			float valuef=progress;
			float scale = valuef + 1.f;
			 float translate = (-.5f * scale + .5f) * 255.f;
		  	return new ColorMatrix(new float[]
		  			{ 
		  			scale,0,0,0,translate,
		  			0, scale,0,0,translate,
		  			0,0,scale,0,translate,
		  			0,0,0,1,0
		  					});
		}
	    
	  /**
	   * The stored value is divided by 256, so 256 (the default) leaves colours unchanged, 0 gives
	   * greyscale and 512 doubles saturation.
	   */
	  public ColorMatrix setSaturation(int progress)
		{
		  	float valuef;
			valuef=progress/256.0f;
		  	ColorMatrix cmatrix = new ColorMatrix();
		  		cmatrix.setSaturation(valuef);
		  	return cmatrix;	
		}
	    
	  /**
	   * After a draft's frames are written, copies frame_00001.jpg to frame_00000.jpg in the
	   * background, re-encoding it at quality 70. Inner copy failures still return true, and
	   * onPostExecute calls callDraftSaveIntent whatever the result.
	   */
	  class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean>{

			@Override
			protected Boolean doInBackground(Void... params) {
				try{
				
				File file = null,f;
				f = new File(savePath);
				if(f.exists()){
					file = new File(f,"frame_"+String.format(Locale.US, "%05d", 0)+".jpg");
				}
				
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
					 try{
						 BitmapFactory.decodeFile(savePath+"/frame_00001.jpg").compress(Bitmap.CompressFormat.JPEG, 70, fos);
				           fos.flush();
				           fos.close();
					 }catch(Exception e){
						 e.printStackTrace(); 
					 }
		            return true;
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
				}catch(Exception e){
					return false;
				}
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				callDraftSaveIntent();
			}
		}
	  
		/**
		 * Composes one frame. If the loader gave no bitmap, it decodes the source directly with
		 * subsampling. Without a stored matrix it centre-crops: with a 4000x3000 photo and a
		 * 720x720 frame, the scale is max(0.18, 0.24) = 0.24, giving 960x720 shifted by (-120, 0).
		 * That matrix is saved to the edit entry for later passes. The photo is drawn through the
		 * colour filter, the overlays are rebuilt, and PreviewRunnable is posted even when no
		 * bitmap was decoded.
		 */
		public void ImageLoaderCallBack(Bitmap bitmap,int position){	
			
			frameBitmap = null;
			if(bitmap == null)
			{
	         if(Utils.selectImageList.get(position).isDropBox)
	         { 
	          String url=Utils.selectImageList.get(position).imgUri;
	          BitmapFactory.Options options = new BitmapFactory.Options();
	          // First pass reads only the image size, so inSampleSize can be set before the real
	          // decode.
	          options.inJustDecodeBounds = true;
	          BitmapFactory.decodeFile(url, options);
	          options.inSampleSize=calculateInSampleSize(options, layoutwidth,layoutheight);
	          options.inJustDecodeBounds = false;
	          bitmap = BitmapFactory.decodeFile(url,options);
	         }
	         else
	         { 
	          String url=Utils.selectImageList.get(position).imgUri;
	          BitmapFactory.Options options = new BitmapFactory.Options();
	          options.inJustDecodeBounds = true;
	          try {
				BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(url)), null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
	          options.inSampleSize=calculateInSampleSize(options, layoutwidth,layoutheight);
	          options.inJustDecodeBounds = false;
	          try {
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(url)), null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
	         }
	        }
			ivMatrix.setImageBitmap(bitmap);
			
			if(bitmap!=null)
			{
				Matrix outMatrix;
				if(Utils.editImageList.get(position).matrix==null){
					float scale;
					float xScale;
					float yScale;
					
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					
					xScale = (float) layoutwidth / width;
					
					yScale = (float) layoutheight / height;
					
					if (xScale >= yScale) {
						scale = xScale;
					} else {
						scale = yScale;
					}
					
					outMatrix = new Matrix();
					outMatrix.postScale(scale, scale);
					outMatrix.postTranslate((int) ((layoutwidth / 2) - (width * scale / 2)),(int) ((layoutheight / 2) - (height * scale / 2)));
					Utils.editImageList.get(position).matrix=new Matrix(outMatrix);
				}
				else{
					outMatrix=new Matrix(Utils.editImageList.get(position).matrix);
				}
				
				 frameBitmap = Bitmap.createBitmap(layoutwidth,layoutheight, Config.ARGB_8888);
				 frameBitmap = Bitmap.createBitmap(layoutwidth,layoutheight, Config.ARGB_8888);
				 Paint paint= new Paint();
				 paint.setColorFilter(new ColorMatrixColorFilter(setAdjustPreviewInfo(position)));
				 drawcanvas = new Canvas(frameBitmap);
				 drawcanvas.drawBitmap(bitmap,outMatrix,paint);
				
				if(fl_tmanager!=null){
					fl_tmanager.removeAllViews(); 
				}
				setTextPreviewInfo(position,layoutwidth, layoutheight, Utils.editImageList.get(position).patharr);
				
			}
			handler.postDelayed(rcanvas, 120);
		}
	}

	
	/**
	 * Finds a power-of-two subsample factor starting at 2, so even a source smaller than the frame
	 * decodes at half size. For 4000x3000 into 720x720: halves are 1500 and 2000; at 2 both exceed
	 * 720, so it doubles to 4; at 4, 375 no longer exceeds 720, so 4 is returned.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 2;
	    if (height > reqHeight || width > reqWidth) {
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;
	        while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }
	    return inSampleSize;
	}
	
	View.OnClickListener onShowCaseClick=new ShowCaseOkListener();
	/**
	 * Hides the tutorial panel and records it as seen by setting the counter to 2.
	 */
	class ShowCaseOkListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			findViewById(R.id.panel_import).setVisibility(View.GONE);
			PreferenceManager.setShowCaseCounter(2);
		}
	}
	
	
	/**
	 * Shows the tutorial only while the counter is 1. The animations run in a loop: the hand zooms
	 * out, the centre zooms, the four arrows shake, the centre zooms out over 500ms, then the hand
	 * starts again after a 2000ms offset, until OK is tapped.
	 */
	private void ShowCaseView() {
		if (PreferenceManager.getShowCaseCounter() == 1) {
			ViewStub stub = (ViewStub) findViewById(R.id.stub_import);
			stub.inflate();

			final ImageView ivHand = (ImageView) findViewById(R.id.ivHandImage);
			final ImageView ivCenter = (ImageView) findViewById(R.id.ivCenter);
			final ImageView ivLeft = (ImageView) findViewById(R.id.ivLeft);
			final ImageView ivRight = (ImageView) findViewById(R.id.ivRight);
			final ImageView ivTop = (ImageView) findViewById(R.id.ivTop);
			final ImageView ivBottom = (ImageView) findViewById(R.id.ivBottom);

			final Animation animationZoomOut = AnimationUtils.loadAnimation(this, R.anim.scale_zoom_out);
			final Animation animationZoom = AnimationUtils.loadAnimation(this, R.anim.scale_zoom);
			final Animation animationLeft = AnimationUtils.loadAnimation(this, R.anim.shake_left);
			final Animation animationTop = AnimationUtils.loadAnimation(this, R.anim.shake_top);
			final Animation animationZoomOutCenter = AnimationUtils.loadAnimation(this, R.anim.scale_zoom_out);
			animationZoomOutCenter.setDuration(500);

			ivHand.startAnimation(animationZoomOut);

			animationZoomOut
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							ivCenter.startAnimation(animationZoom);
						}
					});

			animationZoom.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ivLeft.startAnimation(animationLeft);
					ivRight.startAnimation(animationLeft);
					ivTop.startAnimation(animationTop);
					ivBottom.startAnimation(animationTop);
				}
			});

			animationLeft
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							ivCenter.startAnimation(animationZoomOutCenter);
						}
					});

			animationZoomOutCenter
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							animationZoomOut.setStartOffset(2000);
							ivHand.startAnimation(animationZoomOut);
						}
					});

			ImageButton ivBtnOk = (ImageButton) findViewById(R.id.ivBtnOk);
			ivBtnOk.setOnClickListener(onShowCaseClick);
			
		}
	}
	
	
	class BackClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}
	
	
	/**
	 * Starts the preview run either after an interstitial is closed or, with no ad loaded, right
	 * away.
	 */
	class NextClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			
			 // Show the ad if it's ready, otherwise prepare the preview right away.
				if(mInterstitialAd.isLoaded()) {
			      mInterstitialAd.show();
			    } 
				else
				{
					// Same steps as onAdClosed: at least two photos, a cleared temporary folder,
					// frameIndex 0 and isnext set before the chain starts.
					saveFolder = null;
					Utils.filterIndex=-1;
					if(instaidx!=11){
					Utils.themeName=null;}
					 if(Utils.editImageList.size()<=0){
							prepareEditData();
					}
					 if(Utils.selectImageList.size()<=1)
					 {
						 Toast.makeText(mContext, "Select at Least 2 images", Toast.LENGTH_LONG).show();
						 
					 }
					 else{
		             pdProcess = new ProgressDialog(mContext, R.style.AppDialogTheme);
					 pdProcess.setMessage("Preparing Preview.. ");
					 pdProcess.setCancelable(false);
					 pdProcess.show();
					 if(imageLoader!=null){
						 imageLoader.clearDiskCache();
						 imageLoader.clearMemoryCache();
					 }
					 CreateImage c= new CreateImage();
					 savePath =Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name)+"/QyzxcTmp";
					 removeFrameImage(savePath);
					 isnext = true;
					 frameIndex = 0;
						
						File f = new File(savePath);
						 if (!f.exists()) {
							f.mkdirs();
						 }
						 try{
							 new File(f, ".nomedia").createNewFile();
						 }catch(Exception e){
							e.printStackTrace();
						 }
						 c.prepareImage();
				 }
				}
		}
	}

	/**
	 * Makes sure every selected photo has an edit entry: it builds the whole list when the list is
	 * empty and otherwise only appends. Example: 3 entries and 5 photos adds 2. Defaults are no
	 * matrix (ImageLoaderCallBack computes one), no paths, brightness 0, contrast 0 and saturation
	 * 256, which leaves colours unchanged.
	 */
	void prepareEditData()
	 { 
		 if(Utils.editImageList.size()<=0){
			 Utils.editImageList=new ArrayList<IEditImageInfo>();
		 final int length=Utils.selectImageList.size();
			 for(int i=0;i<length;i++){
				 IEditImageInfo editobj= new IEditImageInfo();
				 editobj.matrix=null;
				 editobj.patharr =null;
				 editobj.brightness=0;
				 editobj.contrast=0;
				 editobj.saturation=256;
				 
				 Utils.editImageList.add(editobj);
			 }
		 }
		 else{
			 final int c= Utils.editImageList.size();
			 final int length=Utils.selectImageList.size();
			 for(int i=c;i<length;i++){
				 IEditImageInfo editobj= new IEditImageInfo();
				 editobj.matrix=null;
				 editobj.patharr =null;
				 editobj.brightness=0;
				 editobj.contrast=0;
				 editobj.saturation=256;
				 Utils.editImageList.add(editobj);
			 }
		 }
	 }
	 
	/**
	 * Appends default edit entries only for photos added past the end of editImageList, as the
	 * append branch of prepareEditData does.
	 */
	void prepareEditDataonAdd(){
		final int length=Utils.selectImageList.size();
		final int c = Utils.editImageList.size();
		 for(int i=c;i<length;i++){
			 IEditImageInfo editobj= new IEditImageInfo();
			 editobj.matrix=null;
			 editobj.patharr =null;
			 editobj.brightness=0;
			 editobj.contrast=0;
			 editobj.saturation=256;
			 Utils.editImageList.add(editobj);
		 }
	 }
	
	
	// openStartAgainDialog
		private void openStartAgainDialog() {
		// Uses the dialog_rate_us layout with its header and buttons relabelled. YES leaves for
		// NotifyThemeListActivity in a fresh task only when instaidx is 11; otherwise both buttons
		// just close the dialog.
		final Dialog dialog = new Dialog(mContext, R.style.AppDialogTheme);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource( android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_rate_us);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		if (Utils.getScreenWidth() >= 720) {
			lp.width = Utils.dpToPx(320);
		} else {
			lp.width = LayoutParams.FILL_PARENT;
			lp.horizontalMargin=Utils.dpToPx(8);
		}
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	CustomTextView tvHeader = (CustomTextView) dialog.findViewById(R.id.tvHeader);
		tvHeader.setText(getResources().getString(R.string.action_startagain));
			CustomTextView tvSave = (CustomTextView) dialog
					.findViewById(R.id.tvSave);
			tvSave.setText("YES");
			CustomTextView tvCancel = (CustomTextView) dialog
					.findViewById(R.id.tvCancel);
			tvCancel.setText("NO");
			tvCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			tvSave.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view){
				// Passes Utils.notifyMessage on as the "message" extra.
				if(instaidx==11){
					Intent intent=new Intent(SelectImageActivity.this,NotifyThemeListActivity.class);
					intent.putExtra("message",Utils.notifyMessage);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
				dialog.dismiss();
				}
			});
			dialog.show();
			}
	//End of StartAgainDialog
	
		
		private void removeFrameImage(String folderName) {
			// Deletes every .jpg or .png file directly inside the given folder; a missing folder
			// or an unreadable listing is skipped.
			File appimages = new File(folderName);
			if (appimages.exists()) {
				File[] files = appimages.listFiles();
				if (files != null) {
					for (File f : files) {
						if (f.getName().endsWith(".jpg")
								|| f.getName().endsWith(".png")) {
							f.delete();

						}
					}
				}
			}
		}
		
	/**
	 * These text-manager callbacks stay empty because text views here are built only to be drawn
	 * into frames, not edited.
	 */
	@Override
	public void onAddViewListener(DragTextView arg0) {
	}

	@Override
	public void onDoubleTapOnTextView() {
	}

	@Override
	public void onLayoutParamsTvModified(LayoutParams arg0) {
	}

	@Override
	public void onSingleTapOnTextView() {
	}

	@Override
	public void onTapListener(View arg0) {
	}

	@Override
	public void onTextDeleteTapListener() {
	}
}
