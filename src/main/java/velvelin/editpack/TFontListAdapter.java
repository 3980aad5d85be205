/*
 * Feeds a RecyclerView with one row per bundled font, each row showing the font's display name
 * drawn in that font. arrayString and fontArray are parallel arrays, so index i pairs a name with
 * its asset path, and both must keep the same length and order. Each holder gets the adapter as
 * its click listener once, when it is created. Every bind stores the current position as the row's
 * tag, and a click reads that tag back to load the font and pass it to the hosting
 * PhotoEditorActivity.
 */
package velvelin.editpack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class TFontListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Display names. getItemCount uses this array's length, so fontArray needs an entry at each of
     * these indices.
     */
    public static String[] arrayString = {"MyRaid Pro", "Curlz MT", "Chiller", "Forte", "Gigi Regular", "Harrington"};
    public static String[] fontArray = {"font/myriad_pro.ttf", "font/curlz.ttf", "font/chiller.ttf", "font/forte.ttf", "font/gigi.ttf", "font/harington.ttf"};
    private static final int VIEW_TYPE_DEFAULT = 1;
    private Context fontContext;

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        CustomTextView tvDisplayName;
        ImageButton ivBtnDownload;
        RelativeLayout rlGridCell;
        LinearLayout llGridParentCell;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return arrayString.length;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    public TFontListAdapter(Context context) {
        this.fontContext = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, cellFeedViewHolder);
        }
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
        holder.tvDisplayName.setText(arrayString[position]);


        // The typeface is loaded from assets again on every bind, so scrolling back to a row
        // reloads its file.
        final Typeface font = Typeface.createFromAsset(fontContext.getAssets(), fontArray[position]);
        if (font != null) {
            holder.tvDisplayName.setTypeface(font);
        }


        // The tag carries the bound position and is replaced on each rebind, so a recycled row
        // reports its current index to onClick.
        holder.rlGridCell.setTag(Integer.valueOf(position));
        // Rows alternate shades by index: position 2 gets #eae8e8 and position 3 gets #f1f0f0.
        if (position % 2 == 0) {
            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
        } else {
            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellFeedViewHolder cellFeedViewHolder = null;

        switch (viewType) {
            case VIEW_TYPE_DEFAULT:
                View view = LayoutInflater.from(fontContext).inflate(R.layout.row_audio_list, parent, false);
                cellFeedViewHolder = new CellFeedViewHolder(view);
                cellFeedViewHolder.llGridParentCell = (LinearLayout) view.findViewById(R.id.llGridParentCell);
                cellFeedViewHolder.rlGridCell = (RelativeLayout) view.findViewById(R.id.rlGridCell);
                cellFeedViewHolder.rlGridCell.setOnClickListener(this);
                cellFeedViewHolder.tvDisplayName = (CustomTextView) view.findViewById(R.id.tvDisplayName);
                cellFeedViewHolder.ivBtnDownload = (ImageButton) view.findViewById(R.id.ivBtnDownload);
                // The shared row layout carries a download button, which font rows hide.
                cellFeedViewHolder.ivBtnDownload.setVisibility(View.GONE);
                break;
        }
        return cellFeedViewHolder;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlGridCell) {
            // The tag is an Integer; going through String.valueOf and parseInt turns it back into
            // the row index.
            int position = Integer.parseInt(String.valueOf(v.getTag()));

            Typeface font = Typeface.createFromAsset(fontContext.getAssets(), fontArray[position]);
            // The cast requires the adapter's context to be a PhotoEditorActivity, which receives
            // both the Typeface and its asset path.
            if (font != null) {
                ((PhotoEditorActivity) fontContext).onTextFontChange(font, fontArray[position]);
            }
        }
    }
}
