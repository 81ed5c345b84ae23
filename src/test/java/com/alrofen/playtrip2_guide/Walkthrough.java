/*
 * Launches the app from StartActivity and moves from screen to screen by hand. Each next screen is
 * built from the intent its predecessor started. After the seeded mobile and password are typed
 * in, the run reaches Home, saving a PNG of each screen. Time is advanced with idleFor, and
 * replies from the server's threads are waited for before Home is drawn.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.telbetra.hct_guide.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the program from its launcher against the stand-in server, logs in with the
 * seeded guide and saves a PNG of each screen it reaches under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Walkthrough {

    @Test
    public void walk() throws Exception {
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        shot(screen, "1-start");
        // Two seconds of main-looper time run the start screen's delayed steps, so it starts the
        // login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen = next(screen);
        shot(screen, "2-login");
        ((EditText) screen.findViewById(R.id.login_user_mobile)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.login_password)).setText("123456");
        screen.findViewById(R.id.login_btn).performClick();
        final Activity login = screen;
        // Peeking leaves the intent in place, so next() below can still take it.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        screen = next(screen);
        // The looper is idled, then the test sleeps 500 ms and idles again, so replies from other
        // threads are posted and then handled before the shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        shot(screen, "3-home");
    }

    /**
     * getNextStartedActivity takes the intent off the queue. The class is loaded by name and a
     * screen of that class is built with the same intent.
     */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println("screen: " + intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, which a view that has not been laid out
        // can have. Hence the minimum of 1.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The file goes to target/ under user.dir. FileOutputStream throws if that folder does not
        // exist.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("user.dir") + "/target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }
}
