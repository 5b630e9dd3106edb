package com.selriria.selriria;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selriria.stubs.DevicePosition;
import com.selriria.stubs.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in the real SelririaApplication against the local stand-in server, with the device in central Paris
 * and the permissions a person grants, and undoes the one piece of
 * process-wide state that the application can only set once (Parse's initialisation) so the next test starts it again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Central Paris, where the local server's data lies. */
    protected static final double PARIS_LATITUDE = 48.8606, PARIS_LONGITUDE = 2.3376;

    @Before
    public void startServerAndGrantPermissions() throws Exception {
        if (System.getProperty("selriria.server") == null) {
            System.setProperty("selriria.server", "http://127.0.0.1:" + LocalServer.start(0) + "/");
        }
        DevicePosition.set(PARIS_LATITUDE, PARIS_LONGITUDE);
        // A returning user: the main map's first-use sign-up was already seen (SignUpActivityTest clears this).
        RuntimeEnvironment.getApplication().getSharedPreferences("ref_first_open_app", 0).edit()
                .putBoolean("first_open_app", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void resetParse() throws Exception {
        Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    /** Runs the main looper (and what the app's background threads post to it) until the condition holds. */
    protected static void idleUntil(Condition condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the given activity started next, built and shown. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** A finger's tap on the middle of the view, given to its window: a view drawn over it there takes the tap instead. */
    protected static void tap(View view) {
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        if (!view.isShown() || view.getHeight() == 0 || x < 0 || y < 0 || x > window.getWidth() || y > window.getHeight()) {
            throw new AssertionError("not on the screen: " + view + " at " + x + "," + y);
        }
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }
}
