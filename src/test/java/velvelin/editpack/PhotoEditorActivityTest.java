/*
 * Drives the photo editor end to end through the Android UI under Robolectric's native graphics
 * mode, so bitmaps hold real pixels. The first test writes a grey JPEG and stores it as one
 * selected image, both in the database and in Utils.selectImageList. It opens the arrange screen,
 * then the editor, adds text and raises brightness. After saving, it compares the arrange cell's
 * bitmap before and after. The second test checks only geometry: after the zoom handle is dragged
 * a quarter turn, the delete handle must sit at the text box's rotated top-left corner.
 */
package velvelin.editpack;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import apphost.AppTest;
import apphost.Host;
import velvelin.vidinc.activity.SelectImageActivity;
import velvelin.vidinc.object.ImageSelect;
import velvelin.vidinc.dbhelper.AssetsDataBaseHelper;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.MainActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest extends AppTest {

    @Test
    public void textAndBrightnessReachTheFrameThatSelectImageActivityDraws() throws Exception {
        // A flat grey of 100 in every channel, so any later rise in red, or any near-white pixel,
        // can only come from the edit.
        File photo = new File(storage, "DCIM/grey.jpg");
        photo.getParentFile().mkdirs();
        Bitmap grey = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(100, 100, 100));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            grey.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Home is started first, so the app and the media store are up before the store is queried
        // for the photo just written.
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // The selection as DisplayAlbumActivity's Next stores it, then the screen it opens.
        AssetsDataBaseHelper db = new AssetsDataBaseHelper(Host.app());
        Cursor c = Host.app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id"}, null, null, null);
        // The query runs after grey.jpg is written and expects a row; with an empty store,
        // moveToFirst returns false and getInt would fail.
        c.moveToFirst();
        ImageSelect select = new ImageSelect();
        select.indexId = PreferenceManager.getIndexId();
        select.imgId = c.getInt(0);
        select.imgUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0)).toString();
        // A cropIndex of -1 is set here, matching the form the Next button stores.
        select.cropIndex = -1;
        c.close();
        db.addImageDetail(select);
        db.close();
        // The arrange screen reads the static list as well as the database, so the selection is
        // put in both.
        Utils.selectImageList.add(select);
        Intent intent = new Intent();
        intent.putExtra("instaidx", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Activity arrange = Host.start(SelectImageActivity.class, intent);
        // This frame is taken before any edit, as the baseline for the brightness and white-pixel
        // checks.
        Bitmap before = cell();

        // the edit corner of the cell: bottom-left
        View cell = ((ViewGroup) Host.find("dragView", 0)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The y value is taken from the cell's width, so this touch lands at the bottom-left
        // corner only while the cell is as tall as it is wide.
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, cell.getWidth() - 4, 0));
        Host.settle();
        assertTrue(Host.top() instanceof PhotoEditorActivity);
        Host.click("btn_ed_text", 0);
        assertTrue(Host.top() instanceof TEditTextActivity);
        Host.type("edText", "HELLO");
        Host.click("btn_done", 0);
        Host.click("btn_ed_adjust", 0);
        ((SeekBar) Host.find("sb_ed_brightness", 0)).setProgress(160);
        Host.click("btn_ed_save", 0);
        // Saving closes the editor and returns to the same arrange activity instance, not a new
        // one.
        assertTrue(Host.top() == arrange);
        Bitmap after = cell();

        // Both regions below are fractions of the edited frame's own size; for a 200x150 frame the
        // text box spans x 50 to 150 and y 50 to 100.
        int w = after.getWidth(), h = after.getHeight();
        // brighter where there is no text
        assertTrue(Color.red(after.getPixel(2, 2)) > Color.red(before.getPixel(2, 2)) + 40);
        // the white text in the middle of the frame
        assertTrue(whites(after, w / 4, h / 3, w * 3 / 4, h * 2 / 3) > 20);
        // The unedited frame must have no white pixels at all, so every white pixel counted above
        // comes from the text.
        assertTrue(whites(before, 0, 0, w, h) == 0);
    }

    /** The cell's frame, once the image loader's own threads have drawn it (Host.settle does not wait for them). */
    private static Bitmap cell() throws InterruptedException {
        ViewGroup grid = (ViewGroup) Host.find("dragView", 0);
        // This waits at most 400 rounds of 25 ms, about ten seconds, for the grid to get its cell.
        for (int i = 0; i < 400 && grid.getChildCount() == 0; i++) {
            Thread.sleep(25);
            Host.settle();
        }
        assertTrue(grid.getChildCount() == 1);
        // The frame is the cell's background; this cast fails if that background is not a
        // BitmapDrawable.
        return ((BitmapDrawable) grid.getChildAt(0).getBackground()).getBitmap();
    }

    private static int whites(Bitmap b, int left, int top, int right, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                // Only red and blue are tested, both above 240, so grey, even brightened, counts
                // only once those channels pass 240.
                if (Color.red(b.getPixel(x, y)) > 240 && Color.blue(b.getPixel(x, y)) > 240) n++;
            }
        }
        return n;
    }

    @Test
    public void aQuarterTurnKeepsTheDeleteHandleOnTheTopLeftCorner() {
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        ImageSelect photo = new ImageSelect();
        // This file is never written, so the editor opens on a missing photo; the test looks only
        // at the text overlay.
        photo.imgUri = "file://" + new File(storage, "gone.jpg");
        Utils.selectImageList.add(photo);
        Utils.editImageList.add(new IEditImageInfo());
        PhotoEditorActivity editor = (PhotoEditorActivity) Host.start(PhotoEditorActivity.class, new Intent());
        Host.click("btn_ed_text", 0);
        Host.type("edText", "HELLO");
        Host.click("btn_done", 0);
        // Child order in the text container is fixed here: index 0 is the text, 1 the delete
        // handle, 2 the zoom handle.
        View text = editor.currentText.getChildAt(0), delete = editor.currentText.getChildAt(1), push = editor.currentText.getChildAt(2);
        float cx = text.getLeft() + text.getWidth() / 2f, cy = text.getTop() + text.getHeight() / 2f;
        float hx = push.getLeft() + push.getWidth() / 2f, hy = push.getTop() + push.getHeight() / 2f;
        // the zoom handle dragged a quarter turn about the text's middle
        long t = SystemClock.uptimeMillis();
        push.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, push.getWidth() / 2f, push.getHeight() / 2f, 0));
        // The target is the handle's offset from the centre, turned +90 degrees: (dx, dy) becomes
        // (-dy, dx). A handle at (cx+50, cy+20) is moved to (cx-20, cy+50); push's left and top
        // are subtracted to give coordinates relative to push.
        push.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, cx - (hy - cy) - push.getLeft(), cy + (hx - cx) - push.getTop(), 0));
        double a = Math.toRadians(text.getRotation());
        // The angle may be up to 3 degrees off 90; the failure message shows the actual rotation.
        assertTrue(String.valueOf(text.getRotation()), Math.abs(text.getRotation() - 90) < 3);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) delete.getLayoutParams();
        float w = text.getWidth() / 2f, h = text.getHeight() / 2f;
        // The corner (-w, -h) is turned by angle a about the centre; at 90 degrees this gives
        // (cx+h, cy-w). The delete handle's centre, margin plus half its size, must lie within 4
        // px of it.
        assertTrue(Math.abs(lp.leftMargin + lp.width / 2f - (cx - w * Math.cos(a) + h * Math.sin(a))) < 4);
        assertTrue(Math.abs(lp.topMargin + lp.height / 2f - (cy - w * Math.sin(a) - h * Math.cos(a))) < 4);
    }
}
