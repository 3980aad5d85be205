/*
 * Tests the video player screen. Opened from a home thumbnail, it receives the file's path, shows
 * the clip's length once the player is prepared, and plays after the play/pause tap; back then
 * returns home. Opened after making a video, in a new cleared task, back still ends on
 * MainActivity.
 */
package velvelin.vidinc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import apphost.AppTest;
import apphost.Host;
import velvelin.vidinc.videomaker.MainActivity;
import velvelin.vidinc.videomaker.MainActivityTest;
import velvelin.vidinc.videomaker.R;

public class VideoViewActivityTest extends AppTest {

    @Test
    public void tapOnAThumbnailPlaysTheVideoAndBackReturnsHome() throws Exception {
        // The one-second clip in the app folder becomes the only thumbnail on the home screen.
        File video = MainActivityTest.video(appFolder(), "story.mp4", 1600000000000L);
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.click("ivVideoThumb", 0);
        assertTrue(Host.top() instanceof VideoViewActivity);
        VideoView view = (VideoView) Host.find("vvScreen", 0);
        ShadowVideoView player = shadowOf(view);
        assertEquals(video.getPath(), player.getVideoPath());
        // the system prepares the one-second file (Robolectric's VideoView does not)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video.getPath());
        mp.prepare();
        player.getOnPreparedListener().onPrepared(mp);
        // 1000 ms is shown as 00:01, minutes and seconds.
        assertEquals("00:01", ((TextView) Host.find("tvSeekRight", 0)).getText().toString());
        Host.click("ivPlayPause", 0);
        assertTrue(view.isPlaying());
        Host.back();
        assertTrue(Host.top() instanceof MainActivity);
    }

    @Test
    public void afterMakingAVideoBackStartsHome() throws Exception {
        File video = MainActivityTest.video(appFolder(), "story.mp4", 1600000000000L);
        // With fromactivity "vmaker" and NEW_TASK|CLEAR_TASK there is no home screen below, so
        // MainActivity on top after back must have been started anew.
        Intent made = new Intent().putExtra("videourl", video.getPath()).putExtra("fromactivity", "vmaker")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Host.start(VideoViewActivity.class, made);
        Host.back();
        assertTrue(Host.top() instanceof MainActivity);
    }
}
