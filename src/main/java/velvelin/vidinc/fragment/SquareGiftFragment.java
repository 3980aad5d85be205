/*
 * Builds a gift list with ad entries inserted at the positions stored in Utils.addViewPosition,
 * and re-sorts it by fixval when a local broadcast arrives. The receiver is registered in
 * onCreateView and unregistered in onDestroyView, so it only acts while the view exists.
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

import velvelin.vidinc.object.GiftThemeObject;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;

public class SquareGiftFragment extends Fragment {
	
	Context mContext;
	ImageLoader imageLoader;
	RecyclerView recyclerView;
	ArrayList<GiftThemeObject> squareArr;
	ArrayList<GiftThemeObject> finalArr;
    String folderpath;
	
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
		 // Listens for "refreshadapter" broadcasts; the matching unregister is in onDestroyView.
		 LocalBroadcastManager.getInstance (mContext).registerReceiver(mMessageReceiver, new IntentFilter("refreshadapter"));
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
	 * Copies squareArr into finalArr in order. After each item whose index k is in
	 * Utils.addViewPosition, and only while online, it adds an ad copy with the same name. The
	 * ad's fixval is 99 if name.png exists under folderpath, and 1 otherwise.
	 */
	private void prepareAdapter() {
		squareArr = new ArrayList<>();
		Collections.sort(squareArr,new FixvalComparator());
		int k =0;
        if (squareArr != null) {
			finalArr = new ArrayList<>();
			for (GiftThemeObject object : squareArr) {

                finalArr.add(object);

                if(Utils.isInternetConnected(getActivity())) {
					if (Utils.addViewPosition.contains(k)) {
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
				}
				k++;
			}
        }

	}
	class FixvalComparator implements Comparator<GiftThemeObject> {
		@Override
		public int compare(GiftThemeObject lhs, GiftThemeObject rhs) {
			// Sorts in ascending order of fixval, so entries set to 99 move after lower values.
			return Integer.valueOf(lhs.fixval).compareTo(Integer.valueOf(rhs.fixval));
		}
	}

	private BroadcastReceiver mMessageReceiver = new RefreshMessageReceiver();
	class RefreshMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the row index from the "pos" extra, which defaults to 0 when it is absent.
			// Out-of-range indices are ignored.
			int position = intent.getIntExtra("pos",0);
			if(finalArr != null && finalArr.size() > position) {
				finalArr.get(position).fixval = 99;
				// Collections.sort is stable, so after the entry is raised to 99 it moves behind
				// every lower fixval, while equal entries keep their relative order.
				Collections.sort(finalArr,new ReceiverFixvalComparator());
			}

		}
		class ReceiverFixvalComparator implements Comparator<GiftThemeObject> {
			@Override
			public int compare(GiftThemeObject lhs, GiftThemeObject rhs) {
				return Integer.valueOf(lhs.fixval).compareTo(Integer.valueOf(rhs.fixval));
			}
		}

	}
}
