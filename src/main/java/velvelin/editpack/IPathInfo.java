package velvelin.editpack;

import android.graphics.Path;

/**
 * One freehand stroke of the photo editor, in the frame's pixels.
 */
public class IPathInfo {
	public Path path;
	public int color;
	/**
	 * Stroke width in frame pixels; DrawingView derives it from the frame width.
	 */
	public float strokeWidth;

	public IPathInfo(Path path, int color, float strokeWidth) {
		this.path = path;
		this.color = color;
		this.strokeWidth = strokeWidth;
	}
}
