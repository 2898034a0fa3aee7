/*
 * Shows one checklist item's content in a WebView below the page's icon and title. The factory
 * passes page and item ids; the base onCreate resolves the page, this onCreate resolves the item,
 * and onCreateView loads the item's content as a URL.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.types;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.uibo.ChecklistItemUIBO;
import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.swissbuddy.kfsnw.R;

import org.jetbrains.annotations.NotNull;

@SuppressLint("SetJavaScriptEnabled")
public class ChecklistWebContentTypeFragment extends BaseChecklistTypeViewFragment {

	public static ChecklistWebContentTypeFragment newInstance(String checkListPageId, String itemId) {
		ChecklistWebContentTypeFragment fragment = new ChecklistWebContentTypeFragment();
		Bundle bdl = new Bundle(2);
		bdl.putString("PAGE_ID_PARAM", checkListPageId);
		bdl.putString("ITEM_ID_PARAM", itemId);
		fragment.setArguments(bdl);
		return fragment;
	}

	String itemId;
	ChecklistItemUIBO item;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate so page is already set; the item is looked up separately by
		// its own id.
		itemId = getArguments().getString("ITEM_ID_PARAM");
		item = ContextHolder.getInstance().getCheckListItemById(itemId);
	}

	@Override
	public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.checklist_web_content_type_view, container, false);
		setupHeader(fragmentView);
		setupWebView(fragmentView);
		return fragmentView;
	}

	public void setupWebView(View rootView) {
		WebView webView = rootView.findViewById(R.id.contentWebView);
		WebSettings webSettings = webView.getSettings();
		// JavaScript, file access, script-opened windows, database storage and zoom are turned on
		// before loadUrl, so they apply to this load.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setSupportZoom(true);
		webView.loadUrl(item.getContent());
	}

	/**
	 * Without a page, the header keeps what the layout defines.
	 */
	public void setupHeader(View rootView) {
		ImageView logoImage = rootView.findViewById(R.id.logoImage);
		if (page != null) {
			GlobalUtil.setImage(getActivity(), page.getIcon(), logoImage);
			TextView titleText = rootView.findViewById(R.id.titleText);
			titleText.setText(page.getTitle());
		}
	}
}
