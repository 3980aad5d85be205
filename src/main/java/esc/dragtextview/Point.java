/*
 * Holds an x and y coordinate as floats, printable through toString.
 */
package esc.dragtextview;

public class Point {
	float pointX;
	float pointY;

	public Point(float ptX, float ptY) {
		this.pointX = ptX;
		this.pointY = ptY;
	}

	@Override
	public String toString() {
		return "x: " + pointX + ",y: " + pointY;
	}

}
