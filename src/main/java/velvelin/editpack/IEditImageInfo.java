package velvelin.editpack;

import android.graphics.Matrix;

import java.util.ArrayList;

/**
 * The edits of one selected photo (Utils.editImageList, index-aligned with selectImageList).
 * matrix null means not framed yet; brightness, contrast and saturation are neutral at 0, 0 and
 * 256; patharr and textarr are null when nothing was drawn or written.
 */
public class IEditImageInfo {
	public Matrix matrix;
	public ArrayList<IPathInfo> patharr;
	public int brightness;
	/**
	 * Used as contrast / 20 in whole steps, so 0 to 19 leave the photo unchanged.
	 */
	public int contrast;
	public int saturation;
	public ArrayList<ITextInfo> textarr;
}
