/*
 * Tests the home screen. Startup fills the app folder with music and theme files and shows a
 * create prompt while no video exists. The my-videos page lists only videos in the app folder,
 * newest by modification time first, and its delete and share buttons act on the card tapped.
 * Further tests cover the toolbar menu's outgoing intents, the drawer, recreation, the startup
 * permission request and the delete dialog's margin. The helpers video and texts are also used by
 * other test classes.
 */
package velvelin.vidinc.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTest;
import apphost.Host;
import velvelin.vidinc.activity.AlbumListActivity;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsHomeAndFillsTheAppFolder() {
        Activity home = Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(home instanceof MainActivity);
        Menu menu = ((android.widget.Toolbar) home.findViewById(R.id.maintoolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.action_tellasfriend));
        assertNotNull(menu.findItem(R.id.action_morebydev));
        assertEquals(View.VISIBLE, Host.find("ivBtnCreate", 0).getVisibility());
        // no video yet: the create prompt of the my-videos page
        assertEquals(View.VISIBLE, Host.find("llCreateStroy", 0).getVisibility());
        // Happy.mp3 and more than one theme file show that startup filled the app folder.
        assertTrue(new File(appFolder(), "music/Happy.mp3").isFile());
        String[] themes = new File(appFolder(), "Themes").list();
        assertTrue(themes != null && themes.length > 1);
    }

    /** A one-second test video made by Debian's ffmpeg, dated {@code time}. */
    public static File video(File folder, String name, long time) throws Exception {
        // ffmpeg's lavfi testsrc source renders 160x120 at 5 fps for 1 s, and -y overwrites an
        // existing file. A non-zero exit fails the test, and setLastModified sets the date the
        // home list sorts by.
        folder.mkdirs();
        File f = new File(folder, name);
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=5",
                "-t", "1", "-pix_fmt", "yuv420p", f.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        f.setLastModified(time);
        return f;
    }

    /** The texts of the visible views with that id, in screen order. */
    static List<String> texts(String idName) {
        List<String> texts = new ArrayList<>();
        try {
            // Reads indexes 0, 1, 2 and so on until Host.find throws IllegalArgumentException,
            // then returns what it gathered; an id with no visible view gives an empty list.
            for (int i = 0; ; i++) texts.add(((TextView) Host.find(idName, i)).getText().toString());
        } catch (IllegalArgumentException noMore) {
            return texts;
        }
    }

    @Test
    public void myVideosListsTheAppFoldersVideosNewestFirst() throws Exception {
        video(appFolder(), "older.mp4", 1500000000000L);
        video(appFolder(), "newer.mp4", 1600000000000L);
        // This clip is the newest but lies outside the app folder, so it must not be listed.
        video(new File(storage, "Movies"), "elsewhere.mp4", 1700000000000L);
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Titles drop the .mp4 extension and follow modification time, newest first.
        assertEquals(Arrays.asList("newer", "older"), texts("tvVideoTitle"));
        assertEquals(View.GONE, Host.top().findViewById(R.id.llCreateStroy).getVisibility());
    }

    @Test
    public void emptyListPromptOpensTheAlbums() {
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.click("ivBtnCreate", 0); // the prompt's button comes before the floating one
        assertTrue(Host.top() instanceof AlbumListActivity);
    }

    @Test
    public void deleteAsksThenRemovesTheFileItsRowAndItsCard() throws Exception {
        File older = video(appFolder(), "older.mp4", 1500000000000L);
        File newer = video(appFolder(), "newer.mp4", 1600000000000L);
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Index 0 is the newest card, so newer.mp4 is the one to be deleted.
        Host.click("ivBtnDelete", 0);
        assertEquals("Are you sure to delete this video?", texts("message").get(0));
        Host.click("button1", 0); // OK
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // The media table keeps one video row, older's, after the delete.
        android.database.Cursor rows = Host.app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Video.Media.DATA}, null, null, null);
        assertEquals(1, rows.getCount());
        rows.close();
        assertEquals(Arrays.asList("older"), texts("tvVideoTitle"));
        assertEquals("Video Deleted Successfully", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the n-th item of the share sheet. */
    private static void pickShareItem(int n) {
        GridView grid = (GridView) Host.find("bottom_sheet_gridview", 0);
        grid.performItemClick(grid.getChildAt(n), n, grid.getItemIdAtPosition(n));
        Host.settle();
    }

    @Test
    public void shareSendsTheVideoChosenThisTimeToTheChosenApp() throws Exception {
        File older = video(appFolder(), "older.mp4", 1500000000000L);
        File newer = video(appFolder(), "newer.mp4", 1600000000000L);
        // Host.sharePlayer is called before start, and the share sheet then lists Player after
        // Facebook.
        Host.sharePlayer();
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));

        Host.click("ivBtnShare", 0);
        assertEquals(Arrays.asList("Facebook", "Player"), texts("bs_list_title"));
        // Item 1 of the sheet is Player.
        pickShareItem(1);
        Intent sent = Host.outside.get(Host.outside.size() - 1);
        assertEquals("com.example.player.SendActivity", sent.getComponent().getClassName());
        assertEquals(Uri.fromFile(newer), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // The second card's share sends older.mp4, so the sheet uses the card tapped this time
        // rather than an earlier choice.
        Host.click("ivBtnShare", 1);
        pickShareItem(1);
        sent = Host.outside.get(Host.outside.size() - 1);
        assertEquals(Uri.fromFile(older), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Taps a toolbar menu item; returns what it sent outside the app. */
    private static Intent menuAction(Activity home, int id) {
        // outside is cleared first, so exactly one intent from this action must appear.
        Host.outside.clear();
        ((android.widget.Toolbar) home.findViewById(R.id.maintoolbar)).getMenu().performIdentifierAction(id, 0);
        Host.settle();
        assertEquals(1, Host.outside.size());
        return Host.outside.get(0);
    }

    @Test
    public void toolbarMenuSharesTheAppAndOpensTheLinks() {
        Activity home = Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent chooser = menuAction(home, R.id.action_tellasfriend);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the plain-text share, and its text carries the app's store link.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Create your Video Story By - https://apps.example/details?id=sample.app",
                text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://social.example/pages/sample-page", menuAction(home, R.id.action_followusfb).getDataString());
        assertEquals("https://microblog.example/sampledev", menuAction(home, R.id.action_followustwitter).getDataString());
        assertEquals("https://apps.example/developer?id=Sample+Dev", menuAction(home, R.id.action_morebydev).getDataString());
    }

    @Test
    public void drawerOpensFromTheToolbarListsNoPromotedAppAndItsHeaderClosesIt() {
        Activity home = Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        ViewGroup toolbar = (ViewGroup) home.findViewById(R.id.maintoolbar);
        // Clicks each ImageButton without an id among the toolbar's children, which is how the
        // navigation icon appears.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && child.getId() == View.NO_ID) child.performClick(); // navigation icon
        }
        Host.settle();
        View header = Host.find("llGlobalMenuHeader", 0);
        ListView drawer = (ListView) header.getParent();
        // the banner service stand-in answers nothing: no promoted app, the suggestion title stays hidden
        assertEquals(0, ((HeaderViewListAdapter) drawer.getAdapter()).getWrappedAdapter().getCount());
        assertEquals(View.GONE, header.findViewById(R.id.llsuggestion).getVisibility());
        Host.click("llGlobalMenuHeader", 0);
        // A tap on the header hides the drawer list.
        assertEquals(View.GONE, drawer.getVisibility());
    }

    @Test
    public void homeStillCreatesAfterTheScreenTurns() {
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // After recreate the create button must still open the album list.
        Host.stack.get(Host.stack.size() - 1).recreate();
        Host.settle();
        Host.click("ivBtnCreate", 0);
        assertTrue(Host.top() instanceof AlbumListActivity);
    }

    @Test
    public void firstStartWithoutStorageAccessAsksForStorageAndPhoneState() {
        Activity home = Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // The last permission request asks for exactly these three permissions, in this order.
        String[] asked = org.robolectric.Shadows.shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(asked));
    }

    @Test
    public void deleteQuestionKeepsAnEightDpMarginOnANarrowScreen() throws Exception {
        video(appFolder(), "clip.mp4", 1500000000000L);
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.click("ivBtnDelete", 0);
        android.util.DisplayMetrics screen = android.content.res.Resources.getSystem().getDisplayMetrics();
        // The check needs a screen narrower than 720 pixels.
        assertTrue(screen.widthPixels < 720);
        float margin = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getAttributes().horizontalMargin;
        // horizontalMargin is a fraction of the window width; multiplied back it must equal 8 dp
        // in pixels. For example, density 2 gives 16 px, and on a 480-pixel width a fraction of
        // 0.0333 gives 16.
        assertEquals((int) (8 * screen.density), margin * screen.widthPixels, 0.01); // a fraction of the width
    }
}
