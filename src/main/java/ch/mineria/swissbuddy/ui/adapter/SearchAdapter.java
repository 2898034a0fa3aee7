/*
 * Fills search result rows for a mixed list of pages and checklist items, inflating the
 * search_item layout for each new row. A page row shows its localized nav title and a checklist
 * item row shows its title, each with a fixed fallback text when that value is null.
 */
package ch.mineria.swissbuddy.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import ch.mineria.swissbuddy.localization.LocalizationUtils;
import ch.mineria.swissbuddy.uibo.ChecklistItemUIBO;
import ch.mineria.swissbuddy.uibo.IUIObjectBO;
import ch.mineria.swissbuddy.uibo.PageUIBO;
import ch.swissbuddy.kfsnw.R;

import java.util.List;

public class SearchAdapter extends BaseModelAdapter<IUIObjectBO> {


	public SearchAdapter(Activity pActivity, int textViewResourceId, List<IUIObjectBO> pItems) {
		super(pActivity, textViewResourceId, pItems);
	}

	@Override
	protected View createView(IUIObjectBO model) {

		return View.inflate(this.getContext(), R.layout.search_item, null);
	}

	@Override
	protected void initView(View view, IUIObjectBO model) {

		String name = null;

		if (model instanceof PageUIBO) {
			PageUIBO page = (PageUIBO)model;
			name = LocalizationUtils.getLocalizadString(getContext(), page.getNavtitle());

			if(name == null) {
				name = "navtitle id exists, localisation for navtitle absent";
			}

		} else if (model instanceof ChecklistItemUIBO) {
			ChecklistItemUIBO item = (ChecklistItemUIBO)model;
			name = item.getTitle();
			if (name == null) {
				name = "navtitle id exists, localisation for navtitle absent";
			}
		}

		TextView text = view.findViewById(android.support.v4.R.id.text);
		// name stays null only for models that are neither pages nor checklist items, and then the
		// row's text is left unchanged.
		if (name != null) {
			text.setText(name);
		}

	}

}
