/*
 * Drives the emergency screen of MainContainer under Robolectric. Preferences are stored through
 * ContextHolder, the screen is opened by its "notruf" id, and rows or WebView links are tapped.
 * Each tap either opens a confirmation dialog or starts an activity, and the helpers read that
 * back. Geocoder lookups are replaced by BernGeocoder, so any position resolves to one fixed
 * address line and the SMS body can be compared as a whole string. The location tests first run
 * SplashScreen through its permission flow, because the last location it records in ContextHolder
 * is what the SMS later carries.
 */
package ch.mineria.swissbuddy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.TestContent;
import ch.mineria.swissbuddy.ui.activity.fragment.ProfileFragment;
import ch.swissbuddy.kfsnw.R;

/**
 * The Config registers the shadow for the whole class, so every test sees the same geocoder
 * result, the splash tests included.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallsSmsTest.BernGeocoder.class)
public class CallsSmsTest {

    /** The host's geocoder: every position lies at one Bern address of a single line. */
    @Implements(Geocoder.class)
    public static class BernGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.GERMAN);
            address.setAddressLine(0, "Bundesplatz 3, 3005 Bern");
            return Collections.singletonList(address);
        }
    }

    /**
     * Set by openNotruf and read by tapNumber, openLink and dialled, so openNotruf must run before
     * any of them.
     */
    private MainContainer main;

    /**
     * Runs all tasks queued on the paused main looper. Without it, work posted by a click would
     * not have taken effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The content is loaded before the activity is built, so the emergency page finds it when the
     * fragment is started by id.
     */
    private void openNotruf() throws Exception {
        TestContent.load();
        main = Robolectric.buildActivity(MainContainer.class).setup().get();
        main.startFragmentWithID("notruf");
        idle();
    }

    /**
     * Row indexes count children of the emergencyContent container, and the tests use 0, 1 and 9,
     * so the layout must hold at least ten rows. The click goes to the number view inside the row,
     * not to the row itself.
     */
    private void tapNumber(int row) {
        ViewGroup rows = main.findViewById(R.id.emergencyContent);
        rows.getChildAt(row).findViewById(R.id.emergencyRightText).performClick();
        idle();
    }

    /**
     * Hands the URL straight to the WebView's client, as a tap on a link in the page would,
     * without loading any page.
     */
    private void openLink(String url) {
        WebView web = main.findViewById(R.id.mainWebView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idle();
    }

    /** Presses OK on the latest dialog and returns its message. */
    private static String confirm() {
        // Takes whichever dialog was shown last, so it must be called right after the action that
        // opened it. The message is read before OK is pressed, so it is kept even if the dialog
        // closes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString();
        dialog.findViewById(R.id.dialogOk).performClick();
        idle();
        return message;
    }

    /**
     * Consumes the next started intent and asserts it is a dial action, returning its data such as
     * tel:144. A second call sees the intent after that one.
     */
    private String dialled() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        return intent.getDataString();
    }

    /**
     * The holder's setter takes the value first and the key second, the reverse of this helper's
     * order.
     */
    private static void store(String key, String value) {
        ContextHolder.getInstance().setStringPrefferenceProperty(value, key);
    }

    @Test
    public void emergencyNumberDialsStoredDoctor() throws Exception {
        // Both doctor preferences are stored before the screen is opened.
        store("myDoctorName", "Dr. Muster");
        store("myDoctorPhone", "0441112233");
        openNotruf();
        // Row 1 is the doctor row. With a name and phone stored, the confirmation names the doctor
        // and OK dials the stored number.
        tapNumber(1);
        assertTrue(confirm().contains("Dr. Muster"));
        assertEquals("tel:0441112233", dialled());
    }

    @Test
    public void missingNumbersOfferProfileOr144AndLinksAskFirst() throws Exception {
        // With no doctor phone stored, row 1 shows exactly the doctorCallText prompt and OK falls
        // back to dialling 144.
        openNotruf();
        tapNumber(1);
        assertEquals(main.getString(R.string.doctorCallText), confirm());
        assertEquals("tel:144", dialled());

        // Row 9 is read back with dialled() and no confirm() call, and it also yields tel:144.
        tapNumber(9);
        assertEquals("tel:144", dialled());

        openLink("tel://112");
        assertTrue(confirm().endsWith("\n112"));
        assertEquals("tel:112", dialled());

        // The doctor keyword link also asks first and, with no doctor number stored, dials 144
        // like the row did.
        openLink("tel://doctor");
        confirm();
        assertEquals("tel:144", dialled());

        // Once the profile is logged in, row 0 shows the bossCallText prompt. OK then starts no
        // activity and shows ProfileFragment in the slide menu instead.
        ContextHolder.getInstance().setProfileLogged(true);
        tapNumber(0);
        assertEquals(main.getString(R.string.bossCallText), confirm());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.slideMenu) instanceof ProfileFragment);
    }

    @Test
    public void splashAsksLocationAndSmsCarriesTextPositionAndAddress() throws Exception {
        // Clears any earlier location, so the non-null check below can only pass if the splash
        // records a new one.
        ContextHolder.getInstance().setLastLocation(null);
        // Only create() is run; the splash asks for fine location right away, as the last
        // requested permission shows.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Request code 10 with a granted result mimics the user accepting. The permission is
        // granted on the shadow application first, so later permission checks pass as well.
        splash.onRequestPermissionsResult(10, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});

        // A GPS fix stamped with the current time is pushed through the shadow LocationManager. It
        // reaches ContextHolder only if the splash has registered for updates.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(46.9466);
        location.setLongitude(7.4441);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) splash.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
        assertNotNull(ContextHolder.getInstance().getLastLocation());
        assertEquals(46.9466, ContextHolder.getInstance().getLastLocation().getLatitude(), 1e-6);

        store("setupSmsText", "Ich brauche Hilfe.");
        store("setupContactPhone", "0791234567");
        openNotruf();
        openLink("tel://sms");
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:0791234567", sms.getDataString());
        // The body is the stored text, a space, the position label with latitude and longitude,
        // and then the single address line from BernGeocoder.
        assertEquals("Ich brauche Hilfe. Mein Standort: Breitengrad: 46.9466 Längengrad: 7.4441 Bundesplatz 3, 3005 Bern",
                sms.getStringExtra("sms_body"));
    }

    @Test
    public void deniedLocationLeavesSmsWithTextOnly() throws Exception {
        ContextHolder.getInstance().setLastLocation(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        // With the permission denied, the simulated location is not recorded, so the holder's last
        // location stays null.
        splash.onRequestPermissionsResult(10, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf((LocationManager) splash.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        assertEquals(null, ContextHolder.getInstance().getLastLocation());

        // Only the text is stored. Without a contact phone the address is the bare sms: prefix,
        // and without a location the body is the text alone.
        store("setupSmsText", "Ich brauche Hilfe.");
        openNotruf();
        openLink("tel://sms");
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        assertEquals("Ich brauche Hilfe.", sms.getStringExtra("sms_body"));
    }
}
