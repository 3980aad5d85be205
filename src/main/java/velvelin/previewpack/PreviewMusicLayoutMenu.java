/*
 * Drives the music panel, which has two states: a menu with buttons to pick music, and a track
 * view with the track name and a seek bar for the start position. getLayoutView must run first,
 * because it binds every view and leaves only the menu showing. setMusicView switches to the track
 * view, and removing music switches back. Seek bar changes move a time label to follow the thumb
 * and pass the position to the activity as the music start.
 */
package velvelin.previewpack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.video.maker.CreateVideoActivity;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;
import velvelin.vidinc.view.MySeekBar;

public class PreviewMusicLayoutMenu implements SeekBar.OnSeekBarChangeListener{
	
	Context cContext;
	LayoutInflater inflater;
	LinearLayout llMusicMenu,llMusicView;
	CustomTextView tvMusicName,tvThumbView;
	MySeekBar seekMusic;
	/**
	 * Layout params of the time label, kept and changed in place on each thumb move.
	 */
	RelativeLayout.LayoutParams tvThumbViewParams;
	
	/********* Constructor & Initialisation *********/
	public PreviewMusicLayoutMenu(Context context) {
		cContext =context;
		inflater=(LayoutInflater)this.cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@SuppressLint("InflateParams")
	public View getLayoutView(){
		View view =inflater.inflate(R.layout.view_preview_music, null);
		llMusicMenu =(LinearLayout)view.findViewById(R.id.ll_music_menu);
		llMusicView =(LinearLayout)view.findViewById(R.id.ll_music_view);
		ImageButton imgbtn=(ImageButton)view.findViewById(R.id.ivbtn_preview_music_offline);
		// The offline button calls callMusicIntent(1) through MyMusicClickListener; the online
		// button calls callMusicIntent(0).
		imgbtn.setOnClickListener(onclickMyMusic);
		imgbtn=(ImageButton)view.findViewById(R.id.ivbtn_preview_music_online);
		imgbtn.setOnClickListener(onclickFindMusic);
		tvMusicName=(CustomTextView)view.findViewById(R.id.tv_music_name);
		tvThumbView=(CustomTextView)view.findViewById(R.id.tv_thumb_view);
		// This cast requires the label's parent to be a RelativeLayout.
		tvThumbViewParams =(RelativeLayout.LayoutParams)tvThumbView.getLayoutParams();
		ImageButton ivbtnRemoveMusic=(ImageButton)view.findViewById(R.id.btn_remove_music);
		ivbtnRemoveMusic.setOnClickListener(onclickRemoveMusic);
		//Seekbar
		seekMusic=(MySeekBar)view.findViewById(R.id.seek_music);
		seekMusic.setOnSeekBarChangeListener(this);
		
		// HidePanel first, so only the menu is visible at the start.
		HidePanel();
		llMusicMenu.setVisibility(View.VISIBLE);
		return view;
	}
	
	/**
	 * Both methods are empty and do nothing when called.
	 */
	public void ShowInnerBottomView() {}
	public void HideInnerBottomView() {}
	
	/**
	 * Hides both states so each caller can then show exactly one.
	 */
	void HidePanel(){
		llMusicMenu.setVisibility(View.GONE);
		llMusicView.setVisibility(View.GONE);
	}
	
	/**
	 * start and mpduration are in milliseconds, as formatTimeUnit reads progress.
	 * onProgressChanged ignores fromuser, so if setProgress fires it, the start is also reported
	 * to the activity.
	 */
	public void setMusicView(String audioPath, String name, int start, int mpduration){
		HidePanel();
		//Set Music Panel=================================================================
		llMusicView.setVisibility(View.VISIBLE);
		tvMusicName.setText(name);
		seekMusic.setMax(mpduration);
		seekMusic.setProgress(start);
		// The 100 ms delay gives layout a chance to size the bar and label before
		// ThumbPositionUpdater reads the thumb bounds and label width.
		handler.postDelayed(thumbPositionUpdater, 100);
	}
	
	/**
	 * Created with no Looper, so its posts run on the thread that built this object.
	 */
	Handler handler=new Handler();
	
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {
		tvThumbViewParams.addRule(RelativeLayout.BELOW, seekbar.getId());
		// Left margin is thumb centre minus half the label width, e.g. centre 200px and label 60px
		// wide give 170, which centres the label under the thumb.
		tvThumbViewParams.setMargins(seekbar.getThumb().getBounds().centerX() - tvThumbView.getWidth()/2, 0,0, 0);
		tvThumbView.setLayoutParams(tvThumbViewParams);
		try {
			tvThumbView.setText(formatTimeUnit(progress));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		((CreateVideoActivity)cContext).setMusicStartPosition(progress);
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {}
	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {}
	
	// Formats milliseconds as mm:ss
	public static String formatTimeUnit(long millis) throws ParseException {
	    // For 125000 ms: 2 minutes, 125 - 120 = 5 seconds, giving "02:05". Minutes are not capped,
	    // so 3725000 ms gives "62:05".
	    return String.format("%02d:%02d", 
	            TimeUnit.MILLISECONDS.toMinutes(millis),
	            TimeUnit.MILLISECONDS.toSeconds(millis) - 
	            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	}
	
	class ThumbPositionUpdater implements Runnable{
		@Override
		public void run() {
			// Places the label as onProgressChanged does, but does not report anything to the
			// activity.
			tvThumbViewParams.addRule(RelativeLayout.BELOW, seekMusic.getId());
			tvThumbViewParams.setMargins(seekMusic.getThumb().getBounds().centerX() - tvThumbView.getWidth()/2, 0,0, 0);
			tvThumbView.setLayoutParams(tvThumbViewParams);
			try {
				tvThumbView.setText(formatTimeUnit(seekMusic.getProgress()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Clears any pending copies of itself, so it runs once for each setMusicView call.
			handler.removeCallbacks(thumbPositionUpdater);
		}
	}
	
	Runnable thumbPositionUpdater=new ThumbPositionUpdater();
	
	class RemoveMusicClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// Goes back to the menu state before telling the activity to drop the music.
			HidePanel();
			llMusicMenu.setVisibility(View.VISIBLE);
			((CreateVideoActivity)cContext).removeMusic();
		}
	}
	
	class FindMusicClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			((CreateVideoActivity)cContext).callMusicIntent(0);
		}
	}
	
	class MyMusicClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			((CreateVideoActivity)cContext).callMusicIntent(1);
		}
	}

	View.OnClickListener onclickFindMusic = new FindMusicClickListener();
	View.OnClickListener onclickMyMusic = new MyMusicClickListener();
	View.OnClickListener onclickRemoveMusic = new RemoveMusicClickListener();

}
