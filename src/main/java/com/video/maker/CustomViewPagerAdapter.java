/*
 * Fills a ViewPager with one page per entry in Utils.selectImageList, each page showing
 * "<position>.jpg" from a temp folder under a frame image chosen in CreateVideoActivity. The
 * constructor fixes the page size from PreferenceManager's image mode and builds the folder path.
 * instantiateItem inflates each page and passes its ImageView to SetImage, which loads the file
 * through the image loader. When loading fails or is cancelled, ImageLoaderCallBack decodes the
 * file itself, shrunk by calculateInSampleSize, then applies the Utils.filterIndex effect. The
 * context must be a CreateVideoActivity, because the edit button casts it to that type.
 */
package com.video.maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import velvelin.vidinc.drawtext.PhotoThumb;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;

class CustomViewPagerAdapter extends PagerAdapter {
	Context mContext;
	LayoutInflater mLayoutInflater;
	ImageLoader imageLoader;
	int layoutwidth;
	int layoutheight;
	String path;

	public CustomViewPagerAdapter(Context context, ImageLoader imageLoader) {
		this.mContext = context;
		this.imageLoader = imageLoader;
		// Clearing both caches makes each position URL load again from disk instead of reusing an
		// earlier bitmap.
		if (this.imageLoader != null) {
			this.imageLoader.clearMemoryCache();
			this.imageLoader.clearDiskCache();
		}
		// If the mode matches none of the three values, width and height stay 0.
		if (PreferenceManager.getImageMode().equals("square")) {
			this.layoutwidth = PreferenceManager.getSquareWidth();
			this.layoutheight = PreferenceManager.getSquareWidth();
		} else if (PreferenceManager.getImageMode().equals("portrait")) {
			this.layoutwidth = PreferenceManager.getPortraitWidth();
			this.layoutheight = PreferenceManager.getPortraitHeight();
		} else if (PreferenceManager.getImageMode().equals("landscape")) {
			// Landscape uses the portrait size with width and height swapped.
			this.layoutwidth = PreferenceManager.getPortraitHeight();
			this.layoutheight = PreferenceManager.getPortraitWidth();
		}
		this.path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getResources().getString(R.string.app_folder_name) + "/QyzxcTmp";
	}

	@Override // android.support.v4.view.PagerAdapter
	public int getCount() {
		return Utils.selectImageList.size();
	}

	@Override // android.support.v4.view.PagerAdapter
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the inflated row roots, cast to LinearLayout here and in destroyItem.
		return view == ((LinearLayout) object);
	}

	@Override // android.support.v4.view.PagerAdapter
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}

	@Override // android.support.v4.view.PagerAdapter
	public Object instantiateItem(ViewGroup container, final int position) {
		this.mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = this.mLayoutInflater.inflate(R.layout.row_fancycard_list, container, false);
		final ImageView imageView = (ImageView) itemView.findViewById(R.id.ivPhoto);
		FrameLayout flview = (FrameLayout) itemView.findViewById(R.id.flGridCell);
		ImageView ivEditPhoto = (ImageView) itemView.findViewById(R.id.ivbtn_edit_photo);
		ImageView imageViewFrame = (ImageView) itemView.findViewById(R.id.ivframe);
		// The frame resource comes from CreateVideoActivity's static frame array at its selected
		// index.
		imageViewFrame.setImageBitmap(BitmapFactory.decodeResource(this.mContext.getResources(), CreateVideoActivity.frames[CreateVideoActivity.selectFramePos]));
		ivEditPhoto.setOnClickListener(new View.OnClickListener() {
			@Override // android.view.View.OnClickListener
			public void onClick(View view) {
				((CreateVideoActivity) CustomViewPagerAdapter.this.mContext).callEditImage(position);
			}
		});
		final String url = "file://" + this.path + "/" + position + ".jpg";
		SetImage(url, imageView, position);
		// Forces the cell to the page size chosen in the constructor.
		flview.setLayoutParams(new LinearLayout.LayoutParams(this.layoutwidth, this.layoutheight));
		container.addView(itemView);
		return itemView;
	}

	void SetImage(final String url, final ImageView ivMatrix, final int position) {
		this.imageLoader.displayImage(url, ivMatrix, new ImageLoadingListener() {
			@Override // com.nostra13.universalimageloader.core.listener.ImageLoadingListener
			public void onLoadingCancelled(String arg0, View arg1) {
				// A cancelled load falls back to decoding the file directly, as a failed load
				// does.
				CustomViewPagerAdapter.this.ImageLoaderCallBack(null, url, ivMatrix, position);
			}

			@Override // com.nostra13.universalimageloader.core.listener.ImageLoadingListener
			public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
				CustomViewPagerAdapter.this.ImageLoaderCallBack(loadedImage, url, ivMatrix, position);
			}

			@Override // com.nostra13.universalimageloader.core.listener.ImageLoadingListener
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				CustomViewPagerAdapter.this.ImageLoaderCallBack(null, url, ivMatrix, position);
			}

			@Override // com.nostra13.universalimageloader.core.listener.ImageLoadingListener
			public void onLoadingStarted(String arg0, View arg1) {
			}
		});
	}

	void ImageLoaderCallBack(Bitmap loadedImage, String url, ImageView ivMatrix, int position) {
		if (loadedImage == null) {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url.replace("file://", ""), op);
			op.inSampleSize = calculateInSampleSize(op, this.layoutwidth, this.layoutheight);
			op.inJustDecodeBounds = false;
			// decodeFile returns null if the file cannot be decoded, which leaves the view empty
			// and skips the filter below.
			loadedImage = BitmapFactory.decodeFile(url.replace("file://", ""), op);
		}
		ivMatrix.setImageBitmap(loadedImage);
		// -1 means no filter. The filtered bitmap replaces the one shown a line earlier.
		if (Utils.filterIndex != -1 && loadedImage != null) {
			loadedImage = new PhotoThumb(this.mContext, loadedImage).applyEffectToImg(Utils.filterIndex, false);
			ivMatrix.setImageBitmap(loadedImage);
		}
	}

	/**
	 * Doubles the sample size while both half-dimensions divided by it still exceed the request.
	 * For a 4000x3000 image and a 1080x1080 request, the halves are 2000x1500: 1 passes, so it
	 * becomes 2; 1000 is not above 1080, so the result is 2 and the decoded bitmap is 2000x1500.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
