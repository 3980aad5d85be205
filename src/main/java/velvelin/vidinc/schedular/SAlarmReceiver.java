package velvelin.vidinc.schedular;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Wakes SchedulingService every hour; the service itself decides whether a notification is due
 * (17:00-23:59, once a day).
 */
public class SAlarmReceiver extends WakefulBroadcastReceiver {

    public SAlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The wake lock taken here lasts until the service completes the wakeful intent, so the
        // device stays awake while it checks.
        startWakefulService(context, new Intent(context, SchedulingService.class));
    }

    public void setAlarm(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_IMMUTABLE only exists from API 23, so older devices pass no flags.
        int flags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        // A fixed request code and intent give the same PendingIntent each time, so calling
        // setAlarm again replaces the alarm rather than adding one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, SAlarmReceiver.class), flags);
        // Hourly, so it fires inside the evening window every day.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, alarmIntent);
    }
}
