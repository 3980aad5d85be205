package com.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import apphost.AppTest;
import apphost.Host;
import host.MediaStoreProvider;
import velvelin.vidinc.activity.VideoViewActivity;
import velvelin.vidinc.object.ImageSelect;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.MainActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateVideoActivityTest extends AppTest {

    /**
     * Runs a command and returns its output, with stderr merged in and ends trimmed.
     */
    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // The output is read to its end before waitFor, so a full pipe cannot stall the child.
        for (String l; (l = r.readLine()) != null; ) sb.append(l).append('\n');
        p.waitFor();
        // Trimming drops the last newline, so split("\n") gives no empty last entry.
        return sb.toString().trim();
    }

    /** ffprobe's streams of the video, a line each: "video,WIDTH,HEIGHT,SECONDS" or "audio,SECONDS". */
    static String streams(File mp4) throws Exception {
        // p=0 leaves out the section name, so field 0 of each line is the codec type.
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height,duration", "-of", "csv=p=0",
                mp4.getPath());
    }

    /** The RGB of one pixel of the video's first frame. */
    static int[] pixel(File mp4, int x, int y) throws Exception {
        // The frame is converted to rgb24 and cropped to 1x1 at (x, y), so the output is exactly 3
        // bytes.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", mp4.getPath(), "-frames:v", "1",
                "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] b = p.getInputStream().readAllBytes();
        p.waitFor();
        // Java bytes are signed, so each is masked to 0..255; for example, byte -1 becomes 255.
        return new int[] {b[0] & 255, b[1] & 255, b[2] & 255};
    }

    /**
     * The app started (MainActivity sizes the preview and copies its songs), the state SelectImageActivity leaves
     * on Next (a slide of the preview size per photo in QyzxcTmp, the selection), then the preview as it starts it.
     */
    CreateVideoActivity preview(String... colours) throws Exception {
        // MainActivity runs first, so the square width and the copied songs below are in place.
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        int w = PreferenceManager.getSquareWidth();
        File tmp = new File(appFolder(), "QyzxcTmp");
        tmp.mkdirs();
        // These lists are static and outlive a test; left uncleared, an earlier test's photos
        // would become extra slides.
        Utils.selectImageList.clear();
        Utils.editImageList.clear();
        for (int i = 0; i < colours.length; i++) {
            File f = new File(tmp, i + ".jpg");
            // Each slide is a one-frame, solid-colour, w x w picture from the lavfi colour source;
            // -y overwrites an earlier run's file.
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + colours[i] + ":s=" + w + "x" + w,
                    "-frames:v", "1", f.getPath());
            ImageSelect s = new ImageSelect();
            s.imgUri = "file://" + f.getPath();
            // imgPos keeps the slides in the order of the colours given.
            s.imgPos = i;
            Utils.selectImageList.add(s);
        }
        Intent in = new Intent(Host.app(), CreateVideoActivity.class);
        in.putExtra("instaidx", 0);
        // The flags match the start the arranging screen gives the preview.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return (CreateVideoActivity) Host.start(CreateVideoActivity.class, in);
    }

    /** Next, Save under the name the dialog fills in: the made video, once the viewer shows it. */
    File saveVideo() {
        // Next opens the name dialog with its default name already filled in.
        Host.click("ivBtnNext", 0);
        String name = ((EditText) Host.find("edStoryName", 0)).getText().toString();
        assertTrue(name, name.startsWith("My Video Story "));
        // The exit count is taken before Save, so the loop below can wait for exactly one more
        // exit.
        int exits = Host.exits;
        Host.click("tvSave", 0);
        // composing and encoding may outlast one settle on a busy machine
        for (int i = 0; i < 30 && Host.exits == exits; i++) Host.settle();
        // the app ends its process after starting the viewer; the system shows the viewer
        assertEquals(exits + 1, Host.exits);
        assertTrue(Host.top() instanceof VideoViewActivity);
        return new File(appFolder(), "Square/" + name + ".mp4");
    }

    @Test
    public void nextWithTwoPhotosWritesTheVideo() throws Exception {
        CreateVideoActivity preview = preview("blue", "green");
        assertEquals("Preview (2)", ((TextView) Host.find("toolbar_title", 0)).getText().toString());
        assertEquals(2, preview.mViewPager.getChildCount());
        // an earlier preview had a song: back to the arrange screen keeps the flag, this preview has none
        PreferenceManager.setisMusic(true);
        File mp4 = saveVideo();
        int w = PreferenceManager.getSquareWidth();
        // Only one stream may be present: with an audio line, field 3 would run into the next line
        // and fail to parse.
        String[] video = streams(mp4).split(",");
        assertEquals("video", video[0]);
        assertEquals(w + "x" + w, video[1] + "x" + video[2]);
        // 2 s a slide for both photos (the first frame is also written as frame 0)
        double seconds = Double.parseDouble(video[3]);
        // 2 photos x 2 s gives 4 s, plus up to one more slide for frame 0, so 6 s at most.
        assertTrue(video[3], seconds >= 4 && seconds <= 6);
        // the frames and the slides are cleared away
        assertFalse(new File(appFolder(), "frame_00001.jpg").exists());
        assertFalse(new File(appFolder(), "QyzxcTmp").exists());
    }

    @Test
    public void storyNameEmptyOrTakenIsRefused() throws Exception {
        preview("blue", "green");
        // An empty file takes the name "Trip"; its length staying 0 shows Save did not overwrite
        // it.
        new File(appFolder(), "Square").mkdirs();
        new File(appFolder(), "Square/Trip.mp4").createNewFile();
        Host.click("ivBtnNext", 0);
        Host.type("edStoryName", "");
        Host.click("tvSave", 0);
        assertEquals("Please Enter Story Name.", ShadowToast.getTextOfLatestToast());
        Host.type("edStoryName", "Trip");
        Host.click("tvSave", 0);
        assertEquals("Story Name Already Exist.", ShadowToast.getTextOfLatestToast());
        // Both refusals leave the preview open.
        assertTrue(Host.top() instanceof CreateVideoActivity);
        assertEquals(0, new File(appFolder(), "Square/Trip.mp4").length());
    }

    @Test
    public void timeMenuSetsTheSlideTime() throws Exception {
        preview("blue", "green");
        Host.click("ivbtn_preview_time", 0);
        Host.click("tv_sec_four", 0);
        // 4 s a slide x 2 photos = 00:08.
        assertEquals("00:08", ((TextView) Host.find("tv_seek_player", 0)).getText().toString());
        // the menu opened again keeps the choice
        Host.click("ivbtn_minimize", 0);
        Host.click("ivbtn_preview_time", 0);
        assertEquals("00:08", ((TextView) Host.find("tv_seek_player", 0)).getText().toString());
        Host.click("tv_sec_custom", 0);
        Host.click("tvSave", 0);
        assertEquals("Please Enter Slide Time.", ShadowToast.getTextOfLatestToast());
        // 0 is below the smallest slide time accepted.
        Host.type("edSlideTime", "0");
        Host.click("tvSave", 0);
        assertEquals("Minimum value Exceed.", ShadowToast.getTextOfLatestToast());
        Host.type("edSlideTime", "3");
        Host.click("tvSave", 0);
        // 3 s x 2 photos = 00:06.
        assertEquals("00:06", ((TextView) Host.find("tv_seek_player", 0)).getText().toString());
        // square photos: the fixed 15 s mode
        Host.click("radiobtn_instagam", 0);
        assertEquals("00:15", ((TextView) Host.find("tv_seek_player", 0)).getText().toString());
        // In this mode the preset times cannot be chosen.
        assertFalse(Host.find("tv_sec_two", 0).isEnabled());
    }

    @Test
    public void filterAndFrameChangeTheComposedFrame() throws Exception {
        preview("blue", "blue");
        Host.click("ivbtn_preview_filter", 0);
        // the 9 thumbnails of the filter menu; "Grayscale" is the second
        Host.find("llThumb", 8);
        assertEquals("Grayscale", ((TextView) Host.find("tvTitle", 1)).getText().toString());
        // Index 1 is the Grayscale thumbnail checked just above.
        Host.click("llThumb", 1);
        Host.click("ivbtn_minimize", 0);
        Host.click("ivbtn_preview_theme", 0);
        // the strip of 25 frames; the third (frame_1) is amber where the first is red
        Host.find("img_frame", 24);
        ((View) Host.find("img_frame", 2).getParent()).performClick();
        Host.settle();
        File mp4 = saveVideo();
        int w = PreferenceManager.getSquareWidth();
        // Grayscale makes the blue photos grey, so red and blue agree within 20, leaving room for
        // encoding loss.
        int[] middle = pixel(mp4, w / 2, w / 2);
        assertTrue(middle[0] + "," + middle[2], Math.abs(middle[0] - middle[2]) < 20);
        // Two pixels in from the left edge lies on the frame: amber means high red, middling
        // green, low blue.
        int[] edge = pixel(mp4, 2, w / 2);
        assertTrue(edge[0] + "," + edge[1] + "," + edge[2], edge[0] > 200 && edge[1] > 130 && edge[2] < 80);
    }

    @Test
    public void songPlaysWithTheSlidesAndGoesIntoTheVideo() throws Exception {
        CreateVideoActivity preview = preview("blue", "green");
        // Host's media info provider takes the path from DataSource.toString(), which has none: the song's real length
        File calm = new File(appFolder(), "music/Calm.mp3");
        // The length is in milliseconds; it is divided by 1000 further down.
        long length = MediaStoreProvider.probeDuration(calm);
        // Registered under the song's path; the 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(calm.getPath()), new ShadowMediaPlayer.MediaInfo((int) length, 0));
        Host.click("ivbtn_preview_music", 0);
        // the first time, the app's default song is applied; removing it gives the choice again
        assertEquals("Happy", ((TextView) Host.find("tv_music_name", 0)).getText().toString());
        Host.click("btn_remove_music", 0);
        Host.click("ivbtn_preview_music_online", 0);
        // The loop has no bound, so Calm must be listed.
        for (int i = 0; ; i++) {
            if (((TextView) Host.find("tvDisplayName", i)).getText().toString().equals("Calm")) {
                Host.click("rlGridCell", i);
                break;
            }
        }
        assertEquals("Calm", ((TextView) Host.find("tv_music_name", 0)).getText().toString());
        SeekBar seek = (SeekBar) Host.find("seek_music", 0);
        // The seek bar spans the song in milliseconds.
        assertEquals(length, seek.getMax());
        // 1000 ms makes the song start 1 s in.
        seek.setProgress(1000);
        assertEquals(1000, preview.startAudioProgress);
        // play runs the song with the slides, a tap stops both
        Host.find("ivbtn_preview", 0).performClick();
        assertTrue(preview.mPlayer.isPlaying());
        Host.find("ivbtn_preview", 0).performClick();
        assertFalse(preview.mPlayer.isPlaying());
        File mp4 = saveVideo();
        // the song from 1 s on
        String audio = streams(mp4).split("\n")[1];
        assertTrue(audio, audio.startsWith("audio,"));
        // For example, a 30 000 ms song started at 1 s gives 29 s of audio, within 0.3 s.
        assertEquals(length / 1000.0 - 1, Double.parseDouble(audio.substring(6)), 0.3);
    }

    @Test
    public void slideTimeThatIsNoNumberIsRefused() throws Exception {
        preview("blue", "green");
        Host.click("ivbtn_preview_time", 0);
        Host.click("tv_sec_custom", 0);
        // a decimal field takes a lone point
        Host.type("edSlideTime", ".");
        Host.click("tvSave", 0);
        assertEquals("Please Enter Slide Time.", ShadowToast.getTextOfLatestToast());
        // The time is unchanged: the default 2 s x 2 photos = 00:04.
        assertEquals("00:04", ((TextView) Host.find("tv_seek_player", 0)).getText().toString());
    }

    @Test
    public void unreadableSlideUnderAFilterIsLeftOut() throws Exception {
        preview("blue", "red", "green");
        // the second slide can no longer be read
        java.nio.file.Files.write(new File(appFolder(), "QyzxcTmp/1.jpg").toPath(), "no picture".getBytes());
        Host.click("ivbtn_preview_filter", 0);
        Host.click("llThumb", 1);
        Host.settle();
        double seconds = Double.parseDouble(streams(saveVideo()).split(",")[3]);
        // With 3 slides kept, the video would run at least 6 s plus frame 0; at most 6 s means the
        // broken slide was dropped.
        assertTrue(String.valueOf(seconds), seconds <= 6);
    }
}
