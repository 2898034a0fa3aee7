package ch.mineria.swissbuddy.uibo;

/**
 * Graphic inside a block; value is the image name. All fields stay raw strings.
 */
public class GraphicUIBO {
    private String value;
    private String caption;
    private String scale;
    private String audio;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
