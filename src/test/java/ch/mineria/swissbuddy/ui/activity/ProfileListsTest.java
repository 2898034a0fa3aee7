/*
 * Tests the user-editable lists in MainContainer's profile screens: links, cards, insurances and
 * hotlines. openProfile loads the test content, marks the profile as logged in and opens a menu by
 * its IMenuContainer constant. The dialog helpers fill an edit dialog's fields by id and press
 * save, or press OK on the latest dialog. Changes are checked on screen and, for links, in the
 * userLinks preference, whose JSON text is compared directly. Reopening the profile in the second
 * test shows that added, edited and removed entries are kept.
 */
package ch.mineria.swissbuddy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.TestContent;
import ch.swissbuddy.kfsnw.R;

@RunWith(RobolectricTestRunner.class)
public class ProfileListsTest {

    /**
     * Set by openProfile and read by the click and list helpers.
     */
    private MainContainer main;

    /**
     * The logged-in flag is set before the activity is built, so the profile menu opens without
     * any login step.
     */
    private MainContainer openProfile(int menu) throws Exception {
        TestContent.load();
        ContextHolder.getInstance().setProfileLogged(true);
        main = Robolectric.buildActivity(MainContainer.class).setup().get();
        main.showMenuFragmentExternal(menu);
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /** Fills the latest dialog's fields in order and presses its save button. */
    private static Dialog save(int[] ids, String... texts) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ids and texts pair up by index, so texts needs at least as many entries as ids.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(texts[i]);
        }
        // The dialog is returned so a test can see whether save closed it: it stays showing when a
        // field is refused.
        dialog.findViewById(R.id.dialogSave).performClick();
        idle();
        return dialog;
    }

    private static void confirm() {
        // Accepts the question on the latest dialog, used after a remove button or a call button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
        idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ViewGroup list(int id) {
        return main.findViewById(id);
    }

    /**
     * The field ids of each dialog kind, in the order save fills them: link name and address, card
     * name and number, hotline name and two numbers.
     */
    private static final int[] LINK = {R.id.dialogNameInput, R.id.dialogLinkInput};
    private static final int[] CARD = {R.id.dialogNameInput, R.id.dialogCardNumber};
    private static final int[] HOTLINE = {R.id.dialogNameInput, R.id.dialogCHNumber, R.id.dialogABNumber};

    @Test
    public void linkAddedEditedDeletedAndFixedLinkOpensInApp() throws Exception {
        openProfile(IMenuContainer.MENU_PROFILE);
        click(R.id.profile_links);

        click(R.id.addLinkButton);
        // An empty link address keeps the dialog open and stores nothing, so the preference is
        // still absent.
        assertTrue(save(LINK, "Wetter", "").isShowing());
        assertEquals(null, ContextHolder.getInstance().getStringPrefferenceProperty("userLinks", null));
        // A complete entry closes the dialog, lists the link, and hides the add button.
        assertTrue(!save(LINK, "Wetter", "meteo.example.org").isShowing());
        assertEquals("Wetter", text(list(R.id.linksList).getChildAt(0), R.id.nameInfo));
        assertEquals(View.GONE, main.findViewById(R.id.addLinkButton).getVisibility());

        list(R.id.linksList).getChildAt(0).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://meteo.example.org", view.getDataString());

        // Edit mode changes the button label to DONE, and a tap on a row then opens its edit
        // dialog instead of the link.
        click(R.id.editButton);
        assertEquals(main.getString(R.string.DONE), ((TextView) main.findViewById(R.id.editButton)).getText());
        list(R.id.linksList).getChildAt(0).performClick();
        idle();
        save(LINK, "Wetter CH", "https://meteo.example.org");
        assertEquals("Wetter CH", text(list(R.id.linksList).getChildAt(0), R.id.nameInfo));
        // The stored JSON escapes slashes, hence the backslashes in the expected fragment.
        assertTrue(ContextHolder.getInstance().getStringPrefferenceProperty("userLinks", null)
                .contains("\"userLinkUrl\":\"https:\\/\\/meteo.example.org\""));

        // Remove asks first. After OK, both the list and the stored array are empty.
        list(R.id.linksList).getChildAt(0).findViewById(R.id.removeButton).performClick();
        idle();
        confirm();
        assertEquals(0, list(R.id.linksList).getChildCount());
        assertEquals("[]", ContextHolder.getInstance().getStringPrefferenceProperty("userLinks", null));

        // A fixed link opens inside the app in WebViewActivity, with the address passed in the
        // URL_PARAM extra.
        click(R.id.link17Minutes);
        Intent fixed = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), fixed.getComponent().getClassName());
        assertEquals(main.getString(R.string.links_important_17_link), fixed.getStringExtra("URL_PARAM"));
    }

    @Test
    public void cardsHotlinesSerialsSeededAddedShownAgainEmptyRefused() throws Exception {
        openProfile(IMenuContainer.MENU_PROFILE_DATA);
        // Six cards and seven hotlines are there before any input, and the first card row shows
        // the cards_please_fill hint; insurances start empty.
        assertEquals(6, list(R.id.cardLayout).getChildCount());
        assertEquals(main.getString(R.string.cards_please_fill), text(list(R.id.cardLayout).getChildAt(0), R.id.additionalInfo));
        assertEquals(7, list(R.id.IndentityLayout).getChildCount());
        assertEquals(0, list(R.id.InsurancesLayout).getChildCount());

        // Edit mode makes the add buttons visible.
        click(R.id.editButton);
        assertEquals(View.VISIBLE, main.findViewById(R.id.addIndentityButton).getVisibility());
        click(R.id.addCardButton);
        // A card without a name is refused, and so is a hotline whose second number is empty.
        assertTrue(save(CARD, "", "1234").isShowing());
        save(CARD, "Kundenkarte", "1234");
        click(R.id.addInsurancesButton);
        save(CARD, "Velo", "SN-77");
        click(R.id.addIndentityButton);
        assertTrue(save(HOTLINE, "Versicherung", "0800 1", "").isShowing());
        save(HOTLINE, "Versicherung", "0800 1", "+41 800 1");

        // Editing the first seeded card gives it the number 5555, and removing the second card is
        // confirmed with OK.
        list(R.id.cardLayout).getChildAt(0).performClick();
        idle();
        save(CARD, "Kreditkarte", "5555");
        list(R.id.cardLayout).getChildAt(1).findViewById(R.id.removeButton).performClick();
        idle();
        confirm();

        openProfile(IMenuContainer.MENU_PROFILE_DATA);
        ViewGroup cards = list(R.id.cardLayout);
        // Six seeded cards plus one added minus one removed leaves 6, with the added card last at
        // index 5 and the former third card now at index 1.
        assertEquals(6, cards.getChildCount());
        assertEquals("5555", text(cards.getChildAt(0), R.id.additionalInfo));
        assertEquals("Krankenkasse", text(cards.getChildAt(1), R.id.nameInfo));
        assertEquals("1234", text(cards.getChildAt(5), R.id.additionalInfo));
        assertEquals("SN-77", text(list(R.id.InsurancesLayout).getChildAt(0), R.id.additionalInfo));
        // The added hotline follows the seven seeded ones, at index 7.
        View hotline = list(R.id.IndentityLayout).getChildAt(7);
        assertEquals("+41 800 1", text(hotline, R.id.phoneAB));

        // The CH button asks first, then dials the first number exactly as entered, space
        // included.
        hotline.findViewById(R.id.chButton).performClick();
        idle();
        confirm();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0800 1", dial.getDataString());
    }
}
