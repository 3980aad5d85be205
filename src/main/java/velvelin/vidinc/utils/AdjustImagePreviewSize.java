/*
 * Stores preview sizes in PreferenceManager, derived from the full screen size: a square side
 * capped at 1080 px, and a portrait height and width that keep the screen's reduced aspect ratio,
 * each rounded up to an even number.
 */
package velvelin.vidinc.utils;

public class AdjustImagePreviewSize {

    public static void initParameters(int actionbarsize) {
        int screenwidth = Utils.getScreenWidth();
        int screenheight = Utils.getScreenHeight();

        int padding = Utils.dpToPx(16);

        int gcdres = gcd(screenwidth, screenheight);
        int aspectx = screenwidth / gcdres;
        int aspecty = screenheight / gcdres;

        if (screenwidth >= 1080) {
            PreferenceManager.setSquareWidth(1080);
        } else {
            PreferenceManager.setSquareWidth(screenwidth);
        }

        int imgheight = screenheight - (actionbarsize * 2) - padding;
        if (imgheight%2 != 0) {
            ++imgheight;
        }
        PreferenceManager.setPortraitHeight(imgheight);

        // This reduces to imgheight * aspectx / aspecty in float, then truncates; for a 1080x1920
        // screen (9:16) and imgheight 1654, 930.375 becomes 930.
        int imgwidth = (int) (((float) ((aspectx + aspecty)*imgheight)/aspecty) * aspectx/(aspectx + aspecty));
        if (imgwidth%2 != 0) {
            ++imgwidth;
        }
        PreferenceManager.setPortraitWidth(imgwidth);
    }

    static int gcd(int a, int b) {
        if (b != 0) {
            return gcd(b, a%b);
        } else {
            return a;
        }
    }
}
