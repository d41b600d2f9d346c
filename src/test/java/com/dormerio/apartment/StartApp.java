/*
 * Resolves the launch activity from the package manager, builds it through its full lifecycle,
 * then lets three seconds of main-looper time pass. It taps the guide's start button only when
 * nothing has been started and that button is showing. It then builds whatever activity was
 * started last and prints its view tree through the recursive dump.
 */
package com.dormerio.apartment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the launcher would (MAIN/LAUNCHER activity from the manifest), taps through the first-run guide
 * and prints the screen it reaches.
 * Not run by `mvn test` (surefire excludes it): `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Read from the merged manifest, so a change of launcher activity is followed without
        // editing this class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println("Started " + launch.getComponent().flattenToShortString() + " in " + app.getClass().getName());
        // Three seconds of looper time let a splash screen's delayed navigation fire; otherwise
        // next stays null and the splash itself is dumped.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        View start = activity.findViewById(R.id.start);
        if (next == null && start != null && start.isShown()) {
            System.out.println("First run: the guide is shown; tapping \"" + ((TextView) start).getText() + "\"");
            start.performClick();
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        // Only one hop is followed; if the reached screen starts yet another activity, that one is
        // not built.
        if (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + activity.getClass().getName());
        dump(activity.getWindow().getDecorView(), "");
    }

    /**
     * Depth-first, two spaces per level; a LinearLayout holding a TextView reading OK prints
     * LinearLayout, then that TextView indented two spaces with "OK" after it.
     */
    private static void dump(View v, String indent) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
