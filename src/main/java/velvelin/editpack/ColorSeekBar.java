/*
 * Draws a gradient bar with a round thumb and turns touches into a thumb position. Any touch, not
 * just one on the thumb, maps its x to the fraction held in position, then redraws and reports to
 * the listener. Layout, drawing and touch handling all inset the bar ends by thumbRadius, so the
 * thumb's centre spans exactly the bar. The colour reported and the thumb's fill come from the
 * same interpolation over the stops, so they match what the bar shows under the thumb.
 */
package velvelin.editpack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour bar from black through the hues to white with a thumb; moving the thumb tells the
 * listener the bar position (0 to 100), the alpha (always 255: there is no alpha bar) and the
 * colour under the thumb.
 */
public class ColorSeekBar extends View {
	/**
	 * With null positions LinearGradient spaces these eight stops evenly, which is the spacing
	 * getColor assumes when it mixes neighbours.
	 */
	private static final int[] COLORS = { Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
			Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE };

	public interface OnColorChangeListener {
		void onColorChangeListener(int colorBarValue, int alphaBarValue, int color);
	}

	private OnColorChangeListener listener;
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;
	private int barHeight = 12;
	/**
	 * A fraction from 0 to 1 along the bar; it starts at 0, so the thumb sits at the black end
	 * until the first touch.
	 */
	private float position;

	public ColorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	/** The bar's height in dp. */
	public void setBarHeight(int barHeight) {
		this.barHeight = barHeight;
		requestLayout();
	}

	public void setOnColorChangeListener(OnColorChangeListener listener) {
		this.listener = listener;
	}

	private float thumbRadius() {
		// The radius equals the bar's full height in pixels, so the thumb is twice as tall as the
		// bar: 12 dp at density 2 gives a 24 px bar and a 24 px radius.
		return barHeight * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Thumb diameter plus 8 dp of margin plus padding; with 12 dp at density 2 that is 48 + 16
		// = 64 px before padding.
		int height = (int) (thumbRadius() * 2 + density * 8) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft() + thumbRadius();
		float right = getWidth() - getPaddingRight() - thumbRadius();
		float cy = getHeight() / 2f;
		float half = barHeight * density / 2;
		// Rebuilt on each draw so the gradient follows the current width.
		barPaint.setShader(new LinearGradient(left, 0, right, 0, COLORS, null, Shader.TileMode.CLAMP));
		canvas.drawRect(left, cy - half, right, cy + half, barPaint);
		float x = left + (right - left) * position;
		thumbPaint.setStyle(Paint.Style.FILL);
		thumbPaint.setColor(getColor());
		canvas.drawCircle(x, cy, thumbRadius(), thumbPaint);
		thumbPaint.setStyle(Paint.Style.STROKE);
		thumbPaint.setStrokeWidth(density * 2);
		thumbPaint.setColor(Color.GRAY);
		canvas.drawCircle(x, cy, thumbRadius(), thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float left = getPaddingLeft() + thumbRadius();
		float width = getWidth() - getPaddingRight() - thumbRadius() - left;
		// Before layout, or when padding and thumb leave no room, the touch is refused; returning
		// false on the down also stops the rest of that gesture coming here.
		if (width <= 0) {
			return false;
		}
		// Clamped to the bar: with left 24 and width 200, a touch at x 124 gives 0.5, and a touch
		// past either end pins to 0 or 1.
		position = Math.max(0f, Math.min(1f, (event.getX() - left) / width));
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
		if (listener != null) {
			// Position 0.5 reports 50; alpha is always 255.
			listener.onColorChangeListener(Math.round(position * 100), 255, getColor());
		}
		return true;
	}

	/** The colour at the thumb, mixed between the two neighbouring stops. */
	private int getColor() {
		// At position 0.5, p is 3.5, so i is 3 (green) and f is 0.5, mixing green with cyan into
		// rgb(0, 255, 127).
		float p = position * (COLORS.length - 1);
		// At position 1, p is 7 and i clamps to 6 with f 1, giving exactly white rather than
		// reading past the last stop.
		int i = Math.min((int) p, COLORS.length - 2);
		float f = p - i;
		int a = COLORS[i], b = COLORS[i + 1];
		return Color.rgb((int) (Color.red(a) + (Color.red(b) - Color.red(a)) * f),
				(int) (Color.green(a) + (Color.green(b) - Color.green(a)) * f),
				(int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
	}
}
