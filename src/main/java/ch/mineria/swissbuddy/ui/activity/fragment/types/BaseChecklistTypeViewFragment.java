/*
 * Base for checklist screens: onCreate reads the page id from the "PAGE_ID_PARAM" argument and
 * resolves it through the ContextHolder singleton into page, which subclasses read after their
 * call to super.onCreate.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.types;

import android.os.Bundle;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.ui.activity.fragment.BaseAppContentFragment;
import ch.mineria.swissbuddy.uibo.ChecklistUIBO;

import org.jetbrains.annotations.Nullable;

public abstract class BaseChecklistTypeViewFragment extends BaseAppContentFragment {

	@Nullable
	protected ChecklistUIBO page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageByID(getArguments().getString("PAGE_ID_PARAM"));
	}

	public void setPageByID(String pageId) {
		// May be called again later to swap the page; page is marked nullable, so subclasses check
		// it before use.
		page = ContextHolder.getInstance().getCheckListPageById(pageId);
	}

	@Nullable
	public ChecklistUIBO getPage() {
		return page;
	}
}
