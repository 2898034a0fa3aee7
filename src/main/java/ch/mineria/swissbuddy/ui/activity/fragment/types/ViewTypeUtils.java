/*
 * Maps ids and types from the content model to the fragment that should show them.
 * getNewFragmentByType handles the exact types "pdf" and "web_page" and passes every other type to
 * getNewFragmentById, which picks a fragment from the page's layout name.
 * getNewFragmentByCheckListItem chooses between a local pdf viewer and web content for a checklist
 * item. All lookups go through the ContextHolder singleton, and an id that can't be resolved gets
 * an IdNotFoundViewFragment instead of null.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.types;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.ui.activity.fragment.BaseAppFragment;
import ch.mineria.swissbuddy.uibo.ChecklistItemUIBO;
import ch.mineria.swissbuddy.uibo.ChecklistUIBO;
import ch.mineria.swissbuddy.uibo.PageUIBO;
import ch.mineria.swissbuddy.util.GlobalUtil;

import java.io.File;

public class ViewTypeUtils {

	public static BaseAppFragment getNewFragmentByType(String id, String type) {
		// The type match is case-sensitive, so "PDF" falls through to the id lookup.
		if ("pdf".equals(type)) {
			return ChecklistLocalPdfTypeFragment.byName(null, id);
		} else if ("web_page".equals(type)) {
			PageUIBO page = ContextHolder.getInstance().getPageByItemID(id);
			// The id here is an item id, so the page that owns it supplies the fragment's page id.
			return page != null ? ItemWebContentTypeFragment.Companion.newInstance(page.getId(), id) : IdNotFoundViewFragment.newInstance(id);
        }
		return getNewFragmentById(id, null);
    }

	/**
	 * calledItemId may be null; it is only used by "group" layouts and by the text-layout case
	 * below.
	 */
	public static BaseAppFragment getNewFragmentById(String calledPageId, String calledItemId) {
		BaseAppFragment retFragment = null;

		// Check already category treatment
		if (calledPageId.contains("_checklist_")) {

			// Ids containing "_checklist_" are resolved only as checklist pages, never as normal
			// pages.
			ChecklistUIBO page = ContextHolder.getInstance().getCheckListPageById(calledPageId);
			if (page != null) {
				retFragment = ChecklistGroupTypeFragment.newInstance(calledPageId);
			} else {
				retFragment = IdNotFoundViewFragment.newInstance(calledPageId);
			}
		} else {

			String pageId = calledPageId;
			String itemId = calledItemId;
			// Ids of the form "page/item"
			if (pageId.contains("/")) {
				// Example: "info/faq" gives page "info" and item "faq", while "a/b/c" splits into
				// three parts and the id stays whole.
				String[] sep = pageId.split("/");
				if (sep != null && sep.length == 2) {
					pageId = sep[0];
					itemId = sep[1];
				}
			}

			// Get first the data
			PageUIBO page = ContextHolder.getInstance().getPageByID(pageId);

			// Default not handled Item id in menu case page will be the same as called ID
			if (page != null && page.getLayout().equalsIgnoreCase("text") && itemId == null) {
				// A text page opened without an item: its id is treated as an item id and the page
				// owning that item is used instead.
				itemId = pageId;
				page = ContextHolder.getInstance().getPageByItemID(itemId);
				if (page != null) {
					pageId = page.getId();
				} else {
					// Restores the page found earlier, because the failed item lookup overwrote it
					// with null.
					page = ContextHolder.getInstance().getPageByID(pageId);
				}
			}

			if (page != null) {
				// Layout names compare without case; "subroot" and "subroot_split" both give
				// SubRootTypeFragment, and unknown layouts give NotSupportYetViewFragment.
				if (page.getLayout().equalsIgnoreCase("root")) {
					retFragment = RootGroupTypeFragment.Companion.newInstance(pageId);
				} else if (page.getLayout().equalsIgnoreCase("subroot")) {
					retFragment = SubRootTypeFragment.newInstance(pageId);
				} else if (page.getLayout().equalsIgnoreCase("subroot_split")) {
					retFragment = SubRootTypeFragment.newInstance(pageId);
				} else if (page.getLayout().equalsIgnoreCase("group")) {
					retFragment = GroupedTypeFragment.newInstance(pageId, itemId);
				} else {
					retFragment = NotSupportYetViewFragment.newInstance(pageId);
				}
			} else {
				retFragment = IdNotFoundViewFragment.newInstance(pageId);
			}

		}
		return retFragment;
	}

	/**
	 * Expects a non-null item; checkListId is first tried as a checklist page id.
	 */
	public static BaseAppFragment getNewFragmentByCheckListItem(String checkListId, ChecklistItemUIBO item) {
		BaseAppFragment retFragment = null;

		// Get first the data
		ChecklistUIBO page = ContextHolder.getInstance().getCheckListPageById(checkListId);

		// Without a checklist page the item's own type decides; an item with no type falls to
		// IdNotFoundViewFragment below.
		if (page == null && item.getType() != null) {

			if (item.getType().equalsIgnoreCase("pdf")) {
				// The local path is the content pdf directory plus the file name taken from the
				// item's content url.
				File itemFile = new File(GlobalUtil.getContentPDFDirPath(ContextHolder.getInstance().getContext()) + GlobalUtil.getPDFFromUrl(item.getContent()));

				if (itemFile.exists()) {
					// Found locally, it opens by that file name; otherwise the raw content value
					// is passed instead.
					return ChecklistLocalPdfTypeFragment.byName(checkListId, GlobalUtil.getPDFFromUrl(item.getContent()));

				} else {
					return ChecklistLocalPdfTypeFragment.byName(checkListId, item.getContent());
				}
			} else {
				return ChecklistWebContentTypeFragment.newInstance(checkListId, item.getId());
			}
		}

		if (page != null) {
			if ("pdf".equalsIgnoreCase(item.getType())) {
				File itemFile = new File(GlobalUtil.getContentPDFDirPath(ContextHolder.getInstance().getContext()) + GlobalUtil.getPDFFromUrl(item.getContent()));

				// With a checklist page, a pdf opens locally only when its file exists; otherwise
				// it goes to the web content fragment.
				if (itemFile.exists()) {
					retFragment = ChecklistLocalPdfTypeFragment.newInstance(checkListId, item.getId());
				} else {
					// Normal web page
					retFragment = ChecklistWebContentTypeFragment.newInstance(checkListId, item.getId());
				}
			} else {
				retFragment = ChecklistWebContentTypeFragment.newInstance(checkListId, item.getId());
			}

		} else {
			retFragment = IdNotFoundViewFragment.newInstance(checkListId);
		}
		return retFragment;
	}
}
