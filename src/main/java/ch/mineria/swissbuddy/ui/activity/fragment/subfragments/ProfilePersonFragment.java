/*
 * Shows and edits a personal emergency profile: blood group, donor status, a doctor, two emergency
 * contacts, religion, medications and allergies, each kept as a preference in the ContextHolder
 * singleton. onCreateView inflates the layout, wires click listeners, copies stored values into
 * the widgets through initEditValues, then lets initViews style and enable them for the current
 * mode. The editMode flag flips on a click on a view with id editButton; leaving edit mode saves
 * the free-text fields and the donor switch. Blood-group and contact choices return through
 * dataFilled, which stores them at once rather than waiting for saveProperties. In view mode,
 * tapping a contact whose phone is stored opens a call confirmation.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.subfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.ui.activity.fragment.BaseAppMenuFragment;
import ch.swissbuddy.kfsnw.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ProfilePersonFragment extends BaseAppMenuFragment implements View.OnClickListener, IDialogOwner
{
    /**
     * False means read-only view mode; only the editButton branch of onClick changes it, and
     * initViews and setupEditModeView read it to restyle the screen.
     */
    protected boolean editMode = false;
    /**
     * Optional toggle view supplied by the host through setEditModeView; it must be set before
     * onCreateView for the click listener to be attached here, and its label follows editMode.
     */
    protected TextView editModeView;

    public static ProfilePersonFragment newInstance() {
        return new ProfilePersonFragment();
    }

    /**
     * Shows "Ja" or "Nein" in place of the donor switch while not editing.
     */
    private TextView donorTextView;

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.profile_person_view, container, false);

        // These rows stay clickable in both modes; onClick decides per mode whether to open a
        // picker, place a call or do nothing.
        fragmentView.findViewById(R.id.bloodGroupField).setOnClickListener(this);
        fragmentView.findViewById(R.id.myDoctor).setOnClickListener(this);
        fragmentView.findViewById(R.id.myEmeegency1).setOnClickListener(this);
        fragmentView.findViewById(R.id.myEmeegency2).setOnClickListener(this);

        donorTextView = fragmentView.findViewById(R.id.profile_person_view_text_view_donor);

        // If setEditModeView was not called before the view is created, the toggle is neither
        // shown nor given a listener here.
        if (editModeView != null) {
            editModeView.setVisibility(View.VISIBLE);
            editModeView.setOnClickListener(this);
        }

        // Values must be loaded first because initViews reads donorSwitch.isChecked() to fill
        // donorTextView; swapping the calls would show the switch's unloaded state.
        initEditValues(fragmentView);
        initViews(fragmentView);

        return fragmentView;

    }

    /**
     * Reads each preference with a default: contact names and phones fall back to placeholder
     * strings for display only, the rest to empty text. onClick checks the stored preference, not
     * this text, so a placeholder never triggers a call.
     */
    private void initEditValues(View view) {
        TextView nameField = view.findViewById(R.id.myDoctorName);
        nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorName", getString(R.string.setup_no_contact)));

        TextView phoneField = view.findViewById(R.id.myDoctorPhone);
        phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorPhone", getString(R.string.setup_no_phone)));

        nameField = view.findViewById(R.id.myEmergencyName1);
        nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyName1", getString(R.string.setup_no_contact)));

        phoneField = view.findViewById(R.id.myEmergencyPhone1);
        phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyPhone1", getString(R.string.setup_no_phone)));

        nameField = view.findViewById(R.id.myEmergencyName2);
        nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyName2", getString(R.string.setup_no_contact)));

        phoneField = view.findViewById(R.id.myEmergencyPhone2);
        phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyPhone2", getString(R.string.setup_no_phone)));

        TextView bloodField = view.findViewById(R.id.bloodGroupField);
        bloodField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("bloodGroupField", ""));

        Switch donorSwitch = view.findViewById(R.id.donorSwitch);
        donorSwitch.setChecked(ContextHolder.getInstance().getBooleanPrefferenceProperty("donorSwitch", false));

        TextView inputField = view.findViewById(R.id.religionInput);
        inputField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("religionInput", ""));

        inputField = view.findViewById(R.id.medicamentsInput);
        inputField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("medicamentsInput", ""));

        inputField = view.findViewById(R.id.allergiesInput);
        inputField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("allergiesInput", ""));

    }

    /**
     * Applies the current mode to every input: gray rounded background and enabled while editing,
     * blue fill and disabled otherwise. Runs at creation and again after each toggle.
     */
    private void initViews(View view) {

        setupEditModeView();

        Switch donorSwitch = view.findViewById(R.id.donorSwitch);

        if (editMode) {
            view.findViewById(R.id.bloodGroupField).setBackgroundResource(R.drawable.input_rounded_gray);
            view.findViewById(R.id.myDoctor).setBackgroundResource(R.drawable.input_rounded_gray);
            view.findViewById(R.id.myEmeegency1).setBackgroundResource(R.drawable.input_rounded_gray);
            view.findViewById(R.id.myEmeegency2).setBackgroundResource(R.drawable.input_rounded_gray);

            // In edit mode the switch replaces the read-only text.
            donorTextView.setVisibility(View.GONE);
            donorSwitch.setVisibility(View.VISIBLE);

        } else {
            view.findViewById(R.id.bloodGroupField).setBackgroundResource(R.drawable.border_blue_fill);
            view.findViewById(R.id.myDoctor).setBackgroundResource(R.drawable.border_blue_fill);
            view.findViewById(R.id.myEmeegency1).setBackgroundResource(R.drawable.border_blue_fill);
            view.findViewById(R.id.myEmeegency2).setBackgroundResource(R.drawable.border_blue_fill);

            donorTextView.setVisibility(View.VISIBLE);
            // Taken from the switch rather than the preference, so right after a toggle it matches
            // the value saveProperties just wrote.
            donorTextView.setText(donorSwitch.isChecked() ? "Ja" : "Nein");
            // INVISIBLE rather than GONE keeps the switch's space in the layout while the text is
            // shown.
            donorSwitch.setVisibility(View.INVISIBLE);
        }

        if (editMode)
            donorSwitch.setEnabled(true);
        else
            donorSwitch.setEnabled(false);

        TextView inputField = view.findViewById(R.id.religionInput);
        if (editMode)
            inputField.setBackgroundResource(R.drawable.input_rounded_gray);
        else
            inputField.setBackgroundResource(R.drawable.border_blue_fill);

        // Disabling the text fields stops typing in view mode; their contents are written back
        // only by saveProperties.
        inputField.setEnabled(editMode);

        inputField = view.findViewById(R.id.medicamentsInput);
        if (editMode)
            inputField.setBackgroundResource(R.drawable.input_rounded_gray);
        else
            inputField.setBackgroundResource(R.drawable.border_blue_fill);

        inputField.setEnabled(editMode);

        inputField = view.findViewById(R.id.allergiesInput);
        if (editMode)
            inputField.setBackgroundResource(R.drawable.input_rounded_gray);
        else
            inputField.setBackgroundResource(R.drawable.border_blue_fill);

        inputField.setEnabled(editMode);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bloodGroupField:

                // In view mode a click is ignored once a blood group is stored; with nothing
                // stored the picker opens even outside edit mode.
                if (!editMode && !ContextHolder.getInstance().getStringPrefferenceProperty("bloodGroupField", "").equals(""))
                    break;

                List<String> bloodList = new ArrayList<>();
                bloodList.add("A+");
                bloodList.add("A-");
                bloodList.add("B+");
                bloodList.add("B-");
                bloodList.add("AB+");
                bloodList.add("AB-");
                bloodList.add("0+");
                bloodList.add("0-");

                // The tapped view is passed along; dataFilled dispatches on groupView's id, which
                // covers the same ids handled here.
                DialogHelper.showSingleChoiseDialog(v, getActivity(), this, bloodList, getString(R.string.person_blood_group), 1);

                break;
            case R.id.editButton:
                // Saving happens only on the transition out of edit mode: true becomes false,
                // saveProperties reads the still-enabled widgets, then initViews disables them.
                // Entering edit mode saves nothing.
                editMode = !editMode;
                if (!editMode) {
                    saveProperties();
                }

                initViews(getView());

                break;
            case R.id.myDoctor:
                // Edit mode opens the contact picker prefilled with the stored name and phone,
                // using empty defaults rather than the display placeholders.
                if (editMode)
                    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.person_my_doctor), v, ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorName", ""), ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorPhone", ""));
                else {
                    // View mode offers a call only when a phone number is stored; an empty
                    // preference makes the tap do nothing.
                    if (!ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorPhone", "").equals(""))
                        DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call), getString(R.string.phone_call_help_message), ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorPhone", ""), true);
                }
                break;
            case R.id.myEmeegency1:
                if (editMode)
                    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.person_my_emergency1), v, ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyName1", ""), ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyPhone1", ""));
                else
                {
                    if (!ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyPhone1", "").equals(""))
                        DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call), getString(R.string.phone_call_help_message), ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyPhone1", ""), true);
                }
                break;
            case R.id.myEmeegency2:
                if (editMode)
                    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.person_my_emergency2), v, ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyName2", ""), ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyPhone2", ""));
                else
                {
                    if (!ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyPhone2", "").equals(""))
                        DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call), getString(R.string.phone_call_help_message), ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyPhone2", ""), true);
                }
                break;
        }

    }

    /**
     * Receives dialog results: item[0] is the chosen blood group or contact name, item[1] the
     * phone for contact rows. Values are persisted immediately in either mode, and the stored
     * value is still written when the view is gone and the widget update is skipped.
     */
    @Override
    public void dataFilled(View groupView, Object... item) {

        switch (groupView.getId()) {
            case R.id.bloodGroupField:
                if (getView() != null) {
                    TextView textField = getView().findViewById(R.id.bloodGroupField);
                    textField.setText(item[0].toString());
                }
                // The setter takes the value first and the key second, the reverse of the getter's
                // key-then-default order.
                ContextHolder.getInstance().setStringPrefferenceProperty(item[0].toString(), "bloodGroupField");
                break;
            case R.id.myDoctor:
                if (getView() != null) {
                    TextView nameField = getView().findViewById(R.id.myDoctorName);
                    nameField.setText(item[0].toString());
                    TextView phoneField = getView().findViewById(R.id.myDoctorPhone);
                    phoneField.setText(item[1].toString());
                }
                ContextHolder.getInstance().setStringPrefferenceProperty(item[0].toString(), "myDoctorName");
                ContextHolder.getInstance().setStringPrefferenceProperty(item[1].toString(), "myDoctorPhone");

                break;
            case R.id.myEmeegency1:
                if (getView() != null) {
                    TextView nameField = getView().findViewById(R.id.myEmergencyName1);
                    nameField.setText(item[0].toString());
                    TextView phoneField = getView().findViewById(R.id.myEmergencyPhone1);
                    phoneField.setText(item[1].toString());
                }
                ContextHolder.getInstance().setStringPrefferenceProperty(item[0].toString(), "myEmergencyName1");
                ContextHolder.getInstance().setStringPrefferenceProperty(item[1].toString(), "myEmergencyPhone1");
                break;
            case R.id.myEmeegency2:
                if (getView() != null) {
                    TextView nameField = getView().findViewById(R.id.myEmergencyName2);
                    nameField.setText(item[0].toString());
                    TextView phoneField = getView().findViewById(R.id.myEmergencyPhone2);
                    phoneField.setText(item[1].toString());
                }
                ContextHolder.getInstance().setStringPrefferenceProperty(item[0].toString(), "myEmergencyName2");
                ContextHolder.getInstance().setStringPrefferenceProperty(item[1].toString(), "myEmergencyPhone2");
                break;
        }
    }

    /**
     * Writes only the three free-text fields and the donor switch; blood group and contacts are
     * already stored by dataFilled. Requires getView() to be non-null, so it must run while the
     * view exists.
     */
    public void saveProperties() {
        EditText textField = getView().findViewById(R.id.medicamentsInput);
        ContextHolder.getInstance().setStringPrefferenceProperty(textField.getText().toString(), "medicamentsInput");

        textField = (EditText) getView().findViewById(R.id.allergiesInput);
        ContextHolder.getInstance().setStringPrefferenceProperty(textField.getText().toString(), "allergiesInput");

        textField = (EditText) getView().findViewById(R.id.religionInput);
        ContextHolder.getInstance().setStringPrefferenceProperty(textField.getText().toString(), "religionInput");

        Switch donorSwitch = getView().findViewById(R.id.donorSwitch);
        ContextHolder.getInstance().setBooleanPrefferenceProperty(donorSwitch.isChecked(), "donorSwitch");
    }

    /**
     * Must be called before the view is created to take effect in onCreateView.
     */
    public void setEditModeView(TextView editModeView) {
        this.editModeView = editModeView;
    }

    /**
     * The label names the action the next tap performs: DONE while editing, EDIT otherwise;
     * nothing happens without a toggle view.
     */
    public void setupEditModeView() {
        if (editModeView != null) {

            if (editMode)
                editModeView.setText(getString(R.string.DONE));
            else
                editModeView.setText(getString(R.string.EDIT));
        }

    }
}
