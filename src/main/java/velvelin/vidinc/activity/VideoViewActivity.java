/*
 * Plays the file named by the "videourl" extra in a VideoView, with a play/pause button and a seek
 * bar whose maximum is the duration in milliseconds. While the video plays, SeekUpdateRunnable
 * reposts itself every 100 ms on the handler to move the bar and the elapsed-time label. Pausing,
 * completion, an error and onPause all remove that runnable. Back goes home in a fresh task when
 * "fromactivity" is "vmaker"; otherwise it behaves as usual.
 */
package velvelin.vidinc.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import velvelin.vidinc.videomaker.MainActivity;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

/**
 * Plays a made video (extra "videourl") with play/pause and a seek bar.
 */
public class VideoViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	VideoView videoview;
	ImageView ivPlayPause;
	SeekBar seekVideo;
	CustomTextView tvSeekLeft, tvSeekRight;
	String fromActivity;
	/**
	 * Created during field initialisation on the main thread, so the posted runnable updates views
	 * on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * A single shared instance, so removeCallbacks(seekrunnable) cancels exactly what was posted.
	 */
	Runnable seekrunnable = new SeekUpdateRunnable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);

		fromActivity = getIntent().getStringExtra("fromactivity");

		((ImageButton) findViewById(R.id.ivBtnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		videoview = (VideoView) findViewById(R.id.vvScreen);
		ivPlayPause = (ImageView) findViewById(R.id.ivPlayPause);
		ivPlayPause.setOnClickListener(new PlayPauseClickListener());
		seekVideo = (SeekBar) findViewById(R.id.seekVideo);
		seekVideo.setOnSeekBarChangeListener(this);
		tvSeekLeft = (CustomTextView) findViewById(R.id.tvSeekLeft);
		tvSeekRight = (CustomTextView) findViewById(R.id.tvSeekRight);

		videoview.setVideoPath(getIntent().getStringExtra("videourl"));
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Moves to 100 ms without starting playback. The bar maximum and the right-hand
				// label both take the duration in ms.
				videoview.seekTo(100);
				seekVideo.setMax(mp.getDuration());
				tvSeekRight.setText(FacebookShareActivity.formatTimeUnit(mp.getDuration()));
			}
		});
		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VideoViewActivity.this, "Video Player Supporting issue.",
						Toast.LENGTH_LONG).show();
				handler.removeCallbacks(seekrunnable);
				return true;
			}
		});
		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				showStopped();
			}
		});
	}

	private void showStopped() {
		// Returns to the same 100 ms point used after preparing, with the bar and elapsed time
		// reset to zero.
		videoview.seekTo(100);
		ivPlayPause.setImageResource(R.drawable.video_play);
		seekVideo.setProgress(0);
		tvSeekLeft.setText("00:00");
		handler.removeCallbacks(seekrunnable);
	}

	class PlayPauseClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (videoview.isPlaying()) {
				videoview.pause();
				ivPlayPause.setImageResource(R.drawable.video_play);
				handler.removeCallbacks(seekrunnable);
			} else {
				videoview.start();
				ivPlayPause.setImageResource(R.drawable.video_pause);
				// The first update comes after 100 ms; from then on the runnable reposts itself.
				handler.postDelayed(seekrunnable, 100);
			}
		}
	}

	class SeekUpdateRunnable implements Runnable {

		@Override
		public void run() {
			// Once playback has stopped, the runnable does not repost, which ends the update loop.
			if (videoview.isPlaying()) {
				int curPos = videoview.getCurrentPosition();
				seekVideo.setProgress(curPos);
				tvSeekLeft.setText(FacebookShareActivity.formatTimeUnit(curPos));
				handler.postDelayed(seekrunnable, 100);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// setProgress from the runnable also calls this method, with fromUser false, and must not
		// seek. Example: dragging to 65000 seeks to 65000 ms and shows that time through
		// formatTimeUnit.
		if (fromUser) {
			videoview.seekTo(progress);
			tvSeekLeft.setText(FacebookShareActivity.formatTimeUnit(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paused here with its callback removed, playback stays stopped while the screen is hidden
		// and resumes only from the button.
		if (videoview.isPlaying()) {
			videoview.pause();
			ivPlayPause.setImageResource(R.drawable.video_play);
		}
		handler.removeCallbacks(seekrunnable);
	}

	@Override
	public void onBackPressed() {
		// After making a video the task was cleared, so home is started again.
		if ("vmaker".equals(fromActivity)) {
			Intent intent = new Intent(this, MainActivity.class);
			// NEW_TASK together with CLEAR_TASK starts MainActivity as the only activity of a new
			// task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
