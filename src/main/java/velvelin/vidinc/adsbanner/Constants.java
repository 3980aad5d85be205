/*
 * Holds process-wide static state for the banner feature: the package name sent to the banner
 * service, the app name, image-loader objects, intent extra keys and the fetched banner lists.
 */
package velvelin.vidinc.adsbanner;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Constants {

	/**
	 * The private constructor keeps the class from being instantiated; all its members are static.
	 */
	private Constants() {
	}

	public static String PACKAGE_NAME;


	public static class variables
	{
		public static String APP_NAME = "";

		public static void setappname(String _appname)
		{
			APP_NAME = _appname;
		}

		public static String getappname()
		{
			return APP_NAME;
		}
	}
	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	public static Context mContext;
	public static String[] IMAGES;
	public static String[] MENU_ITEMS;
	public static boolean flg_bottom_img = false;
	public static DisplayImageOptions options;
	/**
	 * Obtained once when the class loads. ImageLoader.getInstance returns the library's shared
	 * singleton, which must be initialised with a configuration before it displays images.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static boolean isloadcomplete = false;
	public static int next = 0;
	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
		public static final String MENU_ITEMS = "com.nostra13.example.universalimageloader.MENU_ITEMS";
	}

	public static String[] imageListbanner;
	public static String[] appnamelistbanner;

	public  static String[] appdesclistbanner;
	public  static String[] apppackagenamelistbanner;
}
