/*
 * Shows saved videos as centred 320dp cards with a thumbnail, a title, a delete button and a share
 * button. Rows flagged isAdd show a native ad instead while online. The list comes from
 * changeCursor, and after a delete the adapter asks MyVideoFragment.refreshCursor to reload it.
 * Thumbnails load off-view and are set only if the holder still shows the same video. Bound
 * thumbnails scale in until the last row has been reached, after which animations lock. Thumbnail
 * taps open VideoViewActivity, and share taps call MainActivity, so the context must be that
 * activity.
 */
package velvelin.vidinc.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import velvelin.vidinc.activity.VideoViewActivity;
import velvelin.vidinc.fragment.MyVideoFragment;
import velvelin.vidinc.object.MyVideo;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.MainActivity;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context aContext;
    ArrayList<MyVideo> data = new ArrayList<MyVideo>();
    ImageLoader imageLoader;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    /**
     * List size captured in changeCursor. animatePhoto uses it to spot the last row.
     */
    int itemCount = 0;
    /**
     * Highest position bound so far.
     */
    private int lastAnimatedItem = 0;
    /**
     * Once true, bound rows no longer animate until setLockedAnimations(false) is called.
     */
    private boolean lockedAnimations = false;
    MyVideoFragment mVFragment;
    private AdView adView;
    /**
     * Custom delete dialog built by createDialog and closed by DeleteDialogCancelListener.
     */
    Dialog dialog;
    public static final int DELETE_DIALOG = 1;

    NativeExpressAdView nativeAdView;

    public VideoListAdapter(Context context, ImageLoader imageloader, MyVideoFragment ft) {
        aContext = context;
        imageLoader = imageloader;
        mVFragment = ft;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and records its size for the animation
     * lock.
     */
    public void changeCursor(ArrayList<MyVideo> data) {
        this.data = data;
        itemCount = getItemCount();
        VideoListAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindDefaultFeedItem(position, (CellFeedViewHolder) viewHolder);
    }

    private void bindDefaultFeedItem(final int position, final CellFeedViewHolder holder) {
        final Uri uri = data.get(position).videoUri;
        // A reused holder drops the previous video's thumbnail and remembers which video it shows now.
        holder.ivVideoThumb.setImageDrawable(null);
        holder.thumbUri = uri;

        // IN_SAMPLE_POWER_OF_2 decodes at a power-of-two reduction near the 320x280dp target. The
        // 100ms delay comes before each load starts.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.trans)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // Loads into a NonViewAware of 320x280dp rather than the ImageView. The bitmap is then set
        // by hand on completion, and only while the holder still shows this video, so a late load
        // does not land on a holder since rebound to another one.
        imageLoader.displayImage(uri.toString(), new NonViewAware(new ImageSize(Utils.dpToPx(320), Utils.dpToPx(280)), ViewScaleType.CROP), imgoptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (uri.equals(holder.thumbUri)) {
                    holder.ivVideoThumb.setImageBitmap(loadedImage);
                    holder.ivVideoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

            // Visibility is reset first because the holder may have shown an ad row before.
            holder.ll_contentView.setVisibility(View.VISIBLE);
            holder.ll_addView.setVisibility(View.GONE);
            if (Utils.isInternetConnected(aContext)) {
                if (data.get(position).isAdd) {
                    holder.ll_contentView.setVisibility(View.GONE);
                    holder.ll_addView.setVisibility(View.VISIBLE);
                    final NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(aContext);
                    // A fixed 320x320dp ad, as wide as the 320dp card.
                    mNativeExpressAdView.setAdSize(new AdSize(320, 320));
                    mNativeExpressAdView.setAdUnitId(aContext.getResources().getString(R.string.admob_native));
                    AdRequest adRequestBuilder = new AdRequest.Builder().addTestDevice("48D440972615E06F09053741840B898A").build();
                    // Destroys and clears any earlier ad so a recycled row holds only one ad view.
                    for (int i = 0; i < holder.ll_addView.getChildCount(); i++) {
                        ((NativeExpressAdView) holder.ll_addView.getChildAt(i)).destroy();
                    }
                    holder.ll_addView.removeAllViews();
                    holder.ll_addView.addView(mNativeExpressAdView);
                    mNativeExpressAdView.loadAd(adRequestBuilder);
                }
            }
            // Every ".mp4" in the name is removed, e.g. "trip.mp4" becomes "trip".
            holder.tvVideoTitle.setText(data.get(position).name.replace(".mp4", ""));
            // The position at bind time is stored as an Integer tag, and onClick parses it back.
            holder.ivVideoThumb.setTag(position);
            holder.ivBtnDelete.setTag(position);
            holder.ivBtnShare.setTag(position);
            // animatePhoto runs before lastAnimatedItem is updated. With 3 rows, binding 0, 1 and
            // 2 all animate and leave lastAnimatedItem at 2. The next bind sees 2 == itemCount -
            // 1, still animates once, then locks.
            animatePhoto(holder);
            if (lastAnimatedItem < position) {
                lastAnimatedItem = position;
            }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(aContext).inflate(R.layout.row_cardvideo_list, parent, false);
        CellFeedViewHolder cellFeedViewHolder = new CellFeedViewHolder(view);
        cellFeedViewHolder.cardView = (CardView) view.findViewById(R.id.card_view);

        // Centres a 320dp card. For example, on a 1080px screen with dpToPx(320) = 960, each side
        // margin is 60.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.dpToPx(320), FrameLayout.LayoutParams.WRAP_CONTENT);
        int sidepadding = (Utils.getScreenWidth() - Utils.dpToPx(320)) / 2;
        params.gravity = Gravity.CENTER_VERTICAL;
        nativeAdView = (NativeExpressAdView) view.findViewById(R.id.adNative);
        params.setMargins(sidepadding, Utils.dpToPx(8), sidepadding, Utils.dpToPx(8));
        cellFeedViewHolder.cardView.setLayoutParams(params);
        cellFeedViewHolder.ivVideoThumb = (ImageView) view.findViewById(R.id.ivVideoThumb);
        cellFeedViewHolder.ll_addView = (LinearLayout) view.findViewById(R.id.ll_addView);
        cellFeedViewHolder.ll_contentView = (LinearLayout) view.findViewById(R.id.ll_contentView);
        cellFeedViewHolder.ivVideoThumb.setOnClickListener(this);
        cellFeedViewHolder.tvVideoTitle = (CustomTextView) view.findViewById(R.id.tvVideoTitle);
        cellFeedViewHolder.ivBtnDelete = (ImageButton) view.findViewById(R.id.ivBtnDelete);
        cellFeedViewHolder.ivBtnDelete.setOnClickListener(this);
        cellFeedViewHolder.ivBtnShare = (ImageButton) view.findViewById(R.id.ivBtnShare);
        cellFeedViewHolder.ivBtnShare.setOnClickListener(this);

        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onClick(View view) {
        // Each view with this listener carries its row position as a tag.
        final int position = Integer.parseInt(String.valueOf(view.getTag()));
        switch (view.getId()) {
            case R.id.ivVideoThumb:
                String videopath = data.get(position).videoPath;
                Intent intent = new Intent(aContext, VideoViewActivity.class);
                intent.putExtra("videourl", videopath);
                // Opens the player with the file path and marks the caller as "main".
                intent.putExtra("fromactivity", "main");
                aContext.startActivity(intent);
                break;
            case R.id.ivBtnDelete:
                if (aContext != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
                    builder.setMessage("Are you sure to delete this video?");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // The video file and its media-store row are removed only if the file
                        // exists, and a failure from the resolver is only printed. The fragment
                        // reloads either way. Here dialog is the callback's own parameter, not the
                        // field.
                        public void onClick(DialogInterface dialog, int which) {
                            String videopath = data.get(position).videoPath;
                            Uri videoUri = data.get(position).videoUri;
                            File file = new File(videopath);
                            if (file.exists()) {
                                file.delete();
                                try {
                                    aContext.getContentResolver().delete(videoUri, null, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mVFragment.refreshCursor(position);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("Cancel", new CancelDialogListener());
                    Dialog alertDialog = builder.create();
                    alertDialog.show();
                    // The window size is set after show(). On screens 720px or wider the dialog is
                    // 320dp. On narrower screens it is full width with an 8dp margin given as a
                    // fraction, e.g. 12 / 480 = 0.025.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(alertDialog.getWindow().getAttributes());
                        if (Utils.getScreenWidth() >= 720) {
                            lp.width = Utils.dpToPx(320);
                        } else {
                            lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                            lp.horizontalMargin = (float) Utils.dpToPx(8) / Utils.getScreenWidth();
                        }
                        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;

                    alertDialog.getWindow().setAttributes(lp);
                }
                break;
            case R.id.ivBtnShare:
                ((MainActivity) aContext).openBottomSheetShare(data.get(position).videoPath);
                break;
        }
    }

    class CancelDialogListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * thumbUri holds the video this holder shows now and is compared when an async thumbnail
     * arrives.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        ImageView ivVideoThumb;
        CustomTextView tvVideoTitle;
        ImageButton ivBtnDelete, ivBtnShare;
        CardView cardView;
        LinearLayout ll_addView, ll_contentView;
        Uri thumbUri;

        public CellFeedViewHolder(View view) {
            super(view);
        }

    }

    ;

    /**
     * Builds a custom-layout delete dialog that runs the same delete-and-refresh steps. It does
     * not show it, so the caller must call dialog.show().
     */
    protected void createDialog(int position) {
        final int tempPO = position;
        dialog = new Dialog(aContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView txtcancel = (TextView) dialog.findViewById(R.id.btndelCancel);
        TextView txtok = (TextView) dialog.findViewById(R.id.btndeOk);
        txtok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String videopath = data.get(tempPO).videoPath;
                Uri videoUri = data.get(tempPO).videoUri;
                File file = new File(videopath);
                if (file.exists()) {
                    file.delete();
                    try {
                        aContext.getContentResolver().delete(videoUri, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mVFragment.refreshCursor(tempPO);
                dialog.dismiss();
            }
        });

        txtcancel.setOnClickListener(new DeleteDialogCancelListener());
    }

    class DeleteDialogCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /**
     * Starts each unlocked thumbnail at scale 0 and grows it to full size over 200ms after a 500ms
     * delay.
     */
    private void animatePhoto(final CellFeedViewHolder viewHolder) {
        if (!lockedAnimations) {
            if (lastAnimatedItem == itemCount - 1) {
                setLockedAnimations(true);
            }

            viewHolder.ivVideoThumb.setScaleY(0);
            viewHolder.ivVideoThumb.setScaleX(0);

            viewHolder.ivVideoThumb
                    .animate()
                    .scaleY(1)
                    .scaleX(1)
                    .setDuration(200)
                    .setInterpolator(INTERPOLATOR)
                    .setStartDelay(500)
                    .start();
        }
    }

    /**
     * Passing false lets rows animate again, for example after the list changes.
     */
    public void setLockedAnimations(boolean lockedAnimations) {
        this.lockedAnimations = lockedAnimations;
    }

}
