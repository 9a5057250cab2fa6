/*
 * Converts between fill margins given in percent and a rectangle in unit space, stored as a
 * minimum point and a size. fromFillRect reads margins into a rectangle, and writeFillRect turns a
 * rectangle back into margins.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.RectangleMargins;

class FillRectConverter
{
    public static RectangleF2 fromFillRect(RectangleMargins fillRect)
    {
        // For example, margins 10, 20, 30 and 40 give a minimum point of (0.1, 0.2) and a far
        // corner of (0.7, 0.6). The size is then (0.6, 0.4).
        if (fillRect != null)
        {
            // Margins are given in percent; the result holds the location and the size
            PointF2 margins = new PointF2(
                    (float) fillRect.getLeft() / 100f,
                    (float) fillRect.getTop() / 100f);

            PointF2 margins2 = new PointF2(
                    (1f - fillRect.getRight() / 100f),
                    (1f - fillRect.getBottom() / 100f));
            
            margins2 = PointF2.subtract(margins2, margins).duplicate();

            return new RectangleF2(margins.duplicate(), margins2.duplicate());
        } else
        {
            // Null margins give the whole unit square.
            return new RectangleF2(PointF2.ZERO.duplicate(), PointF2.UNIT.duplicate());
        }
    }

    public static void applyFillRectLazy(RectangleF2 fillRect, DelegateCallback<RectangleMargins> methodToGetFillRect)
    {
        // The callback always runs, but the margins are written only when
        // Transform.isIdentityOrScaled accepts the rectangle.
        RectangleMargins m = methodToGetFillRect.invoke();
        if (Transform.isIdentityOrScaled(fillRect.duplicate()))
            writeFillRect(fillRect.duplicate(), m);
    }

    public static void writeFillRect(RectangleF2 fillRect, RectangleMargins m)
    {
        m.setLeft(fillRect.min.x * 100f);
        m.setTop(fillRect.min.y * 100f);
        // The right and bottom margins are measured from the far corner. A minimum of (0.1, 0.2)
        // and a maximum of (0.7, 0.6) give back 10, 20, 30 and 40.
        PointF2 minMargins = fillRect.getMax().duplicate();
        m.setRight((1f - minMargins.x) * 100f);
        m.setBottom((1f - minMargins.y) * 100f);
    }
}
