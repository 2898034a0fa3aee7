/*
 * Read-only contract for a checklist entry: id, icon, title and parent id.
 */
package ch.mineria.swissbuddy.uibo;

public interface ICheckListUIBO {
    public String getId();

    public String getIcon();

    public String getTitle();

    public String getParentId();
}
