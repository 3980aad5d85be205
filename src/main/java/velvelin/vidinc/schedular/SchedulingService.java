/*
 * An IntentService that posts reminder notifications on each start, at most once per calendar day.
 * onHandleIntent first releases the wake lock held for the starting intent. It then builds a key
 * for 23:59 of the current local day and compares it with the value kept through
 * PreferenceManager. If they differ and the hour is 17 to 23, it picks one or two message tags by
 * weekday and day of month and stores the key. It passes the tags to showNotification1 and
 * showNotification2, which turn each tag into text and post it under the given id.
 */
package velvelin.vidinc.schedular;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.Calendar;

import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.videomaker.R;

public class SchedulingService extends IntentService {

    /**
     * Id 0 carries the first message and id 1 the optional second one, so two notifications can
     * show at once; posting again with an id replaces the earlier one.
     */
    public static final int NOTIFICATION_ID1 = 0, NOTIFICATION_ID2 = 1;
    NotificationCompat.Builder builder;
    SAlarmReceiver alarm = new SAlarmReceiver();
    private NotificationManager mNotificationManager;

    public SchedulingService() {
        super("SchedulingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Releases the wake lock that WakefulBroadcastReceiver took when it started this service
        // with the intent.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        // clear() zeroes every field; the current year, month and day plus 23:59 then give one
        // millisecond value. Every run on the same calendar day gets that value, whether it runs
        // at 09:10 or 21:40.
        Calendar todayKey = Calendar.getInstance();
        todayKey.clear();
        todayKey.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        todayKey.set(Calendar.HOUR_OF_DAY, 23);
        todayKey.set(Calendar.MINUTE, 59);

        // A stored key equal to today's means a notification was already posted today, so nothing
        // is shown again until the date changes.
        if (PreferenceManager.getNotificationOnce() != todayKey.getTimeInMillis()) {
            // Branches are tested in order and only the first match runs; hours 17 to 23 cover
            // 17:00 through 23:59. A Sunday that is also the 5th gets the weekend message under id
            // 0 and the fbmovie message under id 1.
            if (Calendar.SUNDAY == now.get(Calendar.DAY_OF_WEEK) && (now.get(Calendar.DAY_OF_MONTH) == 5) && now.get(Calendar.HOUR_OF_DAY) >= 17 && now.get(Calendar.HOUR_OF_DAY) <= 23) {
                // The key is stored only when a branch matches, so a run before 17:00 leaves it
                // unchanged and a later run that evening can still post.
                PreferenceManager.setNotificationOnce(todayKey.getTimeInMillis());
                showNotification1("weekend", NOTIFICATION_ID1);
                showNotification2("fbmovie", NOTIFICATION_ID2);
            } else if (Calendar.SUNDAY == now.get(Calendar.DAY_OF_WEEK) && (now.get(Calendar.DAY_OF_MONTH) == 1) && now.get(Calendar.HOUR_OF_DAY) >= 17 && now.get(Calendar.HOUR_OF_DAY) <= 23) {
                // A Sunday that is the 1st gets the weekend message under id 0 and the instamovie
                // message under id 1.
                PreferenceManager.setNotificationOnce(todayKey.getTimeInMillis());
                showNotification1("weekend", NOTIFICATION_ID1);
                showNotification2("instamovie", NOTIFICATION_ID2);
            } else if (Calendar.SUNDAY == now.get(Calendar.DAY_OF_WEEK) && now.get(Calendar.HOUR_OF_DAY) >= 17 && now.get(Calendar.HOUR_OF_DAY) <= 23) {
                // Any other Sunday evening gets only the weekend message.
                PreferenceManager.setNotificationOnce(todayKey.getTimeInMillis());
                showNotification1("weekend", NOTIFICATION_ID1);
            } else if (now.get(Calendar.DAY_OF_MONTH) == 5 && now.get(Calendar.HOUR_OF_DAY) >= 17 && now.get(Calendar.HOUR_OF_DAY) <= 23) {
                // Reached only on a 5th that is not a Sunday, since the branches above take Sunday
                // evenings; fbmovie goes out alone under id 0.
                PreferenceManager.setNotificationOnce(todayKey.getTimeInMillis());
                showNotification1("fbmovie", NOTIFICATION_ID1);
            } else if (now.get(Calendar.DAY_OF_MONTH) == 1 && now.get(Calendar.HOUR_OF_DAY) >= 17 && now.get(Calendar.HOUR_OF_DAY) <= 23) {
                // Reached only on a 1st that is not a Sunday; instamovie goes out alone under id
                // 0.
                PreferenceManager.setNotificationOnce(todayKey.getTimeInMillis());
                showNotification1("instamovie", NOTIFICATION_ID1);
            }
        }

    }

    /**
     * Turns a tag into text and posts it under the given id. "weekend" gives a fixed line and
     * "fbmovie" names the previous month. Any other tag, such as "instamovie", gets the same month
     * text with the other service's name.
     */
    private void showNotification1(String msg, int notificationId) {

        // Get an instance of the NotificationManager service
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence text;
        if (msg.equals("weekend"))
            text = "Tell this week video story to the world  !";
        else if (msg.equals("fbmovie")) {

            // Steps back one month from now; Calendar.add also rolls the year, so a run in January
            // names December.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.MONTH, -1);

            String month_name[] = {"January", "February", "March", "April", "May",
                    "June", "July", "August", "September", "October", "November",
                    "December"};
            // cal.get(Calendar.MONTH) returns 0 for January through 11 for December, which indexes
            // the array directly. A run in June gives index 4, so the text names May.
            text = "Enjoy Video Story from facebook photos of " + month_name[cal.get(Calendar.MONTH)] + " !";
        } else {

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.MONTH, -1);

            String month_name[] = {"January", "February", "March", "April", "May",
                    "June", "July", "August", "September", "October", "November",
                    "December"};
            text = "Enjoy Video Story from instagram photos of " + month_name[cal.get(Calendar.MONTH)] + " !";
        }

        // Set the info for the views that show in the notification panel.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon128)
                .setContentTitle("Video Maker")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text))
                .setContentText(text)
                .setAutoCancel(true);

        // The notification that is posted comes from build() below, and setAutoCancel(true) on the
        // builder is what makes it auto-cancel.
        Notification notification = mBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Posting again with the same id replaces the earlier notification that has that id.
        mNotificationManager.notify(notificationId, mBuilder.build());

    }


    /**
     * Maps tags to text and posts them the same way as showNotification1; onHandleIntent uses it
     * only for the second message, under id 1.
     */
    private void showNotification2(String msg, int notificationId) {

        // Get an instance of the NotificationManager service
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence text;

        if (msg.equals("weekend"))
            text = "Tell this week video story to the world  !";
        else if (msg.equals("fbmovie")) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.MONTH, -1);

            String month_name[] = {"January", "February", "March", "April", "May",
                    "June", "July", "August", "September", "October", "November",
                    "December"};
            text = "Enjoy Video Story from facebook photos of " + month_name[cal.get(Calendar.MONTH)] + " !";
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.MONTH, -1);

            String month_name[] = {"January", "February", "March", "April", "May",
                    "June", "July", "August", "September", "October", "November",
                    "December"};
            text = "Enjoy Video Story from instagram photos of " + month_name[cal.get(Calendar.MONTH)] + " !";
        }

        // Set the info for the views that show in the notification panel.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon128)
                .setContentTitle("Video Maker")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text))
                .setContentText(text)
                .setAutoCancel(true);


        Notification notification = mBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Using id 1 keeps this message separate from the one under id 0, so neither replaces the
        // other.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }


}
