package ch.mineria.swissbuddy.uibo;

/**
 * Phone number of a page; type names the profile contact that may stand in for value.
 */
public class NumberUIBO {
    private String name;
    private String type;
    private String subText;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
