/*
 * Chooses the painter for a numeric cap type. Types 1, 2 and 3 pass isOpen into the shape's
 * constructor. Types 0x11 to 0x14 use isOpen to pick one of two classes. Codes 0, 0x10, 0xf0 and
 * 0xff return a NullPainter, and any other code throws. The returned painter receives the same
 * path and points, so the caller builds it once for each cap it needs.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.text.sst.PointF2;

public class CapFactory
{
    /**
     * factor, center and axes are read only by type 2; every other branch ignores them, so they
     * may be anything there.
     */
    public static Painter createCap(float strokeWidth, boolean isOpen, int capType, int factor, 
        PathBuilder path,
        PointF2 startPoint, PointF2 endPoint,
        PointF2 startControl, PointF2 endControl,
        PointF2 center, PointF2 axes)
    {
        switch (capType)
        {
            case 1:
                return new OffsetShape(isOpen, strokeWidth, path, startPoint, endPoint, startControl, endControl);
            case 2:
                return new EllipseShape2(isOpen, strokeWidth, path, startPoint, endPoint, 
                    startControl, endControl, center, axes, factor);
            case 3:
                return new HalfOffsetShape(isOpen, strokeWidth, path, startPoint, endPoint, startControl, endControl);
            // For each of 0x11 to 0x14, isOpen true selects the first class and false the second,
            // for example 0x14 gives StartTriangleCap when open and EndTriangleCap otherwise.
            case 0x11:
                if (isOpen)
                {
                    return new LineEndShape(strokeWidth, path, startPoint, endPoint, startControl, endControl);    
                }
                else
                {
                    return new ArrowHeadBoth(strokeWidth, path, startPoint, endPoint, startControl, endControl);    
                }
            case 0x12:
                if (isOpen)
                {
                    return new ArrowHeadEnd(strokeWidth, path, startPoint, endPoint, startControl, endControl);    
                }
                else
                {
                    return new ArrowHeadStart(strokeWidth, path, startPoint, endPoint, startControl, endControl);    
                }
            case 0x13:
                if (isOpen)
                {
                    return new LineEndPairShape(strokeWidth, path, startPoint, endPoint, startControl, endControl);   
                }
                else
                {
                    return new CapPairShape(strokeWidth, path, startPoint, endPoint, startControl, endControl);   
                }
            case 0x14:
                if (isOpen)
                {
                    return new StartTriangleCap(strokeWidth, path, startPoint, endPoint, startControl, endControl);   
                }
                else
                {
                    return new EndTriangleCap(strokeWidth, path, startPoint, endPoint, startControl, endControl);   
                }
            // These four codes share a NullPainter, so they are handled differently from an
            // unknown code, which fails.
            case 0:
            case 0x10:
            case 0xf0:
            case 0xff:
                return new NullPainter();
            // The message carries the decimal value, so 0x15 reports "Undefined cap 21".
            default:
                throw new IllegalArgumentException("Undefined cap " + capType);                
        }
    }
}
