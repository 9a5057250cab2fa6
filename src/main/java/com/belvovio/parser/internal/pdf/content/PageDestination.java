/*
 * Holds a destination name and a point, and writes them as an XYZ destination array.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.conversion.InvariantFormatter;

public class PageDestination
{
	private final String name;
    private PointF2 destinationView = PointF2.Empty.getValue();

    public PageDestination(String name, PointF2 destinationView)
    {
        this.name = name;
        destinationView.copyTo(this.destinationView);
    }

    /**
     * Coordinates become whole numbers through ObjectCasts.toInt32. For name "P" and point (12,
     * 700) the output is [P /XYZ 12 700 0], where the final 0 is the zoom entry.
     */
    public final void writeTo(PdfTokenWriter writer)
	{
        String x = InvariantFormatter.formatInt(ObjectCasts.toInt32(destinationView.getX(), 13));
        String y = InvariantFormatter.formatInt(ObjectCasts.toInt32(destinationView.getY(), 13));

        writer.writeFormatted("[{0} /XYZ {1} {2} 0]", name, x, y);
	}
}
