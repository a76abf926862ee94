/*
 * Launches the app under Robolectric as the home screen would, with the back end running, and
 * keeps launching each activity the app starts by name until three seconds pass with no new start.
 * It then paints the last activity's window and every other window the window manager holds into
 * one bitmap, collects their visible texts in the same order, writes the bitmap as a PNG and
 * prints the texts. The back end is stopped in the finally block even when a step throws.
 */
package com.sylevia.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylevia.assistant.backend.BackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the back end's stand-in and launches the app's MAIN/LAUNCHER activity, then
 * plays Android's part only: it starts the activities the app asks for, prints the texts on the screen and saves a
 * screenshot to the file that -Dstart.png names (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartSupport.RunningServicesShadow.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        BackEnd backEnd = StartSupport.startBackEnd();
        try {
            Activity activity = StartSupport.launch(StartSupport.launcherIntent());
            // Each call waits up to three fresh seconds, so the loop ends only after a quiet span;
            // intents with no component are drained but never launched, and `activity` always ends
            // as the last screen launched.
            for (Intent next; (next = startedWithin(3000)) != null; ) {
                // the app's own screens; the system's (permissions) stay unanswered
                if (next.getComponent() != null) {
                    activity = StartSupport.launch(next);
                }
            }
            View screen = activity.getWindow().getDecorView();
            // Copied so the reordering below leaves the shadow's own list untouched.
            List<View> windows = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews());
            // the activity below, its dialogs above
            windows.remove(screen);
            // Removing before inserting at index 0 keeps the decor view in the list exactly once
            // and paints it first, so the windows drawn after it land on top.
            windows.add(0, screen);
            // Sized by the decor view: at w360dp xhdpi it is 720 pixels wide, and a larger dialog
            // is clipped.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            StringBuilder texts = new StringBuilder();
            for (View window : windows) {
                if (window != screen) {
                    // a dialog: dimmed behind, centred
                    canvas.drawColor(Color.argb(150, 0, 0, 0));
                }
                // Save and restore keep one window's offset from adding to the next. Example: a
                // 600 by 400 dialog on a 720 by 1280 screen is shifted by 60 and 440; the decor
                // view is shifted by 0 and 0.
                canvas.save();
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, window == screen ? 0 : (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
                collect(window, texts);
            }
            String png = System.getProperty("start.png", "target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + texts + "== screenshot: " + png);
        } finally {
            backEnd.stop();
        }
    }

    /**
     * Idles the main looper and polls every 50 ms; the sleep gives real time to work on other
     * threads, whose posted results the next idle runs. Returns the first started intent, which is
     * removed from the shadow's queue, or null once the time is up.
     */
    private static Intent startedWithin(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * Walks the tree depth first, parents before children. A view that is INVISIBLE or GONE is
     * skipped together with its whole subtree, and an empty text adds nothing.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
