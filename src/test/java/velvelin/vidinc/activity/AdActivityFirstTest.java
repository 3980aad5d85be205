/*
 * Checks the exit screen that Back on home opens: with no exit apps answered, its list is empty.
 * The home button returns to MainActivity, and after Back again the exit button leaves the app.
 */
package velvelin.vidinc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import apphost.AppTest;
import apphost.Host;
import velvelin.vidinc.videomaker.MainActivity;

public class AdActivityFirstTest extends AppTest {

    @Test
    public void backOnHomeOpensTheExitScreenWhoseButtonsReturnOrLeave() {
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Back on the home screen does not close the app but opens the exit screen.
        Host.back();
        assertTrue(Host.top() instanceof AdActivityFirst);
        // the exit-ad service stand-in answers nothing: no app listed
        assertEquals(0, ((ListView) Host.find("lvExitApps", 0)).getAdapter().getCount());
        Host.click("btnExitHome", 0);
        assertTrue(Host.top() instanceof MainActivity);
        Host.back();
        Host.click("btnExitApp", 0);
        // After the exit button, Host.top() is null.
        assertNull(Host.top());
    }
}
