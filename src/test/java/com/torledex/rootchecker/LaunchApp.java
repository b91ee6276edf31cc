/*
 * Runs the app's start-up as a launcher would. It resolves the launch intent, starts that
 * activity, advances the main looper by 300 ms, starts whichever activity was started meanwhile,
 * and prints every visible text on each tab page. It asserts nothing, so its output is only for
 * reading; MainActivityTest reuses startFrom.
 */
package com.torledex.rootchecker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start here, where Robolectric is its host: starts the launcher activity as a launcher
 * would, lets the splash run, follows it into the main screen and prints what its two tabs show.
 * Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.rootchecker");
        startFrom(launch);
        // Advances Robolectric's main looper clock by 300 ms, running whatever was posted for that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // If nothing was started in that time, next is null and startFrom throws a
        // NullPointerException.
        Activity main = startFrom(next);

        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("== " + tabs.getTabAt(i).getText() + " ==");
            // Assumes the fragment manager lists the pages in tab order, so fragment i is tab i's
            // page.
            Fragment page = ((MainActivity) main).getSupportFragmentManager().getFragments().get(i);
            print(page.getView());
        }
    }

    /** Starts the activity that the intent names, through its whole start-up. */
    @SuppressWarnings("unchecked")
    static Activity startFrom(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, whose class name is loaded and used as the
        // activity type.
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Prints each visible text under the view, one a line. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels print; empty TextViews print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
