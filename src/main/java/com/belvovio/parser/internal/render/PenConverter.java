/*
 * Copies a model pen into a drawing pen one property at a time. The pen's brush is converted
 * through BrushConverter, and the width, caps, join, miter limit, dash and alignment settings are
 * transferred.
 */
package com.belvovio.parser.internal.render;

import com.belvovio.parser.internal.core.api.shared.internal.drawing.Pen2;

public class PenConverter
{
    public static Pen2 toPen(com.belvovio.parser.internal.core.api.shared.internal.model.Pen2 pen)
    {
        Pen2 penEx = new Pen2(BrushConverter.convertBrush(pen.getBrush()));
        penEx.setWidth(pen.getScale());
        penEx.setStartCap(pen.getLineAlignment());
        penEx.setEndCap(pen.getLineJoin());
        penEx.setLineJoin(pen.getEndCap());
        penEx.setMiterLimit(pen.getPenWidth());
        penEx.setDashOffset(pen.getMiterLimit());
        penEx.setDashCap(pen.getDashCap());
        penEx.setAlignment(pen.getStartCap());
        penEx.setDashStyle(pen.getDashStyle());
        // the dash pattern is only copied for dash style 5
        if (pen.getDashStyle() == 5)
            penEx.setDashPattern(pen.getDashPattern());
        // The compound array is copied only when it is non-empty and the alignment already set on
        // the new pen is not 1, so setAlignment must run before this check.
        if (pen.getCompoundArray().length > 0 && penEx.getAlignment() != 1)
            penEx.setCompoundArray(pen.getCompoundArray());
        return penEx;
    }
}
