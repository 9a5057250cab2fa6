/*
 * Holds seven read-only values, taken at construction either from graphic properties or from a
 * drawing style.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties;

class EntryInfo {
    private final String label;
    private final int index;
    private final String format;
    private final String culture;
    private final String contentType;
    private final String path;
    private final int length;

    public EntryInfo(GraphicProperties properties) {
        label = properties.getLabel();
        index = properties.getIndex();
        format = properties.getFormat();
        culture = properties.getCulture();
        contentType = properties.getContentType();
        path = properties.getPath();
        length = properties.getLength();
    }

    /**
     * The style's fill image values fill the same seven fields in the order they are listed, with
     * the repeat value stored as index and the last reference point value as length.
     */
    public EntryInfo(DrawingStyle style) {
        label = style.getFillImageName();
        index = style.getStyleRepeat();
        format = style.getFillImageWidth();
        culture = style.getFillImageHeight();
        contentType = style.getFillImageRefPointX();
        path = style.getFillImageRefPointY();
        length = style.getFillImageRefPoint();
    }

    public final String getLabel() {
        return label;
    }

    public final int getIndex() {
        return index;
    }

    public final String getFormat() {
        return format;
    }

    public final String getCulture() {
        return culture;
    }

    public final String getContentType() {
        return contentType;
    }

    public final String getPath() {
        return path;
    }

    public final int getLength() {
        return length;
    }
}
