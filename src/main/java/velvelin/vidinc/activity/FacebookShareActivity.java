/*
 * Shows a square preview of the video whose path arrives in the "videourl" intent extra, with a
 * play/pause button, a seek bar and elapsed and total time labels, and posts that file to Facebook
 * with the caption field's text. Playback state is shared by the VideoView, the seek bar and one
 * Handler. The preview button starts playback and schedules SeekUpdateRunnable, which re-posts
 * itself every 100 ms while playing; completion, error or pause remove it. Posting needs an access
 * token that holds the publish permission. Without a token, a login starts whose result comes back
 * through onActivityResult to the CallbackManager and then LoginCallback, which calls postVideo
 * again; ShareCallback dismisses the progress dialog and finishes the activity on success.
 */
package velvelin.vidinc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class FacebookShareActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	Toolbar mToolBar;
	Context mContext;
	String videoPath;
	VideoView videoview;

	ImageButton ivBtnBack, ivBtnPreview;
	Button ivBtnPost;
	RelativeLayout rlScreenView;

	SeekBar seekVideo;
	CustomTextView tvSeekLeft, tvSeekRight;

	/**
	 * Clip length in milliseconds, read in onPrepared and used as the seek bar maximum, so bar
	 * progress and playback position share one unit.
	 */
	int duration = 0;
	EditText edFbContent;

	CallbackManager callbackManager;
	/**
	 * Non-cancelable progress dialog shared by postVideo, LoginCallback and ShareCallback;
	 * whichever callback ends the post dismisses it.
	 */
	ProgressDialog fbPDialog = null;

	/**
	 * Must appear in the token's granted permissions before ShareApi.share is called, and is the
	 * permission requested at login.
	 */
	private static final String PERMISSION = "publish_actions";
	Handler handler = new Handler();

	View.OnClickListener onclickBack = new BackClickListener();
	View.OnClickListener onclickPost = new PostClickListener();
	View.OnClickListener onclickPreview = new PreviewClickListener();
	Runnable seekrunnable = new SeekUpdateRunnable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_facebook);

		mContext = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		videoPath = getIntent().getStringExtra("videourl");

		// The SDK is initialised before the CallbackManager is created and before postVideo
		// touches AccessToken or LoginManager.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		
		FindByID();

		// Square preview box: if the screen is 1080 px wide and dpToPx(32) returns 64, the box is
		// 1016 by 1016 px, placed 16 dp below the view above it.
		int width = Utils.getScreenWidth() - Utils.dpToPx(32);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, width);
		layoutParams.setMargins(0, Utils.dpToPx(16), 0, 0);
		rlScreenView.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		// Pinning all four edges stretches the VideoView to fill the square box.
		videoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		videoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		videoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		videoview.setLayoutParams(videoParams);
		
		//set Videoview settings
		initVideoView();
		

	}

	// Find views and attach listeners
	private void FindByID() {
		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);

		ivBtnPost = (Button) findViewById(R.id.ivBtnPost);
		ivBtnPost.setOnClickListener(onclickPost);

		rlScreenView = (RelativeLayout) findViewById(R.id.rlScreenView);

		videoview = (VideoView) findViewById(R.id.vvScreen);
		
		ivBtnPreview = (ImageButton) findViewById(R.id.ivBtnPreview);
		ivBtnPreview.setOnClickListener(onclickPreview);

		seekVideo = (SeekBar) findViewById(R.id.seekVideo);
		seekVideo.setOnSeekBarChangeListener(this);

		tvSeekLeft = (CustomTextView) findViewById(R.id.tvSeekLeft);
		tvSeekRight = (CustomTextView) findViewById(R.id.tvSeekRight);

		edFbContent = (EditText) findViewById(R.id.edFbContent);
		edFbContent.setText("VideoMaker...");
	}

	private void initVideoView() {

		// Listeners are attached right after the path so that preparation, which sets the seek bar
		// range, reaches PreparedListener.
		videoview.setVideoPath(videoPath);
		videoview.setOnPreparedListener(new PreparedListener());
		videoview.setOnErrorListener(new ErrorListener());
		videoview.setOnCompletionListener(new CompletionListener());

	}

	class PreparedListener implements OnPreparedListener {

		@Override
		public void onPrepared(MediaPlayer mp) {

			// Moves to 100 ms before Play is pressed, resets the button to its play icon and the
			// elapsed label to zero.
			videoview.seekTo(100);
			ivBtnPreview.setImageResource(R.drawable.video_play);
			seekVideo.setProgress(0);
			tvSeekLeft.setText("00:00");

			duration = mp.getDuration();
			seekVideo.setMax(duration);
			try {
				tvSeekRight.setText(formatTimeUnit(duration));
			} catch (Exception e) {

			}
		}
	}

	class ErrorListener implements OnErrorListener {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Toast.makeText(mContext, "Video Player Supporting issue.",
					Toast.LENGTH_LONG).show();
			try {
				handler.removeCallbacks(seekrunnable);
			} catch (Exception e) {
			}
			// Returning true marks the error as handled, so the VideoView does not go on to call
			// the completion listener.
			return true;
		}
	}

	class CompletionListener implements OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Returns to the same state as after preparation and stops the progress loop, so the
			// next Play starts from the beginning.
			videoview.seekTo(100);
			ivBtnPreview.setImageResource(R.drawable.video_play);
			seekVideo.setProgress(0);
			tvSeekLeft.setText("00:00");
			handler.removeCallbacks(seekrunnable);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek the video; progress set by SeekUpdateRunnable also arrives here,
		// and seeking on those updates would jump playback to where it already is.
		if (fromUser) {
			videoview.seekTo(progress);
			try {
				tvSeekLeft.setText(formatTimeUnit(progress));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Formats milliseconds as minutes:seconds, e.g. 125000 ms is 2 minutes and 125 - 120 = 5
	 * seconds, giving "02:05". Minutes are not wrapped into hours, so 3720000 ms gives "62:00".
	 */
	public static String formatTimeUnit(long timeInMilliseconds)
			throws ParseException {
		return String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds),
				TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds)
						- TimeUnit.MINUTES
								.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(timeInMilliseconds)));

	}

	class SeekUpdateRunnable implements Runnable {

		@Override
		public void run() {
			// Reschedules itself only while playing, so the loop ends on its own once playback
			// pauses or stops, even if removeCallbacks is not called.
			if (videoview != null && videoview.isPlaying()) {
				int curPos = videoview.getCurrentPosition();
				seekVideo.setProgress(curPos);
				try {
					tvSeekLeft.setText(formatTimeUnit(curPos));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.postDelayed(seekrunnable, 100);
			}
		}
	};

	class PreviewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (videoview != null) {
				if (videoview.isPlaying()) {
					videoview.pause();
					ivBtnPreview.setImageResource(R.drawable.video_play);
					handler.removeCallbacks(seekrunnable);
				} else {
					videoview.start();
					ivBtnPreview.setImageResource(R.drawable.video_pause);
					// The first update comes 100 ms after start, matching the interval the
					// runnable uses for itself.
					handler.postDelayed(seekrunnable, 100);
				}
			}
		}
	}

	// Back Button Click
	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	class PostClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			postVideo(String.valueOf(edFbContent.getText()));
		}
	}

	private void postVideo(String content) {

		// The share carries just the local video and the caption as its description.
		ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(
				Uri.parse("file://" + videoPath)).build();

		List<ShareVideo> listshareVideo = new ArrayList<ShareVideo>();
		listshareVideo.add(shareVideo);

		ShareVideoContent shareContent;

		shareContent = new ShareVideoContent.Builder().setContentDescription(
				content).setVideo(shareVideo).build();

		if (AccessToken.getCurrentAccessToken() != null) {
			// The dialog is created only if none is showing, so a dialog already shown by the login
			// callback is reused rather than stacked, and one dismissed by an earlier post is not.
			if (fbPDialog == null || !fbPDialog.isShowing()) {
				fbPDialog = new ProgressDialog(mContext,
						R.style.AppDialogTheme);
				fbPDialog.setCancelable(false);
				fbPDialog.setMessage("Posting video on Facebook...");
				fbPDialog.show();
			}

			if (hasPublishPermission()) {
				ShareApi.share(shareContent, new ShareCallback());

			} else {
				// Nothing will be posted, so don't leave the non-cancelable dialog up
				if (fbPDialog != null && fbPDialog.isShowing()) {
					fbPDialog.dismiss();
				}
				Toast.makeText(mContext, "Permission not Granted it",
						Toast.LENGTH_LONG).show();
			}

		} else {
			// With no token, login starts here and the share is retried from
			// LoginCallback.onSuccess once the result arrives through onActivityResult.
			LoginManager.getInstance().logInWithPublishPermissions(this,
					Arrays.asList(PERMISSION));
			LoginManager.getInstance().registerCallback(callbackManager,
					new LoginCallback());
		}

	}

	private boolean hasPublishPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// False with no token, or when publish permission was not granted during login.
		return accessToken != null
				&& accessToken.getPermissions().contains(PERMISSION);
	}

	// Login Callback
	class LoginCallback implements FacebookCallback<LoginResult> {
		@Override
		public void onSuccess(LoginResult loginResult) {
			fbPDialog = new ProgressDialog(mContext, R.style.AppDialogTheme);
			fbPDialog.setCancelable(false);
			fbPDialog.setMessage("Posting video on Facebook...");
			fbPDialog.show();

			// Posts again now that a token exists; if its permissions lack publish, postVideo
			// dismisses this dialog and shows a toast instead.
			postVideo(String.valueOf(edFbContent.getText()));
		}

		@Override
		public void onCancel() {
			Toast.makeText(mContext, "Authorization reason login be Cancelled.",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(FacebookException e) {

			Toast.makeText(mContext,
					"Authorization error in login.",
					Toast.LENGTH_LONG).show();
		}
	}

	// Share Callback
	class ShareCallback implements FacebookCallback<Sharer.Result> {

		@Override
		public void onSuccess(Sharer.Result result) {
			if (fbPDialog != null && fbPDialog.isShowing()) {
				fbPDialog.dismiss();
			}
			Toast.makeText(
					mContext,
					"You can now watch your video on Facebook Wall.",
					Toast.LENGTH_LONG).show();
			// Closes the screen only after a successful post; error and cancel leave it open so
			// the user can try again.
			finish();
		}

		@Override
		public void onError(FacebookException error) {
			if (fbPDialog != null && fbPDialog.isShowing()) {
				fbPDialog.dismiss();
			}
			Toast.makeText(
					mContext,
					"Authorization error...",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			if (fbPDialog != null && fbPDialog.isShowing()) {
				fbPDialog.dismiss();
			}
			Toast.makeText(mContext, "Authorization reason post be Cancelled.",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the login activity's result to the CallbackManager, which is what invokes
		// LoginCallback; without this the login result never reaches postVideo.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

}
