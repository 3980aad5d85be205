/*
 * Tests the theme list that a push notification opens. It has square, portrait and landscape pager
 * pages filled from the server, only two of which are attached at once, and tab views switch
 * between them. Downloading the landscape item writes its thumbnail and frame into Themes and
 * clears its isDownload flag; picking it and pressing Next opens the album list with instaidx 11.
 * Other tests recreate the activity to check that the pages come back, and use weak references to
 * check that replaced pages can be garbage-collected.
 */
package velvelin.vidinc.theme.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseAnalytics;

import java.io.File;

import org.junit.Test;

import apphost.AppTest;
import apphost.Host;
import velvelin.vidinc.activity.AlbumListActivity;
import velvelin.vidinc.videomaker.R;

public class NotifyThemeListActivityTest extends AppTest {

    private static Intent push() {
        // The push message text, double space included.
        return new Intent().putExtra("message", "Create  story with birthday themes");
    }

    /** The shown pager page of that class. */
    private static <T> T page(Class<T> cls) {
        // Searches the attached fragments, and throws AssertionError if that page is not held at
        // the moment.
        for (android.app.Fragment f : Host.top().getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /** The first row's view of that id on a page. */
    private static View row(android.app.Fragment page, int id) {
        // findViewById returns the first match in tree order, which is the first row's view.
        return page.getView().findViewById(id);
    }

    @Test
    public void pushOpensTheThreePagesOfTheThemeFromTheServer() {
        // The counter is read before start, so the check counts exactly one app open for this
        // push.
        int opens = ParseAnalytics.appOpenedCount;
        Host.start(NotifyThemeListActivity.class, push());
        assertEquals(opens + 1, ParseAnalytics.appOpenedCount);
        // Each page holds one item of the push's theme, and its first row shows its title.
        assertEquals(1, page(SquareNotifyFragment.class).squareArr.size());
        assertEquals("Birthday 2", ((TextView) row(page(SquareNotifyFragment.class), R.id.tvCard)).getText().toString());
        assertEquals(1, page(PortraitNotifyFragment.class).portraitArr.size());
        assertEquals("Birthday 1", ((TextView) row(page(PortraitNotifyFragment.class), R.id.tvCard)).getText().toString());
        // The landscape page is attached only after the third tab is chosen.
        Host.click("tvTabThird", 0);
        assertEquals(1, page(LandscapeNotifyFragment.class).landscapeArr.size());
        // isDownload true marks an item whose files still have to be fetched.
        assertTrue(page(LandscapeNotifyFragment.class).landscapeArr.get(0).isDownload);
    }

    @Test
    public void downloadMarksTheLandscapeItemAndNextOpensTheAlbums() {
        Host.start(NotifyThemeListActivity.class, push());
        Host.click("tvTabThird", 0);
        LandscapeNotifyFragment landscape = page(LandscapeNotifyFragment.class);
        row(landscape, R.id.ivBtnCard).performClick();
        Host.settle();
        File themes = new File(appFolder(), "Themes");
        assertTrue(new File(themes, "l_thumb_birthday_2.png").length() > 0);
        assertTrue(new File(themes, "l_birthday_2.png").length() > 0);
        assertFalse(landscape.landscapeArr.get(0).isDownload);
        // Once downloaded, the download control turns INVISIBLE, and the item's flag is already
        // false.
        assertEquals(View.INVISIBLE, row(landscape, R.id.llBtnCard).getVisibility());
        row(landscape, R.id.ivCard).performClick();
        Host.click("ivBtnNext", 0);
        assertTrue(Host.top() instanceof AlbumListActivity);
        // Next passes instaidx 11 to the album list.
        assertEquals(11, Host.top().getIntent().getIntExtra("instaidx", 0));
    }

    @Test
    public void pagesComeBackWhenTheScreenIsMadeAgain() {
        Host.start(NotifyThemeListActivity.class, push()); // square and portrait pages
        Host.stack.get(0).recreate(); // a rotation: the system makes the shown pages again
        Host.settle();
        Host.click("tvTabThird", 0); // portrait and landscape pages
        Host.stack.get(0).recreate();
        Host.settle();
        String screen = Host.dump();
        // The screen dump is the failure message, so a miss shows what was on screen.
        assertTrue(screen, screen.contains("#tvCard \"Birthday 1\"") && screen.contains("#tvCard \"Birthday 2\""));
    }

    @Test
    public void pagesMadeAgainLetTheOldOnesGo() throws Exception {
        Host.start(NotifyThemeListActivity.class, push());
        // Weak references let the test see whether anything still holds the first two pages after
        // the tabs change.
        java.lang.ref.WeakReference<?> square = new java.lang.ref.WeakReference<>(page(SquareNotifyFragment.class));
        java.lang.ref.WeakReference<?> portrait = new java.lang.ref.WeakReference<>(page(PortraitNotifyFragment.class));
        Host.click("tvTabThird", 0); // a tab change makes every page anew
        java.lang.ref.WeakReference<?> landscape = new java.lang.ref.WeakReference<>(page(LandscapeNotifyFragment.class));
        Host.click("tvTabFirst", 0);
        // Up to 50 rounds of gc and a 20 ms sleep, about a second, because one gc call need not
        // clear them; the loop stops as soon as all three are gone.
        for (int i = 0; i < 50 && (square.get() != null || portrait.get() != null || landscape.get() != null); i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertEquals(null, square.get());
        assertEquals(null, portrait.get());
        assertEquals(null, landscape.get());
    }
}
