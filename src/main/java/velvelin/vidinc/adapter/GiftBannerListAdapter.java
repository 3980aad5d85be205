package velvelin.vidinc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;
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

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class GiftBannerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    ImageLoader imageLoader;
    /**
     * Each entry is a package id, used to build the image file name and the store link.
     */
    ArrayList<String> data = new ArrayList();
    String name = "";
    private final Context aContext;

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageButton ivBtnCard;
        ImageView ivCard;
        LinearLayout llCard;
        CustomTextView tvCard;


        public CellFeedViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Copies the banner names. The ImageLoader is supplied by the caller and shared, not created
     * here.
     */
    public GiftBannerListAdapter(Context context, ArrayList<String> bannername, ImageLoader imgloader) {
        this.aContext = context;
        this.data.addAll(bannername);
        this.imageLoader = imgloader;
    }

    /**
     * Swaps in a fresh list instead of clearing the old one, then redraws every row.
     */
    public void addAll(ArrayList<String> bannername) {
        this.data = new ArrayList<>();
        this.data.addAll(bannername);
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
        // For the entry "com.example.app" the image requested is
        // ".../listbanner/com.example.app.jpg". A transparent placeholder shows while loading.
        // RGB_565 stores 2 bytes per pixel, half of ARGB_8888.
        this.imageLoader.displayImage(new StringBuilder("http://www.clipstudio.example/applist/appicons/listbanner/").append(this.data.get(position)).append(".jpg").toString(), holder.ivCard, new DisplayImageOptions.Builder().showImageOnLoading(android.R.color.transparent).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build());
        // The position tag lets onClick find the package id of the tapped image.
        holder.ivCard.setTag(position);
    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellFeedViewHolder cellFeedViewHolder;
        switch (viewType) {
            case VIEW_TYPE_DEFAULT:
                View view = LayoutInflater.from(this.aContext).inflate(R.layout.row_card_giftlist, parent, false);
                cellFeedViewHolder = new CellFeedViewHolder(view);
                cellFeedViewHolder.cardView = (CardView) view.findViewById(R.id.card_view);
                cellFeedViewHolder.llCard = (LinearLayout) view.findViewById(R.id.llCard);

                // The card is the screen width less 16dp, matching the 8dp margins on each side,
                // and 150dp tall.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getScreenWidth() - Utils.dpToPx(16), Utils.dpToPx(150));
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8));
                cellFeedViewHolder.cardView.setLayoutParams(params);
                // The inner layout fills the card.
                cellFeedViewHolder.llCard.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                cellFeedViewHolder.ivCard = (ImageView) view.findViewById(R.id.ivCard);
                // Only the image is clickable; the card and its layout carry no listener.
                cellFeedViewHolder.ivCard.setOnClickListener(this);
                break;
            default:
                // Only VIEW_TYPE_DEFAULT is ever requested, because getItemViewType always returns it.
                cellFeedViewHolder = null;
                break;
        }
        return cellFeedViewHolder;
    }

    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    /**
     * Only taps on ivCard act; any other view id is ignored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.ivCard) {
            int position = Integer.parseInt(String.valueOf(v.getTag()));
            Intent marketIntent = new Intent("android.intent.action.VIEW");
            marketIntent.setData(Uri.parse(new StringBuilder("market://details?id=").append(this.data.get(position)).toString()));
            // The click report is started before the store page is launched. It runs on its own
            // background thread, so leaving the screen does not wait for it.
            new ClickCounterRequest(this.data.get(position)).execute(new Void[0]);
            // Uses the adapter's context to start the store page, so a non-activity context needs
            // whatever launch flags Android requires for that.
            this.aContext.startActivity(marketIntent);
        }
    }

    // Reports a banner click for the given package name to the web service.
    class ClickCounterRequest extends AsyncTask<Void, Void, String> {
        /**
         * A policy that allows every operation. doInBackground applies it to the worker thread
         * before the network call.
         */
        final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        String packageName;

        public ClickCounterRequest(String packagename) {
            this.packageName = packagename;
        }

        /**
         * Sends one SOAP 1.1 call in the "ns_songlist" namespace to the method
         * clickcount_bypackagename, with a single "packagename" parameter. The response is not
         * read, and the task always returns null.
         */
        protected String doInBackground(Void... params) {
            StrictMode.setThreadPolicy(this.policy);
            String soapAction = "ns_songlist/clickcount_bypackagename";
            SoapObject request = new SoapObject("ns_songlist", "clickcount_bypackagename");
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            PropertyInfo packageNameProperty = new PropertyInfo();
            packageNameProperty.setName("packagename");
            packageNameProperty.setValue(this.packageName);

            request.addProperty(packageNameProperty);
            envelope.setOutputSoapObject(request);
            // ksoap2's dotNet flag makes the envelope use the parameter encoding that ASP.NET web
            // services expect.
            envelope.dotNet = true;
            try {
                // A blocking network call. Timeouts, I/O errors and malformed responses are all
                // caught and ignored, so a failed report leaves no trace.
                new HttpTransportSE("http://www.clipstudio.example/vm/ws_songlist.asmx").call(soapAction, envelope);
            } catch (SocketTimeoutException e) {
            } catch (IOException e) {
            } catch (XmlPullParserException e) {
            }
            return null;
        }
    }
}
