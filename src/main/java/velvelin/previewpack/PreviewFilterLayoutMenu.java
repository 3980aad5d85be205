/*
 * Builds a horizontal strip of filter previews for the image at index 0 of the working folder.
 * getLayoutView inflates the panel, binds the strip container and then calls addFilterThumb. That
 * method scales the image once to 100x100 and, on the UI thread, adds one tappable thumbnail per
 * effect name, each tagged with its index. A tap stores that index in Utils.filterIndex and asks
 * the activity to apply it. If the image file is absent, the strip stays empty.
 */
package velvelin.previewpack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.video.maker.CreateVideoActivity;

import java.io.File;

import velvelin.vidinc.drawtext.PhotoThumb;
import velvelin.vidinc.utils.ImageHelper;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class PreviewFilterLayoutMenu {
	
	/**
	 * Used both for resources and as a cast to CreateVideoActivity, so it must be that activity.
	 */
	Context cContext;
	LayoutInflater inflater;
	LinearLayout llhscontainer;
	
	/********* Constructor & Initialisation *********/
	public PreviewFilterLayoutMenu(Context context) {
		cContext =context;
		inflater=(LayoutInflater)cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@SuppressLint("InflateParams")
	public View getLayoutView(){
		View view =inflater.inflate(R.layout.view_preview_filter, null);
		// Bound before addFilterThumb runs, because the posted runnable appends every thumbnail to
		// this container.
		llhscontainer =(LinearLayout)view.findViewById(R.id.ll_hs_container);
		addFilterThumb();
		return view;
	}

	/********* Dynamically Add Thumb Images *********/
	private void addFilterThumb() {
		// Built from the external storage root, the app folder name resource and a fixed file name
		// inside the working folder.
		String firstImagePath =Environment.getExternalStorageDirectory().getPath()
				+"/"+cContext.getResources().getString(R.string.app_folder_name)
				+"/QyzxcTmp/0.jpg";
		// When the file is missing nothing is posted, and the caller gets the inflated panel with
		// an empty strip.
		if(new File(firstImagePath).exists()){
			// One 100x100 base image is shared by all thumbnails; each one differs only by the
			// effect index given to applyEffectToImg.
			final PhotoThumb photoThumb=new PhotoThumb(cContext,ThumbnailUtils.extractThumbnail(
					BitmapFactory.decodeFile(firstImagePath),100, 100));
			// The array index is the effect index passed to applyEffectToImg and stored as the
			// tag, so order here must match the effect numbering.
			final String[] thumbName={"Original","Grayscale","Aamro","Solarise","Gradient",
					"Posterise","Rescale","Exposure","Vignette"};
			((CreateVideoActivity)cContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Runs inside runOnUiThread, so every view is created and added on the UI
					// thread.
					for(int i=0;i<thumbName.length;i++){
						final int pos=i;
						LinearLayout llHorizontal =new LinearLayout(cContext);
						llHorizontal.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						llHorizontal.setGravity(Gravity.CENTER);
						// A 5dp left padding keeps neighbouring thumbnails apart.
						llHorizontal.setPadding(Utils.dpToPx(5), 0, 0, 0);
						View thumbView =((CreateVideoActivity)cContext).getLayoutInflater()
								.inflate(R.layout.view_filter_thumb, null);
						LinearLayout llFilterThumb=(LinearLayout)thumbView.findViewById(R.id.llThumb);
						CustomTextView tvTitle=(CustomTextView)thumbView.findViewById(R.id.tvTitle);
						tvTitle.setText(thumbName[pos]);
						ImageView ivThumb=(ImageView)thumbView.findViewById(R.id.ivThumb);
						ivThumb.setImageBitmap(ImageHelper.getRoundedCornerBitmap(
								photoThumb.applyEffectToImg(pos, true), 10));
						// The Integer tag is read back by the click listener through
						// String.valueOf and parseInt, e.g. tag 3 becomes "3" and then 3, the
						// "Solarise" entry.
						llFilterThumb.setTag(i);
						llFilterThumb.setOnClickListener(onclickFilterView);
						llHorizontal.addView(thumbView);
						// Each thumbnail gets its own wrapper and is appended in loop order, so
						// its place in the strip matches its index.
						llhscontainer.addView(llHorizontal);
					}
				}
			});
		}
	}
	
	class FilterThumbClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// The shared index is set before the activity is asked to update.
			Utils.filterIndex =Integer.parseInt(String.valueOf(view.getTag()));
			((CreateVideoActivity)cContext).applyFilterMenuUpdation();
		}
	}
	
	/**
	 * One listener serves every thumbnail and tells them apart only by the view tag.
	 */
	View.OnClickListener onclickFilterView = new FilterThumbClickListener();
	
}
