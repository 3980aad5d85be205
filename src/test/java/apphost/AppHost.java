/*
 * Runs the app headless under Robolectric through Host. main passes its arguments on as a system
 * property, runs the JUnit test, prints any failures and exits with 0 or 1. The test sets up the
 * storage folder, calls Host.sharePlayer, starts MainActivity, prints the screen dump and saves
 * target/screen.png. With -i it then reads commands from stdin line by line and prints a fresh
 * dump after each command that can change the screen.
 */
package apphost;

import android.app.Activity;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import velvelin.vidinc.videomaker.MainActivity;

/**
 * The start: runs the app under Robolectric from MainActivity, prints what is on screen and saves a screenshot.
 * Arguments: the storage folder (default target/storage), then -i to stay alive and take commands on stdin:
 * dump, png FILE, click ID [N], menu ITEM_ID, item LIST_ID POS, tap X Y, drag X1 Y1 X2 Y2 [hold], type ID TEXT, back,
 * start ACTIVITY [KEY=VALUE...], alarm, quit. The device has one other app that takes video shares (Player).
 */
@RunWith(AppRunner.class)
@Config(sdk = 35, shadows = TaskShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    public static void main(String[] a) {
        // the test runs in Robolectric's sandbox, under another class loader: hand the arguments on as a property
        System.setProperty("apphost.args", String.join("\n", a));
        // Running the class through JUnitCore lets its RunWith, Config and GraphicsMode
        // annotations take effect.
        Result r = new JUnitCore().run(AppHost.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.flush();
        System.setSecurityManager(null);
        // The exit status is 1 when any failure was recorded, including an exception thrown by the
        // test.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // With no arguments the property is empty, and args becomes a single empty string.
        String[] args = System.getProperty("apphost.args", "").split("\n");
        // The first argument is the storage folder unless it is empty or starts with "-". For
        // example, "-i" alone gives target/storage in interactive mode.
        File storage = new File(!args[0].isEmpty() && !args[0].startsWith("-") ? args[0] : "target/storage").getAbsoluteFile();
        // -i may appear anywhere among the arguments.
        boolean interactive = java.util.Arrays.asList(args).contains("-i");
        Host.setUp(storage);
        System.out.println("storage: " + storage);
        Host.sharePlayer();
        Host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        System.out.print(Host.dump());
        Host.png(new File("target/screen.png").getAbsoluteFile());
        System.out.println("screenshot: target/screen.png");
        if (!interactive) return;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            // Split on whitespace; a blank line gives w[0] as "" and is skipped.
            String[] w = line.trim().split("\\s+");
            try {
                // Commands ending in break get a dump afterwards. png, blank lines and unknown
                // words continue without one, and quit ends the test.
                switch (w[0]) {
                    case "quit": return;
                    case "dump": break;
                    case "png": Host.png(new File(w[1]).getAbsoluteFile()); System.out.println("saved " + w[1]); continue;
                    case "click": Host.click(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0); break;
                    // The text is everything after the id, with inner spaces kept: "type name
                    // Hello World" types "Hello World", and with no text an empty string is typed.
                    case "type": Host.type(w[1], line.trim().split("\\s+", 3).length > 2 ? line.trim().split("\\s+", 3)[2] : ""); break;
                    case "back": Host.back(); break;
                    case "menu": Host.menu(w[1]); break;
                    case "item": Host.item(w[1], Integer.parseInt(w[2])); break;
                    // A tap is a touch that starts and ends at the same point, with no hold.
                    case "tap": Host.touch(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[1]), Float.parseFloat(w[2]), false); break;
                    case "drag": Host.touch(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]),
                            w.length > 5 && w[5].equals("hold")); break;
                    case "alarm": System.out.println("alarms fired: " + Host.alarm()); break;
                    case "start": start(w); break;
                    case "": continue;
                    default: System.out.println("commands: dump, png FILE, click ID [N] (ID navigation: a toolbar's navigation icon), menu ITEM_ID, item LIST_ID POS, tap X Y, drag X1 Y1 X2 Y2 [hold], type ID TEXT, back, start ACTIVITY [KEY=VALUE...], alarm, quit"); continue;
                }
                System.out.print(Host.dump());
            } catch (Exception e) {
                // A missing argument, a bad number or a failing action prints the error, and the
                // loop goes on reading.
                System.out.println("error: " + e);
            }
        }
    }

    /**
     * Prefixes tried in order for a class name with no dot.
     */
    private static final String[] PACKAGES = {"velvelin.vidinc.videomaker.", "velvelin.vidinc.activity.",
            "velvelin.vidinc.theme.notify.", "velvelin.editpack.", "com.video.maker."};

    @SuppressWarnings("unchecked")
    private static void start(String[] w) throws Exception {
        Class<? extends Activity> cls = null;
        for (String p : PACKAGES) {
            try {
                // A name containing a dot is tried as given, and the first class that loads wins.
                // The cast is unchecked, so a class that is not an Activity is not rejected here.
                cls = (Class<? extends Activity>) Class.forName(w[1].contains(".") ? w[1] : p + w[1]);
                break;
            } catch (ClassNotFoundException ignored) {
                // next package
            }
        }
        if (cls == null) throw new ClassNotFoundException(w[1]);
        Intent intent = new Intent();
        String rest = String.join(" ", java.util.Arrays.copyOfRange(w, 2, w.length));
        // Splits before each "word=", so values may contain spaces: "start X title=My clip n=3"
        // gives title "My clip" and n 3.
        for (String kv : rest.split(" (?=\\w+=)")) {
            if (!kv.contains("=")) continue;
            String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
            // Values made only of digits, with an optional minus sign, become int extras and
            // everything else becomes strings. A number too large for an int throws and is
            // reported as an error.
            if (v.matches("-?\\d+")) intent.putExtra(k, Integer.parseInt(v));
            else intent.putExtra(k, v);
        }
        Host.start(cls, intent);
    }
}
