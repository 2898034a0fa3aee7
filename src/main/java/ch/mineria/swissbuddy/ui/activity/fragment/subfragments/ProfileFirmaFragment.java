/*
 * Shows six company contact slots (boss, crisis-team head, whom to contact after an accident,
 * media, security, legal), each holding a name and phone stored as string preferences under keys
 * such as "myBossName"/"myBossPhone". In view mode, tapping a slot with a saved phone opens a call
 * confirmation. In edit mode, tapping first makes sure both contact permissions are granted, then
 * opens a contact choice dialog; the chosen values come back through dataFilled, which updates the
 * labels and writes both preferences. The external toggle button must be handed in through
 * setEditModeView before onCreateView runs, and each toggle re-runs initViews to repaint the
 * slots.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.subfragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.ui.activity.fragment.BaseAppMenuFragment;
import ch.swissbuddy.kfsnw.R;

import org.jetbrains.annotations.NotNull;

public class ProfileFirmaFragment extends BaseAppMenuFragment implements OnClickListener, IDialogOwner {

    /**
     * Request code passed with the contacts permission request.
     */
    private static final int REQUEST_PERMISSION_CODE = 1;

    /**
     * External button that switches edit mode; it stays null, and hidden, unless setEditModeView
     * was called.
     */
    protected TextView editModeView;
    /**
     * Shared by initViews, onClick and setupEditModeView; false means taps on a slot place calls,
     * true means taps edit the contact.
     */
    protected boolean editMode = false;

    public static ProfileFirmaFragment newInstance() {
	return new ProfileFirmaFragment();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// The layout is inflated without attaching, as the framework adds the returned view to the
	// container itself.
	View fragmentView = inflater.inflate(R.layout.profile_firma_view, container, false);

	// Slot backgrounds and labels are filled before the click listeners are wired, so the first
	// draw already matches the current mode.
	initViews(fragmentView);
	fragmentView.findViewById(R.id.myboss).setOnClickListener(this);
	fragmentView.findViewById(R.id.myHead).setOnClickListener(this);
	fragmentView.findViewById(R.id.myWhoContact).setOnClickListener(this);
	fragmentView.findViewById(R.id.myMedia).setOnClickListener(this);
	fragmentView.findViewById(R.id.mySecurity).setOnClickListener(this);
	fragmentView.findViewById(R.id.myLegal).setOnClickListener(this);
	// The toggle button is only shown and wired if it was set beforehand; onClick handles it only
	// when its id is editButton.
	if (editModeView != null) {
	    editModeView.setVisibility(View.VISIBLE);
	    editModeView.setOnClickListener(this);
	}

	return fragmentView;
    }

    /**
     * Repaints every slot for the current mode and reloads each name and phone from preferences,
     * so it is safe to call again after a toggle.
     */
    private void initViews(View fragmentView) {
	// Updates the toggle label to DONE or EDIT before the slots are repainted.
	setupEditModeView();

	// Gray backgrounds mark the slots as editable; blue-filled ones mark them as tappable to call.
	if (editMode) {
	    fragmentView.findViewById(R.id.myboss).setBackgroundResource(R.drawable.input_rounded_gray);
	    fragmentView.findViewById(R.id.myHead).setBackgroundResource(R.drawable.input_rounded_gray);
	    fragmentView.findViewById(R.id.myWhoContact).setBackgroundResource(R.drawable.input_rounded_gray);
	    fragmentView.findViewById(R.id.myMedia).setBackgroundResource(R.drawable.input_rounded_gray);
	    fragmentView.findViewById(R.id.mySecurity).setBackgroundResource(R.drawable.input_rounded_gray);
	    fragmentView.findViewById(R.id.myLegal).setBackgroundResource(R.drawable.input_rounded_gray);
	} else {
	    fragmentView.findViewById(R.id.myboss).setBackgroundResource(R.drawable.border_blue_fill);
	    fragmentView.findViewById(R.id.myHead).setBackgroundResource(R.drawable.border_blue_fill);
	    fragmentView.findViewById(R.id.myWhoContact).setBackgroundResource(R.drawable.border_blue_fill);
	    fragmentView.findViewById(R.id.myMedia).setBackgroundResource(R.drawable.border_blue_fill);
	    fragmentView.findViewById(R.id.mySecurity).setBackgroundResource(R.drawable.border_blue_fill);
	    fragmentView.findViewById(R.id.myLegal).setBackgroundResource(R.drawable.border_blue_fill);
	}

	// Missing preferences fall back to placeholder texts, so an empty slot shows setup_no_contact
	// and setup_no_phone instead of a blank.
	TextView nameField = fragmentView.findViewById(R.id.myBossName);
	nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myBossName", getString(R.string.setup_no_contact)));
	TextView phoneField = fragmentView.findViewById(R.id.myBossPhone);
	phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myBossPhone", getString(R.string.setup_no_phone)));

	nameField = fragmentView.findViewById(R.id.myLegalName);
	nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myLegalName", getString(R.string.setup_no_contact)));
	phoneField = fragmentView.findViewById(R.id.myLegalPhone);
	phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myLegalPhone", getString(R.string.setup_no_phone)));

	nameField = fragmentView.findViewById(R.id.mySecurityName);
	nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityName", getString(R.string.setup_no_contact)));
	phoneField = fragmentView.findViewById(R.id.mySecurityPhone);
	phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityPhone", getString(R.string.setup_no_phone)));

	nameField = fragmentView.findViewById(R.id.myMediaName);
	nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myMediaName", getString(R.string.setup_no_contact)));
	phoneField = fragmentView.findViewById(R.id.myMediaPhone);
	phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myMediaPhone", getString(R.string.setup_no_phone)));

	nameField = fragmentView.findViewById(R.id.myWhoContactName);
	nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactName", getString(R.string.setup_no_contact)));
	phoneField = fragmentView.findViewById(R.id.myWhoContactPhone);
	phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactPhone", getString(R.string.setup_no_phone)));

	nameField = fragmentView.findViewById(R.id.myHeadName);
	nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myHeadName", getString(R.string.setup_no_contact)));
	phoneField = fragmentView.findViewById(R.id.myHeadPhone);
	phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myHeadPhone", getString(R.string.setup_no_phone)));

    }

    /**
     * Returns true only when a permission request was actually sent, so the caller can drop the
     * current click.
     */
    private boolean requestPermissionIfNeeded() {
	boolean requestPermission = false;
	if (!isContactPermissionGranted()) {
	    requestPermission = true;
	    // The fragment's own requestPermissions is used, so the result is delivered to this
	    // fragment with REQUEST_PERMISSION_CODE.
	    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
		    REQUEST_PERMISSION_CODE);
	}

	return requestPermission;
    }

    /**
     * True only when read and write contacts are both granted; requireContext throws if the
     * fragment is not attached.
     */
    private boolean isContactPermissionGranted() {
	return ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS)
		== PackageManager.PERMISSION_GRANTED
		&& ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_CONTACTS) ==
		PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onClick(View v) {
	// Editing contacts needs the contacts permissions; ask for them first
	if (v.getId() != R.id.editButton
		&& editMode
		&& requestPermissionIfNeeded()) {
	    return;
	}

	// Each slot case below follows the same pattern: in edit mode it opens the contact dialog
	// prefilled with the stored values, otherwise it offers a call only when a phone is stored.
	switch (v.getId()) {

	    case R.id.editButton:
		// The toggle is never blocked by the permission check above, so leaving edit mode always
		// works.
		editMode = !editMode;
		// Re-running initViews applies the new backgrounds and toggle label without recreating the
		// fragment.
		initViews(getView());
		break;

	    case R.id.myHead:
		if (editMode) {
		    // The tapped slot view is passed along, and its id is what dataFilled later switches
		    // on to pick the preference keys.
		    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.firma_head_of_crisis_team), v,
			    ContextHolder.getInstance().getStringPrefferenceProperty("myHeadName", ""),
			    ContextHolder.getInstance().getStringPrefferenceProperty("myHeadPhone", ""));
		} else {
		    // The empty default here, unlike the placeholder used for display, makes an unset
		    // phone skip the call dialog entirely.
		    if (!ContextHolder.getInstance().getStringPrefferenceProperty("myHeadPhone", "").equals("")) {
			DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call),
				getString(R.string.phone_call_help_message),
				ContextHolder.getInstance().getStringPrefferenceProperty("myHeadPhone", ""), true);
		    }
		}
		// Break is needed here; without it the legal case would run as well.
		break;

	    case R.id.myLegal:
		if (editMode) {
		    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.firma_legal_department), v,
			    ContextHolder.getInstance().getStringPrefferenceProperty("myLegalName", ""),
			    ContextHolder.getInstance().getStringPrefferenceProperty("myLegalPhone", ""));
		} else {
		    if (!ContextHolder.getInstance().getStringPrefferenceProperty("myLegalPhone", "").equals("")) {
			DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call),
				getString(R.string.phone_call_help_message),
				ContextHolder.getInstance().getStringPrefferenceProperty("myLegalPhone", ""), true);
		    }
		}

		break;

	    case R.id.myMedia:
		if (editMode) {
		    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.firma_media_relations), v,
			    ContextHolder.getInstance().getStringPrefferenceProperty("myMediaName", ""),
			    ContextHolder.getInstance().getStringPrefferenceProperty("myMediaPhone", ""));
		} else {
		    if (!ContextHolder.getInstance().getStringPrefferenceProperty("myMediaPhone", "").equals("")) {
			DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call),
				getString(R.string.phone_call_help_message),
				ContextHolder.getInstance().getStringPrefferenceProperty("myMediaPhone", ""), true);
		    }
		}

		break;

	    case R.id.mySecurity:
		if (editMode) {
		    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.firma_security_responsible), v,
			    ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityName", ""),
			    ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityPhone", ""));
		} else {
		    if (!ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityPhone", "").equals("")) {
			DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call),
				getString(R.string.phone_call_help_message),
				ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityPhone", ""), true);
		    }
		}

		break;

	    case R.id.myWhoContact:
		if (editMode) {
		    DialogHelper.showContactChoiseDialog(getActivity(), this,
			    getString(R.string.firma_who_to_contact_in_case_of_accident), v,
			    ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactName", ""),
			    ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactPhone", ""));
		} else {
		    if (!ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactPhone", "").equals("")) {
			DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call),
				getString(R.string.phone_call_help_message),
				ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactPhone", ""), true);
		    }
		}
		break;

	    case R.id.myboss:
		if (editMode) {
		    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.firma_my_boss), v,
			    ContextHolder.getInstance().getStringPrefferenceProperty("myBossName", ""),
			    ContextHolder.getInstance().getStringPrefferenceProperty("myBossPhone", ""));
		} else {
		    if (!ContextHolder.getInstance().getStringPrefferenceProperty("myBossPhone", "").equals("")) {
			DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call),
				getString(R.string.phone_call_help_message),
				ContextHolder.getInstance().getStringPrefferenceProperty("myBossPhone", ""), true);
		    }
		}
		break;
	}
    }

    /**
     * Receives the contact dialog result; item must hold at least the name at index 0 and the
     * phone at index 1, both non-null, or this throws.
     */
    @Override
    public void dataFilled(View groupView, Object... item) {

	String name = item[0].toString();
	String phoneNumber = item[1].toString();

	// The id of the slot view handed to the dialog in onClick decides which name and phone fields
	// and keys are updated.
	switch (groupView.getId()) {

	    case R.id.myHead:
		// The view can be gone if the fragment was torn down while the dialog was open; the
		// preferences are still saved below in that case.
		if (getView() != null) {
		    TextView nameField = getView().findViewById(R.id.myHeadName);
		    nameField.setText(name);
		    TextView phoneField = getView().findViewById(R.id.myHeadPhone);
		    phoneField.setText(phoneNumber);
		}
		// The value comes first and the key second here, the reverse order of the getter's key and
		// default.
		ContextHolder.getInstance().setStringPrefferenceProperty(name, "myHeadName");
		ContextHolder.getInstance().setStringPrefferenceProperty(phoneNumber, "myHeadPhone");
		break;

	    case R.id.myLegal:
		if (getView() != null) {
		    TextView nameField = getView().findViewById(R.id.myLegalName);
		    nameField.setText(name);
		    TextView phoneField = getView().findViewById(R.id.myLegalPhone);
		    phoneField.setText(phoneNumber);
		}
		ContextHolder.getInstance().setStringPrefferenceProperty(name, "myLegalName");
		ContextHolder.getInstance().setStringPrefferenceProperty(phoneNumber, "myLegalPhone");

		break;

	    case R.id.myMedia:
		if (getView() != null) {
		    TextView nameField = getView().findViewById(R.id.myMediaName);
		    nameField.setText(name);
		    TextView phoneField = getView().findViewById(R.id.myMediaPhone);
		    phoneField.setText(phoneNumber);
		}
		ContextHolder.getInstance().setStringPrefferenceProperty(name, "myMediaName");
		ContextHolder.getInstance().setStringPrefferenceProperty(phoneNumber, "myMediaPhone");
		break;

	    case R.id.mySecurity:
		if (getView() != null) {
		    TextView nameField = getView().findViewById(R.id.mySecurityName);
		    nameField.setText(name);
		    TextView phoneField = getView().findViewById(R.id.mySecurityPhone);
		    phoneField.setText(phoneNumber);
		}
		ContextHolder.getInstance().setStringPrefferenceProperty(name, "mySecurityName");
		ContextHolder.getInstance().setStringPrefferenceProperty(phoneNumber, "mySecurityPhone");
		break;

	    case R.id.myWhoContact:
		if (getView() != null) {
		    TextView nameField = getView().findViewById(R.id.myWhoContactName);
		    nameField.setText(name);
		    TextView phoneField = getView().findViewById(R.id.myWhoContactPhone);
		    phoneField.setText(phoneNumber);
		}
		ContextHolder.getInstance().setStringPrefferenceProperty(name, "myWhoContactName");
		ContextHolder.getInstance().setStringPrefferenceProperty(phoneNumber, "myWhoContactPhone");
		break;

	    case R.id.myboss:
		if (getView() != null) {
		    TextView nameField = getView().findViewById(R.id.myBossName);
		    nameField.setText(name);
		    TextView phoneField = getView().findViewById(R.id.myBossPhone);
		    phoneField.setText(phoneNumber);
		}
		ContextHolder.getInstance().setStringPrefferenceProperty(name, "myBossName");
		ContextHolder.getInstance().setStringPrefferenceProperty(phoneNumber, "myBossPhone");
		break;
	}
    }

    /**
     * Must be called before onCreateView, since only onCreateView makes the button visible and
     * registers this fragment as its listener.
     */
    public void setEditModeView(TextView editModeView) {
	this.editModeView = editModeView;
    }

    /**
     * Shows DONE while editing and EDIT otherwise; does nothing when no toggle button was set.
     */
    public void setupEditModeView() {
	if (editModeView != null) {
	    if (editMode) {
		editModeView.setText(getString(R.string.DONE));
	    } else {
		editModeView.setText(getString(R.string.EDIT));
	    }
	}
    }
}
