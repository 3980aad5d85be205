/*
 * Exposes the three banner lists as blocking calls by invoking each task's doInBackground directly
 * on the caller's thread. No AsyncTask worker thread or callbacks are involved, and a new task is
 * built for each call.
 */
package velvelin.vidinc.adsbanner;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class BannerListClient {

    static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .permitAll().build();

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String[] get_app_name_listbanner()
    {
        return new BannerAppNamesTask().doInBackground();
    }

    public String[] get_app_packagename_listbanner()
    {
        return new BannerPackagesAndNamesTask().doInBackground();
    }

    public String[] get_app_packagename_desc_listbanner()
    {
        return new BannerAppDescriptionsTask().doInBackground();
    }

}
