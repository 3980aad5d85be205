/*
 * Copies the stored edits of one photo into fields, lets the tool panels change those copies, and
 * writes them back to the shared list only in saveEdit. A DrawingView and a text layer are added
 * to the frame at layoutwidth by layoutheight, and the frame is only scaled for display, so
 * matrix, strokes and text params all stay in frame pixels. Text boxes report presses, double taps
 * and deletes here through TextManagerListener; currentText is the selected box that the font,
 * colour and edit actions change. The photo loads asynchronously, so matrix can stay null until
 * setPhoto runs.
 */
package velvelin.editpack;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import esc.dragtextview.DragTextView;
import esc.dragtextview.TextManagerListener;
import velvelin.vidinc.object.ImageSelect;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;

/**
 * Edits one selected photo, Utils.editImageList.get("position"), in a frame of the image mode's
 * size: move and pinch the photo (matrix), brightness, contrast and saturation, freehand strokes
 * and text boxes. Save writes the edits back (and with "viewsave" 1 redraws
 * QyzxcTmp/<position>.jpg, which the video preview shows); cancel keeps the photo as it was. Both
 * answer an Intent with "position".
 */
public class PhotoEditorActivity extends Activity implements TextManagerListener {
	/**
	 * The two codes tell onActivityResult whether to add a new box or change currentText.
	 */
	static final int REQUEST_ADD_TEXT = 1;
	static final int REQUEST_EDIT_TEXT = 2;

	/**
	 * Index into both Utils.editImageList and Utils.selectImageList.
	 */
	int position;
	int viewsave;
	int layoutwidth, layoutheight;
	/**
	 * Working copy; null until the photo is framed, either from the stored matrix or in setPhoto.
	 */
	Matrix matrix;
	int brightness, contrast, saturation;
	Bitmap photoBitmap;
	ImageView ivPhoto;
	FrameLayout flFrame, flText, flTextMenu;
	DrawingView drawingView;
	/**
	 * True only while the draw panel shows; the text layer then takes no touches.
	 */
	boolean drawMode;
	LinearLayout llAdjust, llDraw;
	SeekBar sbBrightness, sbContrast, sbSaturation;
	TextLayoutMenu textMenu;
	/**
	 * Null whenever no box is selected.
	 */
	DragTextView currentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same orientation as TEditTextActivity, so coming back from it keeps this screen.
		if (PreferenceManager.getImageMode().equals("landscape")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_photo_editor);
		// A missing extra falls back to index 0.
		position = getIntent().getIntExtra("position", 0);
		viewsave = getIntent().getIntExtra("viewsave", 0);
		IEditImageInfo info = Utils.editImageList.get(position);

		// The frame sizes SelectImageActivity renders at.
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
		// A copy, so moving the photo leaves the stored matrix alone until saved.
		matrix = info.matrix == null ? null : new Matrix(info.matrix);
		brightness = info.brightness;
		contrast = info.contrast;
		saturation = info.saturation;

		flFrame = (FrameLayout) findViewById(R.id.fl_ed_frame);
		flFrame.setLayoutParams(new FrameLayout.LayoutParams(layoutwidth, layoutheight, Gravity.CENTER));
		ivPhoto = (ImageView) findViewById(R.id.iv_ed_photo);
		ivPhoto.setOnTouchListener(new PhotoTouchListener());
		// Mode 0 shows the stored strokes without taking touches until the draw panel opens.
		drawingView = new DrawingView(this, 0, layoutwidth, layoutheight);
		drawingView.setPathArr(info.patharr);
		flFrame.addView(drawingView);
		// The text layer lets touches through to the strokes below while drawing.
		flText = new FrameLayout(this) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// While drawing it returns false without dispatching, so no box sees the touch and
				// it goes on to the views beneath.
				return !drawMode && super.dispatchTouchEvent(ev);
			}
		};
		flFrame.addView(flText, new FrameLayout.LayoutParams(layoutwidth, layoutheight));
		// The frame keeps its pixel size and is shown scaled down when the screen is smaller.
		final View flFrameParent = findViewById(R.id.fl_ed_frame_parent);
		flFrameParent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// Never enlarged: a 540 x 900 parent with a 1080 x 1080 frame gives min(0.5, 0.83)
				// = 0.5.
				float scale = Math.min(1f, Math.min((float) v.getWidth() / layoutwidth, (float) v.getHeight() / layoutheight));
				flFrame.setScaleX(scale);
				flFrame.setScaleY(scale);
			}
		});

		llAdjust = (LinearLayout) findViewById(R.id.ll_ed_adjust);
		llDraw = (LinearLayout) findViewById(R.id.ll_ed_draw);
		flTextMenu = (FrameLayout) findViewById(R.id.fl_ed_textmenu);
		textMenu = new TextLayoutMenu(this);
		// The text menu and the panels must exist before boxes are added, since each added box
		// selects itself through selectText.
		flTextMenu.addView(textMenu.getBottomDrawView());

		// Each box is selected as it is added, via onAddViewListener.
		if (info.textarr != null) {
			for (ITextInfo text : info.textarr) {
				addTextView(text.usertext, text.usercolor, text.userfont, text.params, text.paramsRotation);
			}
		}
		// Clears that selection, so the screen opens with no box selected.
		onTextDoneClick();

		SeekBar.OnSeekBarChangeListener adjustListener = new AdjustSeekBarListener();
		sbBrightness = (SeekBar) findViewById(R.id.sb_ed_brightness);
		// Brightness from -100 to 100 is shifted onto 0 to 200.
		sbBrightness.setMax(200);
		sbBrightness.setProgress(brightness + 100);
		sbBrightness.setOnSeekBarChangeListener(adjustListener);
		// Contrast counts in steps of 20 (SelectImageActivity divides it by 20): 0 to 60 gives
		// 1x to 4x.
		sbContrast = (SeekBar) findViewById(R.id.sb_ed_contrast);
		sbContrast.setMax(60);
		sbContrast.setProgress(contrast);
		sbContrast.setOnSeekBarChangeListener(adjustListener);
		sbSaturation = (SeekBar) findViewById(R.id.sb_ed_saturation);
		// 256 is neutral (saturation 1); 512 doubles it and 0 turns the photo grey.
		sbSaturation.setMax(512);
		sbSaturation.setProgress(saturation);
		sbSaturation.setOnSeekBarChangeListener(adjustListener);
		// The progress is set before each listener, so no callback fires; the filter is applied
		// here instead, and the ImageView keeps it until the photo arrives.
		applyColorFilter();

		((ColorSeekBar) findViewById(R.id.csb_ed_draw)).setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
			@Override
			public void onColorChangeListener(int colorBarValue, int alphaBarValue, int color) {
				// Only strokes started afterwards take the new colour; each earlier stroke keeps
				// its own.
				drawingView.setPaintColor(color);
			}
		});
		findViewById(R.id.btn_ed_undo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawingView.undo();
			}
		});
		findViewById(R.id.btn_ed_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing every panel ends drawing, so fingers move the photo again.
				showPanel(null);
			}
		});
		findViewById(R.id.btn_ed_adjust).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(llAdjust);
			}
		});
		findViewById(R.id.btn_ed_draw).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(llDraw);
			}
		});
		findViewById(R.id.btn_ed_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new box starts from empty text.
				Intent intent = new Intent(PhotoEditorActivity.this, TEditTextActivity.class);
				intent.putExtra("stringtext", "");
				startActivityForResult(intent, REQUEST_ADD_TEXT);
			}
		});
		findViewById(R.id.btn_ed_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelEdit();
			}
		});
		findViewById(R.id.btn_ed_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveEdit();
			}
		});
		loadPhoto();
	}

	/** Loads the photo as SelectImageActivity does, so the stored matrix fits its pixels. */
	void loadPhoto() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Initialised once per process; later screens reuse the loader as it is.
		if (!imageLoader.isInited()) {
			imageLoader.init(new ImageLoaderConfiguration.Builder(getApplicationContext())
					.memoryCache(new WeakMemoryCache())
					.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
							.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build())
					.build());
		}
		ImageSelect select = Utils.selectImageList.get(position);
		// Items with isDropBox set hold a local path, so the file scheme is prefixed; others are
		// passed as given.
		String url = select.isDropBox ? "file://" + select.imgUri : select.imgUri;
		imageLoader.loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Only success is handled: after a failed load photoBitmap stays null and, for an
				// unframed photo, so does matrix, which keeps photo touches and saveFrame off.
				setPhoto(loadedImage);
			}
		});
	}

	void setPhoto(Bitmap bitmap) {
		photoBitmap = bitmap;
		// Not framed yet: cover the frame and centre, as SelectImageActivity does.
		if (matrix == null) {
			// Cover scaling: a 2000 x 1000 bitmap in a 1080 x 1080 frame takes max(0.54, 1.08) =
			// 1.08, becoming 2160 x 1080 and shifted by -540 in x and 0 in y.
			float scale = Math.max((float) layoutwidth / bitmap.getWidth(), (float) layoutheight / bitmap.getHeight());
			matrix = new Matrix();
			matrix.postScale(scale, scale);
			matrix.postTranslate((int) ((layoutwidth / 2) - (bitmap.getWidth() * scale / 2)),
					(int) ((layoutheight / 2) - (bitmap.getHeight() * scale / 2)));
		}
		// Drawn at the bitmap's own pixel size, whatever the screen density.
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		// Matching the bitmap's own density makes the drawable's size equal its pixel size, so the
		// matrix maps bitmap pixels straight to frame pixels.
		drawable.setTargetDensity(bitmap.getDensity());
		ivPhoto.setImageDrawable(drawable);
		ivPhoto.setImageMatrix(matrix);
	}

	/** Brightness, contrast/20 and saturation/256, combined as SelectImageActivity draws them. */
	static ColorMatrix getColorMatrix(int brightness, int contrast, int saturation) {
		// Integer division makes contrast act in whole steps: 0 to 19 gives 1x, 20 to 39 gives 2x,
		// 60 gives 4x.
		float scale = contrast / 20 + 1.f;
		// Keeps mid-grey fixed: at scale 2 the offset is -127.5, so 127.5 still maps to 127.5.
		float translate = (-.5f * scale + .5f) * 255.f;
		ColorMatrix cmatrix = new ColorMatrix(new float[] {
				1, 0, 0, 0, brightness,
				0, 1, 0, 0, brightness,
				0, 0, 1, 0, brightness,
				0, 0, 0, 1, 0 });
		// postConcat applies each matrix after the one before, so brightness comes first, then
		// contrast, then saturation.
		cmatrix.postConcat(new ColorMatrix(new float[] {
				scale, 0, 0, 0, translate,
				0, scale, 0, 0, translate,
				0, 0, scale, 0, translate,
				0, 0, 0, 1, 0 }));
		ColorMatrix smatrix = new ColorMatrix();
		smatrix.setSaturation(saturation / 256.0f);
		cmatrix.postConcat(smatrix);
		return cmatrix;
	}

	void applyColorFilter() {
		ivPhoto.setColorFilter(new ColorMatrixColorFilter(getColorMatrix(brightness, contrast, saturation)));
	}

	/** Shows one tool panel (null: none, the photo moves); the draw panel turns drawing on. */
	void showPanel(View panel) {
		// Changing panel also deselects any text box.
		onTextDoneClick();
		llAdjust.setVisibility(panel == llAdjust ? View.VISIBLE : View.GONE);
		llDraw.setVisibility(panel == llDraw ? View.VISIBLE : View.GONE);
		drawMode = panel == llDraw;
		drawingView.setMode(drawMode ? 1 : 0);
	}

	DragTextView addTextView(String text, int color, String font, FrameLayout.LayoutParams params, float rotation) {
		DragTextView tview = new DragTextView(this, getString(R.string.ed_text_hint));
		// initializeView reports the box through onAddViewListener, so every added box becomes
		// selected here.
		tview.initializeView(R.drawable.ic_photo_tview_zoom, R.drawable.ic_photo_tview_delete, R.drawable.border_textview, Utils.dpToPx(24));
		tview.SetTextString(text);
		tview.SetTextColor(color);
		// An empty path keeps the default font; a font that fails to load is skipped, leaving the
		// default typeface and an empty path for that box.
		if (!font.equals("")) {
			try {
				tview.SetTextFontStyle(Typeface.createFromAsset(getAssets(), font), font);
			} catch (Exception e) {
			}
		}
		// The params are copied by the box, so the caller's object is not shared with it.
		tview.setLayoutParamsExistView(params, rotation);
		flText.addView(tview);
		return tview;
	}

	/** A new box in the middle of the frame, as wide as the longest line at a tenth of the frame. */
	void addNewText(String text, String rectstring) {
		Paint paint = new Paint();
		// At a frame width of 1080 the size is 108: a sample line measuring 400 gives a width of
		// 508, two lines a height of 302, with margins of 286 and (1080 - 302) / 2 = 389.
		paint.setTextSize(layoutwidth / 10f);
		int width = Math.min(layoutwidth, (int) (paint.measureText(rectstring) + paint.getTextSize()));
		int height = Math.min(layoutheight, (int) (text.split("\n").length * paint.getTextSize() * 1.4f));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		lp.leftMargin = (layoutwidth - width) / 2;
		lp.topMargin = (layoutheight - height) / 2;
		addTextView(text, Color.WHITE, "", lp, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor or a missing answer changes nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// TEditTextActivity answers the field's Editable, so getStringExtra would give null.
		CharSequence text = data.getCharSequenceExtra("stringtext");
		// Blank text neither adds a box nor replaces an existing one's text.
		if (text == null || text.toString().trim().length() == 0) {
			return;
		}
		if (requestCode == REQUEST_ADD_TEXT) {
			addNewText(text.toString(), data.getStringExtra("rectstring"));
		} else if (requestCode == REQUEST_EDIT_TEXT && currentText != null) {
			currentText.SetTextString(text.toString());
		}
	}

	void saveEdit() {
		// Deselecting first hides the border and handles, so they are not drawn into the saved
		// frame.
		onTextDoneClick();
		IEditImageInfo info = Utils.editImageList.get(position);
		if (matrix != null) {
			// Without a matrix (the photo never loaded) the stored one is kept.
			info.matrix = new Matrix(matrix);
		}
		info.brightness = brightness;
		info.contrast = contrast;
		info.saturation = saturation;
		// getPathArr gives null when there are no strokes, the list's convention for nothing
		// drawn.
		info.patharr = drawingView.getPathArr();
		ArrayList<ITextInfo> texts = new ArrayList<ITextInfo>();
		for (int i = 0; i < flText.getChildCount(); i++) {
			// Only addTextView adds children to this layer, so each child is a DragTextView.
			DragTextView tview = (DragTextView) flText.getChildAt(i);
			ITextInfo text = new ITextInfo();
			text.usertext = tview.getTextString();
			text.usercolor = tview.getTextColor();
			text.userfont = tview.getTextFontPath();
			text.params = tview.getTextLayoutParams();
			text.paramsRotation = tview.getTextRotation();
			texts.add(text);
		}
		// Null for no boxes, matching the convention for nothing written.
		info.textarr = texts.isEmpty() ? null : texts;
		// Rendering needs the loaded bitmap; without it the edits are still stored.
		if (viewsave == 1 && photoBitmap != null) {
			saveFrame();
		}
		Intent intent = new Intent();
		intent.putExtra("position", position);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** Redraws QyzxcTmp/<position>.jpg as SelectImageActivity renders a frame. */
	void saveFrame() {
		// Rendered at the frame's pixel size, whatever the on-screen scale.
		Bitmap frame = Bitmap.createBitmap(layoutwidth, layoutheight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix(brightness, contrast, saturation)));
		// Uses the same matrix and colour matrix as the on-screen photo, so the file matches what
		// was shown.
		canvas.drawBitmap(photoBitmap, matrix, paint);
		// Both layers share the frame's pixel coordinates, so drawing them at the canvas origin
		// lines strokes and boxes up with the photo.
		drawingView.draw(canvas);
		flText.draw(canvas);
		// When the folder does not exist the stream fails, the error is only printed, and saving
		// still finishes with RESULT_OK.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ getString(R.string.app_folder_name) + "/QyzxcTmp", position + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// JPEG at quality 70; any transparency is flattened.
			frame.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void cancelEdit() {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		// The stored edits are untouched, since this screen worked only on copies.
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		cancelEdit();
	}

	public void onTextFontChange(Typeface tf, String fontPath) {
		if (currentText != null) {
			currentText.SetTextFontStyle(tf, fontPath);
		}
	}

	public void onTextColorChange(int color) {
		if (currentText != null) {
			currentText.SetTextColor(color);
		}
	}

	/** Leaves the selected box and hides the text menu. */
	public void onTextDoneClick() {
		if (currentText != null) {
			currentText.HideBorderView();
			currentText = null;
		}
		flTextMenu.setVisibility(View.GONE);
	}

	/** Selects a box: its border and handles show, and the text menu opens for it. */
	void selectText(DragTextView tview) {
		// Presses on the already-selected box do nothing, so the menu is not reset on every drag.
		if (tview == currentText) {
			return;
		}
		// Must run before currentText is set, since showPanel deselects through onTextDoneClick.
		showPanel(null);
		currentText = tview;
		tview.ShowBorderView();
		flTextMenu.setVisibility(View.VISIBLE);
		textMenu.ShowInnerBottomView();
	}

	@Override
	public void onAddViewListener(DragTextView dtv) {
		selectText(dtv);
	}

	@Override
	public void onTapListener(View v) {
		selectText((DragTextView) v);
	}

	@Override
	public void onSingleTapOnTextView() {
	}

	/** A double tap edits the selected box's text. */
	@Override
	public void onDoubleTapOnTextView() {
		Intent intent = new Intent(this, TEditTextActivity.class);
		// The double tap ends a second press on the box, which selected it, so currentText is the
		// tapped box.
		intent.putExtra("stringtext", currentText.getTextString());
		startActivityForResult(intent, REQUEST_EDIT_TEXT);
	}

	@Override
	public void onTextDeleteTapListener() {
		// The delete handle shows only on the selected box, so currentText is the box whose handle
		// was tapped.
		if (currentText != null) {
			flText.removeView(currentText);
			currentText = null;
			flTextMenu.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLayoutParamsTvModified(FrameLayout.LayoutParams lp) {
	}

	/**
	 * One finger moves the photo, two also zoom it about their middle; the moves change the
	 * matrix in frame pixels.
	 */
	class PhotoTouchListener implements View.OnTouchListener {
		float lastX, lastY, lastSpread;
		/**
		 * When true, the next move only records the finger positions, so the photo does not jump.
		 */
		boolean rebase;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (matrix == null) {
				return false;
			}
			// Two fingers at (100, 200) and (300, 200) give a centre of (200, 200) and a spread of
			// 100.
			int count = event.getPointerCount();
			float x = 0, y = 0, spread = 0;
			for (int i = 0; i < count; i++) {
				x += event.getX(i) / count;
				y += event.getY(i) / count;
			}
			for (int i = 0; i < count; i++) {
				spread += Math.hypot(event.getX(i) - x, event.getY(i) - y) / count;
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			// A new finger shifts the centre; recording it below lets the next move measure from
			// the new set.
			case MotionEvent.ACTION_POINTER_DOWN:
				rebase = false;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The lifted finger still counts in this event: start again from the next move.
				rebase = true;
				// Returning here skips the record below; the following move, with rebase set, only
				// records.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!rebase) {
					matrix.postTranslate(x - lastX, y - lastY);
					if (count > 1 && lastSpread > 0) {
						// The spread ratio zooms about the current centre: a spread going from 100
						// to 150 scales by 1.5; a single finger leaves lastSpread at 0.
						matrix.postScale(spread / lastSpread, spread / lastSpread, x, y);
					}
					ivPhoto.setImageMatrix(matrix);
				}
				rebase = false;
				break;
			}
			lastX = x;
			lastY = y;
			lastSpread = spread;
			return true;
		}
	}

	class AdjustSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (seekBar == sbBrightness) {
				// Progress 0 to 200 becomes -100 to 100.
				brightness = progress - 100;
			} else if (seekBar == sbContrast) {
				contrast = progress;
			} else {
				saturation = progress;
			}
			// Re-applied on each change, whether from the user or from code.
			applyColorFilter();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
}
