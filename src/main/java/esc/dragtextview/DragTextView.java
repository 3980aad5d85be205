package esc.dragtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A text box the user drags, scales and rotates. It fills its parent frame and holds the text
 * view, placed by its margins and rotated about its centre, plus the zoom/rotate handle (at the
 * rotated bottom-right corner, PListener) and the delete handle (at the rotated top-left
 * corner, DListener). The Context is its TextManagerListener.
 */
public class DragTextView extends FrameLayout {
	private TextBoxView textView;
	private ImageView pushView, deleteView;
	private int handleSize;
	private int borderRes;
	private String fontPath = "";
	private TextManagerListener tListener;

	public DragTextView(Context context, String hint) {
		super(context);
		textView = new TextBoxView(context, hint);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Call once before the box is used. The Context must implement TextManagerListener, and the
	 * last step selects the box through onAddViewListener.
	 */
	public void initializeView(int zoomRes, int deleteRes, int borderRes, int handleSize) {
		this.handleSize = handleSize;
		this.borderRes = borderRes;
		tListener = (TextManagerListener) getContext();
		textView.setBackgroundResource(borderRes);
		pushView = new ImageView(getContext());
		pushView.setImageResource(zoomRes);
		// Clickable, so the handles keep getting the moves after PListener leaves the press
		// unconsumed.
		pushView.setClickable(true);
		deleteView = new ImageView(getContext());
		deleteView.setImageResource(deleteRes);
		deleteView.setClickable(true);
		// The handles need their params before placeHandles reads them. Delete is added first, so
		// the zoom handle draws over it where they meet.
		addView(deleteView, new LayoutParams(handleSize, handleSize));
		addView(pushView, new LayoutParams(handleSize, handleSize));
		pushView.setOnTouchListener(new PListener(textView, deleteView));
		deleteView.setOnTouchListener(new DListener(tListener));
		textView.setOnTouchListener(new DragListener());
		placeHandles();
		tListener.onAddViewListener(this);
	}

	public void SetTextString(String text) {
		textView.text = text;
		textView.invalidate();
	}

	public String getTextString() {
		return textView.text;
	}

	public void SetTextColor(int color) {
		textView.paint.setColor(color);
		textView.invalidate();
	}

	public int getTextColor() {
		return textView.paint.getColor();
	}

	public void SetTextFontStyle(Typeface tf, String fontPath) {
		textView.paint.setTypeface(tf);
		this.fontPath = fontPath;
		textView.invalidate();
	}

	public String getTextFontPath() {
		return fontPath;
	}

	/** Places the text view by a copy of the given params and turns it by rotation degrees. */
	public void setLayoutParamsExistView(FrameLayout.LayoutParams params, float rotation) {
		LayoutParams lp = new LayoutParams(params.width, params.height);
		lp.leftMargin = params.leftMargin;
		lp.topMargin = params.topMargin;
		textView.setLayoutParams(lp);
		textView.setRotation(rotation);
		placeHandles();
	}

	/** A copy of the text view's params (size and margins). */
	public FrameLayout.LayoutParams getTextLayoutParams() {
		LayoutParams lp = (LayoutParams) textView.getLayoutParams();
		LayoutParams copy = new LayoutParams(lp.width, lp.height);
		copy.leftMargin = lp.leftMargin;
		copy.topMargin = lp.topMargin;
		return copy;
	}

	public float getTextRotation() {
		return textView.getRotation();
	}

	public void HideBorderView() {
		textView.setBackgroundResource(0);
		pushView.setVisibility(View.GONE);
		deleteView.setVisibility(View.GONE);
	}

	public void ShowBorderView() {
		textView.setBackgroundResource(borderRes);
		pushView.setVisibility(View.VISIBLE);
		deleteView.setVisibility(View.VISIBLE);
	}

	/** Puts the handles on the rotated bottom-right and top-left corners of the text view. */
	private void placeHandles() {
		// Needs pixel width and height in the params. setLayoutParamsExistView runs this again
		// once the box has them.
		LayoutParams lp = (LayoutParams) textView.getLayoutParams();
		double angle = Math.toRadians(textView.getRotation());
		float cx = lp.leftMargin + lp.width / 2f;
		float cy = lp.topMargin + lp.height / 2f;
		placeHandle(pushView, cx, cy, lp.width / 2f, lp.height / 2f, angle);
		placeHandle(deleteView, cx, cy, -lp.width / 2f, -lp.height / 2f, angle);
	}

	private void placeHandle(View handle, float cx, float cy, float dx, float dy, double angle) {
		LayoutParams hlp = (LayoutParams) handle.getLayoutParams();
		// Turns the corner offset about the centre, then centres the handle on that point.
		// Example: at 90 degrees a 200x100 box puts the zoom handle 50 left of and 100 below the
		// centre.
		hlp.leftMargin = (int) (cx + dx * Math.cos(angle) - dy * Math.sin(angle)) - handleSize / 2;
		hlp.topMargin = (int) (cy + dx * Math.sin(angle) + dy * Math.cos(angle)) - handleSize / 2;
		handle.setLayoutParams(hlp);
	}

	/**
	 * Moves the text view (and its handles) with the finger; a press tells onTapListener, a tap
	 * without a move tells onSingleTapOnTextView, a second tap soon after onDoubleTapOnTextView.
	 */
	class DragListener implements View.OnTouchListener {
		float lastX, lastY;
		boolean moved;
		long lastTapTime;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The touch in the parent's pixels: the view's own point through its rotation.
			float[] pt = { event.getX(), event.getY() };
			// Parent coordinates don't shift as the box moves, so every move is measured from a
			// fixed place.
			v.getMatrix().mapPoints(pt);
			float x = pt[0] + v.getLeft();
			float y = pt[1] + v.getTop();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				moved = false;
				tListener.onTapListener(DragTextView.this);
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) (x - lastX);
				int dy = (int) (y - lastY);
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				// Moves under the touch slop are ignored until one passes it. From then on every
				// move drags, and the first carries the whole distance so far.
				if (!moved && Math.abs(dx) < slop && Math.abs(dy) < slop) {
					break;
				}
				moved = true;
				LayoutParams lp = (LayoutParams) textView.getLayoutParams();
				lp.leftMargin += dx;
				lp.topMargin += dy;
				// Advances only by the whole pixels applied, so the 0.7 of a 3.7 move carries into
				// the next one.
				lastX += dx;
				lastY += dy;
				textView.setLayoutParams(lp);
				placeHandles();
				tListener.onLayoutParamsTvModified(lp);
				break;
			case MotionEvent.ACTION_UP:
				if (!moved) {
					if (event.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
						// Reset, so a third quick tap starts a new pair.
						lastTapTime = 0;
						tListener.onDoubleTapOnTextView();
					} else {
						lastTapTime = event.getEventTime();
						tListener.onSingleTapOnTextView();
					}
				}
				break;
			}
			// Consumes every event, so the frame behind never sees touches on the box.
			return true;
		}
	}

	/**
	 * Draws the text's lines centred and scaled to fit the view, so the text grows and shrinks
	 * with the box; the hint shows in grey while the text is empty.
	 */
	static class TextBoxView extends View {
		String text = "";
		String hint;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		TextBoxView(Context context, String hint) {
			super(context);
			this.hint = hint;
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			boolean empty = text == null || text.length() == 0;
			String[] lines = (empty ? hint : text).split("\n");
			// The user's colour is restored after the grey hint, since getTextColor reads it from
			// the paint.
			int color = paint.getColor();
			if (empty) {
				paint.setColor(Color.GRAY);
			}
			paint.setTextSize(100);
			Paint.FontMetrics fm = paint.getFontMetrics();
			float lineHeight = fm.descent - fm.ascent;
			// Starts at 1 so empty lines can't divide by zero.
			float maxWidth = 1;
			for (String line : lines) {
				maxWidth = Math.max(maxWidth, paint.measureText(line));
			}
			if (lineHeight <= 0) {
				lineHeight = 100;
			}
			float scale = 0.9f * Math.min(getWidth() / maxWidth, getHeight() / (lineHeight * lines.length));
			canvas.save();
			canvas.translate(getWidth() / 2f, getHeight() / 2f);
			canvas.scale(scale, scale);
			// First baseline, placed so the block of lines is centred on the origin (ascent is
			// negative).
			float y = -lineHeight * lines.length / 2f - fm.ascent;
			for (String line : lines) {
				canvas.drawText(line, 0, y, paint);
				y += lineHeight;
			}
			canvas.restore();
			paint.setColor(color);
		}
	}
}
