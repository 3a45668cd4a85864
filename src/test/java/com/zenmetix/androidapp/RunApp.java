package com.zenmetix.androidapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.zenmetix.androidapp.mainmodule.LaunchActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (surefire skips the name): the host's part of starting the program. Starts the backend
 * replacement, writes TEST_HOST, creates ZenmeTixApp and LaunchActivity, lets the main looper run,
 * and follows each screen the app starts (skipping the first-run intro): prints its visible text and
 * saves a PNG in target/run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    @Test
    public void run() throws Exception {
        Backend.pointAppAt(RuntimeEnvironment.getApplication());
        System.out.println("BACKEND: " + Backend.url());
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        File dir = new File(System.getProperty("app.out", "target/run"));
        dir.mkdirs();
        for (int screen = 0; activity != null && screen < 3; screen++) {
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            show(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            Intent next = shadowOf(activity).getNextStartedActivity();
            View skip = activity.findViewById(R.id.btn_skip);
            if (next == null && skip != null && skip.isShown()) {
                // first run: the intro is showing; skip it as a user would, to reach the main screen
                skip.performClick();
                next = shadowOf(activity).getNextStartedActivity();
            }
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("SCREEN " + activity.getClass().getName() + ":" + text);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG " + png.getAbsolutePath());
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
