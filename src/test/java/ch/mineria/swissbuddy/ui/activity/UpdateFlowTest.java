/*
 * Tests the content update check. Before each test, a copy of the content folder with one changed
 * sentence is served on a local port by UpdateServer, which is stopped afterwards. The splash, or
 * the menu's update button, offers the update in a dialog when the served content is newer than
 * the stored update timestamp. Accepting downloads it, shows the new sentence in a page and stores
 * the newest served file time. Cancelling or a failed download leaves the timestamp at 0. The
 * waiting helpers come from SplashScreenTest because the check runs asynchronously.
 */
package ch.mineria.swissbuddy.ui.activity;

import static ch.mineria.swissbuddy.ui.activity.SplashScreenTest.startSplash;
import static ch.mineria.swissbuddy.TestContent.waitFor;
import static ch.mineria.swissbuddy.ui.activity.SplashScreenTest.waitForDialog;
import static ch.mineria.swissbuddy.ui.activity.SplashScreenTest.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.TestContent;
import ch.swissbuddy.kfsnw.R;
import stubs.UpdateServer;

/** The update check against the stand-in feed (stubs/UpdateServer) serving a folder with a changed page text. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {

    /**
     * Replaces one sentence in the localization XML; finding it in a loaded page shows that the
     * downloaded content is in use.
     */
    private static final String NEW_TEXT = "Neu: Atmung und Puls kontrollieren.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Root of the temporary copy being served; newestServed reads file times from it.
     */
    private Path served;

    @Before
    public void serveChangedContent() throws Exception {
        // The path is relative to the working directory, so the tests must run where
        // src/main/content is reachable.
        Path source = new File("src/main/content").toPath();
        served = tmp.getRoot().toPath();
        try (Stream<Path> files = Files.walk(source)) {
            // walk yields each directory before its contents, so directories exist before files
            // are copied into them.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = served.resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path localization = served.resolve("XML/localization_ui.xml");
        String xml = new String(Files.readAllBytes(localization), StandardCharsets.UTF_8);
        // Fails early if the sentence is missing, because the replace would then change nothing
        // and the later checks would fail for an unrelated reason.
        assertTrue(xml.contains("Ruhe bewahren und die Lage überblicken."));
        Files.write(localization, xml.replace("Ruhe bewahren und die Lage überblicken.", NEW_TEXT)
                .getBytes(StandardCharsets.UTF_8));
        // The port 8765 and the folder to serve are passed as arguments; stopServer stops the
        // server after each test.
        UpdateServer.main(new String[] {"8765", served.toString()});
    }

    @After
    public void stopServer() {
        UpdateServer.stop();
    }

    /**
     * The largest last-modified time over all served regular files; the stored timestamp is
     * expected to equal exactly this value.
     */
    private long newestServed() throws Exception {
        try (Stream<Path> files = Files.walk(served)) {
            return files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().lastModified()).max().getAsLong();
        }
    }

    @Test
    public void splashOffersUpdateWhichShowsNewTextAndStoresTimestamp() throws Exception {
        Context app = TestContent.load();
        SplashScreen splash = startSplash();
        // The offer is the dialog with a cancel button, and its header is content_update_header.
        Dialog offer = waitForDialog(R.id.dialogCancel);
        assertEquals(app.getString(R.string.content_update_header),
                ((TextView) offer.findViewById(R.id.dialogName)).getText().toString());
        offer.findViewById(R.id.dialogOk).performClick();
        assertEquals(StartScreen.class.getName(), waitForNext(splash).getComponent().getClassName());
        // progress counted against the served Content-length
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());

        long stamp = newestServed();
        // The timestamp is held both by the holder and in the long preference under
        // UPDATE_TIMESTAMP.
        assertEquals(stamp, ContextHolder.getInstance().getUpdateTimestamt());
        assertEquals(stamp, ContextHolder.getInstance().getLongPrefferenceProperty(ContextHolder.UPDATE_TIMESTAMP, 0));
        MainContainer main = Robolectric.buildActivity(MainContainer.class).setup().get();
        main.startFragmentWithID("erste_hilfe");
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = main.findViewById(R.id.mainWebView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null); // the unlock check runs first
        // The HTML loaded with a base URL carries the changed sentence, so the page reads the
        // downloaded content.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(NEW_TEXT));

        // the same timestamp again: nothing newer, no offer, straight on
        SplashScreen again = startSplash();
        assertEquals(StartScreen.class.getName(), waitForNext(again).getComponent().getClassName());
        // The latest dialog is a ProgressDialog, not an offer with a cancel button.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void cancelOrFailedDownloadGoesOnWithoutStoringTheTimestamp() throws Exception {
        TestContent.load();
        SplashScreen splash = startSplash();
        // Cancel goes on to StartScreen and leaves the timestamp at 0.
        waitForDialog(R.id.dialogCancel).findViewById(R.id.dialogCancel).performClick();
        assertEquals(StartScreen.class.getName(), waitForNext(splash).getComponent().getClassName());
        assertEquals(0, ContextHolder.getInstance().getUpdateTimestamt());

        splash = startSplash();
        Dialog offer = waitForDialog(R.id.dialogCancel);
        // Stopping the server after the offer is shown makes the download itself fail.
        UpdateServer.stop();
        offer.findViewById(R.id.dialogOk).performClick();
        // Waits for a showing dialog that is not the progress dialog, which is the error.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.update_process_filed),
                ((TextView) error.findViewById(R.id.dialogMessage)).getText().toString());
        assertEquals(0, ContextHolder.getInstance().getUpdateTimestamt());
        // OK on the error still goes on to StartScreen.
        error.findViewById(R.id.dialogOk).performClick();
        assertEquals(StartScreen.class.getName(), waitForNext(splash).getComponent().getClassName());
    }

    @Test
    public void menuUpdateButtonRunsTheSameCheck() throws Exception {
        Context app = TestContent.load();
        MainContainer main = Robolectric.buildActivity(MainContainer.class).setup().get();
        // From the menu, the offer shows the new_content_available message.
        main.findViewById(R.id.updateButton).performClick();
        Dialog offer = waitForDialog(R.id.dialogCancel);
        assertEquals(app.getString(R.string.new_content_available),
                ((TextView) offer.findViewById(R.id.dialogMessage)).getText().toString());
    }
}
