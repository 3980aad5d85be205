/*
 * A fragment that lists the landscape themes in a RecyclerView. Each time its view is created, it
 * copies every entry of NotifyThemeListActivity.themeNameArr whose name starts with "l" into a
 * list and hands that list to a NotifyThemeListAdapter. It also resets the activity's selection
 * and registers a local receiver for "lrefreshadapter". When that broadcast arrives, the entry at
 * the sent position is marked as not downloading, gets the sent theme URL, and the list is passed
 * back to the adapter. The receiver is unregistered in onDestroyView, so updates arrive only while
 * the view exists.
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

public class LandscapeNotifyFragment extends Fragment {

    Context mContext;
    RecyclerView recyclerView;
    NotifyThemeListAdapter landscapeAdapter;
    ArrayList<ThemeListObject> landscapeArr;
    ImageLoader imageLoader;
    private BroadcastReceiver mMessageReceiver = new ThemeRefreshReceiver();

    public LandscapeNotifyFragment() {
    }

    /**
     * Used when the caller supplies the context and image loader; after recreation through the
     * no-argument constructor, onCreate fills both from the activity and the shared ImageLoader.
     */
    public LandscapeNotifyFragment(Context context, ImageLoader imageloader) {
        mContext = context;
        this.imageLoader = imageloader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) { mContext = getActivity(); imageLoader = ImageLoader.getInstance(); }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.view_album_photos, container, false);
        setupRecyclerFeed(v);
        prepareAdapter();
        // Clears the activity-wide position and selection so that no earlier theme appears chosen
        // in the fresh list. mContext must be a NotifyThemeListActivity, or the cast on the next
        // line throws ClassCastException.
        NotifyThemeListActivity.selPosition = -1;
        ((NotifyThemeListActivity) mContext).setThemeSelection(null);

        // The receiver is registered on every onCreateView and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter("lrefreshadapter"));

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
        // Lays out 300 extra pixels beyond the visible area, so rows just off screen are prepared
        // before they scroll in.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        });
    }


    private void prepareAdapter() {
        landscapeArr = new ArrayList<>();

        if (NotifyThemeListActivity.themeNameArr != null) {

            int length = NotifyThemeListActivity.themeNameArr.size();
            for (int i = 0; i < length; i++) {
                // Landscape themes are recognised only by a name starting with lowercase "l". A
                // null source array yields an empty list and an empty adapter.
                if (NotifyThemeListActivity.themeNameArr.get(i).themeName.startsWith("l")) {
                    landscapeArr.add(NotifyThemeListActivity.themeNameArr.get(i));
                }
            }
        }

        landscapeAdapter = new NotifyThemeListAdapter(mContext, landscapeArr, imageLoader, "landscape");
        recyclerView.setAdapter(landscapeAdapter);
    }


    class ThemeRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing "pos" extra defaults to 0, and a position at or beyond the list size is
            // ignored.
            int position = intent.getIntExtra("pos", 0);

            if (landscapeArr != null && landscapeArr.size() > position) {
                // The entries are the same objects held in the activity's themeNameArr, so this
                // change is visible there too.
                landscapeArr.get(position).isDownload = false;
                landscapeArr.get(position).themeUrl = intent.getStringExtra("themeurl");
                if (landscapeArr != null) {
                    landscapeAdapter.addAll(landscapeArr);
                }
            }

        }
    }

}
