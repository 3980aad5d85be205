/*
 * Tests the theme tab screen, whose two fragment pages list themes found in the app folder's
 * Themes directory together with themes from the server. Before each test it clears static state
 * that would survive between tests in one process, and it writes one local love theme as a tiny
 * thumbnail and frame PNG pair. Card titles are gathered by walking the visible view tree of one
 * page's fragment. Tapping a server card's download icon fetches its two files; tapping the card
 * after that stores the picked frame in Utils.themeName and finishes the screen with RESULT_OK.
 */
package velvelin.vidinc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import apphost.AppTest;
import apphost.Host;
import velvelin.vidinc.fragment.AllThemeFragment;
import velvelin.vidinc.fragment.RecommedateThemeFragment;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;

public class ThemeTabActivityTest extends AppTest {

    @Before
    public void localTheme() throws Exception {
        // what one process keeps: the storage folder (new for each test here) and the last pick
        for (Class<?> page : new Class<?>[] {AllThemeFragment.class, RecommedateThemeFragment.class}) {
            // folderPath is a static field on both fragment classes. Reflection resets it to null
            // so the next start uses this test's storage folder rather than one kept from an
            // earlier test.
            java.lang.reflect.Field folder = page.getDeclaredField("folderPath");
            folder.setAccessible(true);
            folder.set(null, null);
        }
        // themename is cleared as well, so no earlier pick carries over.
        Utils.themename = null;
        File themes = new File(appFolder(), "Themes");
        themes.mkdirs();
        // These are the thumbnail and the frame of the theme listed as Love 1.
        for (String name : new String[] {"n_thumb_love_1.png", "n_love_1.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(themes, name))) {
                // Blank 8x8 PNGs are enough, because only the files' presence is used.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The visible card titles (TextViews) on the shown page of that class. */
    private static List<TextView> cards(Class<?> page) {
        // Matches the page by class among the activity's attached fragments, and throws
        // AssertionError if that page is not attached.
        for (android.app.Fragment f : Host.top().getFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                List<TextView> out = new ArrayList<>();
                collect(f.getView(), out);
                return out;
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    private static void collect(View v, List<TextView> out) {
        // A hidden view returns before its children are visited, so cards inside a hidden subtree
        // are not counted.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == R.id.tvCard) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * The titles, in the same tree order that collect visits them.
     */
    private static List<String> titles(Class<?> page) {
        List<String> out = new ArrayList<>();
        for (TextView t : cards(page)) out.add(t.getText().toString());
        return out;
    }

    @Test
    public void pagesListLocalAndServerThemesAndFilter() {
        Host.start(ThemeTabActivity.class, null);
        // Love 1 is the local theme and Birthday 2 and Love 2 come from the server; the
        // recommended page shows only the server two.
        assertEquals(Arrays.asList("Love 1", "Birthday 2", "Love 2"), titles(AllThemeFragment.class));
        assertEquals(Arrays.asList("Birthday 2", "Love 2"), titles(RecommedateThemeFragment.class));
        Spinner filter = (Spinner) Host.find("spThemeFilter", 0);
        assertEquals("Select Theme", filter.getItemAtPosition(0));
        // A count of 3 is the "Select Theme" prompt plus the two categories.
        assertEquals(3, filter.getCount()); // love, birthday
        // Position 1 keeps only love cards, the local one and the server one.
        filter.setSelection(1);
        Host.settle();
        assertEquals(Arrays.asList("Love 1", "Love 2"), titles(AllThemeFragment.class));
    }

    @Test
    public void serverThemeIsDownloadedThenPicked() {
        Activity tab = Host.start(ThemeTabActivity.class, null);
        // a tap on a server theme's download icon downloads its thumbnail and its frame
        Host.click(((View) cards(AllThemeFragment.class).get(1).getParent()).findViewById(R.id.ivBtnCard));
        File themes = new File(appFolder(), "Themes");
        assertEquals(true, new File(themes, "n_thumb_birthday_2.png").length() > 0);
        assertEquals(true, new File(themes, "n_birthday_2.png").length() > 0);
        // now local, a tap picks it
        TextView card = cards(AllThemeFragment.class).get(1);
        assertEquals("Birthday 2", card.getText().toString());
        card.performClick();
        Host.settle();
        assertEquals("file://" + themes + "/n_birthday_2.png", Utils.themeName);
        assertEquals(true, tab.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tab).getResultCode());
    }
}
