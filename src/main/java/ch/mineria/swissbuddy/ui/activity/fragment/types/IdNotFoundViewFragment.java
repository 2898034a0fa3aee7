/*
 * Placeholder screen for a page id with no match: it reuses the base class's argument handling to
 * get pageId and writes the same "not found" text with that id into both the title and the message
 * view.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.types;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.swissbuddy.kfsnw.R;

import org.jetbrains.annotations.NotNull;

public class IdNotFoundViewFragment extends BaseTypeViewFragment {
	public static IdNotFoundViewFragment newInstance(String pageId) {
		IdNotFoundViewFragment fragment = new IdNotFoundViewFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString("PAGE_ID_PARAM", pageId);
		fragment.setArguments(bdl);
		return fragment;
	}

	@Override
	public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.not_found_type_view, container, false);
		TextView header = fragmentView.findViewById(R.id.titleText);
		// getPageId returns the value read in onCreate, which runs before onCreateView; a missing
		// argument is printed as "null".
		header.setText("Page with id:"+getPageId()+" not found");
		TextView messageText = fragmentView.findViewById(R.id.notFoundMessage);
		messageText.setText("Page with id:"+getPageId()+" not found");
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
