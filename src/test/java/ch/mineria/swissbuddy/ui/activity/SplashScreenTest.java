/*
 * Covers SplashScreen's first run and StartScreen's buttons. The splash does its work
 * asynchronously, so waitForNext and waitForDialog poll through TestContent.waitFor until the
 * splash starts the next activity or shows a dialog holding a given view. One test checks what
 * unpacking leaves in ContextHolder and on disk, and that the next activity starts only once.
 * Another blocks the content directory with a plain file so unpacking fails. A third checks
 * StartScreen's buttons and a PictogrammView attribute. UpdateFlowTest reuses the three static
 * helpers.
 */
package ch.mineria.swissbuddy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.TestContent;

import static ch.mineria.swissbuddy.TestContent.waitFor;
import ch.mineria.swissbuddy.localization.LocalizationUtils;
import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.mineria.swissbuddy.view.PictogrammView;
import ch.swissbuddy.kfsnw.R;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {


    static Intent waitForNext(final Activity activity) throws Exception {
        // peek leaves the intent in place, so the get after the wait returns and consumes the one
        // that was found.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static Dialog waitForDialog(final int viewId) throws Exception {
        // Waits until the latest dialog is showing and holds the given view. Passing dialogCancel
        // or dialogOk selects the kind of dialog, since a framework ProgressDialog holds neither.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Starts the splash with the location permission granted, as a user who accepts it. */
    static SplashScreen startSplash() {
        // The permission is granted before the activity is built, so the splash finds it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    @Test
    public void firstRunUnpacksParsesAndWithFeedDownGoesOnToStartScreen() throws Exception {
        // Nothing is loaded yet in this test, so the splash has to unpack the bundled package
        // itself.
        assertFalse(ContextHolder.getInstance().isContentLoaded());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // paused and resumed by the permission prompt while the content is unpacked
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().pause().resume().get();
        Intent next = waitForNext(splash);
        assertEquals(StartScreen.class.getName(), next.getComponent().getClassName());

        ContextHolder holder = ContextHolder.getInstance();
        assertTrue(holder.isContentLoaded());
        // After unpacking, the PDF is on disk, and two root pages, the root checklist with its two
        // entries and the localized strings are all available.
        assertTrue(new File(GlobalUtil.getContentPDFDirPath(splash), "merkblatt.pdf").exists());
        assertEquals("bewaeltigung", holder.getRootPages().get(0).getId());
        assertEquals(2, holder.getRootPages().size());
        assertEquals("Erste Hilfe", holder.getRootCheckList().get(0).getTitle());
        assertEquals(2, holder.getCheckListItems("_checklist_1").size());
        assertEquals("Notruf", LocalizationUtils.getLocalizadString(splash, "localization_notruf"));
        // Lets about one second of real time and five seconds of looper time pass (10 × 100 ms and
        // 10 × 500 ms). A second start in that time would show up as another intent.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertNull(shadowOf(splash).getNextStartedActivity()); // went on once
    }

    @Test
    public void packageThatCannotBeUnpackedShowsErrorAndOkClosesTheApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // a plain file where content/ should go: unpacking fails
        assertTrue(new File(GlobalUtil.getContentDirPath(app)).createNewFile());
        // startSplash grants the permission, so the only failure is the unpacking.
        SplashScreen splash = startSplash();
        Dialog dialog = waitForDialog(R.id.dialogOk);
        assertEquals(app.getString(R.string.update_unzipping_initial_content_failed),
                ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
        // OK on the error finishes the splash, leaves the content not loaded, and starts nothing.
        dialog.findViewById(R.id.dialogOk).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(ContextHolder.getInstance().isContentLoaded());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void startScreenButtonsOpenChecklistsAndTopMenu() throws Exception {
        // Content is loaded directly, without the splash.
        TestContent.load();
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();

        // The normal start opens MainChecklistContainer, whose grid shows the single root
        // checklist.
        start.findViewById(R.id.normalStartButton).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(MainChecklistContainer.class.getName(), intent.getComponent().getClassName());
        FragmentActivity checklists = Robolectric.buildActivity(MainChecklistContainer.class, intent).setup().get();
        Fragment shown = checklists.getSupportFragmentManager().findFragmentById(R.id.activityContent);
        GridLayout grid = shown.getView().findViewById(R.id.mainGrid);
        assertEquals(1, grid.getChildCount());
        assertEquals("Erste Hilfe", ((TextView) grid.getChildAt(0).findViewById(R.id.text)).getText().toString());

        // The help button opens MainContainer, which is then built from that same intent so its
        // top texts can be checked.
        start.findViewById(R.id.helpButton).performClick();
        intent = shadowOf(start).getNextStartedActivity();
        assertEquals(MainContainer.class.getName(), intent.getComponent().getClassName());
        FragmentActivity main = Robolectric.buildActivity(MainContainer.class, intent).setup().get();
        assertEquals("Bewältigen", ((TextView) main.findViewById(R.id.topLeftText)).getText().toString());
        assertEquals("Vorsorgen", ((TextView) main.findViewById(R.id.topMiddleText)).getText().toString());

        // A PictogrammView built with an imageResource attribute shows that drawable in its
        // pictogrammImage view. This is checked through the resource id the drawable was created
        // from.
        PictogrammView icon = new PictogrammView(start, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imageResource, "@drawable/empty").build());
        ImageView image = icon.findViewById(R.id.pictogrammImage);
        assertEquals(R.drawable.empty, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
