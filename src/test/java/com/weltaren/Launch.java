package com.weltaren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the app's host here. Starts the server stand-in, launches the LAUNCHER activity, follows
 * the activities the app starts, prints each screen's visible texts (dialogs first) and saves a PNG of the last one.
 * A user's touches come as the arguments, one each: "tap TEXT", "type ID TEXT", "back", "wait MS".
 * Run: mvn -q test-compile exec:java      e.g.  mvn -q test-compile exec:java -Dexec.args="'tap 确定'"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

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
        AppDriver app = new AppDriver();
        app.launch();
        app.settle(2500);
        print(app);
        for (String line : System.getProperty("launch.touches", "").split("\n")) {
            String[] w = line.trim().split(" ", 3);
            try {
                switch (w[0]) {
                    case "tap": app.tap(line.trim().substring(4)); break;
                    case "type": app.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "back": app.back(); break;
                    case "wait": app.settle(Long.parseLong(w[1])); break;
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

    private static void print(AppDriver app) {
        System.out.println("== " + (app.current() == null ? "(the app closed)" : app.current().getClass().getName()));
        System.out.print(app.screenText());
    }
}
