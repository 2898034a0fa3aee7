/*
 * Drives the profile screen of MainContainer with the profile already logged in. It checks that
 * person and firma values are written to ContextHolder's preferences and shown again on the next
 * visit. It also checks that the contact dialog lists rows from HostContacts, which start
 * registers under the contacts authority before the activity is built. Helpers idle the main
 * looper before every view lookup and act on whichever dialog ShadowDialog reports as the latest.
 */
package ch.mineria.swissbuddy.ui.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.TestContent;
import ch.mineria.swissbuddy.ui.activity.IMenuContainer;
import ch.mineria.swissbuddy.ui.activity.MainContainer;
import ch.swissbuddy.kfsnw.R;

@RunWith(RobolectricTestRunner.class)
public class ProfileDataTest {

    /** Stand-in for the phone's contacts provider: one contact with a number, one without. */
    public static class HostContacts extends ContentProvider {
        /**
         * Holds the last contacts cursor handed out by query, static so the test can check
         * afterwards that the dialog closed it; each contacts query replaces it.
         */
        static Cursor contacts;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any other uri is answered as the phone lookup for one contact, so the selection
            // arguments must be non-null with the contact id first.
            if (uri.equals(Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
                // Contact 1 has a number and contact 2 is flagged as having none; the test still
                // expects both rows in the dialog list.
                contacts.addRow(new Object[]{1, "Dr. Muster", 1});
                contacts.addRow(new Object[]{2, "Ohne Nummer", 0});
                HostContacts.contacts = contacts;
                return contacts;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER});
            // Only contact id "1" gets a phone row; any other id yields an empty cursor, which the
            // test expects to be saved as an empty phone.
            if ("1".equals(args[0])) {
                phones.addRow(new Object[]{"044 111 22 33"});
            }
            return phones;
        }

        /**
         * The tests only need query, so the remaining operations return null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Shared instance from getInstance, so flags and preference values set here are the ones the
     * activity reads.
     */
    private final ContextHolder holder = ContextHolder.getInstance();
    private MainContainer activity;

    @Before
    public void start() throws Exception {
        TestContent.load();
        Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
        // With this flag set, MENU_PROFILE opens the profile data directly, not the password
        // screen ProfileLoginTest sees when it is false.
        holder.setProfileLogged(true);
        holder.setLinkFromContent(false);
        activity = Robolectric.buildActivity(MainContainer.class).setup().get();
        activity.showMenuFragmentExternal(IMenuContainer.MENU_PROFILE);
    }

    private View view(int id) {
        // Idling first commits queued fragment transactions; without it the profile fragment or
        // its view may not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        // The profile sits in the slide menu container, not in the main content.
        Fragment profile = activity.getSupportFragmentManager().findFragmentById(R.id.slideMenu);
        return profile.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void pick(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialogList);
        // The row view is built from the adapter, and the position is passed also as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void typeContact(String name, String phone) {
        // Fills the latest dialog, so the name and phone dialog must already be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogNameInput)).setText(name);
        ((EditText) dialog.findViewById(R.id.dialogPhoneInput)).setText(phone);
        dialog.findViewById(R.id.dialogSave).performClick();
    }

    @Test
    public void personAndFirmaValuesAreSavedAndShownAgain() {
        // read mode: the blood group may be chosen while none is stored, then no longer
        view(R.id.bloodGroupField).performClick();
        // Position 6 of the blood group list is expected to be 0+.
        pick(6);
        assertEquals("0+", text(R.id.bloodGroupField));
        // The dialog count lets the next tap prove that no dialog opens once a blood group is
        // stored.
        int dialogs = ShadowDialog.getShownDialogs().size();
        view(R.id.bloodGroupField).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        view(R.id.editButton).performClick();
        assertEquals(activity.getString(R.string.DONE), text(R.id.editButton));
        ((EditText) view(R.id.religionInput)).setText("Reformiert");
        ((Switch) view(R.id.donorSwitch)).setChecked(true);
        view(R.id.myDoctor).performClick();
        typeContact("Dr. Keller", "031 222 33 44");
        // Typed values are not in the preferences yet; they are expected to be saved only when
        // Done ends edit mode.
        assertEquals("", holder.getStringPrefferenceProperty("religionInput", ""));
        view(R.id.editButton).performClick();
        assertFalse(view(R.id.religionInput).isEnabled());

        // firma: in edit mode a contact tap first asks for the contacts permissions
        view(R.id.profile_krisenstab).performClick();
        view(R.id.editButton).performClick();
        view(R.id.myboss).performClick();
        // Only the doctor's dialog was added since the count, so the first boss tap opened none
        // and requested permissions instead.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // The request must list at least two permissions, with write contacts second.
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        // With both granted, the next tap opens the contact dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        view(R.id.myboss).performClick();
        typeContact("Frau Chef", "058 999 00 11");
        view(R.id.editButton).performClick();

        // shown again from the preferences on the next visit
        activity.showMenuFragmentExternal(IMenuContainer.MENU_PROFILE);
        assertEquals("0+", text(R.id.bloodGroupField));
        assertEquals("Reformiert", text(R.id.religionInput));
        assertEquals("Ja", text(R.id.profile_person_view_text_view_donor));
        assertEquals("Dr. Keller", text(R.id.myDoctorName));
        assertEquals("031 222 33 44", text(R.id.myDoctorPhone));
        view(R.id.profile_krisenstab).performClick();
        assertEquals("Frau Chef", text(R.id.myBossName));
        assertEquals("058 999 00 11", text(R.id.myBossPhone));
        // A contact never set shows the no-contact placeholder.
        assertEquals(activity.getString(R.string.setup_no_contact), text(R.id.myHeadName));
    }

    @Test
    public void contactDialogFillsContactsFromHostContacts() {
        view(R.id.editButton).performClick();
        view(R.id.myEmeegency1).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialogList);
        // Both provider rows are listed, including the contact without a number.
        assertEquals(2, list.getCount());
        // Each entry is the name, three spaces, then the number.
        assertEquals("Dr. Muster   044 111 22 33", list.getItemAtPosition(0));
        // The dialog must close the contacts cursor once it has read it.
        assertTrue(HostContacts.contacts.isClosed());
        pick(0);
        assertEquals("Dr. Muster", text(R.id.myEmergencyName1));
        assertEquals("044 111 22 33", text(R.id.myEmergencyPhone1));
        // Picking saves to the preferences at once, without leaving edit mode.
        assertEquals("044 111 22 33", holder.getStringPrefferenceProperty("myEmergencyPhone1", null));

        view(R.id.myEmeegency2).performClick();
        pick(1);
        assertEquals("Ohne Nummer", holder.getStringPrefferenceProperty("myEmergencyName2", null));
        // The contact without a number stores an empty phone rather than null.
        assertEquals("", holder.getStringPrefferenceProperty("myEmergencyPhone2", null));
        // The dialog closes after a pick but remains the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }
}
