/*
 * Shows a pull-to-refresh list of themes fetched from a SOAP web service and downloads a chosen
 * theme's images to external storage. Each refresh clears the name and item lists, runs
 * LoadThemesTask in the background to fill them through getThemeList, and then builds a new
 * ReThemesListAdapter on the UI thread. The adapter calls back into downloadTheme, which runs
 * DownloadThemeTask twice in a row (thumbnail, then full image), with the shared noOfImg counter
 * choosing the pass. The static folderPath and prefixStr are shared by the list build and the
 * downloads, and both must be set before either runs.
 */
package velvelin.vidinc.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import velvelin.vidinc.activity.ThemeTabActivity;
import velvelin.vidinc.adapter.ReThemesListAdapter;
import velvelin.vidinc.object.ThemeListObject;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;

/**
 * Fragment whose instance is retained, so the theme lists and adapter stay with it across
 * configuration changes while its views are recreated.
 */
public class RecommedateThemeFragment extends Fragment {


    Context mContext;

     SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
     ReThemesListAdapter themeListAdapter;
     ArrayList<ThemeListObject> themeArr;
    /**
     * Static, so it is resolved once and shared by every instance; each place that reads it fills
     * it first if it is still null.
     */
    private static String folderPath = null;
    ArrayList<String> themeNameArr;

    /**
     * Download pass counter shared by the chained DownloadThemeTask runs: 0 fetches the thumbnail
     * and 1 fetches the full image.
     */
    int noOfImg = 0;

      ImageLoader imageLoader;
    /**
     * Theme name prefix copied from ThemeTabActivity in onCreateView; getThemeList and
     * DownloadThemeTask read it to filter and build file names.
     */
    static String prefixStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the fragment object across activity recreation, so fields such as themeArr survive
        // while onCreateView runs again for the new views.
        setRetainInstance(true);

    }
    @Override
    public void onResume() {
        super.onResume();
        if (folderPath == null) {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_theme_list, container, false);
        mContext = getActivity();
        imageLoader = ImageLoader.getInstance();
        // The prefix must be copied before the first load is posted below, because getThemeList
        // filters names by its first character.
        prefixStr = ThemeTabActivity.prefixStr;
        FindByID(v);
        setupRecyclerFeed();
        // Posted rather than called directly, so the refresh spinner is started after the layout
        // has been attached.
        swipeRefreshLayout.post(new RefreshThemesRunnable());
        return v;
    }

    private void FindByID(View v) {
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srlThemes);
        recyclerView = (RecyclerView) v.findViewById(R.id.rvThemes);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener());
        // Passes the same red four times, so the spinner does not change colour as it turns.
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
    }

    private void setupRecyclerFeed() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out an extra 300 px beyond the visible area, so rows just off screen are
                // ready before they scroll in.
                return 300;
            }
        });
    }

    /**
     * Starts a reload. Both lists are replaced before the task starts, so getThemeList always
     * appends to empty lists. When offline, an adapter over the empty list is set, which clears
     * rows shown earlier.
     */
    private void getThemeName() {
        swipeRefreshLayout.setRefreshing(true);
        themeNameArr = new ArrayList<>();
        themeArr = new ArrayList<>();
        if (Utils.isInternetConnected(mContext)) {
            new LoadThemesTask().execute();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(mContext, "Please connect to Internet...", Toast.LENGTH_LONG).show();
            themeListAdapter = new ReThemesListAdapter(this,mContext, themeArr, imageLoader);
            recyclerView.setAdapter(themeListAdapter);
        }
    }
    class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getThemeName();
        }
    }
    /**
     * Runs getThemeList off the UI thread and then publishes themeArr through a new adapter.
     */
    class LoadThemesTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result;
            try {
                // Any exception that escapes getThemeList is turned into a false result, so
                // onPostExecute still runs and stops the spinner.
                result = getThemeList();
            } catch (Exception e) {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            swipeRefreshLayout.setRefreshing(false);

            if (!result) {
                Toast.makeText(mContext, "Please connect to internet for more Themes...", Toast.LENGTH_LONG).show();
            }

            // The adapter is rebuilt even when the load fails, so the list shows whatever themeArr
            // held when the load stopped.
            themeListAdapter = new ReThemesListAdapter(RecommedateThemeFragment.this, mContext, themeArr, imageLoader);
            recyclerView.setAdapter(themeListAdapter);

        }
    }
    /**
     * Runs on the background thread. It fills Utils.addViewPosition, asks the service for theme
     * names in the device's time zone, and appends one ThemeListObject per accepted name to
     * themeArr, with an ad entry after some of them. Returns true when the whole response was
     * processed and false on a null response or any exception.
     */
    boolean getThemeList() {
        int addPos = 0;
        Utils.addViewPosition .clear ();
        // list positions after which an ad row is inserted
        for (int i = 0; i < 100; i++) {
            // Traced: the loop adds 0, 10, … 100, then adds 110 and breaks because 110 > 100,
            // giving twelve positions.
            Utils.addViewPosition .add (addPos);
            if (addPos > 100) {break;}
            addPos = addPos+10;
        }
        try{
            String soapAction = "ns_songlist/get_themelist_byname_bytimezone";
            SoapObject request = new SoapObject("ns_songlist",
                    "get_themelist_byname_bytimezone");
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            PropertyInfo p = new PropertyInfo();

            // Sends the zone ID, for example "Europe/Paris", as the timezone parameter of the
            // request.
            String myTimezone = Calendar.getInstance().getTimeZone().getID();
            p.setName("timezone");
            p.setValue(myTimezone);
            p.setType(String.class);
            request.addProperty(p);

            envelope.setOutputSoapObject(request);
            // Serialises the envelope in the .NET (ASP.NET) style that ksoap2 offers; the second
            // argument below is a 5000 ms timeout.
            envelope.dotNet = true;

            HttpTransportSE httpTransport = new HttpTransportSE(
                    "http://www.themeserver.example/vm/ws_songlist.asmx", 5000);

            httpTransport.call(soapAction, envelope);

            SoapObject response = (SoapObject) envelope.getResponse();
            if (response == null) {
                return false;
            }

            if (folderPath == null || folderPath.equals("")) {
                folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
            }
            String StorePath = folderPath + "/" + "Themes";
            int k = 0;
            // Each response property is one theme name. Names whose first character differs from
            // prefixStr's are skipped. A name already seen in lower case is also skipped, so
            // "P_thumb_Sun" and "p_thumb_sun" give a single row.
            for (int j = 0; j < response.getPropertyCount(); j++) {

                String themename = response.getProperty(j).toString();

                if (themename.charAt(0) != prefixStr.charAt(0)) {
                    continue;
                }

                if (themeNameArr.contains(themename.toLowerCase())) {
                    continue;
                }

                themeNameArr.add(themename.toLowerCase());

                ThemeListObject obj = new ThemeListObject();
                // Removes the prefix and "_thumb_" to get the display name. For example, with
                // prefix "P", "P_thumb_sun" becomes "sun" and is shown as "Sun".
                String theme_name = themename.replace(prefixStr + "_thumb_", "");

                File themeFile = new File(StorePath, themename + ".png");
                // Names whose canonical file path would fall outside the Themes folder get no row.
                if (!isInsideFolder(new File(StorePath), themeFile)) {
                    continue;
                }
                obj.themeName = theme_name.substring(0, 1).toUpperCase() + theme_name.substring(1);

                // A thumbnail already on disk is shown from the local file and marked as not
                // needing download; otherwise the remote image is used and isDownload is set.
                if (themeFile.exists()) {
                    obj.themeUrl = "file://" + StorePath + "/" + themename + ".png";
                    obj.isDownload = false;
                } else {
                    obj.themeUrl = "http://www.themeserver.example/vm/themes/" + themename + ".png";
                    obj.isDownload = true;
                }
                obj.isAdd = false;

                themeArr.add(obj);

                // k counts accepted themes, not list rows. An ad entry follows the theme whose
                // count is in addViewPosition: the 1st, 11th, 21st … 111th themes, and only while
                // the device is online.
                if(Utils.isInternetConnected(getActivity())) {
                    if (Utils.addViewPosition.contains(k)) {
                        ThemeListObject adObj = new ThemeListObject();
                        adObj.themeName = theme_name.substring(0, 1).toUpperCase() + theme_name.substring(1);
                        adObj.themeUrl = "http://www.themeserver.example/vm/themes/" + themename + ".png";
                        adObj.isDownload = true;
                        adObj.isAdd = true;
                        themeArr.add(adObj);
                    }
                }
                k++;

            }
            return true;
        } catch (SocketTimeoutException e) {
            return false;
        } catch (SoapFault e) {
            return false;
        } catch (IOException e) {
            return false;
        } catch (XmlPullParserException e) {
            return false;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * True only when target's canonical path begins with base's canonical path plus a separator.
     * Paths with ".." or links are resolved first. The added separator stops a sibling such as
     * "Themes2" from matching "Themes".
     */
    static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Entry point for the adapter. Requires a connection, resets the pass counter so the chain
     * starts with the thumbnail, and creates the Themes folder before the first write.
     */
    public void downloadTheme(String themename, int position) {
        if (Utils.isInternetConnected(mContext)) {

            noOfImg = 0;
            if (folderPath == null) {
                folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);

            }
            File themesDir = new File(folderPath + "/" + "Themes");
            if (!themesDir.exists()) {
                themesDir.mkdirs();
            }
            new DownloadThemeTask(themename, position).execute();
        } else {
            Toast.makeText(mContext, "Please Connect to Internet...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the chosen name in the static Utils.themeName and closes the host with RESULT_OK. The
     * cast requires the fragment to be hosted by ThemeTabActivity.
     */
    public void callEditIntent(String themeName) {
        Utils.themeName = themeName;
        ((ThemeTabActivity)mContext).setResult(Activity.RESULT_OK);
        ((ThemeTabActivity)mContext).finish();
    }

    /**
     * Downloads one image per run; the outer noOfImg picks which one. On success after the
     * thumbnail pass, onPostExecute starts a new task for the full image. After the second pass it
     * marks the row at position as local. The name is lower-cased for building both the URL and
     * the file path.
     */
    class DownloadThemeTask extends AsyncTask<Void, Integer, Boolean> {
        String themename;
        int position;
        ProgressDialog mProgressDialog = null;

        public DownloadThemeTask(String name, int pos) {
            themename = name.toLowerCase();
            position = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each pass shows its own non-cancelable dialog, and onPostExecute dismisses it, so
            // the user sees two dialogs in turn.
            mProgressDialog = new ProgressDialog(mContext, R.style.AppDialogTheme);
            mProgressDialog.setMessage("Downloading Themes..");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... param) {
            String uri = "";
            String StorePath = "";

            // first pass fetches the thumbnail, second pass the full theme image
            switch (noOfImg) {
                case 0:
                    uri = "http://www.themeserver.example/vm/themes/" + prefixStr + "_thumb_" + themename + ".png";
                    StorePath = folderPath + "/" + "Themes" + "/" + prefixStr + "_thumb_" + themename + ".png";
                    break;
                case 1:
                    uri = "http://www.themeserver.example/vm/themes/" + prefixStr + "_" + themename + ".png";
                    StorePath = folderPath + "/" + "Themes" + "/" + prefixStr + "_" + themename + ".png";
                    break;
                default:
                    break;
            }

            InputStream input = null;
            OutputStream output = null;
            try {
                // The target path is checked against the Themes folder before any network or file
                // work.
                if (!isInsideFolder(new File(folderPath + "/" + "Themes"), new File(StorePath))) {
                    return false;
                }
                URL url = new URL(uri);
                URLConnection connection = url.openConnection();
                connection.connect();
                int lengthOfFile = connection.getContentLength();


                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(StorePath);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (lengthOfFile > 0) {
                        // Percent is computed only when the server reports a length. For example,
                        // 51200 bytes read of 102400 gives 50.
                        publishProgress((int) ((total * 100) / lengthOfFile));
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return true;
            } catch (Exception e) {
                // On any failure the open streams and the target path are handed to
                // Utils.dropPartialDownload, and the pass reports false.
                Utils.dropPartialDownload(input, output, StorePath);
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mProgressDialog != null) {
                mProgressDialog.setProgress(values[0]);
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // Only the first success chains: noOfImg goes from 0 to 1 and the same theme and
                // position are downloaded again. The second success resets the counter to 0 for
                // the next theme.
                if (noOfImg < 1) {
                    noOfImg++;
                    new DownloadThemeTask(themename, position).execute();
                } else {
                    noOfImg = 0;


                    // Points the row at the thumbnail just saved, so the adapter loads it from
                    // disk.
                    themeArr.get(position).themeUrl = Uri.parse("file://" + folderPath + "/" + "Themes" + "/" + prefixStr + "_thumb_" + themename + ".png").toString();
                    themeArr.get(position).isDownload = false;


                    if (themeListAdapter != null) {
                        themeListAdapter.addAll(themeArr);
                    }

                }
            } else {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // A failed pass ends the chain. noOfImg keeps its value until downloadTheme resets
                // it.
                Toast.makeText(mContext, "File Download Error", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Starts the spinner and the first load; onCreateView posts it to the swipe layout.
     */
    class RefreshThemesRunnable implements Runnable {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(true);
            getThemeName();

        }
    }
}
