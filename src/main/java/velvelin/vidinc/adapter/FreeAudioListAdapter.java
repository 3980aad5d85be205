/*
 * Shows a list of music file names, one row each, with a download button that is hidden when the
 * name already appears in FreeMusicListFragment.arrNameList. Binding stores each row's position as
 * the tag of its clickable views, and onClick reads that tag back to find the name in data.
 * Tapping a row looks for the file under external storage, the app folder and "/music/". If it
 * exists, its path and name go back to AudioSelectActivity as RESULT_OK and that activity
 * finishes. Tapping the download button hands the name to the fragment's downloadMusic.
 */
package velvelin.vidinc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

import velvelin.vidinc.activity.AudioSelectActivity;
import velvelin.vidinc.fragment.FreeMusicListFragment;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class FreeAudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    FreeMusicListFragment ft;
    /**
     * The adapter's own list: the constructor and addAll copy the caller's names into it rather
     * than keep the caller's list.
     */
    ArrayList<String> data = new ArrayList<>();
    private Context aContext;

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageButton ivBtnDownload;
        LinearLayout llGridParentCell;
        RelativeLayout rlGridCell;
        CustomTextView tvDisplayName;

        public CellFeedViewHolder(View v) {
            super(v);
        }
    }

    public FreeAudioListAdapter(Context context, ArrayList<String> names, FreeMusicListFragment fragment) {
        this.aContext = context;
        this.ft = fragment;
        this.data.addAll(names);
    }

    /**
     * Replaces the rows in place and asks for a full refresh. An empty list leaves the adapter
     * with no rows.
     */
    public void addAll(ArrayList<String> names) {
        this.data.clear();
        this.data.addAll(names);
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.data.size();
    }

    /**
     * getItemViewType always returns VIEW_TYPE_DEFAULT, so every row takes the default branch.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, holder);
        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(holder);
        }
    }

    /**
     * Sets the caption, the download button's visibility and the row colour, then tags the
     * clickable views with the position. A recycled holder gets all of these overwritten, so no
     * state carries over from its previous row.
     */
    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
        String musicname = this.data.get(position).toString();
        holder.tvDisplayName.setText(musicname.replaceAll(".mp3", ""));
        // Visibility only changes when the row is bound again, so a name added to arrNameList
        // later shows its button until the next bind.
        if (FreeMusicListFragment.arrNameList.contains(musicname)) {
            holder.ivBtnDownload.setVisibility(View.GONE);
        } else {
            holder.ivBtnDownload.setVisibility(View.VISIBLE);
        }
        // Rows alternate by parity. Positions 0, 2, 4 get #eae8e8 and positions 1, 3, 5 get
        // #f1f0f0.
        if (position % 2 == 0) {
            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
        } else {
            holder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
        }
        // Both tags hold the adapter position. onClick turns them back into an index into data.
        holder.rlGridCell.setTag(position);
        holder.ivBtnDownload.setTag(position);
    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {
    }

    /**
     * Only VIEW_TYPE_DEFAULT inflates a row. Any other type returns null.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellFeedViewHolder cellFeedViewHolder;
        switch (viewType) {
            case VIEW_TYPE_DEFAULT:
                View listcellview = LayoutInflater.from(this.aContext).inflate(R.layout.row_audio_list, parent, false);
                cellFeedViewHolder = new CellFeedViewHolder(listcellview);
                cellFeedViewHolder.llGridParentCell = (LinearLayout) listcellview.findViewById(R.id.llGridParentCell);
                cellFeedViewHolder.rlGridCell = (RelativeLayout) listcellview.findViewById(R.id.rlGridCell);
                cellFeedViewHolder.rlGridCell.setOnClickListener(this);
                cellFeedViewHolder.tvDisplayName = (CustomTextView) listcellview.findViewById(R.id.tvDisplayName);
                cellFeedViewHolder.ivBtnDownload = (ImageButton) listcellview.findViewById(R.id.ivBtnDownload);
                cellFeedViewHolder.ivBtnDownload.setOnClickListener(this);
                break;
            default:
                cellFeedViewHolder = null;
                break;
        }
        return cellFeedViewHolder;
    }

    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlGridCell:
                // The tag is the Integer set during bind. It is turned into a String and parsed
                // back to an int.
                int position = Integer.parseInt(String.valueOf(v.getTag()));
                // Builds "<external storage>/<app_folder_name>/music/<name>". For example, storage
                // "/storage/emulated/0" and name "song.mp3" give
                // "/storage/emulated/0/<app_folder_name>/music/song.mp3".
                String audiopath = new StringBuilder(String.valueOf(new StringBuilder(String.valueOf(Environment
                        .getExternalStorageDirectory().getPath())).append("/").append(this.aContext.getResources()
                        .getString(R.string.app_folder_name)).toString())).append("/music/")
                        .append(this.data.get(position).toString()).toString();
                // When the file is not on disk the tap does nothing. The row only returns a result
                // for music already stored locally.
                if (new File(audiopath).exists()) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("audiopath", audiopath);
                    returnIntent.putExtra("audioname", this.data.get(position).toString().replace(".mp3", ""));
                    ((AudioSelectActivity) this.aContext).setResult(Activity.RESULT_OK, returnIntent);
                    ((AudioSelectActivity) this.aContext).finish();
                    return;
                }
                return;
            case R.id.ivBtnDownload:
                // The full stored name, extension included, is passed to the fragment.
                this.ft.downloadMusic(this.data.get(Integer.parseInt(String.valueOf(v.getTag()))).toString());
                return;
            default:
                return;
        }
    }
}
