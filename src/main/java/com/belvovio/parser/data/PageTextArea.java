package com.belvovio.parser.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A text area on a page. An area united from several areas keeps them as its child areas.
 */
public final class PageTextArea extends PageArea {
    private final String text;
    private final double baseLine;
    private final TextStyle textStyle;
    private final List<PageTextArea> areas;

    public PageTextArea(String text, Page page, Rectangle rectangle) {
        this(text, null, null, page, rectangle);
    }

    /**
     * Without a base line, the bottom of the rectangle is taken.
     */
    public PageTextArea(String text, Double baseLine, TextStyle textStyle, Page page, Rectangle rectangle) {
        super(page, rectangle);
        this.text = text;
        this.baseLine = baseLine == null ? rectangle.getBottom() : baseLine;
        this.textStyle = textStyle;
        this.areas = Collections.emptyList();
    }

    /**
     * Unites non-empty areas: the texts are joined with a space in list order, the rectangle
     * bounds them all, the base line is that of the first area.
     */
    public PageTextArea(Iterable<PageTextArea> areas, Page page) {
        this(copy(areas), page);
    }

    private PageTextArea(ArrayList<PageTextArea> areas, Page page) {
        super(page, bounds(areas));
        StringBuilder joined = new StringBuilder();
        for (PageTextArea area : areas) {
            if (joined.length() > 0) {
                joined.append(' ');
            }
            joined.append(area.getText());
        }
        this.text = joined.toString();
        this.baseLine = areas.get(0).getBaseLine();
        this.textStyle = null;
        this.areas = Collections.unmodifiableList(areas);
    }

    private static ArrayList<PageTextArea> copy(Iterable<PageTextArea> areas) {
        ArrayList<PageTextArea> list = new ArrayList<PageTextArea>();
        for (PageTextArea area : areas) {
            list.add(area);
        }
        return list;
    }

    private static Rectangle bounds(List<PageTextArea> areas) {
        double left = Double.MAX_VALUE;
        double top = Double.MAX_VALUE;
        double right = -Double.MAX_VALUE;
        double bottom = -Double.MAX_VALUE;
        for (PageTextArea area : areas) {
            Rectangle r = area.getRectangle();
            left = Math.min(left, r.getLeft());
            top = Math.min(top, r.getTop());
            right = Math.max(right, r.getRight());
            bottom = Math.max(bottom, r.getBottom());
        }
        return new Rectangle(left, top, right, bottom);
    }

    public String getText() {
        return text;
    }

    public double getBaseLine() {
        return baseLine;
    }

    /**
     * Null when formatting was ignored or the area is united from others.
     */
    public TextStyle getTextStyle() {
        return textStyle;
    }

    /**
     * The areas this area is united from; empty for a single area.
     */
    public List<PageTextArea> getAreas() {
        return areas;
    }
}
