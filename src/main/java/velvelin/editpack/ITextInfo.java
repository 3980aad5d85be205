package velvelin.editpack;

import android.widget.FrameLayout;

/**
 * One text box of an edited photo: the user's text, colour and font asset path ("" for the
 * default font), and the box's layout params and rotation in the frame's pixels.
 */
public class ITextInfo {
	public String usertext;
	public int usercolor;
	public String userfont;
	/**
	 * Only width, height, leftMargin and topMargin are kept when boxes copy these.
	 */
	public FrameLayout.LayoutParams params;
	public float paramsRotation;
}
