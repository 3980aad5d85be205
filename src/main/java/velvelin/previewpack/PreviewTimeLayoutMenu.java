/*
 * Sets how long each slide shows and the video length, where the length is seconds per slide times
 * the number of selected images. Presets of 2, 4, 6 and 8 seconds and a custom-value dialog each
 * set the time. A radio group, shown only in square image mode, switches between custom mode and a
 * fixed 15-second mode that divides 15 across the slides and disables the presets. Every choice
 * highlights one button through setTimeViewParameter and reports the seconds per slide, the length
 * and the mode to the activity through callBackResult. getLayoutView must run before anything
 * else, because the other methods use the views it binds.
 */
package velvelin.previewpack;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.video.maker.CreateVideoActivity;

import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class PreviewTimeLayoutMenu {

	Context cContext;
	LayoutInflater inflater;
	CustomTextView tvSecTwo,tvSecFour,tvSecSix,tvSecEight,tvSecCustom,tvSave,tvCancel;
	RadioButton rbCustom,rbInstagram;
	/**
	 * Counted once in the constructor; changes to Utils.selectImageList made later are not seen.
	 */
	int slideCount;
	/**
	 * The last chosen seconds per slide and length; callBackResult sends both to the activity.
	 */
	float slidepersecond,vlength;
	EditText edSlideTime;

	/********* Constructor & Initialisation *********/
	public PreviewTimeLayoutMenu(Context context) {
		cContext =context;
		inflater=(LayoutInflater)cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		slideCount=Utils.selectImageList.size();
	}

	@SuppressLint("InflateParams")
	public View getLayoutView(){
		View view =inflater.inflate(R.layout.view_preview_time1, null);
		RadioGroup radiotime =(RadioGroup)view.findViewById(R.id.radiogrp_time);
		rbCustom=(RadioButton)view.findViewById(R.id.radiobtn_custom);
		rbInstagram=(RadioButton)view.findViewById(R.id.radiobtn_instagam);
		
		// Outside square mode the group is hidden, and the mode comes only from setRadioButton.
		if(PreferenceManager.getImageMode().equals("square"))
			radiotime.setVisibility(View.VISIBLE);
		else
			radiotime.setVisibility(View.GONE);

		tvSecTwo =(CustomTextView)view.findViewById(R.id.tv_sec_two);
		tvSecTwo.setOnClickListener(onclickTwo);

		tvSecFour=(CustomTextView)view.findViewById(R.id.tv_sec_four);
		tvSecFour.setOnClickListener(onclickFour);

		tvSecSix=(CustomTextView)view.findViewById(R.id.tv_sec_six);
		tvSecSix.setOnClickListener(onclickSix);

		tvSecEight =(CustomTextView)view.findViewById(R.id.tv_sec_eight);
		tvSecEight.setOnClickListener(onclickEight);
		
		tvSecCustom=(CustomTextView)view.findViewById(R.id.tv_sec_custom);
		tvSecCustom.setOnClickListener(onclickCustom);

		// Set last, after the buttons it enables or disables are bound.
		radiotime.setOnCheckedChangeListener(new TimeModeCheckedListener());
		return view;
	}

	/**
	 * Both methods are empty and do nothing when called.
	 */
	public void ShowInnerBottomView() {}
	public void HideInnerBottomView() {}

	/********* Custom Listener *********/
	class TimeModeCheckedListener implements RadioGroup.OnCheckedChangeListener{  
		@Override  
		public void onCheckedChanged(RadioGroup rg, int checkedId) {  
			// E.g. 5 slides give 3.0 seconds each and length 15. 3.0 matches no preset, so the
			// custom button is highlighted and shows "3"; with 4 slides, 3.75 also shows as "3".
			if(R.id.radiobtn_instagam==checkedId){
				setSlideButtonsEnabled(false);
				slidepersecond = 15.0F/slideCount;
				vlength=15.0F;
				setTimeViewParameter(slidepersecond,vlength);
				callBackResult();
			}else if(R.id.radiobtn_custom==checkedId){
				setSlideButtonsEnabled(true);
				// Switching to custom mode resets to the 2-second preset, e.g. 5 slides give
				// length 10.
				slidepersecond =2;
				vlength=slidepersecond*slideCount;
				setTimeViewParameter(slidepersecond,vlength);
				callBackResult();
			}
		}  
	} 

	void setSlideButtonsEnabled(boolean enabled){
		tvSecTwo.setEnabled(enabled);
		tvSecFour.setEnabled(enabled);
		tvSecSix.setEnabled(enabled);
		tvSecEight.setEnabled(enabled);
		tvSecCustom.setEnabled(enabled);
	}
	
	/**
	 * Resets all five buttons to the unselected look and the custom label to "?", so exactly one
	 * button ends up highlighted.
	 */
	void unselectview(){
		
		tvSecTwo.setTextColor(Color.parseColor("#333333"));
		tvSecFour.setTextColor(Color.parseColor("#333333"));
		tvSecSix.setTextColor(Color.parseColor("#333333"));
		tvSecEight.setTextColor(Color.parseColor("#333333"));
		tvSecCustom.setTextColor(Color.parseColor("#333333"));
		tvSecTwo.setBackgroundResource(R.drawable.preview_sec_borderblack);
		tvSecFour.setBackgroundResource(R.drawable.preview_sec_borderblack);
		tvSecSix.setBackgroundResource(R.drawable.preview_sec_borderblack);
		tvSecEight.setBackgroundResource(R.drawable.preview_sec_borderblack);
		tvSecCustom.setBackgroundResource(R.drawable.preview_sec_borderblack);
		tvSecCustom.setText("?");
	}
	
	public void setTimeViewParameter(float slidepersec,float vlengthval){
		// An exact float comparison, so a custom entry of 2 highlights the 2-second button, while
		// 2.5 highlights the custom button showing "2".
		if(slidepersec==2){
			unselectview();
			tvSecTwo.setTextColor(cContext.getResources().getColor(R.color.primary_color));
			tvSecTwo.setBackgroundResource(R.drawable.preview_timesec_borderred);
		}else if(slidepersec==4){
			unselectview();
			tvSecFour.setTextColor(cContext.getResources().getColor(R.color.primary_color));
			tvSecFour.setBackgroundResource(R.drawable.preview_timesec_borderred);
		}else if(slidepersec==6){
			unselectview();
			tvSecSix.setTextColor(cContext.getResources().getColor(R.color.primary_color));
			tvSecSix.setBackgroundResource(R.drawable.preview_timesec_borderred);
		}else if(slidepersec==8){
			unselectview();
			tvSecEight.setTextColor(cContext.getResources().getColor(R.color.primary_color));
			tvSecEight.setBackgroundResource(R.drawable.preview_timesec_borderred);
		}else{
			unselectview();
			tvSecCustom.setTextColor(cContext.getResources().getColor(R.color.primary_color));
			tvSecCustom.setBackgroundResource(R.drawable.preview_timesec_borderred);
			// The int cast truncates the shown value, e.g. 3.75 shows as "3".
			tvSecCustom.setText(String.valueOf((int)slidepersec));
		}
		// Only vlength is stored here; callBackResult still reports the slidepersecond field,
		// which this method leaves unchanged.
		this.vlength =vlengthval;
	}
	
	/**
	 * 0 selects custom mode, any other value the 15-second mode. If the check state changes, the
	 * group listener also runs, recomputes the times and reports them.
	 */
	public void setRadioButton(int radio){
		if(radio==0){
			rbCustom.setChecked(true);
			setSlideButtonsEnabled(true);
		}else{
			rbInstagram.setChecked(true);
			setSlideButtonsEnabled(false);
		}
	}
	
	/**
	 * Mode 0 means custom is checked; any other state, including neither button checked, reports
	 * 1.
	 */
	public void callBackResult() {
		if(rbCustom.isChecked())
			((CreateVideoActivity)cContext).setTimeMenuUpdation(slidepersecond,vlength,0);
		else
			((CreateVideoActivity)cContext).setTimeMenuUpdation(slidepersecond,vlength,1);
	}

	/********* Custom Click Listener *********/
	class CustomTimeClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			openSlideDialog();
		}
	}

	private void openSlideDialog() {
		// A new dialog is made on each tap, and the edit and button fields are rebound to it.
		final Dialog dialog = new Dialog(cContext,R.style.AppDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations=R.style.PauseDialogAnimation;
		dialog.setContentView(R.layout.dialog_ask_slidetime);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		// Screens at least 720 px wide get a fixed 320dp dialog; narrower screens use the full
		// width.
		if(Utils.getScreenWidth()>=720)
			lp.width =Utils.dpToPx(320);
		else
			lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		window.setAttributes(lp);

		edSlideTime=(EditText)dialog.findViewById(R.id.edSlideTime);
		tvSave=(CustomTextView)dialog.findViewById(R.id.tvSave);
		tvCancel=(CustomTextView)dialog.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input shows a toast and leaves the dialog open.
				if(edSlideTime.getText().toString().length()==0){
					Toast.makeText(cContext, "Please Enter Slide Time.", Toast.LENGTH_LONG).show();
					edSlideTime.setFocusable(true);
					edSlideTime.setSelected(true);
				}else{
					// Input that is not a number (a lone point) is refused like empty input.
					float val;
					try{
						val=Float.parseFloat(edSlideTime.getText().toString());
					}catch(NumberFormatException e){
						Toast.makeText(cContext, "Please Enter Slide Time.", Toast.LENGTH_LONG).show();
						return;
					}
					// Zero or negative values are refused, and the dialog stays open.
					if(val<=0){
						Toast.makeText(cContext, "Minimum value Exceed.", Toast.LENGTH_LONG).show();
						edSlideTime.setFocusable(true);
						edSlideTime.setSelected(true);
					}else{
						// E.g. 3 with 5 slides gives length 15, and the custom button is
						// highlighted showing "3".
						slidepersecond =val;
						vlength=slidepersecond*slideCount;
						setTimeViewParameter(slidepersecond,vlength);
						callBackResult();
						dialog.dismiss();
					}
				}
			}
		});
		dialog.show();
	}

	class EightSecondsClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// E.g. 8 seconds times 5 slides gives length 40.
			slidepersecond =8;
			vlength=slidepersecond*slideCount;
			setTimeViewParameter(slidepersecond,vlength);
			callBackResult();
		}
	}

	class SixSecondsClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			slidepersecond =6;
			vlength=slidepersecond*slideCount;
			setTimeViewParameter(slidepersecond,vlength);
			callBackResult();
		}
	}

	class FourSecondsClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			slidepersecond =4;
			vlength=slidepersecond*slideCount;
			setTimeViewParameter(slidepersecond,vlength);
			callBackResult();
		}
	}

	class TwoSecondsClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			slidepersecond =2;
			vlength=slidepersecond*slideCount;
			setTimeViewParameter(slidepersecond,vlength);
			callBackResult();
		}
	}

	/**
	 * Field initialisers run before the constructor body, so these listeners already exist when
	 * getLayoutView attaches them.
	 */
	View.OnClickListener onclickCustom = new CustomTimeClickListener();
	View.OnClickListener onclickEight = new EightSecondsClickListener();
	View.OnClickListener onclickFour = new FourSecondsClickListener();
	View.OnClickListener onclickSix = new SixSecondsClickListener();
	View.OnClickListener onclickTwo = new TwoSecondsClickListener();
}
