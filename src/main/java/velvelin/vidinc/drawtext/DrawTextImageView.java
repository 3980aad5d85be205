/*
 * Draws its image as a normal ImageView, then paints the fixed word "Hello" over it in an 80 px
 * black sans-serif paint. Each setter stores its value and invalidates the view, so onDraw
 * repaints with it.
 */
package velvelin.vidinc.drawtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DrawTextImageView extends ImageView {

    TextPaint mTextPaint = null;
    int txtColor = Color.BLACK;
    float textSize = 80;
    int posX = 0, posY = 0;
    /**
     * scale starts at 1, so until setScale is called the text shows at its own size.
     */
    int scale = 1, degree = 0;
    boolean isRotate = false;

    public DrawTextImageView(Context context) {
        super(context);

        mTextPaint = new TextPaint();
        mTextPaint.setTypeface(Typeface.SANS_SERIF);
        mTextPaint.setSubpixelText(true);
        mTextPaint.setColor(txtColor);
        mTextPaint.setTextSize(textSize);
    }

    public DrawTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTextPaint = new TextPaint();
        mTextPaint.setTypeface(Typeface.SANS_SERIF);
        mTextPaint.setSubpixelText(true);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(txtColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * x and y reach drawText as the left edge and the baseline of the text, measured before
     * scaling.
     */
    public void setXY(int x, int y) {
        this.posX = x;
        this.posY = y;

        invalidate();
    }

    public void setScale(int scale) {
        this.scale = scale;
        invalidate();
    }

    public void setRotate(int degree) {
        this.degree = degree;
        isRotate = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The scale applies to the whole canvas, so it multiplies the position as well as the
        // size: with scale 2 and posY 100 the baseline lands at 200 px. restore undoes it for
        // anything drawn later.
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawText("Hello", posX, posY, mTextPaint);
        canvas.restore();
    }
}
