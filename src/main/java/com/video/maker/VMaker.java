/*
 * Exposes a native video-making routine from the "vm" library, loaded at class initialization.
 */
package com.video.maker;

public class VMaker {
	static {
		System.loadLibrary("vm"); 
	}
	public native static int makevideo(String...str);
}
