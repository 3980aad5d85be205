/*
 * Tests the album list the create button opens, grouping photos by storage folder. The static
 * helpers, which make ffmpeg-generated JPEGs and open the first album, are shared with
 * DisplayAlbumActivityTest.
 */
package velvelin.vidinc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;

import apphost.AppTest;
import apphost.Host;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.MainActivity;

public class AlbumListActivityTest extends AppTest {

    /** One solid-colour JPEG (64x48) per colour in the folder, the first one the newest. */
    static void photos(File folder, String... colours) throws Exception {
        folder.mkdirs();
        for (int i = 0; i < colours.length; i++) {
            File f = new File(folder, colours[i] + ".jpg");
            // ffmpeg's lavfi colour source writes one 64x48 frame per colour; ffmpeg must be on
            // the PATH.
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                    "color=c=" + colours[i] + ":s=64x48", "-frames:v", "1", f.getPath()).inheritIO().start();
            // A non-zero exit code means the JPEG was not written, so the test stops here.
            assertEquals(0, p.waitFor());
            // Each later colour is one minute older, so index 0 is the newest file in its folder.
            f.setLastModified(1700000000000L - i * 60000L);
        }
    }

    /** Home, the create button, then the first album. */
    static void openFirstAlbum() {
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.click("ivBtnCreate", 0);
        Host.click("llGridCell", 0);
    }

    @Test
    public void listsTheAlbumsOfTheStorageFolderWithTheirSelectedCounts() throws Exception {
        photos(new File(storage, "DCIM"), "red", "lime");
        photos(new File(storage, "Trip"), "blue");
        new File(storage, "DCIM/blue.jpg").setLastModified(1600000000000L);
        // Trip's only photo is newer than anything in DCIM, so Trip is listed first.
        new File(storage, "Trip/blue.jpg").setLastModified(1800000000000L);

        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.click("ivBtnCreate", 0);
        assertTrue(Host.top() instanceof AlbumListActivity);
        // newest album first; one bucket per folder in Utils.imageUri, nothing selected yet
        assertEquals("Trip", ((TextView) Host.find("tvAlbumName", 0)).getText().toString());
        assertEquals("DCIM", ((TextView) Host.find("tvAlbumName", 1)).getText().toString());
        assertEquals(2, Utils.imageUri.size());
        assertEquals(1, Utils.imageUri.get(0).imgUri.size());
        // Trip holds one photo at index 0, DCIM two at index 1, matching the on-screen order.
        assertEquals(2, Utils.imageUri.get(1).imgUri.size());
        assertEquals(-1, Utils.imageUri.get(1).imgUri.get(0).imgPos);
        // The width recorded for each photo is the real 64 pixels of the generated JPEG.
        assertEquals(64, Utils.imageUri.get(1).imgUri.get(0).width);

        Host.click("llGridCell", 1);
        assertTrue(Host.top() instanceof DisplayAlbumActivity);
        Host.click("ivSelection", 0);
        Host.back();
        assertTrue(Host.top() instanceof AlbumListActivity);
        assertEquals("", ((TextView) Host.find("tvCount", 0)).getText().toString());
        // One photo is selected in DCIM, so its count reads "1", while Trip, with none, shows an
        // empty string rather than "0".
        assertEquals("1", ((TextView) Host.find("tvCount", 1)).getText().toString());
    }
}
