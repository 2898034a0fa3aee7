/*
 * Mutable holder for one audio entry: a value and a pause, both plain strings that are stored
 * without parsing or checks.
 */
package ch.mineria.swissbuddy.uibo;

public class AudioItemUIBO implements IUIObjectBO {
    private String value;
    private String pause;

    public String getPause() {
        return pause;
    }

    public void setPause(String pause) {
        this.pause = pause;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
