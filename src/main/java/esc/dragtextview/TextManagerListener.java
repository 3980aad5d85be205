/*
 * Declares the callbacks an implementer handles: taps, double taps, added drag views, text
 * deletion and layout param changes.
 */
package esc.dragtextview;

import android.view.View;
import android.widget.FrameLayout;

public interface TextManagerListener {
	public void onDoubleTapOnTextView();

	public void onSingleTapOnTextView();
	
	public void onAddViewListener(DragTextView dtv);

	public void onTapListener(View v);
	
	public void onTextDeleteTapListener();
	
	public void onLayoutParamsTvModified(FrameLayout.LayoutParams lp);
}
