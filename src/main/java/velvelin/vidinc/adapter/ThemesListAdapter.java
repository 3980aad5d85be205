/*
 * Shows the theme list as cards in a RecyclerView. Each card has a thumbnail over one shared
 * background picture, a title built from the theme's file name, and a badge for "download" or
 * "applied". Rows flagged isAdd become native ad rows while the device is online.
 * onCreateViewHolder sizes each card from the stored image mode and keeps that size in fields,
 * which the bind step reads to size ads. Clicks on a card's image or title go to onClick, which
 * reads and writes the static theme fields in Utils and passes the work on to the owning
 * AllThemeFragment.
 */
package velvelin.vidinc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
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

import velvelin.vidinc.fragment.AllThemeFragment;
import velvelin.vidinc.object.ThemeListObject;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

/**
 * One adapter instance is the click listener for every row. The clicked row is found from the
 * holder stored in the view's tag.
 */
public class ThemesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Rows to show. addAll swaps in a new list, while the constructor appends to the initial empty
     * one.
     */
    ArrayList<ThemeListObject> data = new ArrayList<ThemeListObject>();
    private final Context mContext;
    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    ImageLoader imageLoader;
    AllThemeFragment allFragment;
    /**
     * Card size in pixels from the latest onCreateViewHolder. It stays 0 until the first holder is
     * created and is read by bindDefaultFeedItem to size ads.
     */
    int height = 0;

    /**
     * Replaces the contents instead of appending. The caller's list is copied into a new
     * ArrayList, so later changes to that list do not reach the adapter until it is passed in
     * again.
     */
    public void addAll(ArrayList<ThemeListObject> themedata) {
        data = new ArrayList<ThemeListObject>();
        data.addAll(themedata);
        ThemesListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Bare name of the applied theme's thumbnail file, compared case-insensitively in
     * bindDefaultFeedItem. It stays empty when no theme path is set or that file does not exist.
     */
    String name = "";

    public ThemesListAdapter(AllThemeFragment fg, Context context, ArrayList<ThemeListObject> themedata, ImageLoader imgloader) {
        mContext = context;
        data.addAll(themedata);
        imageLoader = imgloader;
        allFragment = fg;
        if (Utils.themeName != null) {
            File file = new File(Utils.themeName);
            if (file.exists()) {
                // For example, ".../thumb_old_film.png" gives "old_film".
                name = file.getName().replace("thumb_", "").replace(".png", "");
            }
        }
        // Built once from external storage and the app folder name. Every row uses this same file
        // URI as its background image.
        firstimgpath = "file://" + Environment.getExternalStorageDirectory().getPath() + "/" + mContext.getResources().getString(R.string.app_folder_name) + "/QyzxcTmp/0.jpg";
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    int width = 0;
    String firstimgpath;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, holder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(holder);
        }
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
        // Shows a transparent placeholder while loading and caches in memory and on disk. RGB_565
        // keeps no alpha and uses half the bytes per pixel of ARGB_8888.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.displayImage(data.get(position).themeUrl.toString(), holder.ivCard, imgoptions);

        imageLoader.displayImage(firstimgpath, holder.ivBCard, imgoptions);

        // A row with isDownload set still has to be fetched. It gets the download icon here, and a
        // click downloads it instead of opening the editor.
        if (data.get(position).isDownload) {
            holder.llBtnCard.setVisibility(View.VISIBLE);
            holder.ivBtnCard.setImageResource(R.drawable.ic_file_download);
        } else {
            holder.llBtnCard.setVisibility(View.INVISIBLE);
        }

        String themeName = data.get(position).themeName.replace(".png", "");
        // Derivation of the title, e.g. "thumb_old_film.png" goes to "thumb_old_film", then
        // "old_film", then "Old film". If nothing is left after stripping, charAt(0) throws
        // StringIndexOutOfBoundsException.
        String displayName = Character.toUpperCase(themeName.replace("thumb_", "").charAt(0)) + themeName.replace("thumb_", "").substring(1).replace("_", " ");
        // The applied theme shows the selected icon, which overrides the download icon set above.
        if (name.equalsIgnoreCase(themeName.replace("thumb_", ""))) {
            holder.llBtnCard.setVisibility(View.VISIBLE);
            holder.ivBtnCard.setImageResource(R.drawable.ic_select_photo);
        } else if (!data.get(position).isDownload) {
            holder.llBtnCard.setVisibility(View.INVISIBLE);
        }

        // Utils.themename is set in onClick from the card's title text, so it has the same "Old
        // film" form as displayName.
        if (displayName.equalsIgnoreCase(Utils.themename)) {
            holder.ivSelection.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelection.setVisibility(View.GONE);
        }

        // Both containers are reset before the ad check because holders are recycled. A row that
        // held an ad must show its card again once rebound to a theme.
        holder.ll_cardview.setVisibility(View.VISIBLE);
        holder.ll_addview.setVisibility(View.GONE);
        // When offline, rows flagged isAdd are drawn as ordinary theme cards.
        if (Utils.isInternetConnected(mContext)) {
            if (data.get(position).isAdd) {
                holder.ll_cardview.setVisibility(View.GONE);
                holder.ll_addview.setVisibility(View.VISIBLE);
                final NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(mContext);
                // The ad fills the card less 16dp and is converted back to dp. For example, if
                // dpToPx(16) is 48 and width is 1032, the ad is pxToDp(984) wide.
                mNativeExpressAdView.setAdSize(new AdSize(Utils.pxToDp(width - Utils.dpToPx(16)), Utils.pxToDp(height - Utils.dpToPx(16))));
                mNativeExpressAdView.setAdUnitId(mContext.getResources().getString(R.string.admob_native));
                AdRequest adRequestBuilder = new AdRequest.Builder().build();
                // Destroys and clears any ad left by a previous bind, so a recycled holder never
                // stacks two ad views nor keeps an old one's resources.
                for (int i = 0; i < holder.ll_addview.getChildCount(); i++) {
                    ((NativeExpressAdView) holder.ll_addview.getChildAt(i)).destroy();
                }
                holder.ll_addview.removeAllViews();
                holder.ll_addview.addView(mNativeExpressAdView);
                mNativeExpressAdView.loadAd(adRequestBuilder);
            }
        }
        holder.tvCard.setText(displayName);

        // Each view keeps its holder so onClick can reach the row's widgets and position. Only
        // ivCard and tvCard have the listener set.
        holder.ivCard.setTag(holder);
        holder.ivBtnCard.setTag(holder);
        holder.tvCard.setTag(holder);
        holder.ivCard.setTag(holder);
        holder.ivSelection.setTag(holder);
        holder.flCard.setTag(holder);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CellFeedViewHolder cellFeedViewHolder = null;

        // Card size per image mode. Square uses the screen width minus 16dp on both sides.
        // Portrait is 80dp narrower than the screen, taller than wide, and centred. Any other mode
        // is landscape, 100dp narrower than the screen and 80dp shorter. The last computed card
        // width and height are kept in fields for sizing ads.
        if (viewType == VIEW_TYPE_DEFAULT) {
            // Only VIEW_TYPE_DEFAULT inflates a row. Any other type returns null.
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_theme_list, parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(view);
            cellFeedViewHolder.cardView = (CardView) view.findViewById(R.id.card_view);
            cellFeedViewHolder.flCard = (FrameLayout) view.findViewById(R.id.flCard);
            cellFeedViewHolder.ll_cardview = (LinearLayout) view.findViewById(R.id.ll_cardview);
            cellFeedViewHolder.ll_addview = (LinearLayout) view.findViewById(R.id.ll_addview);
            cellFeedViewHolder.ivCard = (ImageView) view.findViewById(R.id.ivCard);
            cellFeedViewHolder.ivBCard = (ImageView) view.findViewById(R.id.ivBCard);
            cellFeedViewHolder.ivSelection = (ImageView) view.findViewById(R.id.ivSelection);
            cellFeedViewHolder.llBtnCard = (LinearLayout) view.findViewById(R.id.llBtnCard);
            cellFeedViewHolder.ivBtnCard = (ImageButton) view.findViewById(R.id.ivBtnCard);
            cellFeedViewHolder.tvCard = (CustomTextView) view.findViewById(R.id.tvCard);
            cellFeedViewHolder.ivCard.setOnClickListener(this);

            String imgmode = PreferenceManager.getImageMode();
            if (imgmode.equals("square")) {
                width = Utils.getScreenWidth() - Utils.dpToPx(16);
                height = width;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8));
                cellFeedViewHolder.cardView.setLayoutParams(params);
                cellFeedViewHolder.ll_cardview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            } else if (imgmode.equals("portrait")) {
                // Worked example: with a 1080px screen and dpToPx(80) = 240, the width is 840 and
                // each side margin is (1080 - 840) / 2 = 120.
                width = Utils.getScreenWidth() - Utils.dpToPx(80);
                height = Utils.getScreenWidth() + Utils.dpToPx(20);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.gravity = Gravity.CENTER_VERTICAL;
                int sidepadding = (Utils.getScreenWidth() - width) / 2;
                params.setMargins(sidepadding, Utils.dpToPx(8), sidepadding, 0);
                cellFeedViewHolder.cardView.setLayoutParams(params);
                cellFeedViewHolder.ll_cardview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            } else {
                //LANDS
                height = Utils.getScreenHeight() - Utils.dpToPx(80);
                width = Utils.getScreenWidth() - Utils.dpToPx(100);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(Utils.dpToPx(50), Utils.dpToPx(8), Utils.dpToPx(50), Utils.dpToPx(8));
                cellFeedViewHolder.cardView.setLayoutParams(params);
                cellFeedViewHolder.ll_cardview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            cellFeedViewHolder.tvCard.setOnClickListener(this);
        }

        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the default type.
        return VIEW_TYPE_DEFAULT;
    }

    private void bindLoadingFeedItem(final CellFeedViewHolder holder) {

    }

    /**
     * Acts as a two-state toggle. While a theme is selected, any click only clears the selection,
     * including filterIndex set to -1, and opens nothing. With no selection, a click on the image
     * or title acts on that row.
     */
    @Override
    public void onClick(View view) {
        CellFeedViewHolder holder = (CellFeedViewHolder) view.getTag();
        int viewId = view.getId();
        if (Utils.themename != null) {
            Utils.themename = null;
            holder.ivSelection.setVisibility(View.GONE);
            Utils.themeName = null;
            Utils.filterIndex = -1;
            // Redraws every row, so the marker also leaves the row that was selected.
            notifyDataSetChanged();
        } else {
            if (viewId == R.id.ivCard || viewId == R.id.tvCard) {
                holder.ivSelection.setVisibility(View.VISIBLE);
                // Remembers the chosen title, then asks the fragment to open the editor with the
                // theme URL, with "_thumb" removed.
                if (!data.get(holder.getPosition()).isDownload) {
                    Utils.themename = String.valueOf(holder.tvCard.getText());
                    allFragment.callEditIntent(data.get(holder.getPosition()).themeUrl.replace("_thumb", ""));
                } else if (data.get(holder.getPosition()).isDownload) {
                    // Passes the fragment the lowercased theme name with " Theme" removed, the row
                    // position and the whole list.
                    allFragment.downloadTheme(data.get(holder.getPosition()).themeName.replace(" Theme", "").toLowerCase(), holder.getPosition(), data);
                }
            }
        }
    }

    /**
     * The widget fields are filled by onCreateViewHolder, not by the constructor.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        ImageView ivCard, ivBCard, ivSelection;
        CardView cardView;
        CustomTextView tvCard;
        ImageButton ivBtnCard;
        LinearLayout llBtnCard;
        FrameLayout flCard;
        LinearLayout ll_addview, ll_cardview;

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }

    ;
}
