/*
 * Guards the profile area with a local password. The view flips between a create-password page
 * (child 0) and an enter-password page (child 1), depending on whether a value is already stored
 * under "securityPAss". Saving checks VALIDATOR and the confirmation field, then stores the
 * password encrypted by an AES instance keyed with that same password, and opens the profile.
 * Login decrypts the stored value with the typed text and compares the two. A failure counter kept
 * in ContextHolder triggers a warning from the seventh failure on, and at the tenth it erases the
 * profile preferences and returns to the create page.
 */
package ch.mineria.swissbuddy.ui.activity.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.cript.AES;
import ch.mineria.swissbuddy.ui.activity.fragment.subfragments.DialogHelper;
import ch.swissbuddy.kfsnw.BuildConfig;
import ch.swissbuddy.kfsnw.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class ProfilePasswordFragment extends BaseAppMenuFragment implements View.OnClickListener {

    /**
     * Requires at least one digit and one uppercase letter within a total length of 8 to 50
     * characters; for example "helloWor1d" matches, while "helloworld1" fails for lack of an
     * uppercase letter.
     */
    private static final String VALIDATOR = "^(?=.*[0-9])(?=.*[A-Z]).{8,50}$";

    public static ProfilePasswordFragment newInstance() {
        return new ProfilePasswordFragment();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.profile_password_view, container, false);
        initViews(fragmentView);
        return fragmentView;
    }

    private void initViews(View fragmentView) {
        Button saveButton = fragmentView.findViewById(R.id.savePassword);
        saveButton.setOnClickListener(this);

        Button continueButton = fragmentView.findViewById(R.id.continueWithPassword);
        continueButton.setOnClickListener(this);

        if (BuildConfig.DEBUG) {
            ((EditText) fragmentView.findViewById(R.id.pass1)).setText("Qwerty1234");
            ((EditText) fragmentView.findViewById(R.id.pass2)).setText("Qwerty1234");
        }

        // Only whether a stored value exists decides the page, not what it contains; clearData
        // removes this key, which brings the create page back on the next view.
        String passSaved = ContextHolder.getInstance().getStringPrefferenceProperty("securityPAss", null);
        ViewFlipper flipper = fragmentView.findViewById(R.id.mainPassworkFlipper);
        if (passSaved != null) {
            flipper.setDisplayedChild(1);
        } else {
            flipper.setDisplayedChild(0);
        }

        if (BuildConfig.DEBUG) {
            ((EditText) fragmentView.findViewById(R.id.passwordField)).setText("Qwerty1234");
        }

    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener; any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.continueWithPassword:
                checkLogin();
                break;
            case R.id.savePassword:
                checkSave();
                break;
            default:
        }
    }

    public void checkSave() {
        EditText pass1 = getView().findViewById(R.id.pass1);
        EditText pass2 = getView().findViewById(R.id.pass2);
        String pass1String = pass1.getText().toString();
        String pass2String = pass2.getText().toString();
        TextView helpLabel = getView().findViewById(R.id.helpPasswText);
        // Any one of these rejects the input: fewer than 8 characters, no full match with
        // VALIDATOR, or a confirmation that differs. Rejection only shakes both fields and turns
        // the hint red; nothing is stored.
        if (pass1String.length() < 8 || !isValidPassword(pass1String) || !pass1String.equals(pass2String)) {
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            pass1.startAnimation(shake);
            pass2.startAnimation(shake);
            helpLabel.setTextColor(Color.RED);
        } else {
            // The cipher is keyed by the password it encrypts, so checkLogin can verify a later
            // entry by building the same kind of instance from the typed text and decrypting.
            AES criptor = new AES(pass1String);
            // If encryption or storing throws, the catch only prints the trace. The user stays on
            // this page, and the login flag and navigation below are skipped.
            try {
                ContextHolder.getInstance().setStringPrefferenceProperty(criptor.encrypt(pass1String), "securityPAss");
                ContextHolder.getInstance().setProfileLogged(true);
                getMenuContainer().startMenuFragmentAfterLogin(ProfileFragment.newInstance());
                // Resets the hint from the red error color back to its normal color.
                helpLabel.setTextColor(getResources().getColor(R.color.profileMenuTextColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compiles VALIDATOR on every call, and matches() requires the whole string to fit the
     * pattern, not just a part of it.
     */
    public boolean isValidPassword(String pass) {
        Pattern pattern = Pattern.compile(VALIDATOR);
        Matcher matcher = pattern.matcher(pass);
        return matcher.matches();
    }

    public void checkLogin() {
        // Stays false unless decryption succeeds and gives back exactly the typed text, so every
        // other path counts as a failed attempt.
        boolean result = false;
        EditText pass1 = getView().findViewById(R.id.passwordField);
        String pass1String = pass1.getText().toString();
        String passSaved = ContextHolder.getInstance().getStringPrefferenceProperty("securityPAss", null);
        // With no stored password or an empty field, decryption is skipped and the attempt is
        // counted as failed.
        if (passSaved != null && pass1String != null && pass1String.length() > 0) {
            AES criptor = new AES(pass1String);
            try {
                // A wrong key may make decryption throw instead of returning different text; the
                // catch below leaves result false in that case too.
                String decodedPass = criptor.decrypt(passSaved);
                if (pass1String.equals(decodedPass)) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result) {
            // Success clears the failure count, so earlier misses don't carry over toward the wipe
            // at ten.
            ContextHolder.getInstance().setPasswordInputCount(0);
            ContextHolder.getInstance().setProfileLogged(true);
            getView().findViewById(R.id.errorLabel).setVisibility(View.INVISIBLE);
            getMenuContainer().startMenuFragmentAfterLogin(ProfileFragment.newInstance());
        } else {
            // Each failure adds one to the count kept by ContextHolder rather than by this
            // fragment.
            int count = ContextHolder.getInstance().getPasswordInputCount(); count++;
            ContextHolder.getInstance().setPasswordInputCount(count);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            pass1.startAnimation(shake);
            getView().findViewById(R.id.errorLabel).setVisibility(View.VISIBLE);
            // Counts 1 to 6 only shake the field and show the error label. Counts 7, 8 and 9 show
            // a dialog with 10 - count attempts left (3, 2, 1). Count 10 or more wipes the data.
            if (count > 6) {
                if (count >= 10) {
                    DialogHelper.showMessageDialog(getActivity(), "",
                            getString(R.string.data_swiped), getString(R.string.ok_text));
                    // After wiping, the counter restarts at zero and the flipper shows the create
                    // page, since no stored password remains.
                    clearData();
                    ContextHolder.getInstance().setPasswordInputCount(0);
                    ViewFlipper flipper = getView().findViewById(R.id.mainPassworkFlipper);
                    flipper.setDisplayedChild(0);
                } else {
                    DialogHelper.showMessageDialog(getActivity(), "",
                            String.format(getString(R.string.password_attempts), Integer.toString(10 - count)),
                            getString(R.string.ok_text));
                }
            }
        }
    }

    /**
     * Writing null through putString removes each key. The list covers the stored password, the
     * contact names and phones, the medical and personal fields, and the user link, card, hotline
     * and serial entries. apply() commits the edits in the background.
     */
    public void clearData() {
        SharedPreferences settings = requireContext().getSharedPreferences(ContextHolder.PACKAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("securityPAss", null);
        editor.putString("myBossName", null);
        editor.putString("myBossPhone", null);
        editor.putString("myLegalName", null);
        editor.putString("myLegalPhone", null);
        editor.putString("mySecurityName", null);
        editor.putString("mySecurityPhone", null);
        editor.putString("myMediaName", null);
        editor.putString("myMediaPhone", null);
        editor.putString("myWhoContactName", null);
        editor.putString("myWhoContactPhone", null);
        editor.putString("myHeadName", null);
        editor.putString("myHeadPhone", null);
        editor.putString("myDoctorName", null);
        editor.putString("myDoctorPhone", null);
        editor.putString("myEmergencyName1", null);
        editor.putString("myEmergencyPhone1", null);
        editor.putString("myEmergencyName2", null);
        editor.putString("myEmergencyPhone2", null);
        editor.putString("bloodGroupField", null);
        editor.putString("dobField", null);
        editor.putString("userLinks", null);
        editor.putString("userCards", null);
        editor.putString("userHotlines", null);
        editor.putString("userSerials", null);
        editor.putString("userLinkName", null);
        editor.putString("userLinkUrl", null);
        editor.putString("userCardName", null);
        editor.putString("userCardNumber", null);
        editor.putString("userHotlineName", null);
        editor.putString("userHotlineCH", null);
        editor.putString("userHotlineAB", null);
        editor.putString("nameInput", null);
        editor.putString("addressInput", null);
        editor.putString("medicamentsInput", null);
        editor.putString("allergiesInput", null);
        editor.putString("religionInput", null);
        editor.putString("donorSwitch", null);
        editor.apply();
    }
}
