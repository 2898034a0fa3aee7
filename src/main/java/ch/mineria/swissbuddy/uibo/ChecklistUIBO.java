/*
 * Data holder for one checklist. The id is fixed at construction, while icon, title, sort and
 * parent id are set afterwards; ContentPackageTest expects the logo attribute to land in icon.
 */
package ch.mineria.swissbuddy.uibo;

/**
 * A checklist; its parent id stays null for a root checklist.
 */
public class ChecklistUIBO implements ICheckListUIBO {
    private String id;
    private String icon;
    private String title;
    private String sort;
    private String parentId;

    /**
     * The id is the only field set here; every other field stays null until its setter runs.
     */
    public ChecklistUIBO(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
