/*
 * Holds app-wide mutable static settings: Facebook ad placement IDs for interstitial, native and
 * banner ads, this app's package name, a store address for sharing, privacy-policy text as an HTML
 * anchor and as a plain address, and an AdMob enable flag.
 */
package velvelin.vidinc.activity;

public class Max_Const {

	public static String FB_INTRESTITIAL_AD_PUB_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
	public static String FB_NATIVE_AD_PUB_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";
	public static String FB_BANNER_AD_PUB_ID = "YOUR_FB_BANNER_PLACEMENT_ID";

	public static String APP_PACKAGE = "velvelin.vidinc.activity";

	public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Example+Apps";
	public static String PRIVACY_POLICY = "<a href='http://privacy.example/privacy-policy.html'>Ads by Example Apps</a>";
	public static String PRIVACY_POLICY2 = "http://privacy.example/privacy-policy.html";

	public static boolean isActive_adMob = true;
}
