/*
 * Fills a RecyclerView with theme cards for one notify-theme tab. Each ThemeListObject becomes a
 * card with a preview image, a title built from its file name, an action button and a selection
 * mark. The adapter keeps its own copy of the list, sizes each card from the mode string it is
 * given, and notes which theme matches the file path in Utils.themeName. Clicks on the image and
 * on the button go through onClick, which reads the row position from the view tag and calls back
 * into the hosting NotifyThemeListActivity. That activity's static selPosition decides which row
 * shows the selection mark.
 */
package velvelin.vidinc.theme.notify;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import velvelin.vidinc.object.ThemeListObject;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class NotifyThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	private static final int VIEW_TYPE_DEFAULT = 1;
	private static final int VIEW_TYPE_LOADER = 2;

	/**
	 * The adapter's own list of rows, filled by the constructor and by addAll. Later changes to
	 * the caller's list do not show up here, but the ThemeListObject elements are the same objects
	 * as the caller's.
	 */
	ArrayList<ThemeListObject> data = new ArrayList<ThemeListObject>();
	private final Context mContext;
	ImageLoader imageLoader;
	/**
	 * Layout mode, read only in onCreateViewHolder: "square", "portrait", or anything else for the
	 * third layout.
	 */
	String imageMode;
	/**
	 * Base name of the current theme file, compared with each row's name to mark the active row.
	 * It stays empty when Utils.themeName is null or the file does not exist, so no row matches
	 * then.
	 */
	String name = "";

	public NotifyThemeListAdapter(Context context, ArrayList<ThemeListObject> themedata, ImageLoader imgloader, String mode) {
		mContext = context;
		data.addAll(themedata);
		this.imageLoader = imgloader;
		this.imageMode = mode;

		if (Utils.themeName != null) {
			File f = new File(Utils.themeName);
			if (f.exists()) {
				// For example, a path ending in thumb_n_blue_sky.png gives n_blue_sky, the same
				// form bindDefaultFeedItem builds from each row's themeName.
				name = f.getName().replace("thumb_", "").replace(".png", "");
			}
		}
	}

	/**
	 * Replaces the rows with a fresh copy of the given list and redraws every row. The fragments
	 * call this after a download finishes.
	 */
	public void addAll(ArrayList<ThemeListObject> themedata) {
		data = new ArrayList<ThemeListObject>();
		data.addAll(themedata);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;

		if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
			bindDefaultFeedItem(position, holder);
		} else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
			bindLoadingFeedItem(holder);
		}
	}

	/**
	 * Sets up one card: preview image, action button, selection mark, title, and the position tags
	 * that onClick reads back.
	 */
	private void bindDefaultFeedItem(final int position, final CellFeedViewHolder holder) {
		final DisplayImageOptions imgoptions = new DisplayImageOptions.Builder().showImageOnLoading(android.R.color.transparent).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		if (data.get(position).isDownload) {
			this.imageLoader.displayImage(data.get(position).themeUrl.toString(), holder.ivCard, imgoptions);
			holder.llBtnCard.setVisibility(View.VISIBLE);
			holder.ivBtnCard.setImageResource(R.drawable.ic_file_download);
		} else {
			holder.llBtnCard.setVisibility(View.INVISIBLE);
			this.imageLoader.displayImage("file://" + data.get(position).themeUrl.toString(), holder.ivCard, imgoptions);
		}
		String themeName = data.get(position).themeName.replace(".png", "");

		// This check runs after the download branch and overrides it, so the active row shows the
		// select icon even when the button would otherwise be hidden. A non-matching local row is
		// hidden again, so a recycled view does not keep a select icon left over from another row.
		if (name.equalsIgnoreCase(themeName.replace("thumb_", ""))) {
			holder.llBtnCard.setVisibility(View.VISIBLE);
			holder.ivBtnCard.setImageResource(R.drawable.ic_select_photo);
		} else {
			if (!data.get(position).isDownload) {
				holder.llBtnCard.setVisibility(View.INVISIBLE);
			}
		}

		// selPosition is set by onClick; the fragments set it to -1, which marks no row.
		if (NotifyThemeListActivity.selPosition == position) {
			holder.ivSelect.setVisibility(View.VISIBLE);
		} else {
			holder.ivSelect.setVisibility(View.GONE);
		}

		// Title: skip the two-character prefix, capitalise the first letter, underscores become spaces
		String title = Character.toUpperCase(themeName.replace("thumb_", "").substring(2).charAt(0)) + themeName.replace("thumb_", "").substring(3).replace("_", " ");
		// Example: themeName thumb_n_blue_sky.png becomes n_blue_sky, then blue_sky, and the title
		// is "Blue sky".
		holder.tvCard.setText(title);
		// One click listener serves every card, so these tags are how onClick finds out which row
		// was tapped.
		holder.ivCard.setTag(position);
		holder.ivBtnCard.setTag(position);
	}

	/**
	 * Inflates the card, caches its child views and connects both clickable views to this adapter.
	 * It then sizes the card from imageMode, using the screen width.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
		CellFeedViewHolder cellFeedViewHolder = null;

		if (viewType == VIEW_TYPE_DEFAULT) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.row_theme_list, viewGroup, false);
			cellFeedViewHolder = new CellFeedViewHolder(view);
			cellFeedViewHolder.cardView = (CardView) view.findViewById(R.id.card_view);
			cellFeedViewHolder.llCard = (LinearLayout) view.findViewById(R.id.llCard);
			cellFeedViewHolder.llBtnCard = (LinearLayout) view.findViewById(R.id.llBtnCard);
			cellFeedViewHolder.ivCard = (ImageView) view.findViewById(R.id.ivCard);
			cellFeedViewHolder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
			cellFeedViewHolder.ivBtnCard = (ImageButton) view.findViewById(R.id.ivBtnCard);
			cellFeedViewHolder.tvCard = (CustomTextView) view.findViewById(R.id.tvCard);
			cellFeedViewHolder.ivCard.setOnClickListener(this);
			cellFeedViewHolder.ivBtnCard.setOnClickListener(this);

			if (imageMode.equals("square")) {

				// Square mode: the card is as tall as it is wide and fills the screen width less
				// the two 8dp margins.
				int width = Utils.getScreenWidth() - Utils.dpToPx(16);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				params.gravity = Gravity.CENTER_VERTICAL;
				params.setMargins(Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8));
				cellFeedViewHolder.cardView.setLayoutParams(params);

				FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				cellFeedViewHolder.llCard.setLayoutParams(lparam);
			} else if (imageMode.equals("portrait")) {

				// Portrait mode: the card is 80dp narrower than the screen and 20dp taller than
				// the screen width, so it is taller than it is wide.
				int width = Utils.getScreenWidth() - Utils.dpToPx(80);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, Utils.getScreenWidth() + Utils.dpToPx(20));
				params.gravity = Gravity.CENTER_VERTICAL;
				// Splits the removed width evenly, giving 40dp on each side so the card is
				// centred.
				int sidepadding = (Utils.getScreenWidth() - width) / 2;
				params.setMargins(sidepadding, Utils.dpToPx(8), sidepadding, 0);
				cellFeedViewHolder.cardView.setLayoutParams(params);

				FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				cellFeedViewHolder.llCard.setLayoutParams(lparam);
			} else {

				// Any other mode: full width less the margins, and 100dp shorter than the screen
				// width, so the card is wider than it is tall.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getScreenWidth() - Utils.dpToPx(16), Utils.getScreenWidth() - Utils.dpToPx(100));
				params.gravity = Gravity.CENTER_VERTICAL;
				params.setMargins(Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8));
				cellFeedViewHolder.cardView.setLayoutParams(params);

				FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				cellFeedViewHolder.llCard.setLayoutParams(lparam);
			}
		}
		return cellFeedViewHolder;
	}

	/**
	 * Every row uses the default type, so onBindViewHolder always takes the bindDefaultFeedItem
	 * branch.
	 */
	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPE_DEFAULT;
	}

	private void bindLoadingFeedItem(final CellFeedViewHolder viewHolder) {
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();

		if (viewId == R.id.ivCard) {
			int position = Integer.parseInt(String.valueOf(v.getTag()));

			// Tapping the image selects a theme only when its file is local (isDownload is false).
			// The full refresh moves the selection mark off the previously selected row.
			if (!data.get(position).isDownload) {
				NotifyThemeListActivity.selPosition = position;
				((NotifyThemeListActivity) mContext).setThemeSelection(data.get(position).themeName);
				notifyDataSetChanged();
			}
		} else if (viewId == R.id.ivBtnCard) {

			int position = Integer.parseInt(String.valueOf(v.getTag()));

			// The button starts a download only for rows still marked isDownload. The activity
			// receives the name lowercased with " Theme" removed, plus the position that the
			// fragments' receivers later use to update this row.
			if (data.get(position).isDownload) {
				((NotifyThemeListActivity) mContext).downloadTheme(data.get(position).themeName.replace(" Theme", "").toLowerCase(), position);
			}
		}
	}

	/**
	 * Holds the card's child views, which onCreateViewHolder fills in rather than the constructor.
	 */
	public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

		CardView cardView;
		LinearLayout llCard, llBtnCard;
		ImageView ivCard, ivSelect;
		ImageButton ivBtnCard;
		CustomTextView tvCard;

		public CellFeedViewHolder(View card) {
			super(card);
		}
	}
}
