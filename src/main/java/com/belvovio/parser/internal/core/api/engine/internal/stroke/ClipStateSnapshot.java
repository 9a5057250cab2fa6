/*
 * Saves a pen's start and end cap objects and puts them back later, so a caller can change those
 * caps for a while and then undo the change. A cap object is saved only for an end whose cap value
 * is 255. ShapePathConverter takes one snapshot before it overrides caps for a subpath, and
 * restores it in a finally block.
 */
package com.belvovio.parser.internal.core.api.engine.internal.stroke;

import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap;
import com.belvovio.parser.internal.core.api.engine.system.exceptions.ArgumentException;

class ClipStateSnapshot
{
    CustomLineCap savedStart;
    CustomLineCap savedEnd;

    public ClipStateSnapshot(Pen2 pen)
    {
        if (pen.getStartCap() == 255)
        {
            // If the getter throws ArgumentException, the field stays null and restore leaves this
            // end alone; the same holds for the end cap below.
            try
            {
                savedStart = pen.getCustomStartCap();
            }
            catch (ArgumentException e)
            {
            }
        }

        if (pen.getEndCap() == 255)
        {
            try
            {
                savedEnd = pen.getCustomEndCap();
            }
            catch (ArgumentException e)
            {
            }
        }
    }

    /**
     * Writes back only the ends that were captured and whose cap value is still 255 when restore
     * runs.
     */
    public void restore(Pen2 pen)
    {
        if (savedStart != null && pen.getStartCap() == 255)
        {
            pen.setCustomStartCap(savedStart);
        }

        if (savedEnd != null && pen.getEndCap() == 255)
        {
            pen.setCustomEndCap(savedEnd);
        }
    }
}
