/*
 * Mutable holder for one pictogram's settings: six string fields (pageRef, caption, value, scale,
 * audio, withaudio) with plain getters and setters. Nothing is parsed or validated, so values such
 * as scale or withaudio reach callers exactly as they were set, and each is null until set.
 */
package ch.mineria.swissbuddy.uibo;

public class PictogramUIBO implements IUIObjectBO {
    private String pageRef;
    private String caption;
    private String value;
    private String scale;
    private String audio;
    private String withaudio;

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getWithaudio() {
        return withaudio;
    }

    public void setWithaudio(String withaudio) {
        this.withaudio = withaudio;
    }

    public String getPageRef() {
        return pageRef;
    }

    public void setPageRef(String pageRef) {
        this.pageRef = pageRef;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
