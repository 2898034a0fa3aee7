/*
 * Mutable description of one page item with a page reference, icon, value, type, content and lock
 * flag. Equality and hashing use only pageRef, icon, value and type, and an item whose type is pdf
 * in any casing can become a checklist entry.
 */
package ch.mineria.swissbuddy.uibo;

import android.util.Log;

public class ItemUIBO implements IUIObjectBO {
    private String pageRef;
    private String icon;
    private String value;
    private String type;
    private String content;
    private boolean isLocked;

    public String getPageRef() {
        return pageRef;
    }

    public void setPageRef(String pageRef) {
        this.pageRef = pageRef;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // Any casing of pdf triggers a log line; the type itself is stored exactly as given, so
        // getType keeps the caller's casing.
        if (type != null && type.equalsIgnoreCase("pdf")) {
            Log.println(1, "pdf", "PDF!");
        }

        this.type = type;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns this so calls can be chained, as setLocked does.
     */
    public ItemUIBO setContent(String content) {
        this.content = content;
        return this;
    }


    /**
     * Compares pageRef, icon, value and type, with null equal only to null; content and the lock
     * flag are ignored, so items differing only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemUIBO itemUIBO = (ItemUIBO) o;

        if (pageRef != null ? !pageRef.equals(itemUIBO.pageRef) : itemUIBO.pageRef != null) return false;
        if (icon != null ? !icon.equals(itemUIBO.icon) : itemUIBO.icon != null) return false;
        if (value != null ? !value.equals(itemUIBO.value) : itemUIBO.value != null) return false;
        return !(type != null ? !type.equals(itemUIBO.type) : itemUIBO.type != null);

    }

    /**
     * Type must be set first, since a null type throws here; only a pdf type yields an entry, with
     * value copied into both id and content and an empty title, and every other type returns null.
     */
    public ChecklistItemUIBO checklistItem() {
        if (this.type.equalsIgnoreCase("pdf")) {
            ChecklistItemUIBO checklistItemUIBO = new ChecklistItemUIBO();
            checklistItemUIBO.id = value;
            checklistItemUIBO.content = value;
            checklistItemUIBO.type = type;
            checklistItemUIBO.icon = icon;
            checklistItemUIBO.title = "";
            return checklistItemUIBO;
        }
        return null;
    }

    /**
     * Uses the same four fields as equals, nulls counting as 0, so equal items hash alike.
     */
    @Override
    public int hashCode() {
        int result = pageRef != null ? pageRef.hashCode() : 0;
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public ItemUIBO setLocked(boolean isLocked) {
        this.isLocked = isLocked;
        return this;
    }
}
