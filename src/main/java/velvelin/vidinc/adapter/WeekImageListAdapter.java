/*
 * Shows a grid of photos from the first entry of Utils.imageUri and lets the user toggle each
 * photo's selection by tapping its overlay. onCreateViewHolder sizes each cell and registers the
 * adapter as the overlay's click listener. bindDefaultFeedItem loads the image and paints the
 * overlay from the item's imgPos, and onClick flips that same imgPos. An imgPos of zero or more
 * marks a selected photo and holds its order number from PreferenceManager's counter; -1 marks an
 * unselected one.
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

import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;

public class WeekImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private Context aContext;
    ImageLoader imageLoader;
    /**
     * Number of currently selected photos: onClick adds one on select and subtracts one on
     * deselect. Being static, it is shared by all adapter instances and is not reset in this
     * class.
     */
    public static int count = 0;

    public WeekImageListAdapter(Context context,ImageLoader imageloader)
    {
        aContext = context;
        this.imageLoader = imageloader;
    }
    @Override
    public int getItemCount() {
        // Only the first element of Utils.imageUri is used, so that list must hold at least one
        // entry before the grid is laid out.
        return Utils.imageUri.get(0).imgUri.size();
    }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

      switch (getItemViewType(position)) {
          case 0:
              bindDefaultFeedItem(position, (CellFeedViewHolder) holder);
              break;
      }
  }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
        imageLoader.displayImage(Utils.imageUri.get(0).imgUri.get(position).imgUri.toString(), holder.ivPhoto, new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build());
        // Tagging the overlay with its holder lets onClick, which receives only the view, find the
        // row and its current adapter position.
        holder.ivSelection.setTag(holder);
        animatePhoto(holder);
        if (lastAnimatedItem < position)
            lastAnimatedItem = position;

        // Recycled holders keep their old overlay, so both branches repaint it to match this
        // item's stored state.
        if (Utils.imageUri.get(0).imgUri.get(position).imgPos >= 0) {
            holder.ivSelectionIcon.setImageResource(R.drawable.ic_select_photo);
            holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));

        } else {
            holder.ivSelectionIcon.setImageBitmap(null);
            holder.ivSelection.setBackgroundColor(0);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(aContext)
                .inflate(R.layout.row_photo_list, viewGroup, false);
        CellFeedViewHolder cellFeedViewHolder = new CellFeedViewHolder(view);
        cellFeedViewHolder.flGridCell = (FrameLayout) view.findViewById(R.id.flGridCell);

        cellFeedViewHolder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        // Photo and overlay share this params object: full width, and height a third of the screen
        // width, e.g. 360 px on a 1080 px screen.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, Utils.getScreenWidth() / 3);
        cellFeedViewHolder.ivPhoto.setLayoutParams(param);

        cellFeedViewHolder.ivSelection = (ImageView) view.findViewById(R.id.ivSelection);
        cellFeedViewHolder.ivSelection.setOnClickListener(this);
        cellFeedViewHolder.ivSelection.setLayoutParams(param);

        cellFeedViewHolder.ivSelectionIcon = (ImageView) view.findViewById(R.id.ivSelectionIcon);

        return cellFeedViewHolder;
    }

  @Override
  public int getItemViewType(int position) { return 0; }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder{

        FrameLayout flGridCell;
        ImageView ivPhoto;
        ImageView ivSelection;
        ImageView ivSelectionIcon;


        public CellFeedViewHolder(View itemView) {
            super(itemView);

        }
    }

    private int lastAnimatedItem = 0;
    int itemCount = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivSelection:
                CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) view.getTag();
                // A non-negative imgPos means selected, so this branch deselects: it marks the
                // item -1 and clears the overlay, leaving the persisted counter unchanged.
                if (Utils.imageUri.get(0).imgUri.get(cellFeedViewHolder.getPosition()).imgPos >= 0) {
                    Utils.imageUri.get(0).imgUri.get(cellFeedViewHolder.getPosition()).imgPos = -1;
                    count--;
                    cellFeedViewHolder.ivSelectionIcon.setImageBitmap(null);
                    cellFeedViewHolder.ivSelection.setBackgroundColor(0);

                } else {
                    // Selecting stamps the item with the stored counter and saves counter+1, so
                    // order numbers only grow. For example, with counter 3, selecting gives imgPos
                    // 3 and saves 4; deselecting and reselecting the same photo then gives it 4.
                    int counter = PreferenceManager.getCounter();
                    Utils.imageUri.get(0).imgUri.get(cellFeedViewHolder.getPosition()).imgPos = counter;
                    counter++;
                    PreferenceManager.setCounter(counter);
                    count++;
                    cellFeedViewHolder.ivSelectionIcon.setImageResource(R.drawable.ic_select_photo);
                    cellFeedViewHolder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));

                }
                break;
        }
    }

  private void animatePhoto(CellFeedViewHolder viewHolder) {
      if (!lockedAnimations) {
          // Animations stop once lastAnimatedItem equals itemCount - 1 or
          // setLockedAnimations(true) is called; until then every bound cell animates, recycled
          // ones included.
          if (lastAnimatedItem == itemCount - 1) {
              setLockedAnimations(true);

          }

          // Each cell starts collapsed and grows to full size over 200 ms after a 500 ms delay,
          // slowing as it finishes.
          viewHolder.flGridCell.setScaleY(0);
          viewHolder.flGridCell.setScaleX(0);


          viewHolder.flGridCell.animate()
                  .scaleY(1)
                  .scaleX(1)
                  .setDuration(200)
                  .setInterpolator(INTERPOLATOR)
                  .setStartDelay(500L)
                  .start();
      }
  }

    public void setLockedAnimations(boolean lockedAnimations) {
        this.lockedAnimations = lockedAnimations;
    }

  private boolean lockedAnimations = false;

}
