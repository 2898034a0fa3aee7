/*
 * Plain data holder for one checklist entry with no checks in its getters or setters. As
 * ContentPackageTest asserts, CheckListParser names each entry in document order (checklistitem_0,
 * checklistitem_1, and so on), sets parentId to the checklist around it, and puts the text of its
 * pdf element into content.
 */
package ch.mineria.swissbuddy.uibo;

/**
 * A checklist entry; content holds its pdf name or URL. The fields are package-visible because
 * ItemUIBO and PageUIBO fill them directly.
 */
public class ChecklistItemUIBO implements ICheckListUIBO, IUIObjectBO {
    String id;
    String content;
    String type;
    String icon;
    String title;
    /**
     * Unlike the other fields, parentId is private, so ItemUIBO and PageUIBO can reach it only
     * through the accessors below.
     */
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
