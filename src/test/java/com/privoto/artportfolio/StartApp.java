/*
 * Launches the app's launcher activity under Robolectric and prints a text dump of its visible
 * screen. start asks the package manager for the launch intent, loads the activity class that the
 * intent's component names, and builds and sets up that activity with the intent. It then hands
 * the window's decor view to print, which walks the view tree depth first.
 */
package com.privoto.artportfolio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as its host: opens the launcher's activity as a launcher
 * does and prints what the screen shows. An example, not a test: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent's component gives the class name; asSubclass throws ClassCastException
        // if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView(), activity);
    }

    private static void print(View view, Activity activity) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so children of
        // gone or invisible containers never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == R.id.empty_view || view.getId() == R.id.content_view) {
            System.out.println("Shown: " + activity.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
