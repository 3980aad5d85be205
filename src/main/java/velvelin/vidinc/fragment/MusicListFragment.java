/*
 * Queries MediaStore.Audio for id, path and title, sorted by title in ascending order, and hands
 * the live cursor to AudioListAdapter in a vertical list. The fragment owns the cursor: it is
 * opened in onCreateView and closed in onDestroyView. The adapter therefore must not read it once
 * the view is gone.
 */
package velvelin.vidinc.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velvelin.vidinc.adapter.AudioListAdapter;
import velvelin.vidinc.videomaker.R;

/**
 * Lists the device's songs (MediaStore.Audio) with AudioListAdapter, which reads TITLE and DATA
 * and takes the name from column 2.
 */
public class MusicListFragment extends Fragment {

	RecyclerView rvAlubmPhotos;
	Context mContext;
	Cursor cursor;

	/**
	 * Used when the system re-creates the fragment; mContext then stays null until onCreateView
	 * falls back to the activity.
	 */
	public MusicListFragment() {
	}

	public MusicListFragment(Context context) {
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_album_photos, container, false);
		if (mContext == null) {
			mContext = getActivity();
		}
		// The order matters: the adapter takes the name from column 2, which is TITLE here.
		String[] projection = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE };
		// A null result from the query is handed to the adapter as is.
		cursor = mContext.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Audio.Media.TITLE + " ASC");

		rvAlubmPhotos = (RecyclerView) v.findViewById(R.id.rvAlubmPhotos);
		rvAlubmPhotos.setLayoutManager(new LinearLayoutManager(mContext));
		rvAlubmPhotos.setAdapter(new AudioListAdapter(mContext, cursor));
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Every onCreateView runs a new query, so closing here leaves at most one cursor open per
		// view.
		if (cursor != null) {
			cursor.close();
		}
	}
}
