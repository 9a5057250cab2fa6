/*
 * Maps a numeric cap code to the line end that draws it. Codes 0, 0x10, 0xf0 and 0xff add nothing.
 * Codes 1–3 pass preprocess on as the reversed flag. Codes 0x11–0x14 use preprocess to choose
 * between two classes. Any other code throws IllegalArgumentException.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

import com.belvovio.parser.internal.c.a.s.internal.drawing.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.stroke.PathSink;

public class LineCapFactory
{
    public static LineCap create(float size, boolean preprocess, int cap, int inset, PathSink path, ZebraPatternTable a, ZebraPatternTable b, ZebraPatternTable c, ZebraPatternTable d, ZebraPatternTable tip, ZebraPatternTable tail)
    {
        switch (cap)
        {
            case 0:
            case 0x10:
            case 0xf0:
            case 0xff:
                return new FlatLineCap();
            case 1:
                return new RectLineCap(preprocess, size, path, a, b, c, d);
            case 2:
                // Only this cap uses tip, tail and inset; inset becomes its steps value.
                return new HalfCircleLineCap(preprocess, size, path, a, b, c, d, tip, tail, inset);
            case 3:
                return new ArrowLineCap(preprocess, size, path, a, b, c, d);
            case 0x11:
                // Here preprocess picks the class instead of flipping a flag inside one class.
                return preprocess ? new DiamondEnd(size, path, a, b, c, d) : new ExtendedArcLineCap(size, path, a, b, c, d);
            case 0x12:
                return preprocess ? new DoubleCircleLineCap(size, path, a, b, c, d) : new ArcLineCap(size, path, a, b, c, d);
            case 0x13:
                return preprocess ? new OpenArrowEnd(size, path, a, b, c, d) : new ClosedArrowEnd(size, path, a, b, c, d);
            case 0x14:
                return preprocess ? new SquareLineCap(size, path, a, b, c, d) : new ClosedTriangleEnd(size, path, a, b, c, d);
            default:
                throw new IllegalArgumentException("Undefined cap " + cap);
        }
    }
}
