/*
 * Shows one album bucket's images in a three-column grid, keeping only the images whose shape fits
 * the saved image mode. A background task refills the shared static data list from Utils.imageUri
 * under a progress dialog. On success a DisplayListAdapter for the bucket is bound; if reading the
 * bucket throws, the app restarts at AlbumListActivity in a new task. The bucket id is kept in the
 * arguments so a system-made instance can restore it in onCreate.
 */
package velvelin.vidinc.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import velvelin.vidinc.activity.AlbumListActivity;
import velvelin.vidinc.adapter.DisplayListAdapter;
import velvelin.vidinc.object.AlbumImage;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;

public class DisplayPhotoFragment extends Fragment{
	/**
	 * Images of the current bucket that fit the mode. It is static, so it is shared by every
	 * instance and is cleared and refilled on each run of the task.
	 */
	public static ArrayList<AlbumImage> data = new ArrayList<>();
	/**
	 * Static, so the context of the most recently constructed or created instance is used by all
	 * instances.
	 */
	static Context pageContext;
	RecyclerView rvAlubmPhotos;
	DisplayListAdapter photoAdapter;
	ImageLoader imageLoader;
	int bucketid = 0;
	
	public DisplayPhotoFragment(Context context,ImageLoader imageLoader, int id) {
		super();
		pageContext = context;
		this.imageLoader = imageLoader;
		this.bucketid = id;
		Bundle args = new Bundle();
		args.putInt("bucketid", id);
		setArguments(args);
	}
	
	public DisplayPhotoFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pageContext is static and may still hold an earlier activity, so a missing loader tells
		// that the system made this instance.
		if (imageLoader == null) {
			pageContext = getActivity();
			imageLoader = ImageLoader.getInstance();
			bucketid = getArguments().getInt("bucketid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_album_photos, container, false);
		setupRecyclerFeed(v);
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();	
	}
	
	
	private void setupRecyclerFeed(View view) {
		rvAlubmPhotos = (RecyclerView)view.findViewById(R.id.rvAlubmPhotos);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(pageContext,3);
		rvAlubmPhotos.setLayoutManager(gridLayoutManager);
		// Loading waits for a context, since the progress dialog and the adapter both need one.
		if (pageContext != null) {
			new getMediaBasedOnTask().execute();
		}
	}
	
	private class getMediaBasedOnTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog pdmedia = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdmedia = new ProgressDialog(pageContext,R.style.AppDialogTheme);
			pdmedia.setMessage("Loading...");
			pdmedia.setCancelable(false);
			pdmedia.show();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			// Cleared on the background thread before refilling, so entries from an earlier bucket
			// never remain.
			if (data.size() > 0) {
				data.clear();
			}
			String pref = PreferenceManager.getImageMode();
			
			try {
				int length = Utils.imageUri.get(bucketid).imgUri.size();
				for (int i = 0; i < length; i++) {
					AlbumImage obj = new AlbumImage();
					int width = Utils.imageUri.get(bucketid).imgUri.get(i).width;
					int height = Utils.imageUri.get(bucketid).imgUri.get(i).height;
					// Portrait keeps images strictly taller than wide and landscape strictly wider
					// than tall, so square images are dropped in both; any other mode keeps all. A
					// 1080x1920 image is kept only in portrait.
					if (pref.equals("portrait")) {
						if (width < height) {
							obj.imgId = Utils.imageUri.get(bucketid).imgUri.get(i).imgId;
							obj.imgUri  = Utils.imageUri.get(bucketid).imgUri.get(i).imgUri;
							obj.imgPos = Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
							// index records the position in the full bucket. If image 0 is
							// landscape and image 1 portrait, in portrait mode data holds one
							// entry with index 1.
							obj.index = i;
							data.add(obj);
						}
					} else if (pref.equals("landscape")) {
						if (height < width) {
							obj.imgId = Utils.imageUri.get(bucketid).imgUri.get(i).imgId;
							obj.imgUri  = Utils.imageUri.get(bucketid).imgUri.get(i).imgUri;
							obj.imgPos = Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
							obj.index = i;
							data.add(obj);
						}
					} else {
						obj.imgId = Utils.imageUri.get(bucketid).imgUri.get(i).imgId;
						obj.imgUri  = Utils.imageUri.get(bucketid).imgUri.get(i).imgUri;
						obj.imgPos = Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
						obj.index = i;
						data.add(obj);
					}
				}
				result = true;
			} catch (Exception e) {
				// Any exception, such as bucketid having no entry in Utils.imageUri, makes the
				// result false.
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(pdmedia != null && pdmedia.isShowing()){
				pdmedia.dismiss();
			}
			if (result) {
				photoAdapter = new DisplayListAdapter(pageContext,imageLoader,bucketid);
				rvAlubmPhotos.setAdapter(photoAdapter);
				photoAdapter.notifyDataSetChanged();
			} else {
				// Clearing the task removes the current activity stack, and AlbumListActivity
				// starts fresh in its place.
				Intent in  = new Intent(pageContext, AlbumListActivity.class);
				   in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				   startActivity(in);
				   getActivity().finish();
			}
		}
	}
}
