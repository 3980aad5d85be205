/*
 * Tests photo selection inside one album. Taps on a photo toggle it, and the title shows the
 * count. Next sends the selected photos both to Utils.selectImageList and to the imagedetail
 * table, then opens the arrange screen; with nothing selected, Next only shows a toast. Further
 * checks: the tutorial panel shows only on the first visit, and selection still works after
 * recreate().
 */
package velvelin.vidinc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTest;
import apphost.Host;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;

public class DisplayAlbumActivityTest extends AppTest {

    /**
     * The toolbar title carries the count of selected photos, in the form "Photos (n)".
     */
    private String title() {
        return ((TextView) Host.find("toolbar_title", 0)).getText().toString();
    }

    @Test
    public void selectedPhotosGoToTheArrangeScreenAndTheDatabase() throws Exception {
        AlbumListActivityTest.photos(new File(storage, "DCIM"), "red", "lime", "blue");
        AlbumListActivityTest.openFirstAlbum();
        assertEquals("Photos (0)", title());
        Host.click("ivSelection", 0);
        Host.click("ivSelection", 2);
        Host.click("ivSelection", 1);
        // The second tap on index 2 clears it, leaving indexes 0 and 1 selected: 4 taps, 2 photos.
        Host.click("ivSelection", 2);
        assertEquals("Photos (2)", title());
        // photos() made red the newest, so red is at index 0 of the only album and lime at 1.
        String red = Utils.imageUri.get(0).imgUri.get(0).imgUri.toString();
        String lime = Utils.imageUri.get(0).imgUri.get(1).imgUri.toString();

        Host.click("ivBtnNext", 0);
        assertTrue(Host.top() instanceof SelectImageActivity);
        assertEquals(2, Utils.selectImageList.size());
        assertEquals(red, Utils.selectImageList.get(0).imgUri);
        assertEquals(lime, Utils.selectImageList.get(1).imgUri);
        // The arrange screen's selection is also written to imgdata.sqlite, read back here in
        // imgpos order.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Host.app().getDatabasePath("imgdata.sqlite").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT imguri FROM imagedetail ORDER BY imgpos", null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(red, c.getString(0));
        c.moveToNext();
        assertEquals(lime, c.getString(0));
        c.close();
        db.close();
    }

    @Test
    public void nextWithNothingSelectedWarnsAndStays() throws Exception {
        AlbumListActivityTest.photos(new File(storage, "DCIM"), "red");
        AlbumListActivityTest.openFirstAlbum();
        Host.click("ivBtnNext", 0);
        // No screen change happens here; only this toast is shown.
        assertEquals("Select At Least One Image", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.top() instanceof DisplayAlbumActivity);
        String red = Utils.imageUri.get(0).imgUri.get(0).imgUri.toString();
        Host.click("ivSelection", 0);
        Host.click("ivBtnNext", 0);
        assertTrue(Host.top() instanceof SelectImageActivity);
        assertEquals(1, Utils.selectImageList.size());
        assertEquals(red, Utils.selectImageList.get(0).imgUri);
    }

    @Test
    public void tutorialShowsOnceAndOkHidesIt() throws Exception {
        AlbumListActivityTest.photos(new File(storage, "DCIM"), "red");
        AlbumListActivityTest.openFirstAlbum();
        assertEquals(View.VISIBLE, Host.find("panel_import", 0).getVisibility());
        Host.click("ivBtnOk", 0);
        // OK moves the tutorial counter from 0 to 1, which stops the panel from showing again.
        assertEquals(1, PreferenceManager.getShowCaseCounter());
        Host.back();
        Host.click("llGridCell", 0);
        assertTrue(Host.top() instanceof DisplayAlbumActivity);
        // On the second visit the panel is not in the view tree at all.
        assertEquals(null, Host.top().findViewById(velvelin.vidinc.videomaker.R.id.panel_import));
    }

    @Test
    public void photosStaySelectableAfterTheScreenTurns() throws Exception {
        AlbumListActivityTest.photos(new File(storage, "DCIM"), "red", "lime");
        AlbumListActivityTest.openFirstAlbum();
        // a turn of the device: the system makes the activity and its photo pages again
        Host.stack.get(Host.stack.size() - 1).recreate();
        Host.settle();
        Host.click("ivSelection", 0);
        // One tap after the rebuild still selects a photo and updates the title.
        assertEquals("Photos (1)", title());
    }
}
