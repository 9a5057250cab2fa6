/*
 * Replaces pixels in a block in place, then forwards the block to the next sink in a chain,
 * passing copies of its rectangle and points.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorFilter;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorSink;

public class ColorReplacer implements ColorFilter, ColorSink
{
    private final int replacement;
    private final ColorSink next;
    private final int sourceColor;

    public ColorReplacer(int sourceColor, int replacement, ColorSink finalizer)
    {
        this.sourceColor = sourceColor;
        this.replacement = replacement;
        this.next = finalizer;
    }

    @Override
    public final void applyReplacement(Rectangle2 location, int[] pixelData, Point2 baseLocation, Point2 clip)
    {
        for (int i = 0; i < pixelData.length; i++)
        {
            // Zero is replaced as well as the source color: with source 0xFFFF0000 and replacement
            // 0xFF00FF00, both 0xFFFF0000 and 0 become 0xFF00FF00.
            if (pixelData[i] == sourceColor || pixelData[i] == 0)
                pixelData[i] = replacement;
        }

        next.applyReplacement(location.copy(), pixelData, baseLocation.copy(), clip.copy());
    }

    @Override
    public final long transformLong(long source)
    {
        long hash = 0;

        // Delegates to the next sink when it is also a filter; otherwise the result is 0.
        ColorFilter subFilter = ObjectCasts.castTo(next, ColorFilter.class);
        if (subFilter != null)
        {
            hash += subFilter.transformLong(source);
        }

        return hash;
    }
}
