/*
 * Calls the listener's delete callback when a finger lifts from the attached view, and returns
 * false so the touch is not consumed.
 */
package esc.dragtextview;

import android.view.MotionEvent;
import android.view.View;

class DListener implements View.OnTouchListener{
	
	TextManagerListener tListener;
	
	public DListener(TextManagerListener listener){
		tListener = listener;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			tListener.onTextDeleteTapListener();
			break;
		}
		return false;
	}

	
}
