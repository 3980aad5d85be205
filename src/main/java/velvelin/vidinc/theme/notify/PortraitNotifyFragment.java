/*
 * Portrait tab of the theme picker: it lists the entries of the activity's shared themeNameArr
 * whose themeName starts with "p", using NotifyThemeListAdapter in portrait mode. Each time its
 * view is built, it clears the activity's selection, rebuilds the filtered list and listens for
 * the prefreshadapter local broadcast. When a broadcast arrives, the entry at its position
 * switches to its local file and the adapter is refreshed.
 */
package velvelin.vidinc.theme.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import velvelin.vidinc.object.ThemeListObject;
import velvelin.vidinc.videomaker.R;

public class PortraitNotifyFragment extends Fragment {

	RecyclerView recyclerView;
	NotifyThemeListAdapter portraitAdapter;
	/**
	 * Filtered subset of the activity's themes. The receiver's pos extra is an index into this
	 * list, not into themeNameArr.
	 */
	ArrayList<ThemeListObject> portraitArr;

	private BroadcastReceiver mMessageReceiver = new PortraitRefreshReceiver();

	Context mContext;
	ImageLoader imageLoader;

	public PortraitNotifyFragment() {
	}

	public PortraitNotifyFragment(Context context, ImageLoader imageloader) {
		this.mContext = context;
		this.imageLoader = imageloader;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the empty constructor was used, the context and loader were never set, so they fall
		// back to the host activity and the ImageLoader singleton.
		if (mContext == null) { mContext = getActivity(); imageLoader = ImageLoader.getInstance(); }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.view_album_photos, container, false);

		setupRecyclerFeed(v);

		// selPosition is static and shared by all tabs, so building this view clears any selection
		// left by another tab.
		NotifyThemeListActivity.selPosition = -1;
		((NotifyThemeListActivity) mContext).setThemeSelection(null);
		prepareAdapter();

		// The receiver is registered every time the view is built and unregistered when the view
		// is destroyed.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("prefreshadapter"));

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setupRecyclerFeed(View view) {

		recyclerView = (RecyclerView) view.findViewById(R.id.rvAlubmPhotos);

		// Lays out 300 extra pixels beyond the visible area, so cards just off screen are bound
		// before they scroll in.
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return 300;
			}
		});
	}

	private void prepareAdapter() {

		portraitArr = new ArrayList<ThemeListObject>();

		if (NotifyThemeListActivity.themeNameArr != null) {
			int len = NotifyThemeListActivity.themeNameArr.size();
			new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/").append(mContext.getResources().getString(R.string.app_folder_name)).append("/Themes").toString();

			for (int i = 0; i < len; i++) {
				// Only names starting with "p" belong to this tab. The items are the same objects
				// as in themeNameArr, so changes made to them here also show there.
				if (NotifyThemeListActivity.themeNameArr.get(i).themeName.startsWith("p")) {
					portraitArr.add(NotifyThemeListActivity.themeNameArr.get(i));
				}
			}
		}

		portraitAdapter = new NotifyThemeListAdapter(mContext, portraitArr, imageLoader, "portrait");
		recyclerView.setAdapter(portraitAdapter);

	}

	class PortraitRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// pos defaults to 0 when the extra is missing, and the size check ignores positions
			// past the end of this tab's list.
			int pos = intent.getIntExtra("pos", 0);
			if (portraitArr != null && portraitArr.size() > pos) {
				portraitArr.get(pos).isDownload = false;
				portraitArr.get(pos).themeUrl = intent.getStringExtra("themeurl");
				if (portraitAdapter != null) {
					portraitAdapter.addAll(portraitArr);
				}

			}
		}
	}

}
