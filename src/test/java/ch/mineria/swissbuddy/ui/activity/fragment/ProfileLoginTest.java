/*
 * Exercises the password gate in front of the profile in MainContainer's slide menu. The tests
 * cover setting a first password and logging in again, with wrong tries counted in ContextHolder.
 * They also cover wiping the stored profile after ten wrong tries, switching the profile tabs, and
 * the AES round trip that protects the stored password. Each test starts logged out, so
 * MENU_PROFILE shows ProfilePasswordFragment first. Helpers idle the main looper before every
 * lookup so the fragment swap a click triggers is visible to the next assertion.
 */
package ch.mineria.swissbuddy.ui.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.TestContent;
import ch.mineria.swissbuddy.cript.AES;
import ch.mineria.swissbuddy.ui.activity.IMenuContainer;
import ch.mineria.swissbuddy.ui.activity.MainContainer;
import ch.mineria.swissbuddy.ui.activity.fragment.subfragments.ProfileCardsFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.subfragments.ProfileFirmaFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.subfragments.ProfileLinksFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.subfragments.ProfilePersonFragment;
import ch.swissbuddy.kfsnw.R;

@RunWith(RobolectricTestRunner.class)
public class ProfileLoginTest {

    /**
     * Accepted password used throughout; it is also the AES key for its own stored copy.
     */
    private static final String PASS = "Qwerty1234";
    private final ContextHolder holder = ContextHolder.getInstance();
    private MainContainer activity;

    @Before
    public void start() throws Exception {
        TestContent.load();
        holder.setProfileLogged(false);
        holder.setLinkFromContent(false);
        activity = Robolectric.buildActivity(MainContainer.class).setup().get();
    }

    private Fragment openProfile(int menuId) {
        activity.showMenuFragmentExternal(menuId);
        return menu();
    }

    private Fragment menu() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.slideMenu);
    }

    /**
     * One text fills the single login field, two texts fill pass1 then pass2; more than two would
     * run past fields. Each lookup goes through menu(), which idles the looper.
     */
    private void click(int id, String... texts) {
        int[] fields = {R.id.pass1, R.id.pass2};
        for (int i = 0; i < texts.length; i++) {
            ((EditText) menu().getView().findViewById(texts.length == 1 ? R.id.passwordField : fields[i])).setText(texts[i]);
        }
        menu().getView().findViewById(id).performClick();
    }

    private int shownChild() {
        // Child 0 is the form for setting a password, child 1 asks for an existing one, as the
        // asserts at the start of the first test show.
        return ((ViewFlipper) menu().getView().findViewById(R.id.mainPassworkFlipper)).getDisplayedChild();
    }

    private Fragment tab() {
        // The selected profile tab is a child fragment inside profileContent.
        return menu().getChildFragmentManager().findFragmentById(R.id.profileContent);
    }

    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog at all has been shown in this test.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString();
    }

    @Test
    public void setPasswordOpensProfileAndLaterLoginNeedsIt() throws Exception {
        assertTrue(openProfile(IMenuContainer.MENU_PROFILE) instanceof ProfilePasswordFragment);
        assertEquals(0, shownChild());
        // The same text in both fields sets the password.
        click(R.id.savePassword, PASS, PASS);
        String stored = holder.getStringPrefferenceProperty("securityPAss", null);
        // The stored value is the password encrypted with itself, so only the right password
        // decrypts it.
        assertNotEquals(PASS, stored);
        assertEquals(PASS, new AES(PASS).decrypt(stored));
        assertTrue(menu() instanceof ProfileFragment);
        assertTrue(tab() instanceof ProfilePersonFragment);

        // a new start of the app: the password is asked for, a wrong one is counted
        holder.setProfileLogged(false);
        assertTrue(openProfile(IMenuContainer.MENU_PROFILE) instanceof ProfilePasswordFragment);
        assertEquals(1, shownChild());
        // One extra character is enough to be refused.
        click(R.id.continueWithPassword, "Qwerty12345");
        assertEquals(View.VISIBLE, menu().getView().findViewById(R.id.errorLabel).getVisibility());
        assertEquals(1, holder.getPasswordInputCount());
        assertTrue(menu() instanceof ProfilePasswordFragment);
        click(R.id.continueWithPassword, PASS);
        assertTrue(menu() instanceof ProfileFragment);
        // A correct login resets the wrong-try count to zero.
        assertEquals(0, holder.getPasswordInputCount());
    }

    @Test
    public void weakOrMismatchedPasswordIsRefused() {
        openProfile(IMenuContainer.MENU_PROFILE);
        // The first pair has no capital letter, the second is seven characters long, the third
        // does not match; none may store a password.
        for (String[] pair : new String[][]{{"qwertzuiop1", "qwertzuiop1"}, {"Qwert12", "Qwert12"}, {PASS, PASS + "5"}}) {
            click(R.id.savePassword, pair);
            assertTrue(menu() instanceof ProfilePasswordFragment);
            assertNull(holder.getStringPrefferenceProperty("securityPAss", null));
            // Each refusal sets the help text to this fixed color value.
            assertEquals(0xffff0000, ((TextView) menu().getView().findViewById(R.id.helpPasswText)).getCurrentTextColor());
        }
        assertFalse(holder.isProfileLogged());
    }

    @Test
    public void tenWrongPasswordsWipeTheProfile() throws Exception {
        // Stores the password as the app does, encrypted with itself, so the login check can
        // decrypt it.
        holder.setStringPrefferenceProperty(new AES(PASS).encrypt(PASS), "securityPAss");
        // Seeds string and boolean profile values so the wipe can be checked for each kind.
        holder.setStringPrefferenceProperty("044 111 22 33", "myBossPhone");
        holder.setStringPrefferenceProperty("Reformiert", "religionInput");
        holder.setStringPrefferenceProperty("[x]", "userLinks");
        holder.setBooleanPrefferenceProperty(true, "donorSwitch");
        openProfile(IMenuContainer.MENU_PROFILE);
        for (int count = 1; count <= 9; count++) {
            // The first try is empty and still counts as wrong.
            click(R.id.continueWithPassword, count == 1 ? "" : "Falsch" + count);
            assertEquals(count, holder.getPasswordInputCount());
            // From the seventh wrong try a dialog tells how many remain, 10 - count: 3 after try
            // 7, 1 after try 9.
            if (count < 7) {
                assertNull(dialogMessage());
            } else {
                assertTrue(dialogMessage().contains("Noch " + (10 - count) + " Versuche"));
            }
        }
        // Nine wrong tries leave the data in place.
        assertEquals("044 111 22 33", holder.getStringPrefferenceProperty("myBossPhone", null));
        // The tenth wrong try wipes the profile.
        click(R.id.continueWithPassword, PASS + "x");
        assertEquals(activity.getString(R.string.data_swiped), dialogMessage());
        for (String key : new String[]{"securityPAss", "myBossPhone", "religionInput", "userLinks"}) {
            assertNull(key, holder.getStringPrefferenceProperty(key, null));
        }
        // The boolean is gone too, so the default false is returned.
        assertFalse(holder.getBooleanPrefferenceProperty("donorSwitch", false));
        assertEquals(0, holder.getPasswordInputCount());
        // With no password stored, the flipper is back on the set-password form.
        assertEquals(0, shownChild());
        assertFalse(holder.isProfileLogged());
    }

    @Test
    public void tabsSwitchTheirChildAndContentLinkOpensCardsOnce() {
        holder.setProfileLogged(true);
        // MENU_PROFILE_DATA opens on the cards tab rather than the person tab.
        openProfile(IMenuContainer.MENU_PROFILE_DATA);
        assertTrue(tab() instanceof ProfileCardsFragment);
        int[] tabs = {R.id.profile_krisenstab, R.id.profile_links, R.id.profile_person, R.id.profile_documents};
        Class<?>[] children = {ProfileFirmaFragment.class, ProfileLinksFragment.class,
                ProfilePersonFragment.class, ProfileCardsFragment.class};
        // Each tab shows its own child fragment and is the only tab disabled while selected.
        for (int i = 0; i < tabs.length; i++) {
            menu().getView().findViewById(tabs[i]).performClick();
            assertEquals(children[i], tab().getClass());
            for (int other : tabs) {
                assertEquals(other != tabs[i], menu().getView().findViewById(other).isEnabled());
            }
        }
        // A later plain MENU_PROFILE opens the person tab again, so the cards tab came only from
        // that one request.
        openProfile(IMenuContainer.MENU_PROFILE);
        assertTrue(tab() instanceof ProfilePersonFragment);

        // a tab pressed once the profile is no longer logged in asks for the password
        holder.setProfileLogged(false);
        // The login flag is checked on each tab press, not only when the profile opens.
        menu().getView().findViewById(R.id.profile_krisenstab).performClick();
        assertTrue(menu() instanceof ProfilePasswordFragment);
    }

    @Test
    public void aesDecryptsOnlyWithTheSamePassword() throws Exception {
        String secret = new AES(PASS).encrypt("geheim");
        assertEquals("geheim", new AES(PASS).decrypt(secret));
        try {
            new AES("Qwerty1235").decrypt(secret);
            // fail throws an AssertionError, which is an Error and not an Exception, so the catch
            // below does not swallow it.
            fail();
        } catch (Exception expected) {
            // another key fails GCM's check
        }
    }
}
