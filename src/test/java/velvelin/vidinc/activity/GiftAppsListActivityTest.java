/*
 * Drives the gift suggestion screen through the Host helper. One test reaches it from the home
 * screen's gift button, checks its title, and expects no listed cards once the loading dialog has
 * closed; the back button must then return home. The other test cuts every network type before
 * start and expects a connect toast instead of a progress dialog.
 */
package velvelin.vidinc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTest;
import apphost.Host;
import velvelin.vidinc.videomaker.MainActivity;

public class GiftAppsListActivityTest extends AppTest {

    @Test
    public void giftButtonOpensTheSuggestionsEmptyFromTheBannerServiceAndBackReturns() {
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.click("ivBtnGiftMore", 0);
        assertTrue(Host.top() instanceof GiftAppsListActivity);
        assertEquals("Apps Suggestion", ((TextView) Host.find("toolbar_title", 0)).getText().toString());
        // the banner service stand-in answers nothing: the loading dialog closes and nothing is listed
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Host.find throws IllegalArgumentException when it finds no visible view with that id at
        // that index, so reaching fail means at least one card was listed.
        try {
            Host.find("card_view", 0);
            fail("an app is listed");
        } catch (IllegalArgumentException none) {
            // no card
        }
        Host.click("ivBtnBack", 0);
        assertTrue(Host.top() instanceof MainActivity);
    }

    @Test
    public void offlineTheSuggestionsSayToConnect() {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are set to null so neither Wi-Fi nor mobile reports a connection to
        // the screen's connectivity check.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Host.start(GiftAppsListActivity.class, null);
        assertEquals("Please Connect to Internet...", ShadowToast.getTextOfLatestToast());
        // The latest dialog, if there is one, must not be a ProgressDialog, which shows the load
        // was never started.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }
}
