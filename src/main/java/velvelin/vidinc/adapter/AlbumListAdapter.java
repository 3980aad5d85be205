/*
 * Shows a list of image albums in a RecyclerView, one row per album, with a round thumbnail, the
 * album name and a badge giving how many of its pictures are selected. The constructor copies the
 * albums and fills the shared Utils.addViewPosition list with the rows that should carry a native
 * ad. Each bind reads that list and, when online, puts a freshly built ad into the row's ad
 * container. Tapping a row passes its position to AlbumListActivity.callBucketDisplay, so the
 * adapter must be created with that activity as its context.
 */
package velvelin.vidinc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import velvelin.vidinc.activity.AlbumListActivity;
import velvelin.vidinc.object.GallaryAlbum;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class AlbumListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    /**
     * Supplied by the caller and reused for every thumbnail; the display options built per bind
     * add a round displayer with transparent loading and memory and disk caching.
     */
    ImageLoader imageLoader;
    /**
     * A copy of the list passed in, so the row count changes only through this adapter; the album
     * objects themselves are still the caller's, and changeData edits them in place.
     */
    ArrayList<GallaryAlbum> data = new ArrayList<>();
    private Context aContext;

    public AlbumListAdapter(Context context, ImageLoader imageloader,
                            ArrayList<GallaryAlbum> albums) {
        aContext = context;
        imageLoader = imageloader;
        data.addAll(albums);

        // Rebuilds the ad rows from 2 in steps of 10. With 25 albums the loop adds 2, 12, 22 and
        // then 32, and stops because 32 is past the size. A list with one album adds nothing, and
        // with two albums only 2 is added, which is not a valid row.
        Utils.addViewPosition.clear();
        int adPosition = 2;
        for (int i = 1; i < data.size(); i++) {
            Utils.addViewPosition.add(adPosition);
            if (adPosition > data.size()) {
                break;
            }
            adPosition = adPosition + 10;
        }
    }

    /**
     * Stores a selected-picture count on one album and redraws all rows; only rows 0 to 2 read
     * this field when they are bound.
     */
    public void changeData(int pos, int page) {
        data.get(pos).count = page;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (data.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;

        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, cellFeedViewHolder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(cellFeedViewHolder);
        }
    }

    private void bindDefaultFeedItem(int position,
                                     CellFeedViewHolder cellFeedViewHolder) {
        // Images
        imageLoader.displayImage(data.get(position).imgUri.toString(),
                cellFeedViewHolder.ivAlbumPhoto, new DisplayImageOptions.Builder()
                        .displayer(new RoundedBitmapDisplayer(1000))
                        .showImageOnLoading(android.R.color.transparent)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build());

        cellFeedViewHolder.tvAlbumName
                .setText(data.get(position).bucketName);

        cellFeedViewHolder.llGridCell.setTag(position);

        // Even and odd rows get two close shades of grey so that neighbouring rows can be told
        // apart.
        if (position % 2 == 0) {
            cellFeedViewHolder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
        } else {
            cellFeedViewHolder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
        }

        int screenWidth = Utils.getScreenWidth();

        // Hidden on every bind first, because holders are recycled and would otherwise still show
        // an ad from an earlier row.
        cellFeedViewHolder.lladdview.setVisibility(View.GONE);

        if (Utils.isInternetConnected(aContext)) {
            // An ad row gets a new ad view and a new request on each bind; removeAllViews drops
            // any ad added on an earlier bind of this holder.
            if (Utils.addViewPosition.contains(position)) {
                cellFeedViewHolder.lladdview.setVisibility(View.VISIBLE);
                NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(aContext);
                // The ad is as wide as the screen, converted to dp, and 88 dp high.
                mNativeExpressAdView.setAdSize(new AdSize(Utils.pxToDp(screenWidth), 88));
                mNativeExpressAdView.setAdUnitId(aContext.getResources().getString(R.string.admob_native));

                AdRequest adRequestBuilder = new AdRequest.Builder().build();

                cellFeedViewHolder.lladdview.removeAllViews();
                cellFeedViewHolder.lladdview.addView(mNativeExpressAdView);
                mNativeExpressAdView.loadAd(adRequestBuilder);
            }
        }

        // The first three rows show the count stored on the album itself; a count of 0 clears the
        // text and the badge background.
        if (position == 0 || position == 1 || position == 2) {

            if (data.get(position).count == 0) {
                cellFeedViewHolder.tvCount.setText("");
                cellFeedViewHolder.flCount.setBackgroundColor(0);
            } else {
                cellFeedViewHolder.tvCount.setText(String.valueOf(data.get(position).count));
                cellFeedViewHolder.flCount
                        .setBackgroundResource(R.drawable.album_select_countbg);
            }
        } else {

            // Other rows clear the badge and then look for the entry in Utils.imageUri whose
            // bucket id matches this album. If several entries match, the last one checked decides
            // the badge, and with no match the badge stays empty.
            int bucketCount = Utils.imageUri.size();
            cellFeedViewHolder.tvCount.setText("");
            cellFeedViewHolder.flCount.setBackgroundColor(0);
            if (bucketCount > 0) {

                for (int i = 0; i < bucketCount; i++) {
                    if (Utils.imageUri.get(i).bucketid
                            .equals(data.get(position).bucketId)) {
                        if (Utils.imageUri.get(i).count == 0) {
                            cellFeedViewHolder.tvCount.setText("");
                            cellFeedViewHolder.flCount.setBackgroundColor(0);
                        } else {
                            cellFeedViewHolder.tvCount.setText(String.valueOf(Utils.imageUri.get(i).count));
                            cellFeedViewHolder.flCount.setBackgroundResource(R.drawable.album_select_countbg);
                        }
                    }
                }
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        CellFeedViewHolder cellFeedViewHolder = null;
        View view;

        switch (viewType) {
            case VIEW_TYPE_DEFAULT:
                view = LayoutInflater.from(aContext).inflate(
                        R.layout.row_album_list, parent, false);
                cellFeedViewHolder = new CellFeedViewHolder(view);
                cellFeedViewHolder.llGridParentCell = (LinearLayout) view
                        .findViewById(R.id.llGridParentCell);
                cellFeedViewHolder.llGridCell = (LinearLayout) view
                        .findViewById(R.id.llGridCell);
                // The adapter is the click listener for every row; onClick tells the rows apart by
                // the position stored as the view's tag.
                cellFeedViewHolder.llGridCell.setOnClickListener(this);
                cellFeedViewHolder.ivAlbumPhoto = (ImageView) view
                        .findViewById(R.id.ivAlbumPhoto);
                cellFeedViewHolder.tvAlbumName = (CustomTextView) view
                        .findViewById(R.id.tvAlbumName);
                cellFeedViewHolder.flCount = (FrameLayout) view
                        .findViewById(R.id.flCount);
                cellFeedViewHolder.tvCount = (CustomTextView) view
                        .findViewById(R.id.tvCount);

                cellFeedViewHolder.lladdview = (LinearLayout) view.findViewById(R.id.lladdview);
                break;
        }
        return cellFeedViewHolder;
    }

    /**
     * Every row uses the default type, so onBindViewHolder always takes the default branch and
     * onCreateViewHolder always builds a holder.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llGridParentCell, llGridCell, lladdview;
        ImageView ivAlbumPhoto;
        CustomTextView tvAlbumName, tvCount;
        FrameLayout flCount;

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llGridCell:
                // The tag holds the row position set in bindDefaultFeedItem, read back through its
                // text form; the cast needs aContext to be an AlbumListActivity.
                int pos = Integer.parseInt(String.valueOf(v.getTag()));
                ((AlbumListActivity) aContext).callBucketDisplay(pos);
                break;
        }
    }

}
