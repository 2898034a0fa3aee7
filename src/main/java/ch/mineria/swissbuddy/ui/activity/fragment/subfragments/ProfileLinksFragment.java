/*
 * Lists user-defined web links kept as one JSON array string in the preference "userLinks", each
 * entry an object with "userLinkName" and "userLinkUrl", next to two fixed links opened in
 * WebViewActivity. initLinksView rebuilds the list rows from that string. Adding and editing go
 * through DialogHelper.showLinkDialog and come back in dataFilled, deleting goes through
 * removeItem, and each of them rewrites the whole string and then rebuilds. Every row keeps its
 * array index in the groupTag tag, which dataFilled uses to find the entry to overwrite. Edit
 * mode, switched by an external button, shows delete buttons and turns row taps into edit dialogs
 * instead of opening the link.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.subfragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.ui.activity.WebViewActivity;
import ch.mineria.swissbuddy.ui.activity.fragment.BaseAppMenuFragment;
import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.swissbuddy.kfsnw.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileLinksFragment extends BaseAppMenuFragment implements OnClickListener, IDialogOwner {

    protected TextView editModeView;
    protected boolean editMode = false;

    public static ProfileLinksFragment newInstance() {
	return new ProfileLinksFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View fragmentView = inflater.inflate(R.layout.profile_links_view, container, false);

	initViews(fragmentView);

	if (editModeView != null) {
	    editModeView.setVisibility(View.VISIBLE);
	    editModeView.setOnClickListener(this);
	}

	return fragmentView;
    }

    private void initViews(View fragmentView) {
	// Listeners are attached once here; toggling only calls initLinksView, which leaves these
	// listeners in place.
	fragmentView.findViewById(R.id.addLinkButton).setOnClickListener(this);
	fragmentView.findViewById(R.id.link17Minutes).setOnClickListener(this);
	fragmentView.findViewById(R.id.linkSecuritas).setOnClickListener(this);
	initLinksView(fragmentView);
    }

    /**
     * Rebuilds the toggle label, the add button visibility and all link rows from the stored JSON.
     */
    protected void initLinksView(View fragmentView) {

	setupEditModeView();

	View addLink = fragmentView.findViewById(R.id.addLinkButton);
	// The add button is hidden outside edit mode as soon as any stored string exists; for example,
	// after every link is deleted "[]" is still stored, so the button stays hidden until edit mode
	// is on.
	if (!ProfileLinksFragment.this.editMode && ContextHolder.getInstance().getStringPrefferenceProperty("userLinks", null) != null) {
	    addLink.setVisibility(View.GONE);
	} else {
	    addLink.setVisibility(View.VISIBLE);
	}

	String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userLinks", null);
	if (linksJson != null) {
	    LinearLayout viewLayout = fragmentView.findViewById(R.id.linksList);
	    // Old rows are cleared first so a rebuild does not append duplicates.
	    viewLayout.removeAllViews();

	    try {
		JSONArray links = new JSONArray(linksJson);
		for (int j = 0; j < links.length(); j++) {
		    JSONObject link = links.getJSONObject(j);
		    String name = link.getString("userLinkName");
		    String url = link.getString("userLinkUrl");

		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.MATCH_PARENT,
			    LinearLayout.LayoutParams.WRAP_CONTENT);

		    // The 10 dp gap below each row is converted to pixels for the current screen density.
		    params.setMargins(0, 0, 0, GlobalUtil.convertDpiToPixels(getActivity(), 10));
		    // The loop index j is the entry's position in the JSON array and becomes the row's
		    // tag.
		    viewLayout.addView(addLinkView(name, url, j), params);
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}

    }

    protected View addLinkView(final String name, final String url, final int id) {
	// Inflated without a parent; the layout params are supplied when the row is added to the list.
	final View view = ((LayoutInflater) getActivity().getApplicationContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(R.layout.link_item, null);

	// dataFilled reads this tag to know which array entry the edit dialog belongs to.
	view.setTag(R.id.groupTag, id);

	View deleteButton = view.findViewById(R.id.removeButton);

	if (editMode) {
	    deleteButton.setVisibility(View.VISIBLE);
	    deleteButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View clickedView) {
		    // A confirmation dialog reuses the call-confirmation layout with delete texts; only
		    // its OK button removes the entry.
		    final Dialog dialog = new Dialog(getActivity(), R.style.AppDialog);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    dialog.setContentView(R.layout.call_confirmation_dialog);

		    TextView titleText = dialog.findViewById(R.id.dialogName);
		    titleText.setText(R.string.deleteAlertTitle);

		    TextView infoText = dialog.findViewById(R.id.dialogMessage);
		    infoText.setText(R.string.deleteLinkMessage);

		    Button cancelButton = dialog.findViewById(R.id.dialogCancel);
		    cancelButton.setText(R.string.deleteCancelButton);
		    cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickedView) {
			    dialog.dismiss();
			}
		    });

		    Button okButton = dialog.findViewById(R.id.dialogOk);
		    okButton.setText(R.string.deleteOkButton);
		    okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickedView) {
			    dialog.dismiss();
			    // The index captured when the row was built is the one removed.
			    removeItem(id);
			}
		    });

		    dialog.show();
		}
	    });
	    view.setBackgroundResource(R.drawable.input_rounded_gray);
	} else {
	    deleteButton.setVisibility(View.GONE);
	    view.setBackgroundResource(R.drawable.border_blue_fill);
	}

	((TextView) view.findViewById(R.id.nameInfo)).setText(name);
	((TextView) view.findViewById(R.id.additionalInfo)).setText(url);

	view.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		if (editMode) {
		    // The row itself is passed as the group view, so dataFilled finds its index tag and
		    // overwrites that entry instead of adding one.
		    DialogHelper.showLinkDialog(getActivity(), ProfileLinksFragment.this, getString(R.string.links_edit), view, name, url);
		} else {
		    try {
			String webUrl = url;
			if (!webUrl.contains("http://") && !webUrl.contains("https://")) {
			    webUrl = "http://" + webUrl;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
			// If no app can handle the intent, the exception below is swallowed and nothing
			// happens.
			startActivity(intent);
		    } catch (ActivityNotFoundException exception) {
			//Do nothing
		    }
		}
	    }
	});

	return view;
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {

	    case R.id.addLinkButton:
		// Empty fields open the dialog for a new link; the add button's id tells dataFilled to
		// append.
		DialogHelper.showLinkDialog(getActivity(), this, getString(R.string.links_add), v, "", "");
		break;

	    case R.id.editButton:
		editMode = !editMode;
		// Only the rows and label depend on the mode, so initLinksView is enough here.
		initLinksView(getView());
		break;

	    case R.id.link17Minutes:
		Intent intent17 = new Intent(getActivity(), WebViewActivity.class);
		// The target URL comes from a string resource and is passed in the "URL_PARAM" extra.
		intent17.putExtra("URL_PARAM", getString(R.string.links_important_17_link));
		getActivity().startActivity(intent17);
		break;

	    case R.id.linkSecuritas:
		Intent intentSecuritas = new Intent(getActivity(), WebViewActivity.class);
		intentSecuritas.putExtra("URL_PARAM", getString(R.string.links_important_securitas_link));
		getActivity().startActivity(intentSecuritas);
		break;
	}
    }

    /**
     * Takes the link dialog result; item must hold the name at index 0 and the URL at index 1,
     * both non-null.
     */
    @Override
    public void dataFilled(View groupView, Object... item) {
	String name = item[0].toString();
	String url = item[1].toString();

	try {
	    // Appends a new entry when the dialog came from the add button; otherwise a row with an
	    // index tag overwrites that entry in place.
	    if (groupView.getId() == R.id.addLinkButton) {
		// Get saved array
		String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userLinks", null);
		if (linksJson != null) {
		    JSONArray links = new JSONArray(linksJson);
		    JSONObject newLink = new JSONObject();
		    newLink.put("userLinkName", name);
		    newLink.put("userLinkUrl", url);
		    links.put(newLink);
		    ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(), "userLinks");
		} else {
		    JSONArray links = new JSONArray();
		    JSONObject newLink = new JSONObject();
		    newLink.put("userLinkName", name);
		    newLink.put("userLinkUrl", url);
		    links.put(newLink);
		    ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(), "userLinks");
		}

	    } else if (groupView.getTag(R.id.groupTag) != null) {
		String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userLinks", null);
		if (linksJson != null) {
		    JSONArray links = new JSONArray(linksJson);

		    int position = (Integer) groupView.getTag(R.id.groupTag);
		    // An index outside the array throws JSONException, which is caught below without
		    // saving.
		    JSONObject editedLink = links.getJSONObject(position);
		    editedLink.put("userLinkName", name);
		    editedLink.put("userLinkUrl", url);
		    ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(), "userLinks");
		}
	    }

	} catch (JSONException e) {
	    e.printStackTrace();
	}

	// The list is rebuilt even when the JSON step failed, so the screen reflects whatever is
	// stored.
	initLinksView(getView());
    }

    /**
     * Removes the entry at position from the stored array, saves it and rebuilds the rows.
     */
    public void removeItem(int position) {
	 String linksJson = ContextHolder.getInstance().getStringPrefferenceProperty("userLinks", null);
	 if (linksJson != null) {
	     try {
		JSONArray links = new JSONArray(linksJson);
		// JSONArray.remove is only available from API 19
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    links.remove(position);
		}

		ContextHolder.getInstance().setStringPrefferenceProperty(links.toString(), "userLinks");
		initLinksView(getView());

	     } catch (JSONException e) {
		 e.printStackTrace();
	     }
	 }
    }

    /**
     * Must be called before onCreateView, since only onCreateView shows the button and registers
     * this fragment as its listener.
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
