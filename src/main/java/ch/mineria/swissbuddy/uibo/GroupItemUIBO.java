package ch.mineria.swissbuddy.uibo;

/**
 * Entry of a group page's left menu; its id names the page it shows and value is its title key.
 */
public class GroupItemUIBO {
    private String id;
    private String icon;
    private String type;
    private String value;
    private boolean isLocked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
}
