/*
 * Lists the videos saved under the app folder by querying MediaStore, newest first, and shows them
 * in a RecyclerView or, when there are none, a create prompt. onCreateView rebuilds the static
 * Utils.addViewPosition, which the gift fragments also read, then walks the cursor adding one
 * MyVideo per row plus a flagged ad entry after listed positions when online. refreshCursor drops
 * one list entry after a deletion and toggles the same two views; the create button forwards to
 * MainActivity.
 */
package velvelin.vidinc.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import velvelin.vidinc.adapter.VideoListAdapter;
import velvelin.vidinc.object.MyVideo;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.MainActivity;
import velvelin.vidinc.videomaker.R;

public class MyVideoFragment extends Fragment {

	RecyclerView rvVideoList;
	LinearLayout llCreateStory;
	ImageButton ivBtnCreate;
	Context pageContext;
	ImageLoader imageLoader;
	/**
	 * Video and ad entries interleaved; indexes passed to refreshCursor count both kinds.
	 */
	ArrayList<MyVideo> myVideoList = new ArrayList<MyVideo>();
	VideoListAdapter videoListAdapter;
	

	public MyVideoFragment(Context context, ImageLoader imageloader) {
		pageContext = context;
		imageLoader = imageloader;
	}

	public MyVideoFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the no-argument constructor both fields come from the activity and the shared
		// ImageLoader singleton.
		if (pageContext == null) {
			pageContext = getActivity();
			imageLoader = ImageLoader.getInstance();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_video_list, container,
				false);

		llCreateStory = (LinearLayout) v.findViewById(R.id.llCreateStroy);
		ivBtnCreate = (ImageButton) v.findViewById(R.id.ivBtnCreate);
		ivBtnCreate.setOnClickListener(new CreateClickListener());

		setupRecyclerFeed(v);

		if (pageContext != null) {
			String[] parameters = new String[] { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.DATE_ADDED, };

			// The selection "like ?" with "%/<app folder>/%" matches any stored path containing
			// that folder segment, and rows come sorted by DATE_TAKEN descending.
			Cursor ecursor = pageContext.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, parameters,
					MediaStore.Video.Media.DATA + " like ? ",
					new String[] { "%/"
							+ getResources().getString(R.string.app_folder_name)
							+ "/%" },

					MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");

			// positions after which an ad entry is inserted, every 10 items
			int adPosition = 0;
			// Fills 0, 10, 20 and so on, stopping after the first value above the row count: 25
			// rows give [0, 10, 20, 30], 3 rows give [0, 10], and 0 rows leave the list empty.
			Utils.addViewPosition.clear();
			for (int i = 0; i < ecursor.getCount(); i++) {
				Utils.addViewPosition.add(adPosition);
				if (adPosition > ecursor.getCount()) {
					break;
				}
				adPosition += 10;
			}

			int k = 0;
			// Both branches bind the adapter to myVideoList; the else branch runs for an empty
			// cursor and leaves the create prompt showing.
			if (ecursor.getCount() > 0 && ecursor.moveToFirst()) {
				do {
					Uri uri = Uri.withAppendedPath(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoId(ecursor));
					String videopath = getString(ecursor, MediaStore.Video.Media.DATA);
					String name = getString(ecursor, MediaStore.Video.Media.DISPLAY_NAME);

					myVideoList.add(new MyVideo(name, videopath, uri, false));

					// An ad entry copies the video's name, path and uri with the flag set to true;
					// with positions 0, 10, 20 it follows the 1st, 11th and 21st videos.
					if (Utils.isInternetConnected(getActivity())
							&& Utils.addViewPosition.contains(k)) {
						myVideoList.add(new MyVideo(name, videopath, uri, true));
					}
					k++;
				} while (ecursor.moveToNext());

				videoListAdapter = new VideoListAdapter(pageContext, imageLoader,
						this);
				rvVideoList.setAdapter(videoListAdapter);

				videoListAdapter.changeCursor(myVideoList);
				videoListAdapter.notifyDataSetChanged();

				if (ecursor.getCount() > 0) {
					llCreateStory.setVisibility(View.GONE);
					rvVideoList.setVisibility(View.VISIBLE);
				} else {
					llCreateStory.setVisibility(View.VISIBLE);
					rvVideoList.setVisibility(View.GONE);
				}

			} else {
				videoListAdapter = new VideoListAdapter(pageContext, imageLoader,
						this);
				rvVideoList.setAdapter(videoListAdapter);

				videoListAdapter.changeCursor(myVideoList);
				videoListAdapter.notifyDataSetChanged();

				if (ecursor.getCount() > 0) {
					llCreateStory.setVisibility(View.GONE);
					rvVideoList.setVisibility(View.VISIBLE);
				} else {
					llCreateStory.setVisibility(View.VISIBLE);
					rvVideoList.setVisibility(View.GONE);
				}

			}
			ecursor.close();
		}
		return v;
	}

	class CreateClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The cast requires pageContext to be a MainActivity; any other context throws
			// ClassCastException.
			if (pageContext != null) {
				((MainActivity) pageContext).onVideoCreate();
			}
		}
	}

	/**
	 * Reads the _ID column as a long and returns it as text, so row id 42 yields "42" to append to
	 * the external video content URI.
	 */
	private String getVideoId(Cursor cursor) {
		return String.valueOf(cursor.getLong(cursor
				.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
	}

	private String getString(Cursor cursor, String columnName) {
		return cursor
				.getString(cursor.getColumnIndexOrThrow(columnName));
	}

	private void setupRecyclerFeed(View view) {
		rvVideoList = (RecyclerView) view.findViewById(R.id.rvAlubmPhotos);
		rvVideoList.setLayoutManager(new LinearLayoutManager(pageContext,
				LinearLayoutManager.VERTICAL, false) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return 300;
			}
		});

	}

	/**
	 * Removes the entry at list index pos, rebinds the adapter and swaps to the create prompt when
	 * the list becomes empty; the dialog is shown and dismissed within this one UI-thread call.
	 * pos must be a valid index into myVideoList.
	 */
	public void refreshCursor(int pos) {
		ProgressDialog pd = new ProgressDialog(pageContext,
				R.style.AppDialogTheme);
		pd.setMessage("Deleting Video....");
		pd.setCancelable(false);
		pd.show();

		myVideoList.remove(pos);
		videoListAdapter.changeCursor(myVideoList);
		videoListAdapter.notifyDataSetChanged();

		if (myVideoList.size() <= 0) {
			llCreateStory.setVisibility(View.VISIBLE);
			rvVideoList.setVisibility(View.GONE);
		} else {
			llCreateStory.setVisibility(View.GONE);
			rvVideoList.setVisibility(View.VISIBLE);
		}

		if (pageContext != null) {
			Toast.makeText(pageContext, "Video Deleted Successfully",
					Toast.LENGTH_SHORT).show();
		}
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}

	}
	

}
