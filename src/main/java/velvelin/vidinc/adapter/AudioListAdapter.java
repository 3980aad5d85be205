/*
 * Lists audio tracks from a MediaStore cursor, one row per cursor row, showing each track's title
 * on alternating grey backgrounds. Binding and clicking both move the one shared cursor to the row
 * they need before reading from it. Tapping a row sends the track's file path and a name back as
 * the result of AudioSelectActivity and closes it, so the adapter must be created with that
 * activity as its context.
 */
package velvelin.vidinc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import velvelin.vidinc.activity.AudioSelectActivity;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class AudioListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    private Cursor cursor;
    private Context aContext;

    /**
     * The cursor is used as given and must not be null, since getItemCount reads its count
     * directly.
     */
    public AudioListAdapter(Context context, Cursor cursor) {
        this.aContext = context;
        this.cursor = cursor;
    }

    /**
     * Swaps in a new cursor and redraws every row, so the row count follows the new cursor's
     * count.
     */
    public void changeCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (cursor.getCount());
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
        // Binding and clicking share one cursor, so it is moved to this row before every read;
        // without that, a read returns whichever row was used last.
        cursor.moveToPosition(position);

        // getColumnIndexOrThrow throws if the cursor was queried without the title column.
        cellFeedViewHolder.tvDisplayName.setText(cursor
                .getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE)));


        // The position is kept on the clickable view so onClick can find this row's cursor row
        // again.
        cellFeedViewHolder.rlGridCell.setTag(position);


        if (position % 2 == 0) {
            cellFeedViewHolder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
        } else {
            cellFeedViewHolder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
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
                        R.layout.row_audio_list, parent, false);
                cellFeedViewHolder = new CellFeedViewHolder(view);

                cellFeedViewHolder.llGridParentCell = (LinearLayout) view
                        .findViewById(R.id.llGridParentCell);

                cellFeedViewHolder.rlGridCell = (RelativeLayout) view
                        .findViewById(R.id.rlGridCell);
                // One listener serves every row; onClick checks the view id and reads the tag.
                cellFeedViewHolder.rlGridCell.setOnClickListener(this);

                cellFeedViewHolder.tvDisplayName = (CustomTextView) view
                        .findViewById(R.id.tvDisplayName);
                break;
        }
        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llGridParentCell;
        RelativeLayout rlGridCell;
        CustomTextView tvDisplayName;

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlGridCell:
                // The cursor is moved again because later binds may have left it on another row.
                int pos = Integer.parseInt(String.valueOf(v.getTag()));
                cursor.moveToPosition(pos);
                String audioPath = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                Intent in = new Intent();
                in.putExtra("audiopath", audioPath);
                // The name extra is read from column index 2 of the cursor's projection, not
                // looked up by column name like the path.
                in.putExtra("audioname", cursor.getString(2));
                ((AudioSelectActivity) aContext).setResult(
                        Activity.RESULT_OK, in);
                ((AudioSelectActivity) aContext).finish();
                break;
        }
    }

}
