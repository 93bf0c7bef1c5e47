package com.weltaren;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric is the app's host here. Starts the server stand-in, launches the LAUNCHER activity, follows
 * the activities the app starts, prints each screen's visible texts (dialogs first) and saves a PNG of the last one.
 * A user's touches come as the arguments, one each:
 *   "tap TEXT", "tapid ID" (a view by its id name: an icon, a row without text), "tapid ID TEXT" (the one in the
 *   row that shows TEXT: the 编辑 of 本店推荐, a row's 加), "long TEXT" (a long press),
 *   "type ID TEXT", "ime ID" (the keyboard's action key on that field: search, done), "sms ID" (types the last
 *   SMS's code, read in the phone's inbox, into that field),
 *   "swipe TEXT left|right|up|down" (a row's menu, a pager's next page), "drag TEXT DX DY" (hold, then move by pixels:
 *   a row's new place, a wheel's shown item), "drag ID DX DY" (a view by its id name: a wheel's turn),
 *   "nav left|right" (the navigation bar's icon), "scroll TEXT" (scrolls the lists until TEXT shows),
 *   "date YYYY-MM-DD" (the showing date picker), "scan CODE" (the scanner reads CODE), "photo" (the album hands back
 *   a photo), "restart" (closes the app and opens it again), "back", "wait MS".
 * Each screen print ends with the toasts the app showed since the last one, as "toast: TEXT", and the SMS the server
 * stand-in sent (the phone's inbox), as "sms to PHONE: CODE". A wheel prints its shown items, the chosen one in [ ].
 * An outside app (a share sheet, the dialer, the album) pauses the screen until "back" (or "photo") returns from it.
 * Run: mvn -q test-compile exec:java      e.g.  mvn -q test-compile exec:java -Dexec.args="'tap 确定'"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /** The toasts and outside apps' starts printed so far. */
    private static int sToasts;
    private static int sOutside;
    private static final Set<String> sSms = new HashSet<>();
    /** The code of the last SMS printed, as the phone's inbox shows it. */
    private static String sCode = "";

    public static void main(String[] args) {
        // the test itself runs in Robolectric's sandbox, which shares only the JVM's properties
        System.setProperty("launch.touches", String.join("\n", args));
        Result r = new JUnitCore().run(Request.method(Launch.class, "launch"));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // the native graphics look up these classes on first use, and can't load them from a thread the app starts
        // (the share images are saved on one): loaded here, on the main thread
        for (String name : new String[] {"Buffer", "ByteBuffer", "CharBuffer", "DoubleBuffer", "FloatBuffer",
                "IntBuffer", "LongBuffer", "ShortBuffer"}) {
            Class.forName("java.nio." + name);
        }
        AppDriver app = new AppDriver();
        app.launch();
        app.settle(2500);
        print(app);
        for (String line : System.getProperty("launch.touches", "").split("\n")) {
            String[] w = line.trim().split(" ");
            String rest = line.trim().substring(w[0].length()).trim();
            try {
                switch (w[0]) {
                    case "tap": app.tap(rest); break;
                    case "tapid": if (w.length > 2) {
                            app.tap(app.near(app.find(rest.substring(w[1].length()).trim()), w[1]));
                        } else {
                            app.tapId(w[1]);
                        }
                        break;
                    case "long": app.longPress(app.find(rest)); break;
                    case "type": app.type(w[1], rest.substring(w[1].length()).trim()); break;
                    case "ime": app.ime(w[1]); break;
                    case "sms": app.type(w[1], sCode); break;
                    case "swipe": swipe(app, String.join(" ", Arrays.copyOfRange(w, 1, w.length - 1)), w[w.length - 1]);
                        break;
                    case "drag": app.drag(String.join(" ", Arrays.copyOfRange(w, 1, w.length - 2)),
                            Integer.parseInt(w[w.length - 2]), Integer.parseInt(w[w.length - 1])); break;
                    case "nav": if (w[1].equals("right")) {
                            app.tapNavRight();
                        } else {
                            app.tapNavLeft();
                        }
                        break;
                    case "scroll": app.scrollTo(rest); break;
                    case "date": String[] d = w[1].split("-");
                        app.date(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2])); break;
                    case "scan": app.scan(rest); break;
                    case "photo": app.photo(); break;
                    case "restart": app.restart(); break;
                    case "back": app.back(); break;
                    case "wait": app.waitFor(() -> false, Long.parseLong(w[1])); break;
                    default: continue;
                }
            } catch (AssertionError e) {
                System.out.println("! " + e.getMessage());
            }
            app.settle(1500);
            System.out.println("> " + line.trim());
            print(app);
        }
        if (app.current() == null) {
            return; // the last back closed the app: nothing to draw
        }
        View root = app.roots().get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot " + file.getAbsolutePath());
    }

    private static void swipe(AppDriver app, String text, String way) {
        View v = app.find(text);
        int w = v.getRootView().getWidth() / 2;
        int h = v.getRootView().getHeight() / 3;
        app.swipe(v, way.equals("left") ? -w : way.equals("right") ? w : 0,
                way.equals("up") ? -h : way.equals("down") ? h : 0);
    }

    private static void print(AppDriver app) {
        System.out.println("== " + (app.current() == null ? "(the app closed)" : app.current().getClass().getName()));
        System.out.print(app.screenText());
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; sToasts < toasts.size(); sToasts++) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(sToasts)), "text"));
        }
        for (; sOutside < app.outside.size(); sOutside++) {
            System.out.println("outside app: " + app.outside.get(sOutside).intent); // a share sheet, the album
        }
        synchronized (app.server.store) {
            for (JSONObject sms : app.server.store.rows("vcodes")) {
                String line = "sms to " + sms.optString("phone") + ": " + sms.optString("vcode");
                if (sSms.add(line)) {
                    System.out.println(line);
                    sCode = sms.optString("vcode");
                }
            }
        }
    }
}
