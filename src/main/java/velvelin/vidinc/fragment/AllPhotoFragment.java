/*
 * Shows the images of one album bucket in a three-column grid. The bucket index is written into
 * the fragment arguments by the constructor, so an instance the system rebuilds through the empty
 * constructor can read it back in onCreate.
 */
package velvelin.vidinc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import velvelin.vidinc.adapter.DisplayAllListAdapter;
import velvelin.vidinc.object.AlbumImage;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;

public class AllPhotoFragment extends Fragment {
    
	public static ArrayList<AlbumImage> data = new ArrayList<>();
	
	ImageLoader imageLoader;
	Context pageContext;
	RecyclerView rvAlubmPhotos;
	DisplayAllListAdapter allPhotoAdapter;
	int bucketid = 0;
	
	public AllPhotoFragment(Context rootContext, ImageLoader imageLoader, int id) {
		super();
		this.pageContext = rootContext;
		this.imageLoader = imageLoader;
		this.bucketid = id;
		Bundle args = new Bundle();
		args.putInt("bucketid", id);
		setArguments(args);
	}
	
	public AllPhotoFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null context marks an instance made by the system; the loader then comes from the
		// ImageLoader singleton and the bucket from the saved arguments.
		if (pageContext == null) {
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
	
	private void setupRecyclerFeed(View view) {
		rvAlubmPhotos = (RecyclerView)view.findViewById(R.id.rvAlubmPhotos);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(pageContext,3);
		rvAlubmPhotos.setLayoutManager(gridLayoutManager);
		// Utils.imageUri must hold an entry at bucketid. An empty bucket gets no adapter, so the
		// grid stays blank.
		if (pageContext != null && Utils.imageUri.get(bucketid).imgUri.size() > 0) {
			allPhotoAdapter = new DisplayAllListAdapter(pageContext,imageLoader, bucketid);
			rvAlubmPhotos.setAdapter(allPhotoAdapter);
			allPhotoAdapter.notifyDataSetChanged();
		}
	}
	
}
