/*
 * Shows and edits three user-kept lists: cards, serial-number entries, and hotlines with two phone
 * numbers each. Each list is a JSON array stored as a string preference under "userCards",
 * "userSerials" or "userHotlines". Each init method reads its array, seeds defaults for cards and
 * hotlines when nothing is stored, clears its LinearLayout and inflates one row per entry, tagging
 * the row with its array index. The editMode flag decides whether rows offer delete and edit
 * dialogs or, for hotlines, call buttons. Adds and edits come back through dataFilled, deletes
 * through the remove methods; each change rewrites the whole array in preferences and then
 * rebuilds the list, so row tags match the new positions.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.subfragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.ui.activity.fragment.BaseAppMenuFragment;
import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.swissbuddy.kfsnw.R;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCardsFragment extends BaseAppMenuFragment implements View.OnClickListener, IDialogOwner {

    /**
     * Shared by every row builder and click handler; rows read it when they are built and again
     * inside their click listeners, so toggling it has no visible effect until the lists are
     * rebuilt.
     */
    protected boolean editMode = false;

    /**
     * Optional label that acts as the edit/done toggle; it must be handed in through
     * setEditModeView before onCreateView runs, or it gets no click listener and no text.
     */
    protected TextView editModeView;

    public static ProfileCardsFragment newInstance() {
        return new ProfileCardsFragment();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment machinery attaches
        // the returned view itself.
        View fragmentView =  inflater.inflate(R.layout.profile_cards_view, container, false);

        // Listeners go on the three add buttons before the init methods run; those methods only
        // change the buttons' visibility, so the buttons still respond whenever edit mode shows
        // them.
        initViews(fragmentView);
        // The edit label belongs to the host and may be absent; when present it is shown and
        // routed to this fragment's onClick, where its id is expected to match the editButton
        // case.
        if(editModeView!=null){
            editModeView.setVisibility(View.VISIBLE);
            editModeView.setOnClickListener(this);
        }
        // Cards come first because initCardsView also sets the edit label's text through
        // setupEditModeView; the serial and hotline builders do not.
        initCardsView(fragmentView);
        initSerialsView(fragmentView);
        initHotlinesView(fragmentView);
        return fragmentView;
    }

    /**
     * The add button ids double as markers: DialogHelper gets the clicked button back as the group
     * view, and dataFilled tells "add" from "edit" by comparing that view's id against these three
     * ids.
     */
    private void initViews(View fragmentView) {
        fragmentView.findViewById(R.id.addCardButton).setOnClickListener(this);
        fragmentView.findViewById(R.id.addInsurancesButton).setOnClickListener(this);
        fragmentView.findViewById(R.id.addIndentityButton).setOnClickListener(this);
    }
    /**
     * Unlike cards and hotlines, serials get no default entries: when "userSerials" is missing,
     * the layout is neither cleared nor filled and keeps whatever the XML layout holds.
     */
    protected void initSerialsView(View fragmentView){
        if(editMode){
            fragmentView.findViewById(R.id.addInsurancesButton).setVisibility(View.VISIBLE);
        }
        else{
            fragmentView.findViewById(R.id.addInsurancesButton).setVisibility(View.GONE);
        }

        // Serial entries reuse the card key names, "userCardName" and "userCardNumber", so the
        // same JSON shape serves both lists.
        String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userSerials",null);
        if(linksJson != null){
            LinearLayout viewLayout = fragmentView.findViewById(R.id.InsurancesLayout);
            // Clearing first is what makes the method safe to call again after an add, edit or
            // delete; without it rows would pile up on each rebuild.
            viewLayout.removeAllViews();

            try {
            JSONArray objects = new JSONArray(linksJson);
            // The loop index is the row's identity: it becomes the view tag and the position used
            // for edit and delete. A malformed entry (say, one missing "userCardName") throws, and
            // the catch below stops the loop, leaving only the rows built before it.
            for(int i = 0; i < objects.length(); i++) {
                JSONObject link = objects.getJSONObject(i);
                String name = link.getString("userCardName");
                // A number is taken only when the key exists; getString returns a stored empty
                // string as is, so an entry saved with "" shows a blank line rather than the
                // "please fill" text.
                String value = null;
                if(link.has("userCardNumber"))
                {
                    value = link.getString("userCardNumber");
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each row gets a bottom gap of 10 dp converted to pixels for the current screen
                // density; requireContext throws if the fragment is no longer attached.
                params.setMargins(0, 0, 0, GlobalUtil.convertDpiToPixels(requireContext(),10));

                viewLayout.addView(addSerialView(name,value,i),params);
            }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the hotline rows, two phone numbers each. The first run with no stored value seeds
     * seven named entries and saves them, so every later run parses the stored array instead.
     */
    protected void initHotlinesView(View fragmentView){
        if(editMode){
            fragmentView.findViewById(R.id.addIndentityButton).setVisibility(View.VISIBLE);
        }
        else{
            fragmentView.findViewById(R.id.addIndentityButton).setVisibility(View.GONE);
        }

        // Read before the layout is cleared; a null here means the preference was never written,
        // which triggers the seeding branch below.
        String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userHotlines",null);
        try {


            LinearLayout viewLayout = fragmentView.findViewById(R.id.IndentityLayout);
            // Unlike the serials list, clearing happens whether or not anything is stored, because
            // the seeding branch always produces rows to show.
            viewLayout.removeAllViews();

            JSONArray objects;
            if(linksJson == null)
            {
                objects = new JSONArray();
                JSONObject cardObject = new JSONObject();
                cardObject.put("userHotlineName",getString(R.string.hotline_name1));
                // org.json drops a key whose value is null, so this first entry has no phone keys.
                // The entries below hold "", which is read back as missing too: every seeded entry
                // shows the "please fill" text and its call buttons do nothing.
                cardObject.put("userHotlineCH",null);
                cardObject.put("userHotlineAB",null);
                objects.put(cardObject);

                cardObject = new JSONObject();
                cardObject.put("userHotlineName",getString(R.string.hotline_name2));
                cardObject.put("userHotlineCH","");
                cardObject.put("userHotlineAB","");
                objects.put(cardObject);

                cardObject = new JSONObject();
                cardObject.put("userHotlineName",getString(R.string.hotline_name3));
                cardObject.put("userHotlineCH","");
                cardObject.put("userHotlineAB","");
                objects.put(cardObject);

                cardObject = new JSONObject();
                cardObject.put("userHotlineName",getString(R.string.hotline_name4));
                cardObject.put("userHotlineCH","");
                cardObject.put("userHotlineAB","");
                objects.put(cardObject);

                cardObject = new JSONObject();
                cardObject.put("userHotlineName",getString(R.string.hotline_name5));
                cardObject.put("userHotlineCH","");
                cardObject.put("userHotlineAB","");
                objects.put(cardObject);

                cardObject = new JSONObject();
                cardObject.put("userHotlineName",getString(R.string.hotline_name6));
                cardObject.put("userHotlineCH","");
                cardObject.put("userHotlineAB","");
                objects.put(cardObject);

                cardObject = new JSONObject();
                cardObject.put("userHotlineName",getString(R.string.hotline_name7));
                cardObject.put("userHotlineCH","");
                cardObject.put("userHotlineAB","");
                objects.put(cardObject);
                // The seeded array is written back at once, so later removes and edits, which only
                // work on a stored array, find entries at the same positions as the rows just
                // built.
                ContextHolder.getInstance().setStringPrefferenceProperty(objects.toString(),"userHotlines");
            }
            else{
                // Any stored value, even an empty array "[]", skips seeding, so deleting every
                // hotline leaves the list empty instead of bringing the defaults back.
                objects = new JSONArray(linksJson);
            }

            for(int i = 0; i < objects.length(); i++) {
                JSONObject link = objects.getJSONObject(i);
                String name = link.getString("userHotlineName");
                String valuech = null;
                // Both phone fields fold "missing" and "empty" into null, which is what the row
                // builder and the call buttons test for.
                if(link.has("userHotlineCH") && !link.getString("userHotlineCH").isEmpty())
                {
                    valuech = link.getString("userHotlineCH");
                }
                String valueab = null;
                if(link.has("userHotlineAB") && !link.getString("userHotlineAB").isEmpty())
                {
                    valueab = link.getString("userHotlineAB");
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, GlobalUtil.convertDpiToPixels(requireContext(),10));

                // The index i is passed as the row id so the row's delete and edit paths can
                // address this exact array element.
                viewLayout.addView(addHotlineView(name,valuech,valueab,i),params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the card list and, first, refreshes the edit label text, so every caller that
     * rebuilds cards also keeps the label in step with editMode.
     */
    protected void initCardsView(View fragmentView){
        setupEditModeView();
        if(editMode){
            fragmentView.findViewById(R.id.addCardButton).setVisibility(View.VISIBLE);
        }
        else{
            fragmentView.findViewById(R.id.addCardButton).setVisibility(View.GONE);
        }
        // Cards use the same seed-once pattern as hotlines: six predefined names are stored on
        // first run, and afterwards only the stored array is shown.
        String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userCards",null);
        try {
            LinearLayout viewLayout = fragmentView.findViewById(R.id.cardLayout);
            viewLayout.removeAllViews();

        JSONArray objects;
        if(linksJson == null)
        {
            objects = new JSONArray();
            JSONObject cardObject = new JSONObject();
            cardObject.put("userCardName",getString(R.string.cards_predefined_1));
            // Putting null with org.json drops the key, so each seeded card is stored without
            // "userCardNumber" and later renders the "please fill" text.
            cardObject.put("userCardNumber",null);
            objects.put(cardObject);

            cardObject = new JSONObject();
            cardObject.put("userCardName",getString(R.string.cards_predefined_2));
            cardObject.put("userCardNumber",null);
            objects.put(cardObject);

            cardObject = new JSONObject();
            cardObject.put("userCardName",getString(R.string.cards_predefined_3));
            cardObject.put("userCardNumber",null);
            objects.put(cardObject);

            cardObject = new JSONObject();
            cardObject.put("userCardName",getString(R.string.cards_predefined_4));
            cardObject.put("userCardNumber",null);
            objects.put(cardObject);

            cardObject = new JSONObject();
            cardObject.put("userCardName",getString(R.string.cards_predefined_5));
            cardObject.put("userCardNumber",null);
            objects.put(cardObject);

            cardObject = new JSONObject();
            cardObject.put("userCardName",getString(R.string.cards_predefined_6));
            cardObject.put("userCardNumber",null);
            objects.put(cardObject);

           // Arguments go value first, key second, matching every other write in this class.
           ContextHolder.getInstance().setStringPrefferenceProperty(objects.toString(),"userCards");
        }
        else{
             objects = new JSONArray(linksJson);
        }

        // Same row-per-entry loop as the other lists: index i becomes the tag and the position
        // later used for delete and edit.
        for(int i = 0; i < objects.length(); i++) {
            JSONObject link = objects.getJSONObject(i);
            String name = link.getString("userCardName");
            String value = null;
            // The has check is what separates a seeded card, whose number key was never stored,
            // from one saved through the dialog, which always stores a string, possibly empty.
            if(link.has("userCardNumber"))
            {
                value = link.getString("userCardNumber");
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, GlobalUtil.convertDpiToPixels(requireContext(),10));

            viewLayout.addView(addCardView(name,value,i),params);
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one card row from the shared link_item layout. The id is captured by the delete
     * confirmation, and the row itself is tagged so dataFilled can find the array position on
     * edit.
     */
    protected View addCardView(String name, String value, final int id){

        LayoutInflater inflater =
                (LayoutInflater) requireContext().getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent means the row gets no layout params here; the caller
        // supplies them through addView.
        final View view = inflater.inflate(R.layout.link_item,null);
        // The tag key marks this row as a card; dataFilled checks the card, serial and hotline tag
        // keys in that order to choose which preference array to edit.
        view.setTag(R.id.cardLayoutTag,id);

        ((TextView)view.findViewById(R.id.nameInfo)).setText(name);
        ((TextView)view.findViewById(R.id.additionalInfo)).setText(value != null ? value : getString(R.string.cards_please_fill));

        View deleteButton = view.findViewById(R.id.removeButton);
        // In edit mode the row shows a delete button and a grey background; otherwise the delete
        // button is hidden and a blue bordered background is used.
        if(editMode) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The confirmation reuses the call-confirmation layout, retitled and
                    // relabelled for deleting; only the OK button goes on to removal.
                    final Dialog dialog = new Dialog(requireContext(), R.style.AppDialog);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.call_confirmation_dialog);

                    ((TextView)dialog.findViewById(R.id.dialogName)).setText(R.string.deleteAlertTitle);
                    ((TextView)dialog.findViewById(R.id.dialogMessage)).setText(R.string.deleteCardMessage);

                    final Button cancelButton = dialog.findViewById(R.id.dialogCancel);
                    cancelButton.setText(R.string.deleteCancelButton);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    final Button okButton = dialog.findViewById(R.id.dialogOk);
                    okButton.setText(R.string.deleteOkButton);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Dismissing before removing matters because removal rebuilds the
                            // whole list, replacing the row that opened this dialog.
                            removeCardItem(id);
                        }
                    });
                    dialog.show();
                }
            });
            view.setBackgroundResource(R.drawable.input_rounded_gray);
        }
        else{
            deleteButton.setVisibility(View.GONE);
            view.setBackgroundResource(R.drawable.border_blue_fill);
        }

        // The click listener is attached in both modes but acts only while editMode is true; the
        // row view is passed as the group view so dataFilled receives it back with its position
        // tag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // A missing number is passed as an empty string so the dialog's field starts
                    // blank instead of showing the fill hint.
                    DialogHelper.showAddCardDialog(getActivity(), ProfileCardsFragment.this, getString(R.string.cards_edit_card_header), view, name, (value == null ? "" : value));
                }
            }
        });

        return view;
    }

    /**
     * Deletes by array position, then rebuilds the list; the rebuild re-tags every remaining row,
     * so an entry that was at 3 becomes 2 after deleting 1.
     */
    public void removeCardItem(int position){
        String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userCards",null);
        if(linksJson != null)
        {
            JSONArray links = null;
            try {
                links = new JSONArray(linksJson);
                // JSONArray.remove was added in API level 19 (KITKAT), which is why the call sits
                // behind this version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    links.remove(position);
                }
                ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(),"userCards");

                // getView is the fragment's root, the same view passed to initCardsView from
                // onCreateView, so the card layout is found there.
                initCardsView(getView());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serial rows mirror card rows but carry the serial tag key, so a tapped row edits
     * "userSerials" rather than "userCards".
     */
    protected View addSerialView(String name, String value, final int id){

        LayoutInflater inflater =
                (LayoutInflater) requireContext().getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.link_item,null);

        // The position is stored under the serial tag key only; dataFilled checks the card tag
        // first, which this row never carries.
        view.setTag(R.id.serialNumbersLayoutTag,id);
        ((TextView)view.findViewById(R.id.nameInfo)).setText(name);
        ((TextView)view.findViewById(R.id.additionalInfo)).setText(value != null ? value : getString(R.string.cards_please_fill));


        View deleteButton = view.findViewById(R.id.removeButton);
        if(editMode) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(requireContext(), R.style.AppDialog);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.call_confirmation_dialog);

                    ((TextView)dialog.findViewById(R.id.dialogName)).setText(R.string.deleteAlertTitle);
                    ((TextView)dialog.findViewById(R.id.dialogMessage)).setText(R.string.deleteCardMessage);

                    final Button cancelButton = dialog.findViewById(R.id.dialogCancel);
                    cancelButton.setText(R.string.deleteCancelButton);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    final Button okButton = dialog.findViewById(R.id.dialogOk);
                    okButton.setText(R.string.deleteOkButton);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Removal rebuilds just the serial list; the cards and hotlines are
                            // not touched.
                            removeSerialItem(id);
                        }
                    });
                    dialog.show();
                }
            });
            view.setBackgroundResource(R.drawable.input_rounded_gray);
        }
        else{
            deleteButton.setVisibility(View.GONE);
            view.setBackgroundResource(R.drawable.border_blue_fill);
        }

        // Unlike the card row, the stored value goes to the dialog as is, so a serial without a
        // number passes null.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editMode) {
                    DialogHelper.showAddSerialsDialog(getActivity(), ProfileCardsFragment.this, getString(R.string.cards_please_fill_in), view, name, value);
                }
            }
        });
        return view;
    }

    /**
     * Same delete-and-rebuild sequence as removeCardItem, applied to the "userSerials" array.
     */
    public void removeSerialItem(int position){
        String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userSerials",null);
        if(linksJson != null)
        {
            JSONArray links = null;
            try {
                links = new JSONArray(linksJson);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    links.remove(position);
                }
                ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(),"userSerials");
                initSerialsView(getView());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds one hotline row with two numbers. In edit mode the whole row opens the edit dialog;
     * otherwise the two call buttons start a confirmed call to their number.
     */
    protected View addHotlineView(String hotlineName, String phoneCH, String phoneAB, final int id){

        LayoutInflater inflater =
                (LayoutInflater) requireContext().getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Hotlines use their own hotline_item layout, which holds the name, both numbers, a delete
        // button and the two call buttons.
        final View view = inflater.inflate(R.layout.hotline_item,null);
        // The tag key marks the row as a hotline for dataFilled; the number stored is the array
        // index from the build loop.
        view.setTag(R.id.hotlinesLayoutTag,id);
        ((TextView)view.findViewById(R.id.hotlineName)).setText(hotlineName);
        ((TextView)view.findViewById(R.id.phoneCH)).setText(phoneCH != null ? phoneCH : getString(R.string.cards_please_fill));
        ((TextView)view.findViewById(R.id.phoneAB)).setText(phoneAB != null ? phoneAB : getString(R.string.cards_please_fill));

        View deleteButton = view.findViewById(R.id.removeButton);
        if(editMode) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(requireContext(), R.style.AppDialog);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.call_confirmation_dialog);

                    ((TextView)dialog.findViewById(R.id.dialogName)).setText(R.string.deleteAlertTitle);
                    ((TextView)dialog.findViewById(R.id.dialogMessage)).setText(R.string.deleteHotlineMessage);

                    final Button cancelButton = dialog.findViewById(R.id.dialogCancel);
                    cancelButton.setText(R.string.deleteCancelButton);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    final Button okButton = dialog.findViewById(R.id.dialogOk);
                    okButton.setText(R.string.deleteOkButton);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            removeHotlineItem(id);
                        }
                    });
                    dialog.show();
                }
            });
            // Hotline backgrounds go on the inner hotlineGroup view rather than the row root,
            // unlike cards and serials.
            view.findViewById(R.id.hotlineGroup).setBackgroundResource(R.drawable.input_rounded_gray);
        }
        else{
            view.findViewById(R.id.hotlineGroup).setBackgroundResource(R.drawable.border_blue_fill);
            deleteButton.setVisibility(View.GONE);
        }

        // Only one kind of handler is set per build: the row edit listener in edit mode, the call
        // buttons otherwise; switching modes works because each toggle rebuilds every row.
        if(editMode) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(editMode) {
                        DialogHelper.showAddHotlineDialog(getActivity(), ProfileCardsFragment.this, getString(R.string.cards_please_fill_in), view, hotlineName, phoneCH, phoneAB);
                    }
                }
            });
        }
        else{
            // The call buttons get listeners only outside edit mode, so in edit mode they keep
            // whatever behaviour the layout gives them.
            view.findViewById(R.id.chButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing number (null, also for an empty stored one) is skipped.
                    if(phoneCH != null){
                        DialogHelper.showCallConfirmDialog(getActivity(),getString(R.string.ok_call),getString(R.string.phone_call_help_message),phoneCH,true);
                    }
                }
            });
            view.findViewById(R.id.abButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same null check as for the first number; a missing second number leaves its
                    // button without effect.
                    if(phoneAB != null){
                        DialogHelper.showCallConfirmDialog(getActivity(),getString(R.string.ok_call),getString(R.string.phone_call_help_message),phoneAB,true);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Same delete-and-rebuild pattern as the other remove methods, on the "userHotlines" array.
     */
    public void removeHotlineItem(int position){
        String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userHotlines",null);
        if(linksJson != null)
        {
            JSONArray links = null;
            try {
                links = new JSONArray(linksJson);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    links.remove(position);
                }
                ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(),"userHotlines");
                // Rebuilds only the hotline list; seeding does not return here because the stored
                // array, even when empty, is not null.
                initHotlinesView(getView());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the edit toggle and the three add buttons; item rows have their own anonymous
     * listeners and never reach this method.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.editButton:
                // Flipping the flag and then rebuilding all three lists is what changes the delete
                // buttons, backgrounds and click handlers; initCardsView also updates the label
                // text.
                editMode = !editMode;
                initCardsView(getView());
                initSerialsView(getView());
                initHotlinesView(getView());
                break;
            case R.id.addCardButton:
                // The add button itself is passed as the group view, with empty name and number,
                // so dataFilled recognises it by id and appends a new entry.
                DialogHelper.showAddCardDialog(getActivity(), this,getString(R.string.cards_add_card_header),v,"","");
                break;
            case R.id.addInsurancesButton:
                // The serial add dialog is opened with the generic fill-in header, not a header of
                // its own.
                DialogHelper.showAddSerialsDialog(getActivity(), this,getString(R.string.cards_please_fill_in),v,"","");
                break;
            case R.id.addIndentityButton:
                // Hotline adds pass three empty strings: the name and both phone numbers.
                DialogHelper.showAddHotlineDialog(getActivity(), this,getString(R.string.cards_please_fill_in),v,"","","");
                break;
        }
    }

    /**
     * Callback from DialogHelper's dialogs. The group view decides the action: an add button's id
     * appends to its array, and a row's tag key edits the entry at the tagged position. The item
     * values are read by index: [0] is the name, [1] the number or first phone, and [2] the second
     * phone for hotlines.
     */
    @Override
    public void dataFilled(View groupView, Object... item) {
        try {
            // Add-button ids are checked before row tags, so which branch runs depends on the view
            // that opened the dialog.
            if (groupView.getId() == R.id.addCardButton) {
                String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userCards", null);
                if (linksJson != null) {
                    JSONArray links = new JSONArray(linksJson);
                    JSONObject newLink = new JSONObject();
                    // Values are stored through toString, so whatever the dialog returns is saved
                    // as a string, and an empty field is saved as "" rather than left out.
                    newLink.put("userCardName", item[0].toString());
                    newLink.put("userCardNumber", item[1].toString());
                    links.put(newLink);
                    ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(), "userCards");
                } else {

                    // With nothing stored yet, a new one-element array is written; this branch can
                    // run for cards only if the list was never built, since building it seeds the
                    // defaults.
                    JSONArray links = new JSONArray();
                    JSONObject newLink = new JSONObject();
                    newLink.put("userCardName", item[0].toString());
                    newLink.put("userCardNumber", item[1].toString());
                    links.put(newLink);

                    ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(), "userCards");
                }
                initCardsView(getView());
            }
            else if (groupView.getId() == R.id.addInsurancesButton) {
                String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userSerials", null);
                if (linksJson != null) {
                    JSONArray links = new JSONArray(linksJson);
                    JSONObject newLink = new JSONObject();
                    newLink.put("userCardName", item[0].toString());
                    newLink.put("userCardNumber", item[1].toString());
                    links.put(newLink);
                    ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(), "userSerials");
                } else {

                    JSONArray links = new JSONArray();
                    JSONObject newLink = new JSONObject();
                    newLink.put("userCardName", item[0].toString());
                    newLink.put("userCardNumber", item[1].toString());
                    links.put(newLink);

                    ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(), "userSerials");
                }
                initSerialsView(getView());
            }
            else if (groupView.getId() == R.id.addIndentityButton) {
                String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userHotlines", null);
                if (linksJson != null) {
                    JSONArray links = new JSONArray(linksJson);
                    JSONObject newLink = new JSONObject();
                    newLink.put("userHotlineName", item[0].toString());
                    newLink.put("userHotlineCH", item[1].toString());
                    newLink.put("userHotlineAB", item[2].toString());
                    links.put(newLink);
                    ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(), "userHotlines");
                } else {

                    JSONArray links = new JSONArray();
                    JSONObject newLink = new JSONObject();
                    newLink.put("userHotlineName", item[0].toString());
                    newLink.put("userHotlineCH", item[1].toString());
                    newLink.put("userHotlineAB", item[2].toString());
                    links.put(newLink);

                    ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(), "userHotlines");
                }
                initSerialsView(getView());
            }
            else if (groupView.getTag(R.id.cardLayoutTag) != null) {

                String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userCards", null);
                if (linksJson != null) {
                    JSONArray links = new JSONArray(linksJson);
                    // The tag holds a boxed Integer, so this cast unboxes it back to the array
                    // index.
                    int position = (int)groupView.getTag(R.id.cardLayoutTag);
                    // getJSONObject throws if the position is outside the stored array; the catch
                    // below then skips the save and the rebuild for this branch.
                    JSONObject editedLink = links.getJSONObject(position);
                    editedLink.put("userCardName", item[0].toString());
                    editedLink.put("userCardNumber", item[1].toString());
                    // The edited object belongs to the parsed array, so putting into it changes
                    // the array that is then written back whole.
                    ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(), "userCards");
                    initCardsView(getView());
                }
            }
            else if (groupView.getTag(R.id.serialNumbersLayoutTag) != null) {

                String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userSerials", null);
                if (linksJson != null) {
                    JSONArray links = new JSONArray(linksJson);
                    int position = (int)groupView.getTag(R.id.serialNumbersLayoutTag);
                    JSONObject editedLink = links.getJSONObject(position);
                    editedLink.put("userCardName", item[0].toString());
                    editedLink.put("userCardNumber", item[1].toString());
                    ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(), "userSerials");
                    initSerialsView(getView());
                }
            }
            else if (groupView.getTag(R.id.hotlinesLayoutTag) != null) {

                String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userHotlines", null);
                if (linksJson != null) {
                    JSONArray links = new JSONArray(linksJson);
                    int position = (int)groupView.getTag(R.id.hotlinesLayoutTag);
                    JSONObject editedLink = links.getJSONObject(position);
                    editedLink.put("userHotlineName", item[0].toString());
                    editedLink.put("userHotlineCH", item[1].toString());
                    editedLink.put("userHotlineAB", item[2].toString());
                    ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(), "userHotlines");
                    initSerialsView(getView());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This refresh runs after every branch, even after a caught JSON error, so the hotline
        // list is redrawn on each dialog result while the view exists.
        if(getView() != null){
            initHotlinesView(getView());
        }
    }

    /**
     * Must be called before the fragment's view is created, since onCreateView is where the label
     * gets shown and wired to the toggle.
     */
    public void setEditModeView(TextView editModeView) {
        this.editModeView = editModeView;
    }

    /**
     * Shows DONE while editing and EDIT otherwise, and does nothing when no label was set;
     * initCardsView calls it on every card rebuild, including the one after each toggle.
     */
    public void setupEditModeView(){
        if(editModeView != null) {
            if (editMode) {
                editModeView.setText(getString(R.string.DONE));
            } else {
                editModeView.setText(getString(R.string.EDIT));
            }
        }
    }
}
