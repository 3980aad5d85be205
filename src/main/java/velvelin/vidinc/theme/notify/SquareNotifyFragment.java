/*
 * Square tab of the theme picker: it lists the theme entries whose themeName starts with "n",
 * using NotifyThemeListAdapter in square mode. Building the view clears the shared selection,
 * rebuilds the filtered list and listens for the nrefreshadapter local broadcast until the view is
 * destroyed. Each broadcast marks one entry as local and refreshes the adapter.
 */
package velvelin.vidinc.theme.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

public class SquareNotifyFragment extends Fragment {

	RecyclerView recyclerView;
	NotifyThemeListAdapter squareAdapter;
	ArrayList<ThemeListObject> squareArr;

	private BroadcastReceiver mMessageReceiver = new SquareRefreshReceiver();

	Context mContext;
	ImageLoader imageLoader;

	public SquareNotifyFragment() {
	}

	public SquareNotifyFragment(Context context, ImageLoader imageloader) {
		this.mContext = context;
		this.imageLoader = imageloader;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the context-taking constructor, falls back to the host activity and the
		// ImageLoader singleton.
		if (mContext == null) { mContext = getActivity(); imageLoader = ImageLoader.getInstance(); }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.view_album_photos, container, false);

		setupRecyclerFeed(v);

		// Clears any selection another tab left in the shared static selPosition.
		NotifyThemeListActivity.selPosition = -1;
		((NotifyThemeListActivity) mContext).setThemeSelection(null);

		prepareAdapter();

		// Registered each time the view is built and matched by the unregister in onDestroyView.
		// The action name differs from the portrait tab's, so these broadcasts do not reach that
		// tab.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("nrefreshadapter"));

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

		// Lays out 300 extra pixels beyond the screen, so upcoming cards are bound before they
		// scroll in.
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return 300;
			}
		});
	}

	private void prepareAdapter() {

		squareArr = new ArrayList<ThemeListObject>();

		if (NotifyThemeListActivity.themeNameArr != null) {
			int len = NotifyThemeListActivity.themeNameArr.size();

			for (int i = 0; i < len; i++) {
				// Keeps only names starting with "n"; the kept items are the same objects as in
				// themeNameArr.
				if (NotifyThemeListActivity.themeNameArr.get(i).themeName.startsWith("n")) {
					squareArr.add(NotifyThemeListActivity.themeNameArr.get(i));
				}
			}
		}

		squareAdapter = new NotifyThemeListAdapter(mContext, squareArr, imageLoader, "square");
		recyclerView.setAdapter(squareAdapter);

	}

	class SquareRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// pos is an index into squareArr, matching the adapter position sent with the
			// download. An index past the end is ignored.
			int pos = intent.getIntExtra("pos", 0);
			if (squareArr != null && squareArr.size() > pos) {
				// Marks the row as local with its new file path, so the adapter shows it as
				// selectable.
				squareArr.get(pos).isDownload = false;
				squareArr.get(pos).themeUrl = intent.getStringExtra("themeurl");
				if (squareAdapter != null) {
					squareAdapter.addAll(squareArr);
				}

			}
		}
	}

}
