/*
 * Drives the app as a user would. Each loop turn builds the activity an intent names, prints its
 * visible text, presses an accept button or the start screen's help button, then waits for the
 * next screen. When nothing opens within the wait, the loop ends; the remembered start screen's
 * normal start button is then pressed and the screen it opens is printed.
 */
package ch.mineria.swissbuddy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ch.swissbuddy.kfsnw.R;

/**
 * The start (README: bash start.sh): runs the app under Robolectric from the launcher activity of the
 * manifest, follows the screens it opens (accepting the intro, taking an offered update, then both
 * buttons of the start screen) and prints each screen it reaches. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The user allows the location that the splash screen asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The first intent is the manifest's launcher entry; each later one is whatever the
        // previous screen started.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = null;
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            if (activity.findViewById(R.id.acceptButton) != null) {
                activity.findViewById(R.id.acceptButton).performClick();
            } else if (activity.findViewById(R.id.helpButton) != null) {
                // The start screen is kept so its other button can be pressed after the loop. If
                // no screen shows a help button, start stays null and that later click throws a
                // NullPointerException.
                start = activity;
                activity.findViewById(R.id.helpButton).performClick();
            }
            intent = waitForNextScreen();
        }
        start.findViewById(R.id.normalStartButton).performClick();
        intent = waitForNextScreen();
        Activity checklists = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        print(checklists.getClass().getSimpleName(), checklists.getWindow().getDecorView());
    }

    /** Lets the app run until it opens another screen, answering an update dialog with "update". */
    private static Intent waitForNextScreen() throws InterruptedException {
        Dialog answered = null;
        // The loop runs at most 300 rounds of 100 ms looper time plus a 50 ms real sleep, about 30
        // s of app time and 15 s of real time, before giving up with null.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // answered keeps a dialog that is still the latest from being clicked twice. Only a
            // showing dialog with a dialogOk view is answered.
            if (dialog != answered && dialog != null && dialog.isShowing()
                    && dialog.findViewById(R.id.dialogOk) != null) {
                print("Dialog", dialog.getWindow().getDecorView());
                answered = dialog;
                dialog.findViewById(R.id.dialogOk).performClick();
            }
            // idleFor only runs the main looper, so the real sleep lets work on other threads move
            // forward between rounds.
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(String screen, View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + screen + ":" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // Views that are not VISIBLE, and everything under them, are skipped, so only text a user
        // could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text is trimmed, its newlines are turned into spaces, and it is
            // wrapped in brackets after a space, keeping screens on one printed line.
            text.append(" [").append(((TextView) view).getText().toString().trim().replace('\n', ' ')).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
