/*
 * Fetches a list of promoted apps from a remote endpoint each time the service is started, then
 * may open an ad screen and stops itself. onStartCommand launches an AsyncTask: its background
 * step runs getAdDataExit, which posts a form, parses the JSON reply into AdData entries and
 * appends them to the service's list. Its main-thread step checks that list's size. AdData is both
 * a record for one app and a holder of process-wide static lists, and the fetch points the static
 * exit list at the service's own list.
 */
package velvelin.vidinc.activity;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLocalAdsService extends Service {
    /**
     * Base address for the ad scripts; getAdDataExit appends the script name to it.
     */
    public static final String HOST_URL = "http://adservice.example/prank_adservice/";

    public static final String ACTION_CLOSE = "ACTION_CLOSE";
    /**
     * Collects entries from every fetch this instance runs and is never cleared, so a second start
     * command before the service stops appends to the earlier results.
     */
    ArrayList<AdData> arrAdDataExit = new ArrayList<>();

    /**
     * Holds the last "success" value from the reply; only 1 leads to parsing "data", and it stays
     * 0 if the request fails before the value is read.
     */
    int success = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents are pending.
        new AdDataExitFetch().execute();
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called only from doInBackground. Any protocol, I/O or JSON failure ends the method, and the
     * list keeps whatever entries were added before it; for example, a bad third item leaves two.
     */
    private void getAdDataExit() {
        String adurl = HOST_URL + "getallads.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

            // The form body carries a single field, packagename, set from Max_Const.APP_PACKAGE.
            nameValuePairs.add(new BasicNameValuePair("packagename", Max_Const.APP_PACKAGE));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);

            String result = EntityUtils.toString(response.getEntity());

            Log.i("Response : ", "" + result);

            JSONObject jsonObject = new JSONObject(result);
            success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Each element needs app_name, package_name and app_icon strings; a missing key
                // throws and stops the loop at that element.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject adObject = jsonArray.getJSONObject(i);
                    String app_name = adObject.getString("app_name");
                    String package_name = adObject.getString("package_name");
                    String app_icon = adObject.getString("app_icon");

                    AdData adData = new AdData();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);
                    arrAdDataExit.add(adData);
                    // Run on each pass, this points the static AdData.arrAdDataExit at the
                    // service's own list, so getArrAdDataExit returns that same growing list.
                    adData.setArrAdDataExit(arrAdDataExit);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    //-- inner class AdData ---------------------------------------------------------------------------------------------
    public static class AdData {
        /**
         * These static lists last for the whole process and are shared by every caller; the shown
         * code assigns only the exit list.
         */
        public static ArrayList<AdData> arrAdDataStart = new ArrayList<AdData>();
        public static ArrayList<AdData> arrAdDataInterstitial = new ArrayList<AdData>();
        public static ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();

        String app_name = "";
        String package_name = "";
        String app_icon = "";

        public static ArrayList<AdData> getArrAdDataInterstitial() {
            return arrAdDataInterstitial;
        }

        public static void setArrAdDataInterstitial(ArrayList<AdData> arrAdDataInterstitial) {
            AdData.arrAdDataInterstitial = arrAdDataInterstitial;
        }

        public static ArrayList<AdData> getArrAdDataStart() {
            return arrAdDataStart;
        }

        public static void setArrAdDataStart(ArrayList<AdData> arrAdDataStart) {
            AdData.arrAdDataStart = arrAdDataStart;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }
    }

    //-- inner class AdDataExitFetch------------------------------------------------------------------------------------------
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {

        // Before running code in separate thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // The code to be executed in a background thread.
        @Override
        protected Void doInBackground(Void... params) {
            // The network call runs here because Android throws NetworkOnMainThreadException for
            // network access on the main thread.
            getAdDataExit();
            return null;
        }

        // after executing the code in the thread
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                // Runs on the main thread after the fetch. The ad activity opens only when more
                // than 170 entries were collected; with 170 or fewer, nothing is shown.
                if (arrAdDataExit != null) {
                    int arrListSize = arrAdDataExit.size();
                    if (arrListSize > 170) {
                        Intent adIntent = new Intent(MyLocalAdsService.this, AdActivityFirst.class);
                        // A Service context has no task of its own, so it needs
                        // FLAG_ACTIVITY_NEW_TASK to start an activity.
                        adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(adIntent);
                    }
                }
            } catch (Exception e) {
            }
            // Stops the service whether or not the activity started, even after a caught
            // exception.
            stopSelf();
        }
    }
}
