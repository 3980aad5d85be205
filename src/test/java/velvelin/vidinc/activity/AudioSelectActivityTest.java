/*
 * Tests the audio picker in both of its modes, chosen by the "mindex" extra. Mode 1 lists songs
 * found on the device. Mode 0 lists the server's free songs, which must be downloaded into the
 * app's music folder before a tap picks them. A pick finishes the picker with RESULT_OK and
 * returns the file path and display name. Further checks: the free list survives recreate(), and
 * it still shows when "music" is a plain file that cannot be listed.
 */
package velvelin.vidinc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import apphost.AppTest;
import apphost.Host;
import velvelin.vidinc.videomaker.R;

public class AudioSelectActivityTest extends AppTest {

    /** The picker as CreateVideoActivity.callMusicIntent starts it. */
    Activity picker(int mindex) {
        return Host.start(AudioSelectActivity.class, new Intent().putExtra("mindex", mindex));
    }

    /** The list row showing that name. */
    View row(String name) {
        // The loop has no bound of its own; it ends at the first row whose name matches.
        for (int i = 0; ; i++) {
            TextView tv = (TextView) Host.find("tvDisplayName", i);
            // The name's TextView sits directly in the row, so its parent is the clickable row.
            if (tv.getText().toString().equals(name)) return (View) tv.getParent();
        }
    }

    void assertPicked(Activity picker, File song, String name) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(song.getPath(), result.getStringExtra("audiopath"));
        assertEquals(name, result.getStringExtra("audioname"));
    }

    @Test
    public void deviceSongComesBackWithPathAndName() throws Exception {
        File song = new File(storage, "Music/Morning.mp3");
        song.getParentFile().mkdirs();
        // Output goes to the Music folder, and the list shows the name without its ".mp3".
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=1", song.getPath())
                .inheritIO().redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        Activity picker = picker(1);
        row("Morning").performClick();
        Host.settle();
        assertPicked(picker, song, "Morning");
    }

    @Test
    public void freeSongDownloadsIntoTheMusicFolderAndComesBack() throws Exception {
        // The music folder is made first so the download has a place to land.
        new File(appFolder(), "music").mkdirs();
        Activity picker = picker(0);
        // the server's songs, named without ".mp3"; not downloaded yet, a tap does nothing
        View row = row("Sunrise");
        View download = row.findViewById(R.id.ivBtnDownload);
        assertEquals(View.VISIBLE, download.getVisibility());
        row.performClick();
        Host.settle();
        assertTrue(!picker.isFinishing());
        download.performClick();
        Host.settle();
        File song = new File(appFolder(), "music/Sunrise.mp3");
        // The downloaded file must match the server's copy byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/host/server/songs/Sunrise.mp3").toPath()),
                Files.readAllBytes(song.toPath()));
        // The row is found again after the download, because the list is redrawn.
        row = row("Sunrise");
        assertEquals(View.GONE, row.findViewById(R.id.ivBtnDownload).getVisibility());
        row.performClick();
        Host.settle();
        assertPicked(picker, song, "Sunrise");
    }

    @Test
    public void freeSongsStayAfterTheScreenTurns() throws Exception {
        picker(0);
        // recreate() runs the activity's teardown and rebuild, as a device turn does.
        Host.stack.get(Host.stack.size() - 1).recreate();
        Host.settle();
        assertEquals(View.VISIBLE, row("Sunrise").findViewById(R.id.ivBtnDownload).getVisibility());
    }

    @Test
    public void aMusicFolderThatCannotBeListedStillShowsTheServerSongs() throws Exception {
        appFolder().mkdirs();
        // "music" is made as an empty file, not a folder, so listing it yields nothing.
        assertTrue(new File(appFolder(), "music").createNewFile());
        picker(0);
        assertEquals(View.VISIBLE, row("Sunrise").findViewById(R.id.ivBtnDownload).getVisibility());
    }
}
