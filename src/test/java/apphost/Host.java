/*
 * Plays the device's system for tests whose application runs under Robolectric, through static
 * state shared by every call. setUp must come first in each test and tearDown last. Activities are
 * launched onto one task stack; every action a test takes (start, click, touch, back, menu, item,
 * type, alarm) ends in settle. settle runs the main looper, the background pool and image loader
 * threads until they rest, trapping System.exit as a process end. After each round, systemPart
 * launches the activities the app started, runs its services, prepares video views and pops
 * finished activities, returning their results. dump and png then report the screen.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.media.MediaPlayer;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toolbar;
import android.widget.VideoView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import host.MediaStoreProvider;
import host.SongServer;

/**
 * The host's part, as the system plays it on a device: the storage folder, the stand-ins that Robolectric lacks,
 * starting the activities that the app asks for (one task stack), handing results back, running started services,
 * firing alarms, and ending the "process" when the app calls System.exit.
 */
public class Host {
    /**
     * Bottom first, so the last controller is the top activity; index i always pairs with
     * starts.get(i), so the two lists are added to and removed from together.
     */
    public static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Started intents aimed outside the app's package, kept until dump prints and clears them.
     */
    public static final List<Intent> outside = new ArrayList<>();
    /**
     * The intent each stacked activity was launched with, used as the request when that activity
     * finishes on top and hands back a result.
     */
    private static final List<Intent> starts = new ArrayList<>();
    /**
     * Counts trapped exits across tests' settles; a caller compares it before and after an action
     * to see that the process ended.
     */
    public static int exits;
    /**
     * Started by the first setUp in this loader that can bind port 80, then kept for later tests.
     */
    public static SongServer server;
    /**
     * How many toasts dump has already printed, so each dump shows only the ones shown since.
     */
    private static int toasts;

    /** Thrown instead of ending the JVM when the app calls System.exit. */
    public static class ExitTrap extends SecurityException {
        ExitTrap() {
            super("System.exit");
        }
    }

    /**
     * Points external storage at the folder, registers the media provider under the authority
     * "media" and installs the exit trap; the order matters only in that the stack lists are
     * emptied last.
     */
    public static void setUp(File storage) {
        storage.mkdirs();
        dalvik.system.CloseGuard.setEnabled(false);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) MediaStoreProvider.probeDuration(
                new File(String.valueOf((Object) ReflectionHelpers.getField(source, "dataSource")).replace("file://", ""))), 0));
        toasts = 0;
        // Every permission check passes, so only exits behave differently under this manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Only an exit on the main looper thread while an activity is stacked is trapped;
                // any other call still ends the JVM.
                if (!stack.isEmpty() && Thread.currentThread() == Looper.getMainLooper().getThread()) throw new ExitTrap();
            }
        });
        // A failed bind leaves server null, so a later setUp tries again.
        if (server == null) {
            try {
                // Serves the stubs/host/server folder under the working directory on port 80.
                server = new SongServer(new File("stubs/host/server").getAbsoluteFile()).start(80);
            } catch (java.io.IOException alreadyServed) {
                // another sandbox of this JVM serves the port
            }
        }
        // Leftovers from a test that skipped tearDown are dropped here without being destroyed.
        stack.clear();
        outside.clear();
        starts.clear();
    }

    /** Closes every activity left open, as the end of the process would. */
    public static void tearDown() {
        while (!stack.isEmpty()) destroy(stack.remove(stack.size() - 1));
        // Keeps starts aligned with the now empty stack.
        starts.clear();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Activity top() {
        // Null when no activity is stacked.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Starts an activity as the system does for an intent from outside the app (a launcher, a push). */
    public static Activity start(Class<? extends Activity> cls, Intent intent) {
        // The component is always set to cls in the app's package, so launch can load the class by
        // name and the app's own later starts look alike.
        if (intent == null) intent = new Intent();
        intent.setComponent(new ComponentName(app(), cls));
        launch(intent);
        // Settling also launches whatever the new activity starts in turn, so the activity
        // returned may not be a cls.
        settle();
        return top();
    }

    private static void launch(Intent intent) {
        // With CLEAR_TASK every stacked activity is destroyed, top first, before the new one;
        // otherwise the old top is only paused and stopped and stays below the new one.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) destroy(stack.remove(stack.size() - 1));
            starts.clear();
        } else if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            // Pushed before setup, so an activity that finishes the task or starts another during
            // its own creation is already on the stack.
            stack.add(c);
            starts.add(intent);
            c.setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static void destroy(ActivityController<? extends Activity> c) {
        try {
            // An activity already past one of these steps makes the controller throw; the swallow
            // lets a teardown of the whole stack go on.
            c.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // an activity already torn down
        }
    }

    /** Runs the main looper, background tasks and due delays until the app rests; then does the system's part. */
    public static void settle() {
        // Bounded by three minutes of wall time and by 1500 rounds in which background work was
        // idle.
        long deadline = System.currentTimeMillis() + 180_000;
        long advanced = 0;
        for (int round = 0, spins = 0; System.currentTimeMillis() < deadline && spins < 1500; round++) {
            boolean busy = false;
            try {
                ShadowLooper main = shadowOf(Looper.getMainLooper());
                main.idle();
                ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
                // Background work still running: the looper clock is not advanced, only real time
                // passes before the next round.
                if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || imageLoaderBusy()) {
                    busy = true;
                    Thread.sleep(20);
                } else {
                    spins++;
                    Duration next = main.getNextScheduledTaskTime();
                    // The code treats a next-task time of 0 as nothing scheduled.
                    long wait = next.toMillis() - android.os.SystemClock.uptimeMillis();
                    // time passes for delays that come due soon, up to 20 s a settle (animations repeat)
                    if (next.toMillis() != 0 && wait <= 2500 && advanced + wait <= 20000) {
                        // Example: with 19 900 ms already advanced, a task due in 300 ms is left
                        // (19 900 + 300 exceeds 20 000); one already overdue still advances the
                        // clock by 1 ms.
                        main.idleFor(Duration.ofMillis(Math.max(wait, 1)));
                        advanced += Math.max(wait, 1);
                        busy = true;
                    } else {
                        // Nothing due soon: a short real sleep lets other threads post to the main
                        // looper, whose work is then run; the round stays busy only if the looper
                        // still holds work.
                        Thread.sleep(15);
                        main.idle();
                        busy = !main.isIdle();
                    }
                }
            } catch (Throwable t) {
                // Anything but a trapped exit, even one wrapped as a cause, is rethrown,
                // unchecked.
                if (!isExit(t)) throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
                exits++;
                // The process ended: the system shows what the app started before.
                while (!stack.isEmpty()) destroy(stack.remove(stack.size() - 1));
                starts.clear();
                busy = true;
            }
            // Starting or closing anything also keeps the loop going.
            busy |= systemPart();
            // Unless the deadline passes, rounds 0 to 2 always run, and the loop ends at the first
            // quiet round after them.
            if (!busy && round > 2) break;
        }
    }

    /** Whether the image loader's threads (they are named uil-pool-...) are decoding, waiting out a delay or on a program. */
    private static boolean imageLoaderBusy() {
        // Walks every live thread, but only those whose name starts with uil-pool are judged.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (!e.getKey().getName().startsWith("uil-pool")) continue;
            StackTraceElement[] st = e.getValue();
            // A runnable thread, a top frame in a sleep method, or a waitFor within the top six
            // frames counts as busy.
            if (e.getKey().getState() == Thread.State.RUNNABLE
                    || (st.length > 0 && st[0].getMethodName().startsWith("sleep"))) return true;
            for (int i = 0; i < Math.min(st.length, 6); i++) if (st[i].getMethodName().equals("waitFor")) return true; // a program it runs
        }
        return false;
    }

    private static boolean isExit(Throwable t) {
        // Walks the cause chain, since the trap may arrive wrapped in other exceptions.
        for (; t != null; t = t.getCause()) if (t instanceof ExitTrap) return true;
        return false;
    }

    /** Starts the activities and services the app asked for and closes finished activities. */
    private static boolean systemPart() {
        boolean acted = false;
        List<Intent> started = new ArrayList<>();
        // Prepending reverses the order the shadow hands the starts out, so they are launched in
        // the order the app made them.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) started.add(0, i);
        for (Intent next : started) {
            acted = true;
            ComponentName cn = next.getComponent();
            // Only an explicit component in the app's package is launched; implicit intents and
            // other packages go to outside.
            if (cn != null && cn.getPackageName().equals(app().getPackageName())) launch(next);
            else outside.add(next);
        }
        Intent service;
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            acted = true;
            // Services run to completion here, one at a time, until none are queued.
            runService(service);
        }
        // Only the top activity's window is searched for videos.
        if (top() != null) acted |= prepareVideos(top().getWindow().getDecorView());
        // Walked top down, so removing index i leaves the lower indexes valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) continue;
            acted = true;
            boolean wasTop = i == stack.size() - 1;
            ActivityController<? extends Activity> c = stack.remove(i);
            Intent request = starts.remove(i);
            destroy(c);
            // Only a finished top hands back its result and brings the one below to the front; a
            // finished activity deeper down is just removed.
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                try {
                    // The finished activity's result code and data go back with its own launch
                    // intent as the request.
                    shadowOf(below.get()).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a request code
                }
                // Undoes the pause and stop done when the finished activity was launched over this
                // one.
                below.restart().resume();
            }
        }
        return acted;
    }

    /**
     * VideoViews already handed a prepared player, held weakly so views of destroyed activities
     * can be collected; each is prepared at most once.
     */
    private static final java.util.Set<VideoView> prepared = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** The media framework prepares a VideoView's file and tells its listener; Robolectric's VideoView does not. */
    private static boolean prepareVideos(View v) {
        boolean acted = false;
        // Depth first; a VideoView is prepared only once both its prepared listener and its path
        // are set, so one lacking either is tried again next round.
        if (v instanceof VideoView && !prepared.contains(v)) {
            ShadowVideoView video = shadowOf((VideoView) v);
            if (video.getOnPreparedListener() != null && video.getVideoPath() != null) {
                // Marked before preparing, so a file that fails to prepare is not tried again.
                prepared.add((VideoView) v);
                try {
                    MediaPlayer mp = new MediaPlayer();
                    mp.setDataSource(video.getVideoPath());
                    // Synchronous: the listener gets a player already prepared, with the duration
                    // the provider from setUp reports.
                    mp.prepare();
                    video.getOnPreparedListener().onPrepared(mp);
                    acted = true;
                } catch (java.io.IOException e) {
                    System.err.println("video " + video.getVideoPath() + ": " + e);
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) acted |= prepareVideos(((ViewGroup) v).getChildAt(i));
        }
        return acted;
    }

    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) {
        try {
            // An IntentService handles the intent once, synchronously; other services get
            // onStartCommand with flags 0 and start id 1. Any failure, a missing component
            // included, is printed and skipped so the settle goes on.
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent();
            } else {
                Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1);
            }
        } catch (Exception e) {
            System.err.println("service " + intent + ": " + e);
        }
    }

    /** Another app on the device that takes video shares, outside the app's package (the start's and the tests'). */
    public static void sharePlayer() {
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.name = "com.example.player.SendActivity";
        player.activityInfo.packageName = "com.example.player";
        player.activityInfo.applicationInfo = new ApplicationInfo();
        player.activityInfo.applicationInfo.packageName = "com.example.player";
        player.nonLocalizedLabel = "Player";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), player);
    }

    /** Fires the alarms that are due, as time passing would. */
    public static int alarm() {
        ShadowAlarmManager am = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        int fired = 0;
        // A copy is walked, since firing can change the schedule; a repeating alarm (interval
        // above 0) fires on every call whether due or not.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(am.getScheduledAlarms())) {
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis() || alarm.interval > 0) {
                am.fireAlarm(alarm);
                fired++;
            }
        }
        settle();
        // Counts only alarms fired from the copy, not ones they scheduled.
        return fired;
    }

    public static void back() {
        // The topmost dialog of the top activity takes back first.
        Dialog d = topDialog();
        if (d != null) d.onBackPressed();
        else top().onBackPressed();
        settle();
    }

    private static List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Each matching dialog is prepended, so later shown dialogs come earlier; index 0 is
            // the topmost window and the activity's window is last.
            if (ofTop(d)) roots.add(0, d.getWindow().getDecorView());
        }
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private static boolean ofTop(Dialog d) {
        Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return d.isShowing() && d.getWindow() != null && c == top();
    }

    private static Dialog topDialog() {
        Dialog last = null;
        // The last shown dialog of the top activity is the topmost.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (ofTop(d)) last = d;
        return last;
    }

    private static void collect(View v, String idName, List<View> out) {
        // An invisible view hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) return;
        // The name "navigation" also matches the image button a Toolbar shows for its navigation
        // icon, recognised by the same drawable.
        if (idName.equals(idName(v)) || (idName.equals("navigation") && v.getParent() instanceof Toolbar
                && ((Toolbar) v.getParent()).getNavigationIcon() != null
                && v instanceof android.widget.ImageButton
                && ((android.widget.ImageButton) v).getDrawable() == ((Toolbar) v.getParent()).getNavigationIcon())) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), idName, out);
        }
    }

    /** The n-th visible view with that id name, dialogs first. */
    public static View find(String idName, int n) {
        List<View> found = new ArrayList<>();
        // Depth first within each root, roots topmost first, so n counts dialog matches before
        // activity ones.
        for (View root : roots()) collect(root, idName, found);
        if (n >= found.size()) throw new IllegalArgumentException("no view " + idName + " [" + n + "] on screen");
        return found.get(n);
    }

    public static void click(String idName, int n) {
        click(find(idName, n));
    }

    /** Clicks the view; one without a click handler of its own is scrolled into sight and gets a finger's tap at its middle. */
    public static void click(View v) {
        // A view with its own listener is clicked directly; others get a real tap so that handlers
        // on parents, a list row's say, see it.
        if (v.hasOnClickListeners()) {
            v.performClick();
            settle();
            return;
        }
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true); // scrolled into sight
        // Runs the scroll before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Example: a 100x40 view at 10,200 in its window is tapped at 60,220.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        touch(root, x, y, x, y, false);
    }

    /** A finger on the screen at png pixels, through the top window: down, moves in small steps, up. */
    public static void touch(float x1, float y1, float x2, float y2, boolean hold) {
        // The topmost window's origin is subtracted, so a point read off a png lands on the same
        // pixel of that window.
        View root = roots().get(0);
        int[] o = origin(root);
        touch(root, x1 - o[0], y1 - o[1], x2 - o[0], y2 - o[1], hold);
    }

    /** The finger at the window's own coordinates. */
    private static void touch(View root, float x1, float y1, float x2, float y2, boolean hold) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long down = android.os.SystemClock.uptimeMillis();
        send(root, down, MotionEvent.ACTION_DOWN, x1, y1);
        // A hold keeps the finger still past the long-press timeout, plus 100 ms; otherwise 20 ms
        // pass.
        main.idleFor(Duration.ofMillis(hold ? ViewConfiguration.getLongPressTimeout() + 100 : 20));
        // A drag is split into 12 moves 16 ms apart; example: 0,0 to 120,0 moves 10 px a step. A
        // tap sends no moves.
        int steps = x1 == x2 && y1 == y2 ? 0 : 12;
        for (int i = 1; i <= steps; i++) {
            send(root, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            main.idleFor(Duration.ofMillis(16));
        }
        send(root, down, MotionEvent.ACTION_UP, x2, y2);
        settle();
    }

    private static void send(View root, long down, int action, float x, float y) {
        // Every event of one gesture shares its down time; the event time is the current uptime.
        MotionEvent e = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Where a window stands in the png: the activity's at 0,0, a dialog's by its gravity (centred by default). */
    private static int[] origin(View root) {
        View decor = top().getWindow().getDecorView();
        // The activity's own window sits at 0,0.
        if (root == decor) return new int[2];
        int gravity = root.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) root.getLayoutParams()).gravity : Gravity.CENTER;
        int v = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // Horizontally always centred; vertically TOP, BOTTOM or centred. Example: a 600 px window
        // in a 2000 px decor sits at y 1400 with BOTTOM, 700 centred.
        int y = v == Gravity.TOP ? 0 : v == Gravity.BOTTOM ? decor.getHeight() - root.getHeight() : (decor.getHeight() - root.getHeight()) / 2;
        return new int[] {(decor.getWidth() - root.getWidth()) / 2, y};
    }

    /** Picks a toolbar menu item, as a tap on it (or on the overflow menu's row) does. */
    public static void menu(String itemIdName) {
        // Looks the id up by name in the app's package.
        int id = app().getResources().getIdentifier(itemIdName, "id", app().getPackageName());
        List<View> bars = new ArrayList<>();
        for (View root : roots()) collectToolbars(root, bars);
        for (View bar : bars) {
            if (((Toolbar) bar).getMenu().findItem(id) != null) {
                ((Toolbar) bar).getMenu().performIdentifierAction(id, 0);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + itemIdName);
    }

    private static void collectToolbars(View v, List<View> out) {
        if (v instanceof Toolbar) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectToolbars(((ViewGroup) v).getChildAt(i), out);
    }

    /** Taps row POS of the list or grid with that id (a share sheet's app, say), or selects a spinner's item. */
    public static void item(String idName, int pos) {
        AdapterView<?> list = (AdapterView<?>) find(idName, 0);
        // A spinner is set directly; other adapter views click the row's child, which exists only
        // while the row is laid out.
        if (list instanceof AbsSpinner) ((AbsSpinner) list).setSelection(pos); // as picking it from the drop-down
        else list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
        settle();
    }

    public static void type(String idName, String text) {
        ((EditText) find(idName, 0)).setText(text);
        settle();
    }

    static String idName(View v) {
        // Empty for views without an id or with one missing from the resources, so they never
        // match a name.
        if (v.getId() == View.NO_ID || v.getId() == 0) return "";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** What is on screen: view class, id name and text, the toasts shown since the last dump, notifications, outside intents. */
    public static String dump() {
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(top() == null ? "(no activity)" : top().getClass().getSimpleName()).append('\n');
        for (View root : roots()) dump(root, 0, sb);
        // Brings toasts level with the shown count.
        for (; toasts < ShadowToast.shownToastCount(); toasts++) sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            sb.append("notification: ").append(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)).append(" | ")
                    .append(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).append('\n');
        }
        for (Intent i : outside) sb.append("outside: ").append(i).append(i.getExtras() == null ? "" : " " + i.getExtras()).append('\n');
        // Outside intents are printed once each.
        outside.clear();
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        // Only visible views and their subtrees appear.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            // Two spaces per depth, capped at 20 levels; views with neither id nor text are not
            // printed, but their children still are.
            sb.append("  ".repeat(Math.min(depth, 20))).append(v.getClass().getSimpleName());
            if (!id.isEmpty()) sb.append(" #").append(id);
            // Newlines are escaped so each view stays on one line.
            if (!text.isEmpty()) sb.append(" \"").append(text.replace("\n", "\\n")).append('"');
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }

    /** Saves the top activity's screen (and a shown dialog over it) as a PNG, views that animate in at their end. */
    public static void png(File file) throws Exception {
        View decor = top().getWindow().getDecorView();
        // The decor's size, at least 1x1 before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The second pass draws the views as endAnimations left them after the first.
        for (int pass = 0; pass < 2; pass++) {
            // the first pass starts the animations (a list's layout animation starts as it is first drawn)
            bitmap.eraseColor(0);
            List<View> roots = roots();
            // Reversed so the activity is drawn first and the topmost dialog last, over it.
            java.util.Collections.reverse(roots);
            for (View root : roots) {
                int[] o = origin(root);
                canvas.save();
                // Each window is drawn at its origin.
                canvas.translate(o[0], o[1]);
                root.draw(canvas);
                canvas.restore();
                endAnimations(root);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void endAnimations(View v) {
        // at its end an animation that keeps its end shows that; any other leaves the view as laid out
        if (v.getAnimation() != null && v.getAnimation().getFillAfter()) v.getAnimation().setStartTime(AnimationUtils.currentAnimationTimeMillis() - 3_600_000);
        else if (v.getAnimation() != null) v.clearAnimation();
        // Recurses, so animations on descendants, such as a list's rows, end too.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) endAnimations(((ViewGroup) v).getChildAt(i));
    }
}
