/*
 * Keeps a portrait gift theme list sorted by ascending fixval, interleaved with ad entries after
 * positions in Utils.addViewPosition, and resorts it when a local "refreshadapter" broadcast marks
 * an entry. The receiver is registered in onCreateView after prepareAdapter builds finalArr and
 * unregistered in onDestroyView.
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

public class PortraitGiftFragment extends Fragment {

	RecyclerView recyclerView;
	String folderpath;

	private BroadcastReceiver mMessageReceiver = new PortraitRefreshReceiver();
	ArrayList<GiftThemeObject> portraitArr;
	/**
	 * Holds source entries plus ad entries; the receiver edits it by index and resorts it in
	 * place.
	 */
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
	 * Sorts portraitArr, then walks it with counter k, copying each entry and, when online and k
	 * is a listed ad position, appending an ad entry carrying the same name. With positions [0]
	 * and items P, Q the result is P, ad(P), Q.
	 */
	private void prepareAdapter() {
		portraitArr = new ArrayList<GiftThemeObject>();
		Collections.sort(portraitArr, new PortraitFixvalComparator());
		if (portraitArr != null) {
			int k = 0;
			finalArr = new ArrayList<GiftThemeObject>();
			Iterator<GiftThemeObject> it = portraitArr.iterator();
			while (it.hasNext()) {
				GiftThemeObject object = it.next();
				finalArr.add(object);
				// insert an ad entry after the configured positions
				if (Utils.isInternetConnected(getActivity())
						&& Utils.addViewPosition.contains(k)) {
					File file = new File(folderpath, object.name + ".png");
					GiftThemeObject adObj = new GiftThemeObject();
					adObj.name = object.name;
					// An existing name.png under folderpath gives the ad entry fixval 99,
					// otherwise 1, so on a resort it sorts after any entry with a lower fixval.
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

	class PortraitFixvalComparator implements
			Comparator<GiftThemeObject> {

		@Override
		public int compare(GiftThemeObject lhs, GiftThemeObject rhs) {
			// Integer.compareTo avoids the overflow a plain subtraction of fixvals could hit.
			return Integer.valueOf(lhs.fixval).compareTo(Integer.valueOf(rhs.fixval));
		}
	}

	class PortraitRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Without a "pos" extra position 0 is used, and out-of-range positions are ignored.
			// Setting 99 and stably sorting moves the entry behind lower values but keeps its
			// order among other 99s, e.g. P1, Q99, R1 with pos 0 becomes R1, P99, Q99.
			int position = intent.getIntExtra("pos", 0);
			if (finalArr != null && finalArr.size() > position) {
				finalArr.get(position).fixval = 99;
				Collections.sort(finalArr, new PortraitFixvalSortComparator());
			}
		}

		class PortraitFixvalSortComparator implements
				Comparator<GiftThemeObject> {

			@Override
			public int compare(GiftThemeObject lhs, GiftThemeObject rhs) {
				return Integer.valueOf(lhs.fixval).compareTo(Integer.valueOf(rhs.fixval));
			}
		}
	}
}
