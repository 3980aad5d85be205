/*
 * Stand-in for android.support.v4.content.WakefulBroadcastReceiver (old support library): a BroadcastReceiver
 * that starts a service under a partial wake lock; the service's completeWakefulIntent releases that lock.
 * The lock is found again through an int extra of the intent.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_LOCK = "android.support.v4.content.WakefulBroadcastReceiver.lock";
    private static final HashMap<Integer, PowerManager.WakeLock> locks = new HashMap<Integer, PowerManager.WakeLock>();
    private static int lastLock;

    public static ComponentName startWakefulService(Context context, Intent intent) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "app:wakeful");
        int id;
        synchronized (locks) {
            id = ++lastLock;
            locks.put(id, lock);
        }
        intent.putExtra(EXTRA_LOCK, id);
        lock.acquire(60 * 1000L);
        ComponentName started = context.startService(intent);
        if (started == null) {
            completeWakefulIntent(intent);
        }
        return started;
    }

    public static boolean completeWakefulIntent(Intent intent) {
        PowerManager.WakeLock lock;
        synchronized (locks) {
            lock = locks.remove(intent.getIntExtra(EXTRA_LOCK, 0));
        }
        if (lock == null) {
            return false;
        }
        if (lock.isHeld()) {
            lock.release();
        }
        return true;
    }
}
