/*
 * Produces effect-filtered versions of one photo. The constructor keeps the bitmap and caches its
 * size. applyEffectToImg picks an effect by index 0–9, the same indexes getName labels. It either
 * runs an androidjhlabs pixel filter over an int array of the pixels or paints a gradient over a
 * mutable copy through a Canvas. getLevelsFilter, vignette and setPopArtGradient serve those
 * cases, and the cached width and height size every result.
 */
package velvelin.vidinc.drawtext;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import com.jabistudio.androidjhlabs.filter.Curve;
import com.jabistudio.androidjhlabs.filter.CurvesFilter;
import com.jabistudio.androidjhlabs.filter.ExposureFilter;
import com.jabistudio.androidjhlabs.filter.GrayscaleFilter;
import com.jabistudio.androidjhlabs.filter.NoiseFilter;
import com.jabistudio.androidjhlabs.filter.PosterizeFilter;
import com.jabistudio.androidjhlabs.filter.RescaleFilter;
import com.jabistudio.androidjhlabs.filter.SolarizeFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

/* Initialize the photo effects class
 * This class will be used to apply thumbnail effects
 * to the photo.
 */
public class PhotoThumb {

    Context context;
    /**
     * Read from the bitmap once in the constructor; each filter case rebuilds its result at this
     * size.
     */
    int width, height;
    Bitmap bmpOriginal = null;


    /**
     * @param context
     * The current context
     * @param bitmap
     * The loaded photo bitmap
     *
     */
    public PhotoThumb(Context context, Bitmap bitmap) {
        // The bitmap is kept by reference, not copied; applyEffectToImg makes its own copy on each
        // call.
        this.context = context;
        this.bmpOriginal = bitmap;

        width = bmpOriginal.getWidth();
        height = bmpOriginal.getHeight();
    }

    public  String getName(int nIndex) {
        String[] strNames = {
                "Original",
                "Grayscale",
                "Aamro",
                "Solarise",
                "Gradient",
                "Posterise",
                "Rescale",
                "Exposure",
                "Vignette",
                "Noisy"
        };

        // Indexes past 9 or below 0 throw ArrayIndexOutOfBoundsException; each name is that of the
        // applyEffectToImg case of the same index, as the filter menu names them.
        return strNames[nIndex];
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Bitmap applyEffectToImg(int nIndex, boolean ispreview) {

        // A mutable ARGB_8888 copy is needed because the gradient cases draw on it through a
        // Canvas, and working on a copy leaves bmpOriginal untouched. An index outside 0–9 falls
        // to default and returns this copy unchanged.
        Bitmap tempBitmap = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        int[] allpixels = new int[width * height];

        switch (nIndex) {
            case 0:
                // Index 0 hands back the stored bitmap itself, not a copy, so drawing on that
                // result changes the source of every later effect.
                tempBitmap = bmpOriginal;
                break;
            case 1:
                // Each filter case turns the copy into a packed pixel array, runs the filter over
                // it, and builds a new bitmap of the cached width and height from the output.
                tempBitmap = Bitmap.createBitmap(new GrayscaleFilter().filter(AndroidUtils.bitmapToIntArray(tempBitmap), width, height), width, height, Bitmap.Config.ARGB_8888);
                break;
            case 2:
                tempBitmap = Bitmap.createBitmap(getLevelsFilter().filter(AndroidUtils.bitmapToIntArray(tempBitmap), width, height), width, height, Bitmap.Config.ARGB_8888);
                break;
            case 3:
                tempBitmap = Bitmap.createBitmap(new SolarizeFilter().filter(AndroidUtils.bitmapToIntArray(tempBitmap), width, height), width, height, Bitmap.Config.ARGB_8888);
                break;
            case 4:
                tempBitmap = setPopArtGradient(tempBitmap);
                break;
            case 5:
                PosterizeFilter posterizeFilter = new PosterizeFilter();
                posterizeFilter.setNumLevels(5);
                tempBitmap = Bitmap.createBitmap(posterizeFilter.filter(AndroidUtils.bitmapToIntArray(tempBitmap), width, height), width, height, Bitmap.Config.ARGB_8888);
                break;
            case 6:
                RescaleFilter rescalefilter = new RescaleFilter();
                // getValue turns the percentage into a factor: 150 becomes 1.5.
                rescalefilter.setScale(getValue(150));
                tempBitmap = Bitmap.createBitmap(rescalefilter.filter(AndroidUtils.bitmapToIntArray(tempBitmap), width, height), width, height, Bitmap.Config.ARGB_8888);
                break;
            case 7:
                ExposureFilter exposefilter = new ExposureFilter();
                exposefilter.setExposure(5);
                tempBitmap = Bitmap.createBitmap(exposefilter.filter(AndroidUtils.bitmapToIntArray(tempBitmap), width, height), width, height, Bitmap.Config.ARGB_8888);
                break;
            case 8:
                tempBitmap = vignette(tempBitmap);
                break;
            case 9:
                tempBitmap = Bitmap.createBitmap(new NoiseFilter().filter(AndroidUtils.bitmapToIntArray(tempBitmap), width, height), width, height, Bitmap.Config.ARGB_8888);
                break;
            default:
                break;
        }

        return tempBitmap;
    }

    private void addTheme(boolean isPreview) {
    }

    private float getValue(int value) {
        return value / 100F;
    }

    /**
     * Builds the CurvesFilter for case 2 from three curves whose control points are written on a
     * 0–255 scale.
     */
    private CurvesFilter getLevelsFilter() {
        CurvesFilter curvesFilter = new CurvesFilter();
        Curve rCurve = new Curve();
        Curve gCurve = new Curve();
        Curve bCurve = new Curve();

        Curve[] curveArr = { rCurve, gCurve, bCurve };
        rCurve.y = new float[] { 26.0f, 43.0f, 64.0f, 114.0f, 148.0f, 177.0f, 193.0f, 202.0f, 208.0f, 218.0f, 229.0f, 241.0f, 251.0f };
        rCurve.x = new float[] { 0.0f, 15.0f, 32.0f, 65.0f, 83.0f, 109.0f, 127.0f, 146.0f, 170.0f, 195.0f, 215.0f, 234.0f, 255.0f };

        // Scales each point into 0–1; the *100 and /100 cancel, so this is x/255: 127 becomes
        // about 0.498 and 255 becomes 1.0.
        for (int i = 0; i < rCurve.x.length; i++) {
            rCurve.x[i]=((rCurve.x[i] * 100) / 255)/100;
            rCurve.y[i]=((rCurve.y[i] * 100) / 255)/100;
        }

        gCurve.y = new float[] { 0.0f, 32.0f, 72.0f, 123.0f, 147.0f, 188.0f, 205.0f, 210.0f, 222.0f, 224.0f, 235.0f, 246.0f, 255.0f };
        gCurve.x = new float[] { 0.0f, 26.0f, 49.0f, 72.0f, 89.0f, 115.0f, 147.0f, 160.0f, 177.0f, 189.0f, 215.0f, 234.0f, 255.0f };

        for (int i = 0; i < gCurve.x.length; i++) {
            gCurve.x[i]=((gCurve.x[i] * 100) / 255)/100;
            gCurve.y[i]=((gCurve.y[i] * 100) / 255)/100;
        }

        bCurve.y = new float[] { 29.0f, 72.0f, 124.0f, 147.0f, 162.0f, 175.0f, 184.0f, 189.0f, 195.0f, 203.0f, 216.0f, 237.0f, 247.0f };
        bCurve.x = new float[] { 1.0f, 30.0f, 57.0f, 74.0f, 87.0f, 108.0f, 130.0f, 152.0f, 172.0f, 187.0f, 215.0f, 239.0f, 255.0f };

        for (int i = 0; i < bCurve.x.length; i++) {
            bCurve.x[i]=((bCurve.x[i] * 100) / 255)/100;
            bCurve.y[i]=((bCurve.y[i] * 100) / 255)/100;
        }

        // The curves go in the order rCurve, gCurve, bCurve.
        curvesFilter.setCurves(curveArr);
        return curvesFilter;
    }

    public Bitmap vignette(Bitmap image) {
        // The gradient runs from fully transparent at the centre to black at a radius of
        // width/1.2, so with width 600 it reaches black 500 px out and stays black beyond.
        RadialGradient gradient = new RadialGradient((width/2), (height/2), (float)(width/1.2),0, Color.BLACK,Shader.TileMode.CLAMP);
        Canvas canvas = new Canvas(image);
        // Blends black at alpha 1 of 255 over the whole bitmap before the gradient is laid on.
        canvas.drawARGB(1, 0,0,0);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);
        p.setShader(gradient);
        Rect rect = new Rect(0,0,width,height);
        RectF rectf = new RectF(rect);
        canvas.drawRect(rectf, p);
        // The bitmap is then drawn onto itself in SRC_IN mode, which scales what is drawn by the
        // alpha already at each pixel.
        p.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, rect, rect, p);
        return image;
    }

    public Bitmap shaderVignette(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);

        // Each band covers a fifth of its side: with width 500 the left and right bands are 100 px
        // wide.
        int nBorder5LR = width / 5; // For left to right and right to left
        int nBorder5TB = height / 5; // For TOP to BOTTOM and BOTTOM to TOP

        // The left gradient fades to transparent over half its band (50 px in that example) and
        // clamps to transparent beyond. The other three fade over their full band.
        Shader shaderLinearLR = new LinearGradient(0, height/2, nBorder5LR / 2, height/2, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        Shader shaderLinearTB = new LinearGradient(width/2, 0, width/2, nBorder5TB, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        Shader shaderLinearRL = new LinearGradient(width, height/2, width - (nBorder5LR), height/2, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        Shader shaderLinearBT = new LinearGradient(width/2, height, width/2, height -(nBorder5TB), Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);

        Paint pt = new Paint();
        pt.setShader(shaderLinearLR);
        pt.setAntiAlias(true);
        pt.setDither(true);
        // Alpha 125 of 255 keeps the darkening at about half strength. The same Paint is reused,
        // so this alpha carries over to each later shader.
        pt.setAlpha(125);

        Rect rectLR = new Rect(0, 0, nBorder5LR, height);
        RectF rectLRF = new RectF(rectLR);
        canvas.drawRect(rectLRF, pt);

        pt.setShader(shaderLinearTB);
        Rect rectTB = new Rect(0, 0, width, nBorder5TB);
        RectF rectTBF = new RectF(rectTB);
        canvas.drawRect(rectTBF, pt);

        pt.setShader(shaderLinearRL);
        Rect rectRL = new Rect(width, 0, width - nBorder5LR, height);
        RectF rectRLF = new RectF(rectRL);
        canvas.drawRect(rectRLF, pt);

        pt.setShader(shaderLinearBT);
        Rect rectBT = new Rect(0, height - nBorder5TB, width, height);
        RectF rectBTF = new RectF(rectBT);
        canvas.drawRect(rectBTF, pt);

        return bitmap;
    }

    public Bitmap setPopArtGradient(Bitmap inputBitmap) {
        //just add extra alpha and gradient to your bitmap
        int[] colors = {Color.parseColor("#FFD900"),Color.parseColor("#FF5300"),Color.parseColor("#FF0D00"),
                Color.parseColor("#AD009F"),Color.parseColor("#1924B1")};
        // With CLAMP, the top fifth of the height is flat in the first color. Each later color
        // peaks at the next 20% step, the last at the bottom edge.
        float[] positions = {0.2f,0.4f,0.6f,0.8f,1.0f};
        Canvas canvas = new Canvas(inputBitmap);
        Shader shader = new LinearGradient(0, 0, 0,canvas.getHeight(), colors,positions, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Alpha 110 of 255 blends the gradient at roughly 43% over the photo instead of covering
        // it.
        paint.setAlpha(110);
        paint.setShader(shader);
        // The bitmap passed in is drawn on and returned, so it must be mutable; applyEffectToImg
        // passes its copy.
        canvas.drawRect(0, 0,
                canvas.getWidth(), canvas.getHeight(), paint);

        return inputBitmap;
    }

}
