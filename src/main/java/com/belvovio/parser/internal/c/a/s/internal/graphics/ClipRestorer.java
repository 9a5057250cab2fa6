/*
 * Captures a pen's custom start and end caps, but only for ends whose cap code marks them custom,
 * and later writes those captures back. ShapeRenderer takes the capture before it overwrites the
 * caps for one segment, and restores them in a finally block.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FillStrokePath;

class ClipRestorer
{
    FillStrokePath fill;
    FillStrokePath stroke;

    // A cap value of 255 marks a custom cap.
    public ClipRestorer(Pen2 pen)
    {
        if (pen.getStartCap() == 255)
        {
            // If a getter fails with ArgumentException, the field stays null and restore then
            // leaves that end alone.
            try
            {
                fill = pen.getCustomStartCap();
            }
            catch (ArgumentException ignore)
            {
                // Not needed
            }
        }

        if (pen.getEndCap() == 255)
        {
            try
            {
                stroke = pen.getCustomEndCap();
            }
            catch (ArgumentException ignore)
            {
                // Not needed
            }
        }
    }

    public void restore(Pen2 pen)
    {
        if (fill != null && pen.getStartCap() == 255)
        {
            pen.setCustomStartCap(fill);
        }

        if (stroke != null && pen.getEndCap() == 255)
        {
            pen.setCustomEndCap(stroke);
        }
    }
}
