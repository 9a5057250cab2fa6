/*
 * Stores the four numbers of an SVG viewBox (left, top, width and height) and converts them to a
 * pixel rectangle through a UnitConverter. parse returns null for empty input or for fewer than
 * four parts. toString writes the numbers back separated by spaces.
 */
package com.belvovio.parser.internal.svgvalues;

import com.belvovio.parser.internal.c.a.s.internal.svg4.DebugFlags;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ViewBox
{
    private float left;
    private float top;
    private float width;
    private float height;

    public ViewBox()
    {
    }

    public ViewBox(float left, float top, float width, float height)
    {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public final RectangleF2 toRect(UnitConverter converter)
    {
        return new RectangleF2(converter.toPixels(left), converter.toPixels(top), converter.toPixels(width), converter.toPixels(height));
    }

    public static ViewBox parse(String str)
    {
        if (StringHelper.isNullOrEmpty(str)) return null;

        // Spaces and commas both separate values, so "0 0 100 50" and "0,0,100,50" give the same
        // four parts; any parts beyond the fourth are ignored.
        String[] parts = StringHelper.split(str, new String[] {" ", ","}, 1);
        if (parts.length < 4) return null;

        ViewBox viewBox = new ViewBox();
        try
        {
            viewBox.left = FloatParser.parseFloatOr(parts[0], 0);
            viewBox.top = FloatParser.parseFloatOr(parts[1], 0);
            viewBox.width = FloatParser.parseFloatOr(parts[2], 0);
            viewBox.height = FloatParser.parseFloatOr(parts[3], 0);
        }
        catch (RuntimeException e)
        {
            // Under DebugFlags.enabled the error is swallowed: fields set before the failure keep
            // their values, and the rest stay 0.
            if (!DebugFlags.enabled) throw e;
        }

        return viewBox;
    }

    @Override
    public String toString()
    {
        return StringHelper.format("{0} {1} {2} {3}", new Object[]{
                FloatParser.formatFloat(left),
                FloatParser.formatFloat(top),
                FloatParser.formatFloat(width),
                FloatParser.formatFloat(height)});
    }
}
