/*
 * Scales and rotates a target view about its center while a handle view is dragged. On press it
 * stores the layout params, sizes, margins and rotation of the target and the handle, along with
 * the touch point and the target's center. On each move, the ratio of the touch's distance from
 * that center scales the stored size, and the angle swept from the press point is added to the
 * stored rotation. The handle and the delete view are then placed at the rotated bottom-right and
 * top-left corners. A move needs a prior press, since it uses the params and center stored there.
 */
package esc.dragtextview;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout.LayoutParams;

class PListener implements OnTouchListener {
	double lastComAngle;

	int lastPushBtnLeft, lastPushBtnTop;
	float lastX = -1, lastY = -1;
	int lastImgLeft, lastImgTop;
	int lastImgAngle;
	int lastImgWidth, lastImgHeight;
	int pushImgWidth, pushImgHeight;

	private Point mViewCenter;
	Point pushPoint;
	private View mView;
	private View mDeleteView;
	
	private static final double PI = 3.14159265359;
	
	private LayoutParams imgLP;
	private LayoutParams pushBtnLP;
	private LayoutParams deleteBtnLP;
	
	public PListener(View v, View dv) {
		mView = v;
		mDeleteView = dv;
	}

	@Override
	public boolean onTouch(View btnImg, MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN: {
			pushBtnLP = (LayoutParams) btnImg.getLayoutParams();
			deleteBtnLP = (LayoutParams) mDeleteView.getLayoutParams();
			imgLP = (LayoutParams) mView.getLayoutParams();
			
			pushPoint = getPushPoint(pushBtnLP, event);
			lastImgWidth = imgLP.width;
			lastImgHeight = imgLP.height;
			lastImgLeft = imgLP.leftMargin;
			lastImgTop = imgLP.topMargin;

			
			lastImgAngle = (int) mView.getRotation();
			lastPushBtnLeft = pushBtnLP.leftMargin;
			lastPushBtnTop = pushBtnLP.topMargin;
			pushImgWidth = pushBtnLP.width;
			pushImgHeight = pushBtnLP.height;
			lastX = event.getRawX();
			lastY = event.getRawY();
			
			refreshImageCenter();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			
			float curX = event.getRawX();
			float curY = event.getRawY();

			// Moves of under 5 pixels on both axes from the last handled position are ignored.
			if (lastX!=-1 && Math.abs(curX - lastX) < 5 && Math.abs(curY - lastY) < 5 ){
				break;
			}

			lastX = curX; lastY = curY;

			Point O = mViewCenter;
			Point A = pushPoint;
			// The handle's margins plus the event's local offsets put A and B in the same
			// coordinate space.
			Point B = getPushPoint(pushBtnLP, event);
			
			float dOA = getDistance(O, A);
			float dOB = getDistance(O, B);
			
			// If the touch started 100 px from the center and is now 150 px away, scale is 1.5 and
			// a 200x80 view becomes 300x120.
			float scale = dOB / dOA;
			int newImgWidth = (int) (lastImgWidth * scale);
			int newImgHeight = (int) (lastImgHeight * scale);

			// Shifting by half the growth keeps the center fixed; growing from 200 to 300 wide
			// moves leftMargin 50 to the left.
			imgLP.leftMargin = lastImgLeft - (newImgWidth-lastImgWidth)/2;
			imgLP.topMargin = lastImgTop - (newImgHeight-lastImgHeight)/2;

			imgLP.width = newImgWidth;
			imgLP.height = newImgHeight;

			mView.setLayoutParams(imgLP);

			//calculate angle
			double comAngle = 180 * Math.acos(((A.pointX - O.pointX)
					* (B.pointX - O.pointX) + (A.pointY - O.pointY)
					* (B.pointY - O.pointY))
					/ (dOA * dOB)) / PI;
			
			// Exceptional value is processed as follows
			if (Double.isNaN(comAngle)) {
				// acos yields NaN when its argument falls outside -1 to 1, for example from
				// rounded or zero distances, so the last angle picks 0 or 180.
				if ((lastComAngle < 90) || (lastComAngle > 270))
					comAngle = 0;
				else
					comAngle = 180;
			} else if ((B.pointY - O.pointY) * (A.pointX - O.pointX) < (A.pointY - O.pointY)
					* (B.pointX - O.pointX)) {
				// acos only returns 0 to 180, so the sign of the cross product detects the
				// opposite turning direction.
				comAngle = 360 - comAngle;
			}

			lastComAngle = comAngle;

			// The sweep is measured from the press point, so it is added to the rotation at press
			// time rather than accumulated.
			float imgAngle = (float) (lastImgAngle + comAngle ) % 360;
			
			mView.setRotation(imgAngle);

			//////////////////calculate pushBtnAngle//////////////////////////////////
			Point C = new Point(mView.getLeft()+mView.getWidth(), mView.getTop()+mView.getHeight());
			// C is the unrotated bottom-right corner, and rotating it about the center gives the
			// handle's center.
			Point P = getAnglePoint(O, C, imgAngle);
			pushBtnLP.leftMargin = (int)(P.pointX - pushImgWidth/2);
			pushBtnLP.topMargin =(int)( P.pointY - pushImgHeight/2);

			
			btnImg.setLayoutParams(pushBtnLP);
				
			//////////////////Delete Button calculate pushBtnAngle//////////////////////////////////
			Point D = new Point(mView.getLeft(), mView.getTop());
			// D is the unrotated top-left corner, which the delete view follows.
			Point E = getAnglePoint(O, D, imgAngle);
			deleteBtnLP.leftMargin = (int)(E.pointX - pushImgWidth/2);
			deleteBtnLP.topMargin =(int)( E.pointY - pushImgHeight/2);
				
			mDeleteView.setLayoutParams(deleteBtnLP);
		}
		}
		return false;
	}

	private void refreshImageCenter() {
		// This is computed once per press, so the pivot stays put while moves resize the view.
		mViewCenter = new Point(mView.getLeft() + mView.getWidth() / 2, mView.getTop() + mView.getHeight() / 2);
	}

	private Point getPushPoint(LayoutParams lp, MotionEvent event) {
		return new Point(lp.leftMargin+(int)event.getX(), lp.topMargin+(int)event.getY());
	}

	private float getDistance(Point A, Point B) {
		// Truncates the distance to two decimal places.
		return (int) (Math.sqrt((A.pointX - B.pointX) * (A.pointX - B.pointX)
				+ (A.pointY - B.pointY) * (A.pointY - B.pointY)) * 100) / 100.0f;
	}
	// This function can calculate the coordinate point after rotating an rotation angle with the standard start O pointing to the standard end C
	private Point getAnglePoint(Point O, Point C, float angle)
	{
		// Keeps C's distance from O and adds the rotation to C's starting direction.
		float dOC = getDistance(O, C);
		double mAngle = angle * PI / 180;
		// The start angle comes from both offsets, so C may lie above or below O.
		return new Point((int) (O.pointX + dOC * Math.cos(Math.atan2(C.pointY - O.pointY, C.pointX - O.pointX)+mAngle)),
						(int)(O.pointY+dOC*Math.sin(Math.atan2(C.pointY - O.pointY, C.pointX - O.pointX)+mAngle)));
	}

	/**
	 * The new views' params are read on the next press.
	 */
	public void setView(View mV, View mDv) {
		mView = mV;
		mDeleteView = mDv;

	}
}
