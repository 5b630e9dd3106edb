/*
 * Boots the app under Robolectric with native graphics and walks its opening screens to a chosen
 * one. The walk starts from SplashActivity and idles the main looper in 200 ms steps. Each time
 * the current activity starts another, the test builds that one with the same intent and makes it
 * current. It stops when the current activity's simple name equals FIRST_SCREEN, or after 60
 * seconds. The reached screen is then reported twice: once as the visible texts from printTexts,
 * and once as a 1080 by 1920 drawing of its decor view.
 */
package com.selriria.selriria;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selriria.selriria.activity.SplashActivity;
import com.selriria.stubs.DevicePosition;
import com.selriria.stubs.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (README's start command): starts the local stand-in server (unless
 * selriria.server already points somewhere), sets the device position, lets Robolectric build the
 * real SelririaApplication, launches SplashActivity and follows the screens it starts until the first real one shows,
 * then prints that screen's visible texts and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Compared with getSimpleName(), so the start.screen property takes a bare class name such as
     * the default GuidanceActivity, not a package-qualified one.
     */
    private static final String FIRST_SCREEN = System.getProperty("start.screen", "GuidanceActivity");

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property start.log, and only the text true (in any
        // case) sends Robolectric's log to standard out.
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
        }
        // A server URL given from outside is kept. Otherwise the value LocalServer.start(0)
        // returns becomes the port, and the trailing slash lets paths such as store/login be
        // appended directly.
        if (System.getProperty("selriria.server") == null) {
            System.setProperty("selriria.server", "http://127.0.0.1:" + LocalServer.start(0) + "/");
        }
        // Expected as latitude,longitude, for example 48.85,2.35 gives DevicePosition.set(48.85,
        // 2.35); without the property the position is left as DevicePosition has it.
        String position = System.getProperty("selriria.position");
        if (position != null) {
            String[] latLng = position.split(",");
            DevicePosition.set(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
        }
        // The person starting the app grants what it asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long end = System.currentTimeMillis() + 60000;
        // On timeout the loop just ends, and the texts and picture describe whatever activity is
        // current, which the Screen line then names.
        while (!activity.getClass().getSimpleName().equals(FIRST_SCREEN) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component, such as an implicit VIEW, cannot be built as an
            // activity here, so it is printed and the loop keeps idling the same activity.
            if (next != null && next.getComponent() == null) {
                System.out.println("Outside intent (not followed): " + next);
            } else if (next != null) {
                // The class is loaded from the intent's component name and built with that intent,
                // so its extras reach the new screen; the previous activity simply stops being
                // followed.
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } else {
                // Nothing started yet, so the short sleep gives the app's background threads time
                // to post their work before the next idle.
                Thread.sleep(50);
            }
        }
        // One more second of idling lets work posted by the first screen settle before its views
        // are read and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        // Exact 1080 by 1920 specs give the decor view real bounds matching the bitmap, since in
        // this test nothing lays the window out the way a device would.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk of the view tree: a view that is not VISIBLE returns at once, so its whole
     * subtree is skipped, and TextViews with empty text print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
