/*
 * Contract for a host that opens content pages by id, by type or for a checklist item, and goes
 * back one page.
 */
package ch.mineria.swissbuddy.ui.activity;

import ch.mineria.swissbuddy.uibo.ChecklistItemUIBO;

public interface IContainer {

    public void startFragmentWithType(String id, String type);

    public void startFragmentWithID(String id);

    public void startFragmentWithID(String id, String itemId);

    public void backTopPressed();

    public void startFragmentWithCheckListItem(String checkListId, ChecklistItemUIBO item);

}
