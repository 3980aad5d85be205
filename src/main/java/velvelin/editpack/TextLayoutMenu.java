/*
 * Builds and controls the bottom text-editing panel of a PhotoEditorActivity, with a font tab and
 * a color tab. getBottomDrawView inflates a landscape or portrait layout based on the stored image
 * mode, sets up the matching font list and binds every button. It must run before any tab, show,
 * hide or fade call, because those use the fields it fills. Font picks, color changes and the done
 * button are all forwarded to the activity by casting the context.
 */
package velvelin.editpack;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.videomaker.R;

/**
 * llFontList is set only in landscape and rvFontList only in portrait. The tab listeners check the
 * mode again, so they rely on it staying the same after the view is built.
 */
public class TextLayoutMenu {
	ImageButton ivbtnColor, ivbtnFont;
	Context cContext;
	LayoutInflater inflater;
	View viewColor, viewFont;
	LinearLayout llFontList;
	RecyclerView rvFontList;
	LinearLayout llBottomInnerView;
	ColorSeekBar seekbarColor;

	View.OnClickListener onclickColor = new ColorTabClickListener();
	View.OnClickListener onclickDone = new TextDoneClickListener();
	View.OnClickListener onclickFont = new FontTabClickListener();

	public TextLayoutMenu(Context context) {
		cContext = context;
		inflater = (LayoutInflater) cContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public View getBottomDrawView() {
		inflater = (LayoutInflater) cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		if (PreferenceManager.getImageMode().equals("landscape")) {
			view = inflater.inflate(R.layout.view_bottom_land_text, null);
			llFontList = (LinearLayout) view.findViewById(R.id.ll_horiz_parent);
			FontHorizontalList list = new FontHorizontalList(cContext);
			LinearLayout ll_font_parent = (LinearLayout) view.findViewById(R.id.ll_font_parent);
			// Landscape shows fonts in a horizontal strip that FontHorizontalList fills inside
			// ll_font_parent.
			list.addHorizontalChild(ll_font_parent);
			
			final HorizontalScrollView hsscroll = (HorizontalScrollView) view.findViewById(R.id.hs_scroll);
			
			ImageButton ivbtn_prev = (ImageButton) view.findViewById(R.id.ivbtn_prev_font);
			ivbtn_prev.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Scrolls the strip left, as a left arrow key press would; the next button
					// does the same to the right.
					hsscroll.arrowScroll(HorizontalScrollView.FOCUS_LEFT);
				}
			});
			
			ImageButton ivbtn_next =(ImageButton) view.findViewById(R.id.ivbtn_next_font);			ivbtn_next.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hsscroll.arrowScroll(HorizontalScrollView.FOCUS_RIGHT);
				}
			});
		} else {
			view = inflater.inflate(R.layout.view_bottom_text, null);
			setupRecyclerFeed(view);
		}

		ivbtnFont = (ImageButton) view.findViewById(R.id.ivbtn_font);
		ivbtnFont.setOnClickListener(onclickFont);
		ivbtnColor = (ImageButton) view.findViewById(R.id.ivbtn_color);
		ivbtnColor.setOnClickListener(onclickColor);
		viewFont = view.findViewById(R.id.view_font);
		viewColor = view.findViewById(R.id.view_color);

		// The panel starts with the font tab selected: red font icon, color indicator hidden, and
		// color slider hidden below.
		ivbtnFont.setBackgroundResource(R.drawable.ic_photo_fontred);
		viewColor.setVisibility(View.GONE);

		llBottomInnerView = (LinearLayout) view.findViewById(R.id.ll_bottom_innerview);
		seekbarColor = (ColorSeekBar) view.findViewById(R.id.colorSlider);
		seekbarColor.setBarHeight(12);
		// Each slider change passes the resulting color to the activity through
		// ColorChangeListener.
		seekbarColor.setOnColorChangeListener(new ColorChangeListener());
		seekbarColor.setVisibility(View.GONE);

		ImageButton ivbtn_done = (ImageButton) view.findViewById(R.id.ivbtn_done);
		ivbtn_done.setOnClickListener(onclickDone);

		return view;
	}

	private void setupRecyclerFeed(View view) {
		rvFontList = (RecyclerView) view.findViewById(R.id.rv_fontlist);
		RecyclerView.LayoutManager mRVLayoutManager = new LinearLayoutManager(cContext) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				// Asks the layout manager to lay out 300 extra pixels beyond the visible area, so
				// nearby font rows are bound before they scroll into view.
				return 300;
			}
		};
		rvFontList.setLayoutManager(mRVLayoutManager);
		rvFontList.setAdapter(new TFontListAdapter(cContext));
	}

	class ColorChangeListener implements ColorSeekBar.OnColorChangeListener {

		@Override
		public void onColorChangeListener(int colorBarValue, int alphaBarValue, int color) {
			((PhotoEditorActivity) cContext).onTextColorChange(color);
		}
	}

	/**
	 * Resets both tabs to the unselected look. Each tab listener calls this first and then marks
	 * only itself as selected.
	 */
	void unselectTabs() {
		viewFont.setVisibility(View.GONE);
		viewColor.setVisibility(View.GONE);
		ivbtnFont.setBackgroundResource(R.drawable.ic_photo_fontblack);
		ivbtnColor.setBackgroundResource(R.drawable.ic_photo_colorblack);

	}

	/**
	 * Fades the inner view in, from alpha 0 to 1 over 400 ms. Clearing the
	 * listener keeps an earlier animation listener from firing again.
	 */
	void FadeInAnimation() {
		llBottomInnerView.setAlpha(0.0f);
		llBottomInnerView.animate().alpha(1.0f).setDuration(400)
				.setListener(null);
	}

	public void ShowInnerBottomView() {
		llBottomInnerView.setVisibility(View.VISIBLE);

	}

	public void HideInnerBottomView() {
		llBottomInnerView.setVisibility(View.GONE);
	}

	class TextDoneClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			((PhotoEditorActivity) cContext).onTextDoneClick();
		}
	}

	class ColorTabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Switching to color hides whichever font list the current mode built, shows the
			// slider, and then fades the inner panel in.
			unselectTabs();
			viewColor.setVisibility(View.VISIBLE);
			ivbtnColor.setBackgroundResource(R.drawable.ic_photo_colorred);

			if (PreferenceManager.getImageMode().equals("landscape")) {
				llFontList.setVisibility(View.GONE);
			} else {
				rvFontList.setVisibility(View.GONE);
			}

			seekbarColor.setVisibility(View.VISIBLE);

			FadeInAnimation();
		}
	}

	class FontTabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Mirror of the color tab: shows the font list for the current mode, hides the slider
			// and fades the panel in.
			unselectTabs();
			viewFont.setVisibility(View.VISIBLE);
			ivbtnFont.setBackgroundResource(R.drawable.ic_photo_fontred);
			if (PreferenceManager.getImageMode().equals("landscape")) {
				llFontList.setVisibility(View.VISIBLE);
			} else {
				rvFontList.setVisibility(View.VISIBLE);
			}

			seekbarColor.setVisibility(View.GONE);

			FadeInAnimation();
		}
	}

}
