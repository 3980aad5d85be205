/*
 * Tests sharing a video to Facebook. A video in the app folder is shared from home through the
 * bottom sheet, which opens FacebookShareActivity with the path in "videourl". Post without a
 * sign-in signs in first and still posts the caption typed before. A missing video gives an error
 * toast and keeps the screen open, and a second post shows its progress dialog again.
 */
package velvelin.vidinc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.facebook.AccessToken;
import com.facebook.share.ShareApi;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTest;
import apphost.Host;
import velvelin.vidinc.videomaker.MainActivity;

public class FacebookShareActivityTest extends AppTest {

    @Test
    public void postWithACaptionSignsInSharesAndFinishes() throws Exception {
        File video = new File(appFolder(), "Trip.mp4");
        video.getParentFile().mkdirs();
        // A one-second 160x160 test pattern in the app folder gives the home list one video to
        // share.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=size=160x160:rate=5", "-t", "1", "-c:v", "mpeg4", video.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        Activity home = Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // the video's share button, then the sheet's Facebook item
        Host.click("ivBtnShare", 0);
        GridView sheet = (GridView) Host.find("bottom_sheet_gridview", 0);
        // Position 0 of the sheet is the Facebook item; the click goes through the GridView so its
        // item listener runs.
        sheet.performItemClick(sheet.getChildAt(0), 0, sheet.getItemIdAtPosition(0));
        Host.settle();
        Activity share = Host.top();
        assertTrue(share instanceof FacebookShareActivity);
        // The path reaches the share screen unchanged, as the "videourl" extra.
        assertEquals(video.getPath(), share.getIntent().getStringExtra("videourl"));

        AccessToken.setCurrentAccessToken(null); // not signed in yet: Post signs in first
        Host.type("edFbContent", "Our trip to the sea");
        Host.click("ivBtnPost", 0);
        assertEquals("You can now watch your video on Facebook Wall.", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        // Finishing after the post returns to the same home instance.
        assertTrue(Host.top() == home);
        // the caption typed before the first sign-in is the one posted
        assertEquals("Our trip to the sea", ShareApi.lastShared.getContentDescription());
    }

    @Test
    public void aMissingVideoGivesTheErrorToast() {
        // No file is written at this path, so the upload cannot find the video.
        Intent intent = new Intent().putExtra("videourl", new File(appFolder(), "Gone.mp4").getPath());
        Activity share = Host.start(FacebookShareActivity.class, intent);
        Host.click("ivBtnPost", 0);
        assertEquals("Authorization error...", ShadowToast.getTextOfLatestToast());
        assertTrue(!share.isFinishing());
    }

    @Test
    public void aPostAfterAFailedOneShowsItsProgressAgain() {
        Intent intent = new Intent().putExtra("videourl", new File(appFolder(), "Gone.mp4").getPath());
        Host.start(FacebookShareActivity.class, intent);
        Host.click("ivBtnPost", 0);
        assertEquals("Authorization error...", ShadowToast.getTextOfLatestToast());
        // Dialogs shown so far are counted so that only the second post's dialog is measured.
        int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        Host.click("ivBtnPost", 0);
        // the second upload shows "Posting video on Facebook..." too
        assertEquals(shown + 1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }
}
