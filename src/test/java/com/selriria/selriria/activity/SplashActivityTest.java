/*
 * Checks that the application object is the shared static context and that the launcher screen
 * shows its logo in a visible window.
 */
package com.selriria.selriria.activity;

import android.view.View;

import com.selriria.selriria.AppTestBase;
import com.selriria.selriria.R;
import com.selriria.selriria.SelririaApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void applicationStartsAndSplashShowsItsScreen() {
        // The statically exposed context has to be the very application instance Robolectric
        // created.
        assertSame(RuntimeEnvironment.getApplication(), SelririaApplication.getContext());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertNotNull(splash.findViewById(R.id.img_logo_sacramento));
        assertEquals(View.VISIBLE, splash.getWindow().getDecorView().getVisibility());
    }
}
