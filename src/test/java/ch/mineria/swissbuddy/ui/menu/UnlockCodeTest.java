/*
 * Robolectric tests of the unlock-code flow: a locked item opens the code dialog, entered codes
 * are refused, and cancel or back clears the page waiting behind the dialog. Other tests check
 * that a plus block in page HTML becomes a link that opens the dialog, that code-list JSON is
 * parsed, that a check outliving its screen reports nothing, and that an unreachable code list
 * yields no codes. The helpers read private pending-page fields by reflection, wait for the latest
 * dialog and drive one refused entry.
 */
package ch.mineria.swissbuddy.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.JsonReader;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.BuildersKt;

import ch.mineria.swissbuddy.TestContent;

import static ch.mineria.swissbuddy.TestContent.current;
import static ch.mineria.swissbuddy.TestContent.waitFor;
import static ch.mineria.swissbuddy.TestContent.tapItem;
import ch.mineria.swissbuddy.di.DependecyProvider;
import ch.mineria.swissbuddy.model.unlock.CodesRepository;
import ch.mineria.swissbuddy.model.unlock.Code;
import ch.mineria.swissbuddy.model.unlock.CodesRepositoryKtKt;
import ch.mineria.swissbuddy.model.unlock.Result;
import ch.mineria.swissbuddy.model.unlock.UnlockDataProvider;
import ch.mineria.swissbuddy.ui.activity.MainContainer;
import ch.mineria.swissbuddy.ui.activity.fragment.types.GroupedTypeFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.types.RootGroupTypeFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.types.SubRootTypeFragment;
import ch.swissbuddy.kfsnw.R;

/** Every code is refused: the code list URL points at this machine, where nothing answers. */
@RunWith(RobolectricTestRunner.class)
public class UnlockCodeTest {

    /**
     * Uses getDeclaredField on the runtime class, so the field must be declared on that exact
     * class, not a superclass; otherwise NoSuchFieldException is thrown. A null result means no
     * page is waiting.
     */
    static Object pending(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Polls until Robolectric's most recently created dialog exists and is showing, then returns
     * that same latest dialog.
     */
    static Dialog shownDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Enters code, saves and waits for the refusal; the dialog stays open. */
    static void refused(Dialog dialog, String code) throws Exception {
        // The error is cleared first so the wait below cannot end on an error left by an earlier
        // call, such as the "4711" attempt before the empty one.
        final EditText input = dialog.findViewById(R.id.dialogCodeInput);
        input.setError(null);
        input.setText(code);
        dialog.findViewById(R.id.dialogSave).performClick();
        // Waiting for the input to be enabled as well as for the error keeps the next entry from
        // starting while the check is still running.
        waitFor(() -> input.getError() != null && input.isEnabled());
        assertEquals(input.getContext().getString(R.string.setCodeDialog_incorrectCode), input.getError().toString());
        assertTrue(dialog.isShowing());
    }

    static MainContainer openRootPage() {
        // setupActivity drives the activity through create, start and resume before the top-left
        // image is tapped.
        MainContainer main = Robolectric.setupActivity(MainContainer.class);
        main.findViewById(R.id.topLeftImage).performClick();
        current(main);
        return main;
    }

    @Test
    public void lockedPageAsksForACodeRefusesItAndCancelForgetsThePage() throws Exception {
        TestContent.load();
        MainContainer main = openRootPage();
        tapItem(main, 2); // krisenstab
        Dialog dialog = shownDialog();
        // While the dialog is open, the page chosen by the tap is held in the activity's
        // mNextPageWithType.
        assertNotNull(pending(main, "mNextPageWithType"));
        refused(dialog, "4711");
        // An empty code goes through the same refusal path as a wrong one.
        refused(dialog, "");
        assertTrue(current(main) instanceof RootGroupTypeFragment);
        dialog.findViewById(R.id.dialogCancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel must drop the held page, so a later unlock cannot open it.
        assertNull(pending(main, "mNextPageWithType"));
    }

    @Test
    public void lockedItemOfASubrootPageAsksForACodeAndBackForgetsIt() throws Exception {
        TestContent.load();
        MainContainer main = openRootPage();
        tapItem(main, 0); // hilfe
        tapItem(main, 4); // locked item to schutz
        Dialog dialog = shownDialog();
        Fragment subroot = current(main);
        assertTrue(subroot instanceof SubRootTypeFragment);
        // Here the held page lives on the subroot fragment in mNextPageWithId, not on the
        // activity.
        assertNotNull(pending(subroot, "mNextPageWithId"));
        refused(dialog, "4711");
        // Back on the dialog must clear the held page just as cancel does, and it must leave the
        // subroot page in place.
        dialog.onBackPressed();
        current(main);
        assertFalse(dialog.isShowing());
        assertNull(pending(subroot, "mNextPageWithId"));
        assertTrue(current(main) instanceof SubRootTypeFragment);
    }

    @Test
    public void plusBlockRendersAsTheCodeLinkThatOpensTheDialog() throws Exception {
        TestContent.load();
        MainContainer main = openRootPage();
        tapItem(main, 1); // erste_hilfe
        Fragment group = current(main);
        assertTrue(group instanceof GroupedTypeFragment);
        final WebView page = group.getView().findViewById(R.id.mainWebView);
        // The first page's unlock check runs first: its late answer would replace the second page.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        ((LinearLayout) group.getView().findViewById(R.id.leftContent)).getChildAt(1).performClick(); // schutz
        // The wait ends only when the second page's text has replaced the first page in the
        // WebView.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL().data.contains("schützen"));
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The plus block must be rendered as this link, and the "Zusatzinhalt" marker must not
        // appear in the HTML as plain text.
        assertTrue(html.contains("<a href=\"sanareaInner://openCode\">"
                + main.getString(R.string.additionalContent_description) + "</a>"));
        assertFalse(html.contains("Zusatzinhalt"));
        // Calling the client's shouldOverrideUrlLoading directly stands for a tap on the link.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sanareaInner://openCode");
        shownDialog();
    }

    @Test
    public void codeListEntriesReadNamesAndCodeSkipUnknownKeys() throws Exception {
        JsonReader reader = new JsonReader(new StringReader(
                "[{\"Vorname\":\"Anna\",\"Firma\":{\"a\":[1]},\"Nachname\":\"Muster\",\"Code\":17},{\"Nachname\":\"Beispiel\"}]"));
        reader.beginArray();
        assertEquals(new Code("Anna", "Muster", 17), CodesRepositoryKtKt.readCode(reader));
        assertEquals(new Code("", "Beispiel", -1), CodesRepositoryKtKt.readCode(reader));
        reader.endArray();
    }

    @Test
    public void aCheckStillRunningWhenTheScreenIsDestroyedReportsNothing() throws Exception {
        TestContent.load();
        ActivityController<MainContainer> screen = Robolectric.buildActivity(MainContainer.class).setup();
        final List<String> calls = new ArrayList<>();
        // The check's answer is held back until the screen is gone.
        final List<Continuation<? super Result<Boolean>>> pending = new ArrayList<>();
        UnlockDataProvider held = new UnlockDataProvider() {
            // checkCode stores its continuation and returns COROUTINE_SUSPENDED, so the check
            // hangs until the test resumes it by hand.
            public Object isUnlocked(Continuation<? super Boolean> done) { return false; }
            public Object checkCode(String code, Continuation<? super Result<Boolean>> done) {
                pending.add(done);
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        };
        CheckCodePresenter presenter = new CheckCodePresenter(new CheckCodeView() {
            public void showCodeProgress() { calls.add("progress"); }
            public void hideCodeProgress() { calls.add("hide"); }
            public void codeSuccess() { calls.add("success"); }
            public void codeError() { calls.add("error"); }
        }, held, screen.get().getLifecycle());
        presenter.checkCode("4711");
        // Idling the main looper lets the launched check run up to its suspension, so exactly one
        // continuation has been captured.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pending.size());
        screen.destroy();
        // intercepted wraps the continuation with its dispatcher, so the result is delivered the
        // way a real answer would arrive.
        IntrinsicsKt.intercepted(pending.get(0)).resumeWith(new Result.Data<>(false));
        waitFor(() -> presenter.getJob().isCompleted());
        // Only the progress call is recorded: after destroy, neither hide nor an error or success
        // call may reach the view.
        assertEquals(Arrays.asList("progress"), calls);
    }

    @Test
    public void unreachableCodeListGivesNoCodes() throws Exception {
        TestContent.load();
        CodesRepository codes = DependecyProvider.INSTANCE.getCodesRepository();
        // runBlocking runs the suspending provideCodes on the test thread, and its result is cast
        // to a list to count the codes.
        assertEquals(0, ((java.util.List<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> codes.provideCodes(continuation))).size());
    }
}
