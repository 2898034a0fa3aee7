/*
 * Checks the first-start flow. The launcher intent of the installed package resolves to
 * IntroActivity, which shows a non-empty intro text and starts SplashScreen once accepted. A
 * second launch in the same test shows no intro layout, goes straight to SplashScreen and finishes
 * itself, so the acceptance from the first launch must persist between the two activities.
 */
package ch.mineria.swissbuddy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ch.swissbuddy.kfsnw.R;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void firstStartShowsIntroAndAcceptGoesOnLaterStartsSkipIt() {
        // The intent comes from the package manager, so the test also checks that the manifest's
        // launcher entry is IntroActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ch.swissbuddy.kfsnw");
        assertEquals(IntroActivity.class.getName(), launcher.getComponent().getClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
        TextView text = intro.findViewById(R.id.introText);
        assertTrue(text.getText().length() > 0);
        intro.findViewById(R.id.acceptButton).performClick();
        assertEquals(SplashScreen.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        IntroActivity again = Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
        assertEquals(SplashScreen.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, again.findViewById(R.id.introText));
        assertTrue(again.isFinishing());
    }
}
