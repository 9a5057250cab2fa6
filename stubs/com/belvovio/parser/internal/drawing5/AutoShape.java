package com.belvovio.parser.internal.drawing5;

import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.sl.usermodel.TextShape;

/**
 * Stand-in for the presentation engine's auto shape: wraps an Apache POI text shape (text box,
 * placeholder, geometry with text).
 */
public class AutoShape extends Shape implements IAutoShape {
    private final TextFrame textFrame;

    AutoShape(TextShape<?, ?> shape, org.apache.poi.sl.usermodel.GroupShape<?, ?> group) {
        super(shape, group);
        textFrame = new TextFrame(shape);
    }

    @Override
    public final ITextFrame getTextFrame() {
        return textFrame;
    }

    /**
     * POI's OOXML id of the preset geometry, or -1 (the engine's "not defined") when the shape
     * names none.
     */
    @Override
    public final int getShapeType() {
        ShapeType type = ((TextShape<?, ?>) shape).getShapeType();
        return type == null ? -1 : type.ooxmlId;
    }
}
