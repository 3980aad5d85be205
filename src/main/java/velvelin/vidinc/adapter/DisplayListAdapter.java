/*
 * Shows a grid of photos taken from the static list DisplayPhotoFragment.data and lets the user
 * select or deselect each one. Every entry there keeps an index into one album's photo list in
 * Utils.imageUri, and a tap writes the same imgPos to both places so the two lists agree.
 * Selection numbers come from PreferenceManager and increase with each selection, while -1 marks a
 * photo that is not selected; each tap updates the static count and Utils.noOfPics and refreshes
 * the header of DisplayAlbumActivity. Binding, cell sizing and the scale animation work the same
 * way as in DisplayAllListAdapter.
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
import velvelin.vidinc.fragment.DisplayPhotoFragment;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;

public class DisplayListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Static and shared by all instances of this class; it is separate from the count in
     * DisplayAllListAdapter.
     */
    public static int count = 0;
    ImageLoader imageLoader;
    /**
     * bucketPos picks the album in Utils.imageUri that selections are copied into; itemCount is
     * the fragment list's size when the adapter was made.
     */
    int bucketPos = 0, itemCount = 0;
    private Context aContext;


    private int lastAnimatedItem = 0;

    private boolean lockedAnimations = false;

    public DisplayListAdapter(Context context, ImageLoader imageloader, int bucketpos) {
        aContext = context;
        imageLoader = imageloader;
        // Called before bucketPos is set, which works because getItemCount reads only
        // DisplayPhotoFragment.data.
        itemCount = getItemCount();

        bucketPos = bucketpos;
    }


    @Override
    public int getItemCount() {
        // The grid size follows the fragment's static list, so that list must be filled before the
        // adapter is attached.
        return (DisplayPhotoFragment.data.size());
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
        imageLoader.displayImage(DisplayPhotoFragment.data
                        .get(position).imgUri.toString(),
                cellFeedViewHolder.ivPhoto, new DisplayImageOptions.Builder()
                        .showImageOnLoading(android.R.color.transparent)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build());

        cellFeedViewHolder.ivSelection.setTag(cellFeedViewHolder);

        animatePhoto(cellFeedViewHolder);

        // Set after animatePhoto, so the bind that follows the one for the last index turns on the
        // lock and is still the last to animate.
        if (lastAnimatedItem < position) {
            lastAnimatedItem = position;
        }

        // Selection state is read from the fragment list, so it only matches the album list while
        // taps keep the two in step.
        if (DisplayPhotoFragment.data.get(position).imgPos >= 0) {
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
                // Photo and overlay are one third of the screen width high, for example 360 px on
                // a 1080 px wide screen.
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
                // index points at the same photo in the album's list in Utils.imageUri, which can
                // differ from its position in this grid.
                int imgPos = DisplayPhotoFragment.data.get(holder.getPosition()).imgPos;
                int index = DisplayPhotoFragment.data.get(holder.getPosition()).index;
                if (imgPos >= 0) {
                    DisplayPhotoFragment.data.get(holder.getPosition()).imgPos = -1;
                    // The album list is updated as well, so other screens reading Utils.imageUri
                    // see the same selection.
                    Utils.imageUri.get(bucketPos).imgUri.get(index).imgPos = -1;
                    count--;
                    holder.ivSelectionIcon.setImageBitmap(null);
                    holder.ivSelection.setBackgroundColor(0);
                    Utils.noOfPics--;
                    DisplayAlbumActivity.setHeaderText();
                } else {
                    // The same counter value is stored in both lists before the saved counter
                    // moves on by one.
                    int counter = PreferenceManager.getCounter();

                    DisplayPhotoFragment.data.get(holder.getPosition()).imgPos = counter;
                    Utils.imageUri.get(bucketPos).imgUri.get(index).imgPos = counter;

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
            // Animations lock once the last index has been animated and one more cell is bound;
            // with itemCount 1 the first bind locks and still animates.
            if (lastAnimatedItem == itemCount - 1) {
                setLockedAnimations(true);
            }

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
