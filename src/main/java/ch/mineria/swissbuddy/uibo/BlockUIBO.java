package ch.mineria.swissbuddy.uibo;

import java.util.ArrayList;
import java.util.List;

/**
 * Text block of a page. The graphics list starts empty, so getGraphics is never null.
 */
public class BlockUIBO {
    private String text;
    private String readMore;
    private List<GraphicUIBO> graphics = new ArrayList<GraphicUIBO>();

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getReadMore() {
        return readMore;
    }

    public void setReadMore(String readMore) {
        this.readMore = readMore;
    }

    public void addGraphic(GraphicUIBO graphic) {
        graphics.add(graphic);
    }

    public List<GraphicUIBO> getGraphics() {
        return graphics;
    }
}
