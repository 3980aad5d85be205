package velvelin.editpack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Freehand strokes over a photo frame of width x height pixels. Mode 0 only shows the strokes
 * given to setPathArr; mode 1 also lets a finger draw new ones.
 */
public class DrawingView extends View {
	private int mode;
	private int viewWidth, viewHeight;
	private ArrayList<IPathInfo> pathArr = new ArrayList<IPathInfo>();
	private IPathInfo currentPath;
	private int paintColor = Color.RED;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawingView(Context context, int mode, int width, int height) {
		super(context);
		this.mode = mode;
		viewWidth = width;
		viewHeight = height;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setPaintColor(int color) {
		paintColor = color;
	}

	/** Takes a copy of the strokes; null means none. */
	public void setPathArr(ArrayList<IPathInfo> arr) {
		// Only the list is copied; the IPathInfo objects are shared.
		pathArr = arr == null ? new ArrayList<IPathInfo>() : new ArrayList<IPathInfo>(arr);
		invalidate();
	}

	/** A copy of the strokes, or null when there are none. */
	public ArrayList<IPathInfo> getPathArr() {
		// Null when empty, the same rule as IEditImageInfo.patharr.
		return pathArr.isEmpty() ? null : new ArrayList<IPathInfo>(pathArr);
	}

	public void undo() {
		if (!pathArr.isEmpty()) {
			pathArr.remove(pathArr.size() - 1);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the specs and is always the frame's pixel size, so stroke points are in frame
		// pixels.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (IPathInfo info : pathArr) {
			paint.setColor(info.color);
			paint.setStrokeWidth(info.strokeWidth);
			canvas.drawPath(info.path, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode != 1) {
			// Left unhandled, so the touch falls through to the photo beneath.
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The stroke width follows the frame size, so strokes look alike in every image mode.
			currentPath = new IPathInfo(new Path(), paintColor, Math.max(2f, viewWidth / 100f));
			currentPath.path.moveTo(x, y);
			// A line to the same point, so a tap alone leaves a round dot.
			currentPath.path.lineTo(x, y);
			pathArr.add(currentPath);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (currentPath != null) {
				currentPath.path.lineTo(x, y);
			}
			break;
		}
		invalidate();
		return true;
	}
}
