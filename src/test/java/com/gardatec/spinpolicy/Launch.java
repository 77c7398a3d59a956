/*
 * Follows the app from its launcher intent through each screen that the last one starts, building
 * each with Robolectric. For each it prints the name, whether it finished during setup, and its
 * view tree with ids, texts and hints. The loop ends when a screen starts nothing further.
 */
package com.gardatec.spinpolicy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
 * The README's start command: starts the app from its launcher in its host, Robolectric, and
 * prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // The component's class is loaded and checked to be an Activity, so buildActivity can
            // create it with the same intent.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // A screen that finishes during setup, as the launcher does, is marked and its views
            // are skipped.
            System.out.println("Screen: " + screen.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            if (!activity.isFinishing()) {
                print(activity.findViewById(android.R.id.content), "  ");
            }
            // getNextStartedActivity also removes the intent, so each started screen is followed
            // once.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void print(View view, String indent) {
        // Views without a positive id have no resource entry name, so they print none.
        String id = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\" " + hint((TextView) view) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String hint(TextView view) {
        return view.getHint() == null ? "" : "(" + view.getHint() + ")";
    }
}
