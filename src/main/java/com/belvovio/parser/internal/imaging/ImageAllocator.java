/*
 * Holds a global pixel-count limit and allocates int pixel buffers for a rectangle, shrinking the
 * requested area until an allocation succeeds. The returned PalettedSettings pairs the buffer with
 * the area it actually covers, which can be smaller than the one asked for.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;

public class ImageAllocator
{
    public static final String PRODUCT_GUID = "0e8177d3-a541-4151-bf7e-568473b1cc76";

    private static int allocationLimit;

    public static int getAllocationLimit()
    {
        return allocationLimit;
    }

    public static void setAllocationLimit(int value)
    {
        allocationLimit = value;
    }

    @Deprecated
    public static PalettedSettings allocateBuffer(Rectangle2 values)
    {
        int[] buffer = null;
        int shift = 2;
        int calcWidth = values.getWidth();
        int calcHeight = values.getHeight();
        do
        {
            try
            {
                // A limit of zero or below turns this check off, so only real allocation failures
                // shrink the area.
                if(getAllocationLimit() > 0 && calcWidth * calcHeight > getAllocationLimit())
                	throw new OutOfMemoryException2();
                buffer = new int[calcWidth * calcHeight];
            }
            catch (OutOfMemoryError error)
            {
                // Shrink the area, height first, by a divisor that doubles on each failure
                if (calcHeight > 1)
                {
                    // Example with height 1000: successive failures give 500, then 125 (divided by
                    // 4), then 15 (by 8), then 0, which is clamped to 1 and resets shift; width
                    // then shrinks the same way, starting again from a divisor of 2.
                    calcHeight = calcHeight / shift;
                    if (calcHeight <= 1)
                    {
                        calcHeight = 1;
                        shift = 1;
                    }
                }
                else if (calcWidth <= 1)
                    throw error;
                else
                {
                    calcWidth = calcWidth / shift;
                    if (calcWidth < 1)
                        calcWidth = 1;
                }

                shift <<= 1;
            }
        } while (buffer == null);

        // The location is kept unchanged, and only the size reports the shrunk dimensions.
        return new PalettedSettings(
          new Rectangle2(values.getLocation().copy(), new Size2(calcWidth, calcHeight)),
          buffer);
    }
}
