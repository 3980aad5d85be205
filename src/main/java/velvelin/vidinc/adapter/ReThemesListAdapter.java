/*
 * Lists themes as cards, each with a thumbnail loaded by URL, a caption built from the theme name
 * and a corner button. The button shows a download icon for themes flagged isDownload, or a select
 * icon for the currently chosen theme. The chosen theme's name comes from the file named by
 * Utils.themeName. Entries flagged isAdd become a native express ad sized to the card when the
 * device is online. onCreateViewHolder works out the card size from the image mode preference and
 * keeps it in width and height, which binding later uses to size ads. Clicks go to
 * RecommedateThemeFragment: the button downloads a theme and the image opens it for editing.
 */
package velvelin.vidinc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import velvelin.vidinc.fragment.RecommedateThemeFragment;
import velvelin.vidinc.object.ThemeListObject;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class ReThemesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    RecommedateThemeFragment recommendedFragment;
    ArrayList<ThemeListObject> data = new ArrayList();
    /**
     * Card height in pixels. onCreateViewHolder sets it and bindDefaultFeedItem reads it to size
     * ads. It stays 0 until the first holder is created.
     */
    int height = 0;
    ImageLoader imageLoader;
    /**
     * Name of the currently selected theme. It stays empty when Utils.themeName is null or that
     * file does not exist.
     */
    String name = "";
    private final Context mContext;
    /**
     * Card width in pixels, shared by every row. It is overwritten each time a holder is created.
     */
    int width = 0;

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageButton ivBtnCard;
        ImageView ivCard;
        LinearLayout llBtnCard;
        LinearLayout ll_addview;
        LinearLayout ll_cardview;
        CustomTextView tvCard;

        public CellFeedViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Derives the selected name from the file name. For example, ".../thumb_love_story.png" gives
     * "love_story".
     */
    public ReThemesListAdapter(RecommedateThemeFragment fg, Context context, ArrayList<ThemeListObject> themedata, ImageLoader imgloader) {
        this.mContext = context;
        this.data.addAll(themedata);
        this.imageLoader = imgloader;
        this.recommendedFragment = fg;
        if (Utils.themeName != null) {
            File file = new File(Utils.themeName);
            if (file.exists()) {
                this.name = file.getName().replace("thumb_", "").replace(".png", "");
            }
        }
    }

    /**
     * Swaps in a fresh list and redraws every row.
     */
    public void addAll(ArrayList<ThemeListObject> themedata) {
        this.data = new ArrayList();
        this.data.addAll(themedata);
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.data.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, cellFeedViewHolder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(cellFeedViewHolder);
        }
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
        this.imageLoader.displayImage(this.data.get(position).themeUrl.toString(), holder.ivCard, new DisplayImageOptions.Builder().showImageOnLoading(android.R.color.transparent).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build());
        // Button rules: a downloadable theme shows the download icon, and the selected theme then
        // overrides it with the select icon. Any other theme hides the button but keeps its space
        // (INVISIBLE).
        if (this.data.get(position).isDownload) {
            holder.llBtnCard.setVisibility(View.VISIBLE);
            holder.ivBtnCard.setImageResource(R.drawable.ic_file_download);
        } else {
            holder.llBtnCard.setVisibility(View.INVISIBLE);
        }
        // Only ".png" is stripped here. The "thumb_" prefix is removed where each use needs it.
        String themeName =  data.get(position).themeName.replace(".png", "");
        if (name.equalsIgnoreCase(themeName.replace("thumb_", ""))) {
            holder.llBtnCard.setVisibility(View.VISIBLE);
            holder.ivBtnCard.setImageResource(R.drawable.ic_select_photo);
        } else if (!this.data.get(position).isDownload) {
            holder.llBtnCard.setVisibility(View.INVISIBLE);
        }
        // For "thumb_love_story.png", "thumb_love_story" becomes "love_story", then "L" plus "ove
        // story" gives "Love story". charAt(0) requires a non-empty name after stripping.
        holder.tvCard.setText(new StringBuilder(String.valueOf(Character.toUpperCase(themeName.replace("thumb_", "").charAt(0)))).append(themeName.replace("thumb_", "").substring(1).replace("_", " ")).toString());
        holder.ivCard.setTag(position);
        holder.ivBtnCard.setTag(position);
        // Visibility is reset on every bind because holders are recycled. A row that last showed
        // an ad would otherwise keep its card hidden.
        holder.ll_cardview.setVisibility(View.VISIBLE);
        holder.ll_addview.setVisibility(View.GONE);
        // Offline, an isAdd entry simply shows its theme card like any other row.
        if (Utils.isInternetConnected(this.mContext) && this.data.get(position).isAdd) {
            holder.ll_cardview.setVisibility(View.GONE);
            holder.ll_addview.setVisibility(View.VISIBLE);
            NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(this.mContext);
            // Both sides are the card size less 16dp, converted back to dp. For example, a card
            // 1048px wide on a screen where 16dp is 48px passes 1000px to Utils.pxToDp.
            mNativeExpressAdView.setAdSize(new AdSize(Utils.pxToDp(this.width - Utils.dpToPx(16)), Utils.pxToDp(this.height - Utils.dpToPx(16))));
            mNativeExpressAdView.setAdUnitId(this.mContext.getResources().getString(R.string.admob_native));
            AdRequest adRequestBuilder = new AdRequest.Builder().build();
            // Old ad views are destroyed and removed before the new one is added, so a recycled
            // row never holds two ads nor keeps an old one's resources.
            for (int i = 0; i < holder.ll_addview.getChildCount(); i++) {
                ((NativeExpressAdView) holder.ll_addview.getChildAt(i)).destroy();
            }
            holder.ll_addview.removeAllViews();
            holder.ll_addview.addView(mNativeExpressAdView);
            mNativeExpressAdView.loadAd(adRequestBuilder);
        }
    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {
    }

    /**
     * Only VIEW_TYPE_DEFAULT builds a holder; any other type returns null.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellFeedViewHolder cellFeedViewHolder = null;
        LinearLayout.LayoutParams params;
        if (viewType == VIEW_TYPE_DEFAULT) {
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.row_theme_list, parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);
            cellFeedViewHolder.cardView = (CardView) view.findViewById(R.id.card_view);
            cellFeedViewHolder.ll_cardview = (LinearLayout) view.findViewById(R.id.ll_cardview);
            cellFeedViewHolder.ll_addview = (LinearLayout) view.findViewById(R.id.ll_addview);
            cellFeedViewHolder.ivCard = (ImageView) view.findViewById(R.id.ivCard);
            cellFeedViewHolder.llBtnCard = (LinearLayout) view.findViewById(R.id.llBtnCard);
            cellFeedViewHolder.ivBtnCard = (ImageButton) view.findViewById(R.id.ivBtnCard);
            cellFeedViewHolder.tvCard = (CustomTextView) view.findViewById(R.id.tvCard);
            cellFeedViewHolder.ivCard.setOnClickListener(this);
            cellFeedViewHolder.ivBtnCard.setOnClickListener(this);
            // The card shape follows the image mode. "square" uses the full width less 16dp in
            // both directions, "portrait" is taller than wide, and any other mode is the full
            // width less 16dp wide and the full height less 80dp tall.
            String imgmode = PreferenceManager.getImageMode();
            if (imgmode.equals("square")) {
                this.width = Utils.getScreenWidth() - Utils.dpToPx(16);
                this.height = this.width;
                params = new LinearLayout.LayoutParams(this.width, this.width);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8));
                cellFeedViewHolder.cardView.setLayoutParams(params);
                cellFeedViewHolder.ll_cardview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } else if (imgmode.equals("portrait")) {
                this.width = Utils.getScreenWidth() - Utils.dpToPx(80);
                // Taller than wide by 100dp, since the width is the screen width less 80dp and the
                // height is the screen width plus 20dp.
                this.height = Utils.getScreenWidth() + Utils.dpToPx(20);
                params = new LinearLayout.LayoutParams(this.width, this.height);
                params.gravity = Gravity.CENTER_VERTICAL;
                
                // Centres the narrower card. (screenWidth − (screenWidth − 80dp)) / 2 gives 40dp
                // on each side. The bottom margin is 0, unlike the other modes.
                int sidepadding = ( Utils.getScreenWidth()-this.width)/2;
                params.setMargins(sidepadding, Utils.dpToPx(8), sidepadding, 0);
                cellFeedViewHolder.cardView.setLayoutParams(params);
                cellFeedViewHolder.ll_cardview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } else {
                this.height = Utils.getScreenHeight() - Utils.dpToPx(80);
                this.width = Utils.getScreenWidth() - Utils.dpToPx(16);
                params = new LinearLayout.LayoutParams(this.width, this.height);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8));
                cellFeedViewHolder.cardView.setLayoutParams(params);
                cellFeedViewHolder.ll_cardview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
        return cellFeedViewHolder;
    }

    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    /**
     * position starts at 0 but each handled branch sets it from the tag before use.
     */
    public void onClick(View v) {
        int position = 0;
        switch (v.getId()) {
            case R.id.ivBtnCard:
                position = Integer.parseInt(String.valueOf(v.getTag()));
                if (this.data.get(position).isDownload) {
                    // Strips " Theme" and lowercases the name, so "Love Theme" becomes "love". The
                    // position goes along as well.
                    this.recommendedFragment.downloadTheme(this.data.get(position).themeName.replace(" Theme", "").toLowerCase(), position);
                    return;
                }
                return;
            case R.id.ivCard:
                position = Integer.parseInt(String.valueOf(v.getTag()));
                // The image only acts for themes not flagged isDownload. Tapping a theme that
                // still needs downloading does nothing.
                if (!this.data.get(position).isDownload) {
                    // Drops "_thumb" from the URL to get the full image, so "a_thumb.png" becomes
                    // "a.png".
                    this.recommendedFragment.callEditIntent(this.data.get(position).themeUrl.replace("_thumb", ""));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
