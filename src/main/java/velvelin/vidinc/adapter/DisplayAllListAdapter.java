/*
 * Shows the photos of one album as a grid and lets the user select or deselect each one. The
 * album's photos are read from the shared Utils.imageUri list at the index given to the
 * constructor, and a photo counts as selected while its imgPos is 0 or more. A tap on the overlay
 * toggles the selection, takes the next number from PreferenceManager as the photo's selection
 * order, updates the static count and Utils.noOfPics, and refreshes the header of
 * DisplayAlbumActivity. Cells grow in with a scale animation until the last cell has been reached.
 */
package velvelin.vidinc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import velvelin.vidinc.activity.DisplayAlbumActivity;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;

public class DisplayAllListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Static, so it is shared by every instance and by nothing else in this class; each tap moves
     * it by one.
     */
    public static int count = 0;
    ImageLoader imageLoader;
    int bucketPos = 0, itemCount = 0;
    private Context aContext;


    private int lastAnimatedItem = 0;

    private boolean lockedAnimations = false;

    public DisplayAllListAdapter(Context context, ImageLoader imageloader, int bucketpos) {
        aContext = context;
        imageLoader = imageloader;

        bucketPos = bucketpos;
        itemCount = getItemCount();
    }


    @Override
    public int getItemCount() {
        // Returns 0 while Utils.imageUri is empty; otherwise bucketPos must be a valid index into
        // it.
        return (Utils.imageUri.size() > 0 ? Utils.imageUri.get(bucketPos).imgUri
                .size() : 0);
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
        imageLoader.displayImage(Utils.imageUri.get(bucketPos).imgUri
                        .get(position).imgUri.toString(),
                cellFeedViewHolder.ivPhoto, new DisplayImageOptions.Builder()
                        .showImageOnLoading(android.R.color.transparent)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build());

        // The overlay carries its holder so that onClick can find the photo through the holder's
        // current position.
        cellFeedViewHolder.ivSelection.setTag(cellFeedViewHolder);

        animatePhoto(cellFeedViewHolder);

        // Set after animatePhoto, so the lock comes one bind late. With itemCount 3, binds of
        // cells 0, 1 and 2 all animate and leave lastAnimatedItem at 2; the next bind locks but
        // still animates, and later binds do not. Since the value only grows, scrolling back does
        // not lower it.
        if (lastAnimatedItem < position) {
            lastAnimatedItem = position;
        }

        // The overlay is set on each bind both ways, because a recycled holder may still show the
        // state of another photo.
        if (Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos >= 0) {
            cellFeedViewHolder.ivSelectionIcon
                    .setImageResource(R.drawable.ic_select_photo);
            cellFeedViewHolder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));
        } else {
            cellFeedViewHolder.ivSelectionIcon.setImageBitmap(null);
            cellFeedViewHolder.ivSelection.setBackgroundColor(0);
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
                        R.layout.row_photo_list, parent, false);
                cellFeedViewHolder = new CellFeedViewHolder(view);
                cellFeedViewHolder.flGridCell = (FrameLayout) view
                        .findViewById(R.id.flGridCell);
                cellFeedViewHolder.ivPhoto = (ImageView) view
                        .findViewById(R.id.ivPhoto);
                // Photo and overlay are each one third of the screen width high, for example 360
                // px on a 1080 px wide screen.
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, (Utils.getScreenWidth()) / 3);
                cellFeedViewHolder.ivPhoto.setLayoutParams(param);
                cellFeedViewHolder.ivSelection = (ImageView) view
                        .findViewById(R.id.ivSelection);
                cellFeedViewHolder.ivSelection.setOnClickListener(this);
                cellFeedViewHolder.ivSelection.setLayoutParams(param);
                cellFeedViewHolder.ivSelectionIcon = (ImageView) view
                        .findViewById(R.id.ivSelectionIcon);

                break;
        }
        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flGridCell;
        ImageView ivPhoto, ivSelection, ivSelectionIcon;

        public CellFeedViewHolder(View view) {
            super(view);

        }
    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSelection:
                CellFeedViewHolder holder = (CellFeedViewHolder) v.getTag();
                // Deselecting stores -1 and lowers both counters; the selection number given out
                // earlier is not returned to PreferenceManager.
                if (Utils.imageUri.get(bucketPos).imgUri.get(holder.getPosition()).imgPos >= 0) {
                    Utils.imageUri.get(bucketPos).imgUri.get(holder.getPosition()).imgPos = -1;
                    count--;
                    holder.ivSelectionIcon.setImageBitmap(null);
                    holder.ivSelection.setBackgroundColor(0);
                    Utils.noOfPics--;
                    DisplayAlbumActivity.setHeaderText();
                } else {
                    // Selecting stores the current counter as the photo's order and saves counter
                    // + 1, so each selection gets a higher number than the one before.
                    int counter = PreferenceManager.getCounter();

                    Utils.imageUri.get(bucketPos).imgUri.get(holder.getPosition()).imgPos = counter;

                    PreferenceManager.setCounter(counter + 1);

                    count++;
                    holder.ivSelectionIcon
                            .setImageResource(R.drawable.ic_select_photo);
                    holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));
                    Utils.noOfPics++;
                    DisplayAlbumActivity.setHeaderText();
                }
                break;
        }

    }

    private void animatePhoto(CellFeedViewHolder viewHolder) {
        if (!lockedAnimations) {
            // itemCount is the bucket's size when the adapter was made, so animations lock once
            // the last cell has been bound.
            if (lastAnimatedItem == itemCount - 1) {
                setLockedAnimations(true);
            }

            // The cell starts at zero size and grows to full size over 200 ms, after a 500 ms
            // delay, slowing down toward the end.
            viewHolder.flGridCell.setScaleY(0);
            viewHolder.flGridCell.setScaleX(0);
            viewHolder.flGridCell.animate().scaleY(1).scaleX(1)
                    .setDuration(200)
                    .setInterpolator(INTERPOLATOR).setStartDelay(500).start();


        }
    }

    public void setLockedAnimations(boolean lockedAnimations) {
        this.lockedAnimations = lockedAnimations;
    }

}
