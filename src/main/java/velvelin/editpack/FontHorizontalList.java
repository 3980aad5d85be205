/*
 * Builds one tappable cell per font asset into a caller's horizontal layout, each labelled with
 * the matching display name and drawn in that font; the context must be the PhotoEditorActivity
 * that receives the tap.
 */
package velvelin.editpack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import velvelin.vidinc.utils.Utils;

/**
 * The landscape font strip: one focusable cell per font of TFontListAdapter, drawn in its own
 * typeface; a tap hands the font to PhotoEditorActivity.onTextFontChange.
 */
public class FontHorizontalList {
	private Context fContext;

	public FontHorizontalList(Context context) {
		fContext = context;
	}

	public void addHorizontalChild(LinearLayout parent) {
		// Indexes arrayString with fontArray's indices, so it needs at least as many names as
		// fonts.
		for (int i = 0; i < TFontListAdapter.fontArray.length; i++) {
			final String fontPath = TFontListAdapter.fontArray[i];
			// Loaded once per cell here and kept by the click listener.
			final Typeface font = Typeface.createFromAsset(fContext.getAssets(), fontPath);
			TextView tv = new TextView(fContext);
			tv.setText(TFontListAdapter.arrayString[i]);
			tv.setTypeface(font);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(Utils.dpToPx(12), 0, Utils.dpToPx(12), 0);
			// Alternating shades set neighbouring cells apart.
			tv.setBackgroundColor(Color.parseColor(i % 2 == 0 ? "#eae8e8" : "#f1f0f0"));
			tv.setFocusable(true);
			tv.setClickable(true);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((PhotoEditorActivity) fContext).onTextFontChange(font, fontPath);
				}
			});
			parent.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
}
