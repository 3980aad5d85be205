package velvelin.vidinc.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import java.io.File;

import org.junit.Test;

import apphost.AppTest;
import apphost.Host;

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
        assertTrue(new File(appFolder(), "music/Happy.mp3").isFile());
        String[] themes = new File(appFolder(), "Themes").list();
        assertTrue(themes != null && themes.length > 1);
    }
}
