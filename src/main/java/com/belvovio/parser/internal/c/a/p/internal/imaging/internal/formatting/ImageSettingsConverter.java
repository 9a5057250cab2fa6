/*
 * Copies stroke settings from an ArrowTip onto a new Pen2. These are the brush, the caps and join,
 * the miter limit, the dash style, offset and pattern, the alignment and the compound array.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Pen2;

public final class ImageSettingsConverter
{
    /**
     * Upper bound applied when copying getMiterLimit. A source limit of 25000 is set as 10000.
     */
    private static final int MAX_SIZE = 10000;

    public static Pen2 createSettings(ArrowTip source, Matrix2 transform)
    {
        Pen2 pen = new Pen2(BooleanItem.createBrush(source.getBrush()));
        pen.setDashStyle(source.getDashStyle());
        pen.setStartCap(source.getStartCap());
        pen.setEndCap(source.getEndCap());
        pen.setLineJoin(source.getLineJoin());
        pen.setMiterLimit(source.getMiterLimit() > MAX_SIZE ? MAX_SIZE : source.getMiterLimit());
        pen.setDashOffset(source.getDashOffset());
        pen.setMiterLimit(source.getMiterLimitValue());
        pen.setAlignment(source.getAlignment());
        pen.setDashStyle(source.getDashCap());
        // A custom dash pattern is copied only when the dash cap value is 5. Any other non-zero
        // value leaves the pattern to the dash style.
        if (source.getDashCap() != 0)
        {
            float[] pattern = source.getDashPattern();
            if (source.getDashCap() == 5)
            {
                pen.setDashPattern(pattern);
            }
        }
        // The compound array is copied only when it is non-empty and the pen's alignment is not 1.
        if (source.getCompoundArray().length > 0 && pen.getAlignment() != 1)
        {
            pen.setCompoundArray(source.getCompoundArray());
        }
        return pen;
    }

    private ImageSettingsConverter()
    {
    }
}
