/*
 * Tests the daily reminder. Launching home arms an alarm, and each firing of that alarm posts the
 * weekly-story notification only in an evening window. The test sets the clock to 16:00, 18:00 and
 * 21:00 of one chosen Sunday. After each firing it collects and clears the notifications, so each
 * check sees only that firing's posts.
 */
package velvelin.vidinc.schedular;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import apphost.AppTest;
import apphost.Host;
import velvelin.vidinc.videomaker.MainActivity;

// instrumented, so that the service reads the test's clock (System.currentTimeMillis follows SystemClock)
@Config(instrumentedPackages = "velvelin.vidinc.schedular")
public class SchedulingServiceTest extends AppTest {

    /**
     * The chosen day is computed once, so later hours stay on the same date.
     */
    private Calendar day;

    /** The clock only moves forward: a coming Sunday that is neither the 1st nor the 5th, at that hour. */
    private void clock(int hour) {
        // Starts from tomorrow and steps one day at a time to the next Sunday whose day of month
        // is neither the 1st nor the 5th.
        if (day == null) {
            day = Calendar.getInstance();
            day.setTimeInMillis(System.currentTimeMillis());
            do {
                day.add(Calendar.DAY_OF_MONTH, 1);
            } while (day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY || day.get(Calendar.DAY_OF_MONTH) == 1
                    || day.get(Calendar.DAY_OF_MONTH) == 5);
        }
        // Later calls change only the hour, so calls must come in rising hour order for the clock
        // to move forward.
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        SystemClock.setCurrentTimeMillis(day.getTimeInMillis());
    }

    private static List<String> posted() {
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        // cancelAll empties the manager, so the next call returns only new posts.
        nm.cancelAll();
        return texts;
    }

    @Test
    public void alarmPostsOnceADayInTheEvening() {
        clock(16);
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN)); // a new version arms the alarm
        Host.alarm();
        // 16:00 is before the window, so the firing posts nothing.
        assertEquals(0, posted().size());
        clock(18);
        Host.alarm();
        // 18:00 posts exactly one notification, with this exact text, double space included.
        assertEquals(Arrays.asList("Tell this week video story to the world  !"), posted());
        clock(21);
        Host.alarm();
        // 21:00 posts nothing again.
        assertEquals(0, posted().size());
    }
}
