/*
 * Runs the app on Robolectric as a chain of screens with no test assertions. It first seeds
 * SharedPreferences from an optional properties file, then picks a start intent. Each loop pass
 * builds the activity the current intent names, drains the main looper, renders its decor view to
 * a PNG and follows the next intent that activity started. The loop ends once an activity starts
 * nothing.
 */
package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/**
 * The start: plays the phone's launcher on Robolectric. It starts StartingActivity from the
 * MAIN/LAUNCHER intent (or the activity named by -Dstart, as `am start` would), then each activity
 * that the app asks for, in turn, printing each screen's name and toast and saving its picture
 * under target/screens/. -Dprefs=FILE first writes saved data (PrefsName.key=value) into the app's
 * SharedPreferences.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String prefs = System.getProperty("prefs");
        if (prefs != null) {
            Properties saved = new Properties();
            try (InputStream in = new FileInputStream(prefs)) {
                saved.load(in);
            }
            for (String key : saved.stringPropertyNames()) {
                // The prefs file name is the text before the first dot, for example
                // MyPrefs2.Privacy=on writes Privacy=on into MyPrefs2. A key with no dot makes
                // substring(0, -1) throw, which ends the run.
                int dot = key.indexOf('.');
                // commit() writes synchronously, so the values are there before the first activity
                // reads them.
                app.getSharedPreferences(key.substring(0, dot), Activity.MODE_PRIVATE).edit()
                        .putString(key.substring(dot + 1), saved.getProperty(key)).commit();
            }
        }
        String start = System.getProperty("start");
        // With -Dstart the name is relative to the app's package name, so -Dstart=MainActivity
        // opens <package>.MainActivity.
        Intent intent = start == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, app.getPackageName() + "." + start);
        File screens = new File("target/screens");
        screens.mkdirs();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // toastsSeen counts the shown toasts already reported, so that a screen prints a toast
        // line only if the list grew while that screen was up.
        for (int screen = 1, toastsSeen = 0; intent != null; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume. idle() then runs the
            // work posted to the main looper, such as task callbacks, before the screen is
            // captured.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            String name = type.getSimpleName();
            System.out.println("Screen " + screen + ": " + name);
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the size the decor view got from layout during setup, and NATIVE
            // graphics mode makes draw() paint real pixels into it.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // A name such as 1-StartingActivity.png keeps files in visiting order, and a screen
            // seen twice still gets its own file.
            File file = new File(screens, screen + "-" + name + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + file);
            // If several toasts appeared on one screen, only the latest one's text is printed.
            if (toasts.size() > toastsSeen) {
                toastsSeen = toasts.size();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            // This takes the earliest intent the activity started that has not been taken yet,
            // whether through startActivity or startActivityForResult. A result is never sent back
            // to the activity that asked for it.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
