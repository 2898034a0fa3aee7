/*
 * Placeholder screen for a page whose type has no view yet: the base class reads pageId from the
 * arguments, and onCreateView puts a "not supported yet" title with that id and a fixed "Under
 * construction" message into the not-found layout.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.types;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.swissbuddy.kfsnw.R;

public class NotSupportYetViewFragment extends BaseTypeViewFragment {

	public static NotSupportYetViewFragment newInstance(String pageId) {
		NotSupportYetViewFragment fragment = new NotSupportYetViewFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString("PAGE_ID_PARAM", pageId);
		fragment.setArguments(bdl);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.not_found_type_view, container, false);
		TextView header = fragmentView.findViewById(R.id.titleText);
		// Uses the same layout as the not-found screen; only the texts differ.
		header.setText("Page with id:"+getPageId()+" not supported yet");
		TextView messageText = fragmentView.findViewById(R.id.notFoundMessage);
		messageText.setText("Under construction");
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
