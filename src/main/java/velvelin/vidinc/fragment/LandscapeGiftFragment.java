/*
 * Builds a list of gift theme entries sorted by fixval, with ad entries inserted after configured
 * positions, and keeps it in order when told an entry has changed. onCreateView sets the layout
 * manager, runs prepareAdapter to fill finalArr, then registers LandscapeRefreshReceiver for the
 * local "refreshadapter" broadcast; onDestroyView unregisters it, tying the receiver to the view's
 * lifetime. Each broadcast names a finalArr position whose fixval becomes 99 before the list is
 * resorted.
 */
package velvelin.vidinc.fragment;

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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import velvelin.vidinc.object.GiftThemeObject;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;

public class LandscapeGiftFragment extends Fragment {

	RecyclerView recyclerView;
	String folderpath;

	private BroadcastReceiver mMessageReceiver = new LandscapeRefreshReceiver();
	ArrayList<GiftThemeObject> landscapeArr;
	ArrayList<GiftThemeObject> finalArr;

	Context mContext;
	ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_album_photos, container, false);
		mContext = getActivity();
		setupRecyclerFeed(v);
		prepareAdapter();
		// Registered after prepareAdapter so an incoming broadcast finds finalArr already built.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				mMessageReceiver, new IntentFilter("refreshadapter"));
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
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return 300;
			}
		});

	}

	/**
	 * Sorts the source entries by ascending fixval, then copies them into a new finalArr; when
	 * online and the running index k is in Utils.addViewPosition, an ad entry with the same name
	 * follows the item. With positions [0, 10], items A and B become A, ad(A), B.
	 */
	private void prepareAdapter() {
		landscapeArr = new ArrayList<GiftThemeObject>();
		Collections.sort(landscapeArr, new LandscapeFixvalComparator());
		if (landscapeArr != null) {
			int k = 0;
			finalArr = new ArrayList<GiftThemeObject>();
			Iterator<GiftThemeObject> it = landscapeArr.iterator();
			while (it.hasNext()) {
				GiftThemeObject object = it.next();
				finalArr.add(object);
				// insert an ad entry after the configured positions
				if (Utils.isInternetConnected(getActivity())
						&& Utils.addViewPosition.contains(k)) {
					// The ad entry gets fixval 99 when name.png exists under folderpath and 1
					// otherwise, which decides where it lands when finalArr is later resorted.
					File file = new File(folderpath, object.name + ".png");
					GiftThemeObject adObj = new GiftThemeObject();
					adObj.name = object.name;
					if (file.exists()) {
						adObj.fixval = 99;
					} else {
						adObj.fixval = 1;
					}
					adObj.isAdd = true;
					finalArr.add(adObj);
				}
				k++;
			}
		}
	}

	class LandscapeFixvalComparator implements
			Comparator<GiftThemeObject> {

		@Override
		public int compare(GiftThemeObject lhs, GiftThemeObject rhs) {
			return Integer.valueOf(lhs.fixval).compareTo(Integer.valueOf(rhs.fixval));
		}
	}

	class LandscapeRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Position defaults to 0 when the intent has no "pos" extra, and the size check
			// ignores positions past the end. Because Collections.sort is stable, fixvals A1, B1,
			// C99 with pos 0 become B1, A99, C99.
			int position = intent.getIntExtra("pos", 0);
			if (finalArr != null && finalArr.size() > position) {
				finalArr.get(position).fixval = 99;
				Collections.sort(finalArr, new LandscapeFixvalSortComparator());
				if (finalArr != null) {
				}
			}
		}

		class LandscapeFixvalSortComparator implements
				Comparator<GiftThemeObject> {

			@Override
			public int compare(GiftThemeObject lhs, GiftThemeObject rhs) {
				return Integer.valueOf(lhs.fixval).compareTo(Integer.valueOf(rhs.fixval));
			}
		}
	}
}
