/*
 * Base for plain page screens: onCreate keeps the "PAGE_ID_PARAM" argument in pageId and resolves
 * it through the ContextHolder singleton into page, so subclasses can use both once super.onCreate
 * has run.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.types;

import android.os.Bundle;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.ui.activity.fragment.BaseAppContentFragment;
import ch.mineria.swissbuddy.uibo.PageUIBO;

public abstract class BaseTypeViewFragment extends BaseAppContentFragment {
	
	protected PageUIBO page;
	protected String pageId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageId = getArguments().getString("PAGE_ID_PARAM");
		setPageByID(pageId);
	}

	/**
	 * Only page changes here; pageId keeps the id read from the arguments.
	 */
	public void setPageByID(String pageId) {
		page = ContextHolder.getInstance().getPageByID(pageId);
	}

	public PageUIBO getPage() {
		return page;
	}
	
	public String getPageId() {
		return pageId;
	}
}
