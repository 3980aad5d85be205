/*
 * Tests the screen that edits the chosen photos. Each test first writes coloured JPEGs into the
 * test storage's DCIM folder, opens the first album and taps cells to pick photos. The checks read
 * the shared static lists in Utils, the static drag grid on SelectImageActivity, and the files the
 * screen writes into the app folder: numbered preview frames, frame_ files for a draft, and the
 * imagedetail table. Photos are told apart by their centre pixel's colour, so order checks need no
 * file names. Touches are sent straight to the grid so the long-press drag and the corner delete
 * can be timed step by step.
 */
package velvelin.vidinc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTest;
import apphost.Host;
import velvelin.vidinc.theme.notify.NotifyThemeListActivity;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.MainActivity;
import velvelin.vidinc.videomaker.R;

/**
 * NATIVE graphics mode makes bitmaps decode and encode real pixels, which the colour checks on
 * written JPEGs rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectImageActivityTest extends AppTest {

    /** Puts the photos in one album, taps these cells of it in turn (a second tap deselects), then Next. */
    private SelectImageActivity arrange(String[] colours, int... taps) throws Exception {
        // Taps go to ivSelection views by index in screen order, so a repeated index toggles the
        // same cell; the cast fails if Next opened any other screen.
        AlbumListActivityTest.photos(new File(storage, "DCIM"), colours);
        AlbumListActivityTest.openFirstAlbum();
        for (int cell : taps) Host.click("ivSelection", cell);
        Host.click("ivBtnNext", 0);
        return (SelectImageActivity) Host.top();
    }

    /**
     * Classes the centre pixel by channel thresholds: 0xFF1010 gives r=255, g=16, b=16, which is
     * "red". A mixed or blank pixel returns "?", so a wrong frame fails the equality instead of
     * matching by chance.
     */
    private static String colour(File jpg) throws Exception {
        BufferedImage im = ImageIO.read(jpg);
        int rgb = im.getRGB(im.getWidth() / 2, im.getHeight() / 2);
        int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
        return r > 200 && g < 60 && b < 60 ? "red" : g > 200 && r < 60 && b < 60 ? "lime" : b > 200 && r < 60 && g < 60 ? "blue" : "?";
    }

    /**
     * Builds a one-pointer MotionEvent stamped with the current uptime and meta state 0,
     * dispatches it to the view directly, then recycles it. Down, move and up can therefore be
     * sent and timed separately.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private String title() {
        return ((TextView) Host.find("toolbar_title", 0)).getText().toString();
    }

    @Test
    public void nextWritesEveryFrameInOrderAndOpensThePreview() throws Exception {
        // Taps on cells 2, 0, 1 pick blue, red, lime in that order, and the frames below follow
        // this pick order, not the album order.
        arrange(new String[] {"red", "lime", "blue"}, 2, 0, 1);
        // The title shows the pick count in parentheses: three picks give " (3)".
        assertEquals(Host.app().getString(R.string.editphoto_title) + " (3)", title());
        assertEquals(3, SelectImageActivity.dragGridView.getChildCount());
        Host.click("ivBtnNext", 0);
        assertEquals("CreateVideoActivity", Host.top().getClass().getSimpleName());
        // Next writes each picked photo as a numbered JPEG in the app folder's QyzxcTmp directory,
        // starting at 0.jpg. The checks pin a 320-pixel width and no 3.jpg beyond the three picks.
        File tmp = new File(appFolder(), "QyzxcTmp");
        assertEquals("blue", colour(new File(tmp, "0.jpg")));
        assertEquals("red", colour(new File(tmp, "1.jpg")));
        assertEquals("lime", colour(new File(tmp, "2.jpg")));
        assertEquals(320, ImageIO.read(new File(tmp, "0.jpg")).getWidth());
        assertFalse(new File(tmp, "3.jpg").exists());
    }

    @Test
    public void aPhotoThatFailsToLoadIsLeftOutOfThePreview() throws Exception {
        arrange(new String[] {"red", "lime", "blue"}, 0, 1, 2);
        // lime.jpg is overwritten with text after it was picked, so it fails to load only when
        // Next runs. The two photos that load get consecutive numbers 0 and 1, with no gap for the
        // one left out.
        try (FileOutputStream out = new FileOutputStream(new File(storage, "DCIM/lime.jpg"))) {
            out.write("not a photo".getBytes());
        }
        Host.click("ivBtnNext", 0);
        assertEquals("CreateVideoActivity", Host.top().getClass().getSimpleName());
        File tmp = new File(appFolder(), "QyzxcTmp");
        assertEquals("red", colour(new File(tmp, "0.jpg")));
        assertEquals("blue", colour(new File(tmp, "1.jpg")));
        assertFalse(new File(tmp, "2.jpg").exists());
    }

    @Test
    public void dragMovesThePhotoInTheListsTheCellsAndTheDatabase() throws Exception {
        // selection counters 2, 3, 4 (two taps undone first): the drag must renumber them all
        arrange(new String[] {"red", "lime", "blue"}, 0, 0, 1, 1, 0, 1, 2);
        // The URIs are taken before the drag so the new order can be checked by identity.
        String red = Utils.selectImageList.get(0).imgUri, lime = Utils.selectImageList.get(1).imgUri;
        String blue = Utils.selectImageList.get(2).imgUri;
        ViewGroup grid = SelectImageActivity.dragGridView;
        View blueCell = grid.getChildAt(2);
        View target = grid.getChildAt(1);
        // A zero width would mean layout had not run, and every touch below would land at the
        // grid's origin.
        assertTrue(blueCell.getWidth() > 0);
        touch(grid, MotionEvent.ACTION_DOWN, blueCell.getLeft() + blueCell.getWidth() / 2f, blueCell.getTop() + blueCell.getHeight() / 2f);
        // Moving the main looper past the long-press timeout, with 100 ms to spare, fires the long
        // press that starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        float x = target.getLeft() + target.getWidth() / 2f, y = target.getTop() + target.getHeight() / 2f;
        // Moving to the second cell's centre and lifting drops blue at index 1, which shifts lime
        // to index 2.
        touch(grid, MotionEvent.ACTION_MOVE, x, y);
        touch(grid, MotionEvent.ACTION_UP, x, y);
        Host.settle();

        // The same View object now sits at index 1, so the grid moved its existing child rather
        // than building new cells.
        assertEquals(1, grid.indexOfChild(blueCell));
        assertEquals(red, Utils.selectImageList.get(0).imgUri);
        assertEquals(blue, Utils.selectImageList.get(1).imgUri);
        assertEquals(lime, Utils.selectImageList.get(2).imgUri);
        // After the drop each item's imgPos and each cell's tag must equal its index 0 to 2,
        // although the selection counters started at 2.
        for (int i = 0; i < 3; i++) {
            assertEquals(i, Utils.selectImageList.get(i).imgPos);
            assertEquals(i, Integer.parseInt(grid.getChildAt(i).getTag().toString()));
        }
        // The new order is also stored: reading imagedetail by imgpos must give the in-memory
        // list's URIs and the positions 0, 1, 2.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Host.app().getDatabasePath("imgdata.sqlite").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT imguri, imgpos FROM imagedetail ORDER BY imgpos", null);
        for (int i = 0; c.moveToNext(); i++) {
            assertEquals(Utils.selectImageList.get(i).imgUri, c.getString(0));
            assertEquals(i, c.getInt(1));
        }
        c.close();
        db.close();
    }

    @Test
    public void deleteCornerRemovesThePhotoAndNextThenWantsTwo() throws Exception {
        arrange(new String[] {"red", "lime"}, 0, 1);
        String lime = Utils.selectImageList.get(1).imgUri;
        ViewGroup grid = SelectImageActivity.dragGridView;
        View cell = grid.getChildAt(0);
        // A plain down and up 4 pixels inside the first cell's bottom-right corner is a tap on its
        // delete corner, not a drag.
        touch(grid, MotionEvent.ACTION_DOWN, cell.getRight() - 4, cell.getBottom() - 4);
        touch(grid, MotionEvent.ACTION_UP, cell.getRight() - 4, cell.getBottom() - 4);
        Host.settle();
        // button1 is the dialog's positive button, which confirms the delete.
        Host.click("button1", 0);
        // Both selectImageList and editImageList shrink, the grid loses the cell, and the title
        // count drops to (1).
        assertEquals(1, Utils.selectImageList.size());
        assertEquals(1, Utils.editImageList.size());
        assertEquals(lime, Utils.selectImageList.get(0).imgUri);
        assertEquals(1, grid.getChildCount());
        assertEquals(Host.app().getString(R.string.editphoto_title) + " (1)", title());

        // One photo is below the minimum of two, so Next only shows a toast and the screen stays
        // on top.
        Host.click("ivBtnNext", 0);
        assertEquals("Select at Least 2 images", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.top() instanceof SelectImageActivity);
    }

    @Test
    public void addMorePhotosKeepsTheOldOnesAndLeavingRestoresTheGrid() throws Exception {
        // Only red and lime are picked at first; blue is added later.
        SelectImageActivity sia = arrange(new String[] {"red", "lime", "blue"}, 0, 1);
        sia.ivBtnAddPhoto.performClick();
        Host.settle();
        assertTrue(Host.top() instanceof AlbumListActivity);
        // Leaving the album list without a pick returns to the same activity instance with its two
        // cells intact.
        Host.back();
        assertTrue(Host.top() == sia);
        assertEquals(2, SelectImageActivity.dragGridView.getChildCount());

        sia.ivBtnAddPhoto.performClick();
        Host.settle();
        // The second visit opens the first album and adds cell 2, blue; Next returns to the screen
        // and appends it, giving three.
        Host.click("llGridCell", 0);
        Host.click("ivSelection", 2);
        Host.click("ivBtnNext", 0);
        assertTrue(Host.top() instanceof SelectImageActivity);
        assertEquals(3, Utils.selectImageList.size());
        assertEquals(3, SelectImageActivity.dragGridView.getChildCount());
        // The added photo's URI ends in "/" plus its imgId, so the URI is formed from the media
        // id.
        assertTrue(Utils.selectImageList.get(2).imgUri.endsWith("/" + Utils.selectImageList.get(2).imgId));
    }

    @Test
    public void backSavesADraftUnderANewName() throws Exception {
        // Picks lime first, then red.
        arrange(new String[] {"red", "lime"}, 1, 0);
        // A folder named taken in the app folder makes that draft name clash.
        new File(appFolder(), "taken").mkdirs();
        Host.back();
        // The save dialog offers a default name that begins with "Draft ".
        assertTrue(((TextView) Host.find("edDraftName", 0)).getText().toString().startsWith("Draft "));
        Host.type("edDraftName", "taken");
        Host.click("tvSave", 0);
        assertEquals("Story Name Already Exist.", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.top() instanceof SelectImageActivity);

        Host.type("edDraftName", "story");
        Host.click("tvSave", 0);
        assertTrue(Host.top() instanceof MainActivity);
        File draft = new File(appFolder(), "story");
        // A draft holds frame_00001 and frame_00002 in pick order, lime then red, plus
        // frame_00000, which repeats the first photo; there is no frame_00003.
        assertEquals("lime", colour(new File(draft, "frame_00001.jpg")));
        assertEquals("red", colour(new File(draft, "frame_00002.jpg")));
        assertEquals("lime", colour(new File(draft, "frame_00000.jpg")));
        assertFalse(new File(draft, "frame_00003.jpg").exists());
    }

    @Test
    public void backDiscardReturnsHome() throws Exception {
        arrange(new String[] {"red", "lime"}, 0, 1);
        Host.back();
        // Discard goes straight to MainActivity.
        Host.click("tvDiscard", 0);
        assertTrue(Host.top() instanceof MainActivity);
    }

    @Test
    public void fromTheThemeOfTheDayBackOffersToStartAgain() throws Exception {
        AlbumListActivityTest.photos(new File(storage, "DCIM"), "red", "lime");
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN)); // the app ran before its notification came
        // This is the intent a theme-of-the-day notification would use: a message extra and
        // nothing else.
        Host.start(NotifyThemeListActivity.class, new Intent().putExtra("message", "Create story"));
        // its Next (shown once a theme is picked) opens the album list with instaidx 11
        Host.top().findViewById(R.id.ivBtnNext).performClick();
        Host.settle();
        // The album list opened with instaidx 11 is used like the normal one: open the first
        // album, pick two photos, press Next.
        Host.click("llGridCell", 0);
        Host.click("ivSelection", 0);
        Host.click("ivSelection", 1);
        Host.click("ivBtnNext", 0);
        assertTrue(Host.top() instanceof SelectImageActivity);
        Host.back();
        // On this path the back dialog's header shows the start-again text, and tvSave leads back
        // to NotifyThemeListActivity.
        assertEquals(Host.app().getString(R.string.action_startagain), ((TextView) Host.find("tvHeader", 0)).getText().toString());
        Host.click("tvSave", 0);
        assertTrue(Host.top() instanceof NotifyThemeListActivity);
    }
}
